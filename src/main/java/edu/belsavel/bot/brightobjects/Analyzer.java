/*
 * Applies the bright-object thresholds from an HST lookup table to the stars around an exposure
 * and grades each threshold as OKAY, EXCEEDED or UNKNOWN. For each response type,
 * createFieldAnalysis asks the table for the detector responses and the severity-level parameters.
 * The static checkLevels/checkLevel methods then compare a V magnitude, an integrated signal or a
 * signal rate against each parameter's value. Results are gathered into one FieldAnalysis holding
 * field-wide levels plus one ObjectAnalysis per target; a target that cannot be analyzed gets
 * all-UNKNOWN levels. The lookup table held by the instance is the only shared state, and the
 * static checks use none. main is a command-line driver that crosses every exposure with every
 * target field and writes one CSV file per pair.
 */
package edu.belsavel.bot.brightobjects;

import edu.belsavel.apt.gsc2catalogclients.MultiMagGuidestar2Client;

import gov.nasa.gsfc.util.MessageLogger;
import edu.belsavel.util.tasks.TaskManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

public class Analyzer {
    private HstBrightObjectLookupTable fHstBOLT = null;

    /**
     * On failure the table stays null; the error is printed and logged, as by the constructor
     * without a path.
     */
    public Analyzer(String argLookupTablePath) {
        try {
            fHstBOLT = HstBrightObjectLookupTable.getLookupTable(argLookupTablePath);
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageLogger.getInstance().writeError(this, ex.toString() + " reading lookup table.");
        }
    }

    /**
     * Uses the given table as is, so a null argument is stored and only fails when the table is
     * first used.
     */
    public Analyzer(HstBrightObjectLookupTable argHstBOLT) {
        fHstBOLT = argHstBOLT;
    }

    /**
     * Loads the default lookup table; a failure leaves the table null and is reported the same way
     * as in the path constructor.
     */
    public Analyzer() {


        try {
            fHstBOLT = HstBrightObjectLookupTable.getLookupTable();
        } catch (Exception ex) {
            ex.printStackTrace();
            MessageLogger.getInstance().writeError(this, ex.toString() + " reading lookup table.");
        }
    }

    public HstBrightObjectLookupTable getLookupTable() {
        return fHstBOLT;
    }

    /**
     * Rejects any description that is not an HstExposureDescription before the table is consulted,
     * then lets the table decide which parameters the exposure needs.
     */
    public RequiredParameters getRequiredParameters(ExposureDescription argED) throws IllegalArgumentException {
        HstExposureDescription ed = null;
        if (argED instanceof HstExposureDescription) {
            ed = (HstExposureDescription) argED;
        } else {
            throw new IllegalArgumentException("Only HstExposureDescriptions are allowed.");
        }


        RequiredParameters result = fHstBOLT.getRequiredParameters(ed);
        return result;
    }

