/*
 * A static XML-over-HTTP client. Each public operation delegates to call, which builds a request
 * document, posts it through send and unmarshals the answer with one shared JAXB context. All
 * state is static: the on line flag, the APT version header, the lazily built context and a single
 * HttpClient that serves every request.
 */
package edu.belsavel.pcg;

import edu.belsavel.pcg.model.PCGAngle;
import edu.belsavel.pcg.model.PCGCircularRegion;
import edu.belsavel.pcg.model.PCGDvaResult;
import edu.belsavel.pcg.model.PCGEphemeris;
import edu.belsavel.pcg.model.PCGLinkList;
import edu.belsavel.pcg.model.PCGMovingTarget;
import edu.belsavel.pcg.model.PCGParameters;
import edu.belsavel.pcg.model.PCGPointing;
import edu.belsavel.pcg.model.PCGPointingAngleList;
import edu.belsavel.pcg.model.PCGPointingStarListResult;
import edu.belsavel.pcg.model.PCGResult;
import edu.belsavel.pcg.model.PCGStarList;
import edu.belsavel.pcg.model.PCGVisit;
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
 * Client of the Proposal Constraint Generator (PCG) service.
 * <p>
 * Each call posts one XML document to <code>&lt;pcg.url&gt;/&lt;operation&gt;</code>: a root element
 * named for the operation holding one element per argument, and reads the answer as the model type
 * of the result. The service address is the system property <code>pcg.url</code> (by default a
 * service on this machine). After a call fails to reach the service the client is off line, and
 * calls fail at once until {@link #setOnLine(boolean)} puts it back on line; {@link #getVersion()}
 * always tries the service. A call that gets no answer within ten minutes fails as unreachable.
 */
public class PcgNetworkClient {

    /** The system property holding the base URL of the PCG service. */
    public static final String URL_PROPERTY = "pcg.url";
    /**
     * Used when the pcg.url property is not set.
     */
    private static final String DEFAULT_URL = "http://localhost:8080/pcg";
    /** How long a call waits for the answer; moving targets can take the service long. */
    private static final Duration ANSWER_TIMEOUT = Duration.ofMinutes(10);

    /**
     * volatile, so an off line state recorded by one thread is seen by calls on other threads
     * without locking.
     */
    private static volatile boolean sOnLine = true;
    private static volatile String sAptVersion = "";
    private static JAXBContext sContext;
    /**
     * Connecting may take at most twenty seconds. Waiting for the answer is limited separately by
     * ANSWER_TIMEOUT on each request.
     */
    private static final HttpClient HTTP = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(20)).build();

    private PcgNetworkClient() {
    }

    public static void setOnLine(boolean onLine) {
        sOnLine = onLine;
    }

    /** The APT version sent with each call. */
    public static void setAptVersion(String aptVersion) {
        sAptVersion = aptVersion == null ? "" : aptVersion;
    }

    /** The version of the PCG service; also tells whether the service can be reached. */
    public static String getVersion() throws PcgException {
        HttpRequest request = requestTo("version").GET().build();
        // Does not check the off line flag, but a transport failure here still sets the client off
        // line through send. The reply is trimmed of surrounding whitespace.
        return send(request).trim();
    }

    /** The scheduling windows of the visits, with the links between them taken into account. */
    public static PCGResult generatePCGResult(PCGVisitList visits, PCGLinkList links, PCGParameters parameters) throws PcgException {
        // Arguments come as name and value pairs, and each name becomes the element name of that
        // argument in the request.
        return call("generate-pcg-result", PCGResult.class, "visits", visits, "links", links, "parameters", parameters);
    }

    public static PCGStarList computeGuideStarsForVisit(PCGVisit visit, PCGParameters parameters) throws PcgException {
        return call("compute-guide-stars-for-visit", PCGStarList.class, "visit", visit, "parameters", parameters);
    }

    public static PCGStarList computeGuideStarsForRegion(PCGCircularRegion region, PCGParameters parameters) throws PcgException {
        return call("compute-guide-stars-for-region", PCGStarList.class, "region", region, "parameters", parameters);
    }

    public static PCGPointingStarListResult computeGuideStarsForPointingsRev2(PCGPointingAngleList pointings, PCGParameters parameters) throws PcgException {
        return call("compute-guide-stars-for-pointings-rev2", PCGPointingStarListResult.class, "pointings", pointings, "parameters", parameters);
    }

    public static PCGDvaResult computeDvaComponentsRev2(PCGPointing pointing, PCGParameters parameters, PCGAngle range) throws PcgException {
        return call("compute-dva-components-rev2", PCGDvaResult.class, "pointing", pointing, "parameters", parameters, "range", range);
    }

    public static PCGEphemeris generateEphemeris(PCGMovingTarget target, PCGParameters parameters) throws PcgException {
        return call("generate-ephemeris", PCGEphemeris.class, "moving-target", target, "parameters", parameters);
    }

    //--------------------------------------------------------------------------

    private static synchronized JAXBContext context() throws JAXBException {
        // Built once on first use under the class lock, then shared. Every argument and result
        // type used by the operations is listed here.
        if (sContext == null) {
            sContext = JAXBContext.newInstance(PCGResult.class, PCGVisitList.class, PCGLinkList.class, PCGParameters.class,
                    PCGVisit.class, PCGStarList.class, PCGCircularRegion.class, PCGPointingStarListResult.class,
                    PCGPointingAngleList.class, PCGDvaResult.class, PCGPointing.class, PCGAngle.class,
                    PCGEphemeris.class, PCGMovingTarget.class);
        }
        return sContext;
    }

    private static HttpRequest.Builder requestTo(String operation) {
        String base = System.getProperty(URL_PROPERTY, DEFAULT_URL);
        // Trailing slashes are removed first, so a base ending in "/pcg/" still gives
        // "/pcg/version" and not "/pcg//version".
        return HttpRequest.newBuilder(URI.create(base.replaceAll("/+$", "") + "/" + operation))
                .timeout(ANSWER_TIMEOUT)
                .header("APT-Version", sAptVersion);
    }

    /**
     * Posts the named arguments (name, value, name, value ...) as one document and reads the answer
     * as the result type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T call(String operation, Class<T> resultType, Object... arguments) throws PcgException {
        // Fails before building anything, so calls made while off line cost no network time.
        if (!sOnLine) {
            throw new PcgException("The Proposal Constraint Generator is off line");
        }
        String body;
        try {
            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            document.appendChild(document.createElement(operation));
            Marshaller marshaller = context().createMarshaller();
            // Steps through the arguments two at a time, so they must come in name and value
            // pairs.
            for (int i = 0; i < arguments.length; i += 2) {
                Object value = arguments[i + 1];
                // A null argument is left out of the document rather than sent as an empty
                // element.
                if (value != null) {
                    // The name becomes an unqualified element under the operation root, and
                    // children follow argument order. generateEphemeris, for example, posts root
                    // generate-ephemeris with children moving-target and then parameters.
                    marshaller.marshal(new JAXBElement(new QName((String) arguments[i]), value.getClass(), value), document.getDocumentElement());
                }
            }
            StringWriter writer = new StringWriter();
            // An identity transform serializes the DOM tree into the request body text.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(writer));
            body = writer.toString();
        } catch (Exception e) {
            // Any failure while building the body is reported before a request is sent.
            throw new PcgException("Could not write the " + operation + " request", e);
        }
        HttpRequest request = requestTo(operation).header("Content-Type", "application/xml")
                .POST(HttpRequest.BodyPublishers.ofString(body)).build();
        String answer = send(request);
        try {
            // Unmarshals into the declared result type, whatever the name of the answer's root
            // element.
            return context().createUnmarshaller().unmarshal(new StreamSource(new StringReader(answer)), resultType).getValue();
        } catch (JAXBException e) {
            throw new PcgException("Could not read the " + operation + " answer", e);
        }
    }

    private static String send(HttpRequest request) throws PcgException {
        HttpResponse<String> response;
        try {
            response = HTTP.send(request, HttpResponse.BodyHandlers.ofString());
        } catch (IOException e) {
            // Only transport failures switch the client off line. A non-200 status or an
            // unreadable answer leaves it on line.
            sOnLine = false;
            throw new PcgException("Could not reach the Proposal Constraint Generator at " + request.uri(), e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller's thread still sees the interruption.
            Thread.currentThread().interrupt();
            throw new PcgException("Interrupted while calling the Proposal Constraint Generator", e);
        }
        if (response.statusCode() != 200) {
            // Any status other than 200, other 2xx codes included, is an error, and the response
            // body is included in the message.
            throw new PcgException("The Proposal Constraint Generator answered " + response.statusCode() + ": " + response.body());
        }
        return response.body();
    }
}
