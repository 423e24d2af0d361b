/*
 * Talks to the ProPer web service over HTTPS. It uses GET requests for status, sign-in tickets and
 * people, institution and investigator lookups, and an HTTP POST to submit proposal XML. Each URL
 * is built from a server name resolved on every call: first the instance's Properties, then the
 * proper.server system property, then the built-in default. The static methods share one client
 * created without Properties. The JVM-wide proper.enabled property gates both proposal submission
 * methods.
 */
package edu.belsavel.interfaces.proper;

import edu.belsavel.apt.APTServers;
import gov.nasa.gsfc.util.MessageLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Scanner;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.handler.MessageContext;
import javax.xml.ws.http.HTTPBinding;

/**
 * A java client for ProPER Web Services.
 */
public class ProPerClient {
    private static final String PROPER_ENABLED = "proper.enabled";
    private static final String PROPER_SERVER = "proper.server";
    private static final String DEFAULT_PROPER_SERVER = "proper.belsavel.edu";

    private static final QName sQNAME = new QName("", "");
    /**
     * Built with null Properties, so the static methods take the server from the system property
     * or the default.
     */
    private static final ProPerClient sPROPERCLIENT = new ProPerClient(null);

    // Optional source of the ProPer server name; may be null.
    private final Properties fProp;


    public ProPerClient(Properties aProperties) {
        fProp = aProperties;
    }

    public ProPerClient() {
        this(null);
    }


    /**
     * Sets ProPer enabled or not.
     */
    public static void setEnabled(boolean isEnabled) {
        // Writes a JVM-wide system property, so it applies to every client instance, not just one.
        System.setProperty(PROPER_ENABLED, String.valueOf(isEnabled));
    }


    public static boolean isEnabled() {
        // Boolean.getBoolean is true only when the property is set to "true" (case-insensitive),
        // so an unset property means disabled.
        return Boolean.getBoolean(PROPER_ENABLED);
    }


    private String getProPerServer() {
        String server = null;

        if (fProp != null) {
            server = fProp.getProperty(PROPER_SERVER);
        }

        if (server == null) {
            // Fall back to the system property, then to the default server.
            server = System.getProperty(PROPER_SERVER, DEFAULT_PROPER_SERVER);
        }

        return server;
    }


    private String getRootUrl() {
        return "https://" + getProPerServer() + "/proper/";
    }


    private String getRestUrl() {
        return getRootUrl() + "rest/";
    }


    private String getProPerURL() {
        return getRootUrl() + "profile?apt";
    }


    /**
     * Returns null on any IOException or an empty reply. The URL builders below then fall back to
     * the ticketless profile URL.
     */
    private String getProPerToken() {
        URL url;
        String token = null;

        try {
            url = new URL(getRestUrl() + "getTicket");

            MessageLogger.getInstance().writeDebug(null, "Getting Proper token from URL: " + url);

            // The \A delimiter makes the whole response body a single token.
            Scanner scanner = new java.util.Scanner(url.openStream()).useDelimiter("\\A");

            if (scanner.hasNext()) {
                token = scanner.next();
            }

            MessageLogger.getInstance().writeDebug(null, "Got token: " + (token != null));
        } catch (IOException e) {
            MessageLogger.getInstance().writeWarning(null, "Could not obtain ProPer Ticket");
        }

        return token;
    }


