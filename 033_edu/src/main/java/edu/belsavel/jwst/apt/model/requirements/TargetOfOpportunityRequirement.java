/*
 * Holds the response time of a target-of-opportunity request as a duration field built with a
 * one-day minimum. The request counts as disruptive when that time is under 14 days. The three
 * constructors differ only in how they seed the field: a Duration, a parsed string, or nothing.
 * Each registers the field first and completes Cosi initialization last. A priority-20 constraint
 * keeps a warning on the field tied to isDisruptive.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

/**
 * A model element to represent a Target of Opportunity requirement.
 */

public class TargetOfOpportunityRequirement extends AbstractJwstSpecialRequirement {

    /** Minimum allowed response time. */
    public static Duration sMinimumAllowedStartupTime = new Duration(1.0, Duration.DAYS);
    /**
     * Response time below which a ToO is considered disruptive.
     */
    private static final int sDisruptiveTooDays = 14;
    /**
     * The 14-day threshold as a Duration for comparison; the int form feeds the %d in the warning
     * texts.
     */
    private static final Duration sDisruptiveTooDurat = Duration.days(sDisruptiveTooDays);

    /**
     * Required response-time field built with sMinimumAllowedStartupTime and null as its last two
     * arguments.
     */
    private final TinaCosiDuration
            fTimeToStart =
            new TinaCosiDuration(this, "Response time", true, sMinimumAllowedStartupTime, null);

    /**
     * Creates the requirement with the given response time.
     */
    public TargetOfOpportunityRequirement(Duration time) {
        setProperties(new TinaField[]{fTimeToStart});
        fTimeToStart.setValue(time);
        Cosi.completeInitialization(this, TargetOfOpportunityRequirement.class);
    }

    public TargetOfOpportunityRequirement(String timeStr) {
        setProperties(new TinaField[]{fTimeToStart});
        // Parsing of the text is left to the duration field.
        fTimeToStart.setValueFromString(timeStr);
        Cosi.completeInitialization(this, TargetOfOpportunityRequirement.class);
    }

    // noarg constructor
    public TargetOfOpportunityRequirement() {
        setProperties(new TinaField[]{fTimeToStart});
        Cosi.completeInitialization(this, TargetOfOpportunityRequirement.class);
    }

    public Duration getTime() {
        return fTimeToStart.getValue();
    }

    public String getTimeAsString() {
        return fTimeToStart.getValueAsString();
    }

    public void setTimeFromString(String timeStr) {
        fTimeToStart.setValueFromString(timeStr);
    }

    public boolean isDisruptive() {
        // An unset time is never disruptive. The comparison is strict, so 13 days is disruptive
        // and exactly 14 is not.
        return getTime() != null && getTime().isLessThan(sDisruptiveTooDurat);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Target Of Opportunity";
    }

    @Override
    public String getFormattedParameters() {
        // Gives "response time " followed by the field text, or the placeholder when unset.
        return "response time " + getStringOrPlaceholder(fTimeToStart);
    }

    @CosiConstraint(priority = 20)
    private void ensureDisruptiveTooWarning() {
        // Both warning texts embed the 14-day figure and are interned.
        String title =
                String.format("Response time < %d days is disruptive and may incur overhead.", sDisruptiveTooDays).intern();
        String desc;
        desc = String.format("A response time less than %d days is considered disruptive to the scheduling process."
                + " Only a limited number of disruptive ToOs will be accepted, and an additional overhead"
                + " may be added to the total time calculated for the observation.", sDisruptiveTooDays).intern();

        boolean isDisruptive = isDisruptive();
        // The warning sits on the response-time field, not the requirement, and its condition is
        // isDisruptive evaluated once per run.
        DiagnosticManager
                .ensureDiagnostic(fTimeToStart, "disruptive TOO warn", "", Diagnostic.WARNING, title, desc, isDisruptive);
    }

}
