/*
 * Requirement with one duration field that asks for visits to be grouped within a span of time.
 * The span is bounded from zero seconds up to 53 days. Each constructor first sets the field to
 * the 53-day maximum, registers it, and then, if an argument is given, replaces the value from a
 * Duration or from text. A Cosi constraint raises an error when the stored duration is exactly
 * zero, so zero is allowed by the field's range but is rejected as a value.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

public class GroupVisitsWithinRequirement extends AbstractJwstSpecialRequirement
{
    public static final String GROUP_VISITS_WITHIN_FIELD = "Group visits within";

    /** Upper bound of the group visits within value. */
    public static final Duration GROUP_VISITS_MAX_DURATION = new Duration(53, Duration.DAYS);

    /** The one and only parameter of this simple phrase. */
    private final TinaCosiDuration fGroupWithin =
            new TinaCosiDuration(
                    this, GROUP_VISITS_WITHIN_FIELD, true,
                    new Duration(0, Duration.SECONDS), GROUP_VISITS_MAX_DURATION);

    /**
     * Constructor that takes a duration argument.
     * @param groupVisitsWithin
     */
    public GroupVisitsWithinRequirement(Duration groupVisitsWithin)
    {
        // Sets the field to the 53-day maximum before the caller's value is applied; the
        // no-argument constructor keeps this maximum.
        fGroupWithin.set(GROUP_VISITS_MAX_DURATION);
        setProperties(new TinaField[]{fGroupWithin});
        fGroupWithin.setValue(groupVisitsWithin);

        Cosi.completeInitialization(this, GroupVisitsWithinRequirement.class);
    }

    /**
     * Constructor that takes a string representation of a Duration.
     * @param groupVisitsWithin
     */
    public GroupVisitsWithinRequirement(String groupVisitsWithin) {
        fGroupWithin.set(GROUP_VISITS_MAX_DURATION);
        setProperties(new TinaField[]{fGroupWithin});
        // The text is parsed by the duration field itself and must fall within 0 seconds to 53
        // days.
        fGroupWithin.setValueFromString(groupVisitsWithin);

        Cosi.completeInitialization(this, GroupVisitsWithinRequirement.class);
    }

    /**
     * Default constructor for this requirement.  This phrase has one parameter, a duration.
     */
    public GroupVisitsWithinRequirement()
    {
        fGroupWithin.set(GROUP_VISITS_MAX_DURATION);
        setProperties(new TinaField[]{fGroupWithin});
        Cosi.completeInitialization(this, GroupVisitsWithinRequirement.class);
    }

    /**
     * Returns the Duration of this requirement.
     * @return
     */
    public Duration getDuration()
    {
        return fGroupWithin.get();
    }

    @Override
    public String getRequirementNameForFormat()
    {
        return "Group Visits Within";
    }

    @Override
    public String getFormattedParameters()
    {
        return getStringOrPlaceholder(fGroupWithin);
    }

    @CosiConstraint(priority = 20)
    private void checkDurationNotZero()
    {
        // An unset duration is skipped, so no diagnostic is touched until a value exists.
        if (fGroupWithin.getValue() != null) {
            // Compares the value in seconds exactly, so "0 seconds" raises the error while any
            // positive amount, however small, clears it.
            boolean test = fGroupWithin.getValue().inSeconds() == 0.0;
            DiagnosticManager.ensureDiagnostic(this, "DurationNotZero", this, Diagnostic.ERROR,
                    "Duration must be greater than zero.", "", test);
        }
    }

    public Duration getValue() {
        return fGroupWithin.getValue();
    }

    public String getValueAsString() {
        return fGroupWithin.getValueAsString();
    }

    public void setValueFromString(String valueAsString) {
        fGroupWithin.setValueFromString(valueAsString);
    }
}
