/*
 * Stand-in TLS endpoint for a host name the app reaches through the proxy (tsp.stub.test,
 * funcao.stub.test). It is a JDK HttpsServer on a free loopback port whose certificate
 * (stubs/data/tls/server.p12) names both hosts and chains to src/main/assets/rootCA.crt, the only
 * CA the app trusts; the proxy tunnels CONNECTs for the host to it.
 */
package stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class TlsHost implements AutoCloseable {

    private static final char[] PASSWORD = "stand-in".toCharArray();

    private final HttpsServer server;

    /** Serves handler at path "/" for host and routes the proxy's CONNECTs for host to it. */
    public TlsHost(StubProxy proxy, String host, HttpHandler handler) throws IOException, GeneralSecurityException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server = Stubs.serve(https, "stub-tls-" + host, "/", handler);
        proxy.route(host, server.getAddress().getPort());
    }

    private static SSLContext sslContext() throws IOException, GeneralSecurityException {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(Stubs.data("tls/server.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        // Sets up the JDK's TLS now: once Robolectric has put Conscrypt first among the security
        // providers, the JDK's TLS can no longer initialise its named groups.
        context.createSSLEngine();
        return context;
    }

    @Override
    public void close() {
        Stubs.stop(server);
    }
}
