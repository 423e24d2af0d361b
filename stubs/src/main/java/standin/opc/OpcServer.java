/*
 * Stand-in for the outside web service of published HST Phase II proposals that File > Retrieve from
 * OPC (HstAptController.retrieveDocumentFromWeb) downloads from, at the host of the apt.web.host
 * setting: a small HTTP server on this machine. GET /observing/phase2-public/<number>.apt answers
 * the file <number>.apt of the folder given on its command line; any other path, or a number whose
 * file the folder lacks, is 404. It has no archive of its own: only the files put in that folder.
 */
package standin.opc;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.LocalServer;

public class OpcServer extends LocalServer {

    private static final Pattern PROPOSAL = Pattern.compile("/observing/phase2-public/(-?\\d+)\\.apt");

    private final Path fFolder;

    /** Serves the proposals of the folder on the port of this machine (0: a free one). */
    public OpcServer(Path folder, int port) throws IOException {
        fFolder = folder;
        fServer = listen(port);
        fServer.createContext("/", this::answer);
    }

    private void answer(HttpExchange exchange) throws IOException {
        Matcher lMatch = PROPOSAL.matcher(exchange.getRequestURI().getPath());
        Path lFile = lMatch.matches() ? fFolder.resolve(lMatch.group(1) + ".apt") : null;
        if (lFile == null || !Files.isRegularFile(lFile)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] lBody = Files.readAllBytes(lFile);
        exchange.getResponseHeaders().set("Content-Type", "application/xml");
        exchange.sendResponseHeaders(200, lBody.length);
        try (OutputStream lOut = exchange.getResponseBody()) {
            lOut.write(lBody);
        }
    }

    /** OpcServer <folder> [port, default 8000] */
    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: OpcServer <folder of <number>.apt files> [port]");
            System.exit(1);
        }
        OpcServer lServer = new OpcServer(Path.of(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8000);
        lServer.start();
        System.out.println("Published proposals of " + args[0] + " at http://localhost:" + lServer.getPort() + "/observing/phase2-public/");
    }
}
