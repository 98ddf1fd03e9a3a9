package ZaltaFen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Helper class for writing file attachments to files.
 */
public class MimeAttachmentWriter extends OutputStream {

    /**
     * Receives the bytes as they arrive, or the decoded bytes when useRawBytes is set.
     */
    private OutputStream rawOutput = null;
    private OutputStream decodedOutput = null;

    private int bufferPos = 0;
    /**
     * Input is collected in 64 KiB chunks before decoding and writing.
     */
    private byte[] buffer = new byte[65536];

    private String contentType = "";
    private String outputPath = "";
    private String fileName = "";
    private Base64Decoder base64Decoder = null;
    private QuotedPrintableDecoder quotedPrintableDecoder = null;

    private byte[] content = new byte[0];
    private boolean useRawBytes = false;

    /**
     * Constructs a MIME part writer using the supplied settings.
     *
     * @param outputDir Directory where the MIME part will be written
     * @param headers Headers for decoding the MIME part
     * @param decodeQuotedPrintable {@code true} to decode quoted printable data
     * @param rawOutput Raw stream representing the encoded MIME part
     * @param decodedOutput Decoded stream representing the decoded MIME part.
     * @param fileNameBuilder Callback notified of the file name chosen for the MIME part
     */
    public MimeAttachmentWriter(String outputDir, String headers, boolean decodeQuotedPrintable,
            OutputStream rawOutput, OutputStream decodedOutput, AttachmentCallback fileNameBuilder,
            String alternativeHeaders, int part) {

        this.rawOutput = rawOutput;

        // Load mime headers
        Vector mimeHeaders = new Vector();
        HeaderParser.parse(mimeHeaders, headers);

        // Check for encoded content.
        String transferEncoding = HeaderValues.get(mimeHeaders, "Content-Transfer-Encoding")
                .toLowerCase();

        // Base64 takes precedence. Quoted-printable is decoded only when the caller asks for it;
        // any other encoding is passed through unchanged.
        if (transferEncoding.equals("base64")) {
            base64Decoder = new Base64Decoder();

        } else if (decodeQuotedPrintable) {
            if (transferEncoding.equals("quoted-printable")) {
                quotedPrintableDecoder = new QuotedPrintableDecoder();
            }
        }

        contentType = HeaderValues.get(mimeHeaders, "Content-Type");

        // If file name can be extracted from the "filename" attribute of the
        // "Content-Disposition" header then use that value to determine the
        // output file name. If the file name part cannot be extracted from that
        // attribute then it can be extracted from the "name" attribute of the
        // "Content-Type" header instead or locally defined name will be used.
        String localFileName = "";
        boolean isGeneratedName = false;
        boolean wasSanitized = false;
        boolean didRenameDuplicate = false;

        String cd = HeaderValues.get(mimeHeaders, "Content-Disposition");
        localFileName = parseFilename(cd);

        isGeneratedName = ByteHelper.isNullOrEmpty(localFileName);

        // part selects the fallback sources. With 2 or -1, the name is taken from this part's
        // Content-Type. With 1 or -1, it is taken from alternativeHeaders. Header lookups that
        // fail are ignored here.
        if (ByteHelper.isNullOrEmpty(localFileName) &&
                (part == 2 || part == -1)) {
            try {
                cd = HeaderValues.get(mimeHeaders, "Content-Type");
                localFileName = parseFilename(cd);

                if (ByteHelper.isNullOrEmpty(localFileName)) {
                    String contentType = HeaderValues.get(mimeHeaders, "Content-Type");
                    localFileName = extractParam(contentType, "name");
                }
                isGeneratedName = ByteHelper.isNullOrEmpty(localFileName);
            } catch (Throwable t) {}
        }

        if (ByteHelper.isNullOrEmpty(localFileName) && ByteHelper.isNullOrEmpty(alternativeHeaders) == false
               && 
                (part == 1 || part == -1)) {

            try {
                Vector fallbackHeaders = new Vector();
                HeaderParser.parse(fallbackHeaders, alternativeHeaders);

                cd = HeaderValues.get(fallbackHeaders, "Content-Disposition");
                localFileName = parseFilename(cd);

                if (ByteHelper.isNullOrEmpty(localFileName)) {
                    String contentType = HeaderValues.get(fallbackHeaders, "Content-Type");
                    localFileName = extractParam(contentType, "name");
                }
                isGeneratedName = ByteHelper.isNullOrEmpty(localFileName);
            } catch (Throwable t) {}
        }

        String originalFileName = localFileName;

        // Sanitizing runs even for a generated (empty) name. wasSanitized is set only for names
        // that came from the headers.
        localFileName = sanitizeFileName(localFileName);
        if (!isGeneratedName) {
            wasSanitized = !originalFileName.equals(localFileName);
        }

        // Make sure we have a path for saving the file.
        if (outputDir.length() > 0) {
            new File(outputDir).mkdirs();
        }

        String filePath = "";
        String extension = "";

        // Choose a default extension from the content type.
        if (this.contentType.toLowerCase().indexOf("x12") > -1) {
            extension = ".x12";
        } else if (this.contentType.toLowerCase().indexOf("edifact") > -1) {
            extension = ".edifact";
        } else if (this.contentType.toLowerCase().indexOf("xml") > -1) {
            extension = ".xml";
        } else {
            extension = ".edi";
        }

        if (localFileName != null && !localFileName.equals("")) {
            int extPos = 0, pathPos = 0;

            // Convert local file name into absolute file name - any
            // extension found in the local file name will be applied to the
            // output file.
            if ((extPos = localFileName.indexOf(".")) != -1) {
                filePath = PathUtil.combine(outputDir, localFileName
                        .substring(0, extPos));
                extension = localFileName.substring(extPos);

            } else {
                filePath = PathUtil.combine(outputDir, localFileName);
                extension = "";
            }
        } else {
            // Name the file after the current date and time.
            filePath = PathUtil.combine(outputDir, DateUtil.formatNow("yyyy-MM-dd-HH-mm-ss-SSS"));
        }

        this.fileName = localFileName;

        // A certificate-exchange part is never written to disk and no callback is made for it; it
        // is kept only in memory, from which close() reads its bytes.
        if (this.contentType.toLowerCase().indexOf("application/ediint-cert-exchange+xml") > -1) {
            this.fileName = "";
            outputDir = "";
            fileNameBuilder = null;
            decodedOutput = null;
            
        }
        
        // If an output stream was provided open that as the decoded output
        // stream (eg. a ByteBuffer) otherwise open a file output stream based
        // on the file name parameters determined above.
        if (decodedOutput != null) {
            this.decodedOutput = decodedOutput;
        } else if (!outputDir.equals("")) {
            try {
                outputPath = createUniqueFile(filePath, extension);
                this.decodedOutput = new FileOutputStream(outputPath);
                // True when a "-duplicate-N" suffix had to be added.
                didRenameDuplicate = !outputPath.equals(filePath + extension);
            } catch (Exception e) {
                throw new AuthException(304,
                        AuthException.messageOf(e));
            }

        } else {
            this.decodedOutput = new ByteArrayOutputStream();
        }

        // Notify the callback of the file name that was determined.
        try {
            // If the listener rejects the name, the stream is closed and any file created for it
            // is deleted before the exception is rethrown.
            if (fileNameBuilder != null && fileNameBuilder instanceof AttachmentNameListener) {
                ((AttachmentNameListener) fileNameBuilder).onAttachment(this.fileName,
                        this.contentType, isGeneratedName, wasSanitized, didRenameDuplicate);
            }

        } catch (AuthException ex) {
            try {
                this.decodedOutput.close();

            } catch (IOException ex1) {}

            try {
                if (ByteHelper.isNullOrEmpty(outputPath) == false) {
                    File f = new File(outputPath);
                    if (f.exists())
                        f.delete();
                }
            } catch (Exception ex1) {}

            throw ex;
        }

    }

