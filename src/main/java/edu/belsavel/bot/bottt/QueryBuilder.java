/*
 * Builds the bright-object table for one instrument. It walks every combination of supported legal
 * values of the OCM attributes and, at each complete combination, submits ETC queries for each
 * supporting catalog and stellar type, storing valid responses through BotTableManager. buildTable
 * sets up logging and a constraint context, then propertyRecur fills the shared static MY_QUERY
 * one attribute per depth and calls queryOnSpectralTypes at the bottom, which uses selectParsers
 * to choose how each query is sent and read. MY_QUERY, OCM_QUERY and the response collections are
 * static and changed in place, so concurrent builds would overwrite each other's state, and each
 * attribute must be cleared after its subtree returns.
 */
package edu.belsavel.bot.bottt;

import static edu.belsavel.bot.bottt.WebEtcQuery.DEFAULT_PARSER;
import static edu.belsavel.bot.bottt.WebEtcQuery.DefaultConstants;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import edu.belsavel.bot.bottt.EtcCatalog.EtcMagnitude;
import edu.belsavel.bot.bottt.WebEtcQuery.QueryParametersParser;
import edu.belsavel.ocm.Availability;
import edu.belsavel.ocm.Instrument;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.jdom2.Element;

/**
 * THIS IS THE CONSTRUCTOR FOR THE ENTIRE TABLE. THIS CLASS KNOWS: <br>
 * <ul>
 * <li>WHICH OCM ATTRIBUTES TO QUERY ON</li>
 * <li>WEIRD, NON-OCM ATTRIBUTES</li>
 * <li>HOW TO RECUR THROUGH THE OCM ATTRIBUTES</li>
 * <li>NON-OCM RESTRICTIONS ON QUERIES</li>
 * </ul>
 *
 *                           ==== METHODOLOGY ====
 * buildTable() calls propertyRecur, which recursively loops over each OCM
 * attribute and makes queries for each of their legal values. Each OCM
 * attribute WILL have a value set when calls to queryOnSpectralTypes() are
 * executed.
 *
 * After all OCM attributes are set, queryOnSpectralTypes will be called, which
 * will loop over each EtcMagnitude and build a query based on the OCM
 * attributes' current state, and then call selectParsers to process any
 * pecularities.
 */
public class QueryBuilder {

    private QueryBuilder() { // keeps us from making any instances of this class
    }

    /**
     * Builds the tables for all entries of sInstruments in array order with logging on, then
     * prints the collection Logger reports as failed responses.
     */
    public static void main(String[] args) {
        
        for(String inst : sInstruments) {
            buildTable(inst, true);
        }
        
        Logger.printCollection(Logger.getFailedResponses());
    }
    
    /**
     * Same as the three-argument form with writeToServer set to true, so the table is still
     * written only when DO_QUERY is also true.
     */
    public static void buildTable(final String aInstrument, final boolean aLoggingEnabled) {
        buildTable(aInstrument, aLoggingEnabled, true);
    }
    
