package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.sea.science.VoTableBinding;
import gov.nasa.gsfc.sea.science.VoTableUtil;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.io.StringWriter;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Holds a target-centered annulus given by minimum and maximum extents in arc seconds, optionally
 * limited to spacecraft orient ranges. A NaN extent marks that bound as invalid, and setPadding
 * leaves it untouched.
 */
public class ExposureExtent {
    // Center of the extent
    private Coords fExtentCenter;
    // Maximum extent, arc seconds
    private double fMaxExtentArcSec;
    // Minimum extent, arc seconds
    private double fMinExtentArcSec;
    // Guaranteed coverage radius, arc seconds
    private double fGuaranteedCoverageRadius;
    // Vector of specified spacecraft orient ranges
    private Vector<OrientRange> fOrientRanges = null;

    /**
     * orientRanges is stored as given, not copied; null means no explicit orient range and is
     * rendered as the default near-full circle.
     */
    public ExposureExtent(Coords extentCenter, double maxExtentArcSec, double minExtentArcSec,
                          double guaranteedCoverageRadius, Vector<OrientRange> orientRanges) {
        this.fExtentCenter = extentCenter;
        this.fMaxExtentArcSec = maxExtentArcSec;
        this.fMinExtentArcSec = minExtentArcSec;
        this.fGuaranteedCoverageRadius = guaranteedCoverageRadius;
        this.fOrientRanges = orientRanges;
    }

    public ExposureExtent(Coords extentCenter, double maxExtentArcSec, double minExtentArcSec,
                          double guaranteedCoverageRadius) {
        this(extentCenter, maxExtentArcSec, minExtentArcSec, guaranteedCoverageRadius, null);
    }

    public Coords getExtentCenter() {
        return fExtentCenter;
    }

    public void setExtentCenter(Coords center) {
        this.fExtentCenter = center;
    }

    /**
     * Retrieve the maximum extent for this exposure
     */
    public double getMaxExtent() {
        return fMaxExtentArcSec;
    }

    /**
     * Retrieve the minimum extent for this exposure
     */
    public double getMinExtent() {
        return fMinExtentArcSec;
    }

    /**
     * Get the minimum extent in arc minutes
     */
    public double getMinExtentArcMin() {
        return fMinExtentArcSec / 60.0;
    }

    /**
     * Get the maximum extent in arc minutes
     */
    public double getMaxExtentArcMin() {
        return fMaxExtentArcSec / 60.0;
    }

    /**
     * Set padding (arc seconds) to be added to this class's Max/Min
     * extents
     */
    public void setPadding(double padding) {

        // Padding widens the annulus: the outer bound grows and the inner bound shrinks. With max
        // 30, min 10 and padding 15, the result is max 45 and min 0 after clamping.
        if (validMaxExtent()) {
            fMaxExtentArcSec += padding;
        }

        // A NaN bound stays NaN, because validMinExtent and validMaxExtent are the only checks
        // callers have.
        if (validMinExtent()) {
            fMinExtentArcSec -= padding;
            // Restrict to a minimum size of zero
            if (fMinExtentArcSec < 0.0d) {
                fMinExtentArcSec = 0.0d;
            }
        }
    }

    /**
     * Test whether the minimum extent is valid
     */
    public boolean validMinExtent() {
        return !Double.isNaN(fMinExtentArcSec);
    }

    /**
     * Test whether the maximum extent is valid
     */
    public boolean validMaxExtent() {
        return !Double.isNaN(fMaxExtentArcSec);
    }

    /**
     * Retrieve the guaranteed coverage radius for this exposure
     */
    public double getGuaranteedCoverageRadius() {
        return fGuaranteedCoverageRadius;
    }

    /**
     * Retrieve a vector of the spacecraft orient ranges for which this
     * exposure extent is defined
     */
    public Vector<OrientRange> getOrientRanges() {
        return fOrientRanges;
    }

    /**
     * Split the inputted target string using one or more white spaces
     * and colons as delimeters
     */
    private static String[] splitTargetString(String positionString) {
        // Runs of spaces and colons count as one delimiter, so "12 30 45.1 +10:20:30" splits into
        // six tokens.
        String[] lresult = positionString.split("[ :]+");
        String[] result = null;

        // Only a six-token sexagesimal string is accepted. Any other count returns null, and the
        // caller then writes a VOTable with no FOV group.
        if (lresult.length == 6) {
            result = new String[2];
            result[0] = lresult[0] + ":" + lresult[1] + ":" + lresult[2]; // ra
            result[1] = lresult[3] + ":" + lresult[4] + ":" + lresult[5]; // dec
        }

        return result;
    }