    /**
     * Returns null when the table does not support the exposure, and callers such as main test for
     * that. Field-level failures propagate to the caller, while each target's failure is caught
     * and turned into an all-UNKNOWN analysis.
     */
    public FieldAnalysis createFieldAnalysis(BrightObjectTarget[] argTargets, HstExposureDescription argED) throws Exception {
        FieldAnalysis result = null;
        if (fHstBOLT.isSupported(argED)) {

            // Parallel lists: entry k of the level list is the grade of entry k of the parameter
            // list, across all response types in order.
            List tSltmpList = new Vector();
            List tSLtmpList = new Vector();

            FieldResponse objectsResponse = fHstBOLT.getFieldResponse(argTargets, argED);
            String[] rspTypes = fHstBOLT.getFieldResponseTypes(argED);
            for (int i = 0; i < rspTypes.length; i++) {
                String aType = rspTypes[i];
                SeverityLevelParameters[] tSLParamArray = fHstBOLT.getSeverityLevels(argED, aType);
                // The field-wide check passes NaN for both V and B-V. Magnitude-unit levels
                // therefore come out UNKNOWN, and an exception-flagged STIS CCD 50ccd level comes
                // out UNKNOWN too, so only signal and rate levels are really graded here.
                SeverityLevel[] tSLs = convertToSeverityLevel(checkLevels(argED, Double.NaN, Double.NaN,
                        objectsResponse.getFieldResponse().getSignalRate(aType),
                        objectsResponse.getFieldResponse().getTotalSignal(aType), tSLParamArray));
                tSltmpList.addAll(Arrays.asList(tSLParamArray));
                tSLtmpList.addAll(Arrays.asList(tSLs));
            }




            result = new FieldAnalysis(argED, (SeverityLevelParameters[]) tSltmpList.toArray(new SeverityLevelParameters[0]), (SeverityLevel[]) tSLtmpList.toArray(new SeverityLevel[0]), objectsResponse);

            // The table's details message is attached to the result under the property key
            // "Detailsmessage".
            String ShowDetailsMessage = fHstBOLT.getDetailsMessage(argED);
            result.setProperty("Detailsmessage", ShowDetailsMessage);


            String tInstrument = argED.getInstrument();
            String tDetector = argED.getDetector();
            // By De Morgan the expression is true when the instrument is COS, or ACS with the SBC
            // detector, or STIS with a detector name containing "MAMA". Instrument names are
            // compared ignoring case, but the "MAMA" test is case-sensitive.
            boolean isInstStahl = ((!(tInstrument.equalsIgnoreCase("COS"))) && (!((tInstrument.equalsIgnoreCase("ACS"))) || !((tDetector.equalsIgnoreCase("SBC")))) && (!((tInstrument.equalsIgnoreCase("STIS"))) || !(tDetector.contains("MAMA")))) ? false : true;



            // Target i is paired with getTargetsResponses()[i], so the response array must be in
            // the same order as argTargets.
            for (int i = 0; i < argTargets.length; i++) {
                String[] tRspTypes = fHstBOLT.getResponseTypes(argED, argTargets[i]);
                ObjectAnalysis oa = null;

                boolean starIsInferredF = argTargets[i].isInferredMagnitude("F");
                boolean starIsInferredJ = argTargets[i].isInferredMagnitude("J");
                boolean modifyResponse = false;
                // Only stars on those detectors with an inferred F or J magnitude get the
                // post-check treatment below.
                if ((isInstStahl) && (starIsInferredF || starIsInferredJ)) {
                    modifyResponse = true;
                }


                // A target for which the table reports no response types gets an all-UNKNOWN
                // analysis instead.
                if (tRspTypes != null) {
                    try {
                        List psltmpList = new Vector();
                        List pSLList = new Vector();

                        for (int j = 0; j < tRspTypes.length; j++) {
                            String aType = tRspTypes[j];
                            SeverityLevelParameters[] tSLParamArray = fHstBOLT.getSeverityLevels(argED, aType);
                            // Per-target checks use the star's own V magnitude, and its "BV"
                            // magnitude as the colour value, together with that target's signal
                            // rate and total signal for the type.
                            SeverityLevel[] tSLs = checkLevels(argED, objectsResponse.getTargetsResponses()[i],
                                    aType, tSLParamArray);
                            psltmpList.addAll(Arrays.asList(tSLParamArray));
                            pSLList.addAll(Arrays.asList(tSLs));
                        }

                        if (modifyResponse) {
                            // The inferred magnitudes are cleared only after the levels were
                            // computed, so the checks above still used them; F is cleared in
                            // preference to J when both are inferred.
                            argTargets[i].putInferredMagnitude((starIsInferredF)?"F":"J", Double.NaN);
                            argTargets[i].putInferredMagnitude("BV", Double.NaN);
                            argTargets[i].putInferredMagnitude("V", Double.NaN);

                            boolean foundSLExceeded = false;
                            for (Iterator it = pSLList.iterator(); it.hasNext();) {
                                SeverityLevel level = (SeverityLevel) it.next();
                                foundSLExceeded |= (level == SeverityLevel.SEVERITY_LEVEL_EXCEEDED);
                            }
                            // If any level was exceeded on an inferred-magnitude star, the
                            // spectral type becomes "unknown" and every level is downgraded to
                            // UNKNOWN. For example, levels [OKAY, EXCEEDED] become [UNKNOWN,
                            // UNKNOWN].
                            if (foundSLExceeded == true) {
                                argTargets[i].setSpectralType("unknown", false);
                                int s = pSLList.size();
                                // The replacement list keeps the same size so it stays
                                // index-aligned with the parameter list.
                                pSLList = new Vector(s);
                                for (int h = 0; h < s; h++) {
                                    pSLList.add(SeverityLevel.SEVERITY_LEVEL_UNKNOWN);
                                }
                            }
                        }


                        oa = new ObjectAnalysis(argTargets[i], argED, (SeverityLevelParameters[]) psltmpList.toArray(new SeverityLevelParameters[0]), (SeverityLevel[]) pSLList.toArray(new SeverityLevel[0]), objectsResponse.getTargetsResponses()[i].getResponse());

                    } catch (Exception ex) {
                        // Any exception for this target, including a non-numeric threshold, is
                        // printed and replaced by an all-UNKNOWN analysis so the other targets are
                        // still analyzed.
                        ex.printStackTrace();
                        oa = createUnknownObjectAnalysis(argED, argTargets[i]);
                    }
                } else {
                    oa = createUnknownObjectAnalysis(argED, argTargets[i]);
                }
                result.addObjectAnalysis(oa);
            }
        }
        return result;
    }

