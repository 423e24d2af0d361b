package edu.belsavel.bot.brightobjects;

import edu.belsavel.apt.multimagcatalogclients.Gsc2VoTableClient;
import edu.belsavel.apt.multimagcatalogclients.MultiMagCatalogClient;
import edu.belsavel.apt.multimagcatalogclients.MultiMagTarget;

import edu.belsavel.util.tasks.TaskManager;
import gov.nasa.gsfc.util.resources.DataContainer;
import gov.nasa.gsfc.util.resources.Resourceable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import jsky.science.Coordinates;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * This class manages interactions with the bright object functions,
 * i.e. queries of the catalog and analysis of the retrieved objects with the exposure description.
 * This can be used to detect and/or report which targets are close to the BrightObjectTargets.
 *
 */
public class Checker implements Resourceable {
    /**
     * These constants are not referenced in this class.
     */
    private final static String ANALYZER_RESOURCE = "Analyzer";
    private final static String CATALOG_RESOURCE = "Catalog";
    private MultiMagCatalogClient fCatalogClient = new Gsc2VoTableClient();
    private Analyzer fAnalyzer = null;

    /**
     * Constructs a BrightObjectChecker object (set with the default analyzer).
     */
    public Checker() {
        this.fAnalyzer = new Analyzer();
    }

    /**
     * Constructs a BrightObjectChecker object (set with specified analyzer).
     */
    public Checker(Analyzer analyzer) {
        this.setAnalyzer(analyzer);
    }

    /**
     * Returns the analyzer of this object.
     */
    public Analyzer getAnalyzer() {
        return this.fAnalyzer;
    }

    /**
     * Set the Analyzer for this object.
     *
     * @param analyzer - new Analyzer.
     */
    private void setAnalyzer(Analyzer analyzer) {
        this.fAnalyzer = analyzer;
    }

    /**
     * Returns the required parameters for the exposure description, as given by the analyzer.
     *
     * @return the required parameters.
     */
    public RequiredParameters getRequiredParameters(ExposureDescription ed)
            throws IllegalArgumentException
    {
        return this.getAnalyzer().getRequiredParameters(ed);
    }

    /**
     * Queries the catalog for the objects around the specified position and
     * analyzes them for the given exposure.
     *
     * @param exposure       - the exposure to analyze (given the parameters).
     * @param position       - the UNOFFSET postiion (coordinate of the table position i.e. target)
     * @param macroApertureR - Macro aperature radius is half-width of image field of view
     * @return the field analysis, or an analysis holding an error message.
     */
    public FieldAnalysis getFieldAnalysis(ExposureDescription exposure, Coordinates position, double macroApertureR) {
        FieldAnalysis fieldAnalysis = null;
        Object exposureConfiguration = null;

        // Only HST exposures are queried. Any other type gets an error analysis without contacting
        // the catalog.
        if (exposure instanceof HstExposureDescription) {
            HstExposureDescription hstExposureDescription = (HstExposureDescription) exposure;
            try {
                // Registration lets the catalog parser stop early when the task manager reports
                // this task interrupted.
                TaskManager.getInstance().registerTask(fCatalogClient, "");
                if (!fCatalogClient.isConnected())
                    fCatalogClient.connect();

                MultiMagTarget[] neighbors = fCatalogClient.getCatalogEntries(position, macroApertureR);

                TaskManager.getInstance().unregisterTask(fCatalogClient);
                // A null reply and an empty reply give the same error.
                if (neighbors != null && neighbors.length > 0) {
                    BrightObjectTarget[] brightObjectTargets = BrightObjectTarget.createBrightObjectTargets(neighbors);
                    if (brightObjectTargets != null && brightObjectTargets.length > 0) {
                        // This changes the exposure passed in by setting its centre to the queried
                        // position before the analysis.
                        hstExposureDescription.setCentralCoordinates(position);
                        fieldAnalysis = this.fAnalyzer.createFieldAnalysis(brightObjectTargets, hstExposureDescription);
                    } else {
                        fieldAnalysis = new FieldAnalysis("Error: Unable to create bright object targets.");
                    }
                } else {
                    fieldAnalysis = new FieldAnalysis("Error: Unable to retreive catalog target information.");
                }
            } catch (Exception exp) {
                exp.printStackTrace();
                fieldAnalysis = new FieldAnalysis("Error: Unable to create bright object targets.");
            }
        } else {
            fieldAnalysis = new FieldAnalysis("Error: Only Hst Exposures are supported.");
        }

        return fieldAnalysis;
    }

    /**
     * Recheck - calls the analyzer to redo the analysis, given the ExposureDescription.
     */
    public void recheck(ExposureDescription exposureConfiguration, FieldAnalysis fieldAnalysis)
            throws Exception
    {
        this.fAnalyzer.reanalyze(fieldAnalysis, exposureConfiguration);
    }

