/*
 * Base of the stand-ins for outside web services: the HTTP or HTTPS server each of them runs on this
 * machine's loopback address.
 */
package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public abstract class LocalServer {

    protected HttpServer fServer;

    /** An HTTP server on the port of this machine (0: a free one). */
    protected static HttpServer listen(int port) throws IOException {
        return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    }

    /** An HTTPS server on the port of this machine (0: a free one) with the PKCS12 key store's certificate. */
    protected static HttpsServer httpsServer(int port, Path keyStore, char[] password) throws Exception {
        KeyStore lStore = KeyStore.getInstance("PKCS12");
        try (InputStream lIn = new FileInputStream(keyStore.toFile())) {
            lStore.load(lIn, password);
        }
        KeyManagerFactory lKeys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        lKeys.init(lStore, password);
        SSLContext lContext = SSLContext.getInstance("TLS");
        lContext.init(lKeys.getKeyManagers(), null, null);
        HttpsServer lServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        lServer.setHttpsConfigurator(new HttpsConfigurator(lContext));
        return lServer;
    }

    public void start() {
        fServer.start();
    }

    public void stop() {
        fServer.stop(0);
    }

    public int getPort() {
        return fServer.getAddress().getPort();
    }
}
