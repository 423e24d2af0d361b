/*
 * Models a link requirement that holds one survey step's V3 PA at an offset range from another
 * step's. Two step choosers and two optional angle bounds (each kept within -180 to 180 degrees)
 * are registered as properties in the constructor, and Cosi.completeInitialization then finishes
 * setup. getLinks turns the current values into link objects: a same-orient link for each chosen
 * step repeated more than once, plus one orient-from link that carries both steps and the angle
 * range. compareTo sorts these requirements by oriented step, then reference step, then min and
 * max angle.
 */
package edu.belsavel.roman.apt.model.requirements;

import com.google.common.collect.ComparisonChain;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSortedSet;
import com.google.common.collect.Ordering;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.roman.apt.model.RomanSurveyStepCalculator;
import edu.belsavel.roman.apt.model.RomanSurveyStepChooser;
import edu.belsavel.roman.apt.model.links.RomanLink;
import edu.belsavel.roman.apt.model.links.RomanOrientFromLink;
import edu.belsavel.roman.apt.model.links.RomanSameOrientLink;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiEnumeratedValueField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.EmptyUtils;

import java.util.List;
import java.util.SortedSet;

public class RomanOrientFromLinkRequirement extends AbstractRomanLinkRequirement {

    public static final String ORIENTED_STEP_FIELD = "Orient survey step";
    public static final String REFERENCE_STEP_FIELD = "Offset from";
    public static final String MIN_ANGLE_FIELD = "Min PA offset";
    public static final String MAX_ANGLE_FIELD = "Max PA offset";
    /**
     * Shared bounds for both offset fields, so an offset can be given in either direction up to
     * half a turn.
     */
    public static final Angle MINUS_180 = new Angle(-180.0, AngleUnits.DEGREES);
    public static final Angle PLUS_180 = new Angle(180.0, AngleUnits.DEGREES);

    private final AutoConstrainedSelection<RomanSurveyStep> fOrientedStep = new RomanSurveyStepChooser(this, ORIENTED_STEP_FIELD, true, RomanSurveyStep.COMPARE_BY_NUMBER,
            new RomanSurveyStepCalculator(this));
    /**
     * The reference chooser's calculator receives fOrientedStep through withSurveyStepExcluded, so
     * this field must stay declared after fOrientedStep; field initializers run in textual order,
     * and swapping them would pass null.
     */
    private final AutoConstrainedSelection<RomanSurveyStep> fReferenceStep = new RomanSurveyStepChooser(this, REFERENCE_STEP_FIELD, true, RomanSurveyStep.COMPARE_BY_NUMBER,
            new RomanSurveyStepCalculator(this).withSurveyStepExcluded(fOrientedStep));
    private final CosiAngleField fMinAngle = new CosiAngleField(this, MIN_ANGLE_FIELD, true, MINUS_180, PLUS_180, AngleUnits.DEGREES);
    private final CosiAngleField fMaxAngle = new CosiAngleField(this, MAX_ANGLE_FIELD, true, MINUS_180, PLUS_180, AngleUnits.DEGREES);

    public RomanOrientFromLinkRequirement() {
        setProperties(fOrientedStep, fReferenceStep, fMinAngle, fMaxAngle);

        fOrientedStep.setHelpInfo(RomanHelpInfo.LR_V3PA_OFFSET);
        fReferenceStep.setHelpInfo(RomanHelpInfo.LR_V3PA_OFFSET);
        fMinAngle.setHelpInfo(RomanHelpInfo.LR_V3PA_OFFSET);
        fMaxAngle.setHelpInfo(RomanHelpInfo.LR_V3PA_OFFSET);

        ((CosiEnumeratedValueField) fOrientedStep).setDiffUsingMatch();
        ((CosiEnumeratedValueField) fReferenceStep).setDiffUsingMatch();

        // Comes after setProperties and the help and diff settings, so all of those are in place
        // before initialization completes.
        Cosi.completeInitialization(this, RomanOrientFromLinkRequirement.class);
    }

    public RomanSurveyStep getOrientedSurveyStep()  {
        return fOrientedStep.get();
    }

    public String getOrientedSurveyStepAsString() {
        return fOrientedStep.getValueAsString();
    }

    public void setOrientedSurveyStepFromString(String step)  {
        fOrientedStep.setValueFromString(step);
    }

    public void setOrientedSurveyStep(RomanSurveyStep step)  {
        fOrientedStep.setValue(step);
    }

    public RomanSurveyStep getReferenceSurveyStep()  {
        return fReferenceStep.get();
    }

    public String getReferenceSurveyStepAsString() {
        return fReferenceStep.getValueAsString();
    }

    public void setReferenceSurveyStepFromString(String step)  {
        fReferenceStep.setValueFromString(step);
    }

