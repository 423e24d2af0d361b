package edu.belsavel.apt;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: the APT server (APTServerImpl.main, as the README starts it) in a child JVM, bound
 * in the registry on a free port of this machine that this JVM keeps for all tests (the network
 * layer keeps the registry it found), with the server's preferences under its own home folder, run in the test's folder.
 */
final class AptServerProcess {

    private static Registry sRegistry;
    private static int sPort;

    private AptServerProcess() {
    }

    /**
     * The port is free only when it is asked for; nothing reserves it after the socket closes.
     */
    static int freePort() throws Exception {
        try (ServerSocket lSocket = new ServerSocket(0)) {
            return lSocket.getLocalPort();
        }
    }

    /** The registry's port; the network layer of this JVM (aptserver.port) looks servers up there. */
    static synchronized int port() throws Exception {
        // The registry is made once per JVM, because the network layer keeps the registry it found
        // first.
        if (sRegistry == null) {
            sPort = freePort();
            sRegistry = LocateRegistry.createRegistry(sPort);
            System.setProperty("aptserver.host", "localhost");
            System.setProperty("aptserver.port", String.valueOf(sPort));
        }
        return sPort;
    }

    static Registry registry() throws Exception {
        port();
        return sRegistry;
    }

    /** Starts the server with the given -D settings and waits until the registry lists it. */
    static Process start(Path iDir, String... iSettings) throws Exception {
        // The child uses the registry's port and its own user.home, so its preferences stay
        // separate from the user's.
        List<String> lCommand = new ArrayList<>(List.of(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + iDir.resolve("server-home"), "-Daptserver.port=" + port()));
        lCommand.addAll(Arrays.asList(iSettings));
        lCommand.addAll(List.of("-cp", System.getProperty("java.class.path"), APTServerImpl.class.getName()));
        // In the folder: the server keeps its working files (the MOSS runs' mossfiles) there.
        Process lProcess = new ProcessBuilder(lCommand).directory(iDir.toFile()).redirectErrorStream(true)
                .redirectOutput(iDir.resolve("server.log").toFile()).start();
        // This waits up to 600 × 100 ms = 60 s, and stops early if the child process has exited.
        for (int i = 0; i < 600 && lProcess.isAlive(); i++) {
            if (Arrays.asList(sRegistry.list()).contains("APT Server:1:Test")) {
                // The clients of this JVM forget a server an earlier test started, and are on line.
                APTServers.connectionFailure(APTServers.id(false));
                APTServers.setOnLine(true);
                return lProcess;
            }
            Thread.sleep(100);
        }
        // A server that never binds is killed before the error is thrown, so no process outlives
        // the test.
        lProcess.destroyForcibly();
        throw new IllegalStateException("the APT server did not bind itself; see " + iDir.resolve("server.log"));
    }

    /** Stops the server as ServerManagement stop does (it leaves the registry), then ends its process. */
    static void stop(Process iServer) throws Exception {
        // The unbind happens only when the name is still listed, because unbinding a missing name
        // throws.
        if (Arrays.asList(sRegistry.list()).contains("APT Server:1:Test")) {
            sRegistry.unbind("APT Server:1:Test");
        }
        // This waits until the process has ended, so a later start cannot meet the old server.
        iServer.destroyForcibly().waitFor();
    }
}