    /**
     * The analysis of the catalog's targets; each target's detector table is chosen by its own
     * catalog type.
     */
    public FieldAnalysis createFieldAnalysis(List<BrightObjectTarget> argTargets, HstExposureDescription argED, String argCatalogType) throws Exception {
        return createFieldAnalysis(argTargets.toArray(new BrightObjectTarget[0]), argED);
    }

    /**
     * Builds an analysis in which every severity level is UNKNOWN and every detector response is
     * NaN, so the star is reported without a judgement. When the table has no response types for
     * this star, it falls back to the types it gives for a null target.
     */
    protected ObjectAnalysis createUnknownObjectAnalysis(HstExposureDescription argED, BrightObjectTarget argBOT) {
        ObjectAnalysis result;
        System.err.println("Bright Object Problem Star: " + argBOT.getName());
        String[] tRspTypes = fHstBOLT.getResponseTypes(argED, argBOT);
        if (tRspTypes == null) {
            tRspTypes = fHstBOLT.getResponseTypes(argED, (BrightObjectTarget) null);
        }
        List tSltmpList = new Vector();
        DetectorSimpleResponse[] tDsrArray = new DetectorSimpleResponse[tRspTypes.length];
        for (int j = 0; j < tRspTypes.length; j++) {
            tSltmpList.addAll(Arrays.asList(fHstBOLT.getSeverityLevels(argED, tRspTypes[j])));
            // Each response type gets a placeholder response with all four values NaN, one per
            // type in the same order as the types.
            tDsrArray[j] = new DetectorSimpleResponse(tRspTypes[j], Double.NaN, Double.NaN, Double.NaN, Double.NaN);
        }
        SeverityLevelParameters[] tSLParamArray = (SeverityLevelParameters[]) tSltmpList.toArray(new SeverityLevelParameters[0]);
        SeverityLevel[] tSLs = new SeverityLevel[tSLParamArray.length];
        if (tSLParamArray.length > 0) {

            for (int k = 0; k < tSLParamArray.length; k++) {
                tSLs[k] = SeverityLevel.SEVERITY_LEVEL_UNKNOWN;
            }
        }
        result = new ObjectAnalysis(argBOT, argED, tSLParamArray, tSLs, new DetectorCompoundResponse(tDsrArray));
        return result;
    }

