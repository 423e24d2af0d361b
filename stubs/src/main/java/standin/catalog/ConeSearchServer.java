/*
 * Stand-in for the outside catalog servers the catalog clients name (the GSC, GALEX and 2MASS
 * cone searches): a small HTTP server on this machine that answers a cone search out of a star
 * table file. The file is comma-separated with a header line naming the columns; RA and DEC
 * (decimal degrees) are required, an optional CAT column names each row's catalog. A request
 * (any path) gives RA, DEC and SR (the radius, degrees) and optionally CAT; the reply is a
 * VOTable of the rows of that catalog within the radius, with every column but CAT (ID, RA and
 * DEC carry the UCDs ID_MAIN, POS_EQ_RA_MAIN and POS_EQ_DEC_MAIN). It ignores FORMAT (always
 * VOTable) and the magnitude limits MINMAG and MAXMAG. It also stands in for the name resolution
 * service (the SEA target selector's resolver.url): a request giving NAME is answered with the rows
 * whose ID is that name (case and spaces aside), every column, CAT included.
 */
package standin.catalog;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jsky.science.Coordinates;

import standin.LocalServer;

public class ConeSearchServer extends LocalServer {

    private final List<String> fColumns;
    private final List<String[]> fRows;

    /** Reads the star table and listens on the port of this machine (0: a free one). */
    public ConeSearchServer(Path starTable, int port) throws IOException {
        List<String> lines = Files.readAllLines(starTable, StandardCharsets.UTF_8).stream().filter(l -> !l.isBlank()).toList();
        fColumns = Arrays.stream(lines.get(0).split(",")).map(String::trim).toList();
        fRows = lines.subList(1, lines.size()).stream().map(l -> Arrays.stream(l.split(",", -1)).map(String::trim).toArray(String[]::new)).toList();
        fServer = listen(port);
        fServer.createContext("/", this::answer);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            query.put(nameValue[0].toUpperCase(), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
        }
        byte[] body;
        int status = 200;
        try {
            body = query.containsKey("NAME") ? table(row -> key(row[fColumns.indexOf("ID")]).equals(key(query.get("NAME"))), -1)
                    .getBytes(StandardCharsets.UTF_8) : coneSearch(new Coordinates(Double.parseDouble(query.get("RA")), Double.parseDouble(query.get("DEC"))),
                    Double.parseDouble(query.get("SR")), query.get("CAT")).getBytes(StandardCharsets.UTF_8);
        } catch (NumberFormatException | NullPointerException e) {
            // A request without numeric RA, DEC and SR gets HTTP 400 with plain text here, unlike
            // the Simple Cone Search standard, where such an error comes back as a VOTable holding
            // an INFO named Error.
            status = 400;
            body = ("A cone search needs RA, DEC and SR in degrees: " + raw).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "text/xml" : "text/plain");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String key(String name) {
        return name.replaceAll("\\s+", "").toUpperCase();
    }

    private String coneSearch(Coordinates center, double radiusDegrees, String catalog) {
        int catColumn = fColumns.indexOf("CAT");
        int raColumn = fColumns.indexOf("RA");
        int decColumn = fColumns.indexOf("DEC");
        return table(row -> (catalog == null || catColumn < 0 || row[catColumn].equalsIgnoreCase(catalog))
                && center.distanceTo(new Coordinates(Double.parseDouble(row[raColumn]), Double.parseDouble(row[decColumn]))) <= radiusDegrees,
                catColumn);
    }

    /** A VOTable of the rows chosen, with every column but the one left out (-1: none). */
    private String table(java.util.function.Predicate<String[]> chosen, int catColumn) {
        int raColumn = fColumns.indexOf("RA");
        int decColumn = fColumns.indexOf("DEC");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<VOTABLE version=\"1.1\">\n<RESOURCE>\n<TABLE>\n");
        for (int i = 0; i < fColumns.size(); i++) {
            if (i != catColumn) {
                String column = fColumns.get(i);
                String ucd = i == raColumn ? "POS_EQ_RA_MAIN" : i == decColumn ? "POS_EQ_DEC_MAIN" : column.equals("ID") ? "ID_MAIN" : "";
                xml.append("<FIELD name=\"").append(escape(column)).append("\" ucd=\"").append(ucd).append("\"/>\n");
            }
        }
        xml.append("<DATA><TABLEDATA>\n");
        for (String[] row : fRows) {
            if (chosen.test(row)) {
                xml.append("<TR>");
                for (int i = 0; i < fColumns.size(); i++) {
                    if (i != catColumn) {
                        xml.append("<TD>").append(i < row.length ? escape(row[i]) : "").append("</TD>");
                    }
                }
                xml.append("</TR>\n");
            }
        }
        return xml.append("</TABLEDATA></DATA>\n</TABLE>\n</RESOURCE>\n</VOTABLE>\n").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Arguments: the star table file and the port (default 8080). */
    public static void main(String[] args) throws IOException {
        ConeSearchServer server = new ConeSearchServer(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        server.start();
        System.out.println("Cone search stand-in on http://localhost:" + server.getPort());
    }
}
