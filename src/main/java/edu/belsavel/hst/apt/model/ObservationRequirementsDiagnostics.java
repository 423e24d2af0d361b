/*
 * Defines the shared validation rules for an observation's scheduling requirements and registers
 * them on a requirements object through addValidaters. Each single-object Validater reads one
 * ObservationRequirements in requiresDiagnostic, and where overridden, objectForDiagnostic names
 * the field element that carries the error, such as the orient ranges element or the period field.
 * The two MultiObjectStaticValidater instances instead do the work in runValidation and call
 * DiagnosticManager.ensureDiagnostic once per rule, passing the condition that decides whether
 * that diagnostic applies. All rules are static instances shared by every observation, so they
 * keep no per-observation state.
 */
package edu.belsavel.hst.apt.model;

import edu.belsavel.apt.model.BetweenFolder;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRanges;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.MultiObjectStaticValidater;
import edu.belsavel.util.diagnostics.Validater;

public class ObservationRequirementsDiagnostics implements HstObservationReqConstants {

	/**
	 * Flags the orient ranges element when OrientRanges.anyOverlap finds any two of the
	 * observation's orient ranges overlapping.
	 */
	protected static Validater sAbsoluteOrientCheck = new Validater(new String[]{"Orient"}, "Overlapping Orient ranges.", Validater.ERROR) {
		public boolean requiresDiagnostic(Diagnosable object) {
			return OrientRanges.anyOverlap(((ObservationRequirements)object).getOrientRanges());
		}
		protected Diagnosable objectForDiagnostic(Diagnosable object) {
			return ((ObservationRequirements)object).getOrientRangesElement();
		}
	};

	/**
	 * Stops at the first range that fails inNormalRange, so one bad range among several is enough
	 * for the error.
	 */
	protected static Validater sAbsoluteOrientInRangeCheck = new Validater(new String[]{"Orient"}, "Orient Values must be between 0.0 and 360.0 inclusive", Validater.ERROR) {
		public boolean requiresDiagnostic(Diagnosable object) {
			for (OrientRange nextValue : ((ObservationRequirements)object).getOrientRanges()) {
				if (!nextValue.inNormalRange()) {
					return true;
				}
			}
			// Nothing out of range
			return false;
		}
		protected Diagnosable objectForDiagnostic(Diagnosable object) {
			return ((ObservationRequirements)object).getOrientRangesElement();
		}
	};

	/**
	 * A range covering the full circle restricts nothing, so any single such range raises the
	 * error asking for its removal.
	 */
	protected static Validater sAbsoluteOrientFullRangeCheck = new Validater(new String[]{"Orient"}, "Specifying a 0 to 360 degree range means no orient restrictions. Please remove the constraint.", Validater.ERROR) {
		public boolean requiresDiagnostic(Diagnosable object) {
			for (OrientRange nextValue : ((ObservationRequirements)object).getOrientRanges()) {
				if (nextValue.fullRangeSpecified()) {
					return true;
				}
			}
			// No full circle ranges specified.
			return false;
		}
		protected Diagnosable objectForDiagnostic(Diagnosable object) {
			return ((ObservationRequirements)object).getOrientRangesElement();
		}
	};

