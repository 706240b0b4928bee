/*
 * What the stand-ins share: where they find their files (stubs/data under the project root, where
 * Maven runs tests and the start command), their HTTP servers on loopback (requests served on
 * daemon threads, stopped with them), hex digests and XML text escaping.
 */
package stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Stubs {

    private Stubs() {
    }

    public static File data(String path) {
        return new File(new File(System.getProperty("user.dir"), "stubs/data"), path);
    }

    /** Starts the bound server with handler at path, each request on a daemon thread named name. */
    public static <T extends HttpServer> T serve(T server, String name, String path, HttpHandler handler) {
        server.createContext(path, handler);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return server;
    }

    /** Stops a server that serve() started, and its threads. */
    public static void stop(HttpServer server) {
        server.stop(0);
        ((ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** The lowercase hex digest of the text's UTF-8 bytes (algorithm "MD5", "SHA-1", ...). */
    public static String hex(String algorithm, String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text escaped for an XML element or attribute. */
    public static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
