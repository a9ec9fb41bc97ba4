package com.elmevia.android;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

/**
 * Runs stubs/api/server.py on the port that the build points the app at (api.port), once for all
 * tests; a server already listening there is used as it is.
 */
public final class StubServer {
    private static Process process;

    private StubServer() {
    }

    public static int port() {
        return Integer.getInteger("api.port", 8765);
    }

    public static synchronized void start() {
        if (listening()) return;
        try {
            process = new ProcessBuilder("python3", "stubs/api/server.py", "--port", String.valueOf(port()))
                    .redirectErrorStream(true).redirectOutput(new File("target/stub-server.log")).start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        Runtime.getRuntime().addShutdownHook(new Thread(StubServer::stop));
        for (int i = 0; i < 100 && !listening(); i++) {
            sleep();
        }
        if (!listening()) throw new IllegalStateException("stub API server did not start");
    }

    /** Stops the server that start() ran, so a test can see the app without its server. */
    public static synchronized void stop() {
        if (process != null) {
            process.destroy();
            try {
                process.waitFor();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            process = null;
        }
    }

    private static boolean listening() {
        try (Socket socket = new Socket("127.0.0.1", port())) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