    /**
     * Runs a one-target field analysis and returns its object analysis, so the exposure must be an
     * HstExposureDescription.
     */
    public ObjectAnalysis createObjectAnalysis(BrightObjectTarget argBOT, ExposureDescription argED) throws Exception {
        ObjectAnalysis result = null;
        if (argED instanceof HstExposureDescription) {
            HstExposureDescription ed = (HstExposureDescription) argED;
            BrightObjectTarget[] tBots = new BrightObjectTarget[1];
            tBots[0] = argBOT;
            FieldAnalysis tFA = createFieldAnalysis(tBots, ed);
            result = (ObjectAnalysis) tFA.getObjectAnalyses();
        } else {
            throw new Exception("Only HstExposurDescription Supported");
        }
        return result;
    }

    /**
     * Combines the two errors in quadrature and returns only the part above 0.2. For example, 0.3
     * and 0.4 give d = 0.5 and a result of 0.3, while 0.1 and 0.1 give about 0.141 and a result of
     * 0.0.
     */
    public double getColorErrorAdjustment(double argVminusREuntz, double argBminusVError) {
        double result = 0.0;
        double d = Math.sqrt(Math.pow(argBminusVError, 2.0) + Math.pow(argVminusREuntz, 2.0));
        if (d > 0.2) {
            result = d - 0.2;
        }
        return result;
    }

    /**
     * Reads the target's "V" and "BV" magnitudes and the response's rate and total signal for
     * argKey, then keeps only the levels from the detailed results.
     */
    public static final SeverityLevel[] checkLevels(HstExposureDescription argED, TargetResponse argResponse, String argKey, SeverityLevelParameters[] argSLParams) {
        return convertToSeverityLevel(checkLevels(argED, argResponse.getTarget().getMagnitude("V"), argResponse.getTarget().getMagnitude("BV"), argResponse.getResponse().getSignalRate(argKey), argResponse.getResponse().getTotalSignal(argKey), argSLParams));
    }

    /**
     * Returns one result per parameter in the same order. Each parameter's value must parse as a
     * double, otherwise parseDouble throws and no results are returned.
     */
    public static final LevelCheckResult[] checkLevels(HstExposureDescription argED, double argVMag, double argBVUCError, double argSignalRate, double argIntegratedSignal, SeverityLevelParameters[] argSLParams) {
        LevelCheckResult[] result = new LevelCheckResult[argSLParams.length];

        String instrumentnName = argED.getInstrument();
        String detectorName = argED.getDetector();


        for (int i = 0; i < argSLParams.length; i++) {
            SeverityLevelParameters tSLParams = argSLParams[i];
            String tUnitType = tSLParams.getUnitType();
            double tMessageLevel = Double.parseDouble(tSLParams.getValue());
            String tException = tSLParams.getParameter(SeverityLevelParameters.EXCEPTION_ATTRIBUTE_NAME);
            SeverityLevel tSL = null;
            // A parameter whose exception attribute is present and not "false" bypasses the normal
            // unit comparison.
            if ((tException != null) && !(tException.equals("false"))) {
                // Only the STIS CCD 50ccd setting is graded here: OKAY by default, and EXCEEDED
                // when the colour is at or below the red limit and the integrated signal is above
                // the threshold. This holds whatever the parameter's unit type is; the same
                // parameter must also carry a parseable red-limit value.
                if (instrumentnName.equals("STIS") && detectorName.equals("CCD") && argED.getSpectralElement().equals("50ccd")) {
                    double Vminus_R_RedLimit = Double.parseDouble(tSLParams.getParameter(SeverityLevelParameters.V_MINUS_R_RED_LIMIT_ATTRIBUTE_NAME));
                    result[i] = new LevelCheckResult(SeverityLevel.SEVERITY_LEVEL_OKAY, argBVUCError);
                    if (!Double.isNaN(argBVUCError)) {
                        if ((argBVUCError <= Vminus_R_RedLimit) && (argIntegratedSignal > tMessageLevel)) {
                            result[i] = new LevelCheckResult(SeverityLevel.SEVERITY_LEVEL_EXCEEDED, argBVUCError);
                        }
                    } else {
                        result[i] = new LevelCheckResult(SeverityLevel.SEVERITY_LEVEL_UNKNOWN, argBVUCError);
                    }
                } else {
                    // An exception-flagged parameter in any other instrument setting cannot be
                    // graded and is UNKNOWN, with NaN as its compared value.
                    result[i] = new LevelCheckResult(SeverityLevel.SEVERITY_LEVEL_UNKNOWN, Double.NaN);
                }
            } else {
                result[i] = checkLevel(tSLParams, argVMag, argIntegratedSignal, argSignalRate);
            }
        }
        return result;
    }

