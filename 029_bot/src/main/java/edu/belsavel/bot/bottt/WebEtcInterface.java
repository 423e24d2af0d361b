package edu.belsavel.bot.bottt;

import edu.belsavel.bot.brightobjects.BrightObjectUtilities;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import org.jdom.Document;
import org.jdom.Element;

/**
 * All ETC traffic goes through these static members, and the parsers temporarily rewrite the
 * shared EtcQueryArgument values (config, aperture, magnitude) while a query runs.
 */
public class WebEtcInterface {
    private static final String WEB_ETC_URL = "http://etc-server.example:8080/aptServer/servlet/ServiceServlet";

    /**
     * Failure sentinel, compared by identity in getEtcResponseForQuery, so serverSubmit and
     * readResponse must return this exact constant.
     */
    private static final String FAILED_REQUEST = "The request didn't complete normally.";
    /**
     * Set by serverSubmit or readResponse on failure, then read and reset to null by
     * getEtcResponseForQuery before it throws.
     */
    private static String REQUEST_FAILURE_REASON = null;

    private static final String[] DefaultConstants = new String[] {"BrightestPixelRate", "ImageRate"};
    private static final String[] COS_FUV_PARSER_CONSTANTS =
            new String[] {"SegmentedBrightPixel.A.value",
                    "SegmentedBrightPixel.B.value",
                    "SegmentedCountRate.A",
                    "SegmentedCountRate.B"};

    /**
     * Uses specialized ways of parsing ETC responses depending on its current configuration
     * and constructs a proper QueryResponse (or listing of them).
     */
    public static Collection<QueryResponse> runEtcQuery(final WebEtcQuery query) {
        // runQuery turns an IllegalStateException into an invalid response, so callers get a
        // collection rather than an exception.
        return selectParser().runQuery(query);
    }

    /**
     * Picks the parser matching the current configuration, spectral element and aperture.
     */
    private static AltResponseParser selectParser() {
        // STIS synthetic apertures are queried as their same-size array aperture.
        if (EtcQueryArgument.ETC_CONFIG.getValue().startsWith("STIS")
                && (EtcQueryArgument.ETC_APERTURE.getValue().endsWith("D1")
                || EtcQueryArgument.ETC_APERTURE.getValue().endsWith("E1")
                || EtcQueryArgument.ETC_APERTURE.getValue().endsWith("E2"))) {
            // This check comes first, so a STIS aperture ending in D1, E1 or E2 uses this parser
            // even when the MAMA MIRROR rule below would also match.
            return STIS_SYNTHETIC_APERTURE_CORRECTOR;
        }

        if (EtcQueryArgument.ETC_CONFIG.getValue().equals("COS/FUV")) {
            return COS_FUV_PARSER;
        }

        // COS/FUV has already returned above, so this only catches the other COS configs.
        if (EtcQueryArgument.ETC_SPEC_ELEM.getValue().startsWith("MIRROR")
                && EtcQueryArgument.ETC_CONFIG.getValue().startsWith("COS")) {
            return MAMA_IMAGING_PARSER;
        }

        if (EtcQueryArgument.ETC_CONFIG.getValue().startsWith("ACS/SBC")) {
            return MAMA_IMAGING_PARSER;
        }

        if (EtcQueryArgument.ETC_CONFIG.getValue().startsWith("STIS")
                && EtcQueryArgument.ETC_CONFIG.getValue().contains("MAMA")
                && EtcQueryArgument.ETC_SPEC_ELEM.getValue().equals("MIRROR")) {
            return MAMA_IMAGING_PARSER;
        }

        if (EtcQueryArgument.ETC_CONFIG.getValue().equals("WFC3/UVIS")) {
            return WFC3_UVIS_PARSER;
        }

        return DEFAULT_PARSER;
    }

    /**
     * Also used directly by getUpdatedBackgroundRate for the background query.
     */
    private static  AltResponseParser DEFAULT_PARSER =
            new AltResponseParser(DefaultConstants);

