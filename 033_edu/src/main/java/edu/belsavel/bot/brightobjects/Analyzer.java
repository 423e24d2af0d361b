package edu.belsavel.bot.brightobjects;

import com.google.common.collect.Lists;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * Checks bright-object targets against the severity limits in the HST lookup table.
 */
public class Analyzer {
    public HstBrightObjectLookupTable fHstBOLT = null;  //the lookup table which describes the
                                                        //bright object limits.

    public Analyzer(String lookupTableFilename) {
        // A failure here is only printed and fHstBOLT stays null. Any later method that
        // dereferences it then throws NullPointerException.
        try {
            fHstBOLT = HstBrightObjectLookupTable.getLookupTable(lookupTableFilename);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Analyzer(HstBrightObjectLookupTable hstBOLT) {
        fHstBOLT = hstBOLT;
    }

    public Analyzer() {
        try {
            // Get the lookup table.
            fHstBOLT = HstBrightObjectLookupTable.getLookupTable();
        } catch (Exception e) {
            // We ran into a major problem....
            e.printStackTrace();
            MessageLogger.getInstance().writeError(this, e.toString() + " reading lookup table.");
        }
    }

    public HstBrightObjectLookupTable getLookupTable() {
        return fHstBOLT;
    }

    /**
     * @throws IllegalArgumentException if the description is not an HstExposureDescription
     */
    public RequiredParameters getRequiredParameters(ExposureDescription exposureDescription) throws IllegalArgumentException {
        RequiredParameters rp = null;
        if (exposureDescription instanceof HstExposureDescription) {
            HstExposureDescription hstExposureDescription = (HstExposureDescription) exposureDescription;
            rp = fHstBOLT.getRequiredParameters(hstExposureDescription);
        } else {
            throw new IllegalArgumentException("Only HstExposureDescriptions are allowed.");
        }

        return rp;

    }

    public FieldAnalysis createFieldAnalysis(List<BrightObjectTarget> targets, HstExposureDescription ed, String _ettype)
            throws Exception {

        FieldResponse fr = null;

        // Returns null when the table does not support this exposure and ETC type.
        if (!fHstBOLT.isSupported(ed, _ettype)) {
            return null;
        }

        fr = fHstBOLT.getFieldResponse(targets, ed);  //do ETC calc for each object

        String[] responseTypes = fHstBOLT.getFieldResponseTypes(ed);

        List<SeverityLevelParameters> allFieldParameters = new Vector<SeverityLevelParameters>();
        List<SeverityLevel> allLevels = new Vector<SeverityLevel>();

        SeverityLevel[] levels = null;

        for (int i = 0; i < responseTypes.length; i++) {

            SeverityLevelParameters[] field_levels = null;

            field_levels = fHstBOLT.getSeverityLevels(ed, responseTypes[i], _ettype);

            // Field-level checks pass NaN for V and B-V, so any magnitude-unit level here comes
            // back UNKNOWN.
            levels =
                    convertToSeverityLevel(checkLevels(ed, Double.NaN, Double.NaN, fr.getFieldResponse()
                            .getSignalRate(responseTypes[i]), fr.getFieldResponse().getTotalSignal(responseTypes[i]), field_levels));

            allFieldParameters.addAll(Arrays.asList(field_levels));
            allLevels.addAll(Arrays.asList(levels));

        }

        FieldAnalysis fa =
                new FieldAnalysis(ed, allFieldParameters, allLevels, fr);

        fa.setProperty("Detailsmessage", fHstBOLT.getDetailsMessage(ed));
        String instrument = ed.getInstrument();
        String detector = ed.getDetector();
        // Catalog magnitude inference applies to COS, ACS/SBC and any STIS detector whose name
        // contains MAMA.
        boolean doCatalogMagnitudeInference =
                (instrument.equalsIgnoreCase("COS")
                        || (instrument.equalsIgnoreCase("ACS") && (detector.equalsIgnoreCase("SBC")) || (instrument.equalsIgnoreCase("STIS") && detector.contains("MAMA")))) ? true
                        : false;
        //loop over targets
        for (BrightObjectTarget object : targets) {
            // indexOf returns the first equal target, so duplicate targets all use the response of
            // the first one.
            int targetNum = targets.indexOf(object);
            String[] positionResponseTypes = fHstBOLT.getResponseTypes(ed, object.getCatalogType());
            ObjectAnalysis oa = null;
            //check for inferred FUV or NUV magnitudes
            boolean isFUV = object.isInferredMagnitude("F");

            boolean isNUV = object.isInferredMagnitude("J");

            boolean isCOSFuvOrNuv = (doCatalogMagnitudeInference) && (isFUV || isNUV);

            if (positionResponseTypes != null) {

                try {

                    List<SeverityLevelParameters> allObjParameters = new Vector<SeverityLevelParameters>();
                    List<SeverityLevel> allObjLevels = new Vector<SeverityLevel>();

                    SeverityLevel[] obj_levels = null;

                    for (int i = 0; i < positionResponseTypes.length; i++) {
                        String responseType = positionResponseTypes[i];

                        // positionResponseTypes[i] = responseType that we are checking.

                        SeverityLevelParameters[] obj_levelParams = fHstBOLT.getSeverityLevels(ed, responseType, _ettype);

                        obj_levels = checkLevels(ed, fr.getTargetsResponses().get(targetNum), responseType, obj_levelParams);

                        allObjParameters.addAll(Arrays.asList(obj_levelParams));
                        allObjLevels.addAll(Arrays.asList(obj_levels));
                    } //end of for ResponseTypes Loop
                                               //fill in missing values
                    if (isCOSFuvOrNuv) {
                        //Throw out BV, and put in magnitude of FUV or NUV as appropriate.
                        //Throw out V, as BV must be thrown out.
                        object.putInferredMagnitude((isFUV ? "F" : "J"), Double.NaN);
                        object.putInferredMagnitude("BV", Double.NaN);
                        object.putInferredMagnitude("V", Double.NaN);
                        //if any value is "red", then change everything to "unknown", and don't count this as an error.
                        boolean findAnyRed = false;
                        for (SeverityLevel level : allObjLevels) {
                            findAnyRed |= (level == SeverityLevel.SEVERITY_LEVEL_EXCEEDED);
                        }
                        if (findAnyRed){
                            object.setSpectralType("unknown", false);
                            
                            //set all values to "unknown".
                            int numLevels = allObjLevels.size();
                            // The replacement list has the same length as the parameter list, so
                            // levels and parameters still pair up one to one.
                            allObjLevels = new Vector<SeverityLevel>(numLevels);
                            for (int d = 0; d < numLevels; d++){
                                allObjLevels.add(SeverityLevel.SEVERITY_LEVEL_UNKNOWN);
                            }
                        }
                    }

                    oa =
                            new ObjectAnalysis(object, ed, allObjParameters
                                    .toArray(new SeverityLevelParameters[0]), allObjLevels
                                    .toArray(new SeverityLevel[0]), fr.getTargetsResponses().get(targetNum).getResponse()); //create a new objectAnalysis

                } catch (Exception e) {
                    // We had some sort of problem creating this object analysis.
                    e.printStackTrace();

                    // We want to be absolutely sure we always get some object
                    // analysis object back, no matter what.  In this case
                    // we will have one that is unknown.

                    oa = createUnknownObjectAnalysis(ed, object, _ettype);
                }

            } else {
                oa = createUnknownObjectAnalysis(ed, object, _ettype);
            }

            // always add the analysis to the field.

            fa.addObjectAnalysis(oa);

        }

        return fa;
    }

    /**
     * This creates an "unknown" object analysis.  It has to have levels
     * which indicate that there is some level which is unknown.
     * 
     * @param ed
     * @param object
     * @param _ettype
     * @return
     */
    protected ObjectAnalysis createUnknownObjectAnalysis(HstExposureDescription ed, BrightObjectTarget object, String _ettype) {
        System.err.println("Bright Object Problem Star: " + object.getName());

        String[] positionResponseTypes = fHstBOLT.getResponseTypes(ed, object.getCatalogType());

        if (positionResponseTypes == null) {
            positionResponseTypes = fHstBOLT.getResponseTypes(ed, null);
        }

        List<SeverityLevelParameters> allObjParameters = new Vector<SeverityLevelParameters>();

        DetectorSimpleResponse[] responses = new DetectorSimpleResponse[positionResponseTypes.length];

        for (int i = 0; i < positionResponseTypes.length; i++) {
            SeverityLevelParameters[] params = fHstBOLT.getSeverityLevels(ed, positionResponseTypes[i], _ettype);
            allObjParameters.addAll(Arrays.asList(params));
            responses[i] = new DetectorSimpleResponse(positionResponseTypes[i], Double.NaN, Double.NaN, Double.NaN, Double.NaN);
        }
        SeverityLevelParameters[] allParams = allObjParameters.toArray(new SeverityLevelParameters[0]);

        SeverityLevel[] allLevels = new SeverityLevel[allParams.length];

        if (allParams.length > 0) {
            for (int i = 0; i < allParams.length; i++) {
                allLevels[i] = SeverityLevel.SEVERITY_LEVEL_UNKNOWN;
            }
        }

        ObjectAnalysis oa = new ObjectAnalysis(object, ed, allParams, allLevels, new DetectorCompoundResponse(responses));
        return oa;
    }

    /**
     * @param v_mag
     * @param bv
     * @return The amount by which the combined error exceeds 0.2, or 0
     *         if it does not.
     */
    public double getColorErrorAdjustment(double v_mag, double bv) {
        double rValue;
        double colorError = Math.sqrt(Math.pow(bv, 2) + Math.pow(v_mag, 2));
        if (colorError > 0.2) {
            rValue = colorError - 0.2;
        } else {
            rValue = 0;
        }
        return rValue;
    }

    public static final SeverityLevel[] checkLevels(HstExposureDescription ed, TargetResponse tr, String responseType,
            SeverityLevelParameters[] levels) {
        return convertToSeverityLevel(checkLevels(ed, tr.getTarget().getMagnitude("V"), tr.getTarget().getMagnitude("BV"), tr
                .getResponse().getSignalRate(responseType), tr.getResponse().getTotalSignal(responseType), levels));
    }

    /**
     * Compares the resonse values passed in with the levels, determines the
     * appropriate severity level and returns an array of severity levels.
     * 
     * @param ed
     * @param vMag
     * @param bv
     * @param countRate
     * @param totalSignal
     * @param levels
     * @return
     */
    public static final LevelCheckResult[] checkLevels(HstExposureDescription ed, double vMag, double bv, double countRate,
            double totalSignal, SeverityLevelParameters[] levels) {

        LevelCheckResult[] rc = new LevelCheckResult[levels.length];

        String instrument = ed.getInstrument();
        String detector = ed.getDetector();

        for (int i = 0; i < levels.length; i++) {

            SeverityLevelParameters level = levels[i];

            double levelValue = Double.parseDouble(level.getValue());

            // Check to see if this level is an exception
            String exceptionStr = level.getParameter(SeverityLevelParameters.EXCEPTION_ATTRIBUTE_NAME);

            LevelCheckResult result = null;
            if (exceptionStr != null && !exceptionStr.equals("false")) {
                // If it is an exception, then we need to check it.
                if (instrument.equals("STIS") && detector.equals("CCD") && ed.getSpectralElement().equals("50ccd")) {
                    // If this is a STIS CCD observation using the 50ccd
                    // element, then we need to check to see if the object is "red".

                    // compare bv against the red limit and totalSignal
                    // against the level value.
                    double minVRedLimit = Double.parseDouble(level.getParameter(SeverityLevelParameters.V_MINUS_R_RED_LIMIT_ATTRIBUTE_NAME));
                    SeverityLevel thisLevel = SeverityLevel.SEVERITY_LEVEL_OKAY;

                    if (!Double.isNaN(bv)) {
                        if ((bv <= minVRedLimit) && (totalSignal > levelValue)) {
                            thisLevel = SeverityLevel.SEVERITY_LEVEL_EXCEEDED;
                        }
                    } else {
                        thisLevel = SeverityLevel.SEVERITY_LEVEL_UNKNOWN;
                    }

                    result = new LevelCheckResult(thisLevel, totalSignal);
                } else {
                    // Unknown exception type.
                    result = new LevelCheckResult(SeverityLevel.SEVERITY_LEVEL_UNKNOWN, Double.NaN);
                }
            } else {
                // no exceptions.
                result = checkLevel(level, vMag, totalSignal, countRate);
            }
            rc[i] = result;
        }
        return rc;
    }

    /**
     * A null result maps to a null level.
     */
    public static SeverityLevel[] convertToSeverityLevel(LevelCheckResult[] results) {
        List<SeverityLevel> list = Lists.newArrayList();

        for (LevelCheckResult curResult : results) {
            list.add(curResult == null ? null : curResult.getLevel());
        }

        return list.toArray(new SeverityLevel[0]);
    }

    /**
     * @param level
     *            The level to check.
     * @param vMag
     * @param totalCount
     * @param countRate
     * @return
     */
    public static final LevelCheckResult checkLevel(SeverityLevelParameters level, double vMag, double totalCount, double countRate) {
        double levelValue = Double.parseDouble(level.getValue());
        String unitType = level.getUnitType();
        LevelCheckResult result = null;

        if (unitType.equals("magnitude")) {
            result = convertToSeverityLevel(levelValue, vMag, LT_OR_GT.LT);
        } else if (unitType.equals(ResponseAttributes.INTEGRATED_UNITS_TYPE)) {
            result = convertToSeverityLevel(levelValue, totalCount, LT_OR_GT.GT);
        } else if (unitType.equals(ResponseAttributes.RATE_UNITS_TYPE)) {
            // compare the countRate to the value in this node.
            result = convertToSeverityLevel(levelValue, countRate, LT_OR_GT.GT);
        }

        return result;
    }

    /**
     * A NaN value gives UNKNOWN. A value equal to the level is OKAY under both comparisons.
     */
    private static LevelCheckResult convertToSeverityLevel(double levelValue, double actualValue, LT_OR_GT lt_gt) {
        SeverityLevel retLevel;
        if (!Double.isNaN(actualValue)) {
            if (lt_gt.compare(actualValue, levelValue)) {
                retLevel = SeverityLevel.SEVERITY_LEVEL_EXCEEDED;
            } else {
                retLevel = SeverityLevel.SEVERITY_LEVEL_OKAY;
            }
        } else {
            // Actual value == NaN
            retLevel = SeverityLevel.SEVERITY_LEVEL_UNKNOWN;
        }

        return new LevelCheckResult(retLevel, actualValue);
    }

    public boolean isAutoInitialize() {
        return true;
    }

    /**
     * Throws IllegalArgumentException for a description that is not an HstExposureDescription.
     */
    public final double getApertureRadiusArcminutes(final ExposureDescription ed) throws Exception {
        if (!(ed instanceof HstExposureDescription)) {
            throw new IllegalArgumentException();
        }
        return getLookupTable().getApertureRadiusArcMinutes((HstExposureDescription) ed);
    }

    private enum LT_OR_GT {
        LT() {
            boolean compare(final double a, final double b) {
                return a < b;
            }
        },
        GT() {
            boolean compare(final double a, final double b) {
                return a > b;
            }
        };

        abstract boolean compare(final double a, final double b);
    }

    public static class LevelCheckResult {
        private final SeverityLevel fLevel;
        private final double fValueComparedAgainst;

        /**
         * @param level
         * @param valueComparedAgainst
         *            The "actual" value that this level was compared against.
         */
        public LevelCheckResult(SeverityLevel level, double valueComparedAgainst) {
            fLevel = level;
            fValueComparedAgainst = valueComparedAgainst;
        }

        /**
         * @return The severity level
         */
        public SeverityLevel getLevel() {
            return fLevel;
        }

        public double getValueComparedAgainst() {
            return fValueComparedAgainst;
        }
    }

}
