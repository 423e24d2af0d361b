package edu.belsavel.visitplanner;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * VpSampleTool as its README command starts it (a JVM of its own, in the repository root, where it finds the CASM
 * stand-in): CASM computes the windows of its two sample visits, writing their descriptions into each sample
 * proposal's folder under ~/AptFiles. The program keeps running (the view and CASM stay up), so the test ends it.
 */
class VpSampleToolTest {

    @Test
    void casmComputesTheWindowsOfTheSampleVisits(@TempDir Path home) throws Exception {
        // A JVM of its own lets user.home point at the temporary folder, so ~/AptFiles is made
        // there; its output goes to a file that failure messages quote.
        Process sample = new ProcessBuilder(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), VpSampleTool.class.getName()))
                .redirectErrorStream(true).redirectOutput(home.resolve("out.txt").toFile()).start();
        List<Path> descriptions = List.of(home.resolve("AptFiles/1234/visit-planner/1234-01.cv-desc"),
                home.resolve("AptFiles/1235/visit-planner/1235-02.cv-desc"));
        try {
            // Polls up to 1200 times 100 ms, about two minutes, until both descriptions exist.
            for (int i = 0; i < 1200 && !descriptions.stream().allMatch(Files::isRegularFile); i++) {
                Thread.sleep(100);
            }
            // Two more seconds for the files to be finished and for a late exception to reach
            // out.txt.
            Thread.sleep(2000);
            String out = Files.readString(home.resolve("out.txt"));
            for (Path description : descriptions) {
                assertTrue(Files.isRegularFile(description) && Files.readString(description).contains("roll-range-description"),
                        description + "\n" + out);
            }
            assertTrue(sample.isAlive(), out);
            assertFalse(out.contains("Exception"), out);
        } finally {
            // Descendants are ended first, since ending only this JVM would leave the processes it
            // started running.
            sample.descendants().forEach(ProcessHandle::destroy);
            sample.destroy();
        }
    }
}
