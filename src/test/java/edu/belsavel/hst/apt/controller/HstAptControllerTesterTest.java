package edu.belsavel.hst.apt.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The regression harness run as its README command runs it, in a child JVM whose working folder
 * holds a copy of the repository's RegressionTest folder: it opens Baseline.apt, saves New.apt and
 * its check script finds the two the same.
 */
class HstAptControllerTesterTest {

    @TempDir
    Path fDir;

    @Test
    void theBaselineSavedAgainMatchesItself() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // Path.of("RegressionTest", ...) is relative to the test JVM's working folder, so the test
        // must run from the folder that holds RegressionTest.
        Path lFolder = Files.createDirectory(fDir.resolve("RegressionTest"));
        for (String lName : new String[] {"Baseline.apt", "checkRegressionTestResults", "notifyOnRegressionTestFailure"}) {
            // COPY_ATTRIBUTES keeps the scripts' file permissions, so they can still run from the
            // copy.
            Files.copy(Path.of("RegressionTest", lName), lFolder.resolve(lName), StandardCopyOption.COPY_ATTRIBUTES);
        }
        Process lProcess = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + fDir, "-cp", System.getProperty("java.class.path"), HstAptControllerTester.class.getName())
                .directory(fDir.toFile()).redirectErrorStream(true).redirectOutput(fDir.resolve("out.txt").toFile()).start();
        assertTrue(lProcess.waitFor(120, TimeUnit.SECONDS), "the tester did not end");
        Path lResults = lFolder.resolve("Results.txt");
        // Results.txt can appear after the tester's JVM has ended. This waits up to 100 × 100 ms =
        // 10 s for it.
        for (int i = 0; i < 100 && !Files.exists(lResults); i++) {
            Thread.sleep(100);
        }
        assertTrue(Files.exists(lFolder.resolve("New.apt")), Files.readString(fDir.resolve("out.txt")));
        // Differences.txt serves as the failure message when the result is not PASSED.
        assertEquals("PASSED", Files.readString(lResults).trim(), Files.readString(lFolder.resolve("Differences.txt")));
    }
}