    /**
     * The compared value is picked with the same unit rules as the private check: "magnitude"
     * gives V, the integrated units type gives the total signal, and anything else gives the rate.
     * An unrecognised unit type yields no level, so null is returned.
     */
    public static final LevelCheckResult checkLevel(SeverityLevelParameters argLevel, double argVMag, double argIntegratedSignal, double argSignalRate) {
        String unitType = argLevel.getUnitType();
        double compared = unitType.equals("magnitude") ? argVMag
                : unitType.equals(ResponseAttributes.INTEGRATED_UNITS_TYPE) ? argIntegratedSignal : argSignalRate;
        SeverityLevel level = checkLevel(unitType, argVMag, Double.parseDouble(argLevel.getValue()), argIntegratedSignal, argSignalRate);
        return level == null ? null : new LevelCheckResult(level, compared);
    }

    /**
     * Keeps nulls from unrecognised unit types as null entries rather than failing.
     */
    public static SeverityLevel[] convertToSeverityLevel(LevelCheckResult[] argResults) {
        SeverityLevel[] result = new SeverityLevel[argResults.length];
        for (int i = 0; i < argResults.length; i++) {
            result[i] = argResults[i] == null ? null : argResults[i].getLevel();
        }
        return result;
    }

    /**
     * A level and the value (magnitude, integrated signal or rate) it was judged by.
     */
    public static class LevelCheckResult {
        private final SeverityLevel fLevel;
        private final double fValueComparedAgainst;

        public LevelCheckResult(SeverityLevel argLevel, double argValueComparedAgainst) {
            fLevel = argLevel;
            fValueComparedAgainst = argValueComparedAgainst;
        }

        public SeverityLevel getLevel() {
            return fLevel;
        }

        public double getValueComparedAgainst() {
            return fValueComparedAgainst;
        }
    }

    /**
     * Comparisons are strict, so a value equal to the threshold is OKAY. Magnitudes are exceeded
     * when smaller, meaning brighter: with a threshold of 9.0, V = 8.5 is EXCEEDED and V = 10 is
     * OKAY. Signals are exceeded when larger: with a threshold of 1e5, 2e5 is EXCEEDED. A NaN
     * input gives UNKNOWN, and any other unit type gives null.
     */
    private static final SeverityLevel checkLevel(String argUnitType, double argVMag, double argMessageLevel, double argIntegratedSignal, double argSignalRate) {
        SeverityLevel result = null;
        if (argUnitType.equals("magnitude")) {
            if (!Double.isNaN(argVMag)) {
                if (argVMag < argMessageLevel) {
                    result = SeverityLevel.SEVERITY_LEVEL_EXCEEDED;
                } else {
                    result = SeverityLevel.SEVERITY_LEVEL_OKAY;
                }
            } else {
                result = SeverityLevel.SEVERITY_LEVEL_UNKNOWN;
            }
        } else if (argUnitType.equals(ResponseAttributes.INTEGRATED_UNITS_TYPE)) {
            if (!Double.isNaN(argIntegratedSignal)) {
                if (argIntegratedSignal > argMessageLevel) {
                    result = SeverityLevel.SEVERITY_LEVEL_EXCEEDED;
                } else {
                    result = SeverityLevel.SEVERITY_LEVEL_OKAY;
                }
            } else {
                result = SeverityLevel.SEVERITY_LEVEL_UNKNOWN;
            }
        } else if (argUnitType.equals(ResponseAttributes.RATE_UNITS_TYPE)) {
            if (!Double.isNaN(argSignalRate)) {
                if (argSignalRate > argMessageLevel) {
                    result = SeverityLevel.SEVERITY_LEVEL_EXCEEDED;
                } else {
                    result = SeverityLevel.SEVERITY_LEVEL_OKAY;
                }
            } else {
                result = SeverityLevel.SEVERITY_LEVEL_UNKNOWN;
            }
        }
        return result;
    }

