/*
 * Sends Roman visit data to a remote constraint service over HTTP and turns the XML reply into a
 * PCGResult. generatePCGResult builds the request body as a DOM, serializes it to text and hands
 * the request to send, which performs the call and rejects any non-200 answer. All state is static
 * and shared across threads: a lazily built JAXB context, one HttpClient, and the on-line flag
 * that send clears on an I/O failure and that generatePCGResult checks before doing any work.
 */
package edu.belsavel.pcg.roman;

import edu.belsavel.pcg.PcgException;
import edu.belsavel.pcg.model.PCGLinkList;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.pcg.model.PCGResult;
import edu.belsavel.pcg.model.PCGVisitList;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;

/**
 * Client of the Roman Proposal Constraint Generator (RPCG) service, in the manner of the JWST
 * {@link edu.belsavel.pcg.PcgNetworkClient}: a call posts one XML document (a root element named
 * for the operation holding the visits, links and parameters) to
 * <code>&lt;rpcg.url&gt;/&lt;operation&gt;</code> and reads the answer as a PCG result. The service
 * address is the system property <code>rpcg.url</code> (by default a service on this machine).
 * After a call fails to reach the service the client is off line until {@link #setOnLine(boolean)}.
 */
public class RpcgNetworkClient {

    /** The system property holding the base URL of the RPCG service. */
    public static final String URL_PROPERTY = "rpcg.url";

    /**
     * Used when rpcg.url is unset; the property is read on every request, so a change takes effect
     * on the next call.
     */
    private static final String DEFAULT_URL = "http://localhost:8080/rpcg";

    /**
     * volatile because send may clear it on one thread while generatePCGResult reads it on
     * another; getVersion never checks it, so it can still reach the service while the client is
     * off line.
     */
    private static volatile boolean sOnLine = true;
    /**
     * Built once by context() under the class lock; a JAXBContext can be shared across threads,
     * while marshallers and unmarshallers are made fresh for each call.
     */
    private static JAXBContext sContext;
    /**
     * One client for all calls; the 20 second limit bounds only opening the connection, while the
     * 10 minute timeout set in requestTo bounds waiting for the answer.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(20)).build();

    private RpcgNetworkClient() {
    }

    /** Puts the client back on line (or off line). */
    public static void setOnLine(boolean iOnLine) {
        sOnLine = iOnLine;
    }

    /** The version of the RPCG service; also tells whether it can be reached. */
    public static String getVersion() throws PcgException {
        // Sends a GET to base/version; trim drops surrounding whitespace such as a trailing
        // newline, and an I/O failure here also puts the client off line.
        return send(requestTo("version").GET().build()).trim();
    }

    /** The scheduling windows of the Roman visits, with the links between them. */
    public static PCGResult generatePCGResult(PCGVisitList visits, PCGLinkList links, PCGParameters parameters) throws PcgException {
        // Fails at once, before any XML is built, after an earlier call could not reach the
        // service.
        if (!sOnLine) {
            throw new PcgException("The Roman Proposal Constraint Generator is off line");
        }
        String body;
        try {
            // A fresh empty DOM gives the three parts one shared root element,
            // generate-pcg-result, which marshalling a single object could not produce.
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            document.appendChild(document.createElement("generate-pcg-result"));
            Marshaller marshaller = context().createMarshaller();
            // The JAXBElement supplies the element name and declared type; each marshal appends
            // one child to the root, so the order of these calls is the order of elements in the
            // body, and the QNames carry no namespace.
            marshaller.marshal(new JAXBElement<PCGVisitList>(new QName("visits"), PCGVisitList.class, visits), document.getDocumentElement());
            marshaller.marshal(new JAXBElement<PCGLinkList>(new QName("links"), PCGLinkList.class, links), document.getDocumentElement());
            marshaller.marshal(new JAXBElement<PCGParameters>(new QName("parameters"), PCGParameters.class, parameters),
                    document.getDocumentElement());
            StringWriter writer = new StringWriter();
            // An identity transform turns the DOM into text; any failure while building or writing
            // becomes one PcgException with the cause kept.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
            body = writer.toString();
        } catch (Exception e) {
            throw new PcgException("Could not write the RPCG request", e);
        }
        // Only this send step can take the client off line; a failure while writing the request
        // above does not.
        String answer = send(requestTo("generate-pcg-result").header("Content-Type", "application/xml")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build());
        try {
            // Unmarshalling by declared type reads the answer as PCGResult whatever its root
            // element is named.
            return context().createUnmarshaller().unmarshal(new StreamSource(new StringReader(answer)), PCGResult.class).getValue();
        } catch (JAXBException e) {
            throw new PcgException("Could not read the RPCG answer", e);
        }
    }

    private static synchronized JAXBContext context() throws JAXBException {
        if (sContext == null) {
            // Lists the classes this client marshals and unmarshals; JAXB also takes in the types
            // they refer to.
            sContext = JAXBContext.newInstance(PCGResult.class, PCGVisitList.class, PCGLinkList.class, PCGParameters.class);
        }
        return sContext;
    }

    private static HttpRequest.Builder requestTo(String operation) {
        String base = System.getProperty(URL_PROPERTY, DEFAULT_URL);
        // Trailing slashes are stripped from the base, so a base ending in /rpcg/ still gives
        // .../rpcg/version rather than a doubled slash.
        return HttpRequest.newBuilder(URI.create(base.replaceAll("/+$", "") + "/" + operation)).timeout(Duration.ofMinutes(10));
    }

    private static String send(HttpRequest request) throws PcgException {
        HttpResponse<String> response;
        try {
            // Only an IOException, such as a refused connection or a timeout, takes the client off
            // line; an HTTP error status leaves it on line.
            response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
        } catch (IOException e) {
            sOnLine = false;
            throw new PcgException("Could not reach the Roman Proposal Constraint Generator at " + request.uri(), e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers further up still see the interruption.
            Thread.currentThread().interrupt();
            throw new PcgException("Interrupted while calling the Roman Proposal Constraint Generator", e);
        }
        // Any status other than 200, including other 2xx codes, counts as failure, and the
        // response body goes into the message.
        if (response.statusCode() != 200) {
            throw new PcgException("The Roman Proposal Constraint Generator answered " + response.statusCode() + ": " + response.body());
        }
        return response.body();
    }
}
