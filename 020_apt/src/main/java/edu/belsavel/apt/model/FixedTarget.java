package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeFixedTarget;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.beans.PropertyChangeEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * A target at a fixed place on the sky: an equatorial position, a region, or an offset from
 * another fixed target, with its proper motion, epoch, parallax and radial velocity or redshift.
 * Missions add their categories, flux and layout.
 */
public abstract class FixedTarget extends NumberedTarget implements SpikeFixedTarget {

    public static ImageIcon ICON = null;

    static {
        try {
            ICON = new ImageIcon(FixedTarget.class.getResource("/resources/images/FixedTargetIcon.gif"));
        } catch (Exception e) {
            // no icon
        }
    }

    public static final String XMLNAME = "FixedTarget";

    /** The position types; the values are these interned literals, so they may be compared with ==. */
    public static final String EQUATORIAL = "Equatorial";
    public static final String REGION = "Region";
    public static final String OFFSET = "Offset";

    public static final String POSITION_TYPE = "Position Type";
    public static final String EPOCH = "Epoch";
    public static final String PARALLAX = "Annual Parallax";
    public static final String RADIAL_VELOCITY = "Radial Velocity";
    public static final String REDSHIFT = "Redshift";

    /**
     * Help topics of the fixed target fields; each name is the topic's name in the mission's help.
     */
    public enum FixedTargetHelpTags {
        PROPERMOTION_TAG("FTAR_RAMotion"),
        EPOCH_TAG("FTAR_Epoch"),
        PARALLAX_TAG("FTAR_Parallax"),
        RAD_VELOCITY_TAG("FTAR_Velocity"),
        EQUAT_TAG("FTARPOS_Equat"),
        REGION_TAG("FTARPOS_Region"),
        OFFSET_TAG("FTARPOS_Offset");

        private final String fTopic;

        FixedTargetHelpTags(String topic) {
            fTopic = topic;
        }

        @Override
        public String toString() {
            return fTopic;
        }
    }

    protected final EquatorialPosition fEquatorialPosition = new EquatorialPosition();
    protected final RegionPosition fRegionPosition = new RegionPosition();
    protected final OffsetPosition fOffsetPosition = new OffsetPosition();

    /** The position of the chosen type; it is this target's child. */
    protected final CosiObject<TargetPosition> fPosition = new CosiObject<>();

    protected final CosiConstrainedSelection<String> fPositionType = CosiConstrainedSelection.<String>builder(this, POSITION_TYPE, true)
            .setLegalValues(new String[]{EQUATORIAL, REGION, OFFSET})
            .setInitialValue(EQUATORIAL)
            .build();

    protected final ProperMotion fProperMotion = new ProperMotion(this);

    /** Epoch of the position (decimal year). */
    protected final CosiConstrainedDouble fEpoch = new CosiConstrainedDouble(this, EPOCH, false, null, null);
    /** Annual parallax (arcsec). */
    protected final CosiConstrainedDouble fParallax = new CosiConstrainedDouble(this, PARALLAX, false, 0.0, null);
    /** Radial velocity (km/s). */
    protected final CosiConstrainedDouble fRadVel = new CosiConstrainedDouble(this, RADIAL_VELOCITY, false, null, null);
    protected final CosiConstrainedDouble fRedshift = new CosiConstrainedDouble(this, REDSHIFT, false, null, null);

    /** Set when a target confirmation chart was made; any later change of the target clears it. */
    private boolean fTargetConfirmationChartUpToDate = false;

