/*
 * Parses a catalog server's text reply into MultiMagTarget objects, overriding the inherited
 * parser. The header is checked for GSC2ID and skipped through the dashed separator line. Each row
 * up to "[EOD]" is then handed to Gsc23TextRecord and Gsc23Record for field extraction. Five bands
 * go into a magnitude map with their errors, and rows with the Tycho status also get B-V and a
 * corrected V. Each row becomes an AstroModel normalized by V, a region sized from the semi-major
 * axis, and an optional proper motion. An exception ends the parse, and the rows read so far are
 * still returned.
 */
package edu.belsavel.bot.brightobjects;

import edu.belsavel.apt.gsc2catalogclients.Gsc23Record;
import edu.belsavel.apt.gsc2catalogclients.Gsc23RecordDescription;
import edu.belsavel.apt.gsc2catalogclients.Gsc23TextRecord;
import edu.belsavel.apt.gsc2catalogclients.MultiMagGuidestar2Client;
import edu.belsavel.apt.multimagcatalogclients.MultiMagTarget;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.sea.database.AstroDatabaseException;
import gov.nasa.gsfc.sea.science.AstroModel;
import gov.nasa.gsfc.sea.science.NamedPosition;
import gov.nasa.gsfc.sea.science.NormalizeByMagnitude;
import gov.nasa.gsfc.util.MessageLogger;
import edu.belsavel.util.tasks.TaskManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import jsky.science.Coordinates;
import jsky.science.ProperMotion;

/**
 * Class to filter a GSCII catalog
 */
public class BrightObjectsGsc23CatalogClient extends MultiMagGuidestar2Client {

    /* MultiMagGuidestar2Client Ovverides ******************************************/

