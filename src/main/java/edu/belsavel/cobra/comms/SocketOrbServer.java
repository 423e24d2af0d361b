/*
 * Listens on the loopback interface and serves a single accepted connection on a background
 * thread, answering each incoming line with the processor's reply line. The constructor returns as
 * soon as the socket is bound, so getLocalPort is valid at once, even when port 0 asked the system
 * for any free port.
 */
package edu.belsavel.cobra.comms;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SocketOrbServer implements OrbServer {

    private final RequestProcessor orb;
    private final ServerSocket serverSocket;

    public SocketOrbServer(RequestProcessor processor) throws IOException {
        this(processor, 0);
    }

    public SocketOrbServer(RequestProcessor processor, int serverPort) throws IOException {
        orb = processor;
        // A backlog of 0 selects the default queue length; binding to loopback means only peers on
        // this machine can connect.
        serverSocket = new ServerSocket(serverPort, 0, InetAddress.getLoopbackAddress());
        ExecutorService threadPool = Executors.newSingleThreadExecutor();  //just one connection for now
        threadPool.submit(() -> {
            try {
                System.out.println("Ready on port: " + getLocalPort());
                // accept runs once, so only the first peer is served, and the task ends when that
                // peer closes its side.
                processRequests(serverSocket.accept());
            } catch (IOException e) {
                e.printStackTrace();
            }
        });
    }

    private void processRequests(Socket socket) throws IOException {
        try (PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()))) {
            String request;
            // Requests and replies are one line each, handled strictly in order; when readLine
            // reaches the end of the stream, the try block closes both streams.
            while ((request = in.readLine()) != null) {
                out.println(processRequest(request));
            }
        }
    }

    @Override
    public String processRequest(String jsonRequest) {
        return orb.processRequest(jsonRequest);
    }

    @Override
    public int getLocalPort() {
        return serverSocket.getLocalPort();
    }
}