    public FixedTarget() {
        // The position follows the type chosen in the form.
        addPropertyChangeListener(POSITION_TYPE, this);
        addPropertyChangeListener(evt -> fTargetConfirmationChartUpToDate = false);
        setPosition(EQUATORIAL);
        Cosi.completeInitialization(this, FixedTarget.class);
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public void propertyChange(PropertyChangeEvent pEvt) {
        super.propertyChange(pEvt);
        // The type field announces its initial value before it is assigned; the constructor sets
        // that first position itself.
        if (POSITION_TYPE.equals(pEvt.getPropertyName()) && fPositionType != null) {
            setPosition(getPositionType());
        }
    }

    public TargetPosition getPosition() {
        return fPosition.get();
    }

    /** One of {@link #EQUATORIAL}, {@link #REGION} and {@link #OFFSET}. */
    public String getPositionType() {
        return fPositionType.get();
    }

    public void setPositionType(String aType) {
        fPositionType.set(aType.intern());
        setPosition(getPositionType());
    }

    public boolean isOffsetPosition() {
        return getPositionType() == OFFSET;
    }

    /**
     * Makes the position of the given type this target's (only) position.
     */
    protected void setPosition(String aType) {
        TargetPosition position = aType == REGION ? fRegionPosition : aType == OFFSET ? fOffsetPosition : fEquatorialPosition;
        TargetPosition old = fPosition.get();
        if (old == position) {
            return;
        }
        if (old != null) {
            remove(old);
        }
        position.setEmbedded(true);
        add(position, true);
        fPosition.set(position);
        configurePositionProperties();
    }

    /**
     * Lets the position show its reference frame fields only where the mission uses them.
     */
    public void configurePositionProperties() {
        if (getPosition() != null) {
            getPosition().configureProperties(useReferenceFrame());
        }
    }

    /** True when the mission asks for the reference frame of the coordinates. */
    public boolean useReferenceFrame() {
        return true;
    }

    public String getReferenceFrame() {
        return getPosition() == null ? null : getPosition().getReferenceFrame();
    }

    public Boolean isICRS() {
        return getPosition() == null ? null : getPosition().isICRS();
    }

    public String getCoordinateSource() {
        return getPosition() == null ? null : getPosition().getCoordinateSource();
    }

    /** J2000 coordinates of the position; null while they are unknown. */
    public Coords getCoordinates() {
        return getPosition() == null ? null : getPosition().getCoordinates();
    }

    public void setCoordinates(Coords aCoords) {
        getPosition().setCoordinates(aCoords);
    }

    public Double getRaUncertaintyDegrees() {
        return getPosition() == null ? null : getPosition().getRaUncertaintyDegrees();
    }

    public Double getDecUncertaintyDegrees() {
        return getPosition() == null ? null : getPosition().getDecUncertaintyDegrees();
    }

    /** The target an offset position is measured from; null for other positions. */
    public FixedTarget getOffsetFromTarget() {
        if (isOffsetPosition() && fOffsetPosition.getTarget() instanceof FixedTarget from) {
            return from;
        }
        return null;
    }

    public ProperMotion getProperMotion() {
        return fProperMotion;
    }

    /** Proper motion in RA (mas/yr, including cos(Dec)); null while it is not given. */
    public Double getRAPM() {
        Coords coords = getCoordinates();
        return fProperMotion.getRAPM(ProperMotion.RaUnits.MAS_PER_YEAR, coords == null ? null : coords.dec().inDegrees());
    }

    /** Proper motion in Dec (mas/yr); null while it is not given. */
    public Double getDecPM() {
        return fProperMotion.getDecPM(ProperMotion.DecUnits.MAS_PER_YEAR);
    }

    public void setRAPMSecPerYear(Double aRaPm) {
        fProperMotion.setRAPM(aRaPm, ProperMotion.RaUnits.SEC_OF_TIME_PER_YEAR);
    }

    public void setDecPMArcsecPerYear(Double aDecPm) {
        fProperMotion.setDecPM(aDecPm, ProperMotion.DecUnits.ARCSEC_PER_YEAR);
    }

    public String getRAPMString() {
        return fProperMotion.fRAPMValue.getValueAsString();
    }

    public String getDecPMString() {
        return fProperMotion.fDecPMValue.getValueAsString();
    }

    public String getRAPMValueAsString() {
        return fProperMotion.fRAPMValue.getValueAsString();
    }

    public String getRAPMUnitsAsString() {
        return fProperMotion.fRAPMUnits.getValueAsString();
    }

    public String getDecPMValueAsString() {
        return fProperMotion.fDecPMValue.getValueAsString();
    }

    public String getDecPMUnitsAsString() {
        return fProperMotion.fDecPMUnits.getValueAsString();
    }

    public Double getEpoch() {
        return fEpoch.get();
    }

    public String getEpochAsString() {
        return fEpoch.getValueAsString();
    }

    public void setEpoch(Double aEpoch) {
        fEpoch.set(aEpoch);
    }

    public void setEpoch(String aEpoch) {
        fEpoch.setValueFromString(aEpoch);
    }

    public Double getParallax() {
        return fParallax.get();
    }

    public String getParallaxAsString() {
        return fParallax.getValueAsString();
    }

    public void setParallax(Double aParallax) {
        fParallax.set(aParallax);
    }

    public void setParallax(String aParallax) {
        fParallax.setValueFromString(aParallax);
    }

    public Double getRadialVelocity() {
        return fRadVel.get();
    }

    public String getRadialVelocityAsString() {
        return fRadVel.getValueAsString();
    }

    public void setRadialVelocity(Double aVelocity) {
        fRadVel.set(aVelocity);
    }

    public void setRadialVelocity(String aVelocity) {
        fRadVel.setValueFromString(aVelocity);
    }

    public Double getRedshift() {
        return fRedshift.get();
    }

    public String getRedshiftAsString() {
        return fRedshift.getValueAsString();
    }

    public void setRedshift(Double aRedshift) {
        fRedshift.set(aRedshift);
    }

    public void setRedshift(String aRedshift) {
        fRedshift.setValueFromString(aRedshift);
    }

    public boolean isTargetConfirmationChartUpToDate() {
        return fTargetConfirmationChartUpToDate;
    }

    /** Records that a confirmation chart of the target as it is now was made. */
    public void targetConfirmationChartIsMade() {
        fTargetConfirmationChartUpToDate = true;
    }

    @Override
    public void propagateEditingMode(ProposalPhase propPhase) {
        super.propagateEditingMode(propPhase);
        configurePositionProperties();
    }

    //
    // Visit planner
    //

    @Override
    public double getSpikeJ2000DecDegrees() throws VpDataUnavailableException {
        return requireCoordinates(getSpikeJ2000DecDegreesPropertyName()).dec().inDegrees();
    }

    @Override
    public String getSpikeJ2000DecDegreesPropertyName() {
        return SPIKE_J2000_DEC_DEGREES_PROPERTY_NAME;
    }

    @Override
    public double getSpikeJ2000RaDegrees() throws VpDataUnavailableException {
        return requireCoordinates(getSpikeJ2000RaDegreesPropertyName()).ra().inDegrees();
    }

    @Override
    public String getSpikeJ2000RaDegreesPropertyName() {
        return SPIKE_J2000_RA_DEGREES_PROPERTY_NAME;
    }

    private Coords requireCoordinates(String aProperty) throws VpDataUnavailableException {
        Coords coords = getCoordinates();
        if (coords == null) {
            throw new VpDataUnavailableException(new Diagnostic(this, this, Diagnostic.ERROR, aProperty + " not specified.", "The target's coordinates are required."));
        }
        return coords;
    }

    //
    // XML
    //

    /**
     * The position is the child element of its type; the other values are attributes.
     */
    @Override
    public void initializeFromDom(Element elt) {
        super.initializeFromDom(elt);

        Element position = elt.getChild("EquatorialPosition");
        if (position != null) {
            setPositionType(EQUATORIAL);
            fEquatorialPosition.initializeFromDom(position);
        }
        position = elt.getChild("RegionPosition");
        if (position != null) {
            setPositionType(REGION);
            fRegionPosition.initializeFromDom(position);
        }
        position = elt.getChild("OffsetPosition");
        if (position != null) {
            setPositionType(OFFSET);
            fOffsetPosition.initializeFromDom(position);
        }

        Attribute att = elt.getAttribute("RAProperMotion");
        if (att != null) {
            fProperMotion.setRAPM(att.getValue(), elt.getAttributeValue("RAProperMotionUnits"));
        }
        att = elt.getAttribute("DecProperMotion");
        if (att != null) {
            fProperMotion.setDecPM(att.getValue(), elt.getAttributeValue("DecProperMotionUnits"));
        }
        att = elt.getAttribute("ProperMotionNotApplicable");
        if (att != null) {
            fProperMotion.fNotApplicable.set(Boolean.valueOf(att.getValue()));
        }
        att = elt.getAttribute("Epoch");
        if (att != null) {
            setEpoch(att.getValue());
        }
        att = elt.getAttribute("AnnualParallax");
        if (att != null) {
            setParallax(att.getValue());
        }
        att = elt.getAttribute("RadialVelocity");
        if (att != null) {
            setRadialVelocity(att.getValue());
        }
        att = elt.getAttribute("Redshift");
        if (att != null) {
            setRedshift(att.getValue());
        }
        // Read last: loading the values above counts as changing the target.
        fTargetConfirmationChartUpToDate = Boolean.parseBoolean(elt.getAttributeValue("ConfirmationChartUpToDate"));
    }

    /**
     * Unset values are left out.
     */
    @Override
    protected void initializeDomElement(Element elt) {
        super.initializeDomElement(elt);
        if (getPosition() != null) {
            elt.addContent(getPosition().getDomElement());
        }
        if (fProperMotion.fRAPMValue.isSpecified()) {
            elt.setAttribute("RAProperMotion", fProperMotion.fRAPMValue.getValueAsSerializationString());
            elt.setAttribute("RAProperMotionUnits", fProperMotion.fRAPMUnits.getValueAsSerializationString());
        }
        if (fProperMotion.fDecPMValue.isSpecified()) {
            elt.setAttribute("DecProperMotion", fProperMotion.fDecPMValue.getValueAsSerializationString());
            elt.setAttribute("DecProperMotionUnits", fProperMotion.fDecPMUnits.getValueAsSerializationString());
        }
        if (fProperMotion.isNotApplicable()) {
            elt.setAttribute("ProperMotionNotApplicable", "true");
        }
        if (getEpoch() != null) {
            elt.setAttribute("Epoch", getEpochAsString());
        }
        if (getParallax() != null) {
            elt.setAttribute("AnnualParallax", getParallaxAsString());
        }
        if (getRadialVelocity() != null) {
            elt.setAttribute("RadialVelocity", getRadialVelocityAsString());
        }
        if (getRedshift() != null) {
            elt.setAttribute("Redshift", getRedshiftAsString());
        }
        if (fTargetConfirmationChartUpToDate) {
            elt.setAttribute("ConfirmationChartUpToDate", "true");
        }
    }

    @Override
    public Element getDomElement() {
        Element elt = new Element(XMLNAME);
        initializeDomElement(elt);
        return elt;
    }
}