	/**
	 * Checks the After Observation requirement as a group of three properties and reports two
	 * separate rules itself, each under its own string id, both attached to the After Observation
	 * field.
	 */
	protected static MultiObjectStaticValidater sAfterByCheck = new MultiObjectStaticValidater(
			new Object[][] {
					{ObservationRequirements.class,
						new String[]{
							"After Observation",
							"After Observation By",
							"After Observation To"}}}
			) {
		public void runValidation(Object alpha, Object beta, String name) {
			// The second rule below fires only when the requirements have a parent, no AFTER
			// observation is chosen and at least one of the two times is specified.
			ObservationRequirements after = (ObservationRequirements)alpha;

			boolean timeRequirementsProvided = false;		// Are the BY and TO times consistent?
			// A null time and an unspecified time both count as absent here.
			boolean by = (after.getAfterObservationBy() != null) && after.getAfterObservationBy().isSpecified();
			boolean to = (after.getAfterObservationTo() != null) && after.getAfterObservationTo().isSpecified();
			if ((by && to) || !(by || to)){	// They need to either both be specified or both be missing.
				// Example: a BY time with no TO time gives by true and to false, so the flag stays
				// false and the co-require error is raised.
				timeRequirementsProvided = true;
			}

			// If you don't provide both a from and a to and don't provide neither then you get an error.
			DiagnosticManager.ensureDiagnostic(
					// This ensures that if the user doesn't provide the By/To requirements then he gets a diagnostic
					// both by the Observation requirement that is allowed to have them and by the By requirement.
					after.fAfterObservation,
					"AfterByToCo-require",
					this,
					Diagnostic.ERROR,
					"Must specify both a BY time and TO time or no times at all.",
					null,
					!timeRequirementsProvided
					);
			
			// If you have time requirements without an observation.
			DiagnosticManager.ensureDiagnostic(
					after.fAfterObservation,
					"AfterTimeWithoutObs",
					this,
					Diagnostic.ERROR,
					"Can't specify a time without an Observation.",
					null,
					(after.getParent() != null) && (after.getAfterObservation() == null) && (by || to)
					);

		}
	};

	/**
	 * Compares the two times only when both are specified, leaving a one-sided entry to
	 * sAfterByCheck; the error is attached to the After Observation field rather than to either
	 * time.
	 */
	protected static Validater sAfterByTimesCheck = new Validater(new String[]{"After Observation By", "After Observation To"},
			"AFTER Special Requirement BY time needs to be less than TO time.",
			"AFTER Special Requirement BY time needs to be less than the TO time.",
			Validater.ERROR) {
		public boolean requiresDiagnostic(Diagnosable object) {
			ObservationRequirements after = (ObservationRequirements)object;
			boolean by = (after.getAfterObservationBy() != null) && after.getAfterObservationBy().isSpecified();
			boolean to = (after.getAfterObservationTo() != null) && after.getAfterObservationTo().isSpecified();

			// Make sure that the By time is before the To time.
			if (by && to && (after.getAfterObservationBy().getValueInUnits("Days") >= after.getAfterObservationTo().getValueInUnits("Days"))) {
				// Both times are converted to days before comparing, so equal values also fail: BY
				// 2 days and TO 2 days gives 2 >= 2 and the error.
				return true;
			}

			return false;
		}

		@Override
		protected Diagnosable objectForDiagnostic(Diagnosable object){
			ObservationRequirements after = (ObservationRequirements)object;

			return after.fAfterObservation;
		}

	};

	/**
	 * Flags one-gyro scheduling combined with increased scheduling flexibility and attaches the
	 * error to the improved-scheduling field.
	 */
	protected static Validater sOneGyroCheck = new Validater(
			new String[]{"One Gyro Schedulability", "Increase Scheduling Flexibility"},
			"Increase Scheduling not available in One Gyro.",
			"The One Gyro Phase 1 Visit Planner does not support the increase scheduling constraint.  If you need to see whether your observation would be schedulable with increased scheduling under 1 Gyro, " +
					"switch to  Phase 2 and request Efficiency 100 and 1 Gyro scheduling, then run the Visit Planner.",				Validater.ERROR) {
		public boolean requiresDiagnostic(Diagnosable object) {
			ObservationRequirements oreq = (ObservationRequirements)object;
			boolean oneGyro = oreq.getOneGyro();
			// A null improved-scheduling value counts as not requested.
			boolean impSched = (oreq.getImprovedScheduling() != null) && oreq.getImprovedScheduling().booleanValue();
			return (oneGyro && impSched);
		}

		@Override
		protected Diagnosable objectForDiagnostic(Diagnosable object){
			ObservationRequirements oreq = (ObservationRequirements)object;

			return oreq.fImprovedScheduling;
		}

	};


