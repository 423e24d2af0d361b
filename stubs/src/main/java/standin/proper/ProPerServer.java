/*
 * Stand-in for the outside ProPer people service (proper.server) that the address server (033
 * AddressServerImpl, through ProPerClient) looks investigators up in: a small HTTPS server on this
 * machine that answers /proper/rest/findPeople?name=, getPeople?ids= and getInstitutions?ids= out
 * of a people file. The file is XML: a root holding <person id lastName firstName middleName
 * institution honorific suffix phone email institutionId/> and <institution id fundingAgency
 * country stateProvince/> elements. findPeople gives the persons whose last name starts with the
 * name (ignoring case), the others the persons or institutions of the comma-separated ids. Its
 * certificate comes from a PKCS12 key store (keytool -genkeypair); the clients trust it through
 * javax.net.ssl.trustStore. It also takes the APT file ProPerClient posts to aptRequest/<mission>
 * (XML over HTTP, not SOAP): a well-formed body is accepted (200, and a line on standard output
 * naming the mission and the body's root element), any other is rejected (404). Nothing else of
 * ProPer (tickets, profiles, investigators) is here.
 */
package standin.proper;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.XMLOutputter;

import standin.LocalServer;

public class ProPerServer extends LocalServer {

    private final Element fPeople;

    /** Reads the people file and listens on the port of this machine (0: a free one) with the key store's certificate. */
    public ProPerServer(Path people, int port, Path keyStore, char[] password) throws Exception {
        fPeople = new SAXBuilder().build(people.toFile()).getRootElement();
        fServer = httpsServer(port, keyStore, password);
        fServer.createContext("/proper/rest/", this::answer);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String value = query == null || query.indexOf('=') < 0 ? "" : URLDecoder.decode(query.substring(query.indexOf('=') + 1), StandardCharsets.UTF_8);
        List<String> ids = Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty()).toList();
        Element reply;
        if (path.endsWith("/findPeople")) {
            reply = select("people", "person", p -> p.getAttributeValue("lastName", "").toUpperCase().startsWith(value.trim().toUpperCase()));
        } else if (path.endsWith("/getPeople")) {
            reply = select("people", "person", p -> ids.contains(p.getAttributeValue("id")));
        } else if (path.endsWith("/getInstitutions")) {
            reply = select("institutions", "institution", i -> ids.contains(i.getAttributeValue("id")));
        } else if (path.contains("/aptRequest/") && "POST".equals(exchange.getRequestMethod())) {
            String mission = path.substring(path.lastIndexOf('/') + 1);
            try (InputStream in = exchange.getRequestBody()) {
                reply = new Element("aptRequest").setAttribute("mission", mission)
                        .setAttribute("root", new SAXBuilder().build(in).getRootElement().getName());
            } catch (Exception e) {
                System.out.println("aptRequest " + mission + " rejected: " + e.getMessage());
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            System.out.println("aptRequest " + mission + " accepted: <" + reply.getAttributeValue("root") + ">");
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = new XMLOutputter().outputString(new Document(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private Element select(String root, String kind, Predicate<Element> wanted) {
        Element reply = new Element(root);
        for (Element e : fPeople.getChildren(kind)) {
            if (wanted.test(e)) {
                reply.addContent(e.clone());
            }
        }
        return reply;
    }

    /** Arguments: people file, port, key store, key store password. */
    public static void main(String[] args) throws Exception {
        ProPerServer server = new ProPerServer(Path.of(args[0]), Integer.parseInt(args[1]), Path.of(args[2]), args[3].toCharArray());
        server.start();
        System.out.println("ProPer stand-in on https://localhost:" + server.getPort() + "/proper/rest/");
    }
}