    public void setReferenceSurveyStep(RomanSurveyStep step)  {
        fReferenceStep.setValue(step);
    }

    @Override
    public List<RomanSurveyStep> getLinkedSurveySteps() {
        final ImmutableList.Builder<RomanSurveyStep> builder = ImmutableList.builder();
        // Unset steps are skipped because ImmutableList.Builder rejects nulls, so the list holds
        // zero, one or two steps, with the oriented step first when both are set.
        EmptyUtils.ifNonNull(getOrientedSurveyStep(), builder::add);
        EmptyUtils.ifNonNull(getReferenceSurveyStep(), builder::add);
        return builder.build();
    }

    public Angle getMinAngle() {
        return fMinAngle.get();
    }

    public String getMinAngleAsString() {
        return fMinAngle.getValueAsString();
    }

    public void setMinAngle(String angleString) {
        fMinAngle.setValueFromString(angleString);
    }

    public Angle getMaxAngle() {
        return fMaxAngle.get();
    }

    public String getMaxAngleAsString() {
        return fMaxAngle.getValueAsString();
    }

    public void setMaxAngle(String angleString) {
        fMaxAngle.setValueFromString(angleString);
    }

    @Override
    public LinkRequirementType getLinkType() {
        return LinkRequirementType.ORNT_FROM;
    }

    @Override
    public String getRequirementNameForFormat() {
        return "V3 PA Offset";
    }

    public String getFormattedParameters() {
        String result = getNumberOrPlaceholder(fOrientedStep) + " from " + getNumberOrPlaceholder(fReferenceStep);

        // An angle counts as present when its text is non-empty; the " by" range is appended if
        // either bound is set, so oriented step 3 from step 1 with no angles yields only the step
        // part.
        boolean hasMinAngle = !fMinAngle.getValueAsString().isEmpty();
        boolean hasMaxAngle = !fMaxAngle.getValueAsString().isEmpty();
        if (hasMinAngle || hasMaxAngle) {
            result += " by " + OrientRangeImpl.getAngleRangeAsString(fMinAngle, fMaxAngle);
        }

        return result;
    }

    @Override
    public List<String> getParametersAsStrings() {
        // Order is fixed as oriented step, reference step, min, max; callers that read by position
        // depend on it.
        return List.of(fOrientedStep.getValueAsString(), fReferenceStep.getValueAsString(),
                fMinAngle.getValueAsString(), fMaxAngle.getValueAsString());
    }

    @Override
    public void populatePrimaryElement(RomanSurveyStep origin) {
        // Only the oriented role is filled from the origin step; the reference step is left for
        // the user to choose.
        fOrientedStep.set(origin);
    }

    @Override
    public int compareTo(TinaDocumentElement otherNode) {
        if (otherNode instanceof RomanOrientFromLinkRequirement other) {
            // Steps compare by number, and angles use natural order with nulls first, so an unset
            // bound sorts before any set one; full ties, and any other element type, fall back to
            // the superclass ordering.
            int result = ComparisonChain.start()
                    .compare(getOrientedSurveyStep(), other.getOrientedSurveyStep(), RomanSurveyStep.COMPARE_BY_NUMBER)
                    .compare(getReferenceSurveyStep(), other.getReferenceSurveyStep(), RomanSurveyStep.COMPARE_BY_NUMBER)
                    .compare(getMinAngle(), other.getMinAngle(), Ordering.natural().nullsFirst())
                    .compare(getMaxAngle(), other.getMaxAngle(), Ordering.natural().nullsFirst())
                    .result();
            return (result != 0) ? result : super.compareTo(otherNode);
        } else {
            return super.compareTo(otherNode);
        }
    }

    @Override
    public SortedSet<RomanLink> getLinks() {
        final ImmutableSortedSet.Builder<RomanLink> builder = ImmutableSortedSet.naturalOrder();
        try {
            // A step with repeat count 3 adds a same-orient link for itself; a step run once adds
            // none.
            getLinkedSurveySteps().stream()
                    .filter(step -> step.getRepeatCount() > 1)
                    .forEach(step -> builder.add(new RomanSameOrientLink(this, step)));
            // If building any link throws, for example with a step still unset, the catch below
            // keeps whatever links were already added rather than failing. Links that compare
            // equal collapse into one entry in the sorted set.
            builder.add(new RomanOrientFromLink(this, getMinAngle(), getMaxAngle(), getReferenceSurveyStep(), getOrientedSurveyStep()));
        } catch (Exception e) {
            // Failures are ignored; whatever links were built so far are returned.
        }
        return builder.build();
    }

    @Override
    public boolean hasFixedElementRoles() {
        // Returns true: the two steps sit in separate oriented and reference fields and are not
        // interchangeable.
        return true;
    }
}