    /**
     * Renders a list of ExposureExtents as a VOTable string for the given
     * figure title
     *
     * @param extentList the extents to render
     * @param label the figure title
     * @param vextentColors colors assigned to the extents in order
     * @param medShade not used
     * @return the VOTable as XML, or an empty string if it could not be written
     */
    public static String getExtentVoTable(List<ExposureExtent> extentList, String label,
                                          Vector<String> vextentColors, boolean medShade) {
        // Callers see an empty string only when writing fails. An empty or null list still yields
        // a bare VOTABLE root.
        String returnString = "";
        //
        // Global resource
        //
        Element rootResource = new Element("VOTABLE");
        if ((extentList != null) && (extentList.size() > 0)) {
            // Split the target coordinates into RA and Dec strings
            // (VOTable format 'hh:mm:ss.sss<+|->dd:mm:ss.sss')
            String[] target = splitTargetString(
                    extentList.get(0).fExtentCenter.getCoordinateString());

            // Define planet displacement to be used with all FOVs
            Point2D.Double planetDisplacement = new Point2D.Double(0.0, 0.0);

            if (target != null) {
                // All resources share the same FOV so only need one call
                // to getFOVResource()
                Element groupElement = VoTableUtil.getFovResource(rootResource, target, "0", label,
                        false, false);
                int extentNumber = 1;
                String color = "red";
                // Colors are assigned to extents in list order. Once the colors run out, the last
                // one is reused, and "red" is used only if vextentColors is empty. A null
                // vextentColors throws here.
                Iterator<String> colorIter = vextentColors.iterator();
                for (ExposureExtent extent : extentList) {
                    if (colorIter.hasNext()) {
                        color = colorIter.next();
                    }
                    double maxExtent = extent.fMaxExtentArcSec;
                    double minExtent = extent.fMinExtentArcSec;
                    // A zero or negative inner radius is raised to 0.1 arcsec, presumably so the
                    // pickle keeps an inner edge.
                    if (minExtent <= 0.0) {
                        minExtent = 0.1;
                    }

                    // Define default orient ranges for exposure with no explicit
                    // orient range
                    double defMinOrient = 0.01;
                    double defMaxOrient = 359.99;

                    // The counter is shared with the dummy resource, so IDs stay unique: "Extent
                    // 1" and then "Extent 2".
                    String extentName = "Extent " + extentNumber++;
                    if ((extent.fOrientRanges != null) && !extent.fOrientRanges.isEmpty()) {
                        for (OrientRange orientRange : extent.fOrientRanges) {
                            double minOrient = orientRange.getMinSpacecraftOrientDegrees();
                            double maxOrient = orientRange.getMaxSpacecraftOrientDegrees();
                            // Exact floating-point comparison. A range such as 10 to 370 counts as
                            // a full circle only if the sum is exactly equal.
                            if (minOrient + 360. == maxOrient) {
                                // A full circle of orients uses the default orient range
                                addPickle(groupElement, planetDisplacement, maxExtent, minExtent,
                                        defMinOrient, defMaxOrient, extentName, color);
                                continue;
                            } // end if
                            // A single orient becomes a 1-degree wedge. For example, 45 becomes
                            // 44.5 to 45.5.
                            if (maxOrient == minOrient) {
                                // Widen a zero-width orient range
                                maxOrient += 0.5d;
                                minOrient -= 0.5d;
                            }
                            // A range that wraps through 0 is shifted so that min is below max.
                            // For example, 350 to 10 becomes -10 to 10.
                            if (maxOrient < minOrient) {
                                minOrient -= 360.0d;
                            }
                            // Each orient range adds its own resource, all with the same ID and
                            // name as the other ranges of this extent.
                            addPickle(groupElement, planetDisplacement, maxExtent, minExtent,
                                    minOrient, maxOrient, extentName, color);
                        } // end for each orient range
                    } else {
                        addPickle(groupElement, planetDisplacement, maxExtent, minExtent,
                                defMinOrient, defMaxOrient, extentName, color);
                    } // end if

                    // A single extent gets an empty second resource after it. The group then
                    // always holds at least two resources.
                    if (extentList.size() == 1) {
                        // Add a dummy extent resource
                        addDummyResource(groupElement, "Extent " + extentNumber++);
                    }
                }
                rootResource.addContent(groupElement);
            }
        }

        // Write out the VOTable
        Document doc = new Document(rootResource);
        StringWriter sw = new StringWriter();
        XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());

