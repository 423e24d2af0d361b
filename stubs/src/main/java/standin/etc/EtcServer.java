/*
 * Stand-in for the outside exposure time calculator's bright object service (the "etc.url"
 * setting of edu.belsavel.bot.bottt.WebEtcInterface, /aptServer/servlet/ServiceServlet): a small
 * HTTP server on this machine. A request (POST body or URL query) names the star (magnitude, a
 * stellarType, or a GALEX band magBand=Galex/F|N the magnitude is in), config, filter0 and optional
 * obswave (Angstrom), and the rates wanted (request0..requestN). The reply is a Response with
 * validRequest and each rate, computed, in counts a second: a blackbody of the type's temperature
 * scaled from V (or the GALEX band) to the filter's wavelength (from its name, nm; tens of nm on
 * WFC3/IR), a bandwidth from its suffix (W, M, N, LP, gratings), the telescope's area and a smooth
 * detector throughput. ImageRate/CountRate is the whole detector (with a small detector
 * background), BrightestPixel the peak pixel; COS segments A and B share the rate 55/45. No
 * instrument data, spectra, apertures or exposure times.
 *
 * "EtcServer -bit DIR" writes DIR/acs.bit, cos.bit, stis.bit and wfc3.bit, the answers the BOT
 * table builder reads: it runs the builder with its queries off (QueryBuilder.DO_QUERY) to get the
 * queries it asks and answers each.
 */
package standin.etc;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.LocalServer;

public class EtcServer extends LocalServer {

    /** Effective temperatures (K) of the spectral types the BOT tables use. */
    private static final Map<String, Double> TEMPERATURES = Map.ofEntries(Map.entry("O5V", 42000.0), Map.entry("B0V", 30000.0),
            Map.entry("B1V", 25400.0), Map.entry("B5V", 15700.0), Map.entry("A0V", 9700.0), Map.entry("A1V", 9300.0),
            Map.entry("A5V", 8100.0), Map.entry("F0V", 7200.0), Map.entry("F5V", 6500.0), Map.entry("G2V", 5800.0),
            Map.entry("G5V", 5650.0), Map.entry("K0V", 5250.0), Map.entry("K4V", 4600.0), Map.entry("M0V", 3850.0),
            Map.entry("M2V", 3550.0));

    /** Photons a second, cm2 and Angstrom of a star of magnitude 0 at its band's wavelength. */
    private static final double ZERO_POINT = 1000.0;
    private static final double AREA = 45239.0;

