/*
 * Parses a catalog server's text reply into an array of MultiMagTarget objects, overriding the
 * inherited parser. The first line must contain the header token GSC2ID. Lines are then skipped up
 * to the one starting with "--", and each comma-separated row after it, up to "[EOD]", becomes one
 * target. For each row it builds a magnitude map, an AstroModel normalized by V, a region sized
 * from the major axis, and an optional proper motion. An exception stops the parse, but the rows
 * already read are still returned.
 */
package edu.belsavel.bot.brightobjects;

import edu.belsavel.apt.gsc2catalogclients.MultiMagGuidestar2Client;
import edu.belsavel.apt.multimagcatalogclients.MultiMagTarget;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.util.HashUtilities;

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
import java.util.StringTokenizer;

import javax.swing.JOptionPane;

import jsky.science.Coordinates;
import jsky.science.ProperMotion;

/**
 * GSC22CatalogClient.
 *
 */
public class BrightObjectsGsc22CatalogClient extends MultiMagGuidestar2Client {

    /* MultiMagGuidestar2Client Ovverides ******************************************/

    @Override
    public MultiMagTarget[] parseMultiMagTargetList(BufferedReader in) throws IOException, AstroDatabaseException {
        // These per-row values are overwritten for every row; B, O and CN are reused as scratch
        // for several different columns below.
        List<MultiMagTarget> multiMagTargetsList = new ArrayList<>();
        String name = "";
        double ra = 0.0;
        double dec = 0.0;
        double pmRa = 0.0;
        double pmDec = 0.0;
        double pmRaErr = 0.0;
        double pmDecErr = 0.0;
        double B = 0.0;
        double O = 0.0;
        double E = 0.0;
        double CN = 0;
        double MajorAxis = 0.0;
        Double V = null;
        String POSs1ID = "";
        String CA = "";
        boolean noError = true;

        try {
            // Skip header information

            String line = in.readLine();

            // The header is split on spaces, tabs, line ends and plus signs. An empty stream gives
            // a null line, which throws here while noError is still true, so the error dialog is
            // shown.
            StringTokenizer headerToken = new StringTokenizer(line, " " + "\t" + "\n" + "\r" + "+");
            skipToToken(headerToken, "GSC2ID");
            // Cleared once the header is accepted, so from here on an exception is only logged and
            // no dialog appears.
            noError = false;
            // The dashed separator line is consumed too, so the next line read is the first data
            // row.
            while (!line.startsWith("--"))
                line = in.readLine();
            line = in.readLine();
            // Stops at the [EOD] marker, or early when the task manager reports this client's task
            // interrupted. A stream that ends without [EOD] makes startsWith throw on the null
            // line, which the catch block handles.
            while (!line.startsWith("[EOD]") && !TaskManager.getInstance().isTaskInterrupted(this)) {

                // Get the source information

                StringTokenizer st = new StringTokenizer(line, "," + "\n" + "\r" + "\t");
                // Fields are read strictly by position: name, RA, Dec, status, class, epoch, four
                // proper-motion values, eight magnitude and error columns, major axis, one
                // discarded column, position angle, class and POSs1 ID. StringTokenizer skips
                // empty fields between commas, so a blank column shifts every later field.
                name = st.nextToken();
                ra = (Double.valueOf(st.nextToken())).doubleValue();
                dec = (Double.valueOf(st.nextToken())).doubleValue();

                st.nextToken(); //Status, unused
                st.nextToken(); //Class, unused

                Double.valueOf(st.nextToken()).doubleValue(); //EPOCH, unused
                pmRa = (Double.valueOf(st.nextToken())).doubleValue(); //pmRA
                pmDec = (Double.valueOf(st.nextToken())).doubleValue(); //pmDec
                pmRaErr = (Double.valueOf(st.nextToken())).doubleValue(); //pmRA Err
                pmDecErr = (Double.valueOf(st.nextToken())).doubleValue(); //pmDec Err


                // Get the magnitudes for each filter.

                HashMap theMagnitudes = HashUtilities.makeOptimizedHashMap(4);
                // Each column is replaced by NaN when the inherited isValidMagnitude check rejects
                // it, and is stored by column order under F, FError, J, JError, V, VError, N and
                // NError.
                B = (Double.valueOf(st.nextToken())).doubleValue();
                if (!isValidMagnitude(B)) {
                    B = Double.NaN;
                }
                theMagnitudes.put("F", new Double(B));
                O = (Double.valueOf(st.nextToken())).doubleValue();
                if (!isValidMagnitude(O)) {
                    O = Double.NaN;
                }
                theMagnitudes.put("FError", new Double(O));
                theMagnitudes.put("FError", new Double(O));
                E = (Double.valueOf(st.nextToken())).doubleValue();
                if (!isValidMagnitude(E)) {
                    E = Double.NaN;
                }
                theMagnitudes.put("J", new Double(E));
                CN = (Double.valueOf(st.nextToken())).doubleValue();
                if (!isValidMagnitude(CN)) {
                    CN = Double.NaN;
                }
                theMagnitudes.put("JError", new Double(CN));

                double vMag = (Double.valueOf(st.nextToken())).doubleValue();
                if (!isValidMagnitude(vMag)) {
                    vMag = Double.NaN;
                }
                theMagnitudes.put("V", new Double(vMag));
                CN = (Double.valueOf(st.nextToken())).doubleValue();
                if (!isValidMagnitude(CN)) {
                    CN = Double.NaN;
                }
                theMagnitudes.put("VError", new Double(CN));
                B = (Double.valueOf(st.nextToken())).doubleValue();
                if (!isValidMagnitude(B)) {
                    B = Double.NaN;
                }
                theMagnitudes.put("N", new Double(B));
                O = (Double.valueOf(st.nextToken())).doubleValue();
                if (!isValidMagnitude(O)) {
                    O = Double.NaN;
                }
                theMagnitudes.put("NError", new Double(O));
                theMagnitudes.put("NError", new Double(O));

                // get the shape, the classification and the POSs value; for tycho stars,
                // calculate BV, BV Error and V.
                MajorAxis = (Double.valueOf(st.nextToken())).doubleValue();
                st.nextToken();
                double positionAngle = (Double.valueOf(st.nextToken())).doubleValue();
                String POSsClass = (st.nextToken()).trim();
                POSs1ID = st.nextToken();
                POSs1ID = POSs1ID.trim();
                // A non-integer ID throws NumberFormatException, which ends the whole parse in the
                // catch block.
                int posss1id = Integer.parseInt(POSs1ID);

                // Only rows whose POSs1 ID equals this value get a computed B-V; all others get
                // NaN for BV and BVError. For example, with J 10.5 and V 10.0, B-V is 0.5, V
                // becomes 10.0 - 0.09*0.5 = 9.955, and BV is stored as 0.85*0.5 = 0.425. A NaN J
                // or V makes all three NaN.
                if (posss1id == 99999900) {
                    Double bmagDouble = (Double) theMagnitudes.get("J");
                    Double vmagDouble = (Double) theMagnitudes.get("V");

                    double bmag = bmagDouble.doubleValue();
                    double vmag = vmagDouble.doubleValue();

                    Double BMinV = new Double(bmag - vmag);
                    theMagnitudes.put("BV", BMinV);


                    //Convert the TYCHO V mag to standard...
                    double bminv = BMinV.doubleValue();
                    double newVmag = vmag - (0.09 * bminv);
                    theMagnitudes.put("V", new Double(newVmag));

                    //Scale the TYCHO B-V
                    bmag = (0.85 * (bmagDouble.doubleValue() - vmagDouble.doubleValue()));
                    theMagnitudes.put("BV", new Double(bmag));

                    Double Dbmag = (Double) theMagnitudes.get("JError");
                    Double Dvmag = (Double) theMagnitudes.get("VError");
                    double dbmag = Dbmag.doubleValue();
                    double dvmag = Dvmag.doubleValue();
                    // Errors combine in quadrature; for example, 0.03 and 0.04 give sqrt(0.0009 +
                    // 0.0016) = 0.05.
                    double BMinVError = Math.sqrt(Math.pow(dbmag, 2) + Math.pow(dvmag, 2));
                    theMagnitudes.put("BVError", new Double(BMinVError));

                } else {
                    theMagnitudes.put("BV", new Double(Double.NaN));
                    theMagnitudes.put("BVError", new Double(Double.NaN));
                }

                // Create the model for the source

                AstroModel target = new AstroModel();
                target.setName(name);
                target.setSize(Double.NaN);

                // Find the best scaling according to V if it exists
                Double magDouble = (Double) theMagnitudes.get("V");
                double mag = magDouble.doubleValue();
                target.setNormalizer(new NormalizeByMagnitude("V", mag));

                Coordinates position = new Coordinates(ra, dec);

                target.setType(determineObjectType(POSsClass));
                target.setDataSource(GSC2_DATA_SOURCE);
                target.setMoreDataAvailable(false);

                // The area is the reported semi-major axis

                NamedPosition region = new NamedPosition(target.getName(), position, (double) (2 * MajorAxis), (double) (2 * MajorAxis), positionAngle);
                MultiMagTarget multiMagTarget = new MultiMagTarget(target, region);
                multiMagTarget.setSourceCatalogClient(this);

                multiMagTarget.setMagnitudes(theMagnitudes);

                // Set the proper motion if appropriate
                if (pmRa != 0 || pmDec != 0) {
                    MessageLogger.getInstance().writeDebug(this, "***Found Proper Motion: " + pmRa + ", " + pmDec);
                    ProperMotion pm = new ProperMotion(pmRa, pmDec, pmRaErr, pmDecErr);
                    multiMagTarget.setProperMotion(pm);
                }
                multiMagTargetsList.add(multiMagTarget);
                line = in.readLine();
            }

        } catch (Exception e) {
            MessageLogger.getInstance().writeWarning(this, "Exception while parsing GSC2 header: " + e.toString());
            if (noError)
                TinaOptionPane.showMessageDialog(null, "Error processing GSC2 Server information:" + "  Please try again later.", "GSC2 Server", JOptionPane.ERROR_MESSAGE);

        }

        // The list may be partial after an exception or an interruption; the inherited helper
        // converts it to the result array.
        MultiMagTarget[] results = createMultiMagTargetArray(multiMagTargetsList.toArray());

        return results;
    }

}
