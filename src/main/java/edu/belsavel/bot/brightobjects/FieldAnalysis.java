package edu.belsavel.bot.brightobjects;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.Vector;

/**
 * This class contains the summary results of the determination of objects
 * within the aperture of a specific exposure.
 */
public class FieldAnalysis {

    private ExposureDescription fExposureDescription = null;

    /**
     * Keyed by each analysis's toString(). Insertion order is kept, and that order sets the row
     * order in the text record.
     */
    private Map<String, ObjectAnalysis> fObjectAnalysisMap = new LinkedHashMap<>();
    /**
     * The check and parameter maps get the same keys in the same order. For each response type,
     * the two lists are index-aligned: check j belongs to parameter j.
     */
    final Map<String, List<SeverityLevel>> fSeverityLevelsCheckMap = new LinkedHashMap<>(); // hold the SeverityLevel objects for each Check
    final Map<String, List<SeverityLevelParameters>> fSeverityLevelsParameterMap = new LinkedHashMap<>(); // hold the SeverityLevelParameters for each Check

    private int fNumberOfScienceConcernStars = 0;
    private int fNumberOfHealthConcernStars = 0;
    private int fNumberOfUnknownStatusStars = 0;
    private int fNumberOfSafeStars = 0;

    private HashMap fProperties = new HashMap();

    private FieldResponse fFieldResponse = null;
    private String fReason = "";

    /**
     * Construct a FieldAnalysis object
     * @param exposureDescription ExposureDescription
     * @param severityLevelsParameters A SeverityLevelParameters array, grouped by response type
     * @param severityLevelsChecks A SeverityLevel array, one per entry of severityLevelsParameters
     * @param aFieldResponse FieldResponse
     */
    public FieldAnalysis(ExposureDescription exposureDescription, SeverityLevelParameters[] severityLevelsParameters,
                         SeverityLevel[] severityLevelsChecks, FieldResponse aFieldResponse) {

        // The exposure description and field response are set only here. The reason-only
        // constructor leaves them null, so getFieldResponse and toTextRecord need this
        // constructor.
        fExposureDescription = exposureDescription;

        // Groups by response type in first-seen order, keeping each pairing. Example: types [A, B,
        // A] give A -> [p0, p2] and B -> [p1], with checks at the same indices.
        // severityLevelsChecks must be at least as long as severityLevelsParameters.
        for (int i = 0; i < severityLevelsParameters.length; i++) {
            String aResponseType = severityLevelsParameters[i].getResponseType();
            if (!fSeverityLevelsParameterMap.containsKey(aResponseType))
                fSeverityLevelsParameterMap.put(aResponseType, new Vector<>());
            (fSeverityLevelsParameterMap.get(aResponseType)).add(severityLevelsParameters[i]);
            if (!fSeverityLevelsCheckMap.containsKey(aResponseType))
                fSeverityLevelsCheckMap.put(aResponseType, new Vector<>());
            (fSeverityLevelsCheckMap.get(aResponseType)).add(severityLevelsChecks[i]);
        }
        fFieldResponse = aFieldResponse;
    }

    public void setSeverityLevel(SeverityLevelParameters parameters, SeverityLevel levels, String responseType) {
        // responseType must already be a key from the constructor, otherwise get() returns null
        // and clear() throws. The type's lists are replaced by one parameter and its matching
        // check, so the pairing stays aligned.
        List aListSeverityLevels = fSeverityLevelsParameterMap.get(responseType);
        aListSeverityLevels.clear();
        aListSeverityLevels.add(parameters);
        List aListSeverityLevelsChecks = fSeverityLevelsCheckMap.get(responseType);
        aListSeverityLevelsChecks.clear();
        aListSeverityLevelsChecks.add(levels);
    }

    /**
     * Minimal constructor
     */
    public FieldAnalysis(String reason) {
        // Only the reason is set. The exposure description and field response stay null, and the
        // severity maps stay empty.
        fReason = reason;
    }