    /**
     * Uses the root URL rather than the REST base. The result is true only when the entire body is
     * exactly "ack". Any I/O or URL failure is logged and yields false.
     */
    protected boolean isUp() {
        URL url;

        try {
            url = new URL(getRootUrl() + "isUp");

            Scanner scanner = new java.util.Scanner(url.openStream()).useDelimiter("\\A");
            String isUpResponse = scanner.next();

            if (isUpResponse.equals("ack")) {
                return true;
            } else {
                return false;
            }
        } catch (MalformedURLException ex) {
            Logger.getLogger(ProPerClient.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IOException ex) {
            Logger.getLogger(ProPerClient.class.getName()).log(Level.SEVERE, null, ex);
        }

        return false;
    }


    /**
     * The caller owns the returned stream and must close it. The query text is appended to the URL
     * as given. The same holds for getPeople and getInstitutions.
     */
    public InputStream findPeople(String nameQuery) throws MalformedURLException, IOException {
        URL url;

        url = new URL(getRestUrl() + "findPeople?name=" + nameQuery);

        return url.openStream();
    }


    public InputStream getPeople(String csvIds) throws MalformedURLException, IOException {
        URL url;

        url = new URL(getRestUrl() + "getPeople?ids=" + csvIds);

        return url.openStream();
    }


    public InputStream getInstitutions(String csvIds) throws MalformedURLException, IOException {
        URL url;

        url = new URL(getRestUrl() + "getInstitutions?ids=" + csvIds);

        return url.openStream();
    }


    /**
     * The investigators ProPer holds for a program of the given mission and category, one a line of
     * the reply; null when the lookup fails.
     */
    public Set<String> getInvestigators(APTServers.Mission mission, Object proposalId, String category) {
        // The mission enum's string form goes into the query. Try-with-resources closes the
        // scanner and its stream on both success and failure.
        try (Scanner scanner = new Scanner(new URL(getRestUrl() + "getInvestigators?mission=" + mission + "&id=" + proposalId
                + "&category=" + category).openStream())) {
            // LinkedHashSet keeps the reply's line order and drops duplicates. Blank lines are
            // skipped, and an empty reply yields an empty set rather than null.
            Set<String> investigators = new LinkedHashSet<>();
            while (scanner.hasNextLine()) {
                String line = scanner.nextLine().trim();
                if (!line.isEmpty()) {
                    investigators.add(line);
                }
            }
            return investigators;
        } catch (IOException e) {
            MessageLogger.getInstance().writeWarning(null, "Could not look up the investigators of " + proposalId + " in ProPer");
            return null;
        }
    }


    /**
     * With ticket "abc", the result is the root URL followed by "profile?apt&ticket=abc".
     */
    public static String getProPerNewAddressURL() throws IOException {
        String result;
        String ticket = sPROPERCLIENT.getProPerToken();

        if (ticket == null) {
            result = sPROPERCLIENT.getProPerURL();
        } else {
            result = sPROPERCLIENT.getRootUrl() + "profile?apt&ticket=" + ticket;
        }

        MessageLogger.getInstance().writeDebug(null, "Proper New Address URL: " + result);

        return result;
    }


    public static String getProPerUpdateAddressURL(String id) throws
            IOException {
        String result;
        String ticket = sPROPERCLIENT.getProPerToken();

        if (ticket == null) {
            result = sPROPERCLIENT.getProPerURL();
        } else {
            // For example, id "42" and ticket "abc" give the query "apt&id=42&ticket=abc".
            result = sPROPERCLIENT.getRootUrl() + "profile?apt&id=" + id + "&ticket=" + ticket;
        }

        MessageLogger.getInstance().writeDebug(null, "Proper Update Address URL: " + result);

        return result;
    }


    public static void sendProposal(String aptXml) throws ProPerException {
        if (isEnabled()) {
            // This static form always targets the HST endpoint. Use the instance method for other
            // missions.
            sPROPERCLIENT.post("aptRequest/HST", aptXml);
        } else {
            MessageLogger.getInstance().writeDebug(null, "Proper disabled: Not sending proposal");
        }
    }


    /**
     * Sends a proposal's APT XML for the given mission ("HST", "JWST", "Roman"); as sendProposal(String),
     * nothing is sent while ProPer is disabled.
     */
    public void sendProposal(String aptXml, String mission, String proposalId) throws ProPerException {
        if (isEnabled()) {
            MessageLogger.getInstance().writeDebug(null, "Sending " + mission + " proposal " + proposalId + " to ProPer");
            // The mission string becomes the last path segment, e.g. "JWST" posts to
            // rest/aptRequest/JWST.
            post("aptRequest/" + mission, aptXml);
        } else {
            MessageLogger.getInstance().writeDebug(null, "Proper disabled: Not sending proposal");
        }
    }


    /**
     * Submits the given XML as the body of an HTTP POST to the given REST path.
     */
    private void post(String path, String aptXml) throws ProPerException {
        try {
            String url = getRestUrl() + path;

            MessageLogger.getInstance().writeDebug(null, "Proper Send Proposal URL: " + url);

            // The empty QName serves as both service and port name. It only has to match between
            // addPort and createDispatch, because the address alone decides where the request
            // goes.
            Service service = Service.create(sQNAME);

            // Plain HTTP binding pointing straight at the REST endpoint.
            service.addPort(sQNAME, HTTPBinding.HTTP_BINDING, url);

            // MESSAGE mode with a Source payload sends the XML as the raw HTTP body, with no SOAP
            // envelope.
            Dispatch dispatch = service.createDispatch(sQNAME, Source.class, Service.Mode.MESSAGE);

            dispatch.getRequestContext().put(MessageContext.HTTP_REQUEST_METHOD, "POST");

            dispatch.invoke(new StreamSource(new java.io.StringReader(aptXml)));

            // The response code is read from the response context after invoke returns and is
            // compared against boxed HttpURLConnection constants.
            Object status = dispatch.getResponseContext().get(MessageContext.HTTP_RESPONSE_CODE);

            MessageLogger.getInstance().writeDebug(null, "Response: " + status);

            // A 404 is ambiguous, so isUp is probed to tell a rejected file apart from a service
            // that is down.
            if (status.equals(HttpURLConnection.HTTP_NOT_FOUND)) {
                // Proposal is bad or ProPer is down.
                if (isUp()) {
                    throw new ProPerException("APT XML File Rejected by ProPer");
                } else {
                    throw new ProPerException("ProPer web service appears to be down");
                }
            }

            if (status.equals(HttpURLConnection.HTTP_INTERNAL_ERROR)) {
                throw new ProPerException("Internal ProPer Error: " + status);
            }

            //Check for other error conditions that might be thrown
            if (status.equals(HttpURLConnection.HTTP_OK)) {
                return;
            }

            throw new ProPerException("Unrecognized response from ProPer: " + status);
        } catch (java.lang.Exception exn) {
            throw new ProPerException("ProPer error - " + exn.getMessage());
        }
    }
}
