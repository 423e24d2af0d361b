package edu.belsavel.hst.apt.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.awt.GraphicsEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the program start (main, which ends the JVM) in a child JVM with its home directory in a
 * temporary folder. The controller's classes need a display even in batch mode (the CI runs the
 * tests under Xvfb); batch mode also needs a document type in the program.
 */
class HstAptControllerStartTest {

    /** True when the program holds a document type for the start to register. */
    static boolean hasDocumentType() {
        // Any one of the three types is enough. initialize=false only checks that the class is
        // there, without running its static initializers.
        for (String lName : new String[] {"edu.belsavel.hst.apt.model.HstProposalSpecification",
                "edu.belsavel.jwst.apt.model.JwstProposalSpecification", "edu.belsavel.roman.apt.model.RomanProposalSpecification"}) {
            try {
                Class.forName(lName, false, HstAptControllerStartTest.class.getClassLoader());
                return true;
            } catch (ClassNotFoundException iException) {
                // not in the program
            }
        }
        return false;
    }

    @TempDir
    Path fHome;

    /**
     * Returns the exit status, stdout and stderr as strings. The two streams are kept apart
     * because the usage goes to stdout and the abort reasons go to stderr.
     */
    private String[] runMain(String... iArgs) throws Exception {
        List<String> lCommand = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + fHome,
                "-cp", System.getProperty("java.class.path"), HstAptController.class.getName()));
        lCommand.addAll(Arrays.asList(iArgs));
        Path lOut = fHome.resolve("out.txt");
        Path lErr = fHome.resolve("err.txt");
        Process lProcess = new ProcessBuilder(lCommand).redirectOutput(lOut.toFile()).redirectError(lErr.toFile()).start();
        // This is asserted before exitValue, which throws while the process is still running.
        assertTrue(lProcess.waitFor(120, TimeUnit.SECONDS), "the start did not end");
        return new String[] {String.valueOf(lProcess.exitValue()),
                new String(Files.readAllBytes(lOut), StandardCharsets.UTF_8),
                new String(Files.readAllBytes(lErr), StandardCharsets.UTF_8)};
    }

    @Test
    void helpAndBadSwitchesPrintUsageAndExitWithoutStarting() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        String[] lHelp = runMain("-help");
        assertEquals("0", lHelp[0]);
        assertTrue(lHelp[1].contains("Usage: apt [options] filename [filename...]"), lHelp[1]);
        assertTrue(lHelp[2].contains("APT startup aborted for the following reasons:"), lHelp[2]);
        assertTrue(lHelp[2].contains("Help message requested."), lHelp[2]);

        String[] lBadSwitch = runMain("-nosuchswitch", "a.apt");
        // A bad switch still ends with status 0, the same as -help.
        assertEquals("0", lBadSwitch[0]);
        assertTrue(lBadSwitch[1].contains("Usage: apt"), lBadSwitch[1]);
        assertTrue(lBadSwitch[2].contains("nosuchswitch"), lBadSwitch[2]);
        assertTrue(lBadSwitch[2].contains("Error parsing command line arguments."), lBadSwitch[2]);

        String[] lBadMode = runMain("-mode", "Tourist");
        assertTrue(lBadMode[2].contains("APT: Invalid mode specified: Tourist. Only valid mode is BelsaVel"), lBadMode[2]);
        // None of the three runs sets logOutput. Rejected arguments must leave no .APTLogs folder
        // in the home.
        assertTrue(!Files.exists(fHome.resolve(".APTLogs")), "no log before the arguments are accepted");
    }

    @Test
    void batchModeWithoutFilesStartsAndQuits() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        assumeTrue(hasDocumentType(), "needs a document type");
        String[] lBatch = runMain("-nogui", "-quickload", "-Property", "feature.roman=true", "-Property", "logOutput=" + fHome.resolve("logs"));
        assertEquals("0", lBatch[0], lBatch[1] + lBatch[2]);
        try (var lLogs = Files.list(fHome.resolve("logs"))) {
            // Exactly one log, named by digits then "-v18.0.log", for example "1234-v18.0.log".
            assertEquals(1, lLogs.filter(p -> p.getFileName().toString().matches("\\d+-v18\\.0\\.log")).count());
        }
    }
}