    /**
     * Get the Reason why this exposure is not to encounter a bright object
     * @return a String
     */
    public String getReason() {
        return fReason;
    }

    /**
     * Update the ObjectAnalysis member collection
     * @param analysis An ObjectAnalysis
     */
    public void addObjectAnalysis(ObjectAnalysis analysis) {

        // An analysis whose toString() equals an existing key replaces that entry, but the
        // counters are still updated for this call.
        fObjectAnalysisMap.put(analysis.toString(), analysis);

        if (analysis.isSafe()) {
            fNumberOfSafeStars++;
        } else {
            // These checks are independent, so one non-safe analysis can add to several concern
            // counters. The concern counts can therefore sum to more than the number of non-safe
            // objects.
            if (analysis.hasScienceConcern())
                fNumberOfScienceConcernStars++;

            if (analysis.hasHealthConcern())
                fNumberOfHealthConcernStars++;

            if (analysis.hasUnknownConcern())
                fNumberOfUnknownStatusStars++;
        }
    }

    /**
     * Get the ExposureDescription
     * @return an ExposureDescription object for this Analysis
     */
    public ExposureDescription getExposureDescription() {
        return fExposureDescription;
    }

    /**
     * Get the checks' property for a given key
     * @param key A String
     * @return An Object
     */
    public Object getProperty(String key) {
        return fProperties.get(key);
    }

    /**
     * Get the SeverityLevel checks of all response types
     */
    public SeverityLevel[] getSeverityLevelsChecks() {
        List listSeverityLevelsChecks = new Vector();
        // The result is flattened in response-type insertion order, so index k here matches index
        // k of getSeverityLevelsParameters().
        String[] responseTypes = fSeverityLevelsCheckMap.keySet().toArray(new String[0]);
        for (int i = 0; i < responseTypes.length; i++)
            listSeverityLevelsChecks.addAll(fSeverityLevelsCheckMap.get(responseTypes[i]));
        return (SeverityLevel[])listSeverityLevelsChecks.toArray(new SeverityLevel[0]);
    }

    /**
     * Get the compound response of the whole field
     */
    public DetectorCompoundResponse getFieldResponse() {
        // Throws NullPointerException when built with the reason-only constructor.
        return fFieldResponse.getFieldResponse();
    }

    /**
     * Get the ObjectAnalysis collection
     * @return A Map of the ObjectAnalysis objects in the field
     */
    public Map<String, ObjectAnalysis> getObjectAnalyses() {
        // The live map is returned. Entries put into it directly are not counted by the safe or
        // concern counters.
        return fObjectAnalysisMap;
    }

    /**
     * Get the number of ObjectAnalyses objects
     * @return an int
     */
    public int getNumberOfObjectAnalyses() {
        return fObjectAnalysisMap.size();
    }

    /**
     * Get the SeverityLevelParameters of all response types
     */
    public SeverityLevelParameters[] getSeverityLevelsParameters() {
        List listSeverityLevelsParameters = new Vector();
        // Uses the same type order and list order as getSeverityLevelsChecks(), so the two arrays
        // line up.
        String[] responseTypes = fSeverityLevelsParameterMap.keySet().toArray(new String[0]);
        for (int i = 0; i < responseTypes.length; i++)
            listSeverityLevelsParameters.addAll(fSeverityLevelsParameterMap.get(responseTypes[i]));
        return (SeverityLevelParameters[])listSeverityLevelsParameters.toArray(new SeverityLevelParameters[0]);
    }

    /**
     * Are there any objects in the field that can cause health & safety concerns?
     * @return A boolean
     */
    public boolean hasHealthConcerns() {
        return fNumberOfHealthConcernStars > 0;
    }

    /**
     * Does the specified check exist
     * @return boolean
     */
    public boolean hasProperty(String check) {
        if (fProperties.get(check) != null)
            return true;
        else
            return false;
    }

