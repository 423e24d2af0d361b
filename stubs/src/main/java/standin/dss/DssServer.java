/*
 * Stand-in for the outside Digitized Sky Survey image service (the "dss.url" setting of
 * edu.belsavel.util.io.Fits): a small HTTP server on this machine. A request (any path) gives ra
 * and dec (degrees), h and w (arcmin); the reply is a FITS image of that field, centred there with
 * a tangent-plane WCS at 1.7 arcsec a pixel, every pixel blank (0): no sky, no plate date
 * (DATE-OBS). Other parameters (f) are ignored.
 */
package standin.dss;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import standin.LocalServer;

public class DssServer extends LocalServer {

    /** Arcsec a pixel, as the survey's scans. */
    static final double PIXEL = 1.7;

    /** Listens on the port of this machine (0: a free one). */
    public DssServer(int port) throws IOException {
        fServer = listen(port);
        fServer.createContext("/", this::answer);
    }

    private static void card(StringBuilder header, String keyword, String value) {
        header.append(String.format(Locale.US, "%-8s= %20s", keyword, value));
        header.append(" ".repeat(80 - 30));
    }

    /** The FITS file of the field: header cards, then the blank 16-bit pixels, each in 2880-byte blocks. */
    static byte[] image(double ra, double dec, double heightArcmin, double widthArcmin) {
        int nx = Math.max(1, (int) Math.round(widthArcmin * 60 / PIXEL));
        int ny = Math.max(1, (int) Math.round(heightArcmin * 60 / PIXEL));
        StringBuilder header = new StringBuilder();
        card(header, "SIMPLE", "T");
        card(header, "BITPIX", "16");
        card(header, "NAXIS", "2");
        card(header, "NAXIS1", Integer.toString(nx));
        card(header, "NAXIS2", Integer.toString(ny));
        card(header, "CTYPE1", "'RA---TAN'");
        card(header, "CTYPE2", "'DEC--TAN'");
        card(header, "CRPIX1", String.format(Locale.US, "%.1f", (nx + 1) / 2.0));
        card(header, "CRPIX2", String.format(Locale.US, "%.1f", (ny + 1) / 2.0));
        card(header, "CRVAL1", String.format(Locale.US, "%.8f", ra));
        card(header, "CRVAL2", String.format(Locale.US, "%.8f", dec));
        card(header, "CDELT1", String.format(Locale.US, "%.8f", -PIXEL / 3600));
        card(header, "CDELT2", String.format(Locale.US, "%.8f", PIXEL / 3600));
        header.append(String.format("%-80s", "END"));
        while (header.length() % 2880 != 0) {
            header.append(' ');
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(header.toString().getBytes(StandardCharsets.US_ASCII));
        int data = 2 * nx * ny;
        out.writeBytes(new byte[(data + 2879) / 2880 * 2880]);
        return out.toByteArray();
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq).toLowerCase(Locale.ROOT), pair.substring(eq + 1));
            }
        }
        byte[] body;
        int status = 200;
        try {
            body = image(Double.parseDouble(query.get("ra")), Double.parseDouble(query.get("dec")),
                    Double.parseDouble(query.get("h")), Double.parseDouble(query.get("w")));
        } catch (RuntimeException e) {
            status = 400;
            body = ("ra, dec, h and w are needed: " + e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "image/fits" : "text/plain");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Serves on the port given (default 8080) until stopped. */
    public static void main(String[] args) throws IOException {
        DssServer server = new DssServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("DSS stand-in on http://localhost:" + server.getPort() + "/dss");
    }
}
