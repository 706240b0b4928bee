/*
 * Prepares an HttpsURLConnection that accepts only server chains rooted at the certificate in the
 * asset rootCA.crt, and that goes through an HTTP proxy whose host is a string resource and whose
 * port is 45000. The steps form a fixed chain: the certificate is parsed, put into an empty
 * in-memory KeyStore, used to initialise a TrustManagerFactory, whose managers seed a TLS
 * SSLContext, whose socket factory is set on the connection. The connection is set up for a POST
 * with output enabled but is not yet connected, so the caller writes the body and reads the
 * response. Any failure is rethrown as a RuntimeException carrying the URL.
 */
package br.com.quarerel.app.util;

import br.com.quarerel.app.App;
import br.com.quarerel.app.R;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ConnectionProxy {

    public static HttpsURLConnection connection(String url, String contentType) {
        HttpsURLConnection cnx = null;
        try {
            //**********************************************************************************
            // Instancia um certificado com um arquivo assets tipo *.crt ou *.cer
            //**********************************************************************************
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            // The file is read from the root of the assets folder; if it is absent, open throws
            // and the failure is rethrown below.
            InputStream caInput = new BufferedInputStream(App.getAppContext().getAssets().open("rootCA.crt"));
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
            } finally {
                // Closed in finally so the stream is released even when parsing the certificate
                // fails.
                caInput.close();
            }


            //**********************************************************************************
            // Cria um KeyStore contendo os certificados.
            //**********************************************************************************
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null creates an empty store; setCertificateEntry on an unloaded
            // KeyStore throws, so this call must come first.
            keyStore.load(null, null);
            // The alias is only a label; this certificate is the only entry in the store.
            keyStore.setCertificateEntry("ca", ca);


            //**********************************************************************************
            // Cria um TrustManager que confia os certificados no KeyStore.
            //**********************************************************************************
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // Trust anchors come only from this store, so the system's own CA list is not used for
            // this connection.
            tmf.init(keyStore);


            //**********************************************************************************
            // Cria um SSL que usa o TrustManager.
            //**********************************************************************************
            SSLContext sslcontext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is presented; null randomness selects
            // the default source.
            sslcontext.init(null, tmf.getTrustManagers(), null);

            //**********************************************************************************
            // Abre uma conexão pelo proxy
            //**********************************************************************************
            Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(UtilApp.getString(R.string.uri_proxy), 45000));

            // The cast requires an https URL; an http URL gives a ClassCastException, caught
            // below. openConnection does not yet contact the proxy or server.
            cnx = (HttpsURLConnection) (new URL(url)).openConnection(proxy);
            // Must be set before the connection is made, or the default socket factory would be
            // used.
            cnx.setSSLSocketFactory(sslcontext.getSocketFactory());
            cnx.setRequestMethod("POST");
            cnx.setRequestProperty("Content-type", contentType);
            cnx.setRequestProperty("Connection", "close");
            // Needed so the caller can obtain the output stream and write the POST body.
            cnx.setDoOutput(true);
        } catch (Exception e) {
            // Because every failure is rethrown here, a normal return always yields a non-null
            // connection.
            throw new RuntimeException("Falha ao preparar a conexão com " + url, e);
        }
        return cnx;
    }
}
