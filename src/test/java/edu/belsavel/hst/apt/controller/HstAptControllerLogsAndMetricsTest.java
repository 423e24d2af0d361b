package edu.belsavel.hst.apt.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The start's logging and metrics switches and its startup page, each in a child JVM (as
 * HstAptControllerStartTest runs the start).
 */
class HstAptControllerLogsAndMetricsTest {

    @TempDir
    Path fDir;

    /**
     * Each start runs in its own JVM with user.home under the temporary folder and the logs in
     * fDir/logs, so the logs counted below come only from these starts.
     */
    private Process start(String... iArgs) throws Exception {
        List<String> lCommand = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + fDir.resolve("home"), "-cp", System.getProperty("java.class.path"), HstAptController.class.getName(),
                "-Property", "logOutput=" + fDir.resolve("logs")));
        lCommand.addAll(Arrays.asList(iArgs));
        // The output is appended rather than replaced, because the three starts of the metrics
        // test share out.txt and a failure message should show every run.
        return new ProcessBuilder(lCommand).directory(fDir.toFile()).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(fDir.resolve("out.txt").toFile())).start();
    }

    @Test
    void metricsAreWrittenBesideTheFileAndOnlyMaxLogsLogCopiesKept() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        assumeTrue(HstAptControllerStartTest.hasDocumentType(), "needs a document type");
        Path lProposal = fDir.resolve("phase2.apt");
        try (InputStream lIn = getClass().getResourceAsStream("phase2.apt")) {
            Files.copy(lIn, lProposal);
        }
        // Three starts with maxLogs=2 make one log more than is kept, so a count of 2 shows that
        // the oldest copy was removed.
        for (int i = 0; i < 3; i++) {
            Process lProcess = start("-nogui", "-Metrics", "-Property", "maxLogs=2", lProposal.toString());
            assertTrue(lProcess.waitFor(120, TimeUnit.SECONDS), "the start did not end");
            assertEquals(0, lProcess.exitValue(), Files.readString(fDir.resolve("out.txt")));
        }
        // The metrics file is named after the proposal and written beside it: phase2.apt gives
        // phase2.metrics.xml in fDir.
        String lMetrics = Files.readString(fDir.resolve("phase2.metrics.xml"));
        assertTrue(lMetrics.contains("<PerformanceData Name=\"APT\"") && lMetrics.contains("TaskName=\"Done opening phase2.apt\""), lMetrics);
        try (var lLogs = Files.list(fDir.resolve("logs"))) {
            assertEquals(2, lLogs.filter(p -> p.getFileName().toString().endsWith("-v18.0.log")).count());
        }
    }

    @Test
    void anInteractiveStartFetchesTheStartupPageFromTheStartupHost() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        assumeTrue(HstAptControllerStartTest.hasDocumentType(), "needs a document type");
        BlockingQueue<String> lAsked = new ArrayBlockingQueue<>(10);
        // Port 0 lets the system pick a free port, which the start is given through
        // apt.startup.host.
        HttpServer lServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        lServer.createContext("/", iExchange -> {
            lAsked.add(iExchange.getRequestURI().getPath());
            byte[] lPage = "<html><body>Welcome</body></html>".getBytes(StandardCharsets.UTF_8);
            iExchange.sendResponseHeaders(200, lPage.length);
            iExchange.getResponseBody().write(lPage);
            iExchange.close();
        });
        lServer.start();
        // There is no -nogui here, because only the interactive start asks for the page. poll
        // returns null after 120 s if nothing arrives, and the assertion then fails.
        Process lProcess = start("-Property", "apt.startup.host=localhost:" + lServer.getAddress().getPort());
        try {
            assertEquals("/help/startup/APT-Message-18.0.html", lAsked.poll(120, TimeUnit.SECONDS), Files.readString(fDir.resolve("out.txt")));
        } finally {
            // The interactive start does not end by itself, so it is killed. The finally block
            // also stops the server when the assertion fails.
            lProcess.destroyForcibly().waitFor();
            lServer.stop(0);
        }
    }
}
