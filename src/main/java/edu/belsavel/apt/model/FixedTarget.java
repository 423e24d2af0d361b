/*
 * Base model of a fixed target. It keeps three position objects, one per position type, and
 * through setPosition makes exactly one of them its child at a time, following the Position Type
 * field. Most coordinate, frame, plate and uncertainty accessors forward to that current position
 * and return null, or do nothing, while none is set. Proper motion, epoch, parallax, radial
 * velocity, redshift, provisional coordinates and alternate names are held in fields here.
 * Galactic and ecliptic angles are computed from the J2000 coordinates. Any property change clears
 * the confirmation-chart flag. XML loading and saving write the position as a child element and
 * the other values as attributes.
 */
package edu.belsavel.apt.model;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.model.toolinterfaces.bot.BotTargetPosition;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpDataUnavailableException;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.spike.targets.SpikeFixedTarget;
import edu.belsavel.tina.model.CosiCoordinatesField;
import edu.belsavel.tina.model.ProposalPhase;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.coords.CoordinatesOffset;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.beans.PropertyChangeEvent;
import java.util.Date;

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

    /**
     * Stays null when the image cannot be loaded, and getIcon then returns null.
     */
    public static ImageIcon ICON = null;

    static {
        try {
            // Any exception here is absorbed, so loading the class never fails over the icon.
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
    public static final String PROVISIONAL_COORDINATES = "Provisional Coordinates";
    public static final String ALTERNATE_NAME_1 = "Alternate Name 1";
    public static final String ALTERNATE_NAME_2 = "Alternate Name 2";

    /** The frames a mission names itself; any other frame is a source of coordinates given by the observer. */
    private static final String GSC1 = "GSC1";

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

    /**
     * All three positions live as long as the target, so switching the type back restores the
     * values entered earlier.
     */
    protected final EquatorialPosition fEquatorialPosition = new EquatorialPosition();
    protected final RegionPosition fRegionPosition = new RegionPosition();
    protected final OffsetPosition fOffsetPosition = new OffsetPosition();

    /** The position of the chosen type; it is this target's child. */
    protected final CosiObject<TargetPosition> fPosition = new CosiObject<>();

    /**
     * The legal values are the interned constants, and setPositionType interns what it stores. The
     * is...Position tests rely on this when they compare with ==.
     */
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

    /** The coordinates given in Phase I, before the position is worked out. */
    protected final CosiCoordinatesField fProvisionalCoordinates = new CosiCoordinatesField(this, PROVISIONAL_COORDINATES, false);
    protected final TinaCosiStringField fAltName1 = new TinaCosiStringField(this, ALTERNATE_NAME_1, false);
    protected final TinaCosiStringField fAltName2 = new TinaCosiStringField(this, ALTERNATE_NAME_2, false);

    /** Set when a target confirmation chart was made; any later change of the target clears it. */
    private boolean fTargetConfirmationChartUpToDate = false;

    public FixedTarget() {
        // The position follows the type chosen in the form.
        addPropertyChangeListener(POSITION_TYPE, this);
        // Clears the chart flag on every property change of this target, including the changes
        // made while loading from XML.
        addPropertyChangeListener(evt -> fTargetConfirmationChartUpToDate = false);
        // Equatorial is both the type field's initial value and the first position, so the two
        // agree from the start.
        setPosition(EQUATORIAL);
        Cosi.completeInitialization(this, FixedTarget.class);
    }

    @Override
    public Icon getIcon() {
        return ICON;
    }

    @Override
    public void propertyChange(PropertyChangeEvent pEvt) {
        // The superclass handles the event first, and then the position is brought in line with
        // the new type.
        super.propertyChange(pEvt);
        // The type field announces its initial value before it is assigned; the constructor sets
        // that first position itself.
        if (POSITION_TYPE.equals(pEvt.getPropertyName()) && fPositionType != null) {
            // setPosition returns at once when the position for this type is already the child, so
            // repeated calls are harmless.
            setPosition(getPositionType());
        }
    }

    /**
     * Empty until the constructor's setPosition call; after that it holds one of the three
     * positions.
     */
    public TargetPosition getPosition() {
        return fPosition.get();
    }

    public BotTargetPosition getBotTargetPosition() {
        return getPosition();
    }

    /** One of {@link #EQUATORIAL}, {@link #REGION} and {@link #OFFSET}. */
    public String getPositionType() {
        return fPositionType.get();
    }

    public void setPositionType(String aType) {
        // Interned because setPosition and the is...Position tests compare by identity. A null
        // aType throws NullPointerException here.
        fPositionType.set(aType.intern());
        // Also called directly, so the position follows even without the listener. A second call
        // for the same type finds the position in place and returns.
        setPosition(getPositionType());
    }

    public boolean isOffsetPosition() {
        // Identity comparison, which relies on the stored type being one of the interned
        // constants.
        return getPositionType() == OFFSET;
    }

    public boolean isEquatorialPosition() {
        return getPositionType() == EQUATORIAL;
    }

    public boolean isRegionPosition() {
        return getPositionType() == REGION;
    }

    //
    // Names of the properties whose changes tools follow
    //

    public String getCoordinatesPropertyName() {
        return "ICRS Coordinates";
    }

    public String getProvisionalCoordinatesPropertyName() {
        return PROVISIONAL_COORDINATES;
    }

    public String getReferenceFramePropertyName() {
        return "Reference Frame";
    }

    public String getRaUncDegreesPropertyName() {
        return "Ra Unc Degrees";
    }

    public String getDecUncDegreesPropertyName() {
        return "Dec Unc Degrees";
    }

    public String getPositionTypePropertyName() {
        return POSITION_TYPE;
    }

    /**
     * Makes the position of the given type this target's (only) position.
     */
    protected void setPosition(String aType) {
        // Any type other than REGION or OFFSET, null included, selects the equatorial position.
        TargetPosition position = aType == REGION ? fRegionPosition : aType == OFFSET ? fOffsetPosition : fEquatorialPosition;
        TargetPosition old = fPosition.get();
        // Already the child, so there is nothing to remove or add, and configureProperties is not
        // run again.
        if (old == position) {
            return;
        }
        if (old != null) {
            // The old position is detached first, so the target never holds two position children.
            remove(old);
        }
        position.setEmbedded(true);
        add(position, true);
        fPosition.set(position);
        // The new child is configured according to this target's useReferenceFrame.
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

    /**
     * The position's reference frame; with pFromOffsetOrigin an offset position gives the frame of
     * the target it is measured from.
     */
    public String getReferenceFrame(boolean pFromOffsetOrigin) {
        // Goes back only one step. The origin's own frame is read with pFromOffsetOrigin false, so
        // a chain of offsets is not followed further.
        if (pFromOffsetOrigin && getOffsetFromTarget() != null) {
            return getOffsetFromTarget().getReferenceFrame(false);
        }
        return getPosition() == null ? null : getPosition().getReferenceFrame();
    }

    /** True for a frame that is neither ICRS nor GSC1, i.e. another source of coordinates. */
    public boolean isOtherReferenceFrame(String pFrame) {
        // Case is ignored, so "icrs" and "gsc1" are not other frames, and null is not one either.
        return pFrame != null && !TargetPosition.ICRS.equalsIgnoreCase(pFrame) && !GSC1.equalsIgnoreCase(pFrame);
    }

    /** Sets the reference frame of the current position (no-op without a position). */
    public void setReferenceFrameOnPosition(String pFrame) {
        if (getPosition() != null) {
            getPosition().setReferenceFrame(pFrame);
        }
    }

    public String getPlateId() {
        return getPosition() == null ? null : getPosition().getPlateId();
    }

    public void setPlateId(String pPlateId) {
        if (getPosition() != null) {
            getPosition().setPlateID(pPlateId);
        }
    }

    public boolean isICRS() {
        // The position's isICRS gives a Boolean that may be null. Boolean.TRUE.equals counts null
        // as false.
        return getPosition() != null && Boolean.TRUE.equals(getPosition().isICRS());
    }

    public String getCoordinateSource() {
        return getPosition() == null ? null : getPosition().getCoordinateSource();
    }

    /** J2000 coordinates of the position; null while they are unknown. */
    public Coords getCoordinates() {
        return getPosition() == null ? null : getPosition().getCoordinates();
    }

    public void setCoordinates(Coords aCoords) {
        // Unlike the getters, this needs a current position and throws NullPointerException
        // without one.
        getPosition().setCoordinates(aCoords);
    }

    public String getCoordinatesAsString() {
        return getPosition() == null ? null : getPosition().getCoordinatesAsString();
    }

    public void setCoordinatesFromString(String aCoords) {
        getPosition().setCoordinatesFromString(aCoords);
    }

    /** The J2000 place the position works out to (offsets measured from their target). */
    public Coords getComputedPosition() {
        return getCoordinates();
    }

    public String getCoordinateString() {
        Coords coords = getCoordinates();
        return coords == null ? null : coords.getCoordinateString();
    }

    /**
     * The J2000 coordinates moved by the proper motion from the target's epoch to the given one
     * (a year such as "2025.5" or "J2025.5"); null while the coordinates are unknown.
     */
    public Coords getCoordinatesAtEpoch(String aEpoch) {
        // A non-null result from getCoordinates means a position exists, so getPosition is not
        // null here.
        return getCoordinates() == null ? null : getPosition().getCoordinatesAtEpoch("J2000", aEpoch);
    }

    public Coords getCoordinatesAtEpoch(Date aDate) {
        // Converts the instant to a decimal Julian year: 2000 plus the milliseconds since J2000.0
        // divided by 365.25 days. For example, J2000_MILLIS plus 31557600000 gives "2001.0". A
        // null date throws.
        return getCoordinatesAtEpoch(Double.toString(2000.0 + (aDate.getTime() - J2000_MILLIS) / MILLIS_PER_JULIAN_YEAR));
    }

    public String getCoordinateStringAtEpoch(String aEpoch) {
        Coords coords = getCoordinatesAtEpoch(aEpoch);
        return coords == null ? null : coords.getCoordinateString();
    }

    /** The offset of an offset position from its target; null for other positions. */
    public CoordinatesOffset getOffset() {
        // Checks the chosen type rather than the child, so the offset is read only while an offset
        // position is selected.
        return isOffsetPosition() ? fOffsetPosition.getOffset() : null;
    }

    public Coords getProvisionalCoordinates() {
        return fProvisionalCoordinates.get();
    }

    public void setProvisionalCoordinates(Coords aCoords) {
        fProvisionalCoordinates.set(aCoords);
    }

    public String getAlternateName1() {
        return fAltName1.get();
    }

    public void setAlternateName1(String aName) {
        fAltName1.set(aName);
    }

    public String getAlternateName2() {
        return fAltName2.get();
    }

    public void setAlternateName2(String aName) {
        fAltName2.set(aName);
    }

    /** The alternate names given, separated by ", "; null when there are none. */
    public String getAlternateNames() {
        // Null and empty names are dropped. With only the second name set, the result is that name
        // alone, with no leading separator.
        String names = java.util.stream.Stream.of(getAlternateName1(), getAlternateName2())
                .filter(name -> name != null && !name.isEmpty())
                .collect(java.util.stream.Collectors.joining(", "));
        // joining yields an empty string when no names remain, and that is turned into null.
        return names.isEmpty() ? null : names;
    }

    /** Makes the uncertainties of the positions required, or not. */
    public void setUncertaintyRequired(boolean aRequired) {
        // Sets all three positions, not just the current one, so a later type change keeps the
        // setting.
        fEquatorialPosition.setUncertaintyRequired(aRequired);
        fRegionPosition.setUncertaintyRequired(aRequired);
        fOffsetPosition.setUncertaintyRequired(aRequired);
    }

    public String getRaUncertaintyAsString() {
        return getPosition() == null ? null : getPosition().getRaUncertaintyAsString();
    }

    public String getDecUncertaintyAsString() {
        return getPosition() == null ? null : getPosition().getDecUncertaintyAsString();
    }

    public Double getRaUncertaintyArcsec() {
        Double degrees = getRaUncertaintyDegrees();
        // There are 3600 arcsec per degree; for example, 0.001 degrees gives 3.6 arcsec.
        return degrees == null ? null : degrees * 3600;
    }

    public Double getDecUncertaintyArcsec() {
        Double degrees = getDecUncertaintyDegrees();
        return degrees == null ? null : degrees * 3600;
    }

    public Angle getGalacticLongitude() {
        double[] v = toGalactic();
        // atan2 returns values from -180 to 180 degrees, so longitudes past 180 come back negative
        // rather than in 0 to 360.
        return v == null ? null : Angle.degrees(Math.toDegrees(Math.atan2(v[1], v[0])));
    }

    public Angle getGalacticLatitude() {
        double[] v = toGalactic();
        // The rotated vector stays unit length, so its z component is the sine of the latitude.
        return v == null ? null : Angle.degrees(Math.toDegrees(Math.asin(v[2])));
    }

    public Angle getEclipticLongitude() {
        double[] v = toEcliptic();
        return v == null ? null : Angle.degrees(Math.toDegrees(Math.atan2(v[1], v[0])));
    }

    public Angle getEclipticLatitude() {
        double[] v = toEcliptic();
        return v == null ? null : Angle.degrees(Math.toDegrees(Math.asin(v[2])));
    }

    /** Rotation of J2000 equatorial unit vectors to galactic ones (IAU 1958 pole, J2000 values). */
    private static final double[][] GALACTIC = {
        {-0.0548755604, -0.8734370902, -0.4838350155},
        {0.4941094279, -0.4448296300, 0.7469822445},
        {-0.8676661490, -0.1980763734, 0.4559837762}};

    /** Mean obliquity of the ecliptic at J2000. */
    private static final double OBLIQUITY = Math.toRadians(23.4392911);

    private double[] equatorialVector() {
        Coords coords = getCoordinates();
        if (coords == null) {
            return null;
        }
        double ra = coords.ra().inRadians();
        double dec = coords.dec().inRadians();
        // Unit vector built from RA and Dec, with x toward RA 0 on the equator and z toward the
        // north celestial pole. For example, RA 90 and Dec 0 give (0, 1, 0).
        return new double[] {Math.cos(dec) * Math.cos(ra), Math.cos(dec) * Math.sin(ra), Math.sin(dec)};
    }

    private double[] toGalactic() {
        double[] e = equatorialVector();
        if (e == null) {
            return null;
        }
        double[] g = new double[3];
        for (int i = 0; i < 3; i++) {
            // Row i of the matrix dotted with the equatorial vector gives galactic component i.
            g[i] = GALACTIC[i][0] * e[0] + GALACTIC[i][1] * e[1] + GALACTIC[i][2] * e[2];
        }
        return g;
    }

    private double[] toEcliptic() {
        double[] e = equatorialVector();
        if (e == null) {
            return null;
        }
        // A rotation about the x axis by the obliquity ε, which leaves x unchanged. For example,
        // the north celestial pole (0, 0, 1) becomes (0, sin ε, cos ε), an ecliptic latitude of 90
        // − 23.44 = 66.56 degrees.
        return new double[] {e[0],
            e[1] * Math.cos(OBLIQUITY) + e[2] * Math.sin(OBLIQUITY),
            -e[1] * Math.sin(OBLIQUITY) + e[2] * Math.cos(OBLIQUITY)};
    }

    public Double getRaUncertaintyDegrees() {
        return getPosition() == null ? null : getPosition().getRaUncertaintyDegrees();
    }

    public Double getDecUncertaintyDegrees() {
        return getPosition() == null ? null : getPosition().getDecUncertaintyDegrees();
    }

    public void setRaUncertaintyDegrees(Double pDegrees) {
        if (getPosition() != null) {
            getPosition().setRaUncertaintyDegrees(pDegrees);
        }
    }

    public void setDecUncertaintyDegrees(Double pDegrees) {
        if (getPosition() != null) {
            getPosition().setDecUncertaintyDegrees(pDegrees);
        }
    }

    /** The target an offset position is measured from; null for other positions. */
    public FixedTarget getOffsetFromTarget() {
        // Returns null for a non-offset position, and also when the offset's origin is missing or
        // is not a FixedTarget.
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
        // The current Dec in degrees is passed along, or null while the coordinates are unknown.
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

    /** True when a proper motion other than zero is given. */
    public boolean hasPM() {
        // Reads the raw stored values whatever their units, since zero is zero in any unit.
        Double ra = fProperMotion.fRAPMValue.get();
        Double dec = fProperMotion.fDecPMValue.get();
        return (ra != null && ra != 0) || (dec != null && dec != 0);
    }

    public void setRAPM(Double aRaPm, ProperMotion.RaUnits aUnits) {
        fProperMotion.setRAPM(aRaPm, aUnits);
    }

    public void setDecPM(Double aDecPm, ProperMotion.DecUnits aUnits) {
        fProperMotion.setDecPM(aDecPm, aUnits);
    }

    /** Value and units as they are saved. */
    public void setRAPM(String aRaPm, String aUnits) {
        fProperMotion.setRAPM(aRaPm, aUnits);
    }

    public void setDecPM(String aDecPm, String aUnits) {
        fProperMotion.setDecPM(aDecPm, aUnits);
    }

    public Double getRAPMInMasPerYear() {
        return getRAPM();
    }

    public Double getDecPMInMasPerYear() {
        return getDecPM();
    }

    public Double getRAPMInAs() {
        Coords coords = getCoordinates();
        return fProperMotion.getRAPM(ProperMotion.RaUnits.ARCSEC_PER_YEAR, coords == null ? null : coords.dec().inDegrees());
    }

    public Double getDecPMInAs() {
        return fProperMotion.getDecPM(ProperMotion.DecUnits.ARCSEC_PER_YEAR);
    }

    /** Proper motion in degrees per year; null while it is not given. */
    public Double getRAPMInDegrees() {
        // There are 3.6e6 mas per degree; for example, 36 mas/yr gives 1e-5 degrees per year.
        // getRAPM is evaluated twice.
        return getRAPM() == null ? null : getRAPM() / 3.6e6;
    }

    public Double getDecPMInDegrees() {
        return getDecPM() == null ? null : getDecPM() / 3.6e6;
    }

    public String getRAPMUnitsAsSerializationString() {
        return fProperMotion.fRAPMUnits.getValueAsSerializationString();
    }

    public String getDecPMUnitsAsSerializationString() {
        return fProperMotion.fDecPMUnits.getValueAsSerializationString();
    }

    /** The units as shown to the observer, e.g. "mas/yr"; null while unset. */
    public String getRAPMUnitsAsFriendlyString() {
        return fProperMotion.fRAPMUnits.get() == null ? null : fProperMotion.fRAPMUnits.get().toString();
    }

    public String getDecPMUnitsAsFriendlyString() {
        return fProperMotion.fDecPMUnits.get() == null ? null : fProperMotion.fDecPMUnits.get().toString();
    }

    public String getRAPMString() {
        return fProperMotion.fRAPMValue.getValueAsString();
    }

    public String getDecPMString() {
        return fProperMotion.fDecPMValue.getValueAsString();
    }

    /** The proper motion value followed by its units, e.g. "5.0 mas/yr"; empty while no value is given. */
    public String getRAPMStringWithUnits() {
        return withUnits(getRAPMString(), getRAPMUnitsAsFriendlyString());
    }

    public String getDecPMStringWithUnits() {
        return withUnits(getDecPMString(), getDecPMUnitsAsFriendlyString());
    }

    private static String withUnits(String aValue, String aUnits) {
        // Null and empty values both give an empty string, never null.
        if (aValue == null || aValue.isEmpty()) {
            return "";
        }
        return aUnits == null ? aValue : aValue + " " + aUnits;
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

    /** 2000-01-01T12:00Z, the instant of epoch J2000.0, and the Julian year, in milliseconds. */
    private static final long J2000_MILLIS = 946728000000L;
    private static final double MILLIS_PER_JULIAN_YEAR = 365.25 * 86400000.0;

    /** The epoch (a Julian year) as milliseconds since 1970; null while unset. */
    public Long getEpochAsMilliseconds() {
        Double epoch = getEpoch();
        // The inverse of getCoordinatesAtEpoch(Date). For example, epoch 2001.0 gives J2000_MILLIS
        // plus 31557600000. Math.round yields whole milliseconds.
        return epoch == null ? null : J2000_MILLIS + Math.round((epoch - 2000.0) * MILLIS_PER_JULIAN_YEAR);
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

    /** The parallax (held in arcsec) in milliarcseconds; null while unset. */
    public Double getParallaxInMilliArcsecs() {
        // For example, 0.0012 arcsec gives 1.2 mas.
        return getParallax() == null ? null : getParallax() * 1000.0;
    }

    public Double getParallaxInDegrees() {
        // There are 3600 arcsec per degree; for example, 0.36 arcsec gives 1e-4 degrees.
        return getParallax() == null ? null : getParallax() / 3600.0;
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
        // Stays true only until the next property change of this target, which the constructor's
        // listener turns back to false.
        fTargetConfirmationChartUpToDate = true;
    }

    @Override
    public void propagateEditingMode(ProposalPhase propPhase) {
        super.propagateEditingMode(propPhase);
        // After the superclass spreads the mode, the current position's properties are configured
        // again from useReferenceFrame.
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

    /**
     * Shared by both visit-planner getters. When no coordinates are known, it throws with a
     * diagnostic naming the property that was asked for.
     */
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

        // Each position child that is present selects its type and fills its position. If several
        // are present, the last one read wins: offset over region over equatorial.
        Element position = elt.getChild("EquatorialPosition");
        if (position != null) {
            // The type is set before loading, so the position is already this target's child when
            // its values arrive.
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
            // A missing units attribute passes null units to ProperMotion.
            fProperMotion.setRAPM(att.getValue(), elt.getAttributeValue("RAProperMotionUnits"));
        }
        att = elt.getAttribute("DecProperMotion");
        if (att != null) {
            fProperMotion.setDecPM(att.getValue(), elt.getAttributeValue("DecProperMotionUnits"));
        }
        att = elt.getAttribute("ProperMotionNotApplicable");
        if (att != null) {
            // Boolean.valueOf treats anything but a case-insensitive "true" as false.
            fProperMotion.fNotApplicable.set(Boolean.valueOf(att.getValue()));
        }
        att = elt.getAttribute("Epoch");
        if (att != null) {
            setEpoch(att.getValue());
        }
        att = elt.getAttribute("ProvisionalCoordinates");
        if (att != null) {
            fProvisionalCoordinates.setValueFromString(att.getValue());
        }
        att = elt.getAttribute("AlternateName1");
        if (att != null) {
            setAlternateName1(att.getValue());
        }
        att = elt.getAttribute("AlternateName2");
        if (att != null) {
            setAlternateName2(att.getValue());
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
        // The position element comes first, followed by the attributes that initializeFromDom
        // reads back.
        if (getPosition() != null) {
            elt.addContent(getPosition().getDomElement());
        }
        // Units are written only together with a specified value, which matches how
        // initializeFromDom reads them in pairs.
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
        if (getProvisionalCoordinates() != null) {
            elt.setAttribute("ProvisionalCoordinates", fProvisionalCoordinates.getValueAsString());
        }
        if (getAlternateName1() != null) {
            elt.setAttribute("AlternateName1", getAlternateName1());
        }
        if (getAlternateName2() != null) {
            elt.setAttribute("AlternateName2", getAlternateName2());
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
        // Written only when true. On reading, a missing attribute parses as false.
        if (fTargetConfirmationChartUpToDate) {
            elt.setAttribute("ConfirmationChartUpToDate", "true");
        }
    }

    @Override
    public Element getDomElement() {
        // Creates a new element under this class's XML name on every call.
        Element elt = new Element(XMLNAME);
        initializeDomElement(elt);
        return elt;
    }
}