    /**
     * The checker built from resources keeps its default analyzer.
     */
    public void initFromResources(DataContainer container) {
    }

    /**
     * isAutoInitialize - returns true if this class should be auto-initialized.
     *
     * @return true if auto initialization is provided.
     */
    public boolean isAutoInitialize() {
        return true;
    }

    public static void usage() {
        System.out.println("USAGE: Checker [output-dir] [targets.xml] [exposures.xml]" + "\n" +
                "WHERE: [output-dir]    = directory where Checker writes result file(s)" + "\n" +
                "       [targets.xml]   = xml formatted file containing BOT Target Objects" + "\n" +
                "       [exposures.xml] = xml formatted file containing BOT Exposure Objects" + "\n" +
                "NOTE:  This tool performs Bright Object Checking on stars retreived from the GSC" + "\n" +
                "       within the macro aperture of each target found in targets.xml");
    }

    /**
     * Arguments are positional and optional: output directory, targets file, exposures file. A
     * missing or empty argument falls back to the bundled resources. With no output directory,
     * File(null, name) places the results in the working directory.
     */
    public static void main(String[] argv) throws FileNotFoundException, IOException, Exception {
        String inputExposuresFilename = null;
        String inputTargetsFilename = null;
        String outputDir = null;

        String defaultExposuresFilename = HstBrightObjectResources.BRIGHT_OBJECT_EXPOSURE_DESCRIPTION_RESOURCE;
        String defaultTargetsFilename = HstBrightObjectResources.BRIGHT_OBJECT_TEST_STARS_RESOURCE;

        // Make sure we have a parameters
        if (argv != null && argv.length > 0) {
            if (argv[0] != null && argv[0].length() > 0)
                outputDir = argv[0];

            if (argv.length > 1) {
                if (argv[1] != null && argv[1].length() > 0)
                    inputTargetsFilename = argv[1];

                if (argv.length > 2) {
                    if (argv[2] != null && argv[2].length() > 0)
                        inputExposuresFilename = argv[2];
                }
            }
        } else {
            // Usage is printed, but the run continues with the default resources.
            usage();
        }

        // Create the exposures array
        Object cuedElement = null;
        ExposureDescription[] exposures;


        if (inputExposuresFilename != null) {
            exposures = ExposureDescription.initializeExposuresFromFile(inputExposuresFilename);
        } else {
            exposures = ExposureDescription.initializeExposuresFromResource(defaultExposuresFilename);
        }

        // Create the Checker
        Checker checker = new Checker();
        BrightObjectTarget[] targets = null;
        BufferedReader reader = null;

        // Create the object table
        try {
            Class objectClass = null;

            // open the input file (or a resource if no file is present)
            if (inputTargetsFilename != null) {
                reader = new BufferedReader(new FileReader(inputTargetsFilename));
            } else {
                // Resolved relative to the package of HstExposureDescription on the classpath.
                InputStream is = HstExposureDescription.class.getResourceAsStream(defaultTargetsFilename);
                reader = new BufferedReader(new InputStreamReader(is));
            }

            // Parse into BOTTargets
            SAXBuilder sb = new SAXBuilder();
            Document document = sb.build(reader);
            Element rootElement = document.getRootElement();
            targets = BrightObjectTarget.createBrightObjectTargets(rootElement);

            // close the input file reader
            reader.close();
        } catch (Exception exception) {
            // A targets failure is reported, and the run ends without checking any
            // target.
            System.out.println("Unable to open file: " + inputTargetsFilename);
            exception.printStackTrace();
            return;
        }

        // Check each target against each exposure
        for (int i = 0; i < exposures.length; i++) {
            for (int j = 0; j < targets.length; j++) {
                // Get the Bright Object Checker to Check field
                BrightObjectTarget target = new BrightObjectTarget(targets[j]);
                // The query radius comes from the analyzer for each exposure.
                double radiusArcminutes = checker.getAnalyzer().getApertureRadiusArcminutes(exposures[i]);

                FieldAnalysis fieldAnalysis = checker.getFieldAnalysis(exposures[i], target.getCoordinates(), radiusArcminutes);
                if (fieldAnalysis == null) {
                    System.out.println("Exposure " + exposures[i].getName() + " is not supported by the lookup table.");
                    continue;
                }

                // Open the outputfile
                File outFile = new File(outputDir, target.getName() + "-" + exposures[i].getName() + ".csv");
                PrintWriter outWriter = new PrintWriter(new FileWriter(outFile));

                // Write the field result to disk
                outWriter.println(fieldAnalysis.toTextRecord(false));

                // Close the PrintWriter
                outWriter.close();
            }
        }
    }
}