    public void setUseRawBytes(boolean useRawBytes) {
        this.useRawBytes = useRawBytes;
    }

    public void write(int b) throws IOException {
        if (bufferPos >= buffer.length) {
            flushBuffer();
        }
        buffer[bufferPos++] = (byte) b;
    }

    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    /**
     * Copies in pieces of at most the free buffer space and flushes whenever the buffer fills, so
     * len may be larger than the buffer.
     */
    public void write(byte[] b, int off, int len) throws IOException {
        int bufferSpace = 0, bytesToCopy = 0, bytesWritten = 0;

        // Copy data to our internal buffer - if the external buffer is
        // bigger than our internal buffer then flush the internal buffer
        // to the encoder/file.
        while (bytesWritten < len) {
            // Push buffer to file if our buffer is full.
            if (bufferPos >= buffer.length) {
                flushBuffer();
            }
            // Try to copy as much data as possible in a loop.
            bufferSpace = buffer.length - bufferPos;
            bytesToCopy = len - bytesWritten;

            bytesToCopy =
                    (bytesToCopy > bufferSpace) ? bufferSpace : bytesToCopy;
            System.arraycopy(b, off, buffer, bufferPos, bytesToCopy);

            // Increment buffer position and input offset.
            bufferPos += bytesToCopy;
            off += bytesToCopy;
            bytesWritten += bytesToCopy;
        }
    }

