/*
 * Connects the application to the ProPer web service. It builds the browser URLs for creating or
 * updating a profile and posts a proposal's XML to the service. The server host comes from the
 * proper.server system property, with a default as fallback, and proposals are sent only when
 * proper.enabled is true. The URL builders first try to fetch a ticket from the server and embed
 * it when one comes back; post reports failures, including unexpected HTTP status codes, as
 * ProPerException.
 */
package edu.belsavel.apt.io;

import edu.belsavel.apt.model.ProposalSpecification;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;

import org.jdom2.output.XMLOutputter;

public class ProPerClient
    {
    /**
     * All members are static, so no instance is ever created.
     */
    private ProPerClient() { }
    
    private static final String PROPER_ENABLED = "proper.enabled";
    private static final String PROPER_SERVER = "proper.server";
    private static final String DEFAULT_PROPER_SERVER = "proper-server.example";
    
    public static boolean isEnabled()
        {
        // Boolean.getBoolean is true only when the property exists and equals "true", ignoring
        // case; if the property is absent or has any other value, sending stays off.
        return Boolean.getBoolean(PROPER_ENABLED);
        }
    
    private static String getProPerServer()
        {
        return System.getProperty(PROPER_SERVER, DEFAULT_PROPER_SERVER);
        }
    
    public static String getProPerURL()
        {
        return "http://" + getProPerServer() + "/proper/profile?apt";
        }
    
    /**
     * Uses the first line of the getTicket response as the ticket. Any failure, from opening the
     * connection to reading the line, is logged as a warning and returns null, which callers treat
     * as having no ticket.
     */
    private static String getProPerToken()
        {
        // Get ProPer token ...
        String token = null;
        try
            {
            URL url = new URL("https://" + getProPerServer() + "/proper/rest/getTicket");
            MessageLogger.getInstance().writeDebug(null, "Getting Proper token from URL: " + url);
            HttpURLConnection urlConnection = (HttpURLConnection)url.openConnection();
            InputStream inputStream = (InputStream)urlConnection.getContent();
            DataInputStream tokenInputStream = new DataInputStream(new BufferedInputStream(inputStream));
            token = tokenInputStream.readLine();
            MessageLogger.getInstance().writeDebug(null, "Got token");
            }
        catch (Exception e)
            {
            MessageLogger.getInstance().writeWarning(null, "Could not obtain ProPer Ticket");
            }
        
        return token;
        }
        
    public static String getProPerNewAddressURL() throws IOException
        {
        String url = null;

        if (getProPerToken() == null)
            {
            // If no token is available, we just go to ProPer without it.
            url = getProPerURL();
            }
        else
            {
            // The ticket is requested again here and appended as the ticket query parameter.
            url = "https://" + getProPerServer() + "/proper/profile?apt&ticket=" + getProPerToken();
            }
        
        MessageLogger.getInstance().writeDebug(null, "Proper New Address URL: " + url);
        return url;
        }

    public static String getProPerUpdateAddressURL(String aptProperId) throws IOException
        {
        String url = null;
        if (getProPerToken() == null)
            {
            // If no token is available, we just go to ProPer without it.
            url = getProPerURL();
            }
        else
            {
            // The given id is placed into the query exactly as it stands, followed by the ticket.
            url = "https://" + getProPerServer() + "/proper/profile?id=" + aptProperId + "&ticket=" + getProPerToken();
            }
        
        MessageLogger.getInstance().writeDebug(null, "Proper Update Address URL: " + url);
        return url;
        }

    public static void sendProposal(ProposalSpecification proposal) throws ProPerException
        {
        // When sending is disabled, nothing is sent and no exception is thrown; only a debug
        // message is logged.
        if (isEnabled())
            {
            // Generate XML from proposal
            String xml = new XMLOutputter().outputString(proposal.getDomElement());
            post("/proper/rest/aptRequest/HST", xml);
            }
        else
            {
            MessageLogger.getInstance().writeDebug(null, "Proper disabled: Not sending proposal");
            }
        }
    
    /**
     * This single qualified name is used as the service, port and dispatch name below.
     */
    private static final QName sQNAME = new QName("", "");
    
    private static void post(String path, String payload) throws ProPerException
        {
        try
            {
            String url = "https://" + getProPerServer() + path;
            MessageLogger.getInstance().writeDebug(null, "Proper Send Proposal URL: " + url);

            // A dispatch in MESSAGE mode over the HTTP binding sends the payload as the raw
            // request body, and the request method is set to POST.
            Service service = Service.create(sQNAME);
            service.addPort(sQNAME, "http://www.w3.org/2004/08/wsdl/http", url);
            Dispatch<Source> dispatch = service.createDispatch(sQNAME, Source.class, Service.Mode.MESSAGE);

            // Put xml in the Dispatch
            dispatch.getRequestContext().put("javax.xml.ws.http.request.method", "POST");
            Source sreq = new StreamSource(new StringReader(payload));

            // Send request
            dispatch.invoke(sreq);

            // The status code is read from the response context after invoke returns.
            Object response = dispatch.getResponseContext().get("javax.xml.ws.http.response.code");
            MessageLogger.getInstance().writeDebug(null, "Response: " + response);

            // A 404 is reported as a service outage when no ticket can be fetched at this point,
            // and as a rejected file otherwise.
            if (response.equals(404))
                {
                if (getProPerToken() == null)
                    {
                    throw new ProPerException("ProPer web service appears to be down");
                    }
                else
                    {
                    throw new ProPerException("APT XML File Rejected by ProPer");
                    }
                }
            else if (response.equals(500))
                {
                throw new ProPerException("Internal ProPer Error: " + response);
                }
            else if (!response.equals(200))
                {
                throw new ProPerException("Unrecognized response from ProPer: " + response);
                }
            }
        catch (Exception e)
            {
            // Every exception is rewrapped here, including the ProPerExceptions thrown above, so
            // each message gains a prefix. For example, a 404 while a ticket is available ends up
            // as "ProPer error - APT XML File Rejected by ProPer".
            throw new ProPerException("ProPer error - " + e.getMessage());
            }
        }
    
    /**
     * Sends a small test document to the proposal endpoint and logs any resulting error message,
     * which serves as a manual check of the connection.
     */
    public static void main(String[] args)
        {
        try
            {
            post("/proper/rest/aptRequest/HST", "<test ignore=\"true\"/>");
            }
        catch (ProPerException e)
            {
            MessageLogger.getInstance().writeDebug(ProPerClient.class, "Exception: " + e.getMessage());
            }
        }
    
    }