    public static void buildTable(final String aInstrument, final boolean aLoggingEnabled, boolean writeToServer) {

        // The match uses String.equals through List.contains, so "acs" is rejected while "ACS" is
        // accepted.
        if(!Arrays.asList(sInstruments).contains(aInstrument)) {
            throw new IllegalArgumentException(aInstrument + " is not a supported instrument. The following instruments are supported: "
                                               + Arrays.deepToString(sInstruments));
        }
        
        // Each instrument gets its own log stream; the stream is set back to null when the build
        // ends.
        if (aLoggingEnabled) {
            Logger.setLogStream(aInstrument);
        } else {
            Logger.setLogStream(null);
        }

        logTableHeader();
        Logger.println("<<<<" + aInstrument + " Table Construction Started.>>>>");
        
        Logger.println(aInstrument, 0);
        final HashMap<String, String> instrument = new HashMap<>();
        instrument.put(INSTRUMENT_ATTRIBUTE, aInstrument);
        // The context starts with SUPPORTED availability and a self map holding only the
        // instrument, so the first attribute's legal values are inferred from the instrument
        // alone; propertyRecur adds to this same map and sets it on the context again as each
        // value is chosen.
        final HstExposureConstraintContext context = new HstExposureConstraintContext(HstConstraintManager.getInstance());
        context.setAvailability(Availability.SUPPORTED);
        context.setSelf(instrument);
        propertyRecur(0, instrument, context); // Real Recursion happens here!
        instrument.put(INSTRUMENT_ATTRIBUTE, null);
        
        
        Logger.println("<<<<Table Construction Complete.>>>>");
        // With no failures the line ends in "None"; otherwise it ends empty and one line per
        // failed response follows.
        Logger.println("Failed Queries: " + (fBadRequests.isEmpty() ? "None" : ""));
        
        for (final QueryResponse response : fBadRequests) {
            Logger.println(response);
        }

        // fBadRequests is static, so clearing it here keeps one instrument's failures out of the
        // next build's report.
        fBadRequests.clear();
        
        if (DO_QUERY && writeToServer) {
            BotTableManager.writeTable(aInstrument);
        }

        Logger.setLogStream(null);
        
    }

    /**
     * The header maps log indentation to attributes: depth 0 is the instrument, depth i+1 is OCM
     * attribute i, and depth size+1 is the spectral types, matching the aDepth + 1 indentation
     * propertyRecur uses.
     */
    private static void logTableHeader() {

        Logger.println("Execution Date: " + new Date(System.currentTimeMillis()) + ".");
        Logger.println(); // newline

        Logger.println("The depth of a statement correlates to the following OCM attribute: ");
        Logger.println("Instrument");
        for (int i = 0; i < OCM_QUERY.size(); i++) {
            Logger.println(OCM_QUERY.get(i).getOcmName(), i + 1);
        }
        Logger.println("Spectral Type (one dot for each type.)", OCM_QUERY.size() + 1);
        Logger.println(); // newline

    }

    /** recursive method for adding exposures */
    private static void propertyRecur(final int aDepth,
                                      final HashMap<String, String> aMapToBeCurrent,
                                      final HstExposureConstraintContext aContext) {
        if (false) {
            Logger.println("Shortcut recursion.", aDepth + 1);
            return; // can be turned off to save time for debugging and testing.
        }

        // Base case: no more attributes
        if (aDepth == OCM_QUERY.size()) {
            // At the leaf every attribute has its value in MY_QUERY; e.g. with three OCM
            // attributes this is reached at aDepth 3. A query already in the table is skipped;
            // otherwise each catalog that supports it is set on MY_QUERY and its stellar types are
            // queried.
            if (BotTableManager.containsQuery(MY_QUERY)) {
                Logger.println("Query already in table.", aDepth + 1);
            } else {
                Logger.print("Spectral Types", aDepth + 1);
                for (final EtcCatalog catalog : EtcCatalog.values()) {
                    if (catalog.supportsQuery(MY_QUERY)) {
                        MY_QUERY.ETC_CATALOG = catalog;
                        queryOnSpectralTypes(catalog);
                    }
                }
                // Ends the line that the "Spectral Types" print and the per-type strings were
                // written onto.
                Logger.println(); // newline if it's needed
            }
            return;
        }

        // Recursive case: > 1 attributes left
        final OcmAttribute current = OCM_QUERY.get(aDepth);
        
        final List<String> lvs;
        // Legal values are inferred from the values chosen at shallower depths and copied into a
        // mutable list so they can be sorted.
        lvs = Lists.newArrayList(aContext.getInferenceResults(current.getOcmName()).getLegalValues());
        final String config;
        // The ordering can depend on the ETC config; while CONFIG is still unset, the empty string
        // is passed instead.
        if(OCM_QUERY.CONFIG.getEtcName().isSet()) {
            config = OCM_QUERY.CONFIG.getEtcName().getValue();
        } else {
            config = "";
        }
        Collections.sort(lvs, current.getLegalValueOrdering(config));

        // An attribute with no legal values is skipped and recursion moves on without setting it,
        // except for Aperture, where an empty list ends this branch with no query.
        if (lvs == null || lvs.isEmpty()) {
            Logger.print("No Legal Values for " + current.getOcmName(), aDepth + 1);
            if (current.getOcmName().equals("Aperture")) {
                Logger.println(" so no query preformed");
            } else {
                Logger.println(); // newline
                propertyRecur(aDepth + 1, aMapToBeCurrent, aContext);
            }
            return;
        }

        // For each supported value the map, the context and MY_QUERY are all updated before
        // recursing, and the attribute and map entry are removed afterwards, so sibling values and
        // the callers' loops see the state they had before. Unsupported values are only logged.
        for (final String lv : lvs) {
            if (current.isBotSupportedValue(lv)) {
                Logger.println(lv, aDepth + 1);

                aMapToBeCurrent.put(current.getOcmName(), lv);
                aContext.setSelf(aMapToBeCurrent);
                current.setAttribute(lv);

                propertyRecur(aDepth + 1, aMapToBeCurrent, aContext);
                current.clearAttribute();
                aMapToBeCurrent.remove(current.getOcmName());
            } else {
                Logger.println("Not querying with \"" + current + "=" + lv + "\"", aDepth + 1);
            }
        }
    }

