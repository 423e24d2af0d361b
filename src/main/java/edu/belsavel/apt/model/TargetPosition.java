/*
 * Base class for a target's position, holding the coordinate frame data: an ICRS yes/no flag, the
 * coordinate source, an explicit reference frame, a plate ID and RA/Dec uncertainties in degrees.
 * Subclasses supply the coordinates, and the frame and plate are read from and written to
 * attributes of a "TargetPosition" XML element. resolvePosition gathers proper motion, parallax,
 * radial velocity and epoch from the owning FixedTarget, or, for an offset position, from the
 * target it is offset from. It then hands them to Calculate_Absolute_Coordinates, which works out
 * RA and Dec for the subclass and stores J2000 and at-epoch positions through Ap_AppInit.
 * getCoordinatesAtEpoch runs that resolution and reads its stored result.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDouble;
import edu.belsavel.apt.Constants;
import edu.belsavel.apt.model.toolinterfaces.bot.BotTargetPosition;
import edu.belsavel.apt.view.DefaultDocumentModelFormBuilder;
import edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner.OpTargetPosition;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.util.HelpInfo;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.astropos.Ap_AppInit;
import edu.belsavel.util.astropos.J2000Position;

import java.beans.PropertyChangeEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Element;

public abstract class TargetPosition extends AbstractTinaDocumentElement implements BotTargetPosition, OpTargetPosition {

    public static final String ARCSECS = "Arcsec";
    public static final String ARCMINS = "Arcmin";
    public static final String SECS = "Secs";
    public static final String MINS = "Mins";
    public static final String DEGREES = "Degrees";

    /**
     * Uncertainties in decimal degrees, null while unset; Calculate_Absolute_Coordinates counts
     * null as 0.
     */
    protected CosiDouble fRaUncDegrees = new CosiDouble();
    protected CosiDouble fDecUncDegrees = new CosiDouble();

    protected static Icon sIcon = null;
    static {
        try {
            sIcon = new ImageIcon(TargetPosition.class
                    .getResource("/resources/images/TargetPositionIcon.gif"));
        } catch (Exception ex) {
            // the icon is optional; leave it null if it cannot be loaded
        }

        // Registers this class with FormFactory together with a default form builder, once, when
        // the class is initialized.
        FormFactory.registerFormBuilder(TargetPosition.class, new DefaultDocumentModelFormBuilder());
    }
    
    public static final String ICRS = "ICRS";

    public final CosiBooleanField fICRS = new CosiBooleanField(this, "Are coordinates ICRS?", true);
    public final TinaCosiStringField fCoordinateSource = new TinaCosiStringField(this, "Source of Coordinates", false);
    /** The frame named as a whole (ICRS, GSC1 or another source), where the mission asks for it. */
    public final TinaCosiStringField fReferenceFrame = new TinaCosiStringField(this, "Reference Frame", false);
    /** The GSC1 plate the coordinates were measured on. */
    public final TinaCosiStringField fPlateID = new TinaCosiStringField(this, "GSC1 Plate ID", false);

    public TargetPosition() {
        this(null);
    }

    /**
     * The DOM is read before the flag words are set, and Cosi.completeInitialization runs last,
     * after the element is marked embedded.
     */
    public TargetPosition(Element element) {
        if (element != null) {
            initializeFromDom(element);
        }
        // The ICRS flag is shown in the form as "Yes" or "No".
        fICRS.setTrueWord("Yes");
        fICRS.setFalseWord("No");
        setEmbedded(true);
        Cosi.completeInitialization(this, TargetPosition.class);
    }

    public abstract void setupHelpTags(HelpInfo pHelp);

    @Override
    public Icon getIcon() {
        return sIcon;
    }

    public String getCoordinateSource() {
        return (String) getNamedProperty(fCoordinateSource);
    }

    public void setCoordinateSource(String pType) {
        fCoordinateSource.set(pType);
    }

    /**
     * An explicitly set frame wins; otherwise "ICRS" when the flag is TRUE, else the coordinate
     * source. E.g. no frame, flag false and source "GSC1" give "GSC1"; a null flag also falls
     * through to the source.
     */
    public String getReferenceFrame() {
        if (fReferenceFrame.get() != null) {
            return fReferenceFrame.get();
        }
        return Boolean.TRUE.equals(isICRS()) ? ICRS : getCoordinateSource();
    }

    /**
     * Keeps three fields in step: setReferenceFrame("GSC1") stores "GSC1" as frame and source and
     * sets the ICRS flag to false, while "ICRS" sets it to true.
     */
    public void setReferenceFrame(String pFrame) {
        fReferenceFrame.set(pFrame);
        setCoordinateSource(pFrame);
        setIsICRS(ICRS.equals(pFrame));
    }

    public String getPlateId() {
        return fPlateID.get();
    }

    public void setPlateID(String pPlateId) {
        fPlateID.set(pPlateId);
    }

    public Boolean isICRS() {
        return (Boolean) fICRS.get();
    }

    public void setIsICRS(Boolean pIsICRS) {
        fICRS.set(pIsICRS);
    }

    /**
     * Ignores fReferenceFrame: gives "ICRS" when the flag is TRUE, otherwise the source prefixed,
     * e.g. "Other: GSC1".
     */
    public String getPropFileReferenceFrame() {
        return Boolean.TRUE.equals(isICRS()) ? ICRS : "Other: " + getCoordinateSource();
    }

    public String getPositionString() {
        return "Target Position";
    }

    public abstract void configureProperties(boolean pEditable);

    public abstract Coords getCoordinates();
    public abstract String getCoordinatesAsString();

    public abstract void setCoordinates(Coords pCoords);
    public abstract void setCoordinatesFromString(String pString);

    /**
     * The reference frame and plate are attributes of the position's element; unset ones are left out.
     */
    @Override
    public void initializeFromDom(Element element) {
        super.initializeFromDom(element);
        // Goes through setReferenceFrame, so reading the attribute also sets the coordinate source
        // and the ICRS flag.
        if (element.getAttribute("ReferenceFrame") != null) {
            setReferenceFrame(element.getAttributeValue("ReferenceFrame"));
        }
        if (element.getAttribute("PlateID") != null) {
            fPlateID.set(element.getAttributeValue("PlateID"));
        }
    }

    @Override
    protected void initializeDomElement(Element element) {
        super.initializeDomElement(element);
        // The frame as the form answers it: ICRS, or else the source of the coordinates.
        String frame = Boolean.TRUE.equals(isICRS()) ? ICRS : getCoordinateSource();
        // The attribute is written from the flag and source, not from fReferenceFrame; a read of
        // "GSC1" sets source "GSC1" and flag false, so it is written back as "GSC1".
        if (frame != null) {
            element.setAttribute("ReferenceFrame", frame);
        }
        if (getPlateId() != null) {
            element.setAttribute("PlateID", getPlateId());
        }
    }

    @Override
    public Element getDomElement() {
        // Builds a new element on each call and fills it through initializeDomElement, including
        // the attributes added here.
        Element tp = new Element("TargetPosition");
        initializeDomElement(tp);
        return tp;
    }

    /**
     * Conversion method for position offsets with mixed units.
     *
     * @param value   Number in unknown unit that we wish to convert.
     * @param inUnits Unit of argument, one of "Arcsec", "Arcmin", "Secs", "Mins" or "Degrees".
     * @return The value converted to decimal degrees, or null if the value is null or the unit is unknown.
     */
    public static Double toDegrees(Double value, String inUnits) {
        Double results = null;
        if (value != null) {
            // Angular units: 90 Arcsec is 90 / 3600 = 0.025 degrees, and 30 Arcmin is 0.5 degrees.
            if (ARCSECS.equals(inUnits)) {
                results = value / 3600;
            } else if (ARCMINS.equals(inUnits)) {
                results = value / 60;
            } else if (DEGREES.equals(inUnits)) {
                results = value;
            } else if (SECS.equals(inUnits)) {
                // Time units of right ascension: 24 h span 360 degrees, so 1 s is 1/240 degree and
                // 1 min is 1/4 degree; e.g. 30 Secs gives 0.125 degrees.
                results = value / 240;
            } else if (MINS.equals(inUnits)) {
                results = value / 4;
            }
        }
        return results;
    }

    public Double getRaUncertaintyDegrees() {
        return (Double) fRaUncDegrees.get();
    }

    public Double getDecUncertaintyDegrees() {
        return (Double) fDecUncDegrees.get();
    }

    /**
     * An unset uncertainty gives the empty string rather than null.
     */
    public String getRaUncertaintyAsString() {
        return (fRaUncDegrees.get() == null) ? "" : ((Double) fRaUncDegrees.get()).toString();
    }

    public String getDecUncertaintyAsString() {
        return (fDecUncDegrees.get() == null) ? "" : ((Double) fDecUncDegrees.get()).toString();
    }

    protected void setRaUncertaintyDegrees(Double pDegrees) {
        Double oldValue = (Double) fRaUncDegrees.get();
        fRaUncDegrees.set(pDegrees);
        // The event carries the old Double as its old value but the field object itself as its new
        // value.
        PropertyChangeEvent ev = new PropertyChangeEvent(this, "Ra Unc Degrees", oldValue, fRaUncDegrees);
        firePropertyChange(ev, false);
    }

    protected void setDecUncertaintyDegrees(Double pDegrees) {
        Double oldValue = (Double) fDecUncDegrees.get();
        fDecUncDegrees.set(pDegrees);
        PropertyChangeEvent ev = new PropertyChangeEvent(this, "Dec Unc Degrees", oldValue, fDecUncDegrees);
        firePropertyChange(ev, false);
    }

    /**
     * Resolves this position for the given output frame and epoch, using the proper motion data
     * of the parent FixedTarget, if there is one.
     */
    public void resolvePosition(String pFrame, String pEpoch) {
        // Works only under a FixedTarget parent with coordinates; otherwise nothing is resolved
        // and the stored positions keep their earlier values.
        if (this.getParent() instanceof FixedTarget) {
            FixedTarget target = (FixedTarget) this.getParent();
            if (target != null) {
                Coords coords = this.getCoordinates();
                if (coords != null) {
                    // The position is taken as J2000, at the target's epoch when set or "J2000"
                    // otherwise.
                    String j2Frame = "J2000";
                    String j2Epoch = "J2000";
                    String frame = j2Frame;
                    String epoch = j2Epoch;
                    // Any unset motion value counts as 0.
                    double raPm = (target.getRAPM() != null) ? target.getRAPM().doubleValue() : 0;
                    double decPm = (target.getDecPM() != null) ? target.getDecPM().doubleValue() : 0;
                    double parallax = (target.getParallax() != null) ? target.getParallax().doubleValue() : 0;
                    double radVel = (target.getRadialVelocity() != null) ? target.getRadialVelocity().doubleValue() : 0;
                    epoch = (target.getEpoch() != null) ? target.getEpoch().toString() : j2Epoch;

                    // The requested epoch and frame are passed as the output epoch and output
                    // frame, in that order.
                    this.resolvePosition(frame, epoch, raPm, decPm, parallax, radVel, pEpoch, pFrame);
                }
            }
        }
    }

    /**
     * Returns the coordinates of this position at the given frame and epoch, or null if they cannot be resolved.
     */
    public Coords getCoordinatesAtEpoch(String pFrame, String pEpoch) {
        Coords ret = null;
        // Returns whatever fPositionAtEpoch holds once resolvePosition has run: null until a
        // resolution with both an output frame and an output epoch has run, and unchanged when the
        // parent is not a FixedTarget.
        resolvePosition(pFrame, pEpoch);
        if (fPositionAtEpoch != null) {
            // The at-epoch result's RA_J2000 and DEC_J2000, in degrees, become the returned
            // coordinates.
            ret = new Coords(Angle.degrees(fPositionAtEpoch.RA_J2000), Angle.degrees(fPositionAtEpoch.DEC_J2000));
        }
        return ret;
    }

    public J2000Position getJ2000Position() {
        return fJ2000Position;
    }

    protected J2000Position fPositionAtEpoch = null;
    protected J2000Position fJ2000Position = null;
    /**
     * Public fields written by Calculate_Absolute_Coordinates, each holding the result of the last
     * calculation.
     */
    public double cos_dec = 0d;
    public double out_ra_off = 0d;
    public double RA = 0d;
    public double DEC = 0d;
    public double unc1 = 0d;
    public double unc2 = 0d;
    public double ra_off = 0d;
    public double dec_off = 0d;
    public double radius = 0d;

    /**
     * An offset position ignores the frame and motion passed in and takes them from the target it
     * is offset from; other positions use the arguments as given.
     */
    protected void resolvePosition(String pFrame, String pEpoch, double pRaPm, double pDecPm, double pParallax, double pRadVel, String pOutEpoch, String pOutFrame) {
        double fromRA = 0d;
        double fromDEC = 0d;
        String frame = pFrame;
        String epoch = pEpoch;
        // A null frame does nothing, so the earlier results stay in place.
        if (pFrame != null) {
            if (this instanceof OffsetPosition) {
                Target target = ((OffsetPosition) this).getTarget();
                // An offset must refer to a FixedTarget; otherwise an error is printed and nothing
                // is resolved.
                if ((target == null) || (!((target) instanceof FixedTarget))) {
                    System.out.println("[ERROR] TargetPosition::resolvePosition: fromTarget is invalid = " + target + " for OffsetPosition = " + this);
                    return;
                }
                FixedTarget fromTarget = (FixedTarget) target;
                // If the from-target has no position or coordinates, fromRA and fromDEC stay 0 and
                // the caller's frame, epoch and motion values are used.
                if (fromTarget.getPosition() != null) {
                    if (fromTarget.getPosition().getCoordinates() != null) {
                        fromRA = fromTarget.getPosition().getCoordinates().ra().inDegrees();
                        fromDEC = fromTarget.getPosition().getCoordinates().dec().inDegrees();
                        frame = "J2000";

                        pRaPm = (fromTarget.getRAPM() != null) ? fromTarget.getRAPM().doubleValue() : 0;
                        pDecPm = (fromTarget.getDecPM() != null) ? fromTarget.getDecPM().doubleValue() : 0;
                        pParallax = (fromTarget.getParallax() != null) ? fromTarget.getParallax().doubleValue() : 0;
                        pRadVel = (fromTarget.getRadialVelocity() != null) ? fromTarget.getRadialVelocity().doubleValue() : 0;

                        // An unset epoch on the from-target falls back to "J2000", the frame just
                        // set.
                        epoch = (fromTarget.getEpoch() != null) ? String.valueOf(fromTarget.getEpoch()) : frame;
                    }
                }
            }
            // An empty or null epoch falls back to the frame's name.
            if ((epoch == null) || (epoch.length() == 0)) {
                epoch = frame;
            }
            Calculate_Absolute_Coordinates(frame, epoch, pRaPm, pDecPm, pParallax, pRadVel, fromRA, fromDEC, pOutFrame, pOutEpoch);
            // Relies on Calculate_Absolute_Coordinates having just assigned fJ2000Position from
            // Ap_AppInit.ap_j2000.
            this.fJ2000Position.fPositionResolved = true;
        }
    }

    /**
     * Calculate_Absolute_Coordinates
     * -------------------------------------------------------------------------------------
     */
    protected void Calculate_Absolute_Coordinates(String pFrame, String pEpoch, double pRaPm, double pDecPm, double pParallax, double pRadVel, double fromRA, double fromDEC, String pOutFrame, String pOutEpoch) {
        // An unset uncertainty counts as 0, as unset motion data does.
        unc1 = (fRaUncDegrees.get() != null) ? fRaUncDegrees.get().doubleValue() : 0d;
        unc2 = (fDecUncDegrees.get() != null) ? fDecUncDegrees.get().doubleValue() : 0d;
        // Equatorial and region positions take RA/Dec from their own coordinates; an offset
        // position adds its offsets to the from-target's RA/Dec passed in as fromRA and fromDEC.
        if (this instanceof EquatorialPosition) {
            RA = this.getCoordinates().ra().inDegrees();
            DEC = this.getCoordinates().dec().inDegrees();
            cos_dec = Math.cos(Math.toRadians(DEC));
        } else if (this instanceof RegionPosition) {
            RA = this.getCoordinates().ra().inDegrees();
            DEC = this.getCoordinates().dec().inDegrees();
            cos_dec = Math.cos(Math.toRadians(DEC));

            // The radius is set only for a region whose type is "Circular", in any letter case;
            // for other regions it keeps its earlier value.
            if (((RegionPosition) this).getRegionType().equalsIgnoreCase("Circular")) {
                radius = ((RegionPosition) this).getRadius().inDegrees();
            }
        } else if (this instanceof OffsetPosition) {
            // The cosine is taken at the from-target's declination, not at the offset position's.
            cos_dec = Math.cos(Math.toRadians(fromDEC));

            // toDegrees returns null for a null offset or an unknown unit, and unboxing that null
            // into a double throws NullPointerException.
            double RAOff = toDegrees(
                    ((OffsetPosition) this).getRAOff(),
                    ((OffsetPosition) this).getRAOffUnits()
            );

            double decOff = toDegrees(
                    ((OffsetPosition) this).getDecOff(),
                    ((OffsetPosition) this).getDecOffUnits()
            );

            ra_off = RAOff;
            dec_off = decOff;
            // Scales the RA offset by the cosine of declination: 30 Arcsec (about 0.008333
            // degrees) at declination 60 (cosine 0.5) gives about 0.004167 degrees.
            out_ra_off = ra_off * cos_dec;


            // RA gets the unscaled offset added, and the sum is not wrapped into 0–360.
            RA = Add_Degrees(fromRA, RAOff);
            DEC = Add_Degrees(fromDEC, decOff);
        }
        // The J2000 position is computed on every call, while the at-epoch position is computed
        // only when both the output frame and epoch are given and is otherwise set to null.
        fJ2000Position = Ap_AppInit.ap_j2000(RA, DEC, pFrame, pRaPm, pDecPm, pEpoch, pParallax, pRadVel);
        if ((pOutFrame != null) && (pOutEpoch != null)) {
            fPositionAtEpoch = Ap_AppInit.computePositionAtEpoch(RA, DEC, pFrame, pRaPm, pDecPm, pEpoch, pParallax, pRadVel, pOutEpoch, pOutFrame);
        } else {
            fPositionAtEpoch = null;
        }
    }

    /**
     * Add_Degrees
     * -------------------------------------------------------------------------------------
     */
    protected double Add_Degrees(double pFrom, double pOffset) {
        // Converting to radians and back leaves a plain sum apart from rounding: 10 + 0.5 gives
        // 10.5, and 359.9 + 0.2 gives 360.1 with no wrapping.
        double a = Math.toRadians(pFrom);
        double b = Math.toRadians(pOffset);
        double c = a + b;
        double ret = Math.toDegrees(c);
        return ret;
    }

    public void setStatus(int ignored, boolean controlsChildMutability) {
        // The element is editable only when the status is not in Constants.UNEDITABLE_STATUSES;
        // the second argument is not read.
        setEditable(!Constants.UNEDITABLE_STATUSES.contains(ignored));
    }

    public void setUncertaintyRequired(boolean pIsRequired) {
        // Does nothing by default
    }

    /**
     * CoSI constraint: the coordinate source is required when the coordinates are not ICRS.
     */
    @CosiConstraint(priority = 20)
    private void cosiConfigureCoordinateSourceField() {
        // Only an explicit FALSE requires the source; a null flag leaves it optional.
        final Boolean requireCoordinateSource = Boolean.FALSE.equals(isICRS());
        fCoordinateSource.setRequired(requireCoordinateSource);
    }
}