        try {
            outputter.output(doc, sw);
            returnString = sw.toString();
        } catch (IOException e) {
            // The failure is only logged, and the method returns the empty string.
            System.err.println("Error creating Extent VoTable: " + e);
        }

        return returnString;
    }

    /**
     * Builds one RESOURCE holding a description, a short description, the pickle table and a color
     * parameter, then appends it to the group. The order of the children is the order they are
     * added here.
     */
    private static void addPickle(Element groupElement, Point2D.Double planetDisplacement,
                                  double maxExtent, double minExtent,
                                  double minOrient, double maxOrient, String extentName, String color) {
        // Add a pickle resource for each discrete extent.
        Element resource = new Element("RESOURCE", VoTableBinding.VO_TABLE_NAMESPACE);
        resource.setAttribute("ID", extentName);
        resource.setAttribute("name", extentName);

        // Create the description subelement
        Element description = new Element("DESCRIPTION", VoTableBinding.VO_TABLE_NAMESPACE);
        description.setText("Description");
        resource.addContent(description);

        // Create the short description subelement
        String[][] shortDesc = new String[1][2];
        shortDesc[0][0] = "ShortDescription";
        shortDesc[0][1] = "ShortDesc";
        resource.addContent(VoTableUtil.getElement("PARAM", shortDesc));

        VoTableUtil.addPickleTableContent(resource, extentName, extentName,
                new Point2D.Double[]{planetDisplacement},
                minOrient, maxOrient, minExtent, maxExtent);

        String[][] colorPair = new String[2][2];
        colorPair[0][0] = "name";
        colorPair[0][1] = "color";
        colorPair[1][0] = "value";
        colorPair[1][1] = color;
        //
        // Add color parameter
        //
        resource.addContent(VoTableUtil.getElement("PARAM", colorPair));

        groupElement.addContent(resource);
    }

    /**
     * Builds a resource whose inner and outer circle tables are attached to the DESCRIPTION
     * element, not to the resource itself.
     */
    private static void addCircles(Element groupElement, Point2D.Double planetDisplacement,
                                   double maxExtent, double minExtent,
                                   String extentName, String color) {
        // Add a resource with inner and outer circles for the extent.
        Element resource = new Element("RESOURCE", VoTableBinding.VO_TABLE_NAMESPACE);
        resource.setAttribute("ID", extentName);
        resource.setAttribute("name", extentName);

        // Create the description subelement
        Element description = new Element("DESCRIPTION", VoTableBinding.VO_TABLE_NAMESPACE);
        description.setText("Description");
        resource.addContent(description);

        // Create the short description subelement
        String[][] shortDesc = new String[1][2];
        shortDesc[0][0] = "ShortDescription";
        shortDesc[0][1] = "ShortDesc";
        resource.addContent(VoTableUtil.getElement("PARAM", shortDesc));

        VoTableUtil.addCircleTableContent(description, extentName + ":Inner", extentName + ":Inner",
                planetDisplacement, minExtent);
        VoTableUtil.addCircleTableContent(description, extentName + ":Outer", extentName + ":Outer",
                planetDisplacement, maxExtent);

        String[][] colorPair = new String[2][2];
        colorPair[0][0] = "name";
        colorPair[0][1] = "color";
        colorPair[1][0] = "value";
        colorPair[1][1] = color;
        //
        // Add color parameter
        //
        resource.addContent(VoTableUtil.getElement("PARAM", colorPair));

        groupElement.addContent(resource);
    }


    private static void addDummyResource(Element groupElement, String extentName) {
        // Add an empty resource with only an ID and name.
        Element resource = new Element("RESOURCE", VoTableBinding.VO_TABLE_NAMESPACE);
        resource.setAttribute("ID", extentName);
        resource.setAttribute("name", extentName);

        groupElement.addContent(resource);
    }

    /**
     * toString, for debugging
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ExposureExtent: Center = " + fExtentCenter + "; Min Extent = " + fMinExtentArcSec + " arcsecs; Max Extent = " + fMaxExtentArcSec + " arcsecs; Guar. coverage = " + fGuaranteedCoverageRadius + " Orient Ranges = " + (fOrientRanges != null ? fOrientRanges : "none"));
        return sb.toString();

    }

}