    /**
     * For each stellar type of the catalog, sets it on MY_QUERY and submits a new WebEtcQuery
     * built from MY_QUERY once per selected parser. Each response goes to fValidRequests or
     * fBadRequests, and valid ones are also put into the table. The stellar type is reset to null
     * at the end so it is not left set for the next leaf.
     */
    private static void queryOnSpectralTypes(EtcCatalog aCatalog) {

        int shortcutCounter = 0; // increment/check to turn it off

        for (final EtcMagnitude type : aCatalog.getStellarTypes()) {

            if (shortcutCounter != 0) {
                Logger.println("[Shortcut recursion]");
                return; // can be turned off to save time for debugging and testing.
            }

            Logger.print(type.getLoggerString());
            MY_QUERY.ETC_STELLAR_TYPE = type;
            // COS/FUV gets two parsers, so each stellar type there costs two ETC submissions, one
            // per detector segment.
            for (final QueryParametersParser parser : selectParsers(MY_QUERY)) {
                final QueryResponse response = new WebEtcQuery(MY_QUERY).submit(parser);

                final Collection<QueryResponse> destination = response.isValid() ? fValidRequests : fBadRequests;
                destination.add(response);

                if (response.isValid()) {
                    BotTableManager.putEtcResponse(response);
                }
            }
        }
        MY_QUERY.ETC_STELLAR_TYPE = null;
    }

