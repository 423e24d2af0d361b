/*
 * Turns an ETC query string into a parsed JDOM response, either by posting it to the web ETC
 * service or by looking it up in lookup tables bundled as resources. When QueryBuilder.DO_QUERY is
 * false it returns a fixed dummy response instead. getEtcResponse chooses the path, the lookup
 * path loads all four .bit resources once into a static map keyed by query text, and the web path
 * posts the string and reads the reply. Both paths log the query with its raw response text, and
 * DocumentAndString parses text into a Document, throwing IllegalStateException on empty or
 * unparsable text.
 */
package edu.belsavel.bot.bottt;

import com.google.common.collect.ImmutableMap;

import edu.belsavel.bot.brightobjects.HstBrightObjectLookupTable;

import groovy.util.Node;
import groovy.util.NodeList;
import groovy.util.XmlParser;
import groovy.xml.XmlUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.jdom2.Document;

/**
 * Provides methods for submitting an ETC query via a catalog lookup table, or via the web.
 */

public class WebEtcInterface {
    /** The ETC service, named by the etc.url setting (by default a service on this machine). */
    private static final String WEB_ETC_URL = System.getProperty("etc.url", "http://localhost:8080/aptServer/servlet/ServiceServlet");

    /**
     * Keys: Strings to query with. Values: responses.
     */
    static Map<String, DocumentAndString> queryMap = null;

    /**
     * DO_QUERY is checked first, so the dummy response is returned even when aSendQueriesToServer
     * is true.
     */
    public static Document getEtcResponse(String aQueryString, boolean aSendQueriesToServer) {

        if (!QueryBuilder.DO_QUERY) {
            Logger.logQueryAndResponse(aQueryString, DUMMY_SERVER_RESPONSE_STRING);
            return DUMMY_SERVER_RESPONSE;
        }

        if (aSendQueriesToServer) {
            return getEtcResponseFromWeb(aQueryString);
        } else {
            return getEtcResponseFromBitTable(aQueryString);
        }
    }

    private static Document getEtcResponseFromBitTable(final String aQueryString) {
        // The map is built on first lookup and reused for every later one.
        if (queryMap == null) {
            initializeQueryMap();
        }

        final DocumentAndString dd = queryMap.get(aQueryString);
        // A query missing from the bundled tables throws NullPointerException naming the query
        // rather than returning null.
        if (dd == null) {
            throw new NullPointerException("Had no response for query=" + aQueryString);
        }

        Logger.logQueryAndResponse(aQueryString, dd.fString);
        return dd.fDoc;
    }

    /**
     * Loads the bundled lookup tables, extracts their queries, and stores them in the query map.
     */
    private static void initializeQueryMap() {
        // ImmutableMap.Builder.build throws on duplicate keys, so the same query text appearing in
        // two .bit files makes initialization fail.
        ImmutableMap.Builder<String, DocumentAndString> map = new ImmutableMap.Builder<String, DocumentAndString>();
        map.putAll(resourceToQueryMap("/datafiles/acs.bit"));
        map.putAll(resourceToQueryMap("/datafiles/cos.bit"));
        map.putAll(resourceToQueryMap("/datafiles/stis.bit"));
        map.putAll(resourceToQueryMap("/datafiles/wfc3.bit"));
        queryMap = map.build();
    }

    private static Map<String, DocumentAndString> resourceToQueryMap(String aResource) {

        final Node root;
        try {
            // The absolute resource path is resolved through HstBrightObjectLookupTable's class; a
            // missing resource or malformed XML becomes IllegalStateException with the cause
            // attached.
            root = new XmlParser().parse(HstBrightObjectLookupTable.class.getResourceAsStream(aResource));
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalStateException("Couldn't load " + aResource, e);
        }

        // Return value
        Map<String, DocumentAndString> map = new HashMap<String, DocumentAndString>();

        for (final Object respNodeObj : root.children()) {
            final Node respNode = (Node) respNodeObj;
            // Groovy's Node.toString begins with the node name, so this keeps children whose name
            // starts with "Response".
            final String respNodeClass = respNode.toString();
            if (respNodeClass.startsWith("Response")) {
                // Extract string from <query> tag and use as key
                final NodeList queryNodeList = (NodeList) respNode.get("query");
                // The first <query> child's text becomes the key; within one file a later Response
                // with the same query text replaces the earlier one in the HashMap.
                final Node queryNode = (Node) queryNodeList.get(0);
                final String queryString = queryNode.text();

                // Copy XML serialized chunk from file and use as value
                final String serialized = XmlUtil.serialize(respNode);
                // The Response element is serialized and parsed back, and the text is kept
                // alongside the Document so lookups can log it the way a web reply is logged.
                final DocumentAndString doc = new DocumentAndString(serialized);

                // Add it to the return value
                map.put(queryString, doc);

            }
        }
        return map;
    }

