package edu.belsavel.apt;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.rmi.registry.Registry;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: the APT server (APTServerImpl.main, as the README starts it) in a child JVM, bound
 * in a registry on a free port of this machine, with its preferences under its own home folder.
 */
final class AptServerProcess {

    private AptServerProcess() {
    }

    static int freePort() throws Exception {
        try (ServerSocket lSocket = new ServerSocket(0)) {
            return lSocket.getLocalPort();
        }
    }

    /** Starts the server with the given -D settings and waits until the registry lists it. */
    static Process start(Registry iRegistry, int iPort, Path iDir, String... iSettings) throws Exception {
        List<String> lCommand = new ArrayList<>(List.of(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + iDir.resolve("server-home"), "-Daptserver.port=" + iPort));
        lCommand.addAll(Arrays.asList(iSettings));
        lCommand.addAll(List.of("-cp", System.getProperty("java.class.path"), APTServerImpl.class.getName()));
        Process lProcess = new ProcessBuilder(lCommand).redirectErrorStream(true)
                .redirectOutput(iDir.resolve("server.log").toFile()).start();
        for (int i = 0; i < 600 && lProcess.isAlive(); i++) {
            if (Arrays.stream(iRegistry.list()).anyMatch(n -> n.startsWith("APT Server:"))) {
                return lProcess;
            }
            Thread.sleep(100);
        }
        lProcess.destroyForcibly();
        throw new IllegalStateException("the APT server did not bind itself; see " + iDir.resolve("server.log"));
    }
}
