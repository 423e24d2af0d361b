package edu.belsavel.hst.database;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A Sybase database set up by properties is reached through the jConnect URL: the login arrives,
 * as a TDS login packet with the account, at the Sybase port of the server named. The listener
 * answers nothing, so no connection is made.
 */
class DatabaseConnectorTest {

    @Test
    void sybaseLoginReachesTheConfiguredServer() throws Exception {
        // Only loopback is listened on, with a backlog of 1. If port 9992 is taken the test fails
        // before the connector is tried.
        try (ServerSocket server = new ServerSocket(9992, 1, InetAddress.getLoopbackAddress())) {
            // The first packet is read on another thread, because getConnection blocks until its
            // timeout while this listener stays silent.
            CompletableFuture<byte[]> login = CompletableFuture.supplyAsync(() -> readFirstPacket(server));

            Properties properties = new Properties();
            properties.setProperty("apt.db.server", "localhost");
            properties.setProperty("apt.db", "assist");
            properties.setProperty("apt.db.user", "planner");
            properties.setProperty("apt.db.pass", "secret");
            DatabaseConnector connector = new DatabaseConnector();
            assertTrue(connector.configureDBConnection(DatabaseConnector.DbPropertySet.ASSIST, properties));
            // The listener never answers, so the attempt gives up after the timeout passed and
            // null comes back.
            assertNull(connector.getConnection(1000));

            // 20 s bounds the wait in case the connector never reaches this port at all.
            byte[] packet = login.get(20, TimeUnit.SECONDS);
            assertEquals(0x02, packet[0], "TDS 5.0 login packet");
            // ISO-8859-1 maps each byte to one char, so the account name can be found in the raw
            // packet bytes.
            assertTrue(new String(packet, StandardCharsets.ISO_8859_1).contains("planner"));
        }
    }

    @Test
    void aBlankLineInThePasswordFileIsSkipped(@TempDir Path home) throws Exception {
        // The password file is named after the user. Its first line is empty and must be passed
        // over to reach the "server password" line.
        Files.writeString(home.resolve("planner.dat"), "\nlocalhost secret\n");
        Properties properties = new Properties();
        properties.setProperty("apt.db.server", "localhost");
        properties.setProperty("apt.db", "assist");
        properties.setProperty("apt.db.user", "planner");
        String userHome = System.getProperty("user.home");
        // user.home is pointed at the temporary directory so planner.dat is looked up there. The
        // finally block restores it for later tests.
        System.setProperty("user.home", home.toString());
        try {
            assertTrue(new DatabaseConnector().configureDBConnection(DatabaseConnector.DbPropertySet.ASSIST, properties));
        } finally {
            System.setProperty("user.home", userHome);
        }
    }

    private static byte[] readFirstPacket(ServerSocket server) {
        try (Socket socket = server.accept()) {
            // The client keeps the socket open while it waits for a reply, so the 3 s timeout is
            // what ends the read.
            socket.setSoTimeout(3000);
            InputStream in = socket.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            try {
                // Reading stops at end of stream, or once 512 bytes or more are held. One read can
                // overshoot that by up to 4095 bytes.
                for (int n; bytes.size() < 512 && (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            } catch (SocketTimeoutException e) {
                // the client waits for an answer: all it sent has been read
            }
            return bytes.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
