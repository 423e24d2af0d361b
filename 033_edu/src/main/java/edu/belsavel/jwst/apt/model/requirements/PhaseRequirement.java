/*
 * Describes a Phase special requirement: a window from phase start to phase end, each between 0
 * and 1, for a given period and zero-phase HJD. The four required Cosi fields are registered as
 * start, end, period and zero phase, and the getters and string setters pass straight through to
 * them. isPhaseSpecified reports whether all four hold values. A priority-40 constraint keeps a
 * range tooltip on the zero-phase field only while that field is empty.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;

public class PhaseRequirement extends AbstractJwstSpecialRequirement {

    public static final String PERIOD_FIELD = "Period";
    public static final String ZEROPHASE_FIELD = "Zero phase (HJD)";
    public static final String PHASESTART_FIELD = "Phase start";
    public static final String PHASEEND_FIELD = "Phase end";

    /* The zero-phase HJD field accepts values from 2415385.5 to 2469807.5. */
    protected final TinaCosiDuration fPeriod = new TinaCosiDuration(this, PERIOD_FIELD, true, null, null);
    protected final CosiConstrainedDouble fZeroPhase = new CosiConstrainedDouble(this, ZEROPHASE_FIELD, true, 2415385.5, 2469807.5);
    /**
     * Start and end are each bounded to 0 through 1 on their own; nothing here requires start to
     * be below end.
     */
    protected final CosiConstrainedDouble fPhaseStart = new CosiConstrainedDouble(this, PHASESTART_FIELD, true, 0., 1.);
    protected final CosiConstrainedDouble fPhaseEnd = new CosiConstrainedDouble(this, PHASEEND_FIELD, true, 0., 1.);

    private static final long serialVersionUID = 1L;

    /*
     * Constructor(s)
     */
    public PhaseRequirement() {
        // Fields are registered before completeInitialization, which runs last.
        setProperties(new TinaField[]{fPhaseStart, fPhaseEnd, fPeriod, fZeroPhase});
        Cosi.completeInitialization(this, PhaseRequirement.class);
    }

    @Override
    public String getRequirementNameForFormat() {
        return "Phase";
    }

    @Override
    public String getFormattedParameters() {
        // Each missing value is replaced by a placeholder, so the summary keeps the same shape
        // even when the fields are empty.
        return getStringOrPlaceholder(fPhaseStart) + " to " + getStringOrPlaceholder(fPhaseEnd) + " with period " + getStringOrPlaceholder(fPeriod) + " and zero-phase " + getStringOrPlaceholder(fZeroPhase) + " HJD";
    }

    public boolean isPhaseSpecified() {
        // All four fields must be specified; if any one is missing, this returns false.
        return fPeriod.isSpecified() && fZeroPhase.isSpecified() && fPhaseStart.isSpecified() && fPhaseEnd.isSpecified();
    }

    /*
     * Accessors and mutators
     */
    public Double getZeroPhase() {
        return this.fZeroPhase.get();
    }

    public String getZeroPhaseAsString() {
        return this.fZeroPhase.getValueAsString();
    }

    public void setZeroPhase(String aValue) {
        this.fZeroPhase.setValueFromString(aValue);
    }

    public Duration getPeriod() {
        return this.fPeriod.get();
    }

    public String getPeriodAsString() {
        return this.fPeriod.getValueAsString();
    }

    public void setPeriod(String aValue) {
        this.fPeriod.setValueFromString(aValue);
    }

    public Double getPhaseStart() {
        return this.fPhaseStart.get();
    }

    public String getPhaseStartAsString() {
        return this.fPhaseStart.getValueAsString();
    }

    public void setPhaseStart(String aValue) {
        this.fPhaseStart.setValueFromString(aValue);
    }

    public Double getPhaseEnd() {
        return this.fPhaseEnd.get();
    }

    public String getPhaseEndAsString() {
        return this.fPhaseEnd.getValueAsString();
    }

    public void setPhaseEnd(String aValue) {
        this.fPhaseEnd.setValueFromString(aValue);
    }

    @CosiConstraint(priority=40)
    private void makeRangeTooltip() {
        // Don't display a tool tip if the field has a value
        if (fZeroPhase.isSpecified()) {
            fZeroPhase.setToolTipText(null);
        } else {
            // With the zero-phase bounds set above, the tooltip reads "Legal values range from
            // 2415385.5 to 2469807.5".
            Double min = (Double) fZeroPhase.getMin();
            Double max = (Double) fZeroPhase.getMax();
            fZeroPhase.setToolTipText("Legal values range from " + min + " to " + max);
        }
    }
}
