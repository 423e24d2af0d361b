/*
 * Models an HST observing pattern as a set of editable fields (type, purpose, coordinate frame,
 * orientation, centering, line spacing and angle between sides) on top of the inherited shape,
 * point count and point spacing. Point offsets follow one pipeline: the unit position from
 * getUnitOffsetPosition, then scalePosition, then rotatePosition, then offsetForCenter. The center
 * offset is state shared with that pipeline. A listener on the container recomputes it on every
 * property change and then fires a "POS TARG" event on the same container, which the listener
 * skips. getOffsetPosition yields zeros outside the POS-TARG frame, while getGenericOffsetPosition
 * ignores the frame.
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
import edu.belsavel.util.HstPhase2HelpInfo;
import edu.belsavel.util.ArrayUtils;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class HstPatternData extends PatternData implements HstPatternDataConstants {

    /**
     * Tree of predefined pattern names; the constructor forbids an empty selection, so a type is
     * expected to be chosen.
     */
    protected ConstrainedTreeSelection fType = null;

    /**
     * Legal purpose values, also reinstated by resetPurposeLegalValues.
     */
    private static final String[] sPurposeList = {"DITHER", "MOSAIC", "BACKGROUND", "OTHER"};
    protected ConstrainedString fPurpose = null;

    /**
     * Legal frames; only "POS-TARG" makes getOffsetPosition return non-zero offsets.
     */
    private static final String[] sFrameList = {"CELESTIAL", "POS-TARG"};
    protected ConstrainedString fCoordinateFrame = null;

    /**
     * Orientation in degrees, limited to 0..360 at construction, and read by rotatePosition
     * through getOrient.
     */
    protected ConstrainedDouble fOrient = null;
    /**
     * When true, the listener averages the point positions into fCenterOffset; when false the
     * offset is zeroed.
     */
    protected TinaBooleanField fCenterPattern = null;
    /**
     * Line spacing and the angle between sides are used only by the PARALLELOGRAM branch of
     * getUnitOffsetPosition.
     */
    protected ConstrainedDouble fLineSpacing = null;
    protected ConstrainedDouble fSidesAngle = null;

    //default values
    protected final String DEFAULT_TYPE = PredefinedPatterns.getPatternStrings(null)[0];
    /**
     * Null defaults leave these fields unset; the getters then substitute 0 for orientation and
     * line spacing and 90 for the side angle.
     */
    protected static final String DEFAULT_PURPOSE = null;
    protected static final String DEFAULT_COORDINATEFRAME = null;
    protected static final Double DEFAULT_ORIENT = null;
    /**
     * Centering is off by default, so a new pattern has a zero center offset.
     */
    protected static final Boolean DEFAULT_CENTERPATTERN = new Boolean(false);
    protected static final Double DEFAULT_LINESPACING = null;
    protected static final Double DEFAULT_SIDESANGLE = null;

    // Some additional HST-specific values.
    protected double[] fCenterOffset = {0.0, 0.0};


    // Recomputes the center offset whenever the container changes, then announces it as a POS TARG event.
    protected PropertyChangeListener fCenterListener = new PropertyChangeListener() {
        // Reacts to every container change except its own "POS TARG" event, so the event it fires
        // does not recompute the offset again.
        @Override
        public void propertyChange(PropertyChangeEvent pce) {

            // This prevents us from processing or firing POS TARG events.
            if (pce.getPropertyName() != "POS TARG") {
                // Any failure while computing is caught here, so one bad point never stops the
                // container's other listeners.
                try {
                    double x_sum = 0;
                    double y_sum = 0;

                    // The center is the mean of the unit offsets, then scaled and rotated
                    if (fCenterPattern.getBooleanValue()) {
                        // Points are numbered from 1. With unit offsets (0,0), (1,0) and (2,0),
                        // the mean is (1,0); for a LINE with point spacing 0.5 this scales to
                        // (0.5,0), and orientation 90 rotates it to about (0,0.5). With zero
                        // points the sums stay 0 and each division gives NaN.
                        for (int i = 1; i <= getNumberOfPoints(); i++) {
                            double[] position = getUnitOffsetPosition(i);
                            x_sum += position[0];
                            y_sum += position[1];
                        }
                        // The mean is taken in unit coordinates and then scaled and rotated in the
                        // same order as getOffsetPosition, so offsetForCenter subtracts a value in
                        // the same system as the points.
                        fCenterOffset[0] = x_sum / getNumberOfPoints();
                        fCenterOffset[1] = y_sum / getNumberOfPoints();
                        scalePosition(fCenterOffset);
                        rotatePosition(fCenterOffset);
                    } else {
                        // A zero offset makes offsetForCenter leave positions unchanged.
                        fCenterOffset[0] = 0.0;
                        fCenterOffset[1] = 0.0;
                    }

                    // This creates a POS TARG event
                    fContainer.firePropertyChange(new PropertyChangeEvent(fContainer, "POS TARG", null, null));
                } catch (Exception e) {
                    // If an exception occurs before the event is fired, no POS TARG event is sent;
                    // an exception inside the loop also leaves fCenterOffset at its previous
                    // value.
                    System.err.println("Error computing pattern center position: " + e);
                    e.printStackTrace();
                }
            }
        }
    };

    // Container whose property changes drive the center offset listener.
    protected TinaDocumentElement fContainer;

    /**
     * Each field is registered with the container under the given id plus its own suffix. The
     * listener is added last because it reads fCenterPattern and fContainer, which must exist
     * before any change event arrives.
     */
    public HstPatternData(TinaDocumentElement container, String id) {
        super(container, id);

        fContainer = container;

        // The default type is the first predefined pattern string, and the tree is built with no
        // availability filter.
        fType = new ConstrainedTreeSelection(container, id + "Pattern Type",
                DEFAULT_TYPE, PredefinedPatterns.getPatternStringTree((Availability) null));
        fType.setHelpInfo(HstPhase2HelpInfo.PATT_PattType);
        fType.setAllowsNoSelection(false);

        fPurpose = new ConstrainedString(container, id + "Purpose", DEFAULT_PURPOSE, sPurposeList, true);
        fPurpose.setHelpInfo(HstPhase2HelpInfo.PATT_Purpose);

        fCoordinateFrame = new ConstrainedString(container, id + "Coordinate Frame", DEFAULT_COORDINATEFRAME, sFrameList, true);
        fCoordinateFrame.setHelpInfo(HstPhase2HelpInfo.PATT_CoordFrame);

        fOrient = new ConstrainedDouble(container, id + "Pattern Orientation", DEFAULT_ORIENT, 0.0, 360.0, true);
        fOrient.setHelpInfo(HstPhase2HelpInfo.PATT_PattOrient);

        fCenterPattern = new TinaBooleanField(container, id + "Center Pattern", DEFAULT_CENTERPATTERN);
        fCenterPattern.setHelpInfo(HstPhase2HelpInfo.PATT_CenterPatt);

        fLineSpacing = new ConstrainedDouble(container, id + "Line Spacing", DEFAULT_LINESPACING, 0.0, 1440.0, false);
        fLineSpacing.setHelpInfo(HstPhase2HelpInfo.PATT_LineSpacing);
        // Line spacing and side angle start out read-only, unlike the other HST fields.
        fLineSpacing.setEditable(false);

        fSidesAngle = new ConstrainedDouble(container, id + "Angle Between Sides", DEFAULT_SIDESANGLE, 0.0, 360.0, false);
        fSidesAngle.setHelpInfo(HstPhase2HelpInfo.PATT_AngleBetweenSides);
        fSidesAngle.setEditable(false);

        fShape.setHelpInfo(HstPhase2HelpInfo.PATT_Purpose);
        fNumberOfPoints.setHelpInfo(HstPhase2HelpInfo.PATT_NumPoints);
        fPointSpacing.setHelpInfo(HstPhase2HelpInfo.PATT_PointSpacing);


        // From here on, any container change recomputes the center. The listener fires back into
        // this same container, and the name check breaks that loop.
        fContainer.addPropertyChangeListener(fCenterListener);

    }

    @Override
    public TinaField[] getProperties() {
        // Order of the result: fType first, then every superclass property, then line spacing,
        // purpose, frame, orientation, sides angle and center-pattern.
        return (TinaField[]) ArrayUtils.addArrays((TinaField[]) ArrayUtils.addArrays(
                new TinaField[] {
                    (TinaField) fType},
                new TinaField[][] {
                    super.getProperties()}),
                new TinaField[][] {
                    new TinaField[] {
                        (TinaField) fLineSpacing,
                        (TinaField) fPurpose,
                        (TinaField) fCoordinateFrame,
                        (TinaField) fOrient,
                        (TinaField) fSidesAngle,
                        (TinaField) fCenterPattern
                    }});
    }

    @Override
    public void setDefaults() {

        // The base fields are reset first, then each HST field. fType is not reset here.
        super.setDefaults();

        fPurpose.setValue(DEFAULT_PURPOSE);
        fCoordinateFrame.setValue(DEFAULT_COORDINATEFRAME);
        fOrient.setValue(DEFAULT_ORIENT);
        fCenterPattern.setValue(DEFAULT_CENTERPATTERN);
        fLineSpacing.setValue(DEFAULT_LINESPACING);
        fSidesAngle.setValue(DEFAULT_SIDESANGLE);

    }

    /**
     * Restores the default legal values for the purpose.
     */
    public void resetPurposeLegalValues() {
        // The purpose field may have had its legal values narrowed elsewhere; this puts back the
        // full constant list.
        fPurpose.setLegalValues(sPurposeList);
    }

    /** @see #resetPurposeLegalValues() */
    public void resetCoordinateFrameLegalValues() {
        fCoordinateFrame.setLegalValues(sFrameList);
    }

    /** Restores the default range of this field. */
    public void resetOrientLegalValues() {
        // Same range as in the constructor, 0 to 360 degrees.
        fOrient.setRange(new Double(0), new Double(360));
    }

    /** Restores the default range of this field. */
    public void resetLineSpacingLegalValues() {
        // Same range as in the constructor, 0 to 1440.
        fLineSpacing.setRange(new Double(0), new Double(1440));
    }

    /** Restores the default range of this field. */
    public void resetSidesAngleLegalValues() {
        // Same range as in the constructor, 0 to 360 degrees.
        fSidesAngle.setRange(new Double(0), new Double(360));
    }

    public double getOrient() {
        Double val = fOrient.getValue();
        // An unset orientation counts as 0 degrees, so rotatePosition leaves points where they
        // are.
        if (val == null) {
            return 0;
        } else {
            return val.doubleValue();
        }
    }

    public double getLineSpacing() {
        Double val = fLineSpacing.getValue();
        // An unset line spacing gives 0, which puts parallelogram points 3 and 4 on the first
        // line.
        if (val == null) {
            return 0;
        } else {
            return val.doubleValue();
        }
    }

    public double getSidesAngle() {
        Double val = fSidesAngle.getValue();
        // An unset side angle counts as 90 degrees, so an unset parallelogram is a rectangle.
        if (val == null) {
            return 90;
        } else {
            return val.doubleValue();
        }
    }


    /**
     * Changes the array in place. LINE scales only x, SPIRAL scales both axes, PARALLELOGRAM is
     * left alone because getUnitOffsetPosition already applied both spacings, and any other shape
     * is unchanged.
     */
    protected void scalePosition(double[] position) {
        // Scale Line & Spiral by point spacing; Parallelogram is scaled in getUnitOffsetPosition
        if (fShape.getValue() == "LINE") {
            position[0] = position[0] * getPointSpacing();
        } else if (fShape.getValue() == "PARALLELOGRAM") {
            // Nothing to do here
        } else if (fShape.getValue() == "SPIRAL") {
            // Now scale [in spiral] by point spacing
            position[0] = position[0] * getPointSpacing();
            position[1] = position[1] * getPointSpacing();
        }
    }

    protected void rotatePosition(double[] position) {
        // x and y are saved first because position[0] is overwritten before position[1] is
        // computed from the old x.
        double x = position[0];
        double y = position[1];
        // Rotates counter-clockwise by the orientation. For example, orientation 90 turns (1,0)
        // into about (0,1).
        double angle = getOrient() / 180.0 * Math.PI;
        position[0] = x * Math.cos(angle) - y * Math.sin(angle);
        position[1] = y * Math.cos(angle) + x * Math.sin(angle);
    }

    /**
     * Moves the pattern so that its computed center sits at the origin.
     */
    protected void offsetForCenter(double[] position) {
        position[0] -= fCenterOffset[0];
        position[1] -= fCenterOffset[1];
    }


    @Override
    protected double[] getUnitOffsetPosition(int point_number) throws Exception {

        // Points 1 and 2 scale the superclass unit position by point spacing in x and line spacing
        // in y. Points 3 and 4 are placed on a second line tilted by the side angle. With spacing
        // 2, line spacing 1 and angle 90, point 3 is (2,1) and point 4 is (0,1). Point numbers
        // above 4 keep the superclass value.
        double[] position = super.getUnitOffsetPosition(point_number);

        if (fShape.getValue() == "PARALLELOGRAM") {
            double sides_angle = getSidesAngle() / 180.0 * Math.PI;
            switch (point_number) {
                case 1:
                case 2:
                    position[0] = position[0] * getPointSpacing();
                    position[1] = position[1] * getLineSpacing();
                    break;
                case 3:
                    position[0] = getPointSpacing() - getLineSpacing() * Math.cos(sides_angle);
                    position[1] = getLineSpacing() * Math.sin(sides_angle);
                    break;
                case 4:
                    position[0] = -getLineSpacing() * Math.cos(sides_angle);
                    position[1] = getLineSpacing() * Math.sin(sides_angle);
                    break;
                default:
                    break;
            }
        }

        return position;

    }

    /**
     * Returns the offset position for a given point in this pattern.
     * <p>In the <code>POS-TARG</code> frame the point is scaled, rotated and shifted
     * relative to the pattern center.  In any other frame the array returned is
     * always (0., 0.).</p>
     */
    public double[] getOffsetPosition(int point_number) throws Exception {

        double[] position;
        // Comparing from the constant side lets a null frame fall through to the zero result.
        if ("POS-TARG".equals(fCoordinateFrame.getValue())) {
            position = getUnitOffsetPosition(point_number);
            scalePosition(position);
            rotatePosition(position);
            offsetForCenter(position);
        } else {
            // A new array is returned on each call, so callers can change it freely.
            position = new double[]{0, 0};
        }

        return position;
    }


    /**
     * Returns the scaled, rotated and centered offset of a point regardless of the coordinate frame.
     */
    public double[] getGenericOffsetPosition(int point_number) throws Exception {

        double[] position;
        // Same pipeline as the POS-TARG branch of getOffsetPosition, without the frame check.
        position = getUnitOffsetPosition(point_number);

        scalePosition(position);
        rotatePosition(position);
        offsetForCenter(position);

        return position;
    }

}
