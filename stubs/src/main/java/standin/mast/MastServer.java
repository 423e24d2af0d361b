/*
 * Stand-in for the outside MAST portal (the host of edu.belsavel.apt.io.MastExporter, set by the
 * mast.host setting or the MAST_HOST environment variable) that Check for Duplications and the
 * exposure-coverage-mast export send their coverage tables to: a small HTTPS server on this
 * machine. A multipart POST to /portal/Mashup/Mashup.asmx/upload with a "file" part is kept, and
 * the reply names it (fileref: the part's file name after the count of uploads so far); the
 * portal page /portal/Mashup/Clients/Mast/Portal.html?getUploadedCsv=<fileref> (or
 * duplicateCheckJwst=) shows that table's rows. There is no archive here, so no candidate
 * duplications or archive coverage are found. Its certificate comes from a PKCS12 key store
 * (keytool -genkeypair); the clients trust it through javax.net.ssl.trustStore.
 */
package standin.mast;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.LocalServer;

public class MastServer extends LocalServer {

    private final Map<String, String> fUploads = new LinkedHashMap<>();

    /** Listens on the port of this machine (0: a free one) with the key store's certificate. */
    public MastServer(int port, Path keyStore, char[] password) throws Exception {
        fServer = httpsServer(port, keyStore, password);
        fServer.createContext("/portal/Mashup/", this::answer);
    }

    /** The tables uploaded so far, by fileref. */
    public synchronized Map<String, String> getUploads() {
        return new LinkedHashMap<>(fUploads);
    }

    /** The "file" part of a multipart body (file name and content), or null. */
    static String[] filePart(String contentType, byte[] body) {
        Matcher lBoundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
        if (!lBoundary.find()) {
            return null;
        }
        String lText = new String(body, StandardCharsets.ISO_8859_1);
        for (String lPart : lText.split(Pattern.quote("--" + lBoundary.group(1)))) {
            int lEnd = lPart.indexOf("\r\n\r\n");
            if (lEnd < 0 || !lPart.substring(0, lEnd).matches("(?s).*name=\"file\".*")) {
                continue;
            }
            Matcher lName = Pattern.compile("filename=\"([^\"]*)\"").matcher(lPart.substring(0, lEnd));
            String lContent = lPart.substring(lEnd + 4);
            if (lContent.endsWith("\r\n")) {
                lContent = lContent.substring(0, lContent.length() - 2);
            }
            return new String[] {lName.find() ? lName.group(1) : "upload",
                    new String(lContent.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)};
        }
        return null;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String reply;
        String type;
        if (path.endsWith("/Mashup.asmx/upload") && "POST".equals(exchange.getRequestMethod())) {
            byte[] body;
            try (InputStream in = exchange.getRequestBody()) {
                body = in.readAllBytes();
            }
            String[] file = filePart(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            if (file == null) {
                reply = "{\"success\":false,\"error\":\"no file part\"}";
            } else {
                String fileref;
                synchronized (this) {
                    fileref = (fUploads.size() + 1) + "_" + file[0];
                    fUploads.put(fileref, file[1]);
                }
                System.out.println("MAST upload " + fileref + ": " + file[1].lines().count() + " lines");
                reply = "{\"success\":true,\"data\":{\"fileref\":\"" + fileref.replace("\"", "\\\"") + "\"}}";
            }
            type = "application/json";
        } else if (path.endsWith("/Portal.html") && query != null && query.indexOf('=') > 0) {
            String fileref = URLDecoder.decode(query.substring(query.indexOf('=') + 1), StandardCharsets.UTF_8);
            String table = getUploads().get(fileref);
            if (table == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            StringBuilder page = new StringBuilder("<html><body><h1>").append(query.substring(0, query.indexOf('=')))
                    .append(' ').append(fileref).append("</h1><table>");
            table.lines().forEach(l -> page.append("<tr><td>").append(l.replace("&", "&amp;").replace("<", "&lt;")
                    .replace(",", "</td><td>")).append("</td></tr>"));
            reply = page.append("</table><p>No archive here: nothing to compare with.</p></body></html>").toString();
            type = "text/html";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Arguments: key store, key store password, port (default 8443). */
    public static void main(String[] args) throws Exception {
        MastServer server = new MastServer(args.length > 2 ? Integer.parseInt(args[2]) : 8443, Path.of(args[0]), args[1].toCharArray());
        server.start();
        System.out.println("MAST stand-in on https://localhost:" + server.getPort() + "/portal/Mashup/");
    }
}
