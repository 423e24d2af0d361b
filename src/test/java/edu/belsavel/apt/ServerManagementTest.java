package edu.belsavel.apt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.rmi.registry.Registry;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The server admin command (ServerManagement list, ping, stop), run as the README runs it, against
 * the APT server started from its main.
 */
class ServerManagementTest {

    @TempDir
    Path fDir;

    private int fPort;

    /** Runs ServerManagement with the arguments in a child JVM; its exit code and output. */
    private Object[] manage(String... iArgs) throws Exception {
        String[] lCommand = new String[] {System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + fDir.resolve("admin-home"), "-Daptserver.port=" + fPort,
                "-cp", System.getProperty("java.class.path"), ServerManagement.class.getName()};
        Process lProcess = new ProcessBuilder(concat(lCommand, iArgs)).redirectErrorStream(true).start();
        String lOutput = new String(lProcess.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(lProcess.waitFor(60, TimeUnit.SECONDS));
        return new Object[] {lProcess.exitValue(), lOutput};
    }

    private static String[] concat(String[] iFirst, String[] iSecond) {
        String[] lAll = Arrays.copyOf(iFirst, iFirst.length + iSecond.length);
        System.arraycopy(iSecond, 0, lAll, iFirst.length, iSecond.length);
        return lAll;
    }

    @Test
    void listPingAndStopTheRunningServerThenPingTheStoppedOne() throws Exception {
        fPort = AptServerProcess.port();
        Registry lRegistry = AptServerProcess.registry();
        Process lServer = AptServerProcess.start(fDir);
        try {
            Object[] lList = manage("list");
            // System.properties gives the server version 1; a new server starts in test mode.
            assertTrue(((String) lList[1]).matches("(?s).*\\n\\s+1\\s+Test\\s*\\n.*"), (String) lList[1]);

            Object[] lPing = manage("ping", "admin@localhost");
            assertEquals(0, lPing[0], (String) lPing[1]);
            assertTrue(((String) lPing[1]).contains("Select server: APT Server:1:Test"), (String) lPing[1]);

            manage("stop", "1");
            assertFalse(Arrays.asList(lRegistry.list()).contains("APT Server:1:Test"), "the stopped server left the registry");
            assertFalse(((String) manage("list")[1]).contains("Test"));

            // The e-mail is optional: a failed ping without one only ends.
            Object[] lNoMail = manage("ping");
            assertEquals(0, lNoMail[0], (String) lNoMail[1]);
            assertFalse(((String) lNoMail[1]).contains("Exception"), (String) lNoMail[1]);
            // With one, the failed ping sends the down mail to it.
            Object[] lDown = manage("ping", "admin@localhost");
            assertEquals(0, lDown[0], (String) lDown[1]);
            assertTrue(((String) lDown[1]).matches("(?s).*Send Mail Request: \\{[^}]*TO=admin@localhost.*"), (String) lDown[1]);
            // No mail server answers here, so that mail did not go out: the next failed ping sends it again.
            Object[] lDownAgain = manage("ping", "admin@localhost");
            assertTrue(((String) lDownAgain[1]).contains("Send Mail Request"), (String) lDownAgain[1]);
        } finally {
            AptServerProcess.stop(lServer);
        }
    }
}
