package stub.server;

/** Thrown by a handler to answer with {@code code} and {"res":res,"msg":msg}. */
public final class HttpError extends RuntimeException {
    public final int code;
    public final Integer res;

    public HttpError(int code, Integer res, String msg) {
        super(msg);
        this.code = code;
        this.res = res;
    }

    public HttpError(int code, String msg) {
        this(code, null, msg);
    }

    Reply reply() {
        return Reply.error(code, res, getMessage());
    }
}
