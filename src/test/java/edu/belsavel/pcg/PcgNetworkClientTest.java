package edu.belsavel.pcg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import edu.belsavel.pcg.model.PCGLinkList;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.pcg.model.PCGResult;
import edu.belsavel.pcg.model.PCGVisit;
import edu.belsavel.pcg.model.PCGVisitList;
import edu.belsavel.pcg.model.PCGWindow;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The constraint generator client posts the visits, links and parameters of a run to the service
 * named by pcg.url and reads the windows it answers; once the service cannot be reached it stays off
 * line until put back on line.
 */
class PcgNetworkClientTest {

    private static final String ANSWER = "<result><visits><visit-result><ID>00042:001:001</ID>"
            + "<constraints><constraint><ID>total</ID><windowlist><window><start>1000</start><end>2000</end>"
            + "<value>1.0</value></window></windowlist><type>total</type></constraint></constraints>"
            + "</visit-result></visits></result>";

    private HttpServer server;

    @AfterEach
    void stop() {
        if (server != null) {
            server.stop(0);
        }
        System.clearProperty(PcgNetworkClient.URL_PROPERTY);
        PcgNetworkClient.setOnLine(true);
    }

    @Test
    void postsTheRunAndReadsTheWindows() throws Exception {
        AtomicReference<String> request = new AtomicReference<>();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pcg/generate-pcg-result", exchange -> {
            request.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = ANSWER.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(PcgNetworkClient.URL_PROPERTY, "http://localhost:" + server.getAddress().getPort() + "/pcg");

        PCGVisit visit = new PCGVisit();
        visit.setID("00042:001:001");
        PCGVisitList visits = new PCGVisitList();
        visits.getVisit().add(visit);
        PCGParameters parameters = new PCGParameters();
        parameters.setProposalId("00042");
        parameters.setSmartAccounting(true);

        PCGResult result = PcgNetworkClient.generatePCGResult(visits, new PCGLinkList(), parameters);

        assertTrue(request.get().startsWith("<?xml") && request.get().contains("<generate-pcg-result>"), request.get());
        assertTrue(request.get().contains("<visits><visit><ID>00042:001:001</ID></visit></visits>"), request.get());
        assertTrue(request.get().contains("<smart-accounting>true</smart-accounting>"), request.get());
        PCGWindow window = result.getVisits().getVisitResult().get(0).getConstraints().getConstraint().get(0).getWindowlist().getWindow().get(0);
        assertEquals(1000L, window.getStart().getValue());
        assertEquals(1.0, window.getValue());
        assertEquals("total", result.getVisits().getVisitResult().get(0).getConstraints().getConstraint().get(0).getType());
    }

    @Test
    void staysOffLineAfterTheServiceCannotBeReached() throws Exception {
        int port;
        try (ServerSocket unused = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = unused.getLocalPort();
        }
        System.setProperty(PcgNetworkClient.URL_PROPERTY, "http://localhost:" + port + "/pcg");

        PcgException unreachable = assertThrows(PcgException.class,
                () -> PcgNetworkClient.generatePCGResult(new PCGVisitList(), new PCGLinkList(), new PCGParameters()));
        assertTrue(unreachable.getMessage().contains("Could not reach"), unreachable.getMessage());
        PcgException offLine = assertThrows(PcgException.class,
                () -> PcgNetworkClient.generatePCGResult(new PCGVisitList(), new PCGLinkList(), new PCGParameters()));
        assertTrue(offLine.getMessage().contains("off line"), offLine.getMessage());
    }
}
