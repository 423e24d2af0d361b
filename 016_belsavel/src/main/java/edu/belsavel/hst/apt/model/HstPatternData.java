/*
 * Adds HST pattern fields (type, purpose, coordinate frame, orientation, centering, line spacing
 * and angle between sides) to the base pattern fields, all registered on one shared container.
 * Point offsets pass through a fixed pipeline: getUnitOffsetPosition, then scalePosition by shape,
 * then rotatePosition by orientation, then offsetForCenter. fCenterOffset is state shared between
 * a container listener, which recomputes it after property changes and then fires a "POS TARG"
 * event, and offsetForCenter, which reads it. getOffsetPosition applies the pipeline only in the
 * POS-TARG frame, while getGenericOffsetPosition applies it in every frame.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.PatternData;
import edu.belsavel.ocm.Availability;
import edu.belsavel.tina.model.ConstrainedDouble;
import edu.belsavel.tina.model.ConstrainedString;
import edu.belsavel.tina.model.ConstrainedTreeSelection;
import edu.belsavel.tina.model.TinaBooleanField;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.ArrayUtils;
import edu.belsavel.util.HelpSets;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class HstPatternData extends PatternData implements HstPatternDataConstants {

    protected ConstrainedTreeSelection fType = null;
    private static final String[] sPurposeList = { "DITHER", "MOSAIC", "BACKGROUND", "OTHER" };
    protected ConstrainedString fPurpose = null;
    private static final String[] sFrameList = { "CELESTIAL", "POS-TARG" };
    protected ConstrainedString fCoordinateFrame = null;
    protected ConstrainedDouble fOrient = null;
    protected TinaBooleanField fCenterPattern = null;
    protected ConstrainedDouble fLineSpacing = null;
    protected ConstrainedDouble fSidesAngle = null;
    /**
     * Instance field, not static: the first entry of the pattern strings returned for a null
     * argument.
     */
    protected final String DEFAULT_TYPE = PredefinedPatterns.getPatternStrings(null)[0];
    protected static final String DEFAULT_PURPOSE = null;
    protected static final String DEFAULT_COORDINATEFRAME = null;
    protected static final Double DEFAULT_ORIENT = null;
    /**
     * With centering off by default, fCenterOffset stays at {0, 0} until the listener sees it
     * switched on.
     */
    protected static final Boolean DEFAULT_CENTERPATTERN = new Boolean(false);
    protected static final Double DEFAULT_LINESPACING = null;
    protected static final Double DEFAULT_SIDESANGLE = null;

    /**
     * Written only by fCenterListener and read by offsetForCenter; it is in the same scaled and
     * rotated units as the final offsets.
     */
    protected double[] fCenterOffset = { 0., 0. };

    protected TinaDocumentElement fContainer;

    public HstPatternData(TinaDocumentElement container, String pattPrefix) {
        super(container, pattPrefix);
        this.fContainer = container;
        fType = new ConstrainedTreeSelection(container, pattPrefix + "Pattern Type", DEFAULT_TYPE, PredefinedPatterns.getPatternStringTree((Availability) null));
        fType.setHelpSetAndTag("PATT_PattType", HelpSets.PII_INSTR);
        // Forces the type field to always hold a selection.
        fType.setAllowsNoSelection(false);

        fPurpose = new ConstrainedString(container, pattPrefix + "Purpose", DEFAULT_PURPOSE, sPurposeList, true);
        fPurpose.setHelpSetAndTag("PATT_Purpose", HelpSets.PII_INSTR);

        fCoordinateFrame = new ConstrainedString(container, pattPrefix + "Coordinate Frame", DEFAULT_COORDINATEFRAME, sFrameList, true);
        fCoordinateFrame.setHelpSetAndTag("PATT_CoordFrame", HelpSets.PII_INSTR);

        fOrient = new ConstrainedDouble(container, pattPrefix + "Pattern Orientation", DEFAULT_ORIENT, 0., 360., true);
        fOrient.setHelpSetAndTag("PATT_PattOrient", HelpSets.PII_INSTR);

        fCenterPattern = new TinaBooleanField(container, pattPrefix + "Center Pattern", DEFAULT_CENTERPATTERN);
        fCenterPattern.setHelpSetAndTag("PATT_CenterPatt", HelpSets.PII_INSTR);

        fLineSpacing = new ConstrainedDouble(container, pattPrefix + "Line Spacing", DEFAULT_LINESPACING, 0., 1440., false);
        fLineSpacing.setHelpSetAndTag("PATT_LineSpacing", HelpSets.PII_INSTR);
        // Line spacing and side angle are shown but not user-editable through these fields.
        fLineSpacing.setEditable(false);

        fSidesAngle = new ConstrainedDouble(container, pattPrefix + "Angle Between Sides", DEFAULT_SIDESANGLE, 0., 360., false);
        fSidesAngle.setHelpSetAndTag("PATT_AngleBetweenSides", HelpSets.PII_INSTR);
        fSidesAngle.setEditable(false);

        // Registered last because the listener reads fCenterPattern and other fields that must
        // already exist when the first change event arrives.
        fContainer.addPropertyChangeListener(fCenterListener);
    }

    @Override
    public TinaField[] getProperties() {
        // Property order is: the type first, then the base-class properties, then the HST fields
        // in this order.
        return (TinaField[]) ArrayUtils.addArrays(ArrayUtils.addArrays(new TinaField[] { fType }, super.getProperties()), new TinaField[] { fLineSpacing, fPurpose, fCoordinateFrame, fOrient, fSidesAngle, fCenterPattern });
    }

    @Override
    public void setDefaults() {
        // fType is not reset here, so the chosen pattern type survives a reset to defaults.
        super.setDefaults();
        fPurpose.setValue(DEFAULT_PURPOSE);
        fCoordinateFrame.setValue(DEFAULT_COORDINATEFRAME);
        fOrient.setValue(DEFAULT_ORIENT);
        fCenterPattern.setValue(DEFAULT_CENTERPATTERN);
        fLineSpacing.setValue(DEFAULT_LINESPACING);
        fSidesAngle.setValue(DEFAULT_SIDESANGLE);
    }

    public void resetPurposeLegalValues() {
        // The reset methods restore the same lists and ranges the constructor set.
        fPurpose.setLegalValues(sPurposeList);
    }

    public void resetCoordinateFrameLegalValues() {
        fCoordinateFrame.setLegalValues(sFrameList);
    }

    public void resetOrientLegalValues() {
        fOrient.setRange(new Double(0), new Double(360));
    }

    public void resetLineSpacingLegalValues() {
        fLineSpacing.setRange(new Double(0), new Double(1440));
    }

    public void resetSidesAngleLegalValues() {
        fSidesAngle.setRange(new Double(0), new Double(360));
    }

    public double getOrient() {
        Double angle = (Double) fOrient.getValue();
        // An unset orientation reads as 0, so rotatePosition then leaves points unchanged.
        if (angle == null) {
            return 0;
        }
        return angle.doubleValue();
    }

    public double getLineSpacing() {
        Double lineSpacing = (Double) fLineSpacing.getValue();
        if (lineSpacing == null) {
            return 0;
        }
        return lineSpacing.doubleValue();
    }

    public double getSidesAngle() {
        Double angle = (Double) fSidesAngle.getValue();
        // An unset angle reads as 90, making the parallelogram a rectangle: cos is about 0 and sin
        // is 1 in getUnitOffsetPosition.
        if (angle == null) {
            return 90;
        }
        return angle.doubleValue();
    }

    // Recomputes the pattern center on any change except the "POS TARG" event it fires itself.
    protected PropertyChangeListener fCenterListener = new PropertyChangeListener() {

        public void propertyChange(PropertyChangeEvent e) {
            if (e.getPropertyName() != "POS TARG") {
                try {
                    double xOffset = 0.0;
                    double yOffset = 0.0;
                    if (fCenterPattern.getBooleanValue()) {
                        // Points are numbered from 1 to getNumberOfPoints inclusive. With zero
                        // points the loop does nothing and each division below gives 0/0, which is
                        // NaN.
                        for (int i = 1; i <= getNumberOfPoints(); i++) {
                            double[] offset = getUnitOffsetPosition(i);
                            xOffset += offset[0];
                            yOffset += offset[1];
                        }
                        fCenterOffset[0] = xOffset / getNumberOfPoints();
                        fCenterOffset[1] = yOffset / getNumberOfPoints();
                        // Averaging the unit offsets and then scaling and rotating gives the same
                        // result as averaging the final points, because both steps are linear.
                        // Example, LINE with unit x 0, 1, 2 and point spacing 2: the mean is 1, so
                        // the center x is 2.
                        scalePosition(fCenterOffset);
                        rotatePosition(fCenterOffset);
                    } else {
                        fCenterOffset[0] = 0.;
                        fCenterOffset[1] = 0.;
                    }
                    // The old and new values are null; the event only signals that the center has
                    // changed.
                    fContainer.firePropertyChange(new PropertyChangeEvent(fContainer, "POS TARG", null, null));
                } catch (Exception ex) {
                    // If the failure occurs before the averages are assigned, fCenterOffset keeps
                    // its previous values.
                    System.err.println("Error computing pattern center position: " + ex);
                    ex.printStackTrace();
                }
            }
        }
    };

    protected void scalePosition(double[] positionArray) {
        // Only these three shapes are handled here: LINE scales x only, SPIRAL scales both axes,
        // and PARALLELOGRAM is left as is. Any other shape passes through unscaled.
        if (fShape.getValue() == "LINE") {
            positionArray[0] *= getPointSpacing();
        } else if (fShape.getValue() == "PARALLELOGRAM") {
            // already scaled in getUnitOffsetPosition
        } else if (fShape.getValue() == "SPIRAL") {
            positionArray[0] *= getPointSpacing();
            positionArray[1] *= getPointSpacing();
        }
    }

    protected void rotatePosition(double[] positionArray) {
        double x = positionArray[0];
        double y = positionArray[1];
        // Converts degrees to radians and applies a counterclockwise rotation. For example, an
        // orientation of 90 turns (1, 0) into about (0, 1).
        double theta = (getOrient() / 180) * Math.PI;
        positionArray[0] = x * Math.cos(theta) - y * Math.sin(theta);
        positionArray[1] = y * Math.cos(theta) + x * Math.sin(theta);
    }

    protected void offsetForCenter(double[] positionArray) {
        // Shifts the point so the pattern's mean position lands on the origin when centering is
        // on.
        positionArray[0] -= fCenterOffset[0];
        positionArray[1] -= fCenterOffset[1];
    }

    @Override
    protected double[] getUnitOffsetPosition(int pointNumber) throws Exception {
        double[] offset = super.getUnitOffsetPosition(pointNumber);
        // For a parallelogram, points 1 and 2 scale the base unit offsets by point and line
        // spacing. Point 4 lies line spacing away along the side angle, and point 3 is point 4
        // moved by point spacing in x. Example, angle 90, point spacing 2, line spacing 3: point 3
        // is about (2, 3) and point 4 is about (0, 3). Points beyond 4 keep the base offset.
        if (fShape.getValue() == "PARALLELOGRAM") {
            double theta = (getSidesAngle() / 180) * Math.PI;
            switch (pointNumber) {
            case 1:
                offset[0] = offset[0] * getPointSpacing();
                offset[1] = offset[1] * getLineSpacing();
                break;
            case 2:
                offset[0] = offset[0] * getPointSpacing();
                offset[1] = offset[1] * getLineSpacing();
                break;
            case 3:
                offset[0] = getPointSpacing() - getLineSpacing() * Math.cos(theta);
                offset[1] = getLineSpacing() * Math.sin(theta);
                break;
            case 4:
                offset[0] = -getLineSpacing() * Math.cos(theta);
                offset[1] = getLineSpacing() * Math.sin(theta);
                break;
            }
        }
        return offset;
    }

    public double[] getOffsetPosition(int pointNumber) throws Exception {
        double[] offset = null;
        // CELESTIAL or an unset frame yields {0, 0} for every point.
        if ("POS-TARG".equals(fCoordinateFrame.getValue())) {
            offset = getUnitOffsetPosition(pointNumber);
            scalePosition(offset);
            rotatePosition(offset);
            offsetForCenter(offset);
        } else {
            offset = new double[] { 0., 0. };
        }
        return offset;
    }

    public double[] getGenericOffsetPosition(int pointNumber) throws Exception {
        // Same pipeline as getOffsetPosition, applied in every coordinate frame.
        double[] offset = getUnitOffsetPosition(pointNumber);
        scalePosition(offset);
        rotatePosition(offset);
        offsetForCenter(offset);
        return offset;
    }
}
