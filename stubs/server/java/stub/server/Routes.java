package stub.server;

/** One area's endpoints: registers its handlers on the router (StubServer finds it by class name). */
public interface Routes {
    void register(Router r, Db db);
}
