package ZaltaFen;

/**
 * A callback handed to MimeAttachmentWriter; see AttachmentNameListener.
 */
public interface AttachmentCallback {
}