    /**
     * On a failed submit the exception message is logged in place of a response, then the
     * exception is rethrown.
     */
    private static Document getEtcResponseFromWeb(final String aQueryString) throws IllegalStateException {
        String serverResponse;
        try {
            serverResponse = serverSubmit(aQueryString);
        } catch (IllegalStateException anException) {
            Logger.logQueryAndResponse(aQueryString, anException.getMessage());
            throw anException;
        }
        Logger.logQueryAndResponse(aQueryString, serverResponse);

        return new DocumentAndString(serverResponse).fDoc;
    }

    private static String serverSubmit(final String aQueryString) {

        if (QueryBuilder.DO_QUERY) {
            try {
                final URL url = new URL(WEB_ETC_URL);
                final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                // Turning output on makes HttpURLConnection send the form-encoded query as a POST
                // body; any failure, including an error status raised by getInputStream, becomes
                // IllegalStateException carrying only the message.
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                final PrintWriter p = new PrintWriter(new OutputStreamWriter(connection.getOutputStream()), true);
                p.print(aQueryString);
                p.close();
                return readResponse(connection.getInputStream());
            } catch (Exception anException) {
                throw new IllegalStateException("serverSubmit failed: " + anException.getMessage());
            }
        } else {
            return DUMMY_SERVER_RESPONSE_STRING;
        }

    }

    private static String readResponse(final InputStream aInputStream) {
        final StringBuffer buf = new StringBuffer();

        // Reading stops at a line equal to **EOF** in any case, and each kept line gets a newline,
        // e.g. "<a>", "**eof**", "x" give "<a>\n\n".
        final String endOfFile = "**EOF**";
        String inputLine;
        if (aInputStream != null) {
            try {
                BufferedReader r = new BufferedReader(new InputStreamReader(aInputStream));
                while ((inputLine = r.readLine()) != null) {
                    if (inputLine.equalsIgnoreCase(endOfFile)) {
                        buf.append("\n");
                        break;
                    } else {
                        buf.append(inputLine + "\n");
                    }
                }
                r.close();
            } catch (Exception anException) {
                throw new IllegalStateException("readResponse failed: " + anException.getMessage());
            }
        } else {
            throw new IllegalStateException("Got a null inputStream in readResponse");
        }

        return buf.toString();
    }

    /** Loads the bundled query map. */
    public static void main(String[] args) {
        initializeQueryMap();
    }

    /**
     * Marked valid, with brightest-pixel and image rates of 1, so it parses as a successful
     * response.
     */
    private static final String DUMMY_SERVER_RESPONSE_STRING =
                    "<Response>" +
                                    "<BrightestPixelRate>1</BrightestPixelRate>" +
                                    "<validRequest>true</validRequest>" +
                                    "<ImageRate>1</ImageRate>" +
                                    "<query>Dummy Response Used when Queries are disabled.</query>" +
                                    "</Response>";

    /**
     * Parsed once, when the class is initialized.
     */
    private static final Document DUMMY_SERVER_RESPONSE = new DocumentAndString(DUMMY_SERVER_RESPONSE_STRING).fDoc;

    private static class DocumentAndString {
        private final String fString;
        private final Document fDoc;

        public DocumentAndString(String aString) {
            fDoc = convertStringToDocument(aString);
            fString = aString;
        }

        private Document convertStringToDocument(final String aResponseString) throws IllegalStateException {

            // Null or empty text throws at once; otherwise the bytes in the platform default
            // charset are parsed by BotTable.loadJdomFromXml, and any parse failure is rethrown
            // with the raw response in the message.
            if (aResponseString != null && !"".equals(aResponseString)) {
                ByteArrayInputStream inStream = new ByteArrayInputStream(aResponseString.getBytes());
                try {
                    return BotTable.loadJdomFromXml(inStream);
                } catch (Exception anException) {
                    throw new IllegalStateException("submitCurrentEtcRequest failed: " +
                                                    "[Response: " + aResponseString + "]" +
                                                    " Error: " + anException.getMessage());
                } // try-catch
            } // if
            else {
                throw new IllegalStateException("submitCurrentEtcRequest failed. Empty response.");
            }
        } // convertStringToDocument
    }
}