    private static AltResponseParser MAMA_IMAGING_PARSER = new AltResponseParser(DefaultConstants) {
        // MAMA Imaging response types request a different type of field background rate.
        @Override
        public Collection<QueryResponse> parse(
                final WebEtcQuery origQuery,
                final Element response,
                boolean storeParserName) {
            try {
                // Cached value if one exists, otherwise an ETC query; an IllegalStateException
                // from that query becomes the invalid response below.
                Double newB = getUpdatedBackgroundRate(origQuery);

                // Local rate has no subtractions.
                // Global rate subtracts our new field background rate.
                return makeResponse(origQuery, response, DefaultConstants[0], DefaultConstants[1],
                        0D, newB, storeParserName);

            } catch (IllegalStateException e) {
                return QueryResponse.makeInvalidEtcResponse(origQuery, e.getMessage());
            }
        }

    };

    private static AltResponseParser COS_FUV_PARSER = new AltResponseParser(COS_FUV_PARSER_CONSTANTS) {
        /**
         * Queries the ETC for two different channel query responses, dumping them into a list.
         * Two channels, so two QueryResponses.
         */
        @Override
        public Collection<QueryResponse> parse(
                final WebEtcQuery origQuery,
                final Element response,
                boolean storeParserName) {

            // One response per FUV segment, A then B.
            Collection<QueryResponse> responses = new ArrayList<QueryResponse>(2);

            // Generate a response consisting of channel a.
            EtcQueryArgument.ETC_CONFIG.setValue("COS/FUV[A]");
            // The config is switched before each makeResponse call, so each channel's response is
            // built and stored while the config names that channel.
            responses.addAll(makeResponse(origQuery, response, COS_FUV_PARSER_CONSTANTS[0], COS_FUV_PARSER_CONSTANTS[2], 0D, 0D, storeParserName));

            // Generate a response consisting of channel b.
            EtcQueryArgument.ETC_CONFIG.setValue("COS/FUV[B]");
            responses.addAll(makeResponse(origQuery, response, COS_FUV_PARSER_CONSTANTS[1], COS_FUV_PARSER_CONSTANTS[3], 0D, 0D, storeParserName));

            // Restored to the exact value selectParser matches, so the next query picks this
            // parser again.
            EtcQueryArgument.ETC_CONFIG.setValue("COS/FUV");

            return responses;
        }
    };

    private static AltResponseParser WFC3_UVIS_PARSER = new AltResponseParser(DefaultConstants) {

        @Override
        Collection<QueryResponse> submitQuery(WebEtcQuery origQuery, boolean storeResponse) {
            try {
                double uvis1Rate;
                double uvis2Rate;

                EtcQueryArgument.ETC_APERTURE.setValue("UVIS1");
                uvis1Rate = ensureSingleAndValid(super.submitQuery(origQuery, false)).getLocalRate();

                EtcQueryArgument.ETC_APERTURE.setValue("UVIS2");
                uvis2Rate = ensureSingleAndValid(super.submitQuery(origQuery, false)).getLocalRate();

                // WebEtcQuery.getResponseTableAttributes skips the aperture for WFC3/UVIS, so the
                // null aperture is never lowercased there.
                EtcQueryArgument.ETC_APERTURE.setValue(null);

                // For example, 3.2 on UVIS1 and 4.5 on UVIS2 give a local rate of 4.5.
                QueryResponse resp = makeResponse(Math.max(uvis1Rate, uvis2Rate), 0D, origQuery, storeResponse);
                return Arrays.asList(resp);

            } catch (IllegalStateException e) {
                return QueryResponse.makeInvalidEtcResponse(origQuery, e.getMessage());
            }
        }

    };