    /**
     * The first matching branch wins, so order matters: a STIS MAMA config with spectral element
     * MIRROR and an aperture ending in E1 gets only the aperture corrector, never
     * MAMA_IMAGING_PARSER.
     */
    private static Collection<QueryParametersParser> selectParsers(final WebEtcQuery aQuery) {
        final List<QueryParametersParser> parsers = new ArrayList<>(2);
        // A STIS aperture ending in D1, E1 or E2 is sent with those two characters removed, e.g.
        // "ABCE1" is submitted as "ABC" and restored before tabling.
        if (aQuery.ETC_CONFIG.getValue().startsWith("STIS") && (aQuery.ETC_APERTURE.getValue().endsWith("D1")
                        || aQuery.ETC_APERTURE.getValue().endsWith("E1")
                        || aQuery.ETC_APERTURE.getValue().endsWith("E2"))) {
            parsers.add(STIS_SYNTHETIC_APERTURE_CORRECTOR);
        } else if (aQuery.ETC_CONFIG.getValue().equals("COS/FUV")) {
            parsers.add(COS_FUV_A_PARSER);
            parsers.add(COS_FUV_B_PARSER);
        } else if (aQuery.ETC_SPEC_ELEM.getValue().startsWith("MIRROR") && aQuery.ETC_CONFIG.getValue().startsWith("COS")) {
            parsers.add(MAMA_IMAGING_PARSER);
        } else if (aQuery.ETC_CONFIG.getValue().equals("COS/NUV")) {
            parsers.add(COS_NUV_PARSER);
        } else if (aQuery.ETC_CONFIG.getValue().startsWith("ACS/SBC")) {
            parsers.add(MAMA_IMAGING_PARSER);
        } else if (aQuery.ETC_CONFIG.getValue().startsWith("STIS") && aQuery.ETC_CONFIG.getValue().contains("MAMA")
                        && aQuery.ETC_SPEC_ELEM.getValue().equals("MIRROR")) {
            parsers.add(MAMA_IMAGING_PARSER);
        } else if (aQuery.ETC_CONFIG.getValue().equals("WFC3/UVIS")) {
            parsers.add(WFC3_UVIS_PARSER);
        } else if (aQuery.ETC_CONFIG.getValue().equals("WFC3/IR")) {
            parsers.add(WFC3_IR_PARSER);
        } else {
            parsers.add(DEFAULT_PARSER);
        }

        return parsers;
    }

    /**
     * Returns the stored field background level for the query, or queries the ETC with a faint source to obtain it
     * and stores the result.
     */
    static Double getUpdatedBackgroundRate(final WebEtcQuery aQuery) throws IllegalStateException {
        // A level stored under FieldBackgroundLevel with scope "global" for this query is returned
        // without calling the ETC.
        final String storedLevel = BotTableManager.getReferenceParameter("FieldBackgroundLevel", "global", aQuery);
        if (storedLevel != null) {
            return Double.valueOf(storedLevel);
        }

        // The magnitude is set to "35", the faint source, for a single default submission and then
        // put back, so the caller's query keeps its own magnitude.
        final String originalMagnitude = aQuery.ETC_MAGNITUDE.getValue();
        aQuery.ETC_MAGNITUDE.setValue("35");
        final QueryResponse response = aQuery.submit(DEFAULT_PARSER);
        aQuery.ETC_MAGNITUDE.setValue(originalMagnitude);

        // The faint source's global rate is taken as the background and stored for later calls; a
        // null or invalid response throws IllegalStateException, which MAMA_IMAGING_PARSER turns
        // into an invalid response.
        final Double globalRate = ensureSingleAndValid(response).getGlobalRate();
        BotTableManager.putReferenceParameter("FieldBackgroundLevel", globalRate.toString(), "global", aQuery);
        Logger.print("(Got FieldBackgroundLevel=" + globalRate + ")");
        return globalRate;
    }

    /**
     * Returns its argument unchanged when it is non-null and valid; otherwise throws
     * IllegalStateException carrying the validity message. The parsers below catch it and report
     * an invalid response instead.
     */
    static QueryResponse ensureSingleAndValid(final QueryResponse aResponse) {
        if (aResponse == null) {
            throw new IllegalStateException("Recieved " + aResponse + " on background query.");
        }
        if (!aResponse.isValid()) {
            throw new IllegalStateException("Recieved invalid response. Message: " + aResponse.getValidityMessage() + ".");
        }
        return aResponse;
    }

    /**
     * MY_QUERY is the single query that the recursion fills in; OCM_QUERY is constructed over it
     * and supplies the attributes propertyRecur walks by index, from 0 up to size() - 1.
     */
    private static final WebEtcQuery MY_QUERY = new WebEtcQuery();
    private static final OcmQuery OCM_QUERY = new OcmQuery(MY_QUERY);
    private static final String INSTRUMENT_ATTRIBUTE = Instrument.getAttributeName();
    /**
     * Also sets the order in which main builds the tables.
     */
    private static final String[] sInstruments = { "ACS", "COS", "WFC3", "STIS" };
    /**
     * When false, WebEtcInterface answers with a fixed dummy response and buildTable does not
     * write the table.
     */
    static boolean DO_QUERY = true;

