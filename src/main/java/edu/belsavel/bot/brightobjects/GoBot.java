package edu.belsavel.bot.brightobjects;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.util.resources.InvalidTypeConversionException;

import java.io.FileWriter;
import java.io.PrintWriter;

import jsky.science.Coordinates;

/**
 * Command-line tool that runs the bright object checks on every exposure of an APT proposal file.
 */
public class GoBot {

    HstBrightObjectProposal fProposal = null;
    Checker fChecker = null;

    /**
     * The constructor runs the whole job in this order: load the proposal, build the checker,
     * analyze every exposure, then write the results.
     */
    public GoBot(String proposalFileFullPathName) {

        MessageLogger.getInstance().writeDebug(this, "GoBot(): creating Proposal from file: " + proposalFileFullPathName);

        // create a proposal from the input file
        fProposal = new HstBrightObjectProposal(proposalFileFullPathName);

        // create a Checker from the resource key
        createChecker();

        // process all the visits from the proposal and save the results
        processVisits();

        saveResults(proposalFileFullPathName);

    }

    /**
     * Create a Checker from the resources
     */
    protected void createChecker() {
        try {
            // The checker is built only once. If the resource conversion fails, the stack trace is
            // printed and fChecker stays null.
            if (fChecker == null) {
                String aResourcesKey = "Checker";
                MessageLogger.getInstance().writeDebug(this, "createChecker(): creating Checker from resource key: " + aResourcesKey);
                fChecker = (Checker)(HstBrightObjectResources.getResources()).getDataValueAsResourceable(aResourcesKey, Checker.class);
            }
        } catch (InvalidTypeConversionException e) {
            e.printStackTrace();
        }
    }

    /**
     * Process all the visits in the proposal
     */
    protected void processVisits() {
        MessageLogger.getInstance().writeDebug(this, "processVisits(): processing: " + fProposal.getSize() + " Total Visits.");

        for (int i = 0; i < fProposal.getSize(); i++) { // iterate thru all the visits
            HstBrightObjectVisit aVisit = (HstBrightObjectVisit)fProposal.getElementAt(i);
            MessageLogger.getInstance().writeDebug(this, "processVisits(): Visit = " + aVisit.getNumber());

            for (int j = 0; j < aVisit.getSize(); j++) { // iterate thru all the exposures
                HstBrightObjectExposure anExposure = (HstBrightObjectExposure)aVisit.getElementAt(j);
                MessageLogger.getInstance().writeDebug(this, "processVisits(): Exposure = " + anExposure.getNumber());

                HstExposureDescription anExposureDescription = anExposure.getDescription();
                MessageLogger.getInstance().writeDebug(this, "processVisits(): Description = " + anExposureDescription);

                // set the exposure description synonym
                HstBrightObjectLookupTable.setHstExposureDescriptionSynonyms(anExposureDescription);

                // is this exposure supported (e.g., MODE is ACQ)
                Analyzer aAnalyzer = fChecker.getAnalyzer();
                // Unsupported exposures are flagged and get no field analysis.
                if (aAnalyzer.getLookupTable().isSupported(anExposureDescription)) {
                    MessageLogger.getInstance().writeDebug(this, "processVisits(): Exposure IS supported");
                    anExposure.setSupported(true);

                    // get the exposure's target coordinates
                    Coordinates aPositionCoordinates = anExposure.getTarget().getCoordinates();

                    // A failure on one exposure is logged, and the loop goes on with the next one.
                    // That exposure stays marked supported without an analysis set.
                    try {

                        // get the appropriate radius for circle
                        double dRadius = aAnalyzer.getApertureRadiusArcminutes(anExposureDescription);
                        MessageLogger.getInstance().writeDebug(this, "processVisits(): dRadius = " + dRadius);

                        // analyze the field around the target
                        FieldAnalysis aFieldAnalysis = fChecker.getFieldAnalysis(anExposureDescription, aPositionCoordinates, dRadius);

                        // save the results with the exposure
                        anExposure.setAnalysis(aFieldAnalysis);

                        MessageLogger.getInstance().writeDebug(this, "processVisits(): Field analysis SUCCEEDED.");
                    } catch (Exception e) {
                        MessageLogger.getInstance().writeDebug(this, "processVisits(): Field analysis FAILED.");
                        e.printStackTrace();
                    }

                } else {
                    MessageLogger.getInstance().writeDebug(this, "processVisits(): Exposure NOT supported.");
                    anExposure.setSupported(false);
                }
            }
        }
    }

    /**
     * Save the results to Disk
     */
    public void saveResults(String aPathName)
    {
        String aBaseName = "gobot";
        // The extension is swapped for ".gobot", for example "/data/prop.apt" becomes
        // "/data/prop.gobot". With no dot, or a dot only at index 0, the output is "gobot.gobot".
        int anIndex = aPathName.lastIndexOf(".");
        if (anIndex > 0)
            aBaseName = aPathName.substring(0, anIndex);
        String anOutputFileName = aBaseName + ".gobot";
        try {
            // Create file
            PrintWriter aPrintWriter = new PrintWriter(new FileWriter(anOutputFileName));

            for (int i = 0; i < fProposal.getSize(); i++){ // iterate thru all the visits
                HstBrightObjectVisit aVisit = (HstBrightObjectVisit)fProposal.getElementAt(i);

                for (int j = 0; j < aVisit.getSize(); j++){ // iterate thru all the exposures
                    HstBrightObjectExposure anExposure = (HstBrightObjectExposure)aVisit.getElementAt(j);
                    // Non-verbose records are written, one per analysed exposure, in visit and
                    // exposure order; an unsupported or failed exposure has no analysis.
                    if (anExposure.getAnalysis() != null)
                        aPrintWriter.println(anExposure.getAnalysis().toTextRecord(false));
                }
            }

            //Close the output stream
            aPrintWriter.close();
        } catch (Exception e){//Catch exception if any
            System.err.println("Unable to open file: " + anOutputFileName);
            System.err.println("Ensure that you are specifying the full path to the file");
        }
    }

    /**
     * Print usage statement
     */
    public static void usage() {
        System.out.println("USAGE: GoBot <proposal.apt>\n" +
                           "WHERE: <proposal.apt>   = Full path to APT proposal file\n" +
                           "NOTE:  This tool performs Bright Object Checking on stars retreived from the GSC\n" +
                           "       within the macro aperture of each exposure found in proposal.apt");
    }

    /**
     * Construct the GoBot object
     */
    public static void main(String[] args) {
        String aFileName = "";
        // With no arguments, only the usage text is printed. An empty first argument is still
        // passed on as an empty file name.
        if ((args == null) || (args.length <= 0)) {
            usage();
        } else {
            if ((args[0] != null) && (args[0].length() > 0))
                aFileName = args[0];
            new GoBot(aFileName);
        }
        // The JVM exits with status 0 in every case.
        System.exit(0);
    }

}
