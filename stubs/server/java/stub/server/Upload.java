package stub.server;

/** One part of a multipart body (filename is null for a plain field). */
public final class Upload {
    public final String name;
    public final String filename;
    public final String contentType;
    public final byte[] data;

    Upload(String name, String filename, String contentType, byte[] data) {
        this.name = name;
        this.filename = filename;
        this.contentType = contentType;
        this.data = data;
    }

    public String text() {
        return new String(data, java.nio.charset.StandardCharsets.UTF_8);
    }
}
