package edu.belsavel.apt.io;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.proper.ProPerServer;

/**
 * The ProPer check (ProPerClient's main, started as the README starts it) posts its test file to
 * the ProPer service over https through JAX-WS, here to its stand-in.
 */
class ProPerClientTest {

    @TempDir
    Path fDir;

    @Test
    void theCheckPostsItsTestFileAndGetsTheServiceAnswer() throws Exception {
        // keytool and the client run from the same JDK as the test.
        String lJava = System.getProperty("java.home") + File.separator + "bin" + File.separator;
        Path lKeys = fDir.resolve("proper.p12");
        // A self-signed key for localhost. The SAN entry lets host name checks against "localhost"
        // pass, and validity is counted in days.
        Process lKeytool = new ProcessBuilder(lJava + "keytool", "-genkeypair", "-alias", "proper", "-keyalg", "RSA",
                "-storetype", "PKCS12", "-keystore", lKeys.toString(), "-storepass", "secret", "-dname", "CN=localhost",
                "-ext", "SAN=dns:localhost", "-validity", "2").redirectErrorStream(true).start();
        // The merged output is drained before waiting, so a full pipe cannot stall keytool.
        lKeytool.getInputStream().readAllBytes();
        assertTrue(lKeytool.waitFor(60, TimeUnit.SECONDS) && lKeytool.exitValue() == 0);
        // Port 0 lets the server take a free port, which is read back with getPort.
        ProPerServer lProPer = new ProPerServer(Files.writeString(fDir.resolve("people.xml"), "<proper/>"), 0, lKeys, "secret".toCharArray());
        lProPer.start();
        try {
            // The key store doubles as the client's trust store so its self-signed certificate is
            // accepted. The class path is the test's own.
            Process lCheck = new ProcessBuilder(lJava + "java", "-Dproper.server=localhost:" + lProPer.getPort(),
                    "-Djavax.net.ssl.trustStore=" + lKeys, "-Djavax.net.ssl.trustStorePassword=secret",
                    "-cp", System.getProperty("java.class.path"), ProPerClient.class.getName()).redirectErrorStream(true).start();
            // readAllBytes returns only at end of stream, so the wait that follows has a finished
            // process to report on.
            String lOut = new String(lCheck.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(lCheck.waitFor(60, TimeUnit.SECONDS));
            assertTrue(lOut.contains("Response: 200"), lOut);
        } finally {
            // Stopped in finally so a failed check does not leave the server running.
            lProPer.stop();
        }
    }
}