    /**
     * Each 64 KiB chunk is decoded on its own. Any decoder state between chunks is held inside the
     * decoder objects.
     */
    private void flushBuffer() throws IOException {
        byte[] decoded = null;
        byte[] src = null;
        int destLen = 0;

        // If we are decoding base64 content - then decode to an internal buffer
        if (base64Decoder != null) {
            decoded = base64Decoder.decode(buffer, 0, bufferPos);
            destLen = decoded.length;
            src = decoded;

        } else if (quotedPrintableDecoder != null) {
            decoded = quotedPrintableDecoder.decode(buffer, 0, bufferPos);
            destLen = decoded.length;
            src = decoded;

        } else {
            destLen = bufferPos;
            src = buffer;
        }

        // Write raw EDI to raw output stream if one was provided.
        if (rawOutput != null) {
            // By default the raw stream receives the bytes before decoding.
            if (useRawBytes) {
                rawOutput.write(src, 0, destLen);
            } else {
                rawOutput.write(buffer, 0, bufferPos);
            }
        }

        // Send decoded EDI to the output file.
        decodedOutput.write(src, 0, destLen);

        // Reset buffer pos so we can use the buffer again.
        bufferPos = 0;
    }

    public void flush() throws IOException {
        flushBuffer();
        if (rawOutput != null) {
            rawOutput.flush();
        }
        decodedOutput.flush();
    }

    /**
     * An error during the final flush is thrown once close has released both streams.
     */
    public void close() throws IOException {

        IOException flushError = null;
        try {
            flush();
        } catch (IOException e) {
            flushError = e;
        }

        // Get the decoded binary data from the byte buffer so
        // we can get it later (if needed).
        if (decodedOutput instanceof ByteArrayOutputStream) {
            // Captures the in-memory bytes before the stream is closed.
            content = ((ByteArrayOutputStream) decodedOutput).toByteArray();
        }

        // Close open file/buffer streams
        if (rawOutput != null) {
            rawOutput.close();
        }

        decodedOutput.close();

        if (flushError != null) {
            throw flushError;
        }
    }

    private String parseFilename(String contentDisposition) {
        return extractParam(contentDisposition, "filename");
    }

    private String extractParam(String fieldValue, String param) {

        // Everything before the first ';' is dropped, so only the parameters are parsed. A header
        // that is null here would throw, and the callers catch only in the fallback paths.
        int mimeHeaderPos = fieldValue.indexOf(";");
        if (mimeHeaderPos > 0) {
            fieldValue = fieldValue.substring(mimeHeaderPos + 1);
        }

        // Parse parameters from the content disposition header.
        String fileName = HeaderParams.normalize(fieldValue);
        fileName = HeaderParams.getParam(fileName, param);

        return fileName;
    }

    /**
     * First tries path+ext, then path-duplicate-1+ext, -2 and so on. createNewFile claims the name
     * atomically, so two writers do not get the same file.
     */
    private String createUniqueFile(String strPath, String strExt)
            throws IOException {
        int lngCount = 0;

        String strTest = strPath + strExt;
        File objTest = new File(strTest);
        if (objTest.exists() == false && objTest.createNewFile()) {
            return strTest;
        }

        while (lngCount <= Integer.MAX_VALUE) {
            lngCount++;

            strTest = strPath + "-duplicate-" + lngCount + strExt;
            objTest = new File(strTest);

            if (objTest.exists() == false) {
                if (objTest.createNewFile())
                    break;
            }
        }

        return strTest;
    }

    /**
     * Keeps only the text after the last '/' or '\' and strips ?<>:*|" from it. For example,
     * "..\\dir/a:b?.txt" becomes "ab.txt".
     */
    private String sanitizeFileName(String str) {

        ByteBuffer b = new ByteBuffer();
        b.append(str);

        // Keep only the part after the last path separator.
        int windowsSeparator = b.lastIndexOf('\\');
        int unixSeparator = b.lastIndexOf('/');

        int pos =
                windowsSeparator > unixSeparator ? windowsSeparator : unixSeparator;

        if (pos >= 0) {
            b.skip(pos + 1);
        }

        b.replace("?", "");
        b.replace("<", "");
        b.replace(">", "");
        b.replace(":", "");
        b.replace("*", "");
        b.replace("|", "");
        b.replace("\"", "");

        return b.getText();
    }
}
