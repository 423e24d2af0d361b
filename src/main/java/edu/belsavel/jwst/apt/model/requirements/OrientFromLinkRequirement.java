/*
 * Models a special requirement that ties the position angle of one observation to an offset range
 * relative to another, and turns it into a single OrientFromLink. The constructor registers five
 * fields with the Cosi framework, and the getters and setters read and write those fields. The
 * offset range can be entered in either the aperture frame or the V3 frame. Frame conversion uses
 * the difference between the first aperture angle offsets of the oriented and reference
 * observations, and singleLink always hands the link V3-frame angles. The class also formats the
 * requirement for display, orders requirements for sorting, flags use with parallel observations
 * and checks for a sequencing conflict.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Ordering;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.CosiJwstObservationCalculator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationChooser;
import edu.belsavel.jwst.apt.model.links.JwstLink;
import edu.belsavel.jwst.apt.model.links.OrientFromLink;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiEnumeratedValueField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.siaf.ApertureOrientation;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Collection;
import java.util.List;
import java.util.SortedSet;

public class OrientFromLinkRequirement extends AbstractJwstLinkRequirement implements JwstLinkRequirement {
    /**
     * Field labels shown to users; each one is passed as the name when its field is built in the
     * constructor.
     */
    public static final String ORIENTED_OBS_FIELD = "Orient observation";
    public static final String REFERENCE_OBS_FIELD = "Offset from";
    public static final String MINANGLE_FIELD = "Min PA offset";
    public static final String MAXANGLE_FIELD = "Max PA offset";
    /**
     * The only two legal values of the reference-axis field; isApertureMode, setApertureMode and
     * the formatting code compare against these exact strings.
     */
    private static final List<String> MODES = ImmutableList.of("Aperture", "V3");

    /**
     * Chooses the frame in which the min and max offsets are entered; it starts as "Aperture", so
     * a new requirement converts its angles before building its link.
     */
    private final CosiConstrainedSelection<String> fMode = CosiConstrainedSelection.<String>builder(this, "Reference axis", true).setLegalValues(MODES).setInitialValue("Aperture").build();
    private final AutoConstrainedSelection<JwstObservation> fOrientedObs;
    private final AutoConstrainedSelection<JwstObservation> fReferenceObs;
    private final CosiAngleField fMinAngle;
    private final CosiAngleField fMaxAngle;
    private static final long serialVersionUID = 1L;

    public OrientFromLinkRequirement() {
        fMode.setHelpInfo(JwstHelpInfo.SR_APAOFF);

        fOrientedObs = new JwstObservationChooser(this, ORIENTED_OBS_FIELD, true, JwstObservation.COMPARE_BY_NUMBER, new CosiJwstObservationCalculator(this));
        fOrientedObs.setHelpInfo(JwstHelpInfo.SR_APAOFF);

        // The reference chooser's calculator is given the oriented chooser through
        // withObservationExcluded, which ties the reference choices to the current oriented
        // selection.
        fReferenceObs = new JwstObservationChooser(this, REFERENCE_OBS_FIELD, true, JwstObservation.COMPARE_BY_NUMBER, new CosiJwstObservationCalculator(this).withObservationExcluded(fOrientedObs));
        fReferenceObs.setHelpInfo(JwstHelpInfo.SR_APAOFF);

        fMinAngle = JwstTemplateFieldFactory.makeOrientField(this, MINANGLE_FIELD);
        fMinAngle.setRequired(true);
        fMinAngle.setHelpInfo(JwstHelpInfo.SR_APAOFF);

        fMaxAngle = JwstTemplateFieldFactory.makeOrientField(this, MAXANGLE_FIELD);
        fMaxAngle.setRequired(true);
        fMaxAngle.setHelpInfo(JwstHelpInfo.SR_APAOFF);

        // Registers the five fields once all of them exist; the two observation choosers are then
        // switched to match-based diffing, and only after that does Cosi.completeInitialization
        // finish setup for this class.
        setProperties(new TinaField[]{ fOrientedObs, fReferenceObs, fMinAngle, fMaxAngle, fMode });
        ((CosiEnumeratedValueField<JwstObservation, ?>)fOrientedObs).setDiffUsingMatch();
        ((CosiEnumeratedValueField<JwstObservation, ?>)fReferenceObs).setDiffUsingMatch();
        Cosi.completeInitialization(this, OrientFromLinkRequirement.class);
    }

    public JwstObservation getOrientedObs() {
        return fOrientedObs.get();
    }

    public String getOrientedObsAsString() {
        return fOrientedObs.getValueAsString();
    }

    public void setOrientedObs(String orientedObs) {
        fOrientedObs.setValueFromString(orientedObs);
    }

    public void setOrientedObs(JwstObservation orientedObs) {
        fOrientedObs.setValue(orientedObs);
    }

    public JwstObservation getReferenceObs() {
        return fReferenceObs.get();
    }

    public String getReferenceObsAsString() {
        return fReferenceObs.getValueAsString();
    }

    public void setReferenceObs(String referenceObs) {
        fReferenceObs.setValueFromString(referenceObs);
    }

    public void setReferenceObs(JwstObservation referenceObs) {
        fReferenceObs.setValue(referenceObs);
    }

    @Override
    public List<JwstObservation> getObservations() {
        // Adds the reference observation first, then the oriented one, and skips either if it is
        // unset, so the list has zero, one or two entries; the parallel constraint and the
        // sequencing check both rely on it.
        ImmutableList.Builder<JwstObservation> builder = ImmutableList.builder();
        JwstObservation referenceObservation = getReferenceObs();
        if (referenceObservation != null) {
            builder.add(referenceObservation);
        }
        JwstObservation orientedObservation = getOrientedObs();
        if (orientedObservation != null) {
            builder.add(orientedObservation);
        }
        return builder.build();
    }

    public Angle getMinAngle() {
        return fMinAngle.get();
    }

    public String getMinAngleAsString() {
        return fMinAngle.getValueAsString();
    }

    public void setMinAngle(String minAngle) {
        fMinAngle.setValueFromString(minAngle);
    }

    public Angle getMaxAngle() {
        return fMaxAngle.get();
    }

    public String getMaxAngleAsString() {
        return fMaxAngle.getValueAsString();
    }

    public void setMaxAngle(String maxAngle) {
        fMaxAngle.setValueFromString(maxAngle);
    }

    public boolean isApertureMode() {
        // Any mode text other than "Aperture", including an unset value, counts as the V3 frame
        // here.
        return "Aperture".equals(fMode.getValueAsString());
    }

    public void setApertureMode(boolean doAperture) {
        fMode.set(doAperture ? "Aperture" : "V3");
    }

    public void setMode(String mode) {
        fMode.setValueFromString(mode);
    }

    public String getMode() {
        return fMode.getValueAsString();
    }

    @Override
    public LinkRequirementType getLinkType() {
        return LinkRequirementType.ORNT_FROM;
    }

    @Override
    public String getRequirementNameForFormat() {
        StringBuilder builder = new StringBuilder();
        // Names the frame the offsets were entered in, e.g. "Aperture PA Offset" or "V3 PA
        // Offset".
        builder.append(isApertureMode() ? "Aperture" : "V3").append(" PA Offset");
        return builder.toString();
    }

    public String getFormattedParameters() {
        StringBuilder builder = new StringBuilder();
        // Builds text such as "<oriented> from <reference> by <range><other-frame note>", using
        // whatever getNumberOrPlaceholder gives for each chooser.
        builder.append(getNumberOrPlaceholder(fOrientedObs)).append(" from ").append(getNumberOrPlaceholder(fReferenceObs));
        // The range is appended when at least one of the two angle texts is non-empty; it is left
        // out only when both are empty.
        if (fMinAngle.getValueAsString().isEmpty() && fMaxAngle.getValueAsString().isEmpty() ? false : true) {
            builder.append(" by ").append(OrientRangeImpl.getAngleRangeAsString(fMinAngle, fMaxAngle)).append(getRangeOtherRefFrameAsConciseString());
        }
        return builder.toString();
    }

    protected String getRangeOtherRefFrameAsConciseString() {
        String resultStr = "";

        // A null difference means an observation or its first aperture is missing, and the note is
        // then omitted.
        Angle apertureDelta = getLinkedObsApertureAngleDifference();
        if (apertureDelta == null) {
            return resultStr;
        }

        String thisFrame = getMode();
        if (thisFrame == null) {
            return resultStr;
        }

        String otherFrame;
        // The note always describes the frame opposite to the one the offsets were entered in; an
        // unexpected mode string yields no note.
        if ("V3".equals(thisFrame)) {
            otherFrame = "Aperture";
        } else if ("Aperture".equals(thisFrame)) {
            otherFrame = "V3";
        } else {
            return resultStr;
        }

        // Equal aperture offsets make the two frames coincide, so the note only says that the
        // offsets are the same.
        if (apertureDelta.isZero()) {
            resultStr = " (Same offsets in " + otherFrame + ")";
        } else {
            // Otherwise each bound is converted and printed, with "?" for a bound that could not
            // be converted; e.g. V3 offsets 10 to 30 with an aperture difference of 5 become
            // Aperture 15 to 35.
            Angle minOffsetOtherFrame = getMinOffsetOtherFrame();
            Angle maxOffsetOtherFrame = getMaxOffsetOtherFrame();
            resultStr = " (" + otherFrame + " " +
                    (minOffsetOtherFrame == null ? "?" : Double.toString(minOffsetOtherFrame.getValue())) + " to " +
                    (maxOffsetOtherFrame == null ? "?" : Double.toString(maxOffsetOtherFrame.getValue())) + ")";
        }

        return resultStr;
    }

    @Override
    public void populatePrimaryElement(JwstObservation po) {
        // The primary element of this link is the oriented observation, the one whose angle is
        // offset.
        fOrientedObs.set(po);
    }

    @Override
    public int compareTo(TinaDocumentElement e) {
        if (!(e instanceof OrientFromLinkRequirement)) {
            return super.compareTo(e);
        }
        OrientFromLinkRequirement that = (OrientFromLinkRequirement)e;
        // Sorts V3-mode requirements before aperture-mode ones (false first), then by oriented and
        // reference observation number, then by min and max angle with unset angles first; a full
        // tie falls back to the parent ordering.
        int compareResults = ComparisonChain.start()
                                        .compareFalseFirst(this.isApertureMode(), that.isApertureMode())
                                        .compare(this.getOrientedObs(), that.getOrientedObs(), JwstObservation.COMPARE_BY_NUMBER)
                                        .compare(this.getReferenceObs(), that.getReferenceObs(), JwstObservation.COMPARE_BY_NUMBER)
                                        .compare(this.getMinAngle(), that.getMinAngle(), Ordering.natural().nullsFirst())
                                        .compare(this.getMaxAngle(), that.getMaxAngle(), Ordering.natural().nullsFirst())
                                        .result();
        return (compareResults != 0) ? compareResults : super.compareTo(e);
    }

    @CosiConstraint(priority = 20)
    private void noOrientsWithParallels() {
        // Any linked observation with a parallel requirement sets the error flag; with no linked
        // observations the flag stays false.
        Collection<JwstObservation> observations = this.getObservations();
        boolean parallelError = false;
        for (JwstObservation obs : observations) {
            if (obs.getRequirements().hasParallel()) {
                parallelError = true;
            }
        }

        // The flag is passed on every run, including when it is false, so the diagnostic follows
        // the current state of the linked observations.
        DiagnosticManager.ensureDiagnostic(this, "NoSameOrientWithParallel", "", Severity.ERROR,
                "PA requirements are not allowed on parallel observations. \n" +
                        "You must remove this PA link or the Parallel requirement.", null, parallelError);

    }

    public static Angle getAngleInOtherReferenceFrame(Angle angle, Angle angleFrame, boolean inAperture) {
        // Returns null when either the angle or the frame difference is unknown; callers show that
        // as "?" or pass it on to the link.
        if ((angle == null) || (angleFrame == null)) {
            return null;
        }
        Angle sum;
        // With inAperture true the difference is added, and with false it is subtracted, so the
        // two branches undo each other: V3 10 with difference 5 gives aperture 15, and aperture 15
        // gives back V3 10.
        if (inAperture) { // assume angleFrame is the difference in aperture angles
            sum = angle.plus(angleFrame);
        } else { // assume angleFrame is the difference in V3 angles
            sum = getApertureAngleDifference(angle, angleFrame);
        }
        // Results are wrapped into plus or minus 180, so 170 plus a difference of 20 comes out as
        // -170.
        return sum.normalizedToPlusMinus180();
    }

    public static Angle getApertureAngleDifference(JwstObservation firstObs, JwstObservation secondObs) {
        if ((firstObs == null) || (secondObs == null)) {
            return null;
        }
        // Only the first aperture of each observation is used; if either observation or either
        // first aperture is missing, the result is null.
        ApertureOrientation firstAperture = firstObs.getFirstAperture();
        ApertureOrientation secondAperture = secondObs.getFirstAperture();
        if ((firstAperture == null) || (secondAperture == null)) {
            return null;
        }
        return getApertureAngleDifference(firstAperture.getAngleOffset(), secondAperture.getAngleOffset());
    }

    public static Angle getApertureAngleDifference(Angle firstAngle, Angle secondAngle) {
        // Subtracts in argument order, first minus second; the conversion above also reuses this
        // overload for the aperture-to-V3 direction.
        return firstAngle.minus(secondAngle);
    }

    public Angle getLinkedObsApertureAngleDifference() {
        // Oriented minus reference: an oriented offset of 30 and a reference offset of 25 give 5.
        return getApertureAngleDifference(getOrientedObs(), getReferenceObs());
    }

    private Angle getMinOffsetOtherFrame() {
        return getAngleInOtherReferenceFrame(getMinAngle(), getLinkedObsApertureAngleDifference(), !isApertureMode());
    }

    private Angle getMaxOffsetOtherFrame() {
        return getAngleInOtherReferenceFrame(getMaxAngle(), getLinkedObsApertureAngleDifference(), !isApertureMode());
    }

    @Override
    public SortedSet<JwstLink> getLinks() {
        return singleLinkOrEmptySet();
    }

    @Override
    protected JwstLink singleLink() {
        // convert the min/max angles back to the V3 frame if necessary
        Angle minAngle = isApertureMode() ? getMinOffsetOtherFrame() : getMinAngle();
        // In aperture mode a bound is null when the aperture difference is unknown, and the link
        // is then built with that null; the link constructor takes the reference observation
        // before the oriented one.
        Angle maxAngle = isApertureMode() ? getMaxOffsetOtherFrame() : getMaxAngle();
        return new OrientFromLink(this, minAngle, maxAngle, getReferenceObs(), getOrientedObs());
    }

    @Override
    public boolean hasFixedElementRoles() {
        return true;
    }

    /**
     * Return the minimum separation between the min and max angles.
     * N.B.  if the min angle is negative and the max angle is positive, the
     *       range spans zero and the minimum separation is 0; otherwise it is
     *       the smaller of the two magnitudes
     */
    public Angle minSeparation() {
        // Both angles must be set, since they are read without null checks. For example, -10 to 20
        // spans zero and gives 0, 10 to 30 gives 10, and -30 to -10 gives 10; a min of exactly 0
        // is not treated as spanning but still yields 0.
        if (!((getMinAngle().isLessThan(Angle.ZERO)) && (getMaxAngle().isGreaterThan(Angle.ZERO)))) {
            double posSmallest = Math.min(Math.abs(getMinAngle().inDegrees()), Math.abs(getMaxAngle().inDegrees()));
            return Angle.degrees(posSmallest);
        }

        return (Angle.ZERO);
    }

    /**
     * Return the maximum separation between the min and max angles.
     */
    public Angle maxSeparation() {
        // Largest magnitude of the two bounds, e.g. -40 to 20 gives 40; as above, both angles must
        // be set.
        double posLargest = Math.max(Math.abs(getMinAngle().inDegrees()), Math.abs(getMaxAngle().inDegrees()));
        return Angle.degrees(posLargest);
    }

    /**
     * Checks for the conflict of a sequencing link exclusion and
     * an order dependent link (e.g. Offset from)
     */

    public boolean doesConflictWithSeqNonInt() {
        // First, let's filter out some cases were there can be no conflict
        boolean result = false;

        // The reference observation is treated as fixed, and the oriented observation as the one
        // that follows it.
        JwstObservation fixedObservation = getReferenceObs();
        JwstObservation followerObservation = getOrientedObs();

        if ((fixedObservation == null) || (followerObservation == null)) {
            return result; // requirement is incomplete
        }

        Target target1 = fixedObservation.getTarget();
        Target target2 = followerObservation.getTarget();
        // Only a shared fixed target can conflict; different targets or a target that is not fixed
        // return false.
        if ((!(target1 instanceof FixedTarget) || (!(target1.equals(target2))))) {
            return result; // we have no conflict if we are not on a fixed target
        }
        // An ecliptic latitude of exactly zero counts as southern here.
        boolean northern = ((FixedTarget)target1).getEclipticLatitude().isGreaterThan(Angle.ZERO);

        List<JwstObservation> activeObsOrder = fixedObservation.getSeqNonIntObservations();
        /**
         * If no sequencing exclusion relationship exists between these two obs, then we have no conflict.
         * The method containsAll checks for the connection of the relationship using an unordered approach.
         * e.g. (1,2) contains many patterns including [1,2,3], [1,3,2], and [3,1,2].
         * If the order of ref vs oriented conflicts with the sequencing, conflicts exist
         * However at locations in the sequence other than the ends, e.g. [3,1,2], [1,3,2], or
         * conflicts with the sequencing is possible, but should be avoided if possible,
         * we report what we see.
         */

        if (!activeObsOrder.containsAll(getObservations())) {
            return result;
        }

        // True when the reference appears before the oriented observation in the sequencing list.
        boolean origOrder = activeObsOrder.indexOf(fixedObservation) < activeObsOrder.indexOf(followerObservation);
        // Increasing offsets are checked when northern equals origOrder, and decreasing ones when
        // they differ; e.g. a southern target with the reference listed first checks for a
        // decreasing range, so -20 to -5 reports a conflict and 5 to 20 does not.
        boolean wantDecreasingOrder = (!northern && origOrder) || (northern && !origOrder);
        boolean wantIncreasingOrder = (!northern && !origOrder) || (northern && origOrder);

        result = (wantIncreasingOrder && (isIncreasing())) || (wantDecreasingOrder && (isDecreasing()));

        return result;
    }

    private boolean isDecreasing() {
        // Decreasing means both bounds are set, both are strictly negative and min is not above
        // max; a range touching or crossing zero is neither decreasing nor increasing.
        return ((getMinAngle() != null) && (getMaxAngle() != null) && (getMinAngle().isLessThan(Angle.ZERO)) && (getMaxAngle().isLessThan(Angle.ZERO)) && (getMinAngle().isLessThanOrEqual(getMaxAngle())));
    }

    public boolean isIncreasing() {
        return ((getMinAngle() != null) && (getMaxAngle() != null) && (getMinAngle().isGreaterThan(Angle.ZERO)) && (getMaxAngle().isGreaterThan(Angle.ZERO)) && (getMaxAngle().isGreaterThanOrEqual(getMinAngle())));
    }

    public String getShortDescription() {
        // Uses the same observation text as getFormattedParameters, but without the angle range or
        // the frame note.
        return String.format("PA Offset %s from %s", getNumberOrPlaceholder(fOrientedObs), getNumberOrPlaceholder(fReferenceObs));
    }
}
