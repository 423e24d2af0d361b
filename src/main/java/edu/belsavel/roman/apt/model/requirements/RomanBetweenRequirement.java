/*
 * Holds a scheduling window, given as a start date and an end date, and checks it with two
 * constraint methods. Both dates live in date fields that are registered as properties. The
 * getters, setters and serialization-string accessors all go straight to those fields. One
 * constraint puts an error on the end field when the window is shorter than the minimum scheduling
 * window. The other puts an error on the requirement when a sibling between requirement overlaps
 * it.
 */
package edu.belsavel.roman.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.requirements.BetweenRequirement;
import edu.belsavel.roman.apt.model.RomanDiagnosticText;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.model.fields.TinaCosiDate;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class RomanBetweenRequirement extends AbstractRomanSpecialRequirement implements BetweenRequirement {

    private static final String BETWEEN_REQUIREMENT = "Between Requirement";
    private static final String BETWEEN = "Between";
    private static final String START = "Start";
    private static final String END = "End";

    /**
     * Read once, when the class loads, so later changes to the manager's current window are not
     * seen; it is compared against a whole-second count below.
     */
    private static final double MIN_INTERVAL_GAP = RomanPrdManager.getInstance().getCurrentMinimumSchedulingWindow();

    /**
     * Field initializers run before the constructor body, so the constructor can attach help info
     * to both dates and register them.
     */
    private final TinaCosiDate fStart = new TinaCosiDate(this, START, true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);
    private final TinaCosiDate fEnd = new TinaCosiDate(this, END, true, TinaConstants.sEarliestDate, TinaConstants.sLatestDate);

    public RomanBetweenRequirement() {
        fStart.setHelpInfo(RomanHelpInfo.SR_BETWEEN);
        fEnd.setHelpInfo(RomanHelpInfo.SR_BETWEEN);
        setProperties(fStart, fEnd);
        Cosi.completeInitialization(this, RomanBetweenRequirement.class);
    }

    @Override
    public Date getStart() {
        return fStart.get();
    }

    @Override
    public Date getEnd() {
        return fEnd.get();
    }

    @Override
    public String getFormattedParameters() {
        return getStringOrPlaceholder(fStart) + " and " + getStringOrPlaceholder(fEnd);
    }

    @Override
    public List<String> getParametersAsStrings() {
        return List.of(fStart.getValueAsString(), fEnd.getValueAsString());
    }

    @Override
    public String getFormattedString() {
        return BETWEEN + " " + getFormattedParameters();
    }

    @Override
    public String getRequirementNameForFormat() {
        return BETWEEN;
    }

    @Override
    public String getTypeName() {
        return BETWEEN_REQUIREMENT;
    }

    @Override
    public RomanProposalSpecification getTinaDocument() {
        return (RomanProposalSpecification) super.getTinaDocument();
    }

    public String getStartAsSerializationString() {
        return fStart.getValueAsSerializationString();
    }

    public String getEndAsSerializationString() {
        return fEnd.getValueAsSerializationString();
    }

    public void setStartFromSerializationString(String start) {
        fStart.setValueFromSerializationString(start);
    }

    public void setEndFromSerializationString(String end) {
        fEnd.setValueFromSerializationString(end);
    }

    public void setStart(Date start) {
        fStart.set(start);
    }

    public void setEnd(Date end) {
        fEnd.set(end);
    }

    @CosiConstraint(priority = 20)
    private void cosiLegalBetweenDiagnostic() {

        // A missing date becomes an empty Optional, so no error is raised until both dates are
        // set.
        Optional<Instant> start = Optional.ofNullable(getStart()).map(Date::toInstant);
        Optional<Instant> end = Optional.ofNullable(getEnd()).map(Date::toInstant);

        // SECONDS.between truncates to whole seconds and gives a negative count when the end comes
        // before the start, which falls below any positive minimum. For example, with a minimum of
        // 60, a start of 10:00:00 and an end of 10:00:30 give 30 < 60, so the window is illegal.
        boolean illegal =
                start.isPresent() && end.isPresent() &&
                        ChronoUnit.SECONDS.between(start.get(), end.get()) < MIN_INTERVAL_GAP;

        // The error is attached to the end field rather than the requirement, and the minimum goes
        // along as a Duration for the message.
        DiagnosticManager.ensureDiagnostic(
                fEnd,
                RomanDiagnosticText.ILLEGAL_BETWEEN,
                this,
                Severity.ERROR,
                illegal,
                Duration.seconds(MIN_INTERVAL_GAP));
    }

    @CosiConstraint(priority = 20)
    private void cosiOverlappingBetweensDiagnostic() {

        // A null parent gives an empty stream and so no overlaps. Only immediate children of the
        // same parent are compared, and the equals check stops the requirement from matching
        // itself.
        List<RomanBetweenRequirement> overlappingBetweens =
                Optional.ofNullable(this.getParent()).stream()
                        .flatMap(element -> element.getImmediateChildren(RomanBetweenRequirement.class).stream())
                        .filter(equalsResult -> !equalsResult.equals(this) && equalsResult.overlaps(this))
                        .collect(Collectors.toList());

        // The error applies only when at least one overlapping sibling was found, and this
        // requirement and the overlapping siblings go along as message arguments.
        DiagnosticManager.ensureDiagnostic(
                this,
                RomanDiagnosticText.OVERLAPPING_BETWEENS,
                this,
                Severity.ERROR,
                !overlappingBetweens.isEmpty(),
                this,
                overlappingBetweens);
    }
}
