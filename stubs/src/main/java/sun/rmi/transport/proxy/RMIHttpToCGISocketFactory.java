/*
 * Stand-in for the JDK's RMI-over-HTTP socket factory (RMI HTTP tunnelling was removed in JDK 9).
 * It makes plain RMI sockets through the default socket factory: it does not tunnel calls
 * through HTTP or a CGI script, so RMI works only where direct connections do.
 */
package sun.rmi.transport.proxy;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;

public class RMIHttpToCGISocketFactory extends RMISocketFactory {

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return RMISocketFactory.getDefaultSocketFactory().createSocket(host, port);
    }

    @Override
    public ServerSocket createServerSocket(int port) throws IOException {
        // Accepts only direct RMI connections, unlike the JDK class, which also answered
        // HTTP-wrapped calls.
        return RMISocketFactory.getDefaultSocketFactory().createServerSocket(port);
    }
}