    /** Listens on the port of this machine (0: a free one). */
    public EtcServer(int port) throws IOException {
        fServer = listen(port);
        fServer.createContext("/aptServer/servlet/ServiceServlet", this::serve);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        if (query.isEmpty() && exchange.getRequestURI().getRawQuery() != null) {
            query = exchange.getRequestURI().getRawQuery();
        }
        byte[] reply = answer(query).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    /** The Response document answering one query. */
    public static String answer(String query) {
        Map<String, String> args = new HashMap<>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            args.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                    equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        String config = args.get("config");
        String filter = args.get("filter0");
        Double temperature = TEMPERATURES.get(args.get("stellarType"));
        if (config == null || filter == null || args.get("magnitude") == null || temperature == null) {
            return "<Response><validRequest>false</validRequest><message>A bright object request needs magnitude, "
                    + "config, filter0 and a known stellarType.</message></Response>";
        }
        String detector = config.substring(config.indexOf('/') + 1);
        boolean mama = detector.contains("MAMA") || detector.equals("SBC") || config.startsWith("COS");
        boolean ultraviolet = mama && (detector.startsWith("FUV") || detector.equals("SBC"));
        double centre = config.equals("WFC3/IR") ? 1300 : mama ? (ultraviolet ? 140 : 250) : 600;
        String digits = filter.replaceAll("^\\D*(\\d*).*$", "$1");
        double wavelength = args.containsKey("obswave") ? Double.parseDouble(args.get("obswave")) / 10
                : digits.isEmpty() ? centre : Double.parseDouble(digits) * (config.equals("WFC3/IR") ? 10 : 1);
        boolean spectrum = !filter.startsWith("F") && !filter.startsWith("MIRROR") && !filter.startsWith("CLEAR");
        double width = filter.endsWith("N") ? 0.01 : filter.endsWith("M") ? 0.08 : filter.endsWith("W") ? 0.2 : 0.3;
        String band = args.getOrDefault("magBand", "");
        double reference = band.endsWith("F") ? 152.8 : band.endsWith("N") ? 231.0 : 550.0;
        double sigma = config.equals("WFC3/IR") ? 0.25 : mama ? 0.25 : 0.5;
        double throughput = (mama ? 0.05 : 0.3) * Math.exp(-Math.pow(Math.log(wavelength / centre) / sigma, 2));
        double rate = ZERO_POINT * Math.pow(10, -0.4 * Double.parseDouble(args.get("magnitude")))
                * photons(wavelength, temperature) / photons(reference, temperature) * width * wavelength * 10 * AREA * throughput;
        double peak = rate * (spectrum ? 0.002 : mama ? 0.15 : 0.08);
        double background = mama ? 1.0 : 5.0;
        StringBuilder reply = new StringBuilder("<Response><validRequest>true</validRequest>");
        for (int i = 0; args.containsKey("request" + i); i++) {
            String name = args.get("request" + i);
            double share = name.contains(".A") ? 0.55 : name.contains(".B") ? 0.45 : 1.0;
            double value = name.contains("Pixel") ? peak * share : (rate + background) * share;
            reply.append('<').append(name).append('>').append(new BigDecimal(value).round(new MathContext(4)).doubleValue())
                    .append("</").append(name).append('>');
        }
        return reply.append("</Response>").toString();
    }

    /** A blackbody's photon rate per unit wavelength at the wavelength (nm), up to a constant. */
    private static double photons(double wavelength, double temperature) {
        return Math.pow(wavelength, -4) / Math.expm1(1.4388e7 / (wavelength * temperature));
    }

    @SuppressWarnings("unchecked")
    private static void writeBitTables(Path dir) throws Exception {
        Class<?> builder = Class.forName("edu.belsavel.bot.bottt.QueryBuilder");
        Field doQuery = builder.getDeclaredField("DO_QUERY");
        doQuery.setAccessible(true);
        doQuery.setBoolean(null, false);
        Class<?> logger = Class.forName("edu.belsavel.bot.bottt.Logger");
        for (String instrument : List.of("ACS", "COS", "STIS", "WFC3")) {
            logger.getMethod("clearLogOfQueries").invoke(null);
            builder.getMethod("buildTable", String.class, boolean.class, boolean.class).invoke(null, instrument, false, false);
            StringBuilder bit = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<!-- The answers of the ETC stand-in"
                    + " (standin.etc.EtcServer, computed: see its head) to the queries the BOT table builder asks for " + instrument
                    + "; written by \"EtcServer -bit DIR\". -->\n<EtcResponses>\n");
            for (String query : ((Map<String, String>) logger.getMethod("getLogOfQueries").invoke(null)).keySet()) {
                bit.append(answer(query).replace("<Response>", "<Response><query>" + query.replace("&", "&amp;") + "</query>")).append('\n');
            }
            Files.writeString(dir.resolve(instrument.toLowerCase() + ".bit"), bit.append("</EtcResponses>\n"));
        }
    }

    /** EtcServer [port, default 8080], or EtcServer -bit DIR. */
    public static void main(String[] args) throws Exception {
        if (args.length == 2 && args[0].equals("-bit")) {
            writeBitTables(Path.of(args[1]));
            System.exit(0);
        }
        EtcServer server = new EtcServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("ETC stand-in at http://localhost:" + server.getPort() + "/aptServer/servlet/ServiceServlet");
    }
}
