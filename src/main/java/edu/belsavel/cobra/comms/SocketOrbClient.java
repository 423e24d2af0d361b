/*
 * Line-based JSON client over one TCP socket: each request is written as a line, and the next line
 * read is taken as its reply. setPort opens the socket, either from the constructor or later, when
 * the ORB receives a peer's port message.
 */
package edu.belsavel.cobra.comms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.logging.Logger;

public class SocketOrbClient implements OrbClient {

    /**
     * A null host makes Socket connect to the loopback address.
     */
    private final static String LOCALHOST = null;

    private Socket socket = null;
    private PrintWriter out = null;
    private BufferedReader in = null;

    public SocketOrbClient() { }

    public SocketOrbClient(int serverPort) throws IOException {
        setPort(serverPort);
    }

    @Override
    public String sendRequest(String jsonRequest) throws IOException {
        Logger.getLogger("Cobra").fine(jsonRequest);
        try {
            // Until setPort has opened the streams, sendRequest polls every 500 ms, so a request
            // made before the peer's port message arrives waits for it.
            while (in == null) {
                Thread.sleep(500);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        out.println(jsonRequest);
        // This is null if the server closes the connection before replying.
        String jsonResponse = in.readLine();
        Logger.getLogger("Cobra").fine(jsonResponse);
        return jsonResponse;
    }

    @Override
    public void setPort(int serverPort) throws IOException {
        socket = new Socket(LOCALHOST, serverPort);
        out = new PrintWriter(socket.getOutputStream(), true);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
    }

    @Override
    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }
}
