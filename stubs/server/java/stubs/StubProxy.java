/*
 * Stand-in for the HTTP proxy the app always goes through (util/ConnectionProxy: host from the
 * setting uri_proxy, port 45000). It answers CONNECT host:port by tunnelling the bytes to the
 * loopback TLS stand-in registered for that host (see TlsHost), so the app's HttpsURLConnection
 * reaches the stand-in servers by the host names in its settings. Unknown hosts get 502.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class StubProxy implements AutoCloseable {

    public static final int PORT = 45000;

    private final Map<String, Integer> routes = new ConcurrentHashMap<>();
    private final ServerSocket server;
    private final Thread acceptor;

    public StubProxy() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new java.net.InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        acceptor = new Thread(this::acceptLoop, "stub-proxy");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Tunnels CONNECTs for host to the given loopback port. */
    public void route(String host, int port) {
        routes.put(host.toLowerCase(), port);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                Thread t = new Thread(() -> handle(client), "stub-proxy-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void handle(Socket client) {
        try {
            InputStream in = client.getInputStream();
            String head = readHead(in);
            String[] requestLine = head.split("\r\n", 2)[0].split(" ");
            Integer port = null;
            if (requestLine.length == 3 && requestLine[0].equals("CONNECT")) {
                port = routes.get(requestLine[1].replaceFirst(":\\d+$", "").toLowerCase());
            }
            OutputStream out = client.getOutputStream();
            if (port == null) {
                out.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                client.close();
                return;
            }
            Socket upstream = new Socket(InetAddress.getLoopbackAddress(), port);
            out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            out.flush();
            pipe(upstream.getInputStream(), out, client, upstream);
            pipe(in, upstream.getOutputStream(), client, upstream);
        } catch (IOException e) {
            closeQuietly(client);
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            byte[] h = head.toByteArray();
            int n = h.length;
            if (n >= 4 && h[n - 4] == '\r' && h[n - 3] == '\n' && h[n - 2] == '\r' && h[n - 1] == '\n') {
                break;
            }
        }
        return head.toString(StandardCharsets.US_ASCII.name());
    }

    private static void pipe(InputStream from, OutputStream to, Socket a, Socket b) {
        Thread t = new Thread(() -> {
            byte[] buf = new byte[8192];
            try {
                int n;
                while ((n = from.read(buf)) != -1) {
                    to.write(buf, 0, n);
                    to.flush();
                }
            } catch (IOException ignored) {
                // the other side closed
            } finally {
                closeQuietly(a);
                closeQuietly(b);
            }
        }, "stub-proxy-pipe");
        t.setDaemon(true);
        t.start();
    }

    private static void closeQuietly(Socket s) {
        try {
            s.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    @Override
    public void close() throws IOException {
        server.close();
        try {
            // the socket is released when the accepting thread leaves accept(): the next start binds again
            acceptor.join(5000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