    private static AltResponseParser STIS_SYNTHETIC_APERTURE_CORRECTOR = new AltResponseParser(DefaultConstants) {

        @Override
        Collection<QueryResponse> submitQuery(WebEtcQuery origQuery, boolean storeResponse) {
            // Same steps as the base submitQuery, except the aperture is shortened only while the
            // request is built and sent.
            origQuery.setRequestedParameters(getQueryParameters());

            // Eliminate the final two characters of the aperture to
            // get the name of the array aperture of the same size.
            String apt = EtcQueryArgument.ETC_APERTURE.getValue();
            // For example, an aperture "XYZE1" is sent as "XYZ". selectParser's endsWith check
            // guarantees at least two characters.
            EtcQueryArgument.ETC_APERTURE.setValue(apt.substring(0, apt.length() - 2));

            Document etcDocument;
            try {
                etcDocument = getEtcResponseForQuery(origQuery);
            } finally {
                EtcQueryArgument.ETC_APERTURE.setValue(apt);
            }
            Element response = etcDocument.getRootElement();

            String checkFail = checkDocument(response);
            if (checkFail != null) {
                Collection<QueryResponse> resp  = QueryResponse.makeInvalidEtcResponse(origQuery, checkFail);
                // The original aperture is put back on both paths before anything is built or
                // stored.
                EtcQueryArgument.ETC_APERTURE.setValue(apt);
                return resp;

            } else {
                EtcQueryArgument.ETC_APERTURE.setValue(apt);
                return parse(origQuery, response, storeResponse);
            }
        }

    };

    /**
     * The regular and broad use class which parses query responses.
     * May be subclassed or prototyped inline to parse special response types
     */
    private static class AltResponseParser {
        /**
         * Names of the ETC values to request. The default parse takes index 0 as the local rate
         * and index 1 as the global rate.
         */
        final String[] fQueryString;

        private AltResponseParser(String[] queryString) {
            fQueryString = queryString;
        }

        String getQueryParameters() {
            // For DefaultConstants this gives
            // "requestCount=2&request0=BrightestPixelRate&request1=ImageRate".
            StringBuffer req = new StringBuffer("requestCount=");
            req.append(fQueryString.length);
            for (int s = 0; s < fQueryString.length; s++) {
                req.append("&request");
                req.append(s);
                req.append('=');
                req.append(fQueryString[s]);
            }
            return req.toString();
        }

        /**
         * This should be used to run queries, but the
         * submitQuery method exists to be overridden.
         */
        public final Collection<QueryResponse> runQuery(WebEtcQuery origQuery) {
            try {
                // Only this top-level call stores the response. Nested sub-queries pass false.
                return submitQuery(origQuery, true);
            } catch (IllegalStateException e) {
                return QueryResponse.makeInvalidEtcResponse(origQuery, e.getMessage());
            }
        }

        /**
         *
         * This generates the string which tells the web etc the parameters which are actually set.
         */
        Collection<QueryResponse> submitQuery(WebEtcQuery origQuery, boolean storeResponse) {
            // The requested parameters live in a static field of WebEtcQuery, so they must be set
            // right before the query string is built below.
            origQuery.setRequestedParameters(getQueryParameters());

            Document etcDocument = getEtcResponseForQuery(origQuery);
            Element response = etcDocument.getRootElement();

            // If there was an error submitting this request what was the error?
            // If there was no error then return null.
            // Otherwise include some reason for the error.
            String checkFail = checkDocument(response);

            if (checkFail != null) {
                return QueryResponse.makeInvalidEtcResponse(origQuery, checkFail);
            } else {
                return parse(origQuery, response, storeResponse);
            }
        }

        Collection<QueryResponse> parse(
                final WebEtcQuery origQuery,
                final Element response,
                boolean storeParserName) {
            return makeResponse(origQuery, response, fQueryString[0], fQueryString[1], 0D, 0D, storeParserName);
        }

        /**
         * A missing, empty or non-numeric element yields an invalid response instead of an
         * exception. The subtrahends are taken off each rate.
         */
        protected static Collection<QueryResponse> makeResponse(
                final WebEtcQuery origQuery,
                final Element response,
                String localConstant, String globalConstant,
                Double localSubtrahend, Double globalSubtrahend,
                boolean storeParserName) {
            // Get the XML elements containing the count rate values.
            Element localRateXML  =  response.getChild(localConstant);
            Element globalRateXML = response.getChild(globalConstant);

            try {
                return Arrays.asList(makeResponse(
                        elementToDouble(localRateXML)  - localSubtrahend,
                        elementToDouble(globalRateXML) - globalSubtrahend,
                        origQuery, storeParserName));
            } catch (Exception e) {
                return QueryResponse.makeInvalidEtcResponse(origQuery, e.getMessage());
            }
        }