    @Override
    public MultiMagTarget[] parseMultiMagTargetList(BufferedReader in) throws IOException, AstroDatabaseException {
        List<MultiMagTarget> multiMagTargetsList = new ArrayList<MultiMagTarget>();
        // True only until the header token has been found; the catch block shows the error dialog
        // only while it is true.
        boolean noError = true;

        try {
            // Skip header information

            String line = in.readLine();
            // The header is split on spaces, tabs, line ends and plus signs; an empty stream gives
            // a null line, which throws here.
            StringTokenizer headerToken = new StringTokenizer(line, " " + "\t" + "\n" + "\r" + "+");
            skipToToken(headerToken, "GSC2ID");
            // From here on, a failure is logged without the dialog.
            noError = false;
            // Every skipped header line is logged. A stream without a dashed line hits a null line
            // and throws.
            while (!line.startsWith("--")) {
                MessageLogger.getInstance().writeDebug(this, "line = " + line);
                line = in.readLine();
            }
            line = in.readLine();

            //
            // Loop through all the records
            //

            Gsc23Record gsc23;

            // Stops at the [EOD] marker, or early when this client's task is reported interrupted;
            // the targets gathered so far are kept either way.
            while (!line.startsWith("[EOD]") && !TaskManager.getInstance().isTaskInterrupted(this)) {

                //
                // Read the record as a text and parse it into a Gsc23 data object
                //

                String tmpLine = line.replaceAll("\t", "[T]");
                MessageLogger.getInstance().writeDebug(this, "line = " + tmpLine);
                // All field splitting and conversion happens inside the record classes; a
                // malformed row throws there and ends the parse.
                gsc23 = new Gsc23Record(new Gsc23TextRecord(line));

                //
                // Check magnitudes and see if we should use them
                //

                Map theMagnitudes = new HashMap();

                //
                // B magnitudes
                //

                double bPgMag = gsc23.getBMag();
                double bPgErr = gsc23.getBErr();

                //Handle invalid magnitudes
                if (gsc23.getBCode().intern() == Gsc23RecordDescription.INVALID_MAGNITUDE_CODE) {
                    bPgMag = Double.NaN;
                    bPgErr = Double.NaN;
                }

                theMagnitudes.put("B", new Double(bPgMag));
                theMagnitudes.put("BError", new Double(bPgErr));

                //
                // F magnitudes
                //
                double fPgMag = gsc23.getFpgMag();
                double fPgErr = gsc23.getFpgErr();

                //Handle invalid magnitudes
                if (gsc23.getFpgCode().intern() == Gsc23RecordDescription.INVALID_MAGNITUDE_CODE) {
                    fPgMag = Double.NaN;
                    fPgErr = Double.NaN;
                }

                theMagnitudes.put("F", new Double(fPgMag));
                theMagnitudes.put("FError", new Double(fPgErr));

                //
                // J magnitudes
                //
                double jPgMag = gsc23.getJpgMag();
                double jPgErr = gsc23.getJpgErr();

                //Handle invalid magnitudes
                if (gsc23.getJpgCode().intern() == Gsc23RecordDescription.INVALID_MAGNITUDE_CODE) {
                    jPgMag = Double.NaN;
                    jPgErr = Double.NaN;
                }

                theMagnitudes.put("J", new Double(jPgMag));
                theMagnitudes.put("JError", new Double(jPgErr));

                //
                // N magnitudes
                //
                double nPgMag = gsc23.getNpgMag();
                double nPgErr = gsc23.getNpgErr();

                //Handle invalid magnitudes
                if (gsc23.getNpgCode().intern() == Gsc23RecordDescription.INVALID_MAGNITUDE_CODE) {
                    nPgMag = Double.NaN;
                    nPgErr = Double.NaN;
                }

                theMagnitudes.put("N", new Double(nPgMag));
                theMagnitudes.put("NError", new Double(nPgErr));


                //
                // V magnitudes
                //
                double vPgMag = gsc23.getVMag();
                double vPgErr = gsc23.getVErr();

                //Handle invalid magnitudes
                if (gsc23.getVCode().intern() == Gsc23RecordDescription.INVALID_MAGNITUDE_CODE) {
                    vPgMag = Double.NaN;
                    vPgErr = Double.NaN;
                }

                theMagnitudes.put("V", new Double(vPgMag));
                theMagnitudes.put("VError", new Double(vPgErr));

                //Convert TYCHO V to photegraphic V
                if (gsc23.getStatus().intern() == Gsc23RecordDescription.TYCHO_STATUS) {

                    //Create BV from BMAG and VMAG

                    double bmi = bPgMag - vPgMag;
                    theMagnitudes.put("BV", new Double(bmi));

                    //Convert the TYCHO V mag to standard...
                    double newVmag = vPgMag - (0.09 * bmi);
                    theMagnitudes.put("V", new Double(newVmag));

                    //Scale the TYCHO B-V
                    double newBmag = (0.85 * (bPgMag - vPgMag));
                    // Uses the local, uncorrected vPgMag rather than the corrected V just stored,
                    // and overwrites the earlier BV entry.
                    theMagnitudes.put("BV", new Double(newBmag));

                    // Errors combine in quadrature; for example, 0.03 and 0.04 give 0.05.
                    double dBError = Math.sqrt(Math.pow(bPgErr, 2) + Math.pow(vPgErr, 2));
                    theMagnitudes.put("BVError", new Double(dBError));

                } else {
                    theMagnitudes.put("BV", new Double(Double.NaN));
                    theMagnitudes.put("BVError", new Double(Double.NaN));
                }

                //
                // Create the model for the catalog object
                //

                // Get the source name

                AstroModel target = new AstroModel();
                target.setName(gsc23.getGsc2Id());
                target.setSize(Double.NaN);

                // Find the best scaling according to V if it exists
                String v = "V";
                // For Tycho rows, this is the corrected V stored above; a NaN V goes to the
                // normalizer unchanged.
                Double magDouble = ((Double) theMagnitudes.get(v));
                double mag = magDouble.doubleValue();
                target.setNormalizer(new NormalizeByMagnitude(v, mag));

                Coordinates position = new Coordinates(gsc23.getRa(), gsc23.getDec());

                target.setType(determineObjectType(gsc23.getClassification()));
                target.setDataSource(GSC2_DATA_SOURCE);
                target.setMoreDataAvailable(false);

                // The area is the reported semi-major axis

                NamedPosition region = new NamedPosition(target.getName(), position,
                        (double) (2 * gsc23.getSemiMajorAxis()),
                        (double) (2 * gsc23.getSemiMajorAxis()),
                        (double) (gsc23.getPositionAngle()));
                // The region passed here is twice the semi-major axis in both width and height, so
                // 2.0 gives 4.0.
                MultiMagTarget multiMagTarget = new MultiMagTarget(target, region);
                multiMagTarget.setSourceCatalogClient(this);
                multiMagTarget.setMagnitudes(theMagnitudes);

                // Set proper motion if appropriate

                if (gsc23.getRaPm() != 0 || gsc23.getDecPm() != 0) {
                    ProperMotion pm = new ProperMotion(gsc23.getRaPm(),
                            gsc23.getDecPm(),
                            gsc23.getRaPmErr(),
                            gsc23.getDecPmErr());
                    multiMagTarget.setProperMotion(pm);
                }

                //
                // Add the MultiMag Target to the list of object near the position
                // Grab the next line and repeat
                //

                multiMagTargetsList.add(multiMagTarget);
                line = in.readLine();
            }

        } catch (Exception e) {
            // Catches header and row failures alike; targets added before the failure stay in the
            // list.
            MessageLogger.getInstance().writeWarning(this, "Exception while parsing GSC2 header: " + e.toString());

            if (noError)
                TinaOptionPane.showMessageDialog(null,
                        "Error processing GSC2 Server information:" +
                                "  Please try again later.",
                        "GSC2 Server", JOptionPane.ERROR_MESSAGE);

        }

        // The possibly partial list is converted by the inherited helper.
        MultiMagTarget[] results = createMultiMagTargetArray(multiMagTargetsList.toArray());

        return results;
    }

}