    public FieldAnalysis reanalyze(FieldAnalysis argFA, ExposureDescription argED) throws IllegalArgumentException {
        FieldAnalysis result = null;
        return result;
    }

    /**
     * Rebuilds the analysis from scratch for the old analysis's target under the new exposure;
     * none of the old levels are carried over.
     */
    public ObjectAnalysis reanalyze(ExposureDescription argExposure, ObjectAnalysis argOld) throws Exception {
        ObjectAnalysis result = createObjectAnalysis(argOld.getTarget(), argExposure);
        return result;
    }

    public boolean isAutoInitialize() {
        return true;
    }

    /**
     * Throws an IllegalArgumentException without a message for a non-HST description; otherwise
     * the lookup table gives the radius.
     */
    public final double getApertureRadiusArcminutes(ExposureDescription argED) throws Exception {
        if (!(argED instanceof HstExposureDescription)) {
            throw new IllegalArgumentException();
        }
        return getLookupTable().getApertureRadiusArcMinutes((HstExposureDescription) argED);
    }

    public static void usage() {
        System.out.println("USAGE: Analyzer [output-dir] [targets.xml] [exposures.xml]\n"
                + "WHERE: [output-dir]    = directory where Checker writes result file(s)\n"
                + "       [targets.xml]   = xml formatted file containing BOT Target Objects\n"
                + "       [exposures.xml] = xml formatted file containing BOT Exposure Objects\n"
                + "NOTE:  This tool performs Bright Object Checking directly on stars found in the targets.xml file.");
    }

