/*
 * Holds a phase-window special requirement made of a period, a zero-phase epoch in HJD, and a
 * start and end phase, each kept in a constrained field registered through setProperties before
 * Cosi.completeInitialization runs. The accessors read and write these fields as values or as
 * strings. getNormalizedPhaseEnd shifts the end phase past the start by whole cycles, and both
 * getPhaseGap and the minimum-length constraint build on that normalized end. One constraint
 * method posts an error when the window is shorter than the minimum scheduling window read at
 * class load; the other keeps a legal-range tooltip on the zero-phase field while that field is
 * unset.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.requirements.PhaseRequirementFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

public class PhaseRequirement extends AbstractJwstSpecialRequirement {

        private static final long serialVersionUID = 1L;

        public static final String PERIOD_FIELD = "Period";
        public static final String ZEROPHASE_FIELD = "Zero phase (HJD)";
        public static final String PHASESTART_FIELD = "Phase start";
        public static final String PHASEEND_FIELD = "Phase end";

        private static final double MIN_RANGE;

        static {
            // Registration happens once, at class load, so forms built for this class use
            // PhaseRequirementFormBuilder.
            FormFactory.registerFormBuilder(PhaseRequirement.class, new PhaseRequirementFormBuilder());
            final PrdManager prdMgr = PrdManager.getInstance();
            // Read a single time per class load and later compared against a range in seconds, so
            // a change in PrdManager after loading is not seen here.
            MIN_RANGE = prdMgr.getCurrentMinimumSchedulingWindow();
        }

        //--------------------------------------------------------------
        //
        // Variables
        //
        //--------------------------------------------------------------
        protected final TinaCosiDuration fPeriod = new TinaCosiDuration(this, PERIOD_FIELD, true, null, null);
        /**
         * The zero-phase value is constrained to the two bounds given here; the tooltip built in
         * makeRangeTooltip reads them back through getMin and getMax.
         */
        protected final CosiConstrainedDouble fZeroPhase= new CosiConstrainedDouble(this, ZEROPHASE_FIELD, true, 2.4153855E06, 2.4698075E06);
        /**
         * Both phase bounds accept -1.0 through 1.0, so the end may sit below the start;
         * getNormalizedPhaseEnd resolves that case.
         */
        protected final CosiConstrainedDouble fPhaseStart= new CosiConstrainedDouble(this, PHASESTART_FIELD, true, -1.0, 1.0);
        protected final CosiConstrainedDouble fPhaseEnd= new CosiConstrainedDouble(this, PHASEEND_FIELD, true, -1.0, 1.0);

        //--------------------------------------------------------------
        //
        // Constructors
        //
        //--------------------------------------------------------------
        public PhaseRequirement(Duration period, double phaseStart, double phaseEnd) {
            super();
            fPeriod.setHelpInfo(JwstHelpInfo.SR_PHASE);
            fZeroPhase.setHelpInfo(JwstHelpInfo.SR_PHASE);
            fPhaseStart.setHelpInfo(JwstHelpInfo.SR_PHASE);
            setProperties(fPhaseStart, fPhaseEnd, fPeriod, fZeroPhase);
            // A null period fails here with a NullPointerException before any phase is set.
            fPeriod.set(Preconditions.checkNotNull(period));
            fPhaseStart.set(phaseStart);
            fPhaseEnd.set(phaseEnd);
            // Runs last, after every field has been registered and given its value.
            Cosi.completeInitialization(this, PhaseRequirement.class);
        }

        public PhaseRequirement() {
            super();
            fPeriod.setHelpInfo(JwstHelpInfo.SR_PHASE);
            fZeroPhase.setHelpInfo(JwstHelpInfo.SR_PHASE);
            fPhaseStart.setHelpInfo(JwstHelpInfo.SR_PHASE);
            setProperties(fPhaseStart, fPhaseEnd, fPeriod, fZeroPhase);
            Cosi.completeInitialization(this, PhaseRequirement.class);
        }

        //-------------------------------------------------------------------
        //
        // AbstractJwstSpecialRequirement Overrides
        //
        //-------------------------------------------------------------------
        @Override
        public String getRequirementNameForFormat() {
            return "Phase";
        }

        /**
         * Unset fields are rendered by getStringOrPlaceholder, so the text is built even for a
         * partly filled requirement.
         */
        public String getFormattedParameters() {
            return getStringOrPlaceholder(fPhaseStart) + " to "
                    + getStringOrPlaceholder(fPhaseEnd) + " with period "
                    + getStringOrPlaceholder(fPeriod) + " and zero-phase "
                    + getStringOrPlaceholder(fZeroPhase) + " HJD";
        }

        //-------------------------------------------------------------------
        //
        // Accessors
        //
        //-------------------------------------------------------------------

    	public boolean isPhaseSpecified() {
    		// All four fields must be set, zero phase included; the normalizing and gap methods do
    		// no math otherwise.
    		return fPeriod.isSpecified() && fZeroPhase.isSpecified() && fPhaseStart.isSpecified() && fPhaseEnd.isSpecified();
    	}

        public Double getZeroPhase() {
            return fZeroPhase.get();
        }

        public String getZeroPhaseAsString() {
            return fZeroPhase.getValueAsString();
        }

        public void setZeroPhase(String newLine) {
            fZeroPhase.setValueFromString(newLine);
        }

        public Duration getPeriod() {
            return fPeriod.get();
        }

        public String getPeriodAsString() {
            return fPeriod.getValueAsString();
        }

        public void setPeriod(String newLine) {
            fPeriod.setValueFromString(newLine);
        }

        public Double getPhaseStart() {
            return fPhaseStart.get();
        }

        public String getPhaseStartAsString() {
            return fPhaseStart.getValueAsString();
        }

        public void setPhaseStart(String newLine) {
            fPhaseStart.setValueFromString(newLine);
        }

        public Double getPhaseEnd() {
            return fPhaseEnd.get();
        }

        public String getPhaseEndAsString() {
            return fPhaseEnd.getValueAsString();
        }

        public void setPhaseEnd(String newLine) {
            fPhaseEnd.setValueFromString(newLine);
        }

        /**
         * Example: with start 0.8 and end 0.2, the loop adds one cycle and returns 1.2. With start
         * 0.5 and end -1.0, it returns 1.0. If any field is unset, the raw end is returned, which
         * may be null.
         */
        public Double getNormalizedPhaseEnd() {
            Double normPhaseEnd = getPhaseEnd();

            // Don't do any math if the phase was not fully specified
            if(isPhaseSpecified()) {
                // Move the phase end forward by whole cycles until it is not before the phase start
                while(getPhaseStart() > normPhaseEnd) { normPhaseEnd++; }
            }
            return normPhaseEnd;
        }

        public Double getPhaseGap() {
            Double phaseGap = null;
            if(isPhaseSpecified()) {
                // Gives the part of each cycle that lies outside the window, in seconds, floored
                // at zero. Example: a period of 100 s with start 0.8 and end 0.2 (normalized to
                // 1.2) gives 100 × (1 − 1.2 + 0.8) = 60 s.
                phaseGap = Math.max(0, getPeriod().inSeconds() * (1 - getNormalizedPhaseEnd() + getPhaseStart()));
            }
            return phaseGap;
        }

        //----------COSI Constraint--------------------------------------------------
        @CosiConstraint(priority = 20)
        private void ensurePhasePeriodLength() {
            // Zero phase is not checked here. While it is unset, getNormalizedPhaseEnd returns the
            // raw end, so the range below uses the unshifted value.
            if( getPeriod() != null && getPhaseStart() != null && getPhaseEnd() != null ) {
                // Example: with a fully specified requirement, a period of 100 s, start 0.8 and
                // end 0.2 (normalized to 1.2), the range is 0.4 × 100 = 40 s.
                final double phaseRangeInSecs = (getNormalizedPhaseEnd() - getPhaseStart()) * getPeriod().inSeconds();
                final String errorStr = String.format(
                        "Phase range must be at least %s, but is %.1f Secs. Normalized range [%.2f,%.2f] * %s.",
                        Duration.seconds(MIN_RANGE),
                        phaseRangeInSecs,
                        getPhaseStart(),
                        getNormalizedPhaseEnd(),
                        getPeriod());
                // Expect error. Send message to diagnostic mgr whether it is true.
                DiagnosticManager.ensureDiagnostic(this, "Minimum Period",
                        this, Diagnostic.ERROR, errorStr, null, phaseRangeInSecs < MIN_RANGE);
            }
        }

        //----------COSI Constraint--------------------------------------------------
        @CosiConstraint(priority = 40)
        private void makeRangeTooltip() {
            // Once a value is entered, the tooltip is cleared; the legal range is shown only while
            // the field is empty.
            if (fZeroPhase.isSpecified()) {
                fZeroPhase.setToolTipText(null);
            } else {
            final Double min = fZeroPhase.getMin();
                final Double max = fZeroPhase.getMax();
                fZeroPhase.setToolTipText("Legal values range from " + min + " to " + max);
            }
        }

    }