        /**
         * Checks the validity of the response which came from the ETC.
         * Returns null if the response was valid, otherwise a message explaining the fault.
         */
        static String checkDocument(Element response) {
            if (response == null) {
                return "Tried to create an ETC response but didn\'t supply a Document.";
            }

            // The root name is compared without regard to case.
            if (!response.getName().equalsIgnoreCase("Response")) {
                return "Could not find RootElement in response.";
            }

            // Ensure that this is a valid request.
            // If it is, null (no invalid message) is returned.
            if (response.getChild("validRequest").getText().equals("false")) {
                // Examine the message element to see if we actually got a message.
                Element message = response.getChild("message");

                // If so, return it.
                if (message != null && !(message.getText().equals(""))) {
                    return message.getText();

                    // If no message, or if it's empty, return that it was invalid for unknown reasons.
                } else {
                    return "Invalid for unknown reason.";
                }
            }

            return null;
        }

        private static Double elementToDouble(Element e) throws Exception {
            if (e == null) {
                throw new Exception("Response did not include a required element.");
            }

            String eText = e.getText();
            // Throws for null or "" text. Whitespace-only text passes here but fails in
            // parseDouble after trimming.
            if (!isEmptyString(eText)) {
                throw new Exception("Response included empty response:" + e);
            }

            try {
                return Double.parseDouble(eText);
            } catch (NumberFormatException nfe) {
                throw new Exception("Response included count rate that wasn\'t a double: " + eText);
            }
        }

        // Returns true when the string has content, despite the name.
        private static boolean isEmptyString(String str) {
            if ((str != null) && !("".equals(str))) {
                return true;
            } else {
                return false;
            }
        }

        protected static QueryResponse makeResponse(Double localRate, Double globalRate,
                final WebEtcQuery origQuery, boolean storeParserName) {

            // Some form of precision limitation is causing the global rate to occasionally show as
            // -0.000142 (or so).
            // This isn't actually a big deal for anything, but it looks ugly in the GUI so a small negative
            // rate is treated as zero.
            if (globalRate < 0 && globalRate > -0.0001) {
                // Only values strictly between -0.0001 and 0 are zeroed. For example, -0.00005
                // becomes 0 while -0.0002 is kept.
                Logger.print("(zeroed global " + String.format("%1$.2e", globalRate) + ")");
                globalRate = 0D;
            }

            QueryResponse response = QueryResponse.makeValidEtcResponse(origQuery, localRate, globalRate);
            if (storeParserName) {
                // Sub-queries pass false, so their partial results never reach BotTable.
                BotTable.putEtcResponse(origQuery, response);
            }
            return response;
        }

        /**
         * Retrieves the updated field background level for a query.
         * In cases where this is a simple matter, only the Query needs
         * to be given. If an argument must be temporarily changed,
         * however, it would be left in a modified state if left alone
         * and it doesn't jive with query caching etc.
         */
        static Double getUpdatedBackgroundRate(final WebEtcQuery origQuery) throws IllegalStateException {

            // If we've cached a background rate, just use that.
            String cachedBackgroundRate = BotTable.getReferenceParameter("FieldBackgroundLevel", "global");
            // The cache key is "global", so once a rate is stored, every later call reuses it
            // whatever the query.
            if (cachedBackgroundRate != null) {
                return Double.valueOf(cachedBackgroundRate);
            }

            // Otherwise query ETC.
            String origMagnitude = EtcQueryArgument.ETC_MAGNITUDE.getValue();
            // The magnitude is restored right after the query, before the result is checked, so a
            // rejected response does not leave it changed.
            EtcQueryArgument.ETC_MAGNITUDE.setValue("35");
            Collection<QueryResponse> responseColl;
            try {
                responseColl = DEFAULT_PARSER.submitQuery(origQuery, false);
            } finally {
                EtcQueryArgument.ETC_MAGNITUDE.setValue(origMagnitude);
            }

            // If we got a valid response, we'll use it.
            // Otherwise, or if it can't be parsed, we have to quit.
            Double backgroundRate = ensureSingleAndValid(responseColl).getGlobalRate();
            // Stored as a string, which Double.valueOf above reads back.
            BotTable.putReferenceParameter("FieldBackgroundLevel", backgroundRate.toString(), "global");
            // This displays the new background rate. Note that it is not rounded at all for display.
            Logger.print("(Got FieldBackgroundLevel=" + backgroundRate + ")");
            return backgroundRate;
        }

