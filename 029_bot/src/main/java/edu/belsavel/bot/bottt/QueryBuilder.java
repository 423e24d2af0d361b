/*
 * Builds ETC lookup tables by walking every supported combination of instrument settings. For each
 * instrument, main opens a log and seeds a constraint context, then propertyRecur descends
 * depth-first through the attribute list. At each level it asks the context for legal values,
 * filters them with isBotSupportedValue, and pushes each value into the shared source map, the
 * context and the ETC arguments. At the leaf it runs the ETC query once per stellar type and sorts
 * the responses into valid and failed collections. Failures are logged per instrument, and the
 * tables are written at the end when DO_QUERY is set.
 */
package edu.belsavel.bot.bottt;

import edu.belsavel.ocm.Availability;
import edu.belsavel.ocm.Instrument;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.ocm.hst.HstExposureConstraintContext;

import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class QueryBuilder {

    /* static objects/constants */
    private static final WebEtcQuery MY_QUERY = EtcQueryArgument.getWebEtcQuery();
    private static final String INSTRUMENT_ATTRIBUTE = Instrument.getAttributeName();

    /**
     * The order is the recursion depth, and it matters: later filters read values set by earlier
     * attributes, so APERTURE must come after CONFIG, SCIENCE_MODE and SPECTRAL_ELEMENT.
     */
    private static List<OcmAttribute> sAttribs_for_OCM_query = new Vector<>();
    static { // OCM attributes walked by the recursion, in order of depth.
        sAttribs_for_OCM_query.add(OcmAttribute.CONFIG);
        sAttribs_for_OCM_query.add(OcmAttribute.MODE);
        sAttribs_for_OCM_query.add(OcmAttribute.SCIENCE_MODE);
        sAttribs_for_OCM_query.add(OcmAttribute.SPECTRAL_ELEMENT);
        sAttribs_for_OCM_query.add(OcmAttribute.WAVELENGTH);
        sAttribs_for_OCM_query.add(OcmAttribute.CORONOGRAPHY);
        sAttribs_for_OCM_query.add(OcmAttribute.APERTURE);
    }

    private static final String[] sInstruments = new String[] { "WFC3" };
    private static final String[] sLegalStellarTypes = new String[] { "O5V", "B1V", "B5V", "A1V", "A5V", "F0V", "F5V", "G2V", "G5V",
            "K0V", "K4V", "M2V" };

    private static boolean DO_QUERY = true; // when false, a reference parameter is stored instead of querying the ETC

    /**
     * Valid responses build up across all instruments. Bad responses are cleared after each
     * instrument is logged.
     */
    private static final Collection<QueryResponse> fValidRequests = new Vector<>();
    private static final Collection<QueryResponse> fBadRequests = new Vector<>();

    private QueryBuilder() {
        // Do not instantiate this utility class.
    }

    public static void main(String[] args) {

        // collects the failed queries of all instruments
        Vector<QueryResponse> allBadRequests = new Vector<>();

        HstConstraintManager vstMgr = HstConstraintManager.getInstance();
        HstExposureConstraintContext self = new HstExposureConstraintContext(vstMgr);
        self.setAvailability(Availability.SUPPORTED);
        HashMap<String, String> sourceMap = new HashMap<>();
        for (String instrument : sInstruments) {
            Logger.setLogStream(instrument);

            Logger.println("Execution Date: " + new Date(System.currentTimeMillis()) + ".");
            Logger.println();
            Logger.println("The depth of a statement correlates to the following OCM attribute: ");
            Logger.println("Instrument");
            // Prints the legend: attribute i is logged at depth i+1, so CONFIG is at depth 1,
            // APERTURE at depth 7 and the spectral-type dots at depth 8.
            for (int i = 0; i < sAttribs_for_OCM_query.size(); i++) {
                Logger.println(sAttribs_for_OCM_query.get(i).getOcmName(), i + 1);
            }
            Logger.println("Spectral Type (one dot for each type.)", sAttribs_for_OCM_query.size() + 1);
            Logger.println();
            Logger.println("<<<<Table Construction Started.>>>>");
            Logger.println(instrument, 0);

            // sourceMap holds the current path of chosen attribute values, and setSelf hands it to
            // the context so legal values are inferred from it.
            sourceMap.put(INSTRUMENT_ATTRIBUTE, instrument);

            self.setSelf(sourceMap);
            propertyRecur(0, sourceMap, self);
            // The instrument key is set to null, not removed, before the next instrument replaces
            // it.
            sourceMap.put(INSTRUMENT_ATTRIBUTE, null);
            Logger.println("<<<<Table Construction Complete.>>>>");
            Logger.println("Failed Queries: " + (fBadRequests.isEmpty() ? "None" : ""));
            for (QueryResponse resp : fBadRequests) {
                Logger.println(resp);
            }
            // Failures are copied before clearing, so the next instrument's log lists only its own
            // failures.
            allBadRequests.addAll(fBadRequests);
            fBadRequests.clear();
            Logger.setLogStream(null);
        }
        if (DO_QUERY) {
            BotTable.writeAllTables();
        }

    }

    /**
     * depth indexes sAttribs_for_OCM_query. Reaching its size means every attribute has a value
     * and a query can be made.
     */
    private static void propertyRecur(int depth, HashMap<String, String> sourceMap, HstExposureConstraintContext context) {
        boolean shortcut_recur = false;
        if (shortcut_recur) {
            Logger.println("Shortcut recursion.", depth + 1);
            return;
        }
        if (depth == sAttribs_for_OCM_query.size()) { // Base case, depth is used as a counter

            // Combinations whose query is already in the table are skipped, so repeated paths cost
            // no ETC calls.
            if (BotTable.containsQuery(MY_QUERY)) { // check if you hit a noop.
                Logger.println("Query already in table.", depth + 1);

            } else if (DO_QUERY) { // we want the table and not a reference test

                Logger.print("Spectral Types", depth + 1);
                // Twelve stellar types mean up to twelve ETC calls per leaf, and each call may
                // return several responses.
                for (String testedSpecType : sLegalStellarTypes) {
                    if (shortcut_recur) {
                        Logger.println("[Shortcut recursion]");
                        return;
                    }
                    Logger.print('.');
                    EtcQueryArgument.ETC_STELLAR_TYPE.setValue(testedSpecType);
                    Collection<QueryResponse> responses = WebEtcInterface.runEtcQuery(MY_QUERY);
                    for (final QueryResponse response : responses) {
                        if (response.isValid()) {
                            fValidRequests.add(response);
                        } else {
                            fBadRequests.add(response);
                        }
                    }
                    // The stellar type is cleared so that it does not carry into the next leaf's
                    // table check.
                    EtcQueryArgument.ETC_STELLAR_TYPE.clearValue();
                }
                Logger.println();
            } else { // reference test: store a fixed parameter instead of querying

                BotTable.putReferenceParameter("Test_Name", "Test_Value", "local");
                return;
            }

        } else {

            OcmAttribute attrbiute = sAttribs_for_OCM_query.get(depth);

            // Legal values depend on the choices already placed in the context by shallower
            // levels.
            Collection<String> legalValues = (Collection<String>) context.getInferenceResults(attrbiute.getOcmName()).getLegalValues();
            // With no legal values, the attribute is skipped and the walk goes deeper. An empty
            // Aperture ends the branch, because a query needs an aperture.
            if (legalValues == null || legalValues.isEmpty()) {
                Logger.print("No Legal Values for " + attrbiute.getOcmName(), depth + 1);
                if (attrbiute.getOcmName().equals("Aperture")) { // without an aperture no query can be made
                    Logger.println(" so no query preformed");
                } else {
                    Logger.println();
                    propertyRecur(depth + 1, sourceMap, context);
                }
                return;
            }

            // For the PRISM element, "52X0.1" is added by hand. Once the context already supplies
            // it, this throws so the addition is noticed.
            if (attrbiute.getOcmName().equals("Aperture") && EtcQueryArgument.ETC_SPEC_ELEM.getValue().equals("PRISM")) {
                Logger.print("!!!Synthetically adding Apertures (52X0.1)!!!");
                if (legalValues.contains("52X0.1")) {
                    throw new IllegalStateException("Synthetic addition no longer needed.");
                }
                legalValues.add("52X0.1");
            }

            // Each accepted value is set, the recursion descends, and the value is then undone in
            // reverse order, so each sibling starts from the same argument and map state.
            for (String value : legalValues) {
                if (attrbiute.isBotSupportedValue(value)) {
                    Logger.println(value, depth + 1);
                    sourceMap.put(attrbiute.getOcmName(), value);
                    context.setSelf(sourceMap);
                    attrbiute.setAttribute(value);
                    propertyRecur(depth + 1, sourceMap, context);
                    attrbiute.clearAttribute();
                    sourceMap.remove(attrbiute.getOcmName());
                } else {
                    Logger.println("Not querying with \"" + attrbiute + "=" + value + "\"", depth + 1);
                }
            }
        }

    }






}