    public static void main(String argv[]) throws FileNotFoundException, IOException, Exception {

        // The lookup table always comes from the bundled classpath resource tagged "HSTBOT", not
        // from the command line.
        InputStream isLT = HstBrightObjectLookupTable.class.getResourceAsStream("/datafiles/HstInstrumentLookupTable.xml");
        HstBrightObjectLookupTable hBOLT = HstBrightObjectLookupTable.getLookupTable(isLT, "HSTBOT");
        Analyzer analyzer = new Analyzer(hBOLT);
        String targetFieldsFilePath = null;
        String exposureDescFilePath = null;
        String outputFileDir = null;
        final String exposureDescResource = HstBrightObjectResources.BRIGHT_OBJECT_EXPOSURE_DESCRIPTION_RESOURCE;
        final String targetsDescResource = HstBrightObjectResources.BRIGHT_OBJECT_TEST_STARS_RESOURCE;
        // All three arguments are positional and optional. With no arguments the usage is printed,
        // but the run still goes ahead on the bundled resources, and a null output directory makes
        // new File resolve names against the working directory.
        if ((argv == null) || (argv.length <= 0)) {
            usage();
        } else {
            if ((argv[0] != null) && (argv[0].length() > 0)) {
                outputFileDir = argv[0];
            }
            if (argv.length > 1) {
                if ((argv[1] != null) && (argv[1].length() > 0)) {
                    targetFieldsFilePath = argv[1];
                }
                if (argv.length > 2) {
                    if ((argv[2] != null) && (argv[2].length() > 0)) {
                        exposureDescFilePath = argv[2];
                    }
                }
            }
        }

        ExposureDescription[] exposureDescriptions = null;

        if (exposureDescFilePath != null) {
            exposureDescriptions = ExposureDescription.initializeExposuresFromFile(exposureDescFilePath);
        } else {
            exposureDescriptions = ExposureDescription.initializeExposuresFromResource(exposureDescResource);
        }


        BrightObjectTargetField[] fields = null;

        BufferedReader exposureDescReader = null;
        if (targetFieldsFilePath != null) {
            exposureDescReader = new BufferedReader(new FileReader(targetFieldsFilePath));
        } else {
            InputStream is = HstExposureDescription.class.getResourceAsStream(targetsDescResource);
            exposureDescReader = new BufferedReader(new InputStreamReader(is));
        }

        // The first pass tries to read the input as XML target fields; any exception switches to
        // the plain target-list reading below.
        Document doc = null;
        try {
            SAXBuilder sb = new SAXBuilder();
            doc = sb.build(exposureDescReader);

            fields = BrightObjectTargetField.createBrightObjectTargetFields(doc.getRootElement());
            exposureDescReader.close();
        } catch (Exception ex) {
            // Not a target-field document; read it again as a plain target list.
            exposureDescReader.close();
            // The first reader was already consumed and closed, so the same source is opened again
            // from the start.
            if (targetFieldsFilePath != null) {
                exposureDescReader = new BufferedReader(new FileReader(targetFieldsFilePath));
            } else {
                InputStream is = HstExposureDescription.class.getResourceAsStream(targetsDescResource);
                exposureDescReader = new BufferedReader(new InputStreamReader(is));
            }

            MultiMagGuidestar2Client<BrightObjectTarget> mmc = new BrightObjectsGsc22CatalogClient();
            // The catalog client is registered with the TaskManager only for the length of the
            // parse and unregistered afterwards.
            TaskManager.getInstance().registerTask(mmc, "");
            BrightObjectTarget[] bots = BrightObjectTarget.createBrightObjectTargets(mmc.parseMultiMagTargetList(exposureDescReader));

            exposureDescReader.close();
            TaskManager.getInstance().unregisterTask(mmc);

            fields = new BrightObjectTargetField[1];
            // A plain list becomes a single field with an empty name, so its output file carries
            // no field suffix.
            fields[0] = new BrightObjectTargetField("", bots);
        }

        BrightObjectTarget[] tempBots = null;
        for (int i = 0; i < exposureDescriptions.length; i++) {

            for (int j = 0; j < fields.length; j++) {
                tempBots = fields[j].getTargets();
                // The same exposure object is reused for every field and is re-centred on each
                // field's first target, so every field needs at least one target.
                HstExposureDescription aExposureDescription = (HstExposureDescription) exposureDescriptions[i];
                HstBrightObjectLookupTable.setHstExposureDescriptionSynonyms(aExposureDescription);
                aExposureDescription.setCentralCoordinates(tempBots[0].getCoordinates());

                FieldAnalysis thisAnalysis = analyzer.createFieldAnalysis(tempBots, aExposureDescription);
                if (thisAnalysis == null) {
                    System.out.println("Exposure " + aExposureDescription.getName() + " is not supported by the lookup table.");
                    continue;
                }

                // The file name is the exposure name, plus "-" and the field name when there is
                // one, plus ".csv". For example, exposure "E1" with field "M31" gives
                // "E1-M31.csv", and with an unnamed field gives "E1.csv".
                String fileName = aExposureDescription.getName();
                if ((fields[j].getName() != null) && (fields[j].getName().length() > 0)) {
                    fileName += "-" + fields[j].getName();
                }
                fileName += ".csv";
                File outFile = new File(outputFileDir, fileName);
                System.out.println("Exposure " + aExposureDescription.getName() + " analysis: " + outFile.getAbsolutePath());
                PrintWriter w = new PrintWriter(new FileWriter(outFile));
                w.println(thisAnalysis.toTextRecord(false));
                w.close();
            }
        }
        // Exits the JVM explicitly once every exposure/field pair has been written.
        System.exit(0);
    }
}