    /**
     * Are there any objects in the field that can cause science concerns?
     * @return A boolean
     */
    public boolean hasScienceConcerns() {
        return fNumberOfScienceConcernStars > 0;
    }

    /**
     * Are there any objects in the field that can cause unknown concerns?
     * @return A boolean
     */
    public boolean hasUnknownConcerns() {
        return fNumberOfUnknownStatusStars > 0;
    }

    /**
     * Is the field free of concerns?
     * @return A boolean
     */
    public boolean isSafe() {
        // An empty field counts as safe, because 0 == 0.
        return (fNumberOfSafeStars == fObjectAnalysisMap.size());
    }

    /**
     * Set the specified property to the specified value
     * @param key A String
     * @param value An Object
     */
    public void setProperty(String key, Object value) {

        if (key != null && value != null && key.equalsIgnoreCase("Detailsmessage"))
            System.out.println("setProperty()"+key + ":"+value.toString());

        fProperties.put(key, value);
    }

    /**
     * @param verbose How detailed should the record be
     * @return A String
     */
    private final String toTextRecordInternal(boolean verbose) {

        StringBuffer aStringBuffer = new StringBuffer();

        // Write the exposure's information
        aStringBuffer.append("Exposure Description"+System.getProperty("line.separator")+"---------------------");
        aStringBuffer.append(System.getProperty("line.separator"));
        aStringBuffer.append(fExposureDescription.getTextRecord());
        aStringBuffer.append(System.getProperty("line.separator"));

        aStringBuffer.append("=================");
        aStringBuffer.append(System.getProperty("line.separator"));

        aStringBuffer.append("Objects' Analyses" + System.getProperty("line.separator") + "-----------------");
        aStringBuffer.append(System.getProperty("line.separator"));

        boolean aBoolean = true;
        Iterator iterator = fObjectAnalysisMap.keySet().iterator();
        while (iterator.hasNext()) { // iterate thru the objects' analyses
            ObjectAnalysis object = fObjectAnalysisMap.get(iterator.next());

            // The column header comes from the first object only and is written once. With no
            // objects, no header is written.
            if (aBoolean) { // write the header
                aStringBuffer.append(object.getTextRecordHeader(verbose));
                aStringBuffer.append(System.getProperty("line.separator"));
            }

            aBoolean = false;

            aStringBuffer.append(object.toTextRecord(verbose));
            aStringBuffer.append(System.getProperty("line.separator"));
        }

        aStringBuffer.append("==============");
        aStringBuffer.append(System.getProperty("line.separator"));

        aStringBuffer.append("Field Analysis" + System.getProperty("line.separator") + "--------------");
        aStringBuffer.append(System.getProperty("line.separator"));

        // The whole field-response block is skipped when the compound response has no response
        // types.
        if (fFieldResponse.getFieldResponse().getResponseTypes().length > 0) {

            aStringBuffer.append(fFieldResponse.getFieldResponse().getTextRecordHeader(verbose));

            String[] responseTypes = (String[])fSeverityLevelsParameterMap.keySet().toArray(new String[0]);
            for (int i = 0; i < responseTypes.length; i++) {
                String aString = responseTypes[i];
                List severityLevelsParameters = fSeverityLevelsParameterMap.get(aString);
                for (int j = 0; j < severityLevelsParameters.size(); j++) {
                    aStringBuffer.append(", ");
                    String aTxt = ((SeverityLevelParameters)severityLevelsParameters.get(j)).getName();
                    // Each parameter-name column is at least 8 characters wide. Shorter names are
                    // padded with trailing spaces, and longer names are written as they are.
                    if (aTxt.length() >= 8) {
                        aStringBuffer.append(aTxt);
                    } else {
                        aTxt = BrightObjectUtilities.padWithTrailingSpaces(aTxt, 8);
                        aStringBuffer.append(aTxt);
                    }
                }
            }
            aStringBuffer.append(System.getProperty("line.separator"));

            aStringBuffer.append(fFieldResponse.getFieldResponse().getTextRecord(verbose));

            for (int i = 0; i < responseTypes.length; i++) {
                String aString = responseTypes[i];
                List severityLevelsParameters = fSeverityLevelsParameterMap.get(aString);
                List severityLevelsChecks = fSeverityLevelsCheckMap.get(aString);

                for (int j = 0; j < severityLevelsParameters.size(); j++) {
                    aStringBuffer.append(", ");
                    SeverityLevelParameters severityLevelParameters = (SeverityLevelParameters)severityLevelsParameters.get(j);
                    String aTxt = severityLevelParameters.getName();
                    SeverityLevel severityLevelsCheck = (SeverityLevel)severityLevelsChecks.get(j);
                    // Each value is padded to the width of its name column so the values line up
                    // under the header. Example: "Sat" gives width 8, and a 10-character name
                    // gives width 10.
                    int aMax = Math.max(aTxt.length(), 8);
                    aTxt = severityLevelsCheck.toString();
                    aTxt = BrightObjectUtilities.padWithTrailingSpaces(aTxt, aMax);
                    aStringBuffer.append(aTxt);
                }
            }

            aStringBuffer.append(System.getProperty("line.separator"));
        }

        // Write the Objects' Safe Summary
        aStringBuffer.append("Star Counts" + System.getProperty("line.separator") + "-----------");
        aStringBuffer.append(System.getProperty("line.separator"));
        aStringBuffer.append("There are " + fNumberOfSafeStars + " safe stars, ");
        aStringBuffer.append(System.getProperty("line.separator"));
        aStringBuffer.append("          " + fNumberOfScienceConcernStars + " with science concerns, ");
        aStringBuffer.append(System.getProperty("line.separator"));
        aStringBuffer.append("          " + fNumberOfHealthConcernStars + " with health & safety concerns and ");
        aStringBuffer.append(System.getProperty("line.separator"));
        aStringBuffer.append("          " + fNumberOfUnknownStatusStars + " with unknown concerns.");
        aStringBuffer.append(System.getProperty("line.separator"));

        if (fProperties.size() > 0) {
            aStringBuffer.append("=========="); // Write the properties and their values
            aStringBuffer.append(System.getProperty("line.separator"));
            aStringBuffer.append("Parameters" + System.getProperty("line.separator") + "----------");
            aStringBuffer.append(System.getProperty("line.separator"));
        }

        aBoolean = true;
        // Keys are sorted so the parameter listing has a stable order. Entries whose value is null
        // are not printed.
        Object[] keySet = (new TreeSet(fProperties.keySet())).toArray();
        for (int i = 0; i < keySet.length; i++) {
            Object key = keySet[i];
            Object value = fProperties.get(key);
            if (value != null) {
                if (!aBoolean)
                    aStringBuffer.append(", ");
                aBoolean = false;
                aStringBuffer.append(key + "=" + value);
            }
            aStringBuffer.append(System.getProperty("line.separator"));
        }

        return aStringBuffer.toString();
    }

    /**
     * @param verbose How detailed should the record be
     * @return A String
     */
    public final String toTextRecord(boolean verbose) {
        return toTextRecordInternal(verbose);
    }

    /**
     * @return A String
     */
    public final String toTextRecord() {
        // The no-argument form gives the verbose record. GoBot writes the non-verbose one.
        return toTextRecordInternal(true);
    }

    /**
     * @return A String
     */
    @Override
    public String toString() {
        return "ExposureDesc.: " + fExposureDescription +
               " ObjectAnalysis: " + fObjectAnalysisMap +
               " SeverityLevelsCheck: " + fSeverityLevelsCheckMap +
               " SeverityLevelsParameters: " + fSeverityLevelsParameterMap +
               " Properties: " + fProperties +
               "Safe: " + fNumberOfSafeStars +
               " Science: " + fNumberOfScienceConcernStars +
               " Health: " + fNumberOfHealthConcernStars +
               " Unknown: " + fNumberOfUnknownStatusStars;
    }

}
