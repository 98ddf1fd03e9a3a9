package ZaltaFen;

/**
 * Told the file name chosen for an attachment; throwing rejects it and the file is deleted.
 */
public interface AttachmentNameListener extends AttachmentCallback {
    /**
     * The three flags tell whether the name was generated, sanitized or changed to avoid a
     * duplicate.
     */
    void onAttachment(String fileName, String contentType, boolean generatedName, boolean sanitized,
            boolean renamedDuplicate) throws AuthException;
}