        /**
         * Ensures that the response collection has one and only one valid QueryResponse.
         * If not, throws an exception (as we can't presently bear any others).
         */
        static QueryResponse ensureSingleAndValid(Collection<QueryResponse> responseColl) {
            // A two-response result such as COS/FUV's is rejected here as well as an empty one.
            if (responseColl == null || responseColl.size() != 1) {
                throw new IllegalStateException("Recieved "+responseColl+" on background query.");
            }

            QueryResponse singleResp = responseColl.iterator().next();
            if (singleResp.isValid()) {
                return singleResp;
            } else {
                throw new IllegalStateException("Recieved invalid response. Message: "+
                        singleResp.getValidityMessage()+".");
            }
        }
    }

/******************* END OF INTERFACE WIDE STATIC CLASSES ************************/





    private static Document getEtcResponseForQuery(WebEtcQuery query) {
        // Submit the ETC query.
        String queryString = query.getQueryString();
        // Never throws. A failure comes back as FAILED_REQUEST with the reason in
        // REQUEST_FAILURE_REASON.
        String response = serverSubmit(queryString);

        // Logged before any check, so failed exchanges are recorded too.
        Logger.logQueryAndResponse(query, response);

        // Check the response for errors.
        if (response == FAILED_REQUEST) {
            // Read and then cleared so a later failure cannot report a stale reason.
            String failureReason = REQUEST_FAILURE_REASON;
            REQUEST_FAILURE_REASON = null;
            throw new IllegalStateException(failureReason);
        }

        // Check if the response is digestable by an XML parser.
        Document result = null;

        if ((response == null) || ("".equals(response))) {
            throw new IllegalStateException("submitCurrentEtcRequest failed. Empty response.");
        } else {
            // getBytes and the reader in readResponse both use the platform default charset, so
            // the text round-trips.
            ByteArrayInputStream bb = new ByteArrayInputStream(response.getBytes());

            try {
                result = BrightObjectUtilities.loadJdomFromXml(bb);
            } catch (Exception e) {
                throw new IllegalStateException("submitCurrentEtcRequest failed: [Response: " + response +
                        "] Error: " + e.getMessage());
            }
        }

        return result;
    }

    private static String serverSubmit(String requestData) {
        try {
            URL url = new URL(WEB_ETC_URL);

            // The HttpURLConnection is required in order to change fields like the server request type.
            URLConnection urlConn = url.openConnection();
            HttpURLConnection httpConn = (HttpURLConnection) urlConn;
            // Writing a body through getOutputStream makes HttpURLConnection send a POST.
            httpConn.setDoOutput(true);
            httpConn.setDoInput(true);
            httpConn.setUseCaches(false);
            httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            PrintWriter pw = new PrintWriter(new OutputStreamWriter(httpConn.getOutputStream()),
                    true);
            pw.print(requestData);
            // Closing flushes the body, which must be sent before getInputStream reads the reply.
            pw.close();

            return readResponse(httpConn.getInputStream());
        } catch (Exception e) {
            REQUEST_FAILURE_REASON = "serverSubmit failed: " + requestData + " " + e.getMessage();
            return FAILED_REQUEST;
        }
    }

    private static String readResponse(InputStream iStream) {
        if (iStream == null) {
            return FAILED_REQUEST;
        }

        StringBuffer buf = new StringBuffer();
        String line = null;

        try {
            BufferedReader inputIn = new BufferedReader(new InputStreamReader(iStream));
            while ((line = inputIn.readLine()) != null) {
                // A "**EOF**" line ends the read and anything after it is dropped. Lines "a",
                // "**EOF**", "b" give "a\n\n".
                if (line.equalsIgnoreCase("**EOF**")) {
                    buf.append("\n");
                    break;
                }

                buf.append(line + "\n");
            }

            inputIn.close();
        } catch (Exception e) {
            REQUEST_FAILURE_REASON = "readResponse failed: " + e.getMessage();
            return FAILED_REQUEST;
        }

        return buf.toString();
    }
}
