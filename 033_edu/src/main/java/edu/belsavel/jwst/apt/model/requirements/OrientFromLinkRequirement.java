/*
 * Models a position-angle offset requirement between two observations: the oriented observation
 * must fall within a minimum and maximum offset from a reference observation, measured in either
 * the aperture frame or the V3 frame. Its selection and angle fields are wired into the Cosi
 * constraint system, whose annotated methods narrow the legal modes by access rights and flag
 * orient links that touch observations with a Parallel requirement. The conversion between frames
 * uses the difference between the two observations' first-aperture offsets. That conversion feeds
 * both the concise text summary and singleLink, which builds the OrientFromLink that getLinks
 * returns.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.base.Objects;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.CosiJwstObservationCalculator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationChooser;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.OrientFromLink;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;
import edu.belsavel.util.siaf.ApertureOrientation;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;

public class OrientFromLinkRequirement extends AbstractJwstLinkRequirement implements JwstLinkRequirement {

    public static final String ORIENTED_OBS_FIELD = "Orient observation";
    public static final String REFERENCE_OBS_FIELD = "Offset from";
    public static final String MINANGLE_FIELD = "Min PA offset";
    public static final String MAXANGLE_FIELD = "Max PA offset";
    public static final String RESTRICTED_MODE = "V3 PA Offset";
    /**
     * The order of this list matters: index 0 is "Aperture" and index 1 is "V3".
     * getRangeOtherRefFrameAsConciseString and cosiSetLegalModes both index into it, so reordering
     * would swap which frame counts as the other one and which mode stays legal without restricted
     * access.
     */
    private static final List<String> MODES = ImmutableList.of("Aperture", "V3");

    /**
     * Starts in "Aperture"; cosiSetLegalModes may later narrow the legal values to Aperture alone.
     */
    private final CosiConstrainedSelection<String> fMode = CosiConstrainedSelection.<String>builder(this, "Reference axis", true)
            .setLegalValues(MODES)
            .setInitialValue("Aperture")
            .build();
    private final AutoConstrainedSelection<JwstObservation> fOrientedObs = new JwstObservationChooser(this, ORIENTED_OBS_FIELD, true, null, new CosiJwstObservationCalculator(this));
    /**
     * The reference chooser's calculator is built with the oriented-observation field passed to
     * withObservationExcluded, which ties its choices to whatever fOrientedObs holds.
     */
    private final AutoConstrainedSelection<JwstObservation> fReferenceObs = new JwstObservationChooser(this, REFERENCE_OBS_FIELD, true, null, new CosiJwstObservationCalculator(this).withObservationExcluded(fOrientedObs));
    private final CosiAngleField fMinAngle = JwstTemplateFieldFactory.makeOrientField(this, MINANGLE_FIELD);
    private final CosiAngleField fMaxAngle = JwstTemplateFieldFactory.makeOrientField(this, MAXANGLE_FIELD);

    private static final long serialVersionUID = 1L;

    /*
     * Constructor(s)
     */
    public OrientFromLinkRequirement() {
        // Both angles are marked required before setProperties registers the five fields, and
        // Cosi.completeInitialization runs last, after every field is in place.
        this.fMinAngle.setRequired(true);
        this.fMaxAngle.setRequired(true);
        setProperties(new TinaField[]{fOrientedObs, fReferenceObs, fMinAngle, fMaxAngle, fMode});
        Cosi.completeInitialization(this, OrientFromLinkRequirement.class);
    }

    /*
     * Accessors and mutators
     */
    public JwstObservation getOrientedObs() {
        return fOrientedObs.get();
    }

    public String getOrientedObsAsString() {
        return fOrientedObs.getValueAsString();
    }

    public void setOrientedObs(String aValue) {
        fOrientedObs.setValueFromString(aValue);
    }

    public void setOrientedObs(JwstObservation aValue) {
        fOrientedObs.setValue(aValue);
    }

    public JwstObservation getReferenceObs() {
        return fReferenceObs.get();
    }

    public String getReferenceObsAsString() {
        return fReferenceObs.getValueAsString();
    }

    public void setReferenceObs(String aValue) {
        fReferenceObs.setValueFromString(aValue);
    }

    public void setReferenceObs(JwstObservation aValue) {
        fReferenceObs.setValue(aValue);
    }

    public Angle getMinAngle() {
        return this.fMinAngle.get();
    }

    public String getMinAngleAsString() {
        return this.fMinAngle.getValueAsString();
    }

    public void setMinAngle(String aValue) {
        this.fMinAngle.setValueFromString(aValue);
    }

    public Angle getMaxAngle() {
        return this.fMaxAngle.get();
    }

    public String getMaxAngleAsString() {
        return this.fMaxAngle.getValueAsString();
    }

    public void setMaxAngle(String aValue) {
        this.fMaxAngle.setValueFromString(aValue);
    }

    /**
     * Determine whether this constraint's offset is given in the
     * <b>aperture</b> reference frame.
     *
     * @return {@code true} if an aperture offset, {@code false} otherwise
     */
    public boolean isApertureMode() {
        // Compares the displayed string, so a null or unrecognized mode reads as not-aperture, the
        // same as V3.
        return "Aperture".equals(fMode.getValueAsString());
    }

    /**
     * Set this constraint's mode to "Aperture" or "V3".
     *
     * @param apertureMode {@code true} to set the mode to "Aperture" or {@code false} to set it to "V3"
     */
    public void setApertureMode(boolean apertureMode) {
        this.fMode.set(apertureMode ? "Aperture" : "V3");
    }

    public void setMode(String mode) {
        this.fMode.setValueFromString(mode);
    }

    /**
     * @return the Mode
     */
    public String getMode() {
        return fMode.getValueAsString();
    }

    @Override
    public String getRequirementNameForFormat() {
        // Any mode other than Aperture, including no mode at all, yields "V3 PA Offset".
        return (isApertureMode()? "Aperture" : "V3") + " PA Offset";
    }

    @Override
    public String getFormattedParameters() {
        // Observation numbers or placeholders come first. The " by ..." part is appended only when
        // at least one angle has text, and it also carries the other-frame echo.
        String formatted = getObservationNumberOrPlaceholder(fOrientedObs) + " from " + getObservationNumberOrPlaceholder(fReferenceObs);
        if (!fMinAngle.getValueAsString().isEmpty() || !fMaxAngle.getValueAsString().isEmpty()) {
            String angleRange = JwstPaRangeRequirement.getAngleRangeAsString(fMinAngle, fMaxAngle);
            String rangeOtherRefFrame = getRangeOtherRefFrameAsConciseString();
            formatted += " by " + angleRange + rangeOtherRefFrame;
        }
        return formatted;
    }

    /**
     * Return a string in the format " (REFFRAME MINANGLE to MAXANGLE)" or
     * " (Same offsets in REFFRAME)" or an empty string.
     */
    protected String getRangeOtherRefFrameAsConciseString() {
        // The difference is the oriented observation's first-aperture offset minus the
        // reference's. It is null when either observation or aperture is missing, and that
        // suppresses the echo.
        Angle apertureAngle = getLinkedObsApertureAngleDifference();
        if (apertureAngle == null) {
            return "";
        }
        String thisMode = getMode();
        if (thisMode == null) {
            return "";
        }
        String otherModeString;
        // Picks the frame opposite the current mode; an unrecognized mode string gives no echo.
        if (MODES.get(1).equals(thisMode)) {
            otherModeString = MODES.get(0);
        } else if (MODES.get(0).equals(thisMode)) {
            otherModeString = MODES.get(1);
        } else {
            return "";
        }
        // A zero difference means the offsets are identical in both frames, so only a note is
        // returned.
        if (apertureAngle.isZero()) {
            return " (Same offsets in " + otherModeString + ")";
        }
        // For example, in Aperture mode with min 30, max 50 and a difference of 10, the
        // other-frame offsets are 20 and 40. A null converted angle prints as "?".
        Angle minOffset = getMinOffsetOtherFrame();
        Angle maxOffset = getMaxOffsetOtherFrame();
        String minValue = (minOffset == null) ? "?" : Double.toString(minOffset.getValue());
        String maxValue = (maxOffset == null) ? "?" : Double.toString(maxOffset.getValue());
        return " (" + otherModeString + " " + minValue + " to " + maxValue + ")";
    }

    @Override
    public boolean involvesObservation(JwstObservation observation) {
        // Objects.equal is null-safe, so a null argument matches whenever either field is unset.
        return Objects.equal(observation, this.fOrientedObs.get()) || Objects.equal(observation, this.fReferenceObs.get());
    }

    @Override
    public void populatePrimaryObs(JwstObservation obs) {
        this.fOrientedObs.set(obs);
    }

    @Override
    public int compareTo(TinaDocumentElement obj) {
        // Elements that aren't orient requirements fall back to the superclass ordering.
        if (!(obj instanceof OrientFromLinkRequirement)) {
            return super.compareTo(obj);
        }
        OrientFromLinkRequirement that = (OrientFromLinkRequirement) obj;

        // Compare modes
        String thisMode = this.getMode();
        String thatMode = that.getMode();
        // Modes decide first, compared case-insensitively, but only when both are set and differ;
        // otherwise the observations decide.
        if (thisMode != null && thatMode != null && !thisMode.equals(thatMode)) {
            return thisMode.compareToIgnoreCase(thatMode);
        }

        // Compare obs numbers
        Set<JwstObservation> thisVertices = new HashSet<>();
        if (this.getOrientedObs() != null) {
            thisVertices.add(this.getOrientedObs());
        }
        if (this.getReferenceObs() != null) {
            thisVertices.add(this.getReferenceObs());
        }

        Set<JwstObservation> thatVertices = new HashSet<>();
        if (that.getOrientedObs() != null) {
            thatVertices.add(that.getOrientedObs());
        }
        if (that.getReferenceObs() != null) {
            thatVertices.add(that.getReferenceObs());
        }

        int verticesCompare = compareSets(thisVertices, thatVertices, JwstObservation.COMPARE_BY_NUMBER);
        // Equal observation sets defer to the superclass comparison to break the tie.
        return (verticesCompare == 0)? super.compareTo(obj) : verticesCompare;
    }

    @CosiConstraint
    private void cosiSetLegalModes() {
        // Without a limited-access manager the legal modes are left unchanged.
        if (this.getLapManager() == null) {
            return;
        }
        // Only when access to the "V3 PA Offset" parameter is allowed may V3 be chosen; otherwise
        // Aperture is the sole legal value.
        if (this.getLapManager().isAccessAllowed(this.getClass(), RESTRICTED_MODE)) {
            this.fMode.setLegalValues(MODES);
        } else {
            this.fMode.setLegalValues(ImmutableList.of(MODES.get(0)));
        }
    }

    @Override
    public Collection<JwstObservation> getLinkedVertices() {
        ImmutableSet.Builder<JwstObservation> vertices = ImmutableSet.builder();
        if (getOrientedObs() != null) {
            vertices.add(getOrientedObs());
        }
        if (getReferenceObs() != null) {
            vertices.add(getReferenceObs());
        }
        return vertices.build();
    }

    @CosiConstraint(priority=20)
    private void noOrientsWithParallels() {
        //proposal cannot have both Orient requirements and Parallel reqs
        Collection<JwstObservation> vertices = getLinkedVertices();
        // Any linked observation whose requirements include a parallel sets the flag. With no
        // linked observations, the flag stays false.
        boolean hasParallel = false;
        for (JwstObservation vertex : vertices) {
            if (vertex.getRequirements().hasParallel()) {
                hasParallel = true;
            }
        }
        // The computed flag is passed as the condition for the error diagnostic attached to this
        // requirement.
        DiagnosticManager.ensureDiagnostic(this, "NoSameOrientWithParallel", "", Severity.ERROR, "PA requirements are not allowed on parallel proposals. \nYou must remove this PA link or the Parallel requirement.", null, hasParallel);
    }

    /**
     * Compute a PA in the second reference frame given a PA in the first
     * reference frame and an assumed difference between the reference frames.
     *
     * @param angle the angle in the first reference frame
     * @param angleDifference the reference frame difference
     * @param min {@code true} to add the difference, {@code false} to subtract it
     * @return the angle in the second reference frame, or null if either input is null
     */
    public static Angle getAngleInOtherReferenceFrame(Angle angle, Angle angleDifference, boolean min) {
        // If either input is null, the result is null.
        if ((angle == null) || (angleDifference == null)) {
            return null;
        }
        // The flag picks the direction of conversion: true adds the difference, false subtracts
        // it. Callers pass !isApertureMode(), so V3 mode adds. The result is normalized, so for
        // example 170 plus 20 gives -170.
        if (min) {
            return angle.plus(angleDifference).normalizedToPlusMinus180();
        } else {
            // Subtraction reuses getApertureAngleDifference, giving angle minus difference; for
            // example, 30 minus 10 gives 20.
            return getApertureAngleDifference(angle, angleDifference).normalizedToPlusMinus180();
        }
    }

    /**
     * Only each observation's first aperture is used. The result is null if either observation or
     * either aperture is missing.
     */
    public static Angle getApertureAngleDifference(JwstObservation obsA, JwstObservation obsB) {
        if ((obsA == null) || (obsB == null)) {
            return null;
        }
        ApertureOrientation aperA = obsA.getFirstAperture();
        ApertureOrientation aperB = obsB.getFirstAperture();
        if ((aperA == null) || (aperB == null)) {
            return null;
        }
        return getApertureAngleDifference(aperA.getAngleOffset(), aperB.getAngleOffset());
    }

    public static Angle getApertureAngleDifference(Angle A, Angle B) {
        // Returns A minus B with no null check, so callers must pass two non-null angles.
        return A.minus(B);
    }


    /*
     * Various angle calculation methods
     */
    public Angle getLinkedObsApertureAngleDifference() {
        // Oriented minus reference, so swapping the two observations flips the sign.
        return getApertureAngleDifference(getOrientedObs(), getReferenceObs());
    }

    private Angle getMinOffsetOtherFrame() {
        // In V3 mode this adds the difference; in Aperture mode it subtracts it.
        return getAngleInOtherReferenceFrame(getMinAngle(), getLinkedObsApertureAngleDifference(), !isApertureMode());
    }

    private Angle getMaxOffsetOtherFrame() {
        return getAngleInOtherReferenceFrame(getMaxAngle(), getLinkedObsApertureAngleDifference(), !isApertureMode());
    }

    @Override
    public SortedSet<JwstLink> getLinks() {
        // Return a set containing the single link, if it exists
        return singleLinkOrEmptySet();
    }

    @Override
    protected JwstLink singleLink() {
        // The link gets V3-frame offsets in both modes. Aperture-mode inputs are converted, and
        // become null if the difference can't be computed; V3-mode inputs pass through unchanged.
        final Angle min = isApertureMode()? getMinOffsetOtherFrame() : getMinAngle();
        final Angle max = isApertureMode()? getMaxOffsetOtherFrame() : getMaxAngle();
        return new OrientFromLink(min, max, getOrientedObs(), getReferenceObs());
    }
}
