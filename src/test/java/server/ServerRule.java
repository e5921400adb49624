/*
 * Starts the server lazily on a test's first start() call and, in after(), stops it and forgets
 * it, so a test that never calls start() binds no port and the next test gets a fresh server.
 */
package server;

import org.junit.rules.ExternalResource;

/** The stand-in server on port 80 for a test that asks for it, stopped after the test (one holds the port at a time). */
public class ServerRule extends ExternalResource {

    private StandInServer server;

    /** Starts the server (on the first call) and gives it. */
    public StandInServer start() throws Exception {
        if (server == null) {
            server = new StandInServer().start();
        }
        return server;
    }

    @Override
    protected void after() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }
}
