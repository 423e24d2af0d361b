/*
 * Models a special requirement that limits V3 PA to a range from Min to Max, each field bounded
 * from 0 to 360 degrees. The range may wrap through zero when Max is below Min, and getMid takes
 * that into account. The start and end serialization accessors read and write the Min and Max
 * fields. A constraint method checks the sibling range requirements under the same parent and
 * raises an error diagnostic while any of them overlaps this one.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.requirements.OrientRangeRequirement;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class RomanOrientRangeRequirement extends AbstractRomanSpecialRequirement implements OrientRangeRequirement {

    final static String V3_PA_RANGE_REQUIREMENT = "V3 PA Range Requirement";
    final static String V3_PA_RANGE = "V3 PA Range";
    final static String MIN = "Min";
    final static String MAX = "Max";

    /**
     * Used both as the fields' upper bound and as the full turn added in getMid for a wrapped
     * range.
     */
    final static Angle MAX_DEGREES = Angle.degrees(360);

    private final CosiAngleField fMin = new CosiAngleField(this, MIN, true, Angle.ZERO, MAX_DEGREES, AngleUnits.DEGREES);
    private final CosiAngleField fMax = new CosiAngleField(this, MAX, true, Angle.ZERO, MAX_DEGREES, AngleUnits.DEGREES);

    public RomanOrientRangeRequirement() {
        fMin.setHelpInfo(RomanHelpInfo.SR_ORIENT_RANGE);
        fMax.setHelpInfo(RomanHelpInfo.SR_ORIENT_RANGE);
        setProperties(fMin, fMax);
        Cosi.completeInitialization(this, RomanOrientRangeRequirement.class);
    }

    public Angle getMin() {
        return fMin.get();
    }

    public Angle getMax() {
        return fMax.get();
    }

    public String getStartAsSerializationString() {
        return fMin.getValueAsSerializationString();
    }

    public String getEndAsSerializationString() {
        return fMax.getValueAsSerializationString();
    }

    public void setStartFromSerializationString(String serializationString) {
        fMin.setValueFromSerializationString(serializationString);
    }

    public void setEndFromSerializationString(String serializationString) {
        fMax.setValueFromSerializationString(serializationString);
    }

    public void setMin(Angle min) {
        fMin.set(min);
    }


    public void setMax(Angle max) {
        fMax.set(max);
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        // Narrows the superclass result; a document of any other type causes a ClassCastException
        // here.
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    public String getTypeName() {
        return V3_PA_RANGE_REQUIREMENT;
    }

    @Override
    public String getRequirementNameForFormat() {
        return "V3 PA Range";
    }

    public String getFormattedParameters() {
        // Unset bounds show as a placeholder, so a half-filled range still formats.
        return String.format("%s to %s",
                             getStringOrPlaceholder(fMin),
                             getStringOrPlaceholder(fMax));

    }

    @Override
    public List<String> getParametersAsStrings() {
        return List.of(fMin.getValueAsString(), fMax.getValueAsString());
    }

    public Angle getMid() {
        // Both bounds must be set. Min 10 and Max 50 give 60 / 2 = 30; a wrapped range of Min 330
        // and Max 10 gives 340 + 360 = 700, and 700 / 2 = 350.
        Angle mid = getMin().plus(getMax());
        if (getMax().isLessThan(getMin())) {
            mid = mid.plus(MAX_DEGREES);
        }
        mid = mid.div(2);
        return mid.normalizedNonnegative();
    }

    @CosiConstraint
    private void cosiOverlappingOrientRangesDiagnostic() {
        // Collects other RomanOrientRangeRequirement children of the same parent that overlap this
        // one, excluding this one by equals; with no parent the list is empty.
        List<RomanOrientRangeRequirement> overlappingRequirements =
                // just the list of...
                Optional.ofNullable(getParent())
                        // with their parent
                        .stream()
                        // as their parent's child
                        .flatMap(e -> e.getImmediateChildren(RomanOrientRangeRequirement.class).stream())
                        // any others that overlap with this one
                        .filter(that -> (!that.equals(this)) && that.overlaps(this))
                        .collect(Collectors.toList());

        // The boolean argument decides whether the overlap error applies, so the diagnostic
        // follows the current sibling set each time the constraint runs.
        DiagnosticManager.ensureDiagnostic(this,
                                           RomanDiagnosticText.OVERLAPPING_ORIENTS,
                                           this,
                                           Severity.ERROR,
                                           !overlappingRequirements.isEmpty(),
                                           this,
                                           overlappingRequirements);
    }
}