	/**
	 * Any period under one day after conversion to days is an error: 12 hours is 0.5 days and
	 * fails, while exactly 1 day passes; a null period raises nothing.
	 */
	protected static Validater sShortPhase1PeriodCheck = new Validater(
			new String[]{"Period"},
			"Phases with a period of < 1 day do not impact schedulability and should not be specified in Phase I.", 
			null,
			Validater.ERROR){

		public boolean requiresDiagnostic(Diagnosable object){
			Time period = ((ObservationRequirements)object).getPeriod();
			return period != null && period.getValueInUnits("Days") < 1;
		}

		@Override
		public Diagnosable objectForDiagnostic(Diagnosable object){
			ObservationRequirements oreq = (ObservationRequirements)object;
			return oreq.fPeriod;
		}

	};

	/**
	 * Period, zero phase, phase start and phase end must be set together or all left empty; the
	 * error lands on the period field.
	 */
	private static Validater sPhaseFieldsCheck = new Validater(
			new String[]{"Period", "Zero Phase", "Phase Start", "Phase End"},
			"Period, Zero phase, Phase start and Phase end are all required for the Period requirement.",
			null,
			Validater.ERROR){

		public boolean requiresDiagnostic(Diagnosable object){
			ObservationRequirements oreq = (ObservationRequirements)object;
			boolean allFieldsExist = (oreq.getPeriod() != null && !oreq.getZeroPhaseAsString().isEmpty() && !oreq.getPhaseStartString().isEmpty() && !oreq.getPhaseEndString().isEmpty());
		
			boolean noneFieldsExist =(oreq.getPeriod() == null && oreq.getZeroPhaseAsString().isEmpty() && oreq.getPhaseStartString().isEmpty() && oreq.getPhaseEndString().isEmpty());

			// Example: a period with an empty zero phase is neither all nor none, so this returns
			// true and the error is reported.
			return !(allFieldsExist || noneFieldsExist);
		}
		
		@Override
		protected Diagnosable objectForDiagnostic(Diagnosable object)
		{
			return ((ObservationRequirements)object).fPeriod;

		}
	};

