package stub.server;

/** Handles one request; may throw HttpError for an error reply. */
public interface Handler {
    Reply handle(Req q) throws Exception;
}