    private static final Collection<QueryResponse> fValidRequests = new Vector<QueryResponse>();

    private static final Collection<QueryResponse> fBadRequests = new Vector<QueryResponse>();

    /**
     * Constant names handed to the parser for FUV segment A; the B list below differs only in the
     * segment letter.
     */
    private static final String[] COS_FUV_A_PARSER_CONSTANTS = new String[] { "SegmentedBrightPixel.A.value", "SegmentedCountRate.A" };

    private static final String[] COS_FUV_B_PARSER_CONSTANTS = new String[] { "SegmentedBrightPixel.B.value", "SegmentedCountRate.B" };

    /**
     * One shared instance holds the original aperture between the two hooks, so they must
     * alternate: a second submit before tabling throws, and so does tabling without a prior
     * submit.
     */
    private static QueryParametersParser STIS_SYNTHETIC_APERTURE_CORRECTOR = new QueryParametersParser(DefaultConstants) {
        String fStartValue = null;

        @Override
        public void modifyQueryBeforeSubmit(final WebEtcQuery aQuery) {
            if (fStartValue != null) {
                throw new IllegalStateException("Waiting to restore a query, can't start modifying another.");
            }
            fStartValue = aQuery.ETC_APERTURE.getValue();
            aQuery.ETC_APERTURE.setValue(fStartValue.substring(0, fStartValue.length() - 2));
        }

        @Override
        public void modifyQueryBeforeTabling(final WebEtcQuery aQuery) {
            if (fStartValue == null) {
                throw new IllegalStateException("Can't restore query, needed to modify it first.");
            }
            aQuery.ETC_APERTURE.setValue(fStartValue);
            fStartValue = null;
        }
    };

    /**
     * Each COS parser sets the config to its label before tabling, so the two FUV segments are
     * stored as "COS/FUV[A]" and "COS/FUV[B]" instead of "COS/FUV".
     */
    private static QueryParametersParser COS_FUV_B_PARSER = new CosParser("COS/FUV[B]", COS_FUV_B_PARSER_CONSTANTS);
    private static QueryParametersParser COS_FUV_A_PARSER = new CosParser("COS/FUV[A]", COS_FUV_A_PARSER_CONSTANTS);
    private static QueryParametersParser COS_NUV_PARSER = new CosParser("COS/NUV", DefaultConstants);

    // Parser for ACS imaging, STIS imaging and COS mirror.
    private static QueryParametersParser MAMA_IMAGING_PARSER = new QueryParametersParser(DefaultConstants) {
        @Override
        public QueryResponse parseResponse(final Element aResponse, final WebEtcQuery aQueryThatCausedTheResponse) {
            try {
                // The response is built from the first two parser parameters, with 0.0 and the
                // field background level also passed in; failing to get the background gives an
                // invalid response instead of an exception.
                final Double fieldBackgroundLevel = getUpdatedBackgroundRate(aQueryThatCausedTheResponse);
                return makeResponse(aQueryThatCausedTheResponse, aResponse, getParameters()[0], getParameters()[1], 0.0, fieldBackgroundLevel);
            } catch (final IllegalStateException anException) {
                return QueryResponse.makeInvalidEtcResponse(aQueryThatCausedTheResponse, anException.getMessage());
            }
        }
    };