	/**
	 * Requires that an observation states either No Scheduling Constraints or at least one real
	 * constraint, but not both; it is tied to the listed observation properties and to the
	 * Elements of BetweenFolder, so between constraints count too.
	 */
	protected static MultiObjectStaticValidater sNoSchedReqsConflictCheck = new MultiObjectStaticValidater(
			new Object[][] {
					{ObservationRequirements.class, 
						new String[]{
							"No Scheduling Constraints", 
							"Shadow", 
							"Low Sky",
							"Same Orient",
							"Increase Scheduling Flexibility",
							"Orient",
							"One Gyro Schedulability",
							"After Observation",
							"After Observation By",
							"After Observation To",
							"Period",
							"Zero Phase",
							"Phase Start",
							"Phase End",
							}},
					{BetweenFolder.class, 
						new String[]{														
						"Elements"
							}}}) {
		final static String sMustSpecifyMsg = "Please specify your scheduling constraints or 'No Constraints' on all Observation forms.";
		final static String sMustRemoveMsg = "You must remove scheduling constraints or uncheck 'No Scheduling Constraints'.";

		public void runValidation(Object alpha, Object beta, String name) {
			ObservationRequirements oreq = (ObservationRequirements) alpha;
			boolean noSpec = oreq.getNoConstraints();
			boolean shadow = oreq.getShadow();
			boolean lowSky = oreq.getLowSky();
			boolean sameOrient = oreq.getSameOrient();
			boolean noGyro = oreq.getOneGyro();
			// A null improved-scheduling value counts as false, as in sOneGyroCheck.
			boolean improvedScheduling = (oreq.getImprovedScheduling() != null) && oreq.getImprovedScheduling().booleanValue();
			boolean orientRanges = (oreq.getOrientRanges() != null && oreq.getOrientRanges().size() > 0);
			boolean betweens = (oreq.getBetweens() != null && oreq.getBetweens().size() > 0);
			// Any non-null AFTER field counts as a constraint here, whether or not its time is
			// specified, unlike the isSpecified tests in sAfterByCheck.
			boolean after = (oreq.getAfterObservation() != null
			        || oreq.getAfterObservationBy() != null
			        || oreq.getAfterObservationTo() != null);
			// Likewise any non-null period or phase value marks a period constraint.
			boolean period = (oreq.getPeriod() != null
					|| oreq.getZeroPhase() != null 
            		|| oreq.getPhaseStart() != null  
            		|| oreq.getPhaseEnd() != null);

			// Example: No Constraints checked with Shadow set makes noSpec and specifiedReq both
			// true, so the must-remove error appears on both the No Constraints field and the
			// Shadow field.
			boolean specifiedReq = shadow || lowSky || sameOrient || noGyro
			        || improvedScheduling || orientRanges || betweens || after || period;

			// If No Scheduling is not specified and there are no other constraints
			ensureDiagnosticHelper(oreq.fNoConstraints, !noSpec && !specifiedReq, sMustSpecifyMsg, "Must Specify No Constraints");
			
			// If No Constraints is specified along with another constraint.
			ensureDiagnosticHelper(oreq.fNoConstraints, noSpec && specifiedReq, sMustRemoveMsg);
			// Each field holding a constraint gets its own must-remove error while No Constraints
			// is checked, so the conflict shows on every offending field.
			ensureDiagnosticHelper(oreq.fShadow, noSpec && shadow, sMustRemoveMsg);
			ensureDiagnosticHelper(oreq.fLowSky, noSpec && lowSky, sMustRemoveMsg);			
			ensureDiagnosticHelper(oreq.fSameOrient, noSpec && sameOrient, sMustRemoveMsg);
			ensureDiagnosticHelper(oreq.fImprovedScheduling, noSpec && improvedScheduling, sMustRemoveMsg);
			ensureDiagnosticHelper(oreq.getOrientRangesElement(), noSpec && orientRanges, sMustRemoveMsg);						
			ensureDiagnosticHelper(oreq.fBetweens, noSpec && betweens, sMustRemoveMsg);
			ensureDiagnosticHelper(oreq.fAfterObservation, noSpec && after, sMustRemoveMsg);
			ensureDiagnosticHelper(oreq.fPeriod, noSpec && period, sMustRemoveMsg);

		}	
		
		// Uses the validator itself as the diagnostic id; the must-specify rule passes its own
		// string id instead, which keeps it distinct from the must-remove rule on the same No
		// Constraints field.
		private void ensureDiagnosticHelper(Diagnosable diagnosable, boolean condition, String message) 
		{
			ensureDiagnosticHelper(diagnosable, condition, message, this);
		}
		
		protected void ensureDiagnosticHelper(Diagnosable diagnosable, boolean condition, String message, Object id) 
		{	
			// The condition decides whether the diagnostic with this id applies to the given
			// element.
			DiagnosticManager.ensureDiagnostic(
					diagnosable,
					id,
					this,
					Diagnostic.ERROR,
					message,
					null,
					condition);
		}
	};

	/**
	 * Registers all nine rules on one requirements object; the two multi-object rules go through
	 * addMultiObjectValidater and the other seven through addValidater.
	 */
	public static void addValidaters(ObservationRequirements req) {
		req.addValidater(sAbsoluteOrientCheck);
		req.addValidater(sAbsoluteOrientInRangeCheck);
		req.addValidater(sAbsoluteOrientFullRangeCheck);
		req.addMultiObjectValidater(sAfterByCheck);
		req.addValidater(sAfterByTimesCheck);
		req.addMultiObjectValidater(sNoSchedReqsConflictCheck);
		req.addValidater(sShortPhase1PeriodCheck);
		req.addValidater(sPhaseFieldsCheck);
		req.addValidater(sOneGyroCheck);
	}

}