    // Take the max rate of both parsers.
    private static QueryParametersParser WFC3_UVIS_PARSER = new QueryParametersParser(DefaultConstants) {

        // Submits the same query with aperture UVIS2 and resets it to "UVIS" before tabling, in
        // the same way the outer parser does with UVIS1.
        private QueryParametersParser UVIS2_PARSER = new QueryParametersParser(DefaultConstants) {
            @Override
            public void modifyQueryBeforeSubmit(final WebEtcQuery aQuery) {
                aQuery.ETC_APERTURE.setValue("UVIS2");
            }

            @Override
            public void modifyQueryBeforeTabling(final WebEtcQuery aQuery) {
                aQuery.ETC_APERTURE.setValue("UVIS");
            }
        };

        @Override
        public void modifyQueryBeforeSubmit(final WebEtcQuery aQuery) {
            // The first of the two submissions uses UVIS1; the UVIS2 one is started from
            // parseResponse.
            aQuery.ETC_APERTURE.setValue("UVIS1");
        }

        @Override
        public void modifyQueryBeforeTabling(final WebEtcQuery aQuery) {
            aQuery.ETC_APERTURE.setValue("UVIS");
        }

        @Override
        public QueryResponse parseResponse(final Element aResponse, WebEtcQuery aQueryThatCausedTheResponse) {

            try {
                // The local rate is the larger of the UVIS1 result from the default parsing and a
                // second submission with UVIS2, e.g. 120 and 95 give 120; the global rate is
                // passed as 0.0, and failure of either submission yields an invalid response.
                return makeResponse(Math.max(ensureSingleAndValid(super.parseResponse(aResponse, aQueryThatCausedTheResponse))
                                                .getLocalRate(),
                                                ensureSingleAndValid(aQueryThatCausedTheResponse.submit(UVIS2_PARSER))
                                                                .getLocalRate()),
                                0.0, aQueryThatCausedTheResponse);
            } catch (final IllegalStateException anException) {
                return QueryResponse.makeInvalidEtcResponse(aQueryThatCausedTheResponse, anException.getMessage());
            }
        }
    };

    // Keeps only the local rate of the default parsing; the global rate is reported as zero.
    private static QueryParametersParser WFC3_IR_PARSER = new QueryParametersParser(DefaultConstants) {
        @Override
        public QueryResponse parseResponse(final Element aResponse, WebEtcQuery aQueryThatCausedTheResponse) {
            try {
                // An invalid default parse throws inside ensureSingleAndValid and is returned as
                // an invalid response.
                return makeResponse(ensureSingleAndValid(super.parseResponse(aResponse, aQueryThatCausedTheResponse))
                                                                .getLocalRate(),
                                                0.0, aQueryThatCausedTheResponse);
            } catch (final IllegalStateException anException) {
                return QueryResponse.makeInvalidEtcResponse(aQueryThatCausedTheResponse, anException.getMessage());
            }
        }
    };

    /** Maps COS central wavelengths to the observed wavelength used for the query and restores the config. */
    private static class CosParser extends QueryParametersParser {
        /**
         * Central wavelengths with no entry are passed through unchanged by getObsWave.
         */
        private ImmutableMap<String, String> fCenWaveToObsWaveMap = new ImmutableMap.Builder<String, String>()
                        .put("1055", "1056").put("1105", "1120").put("1280", "1281").put("1300", "1301")
                        .put("1600", "1601").put("1222", "1223").build();
        private final String fConfig;

        public CosParser(final String aConfig, final String[] aConstants) {
            super(aConstants);
            fConfig = aConfig;
        }

        @Override
        protected String getObsWave(final WebEtcQuery aQuery, final String aCenWave) {
            // A hit returns the mapped value, e.g. "1105" gives "1120"; a miss such as "1291"
            // returns "1291" itself.
            final String obsWave = fCenWaveToObsWaveMap.get(aCenWave);
            if (obsWave == null) {
                return aCenWave;
            }
            return obsWave;
        }

        @Override
        public void modifyQueryBeforeTabling(final WebEtcQuery aQuery) {
            // Puts the parser's label into the config so the tabled query carries it rather than
            // the submitted config.
            aQuery.ETC_CONFIG.setValue(fConfig);
        }
    }
}
