/*
 * Models a target-of-opportunity special requirement with a minimum response time, a maximum
 * response time and a carry-over flag. Three thresholds are read from PrdManager once, when the
 * class loads: the disruptive trigger time, the no-overhead response time and an overhead figure.
 * The two response times are compared against the first two thresholds to classify the requirement
 * as disruptive or ultra-disruptive. The CoSI constraint methods turn those checks, plus checks on
 * the owning proposal, into warnings and errors on the fields or on the requirement itself.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDuration;
import edu.belsavel.util.Duration;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.Optional;

/**
 * Each instance registers three fields through setProperties, while the static thresholds are
 * shared by every instance and fixed once the class is loaded.
 */
public class TargetOfOpportunityRequirement extends AbstractJwstSpecialRequirement {

	public static final Duration sMinimumTooResponseTime;
	public static final Duration sTooDisruptiveTriggerTime;
	public static final Duration sTooResponseTimeWithoutOverhead;
	private static final Duration sTooOverheadWithShortResponseTime;

	/**
	 * Both duration fields are built with sMinimumTooResponseTime, which already holds its value
	 * here because Java finishes the static block before any instance field initializer runs.
	 */
	private final TinaCosiDuration fMinimumResponseTime = new TinaCosiDuration(this, "Minimum Response time", true, sMinimumTooResponseTime, null);

	private final TinaCosiDuration fMaximumResponseTime = new TinaCosiDuration(this, "Maximum Response time", true, sMinimumTooResponseTime, null);

	private final CosiBooleanField fCarryOverToo = new CosiBooleanField(this, "Carry-Over", false);

	static {
		PrdManager prd = PrdManager.getInstance();
		// PRD values arrive in seconds and become Durations expressed in days; they are read only
		// at class load, so existing and new instances all use the same values.
		sMinimumTooResponseTime = Duration.seconds(prd.getCurrentMinimumTooResponseTime()).as(Duration.DAYS);
		sTooDisruptiveTriggerTime = Duration.seconds(prd.getCurrentTooDisruptiveTriggerTime()).as(Duration.DAYS);
		sTooResponseTimeWithoutOverhead = Duration.seconds(prd.getCurrentMinimumTooResponseTimeWithoutOverhead()).as(Duration.DAYS);

		// The overhead is kept in minutes and is used only as an argument for warning texts, never
		// in a comparison.
		sTooOverheadWithShortResponseTime = Duration.seconds(prd.getCurrentTooOverheadWithShortResponseTime()).as(Duration.MINUTES);
	}

	public TargetOfOpportunityRequirement(Duration minimumResponseTime, Duration maximumResponseTime) {
		// Fields are registered before any value is set, and Cosi.completeInitialization comes
		// last in all three constructors, after the fields hold their starting values.
		setProperties(new TinaField[]{fMinimumResponseTime, fMaximumResponseTime, fCarryOverToo});
		fMinimumResponseTime.setHelpInfo(JwstHelpInfo.SR_TOO);
		fMaximumResponseTime.setHelpInfo(JwstHelpInfo.SR_TOO);
		fCarryOverToo.setHelpInfo(JwstHelpInfo.SR_TOO);

		fMinimumResponseTime.setValue(minimumResponseTime);
		fMaximumResponseTime.setValue(maximumResponseTime);

		Cosi.completeInitialization(this, TargetOfOpportunityRequirement.class);
	}

	public TargetOfOpportunityRequirement(String minimumResponseTime, String maximumResponseTime) {
		setProperties(new TinaField[]{fMinimumResponseTime, fMaximumResponseTime, fCarryOverToo});
		fMinimumResponseTime.setHelpInfo(JwstHelpInfo.SR_TOO);
		fMaximumResponseTime.setHelpInfo(JwstHelpInfo.SR_TOO);
		fCarryOverToo.setHelpInfo(JwstHelpInfo.SR_TOO);

		// Text goes through each field's own parser; the no-argument constructor below sets no
		// values at all, leaving both times as the field initializers made them.
		fMinimumResponseTime.setValueFromString(minimumResponseTime);
		fMaximumResponseTime.setValueFromString(maximumResponseTime);

		Cosi.completeInitialization(this, TargetOfOpportunityRequirement.class);
	}

	public TargetOfOpportunityRequirement() {
		setProperties(new TinaField[]{fMinimumResponseTime, fMaximumResponseTime, fCarryOverToo});
		fMinimumResponseTime.setHelpInfo(JwstHelpInfo.SR_TOO);
		fMaximumResponseTime.setHelpInfo(JwstHelpInfo.SR_TOO);
		fCarryOverToo.setHelpInfo(JwstHelpInfo.SR_TOO);

		Cosi.completeInitialization(this, TargetOfOpportunityRequirement.class);
	}

	// Accessors.

	public Duration getMinimumResponseTime() {
		return fMinimumResponseTime.getValue();
	}

	public String getMinimumResponseTimeAsString() {
		return fMinimumResponseTime.getValueAsString();
	}

	public Duration getMaximumResponseTime() {
		return fMaximumResponseTime.getValue();
	}

	public String getMaximumResponseTimeAsString() {
		return fMaximumResponseTime.getValueAsString();
	}

	public boolean isCarryOverToo() {
		return fCarryOverToo.getValue();
	}

	// Mutators.

	public void setMinimumResponseTimeFromString(String minimumResponseTime) {
		fMinimumResponseTime.setValueFromString(minimumResponseTime);
	}

	public void setMaximumResponseTimeFromString(String maximumResponseTime) {
		fMaximumResponseTime.setValueFromString(maximumResponseTime);
	}

	public void setCarryOverToo(Boolean carryOverToo) {
		fCarryOverToo.setValue(carryOverToo);
	}

	/**
	 * True when either bound is below the disruptive trigger time; for example, with a minimum of
	 * 5 days and a maximum of 40 days, this is true whenever 5 days is below the trigger, whatever
	 * the maximum is.
	 */
	public boolean isAnyDisruptive(){
		return isMinimumResponseResponseTimeDisruptive() || isMaximumResponseResponseTimeDisruptive();
	}

	private boolean isMinimumResponseResponseTimeDisruptive(){
		// A null duration never counts as disruptive, so an unset field cannot make either warning
		// condition true.
		return getMinimumResponseTime() != null && getMinimumResponseTime().isLessThan(sTooDisruptiveTriggerTime);
	}

	private boolean isMaximumResponseResponseTimeDisruptive() {
		return getMaximumResponseTime() != null && getMaximumResponseTime().isLessThan(sTooDisruptiveTriggerTime);
	}

	/**
	 * Excludes the ultra-disruptive case, so isDisruptive and isUltraDisruptive are never both
	 * true.
	 */
	public boolean isDisruptive(){
		return isAnyDisruptive() && !isUltraDisruptive();
	}

	public boolean isNonDisruptive() {
		return !isAnyDisruptive();
	}

	/**
	 * Applies the same either-bound rule as isAnyDisruptive, but against
	 * sTooResponseTimeWithoutOverhead.
	 */
	public boolean isUltraDisruptive(){
		return isMinimumResponseTimeUltraDisruptive() || isMaximumResponseTimeUltraDisruptive();
	}

	private boolean isMinimumResponseTimeUltraDisruptive() {
		return getMinimumResponseTime() != null && getMinimumResponseTime().isLessThan(sTooResponseTimeWithoutOverhead);
	}

	private boolean isMaximumResponseTimeUltraDisruptive() {
		return getMaximumResponseTime() != null && getMaximumResponseTime().isLessThan(sTooResponseTimeWithoutOverhead);
	}

	/**
	 * Returns a short string identifying the type of this requirement
	 */
	@Override
	public String getRequirementNameForFormat() {
		return "Target Of Opportunity";
	}

	/**
	 * Returns any and all parameters from this requirement, formatted as a string without any field labels
	 */
	public String getFormattedParameters()  {
		// Builds text like "Response Time <min> to  <max>, Carry-Over ", adding the carry-over
		// part only when the flag is set; each field is rendered by the inherited
		// getStringOrPlaceholder.
		return "Response Time " + getStringOrPlaceholder((CosiTinaField) fMinimumResponseTime) + " to  " + getStringOrPlaceholder((CosiTinaField) fMaximumResponseTime)
			+ (isCarryOverToo() ? ", Carry-Over " : "");
	}

	@CosiConstraint(priority = 20)
	private void ensureDisruptiveTooWarning() {
		// The warning's condition is the minimum being disruptive. Its short text switches to the
		// ultra-disruptive wording when the minimum is also below sTooResponseTimeWithoutOverhead,
		// while the long text is the same in both cases.
		final String shortResponseWarning = isMinimumResponseTimeUltraDisruptive() ?
				JwstDiagnosticText.TOO_ULTRADISRUPTIVE_SHORT_WARNING.getExplanation(sTooResponseTimeWithoutOverhead, sTooOverheadWithShortResponseTime)
				: JwstDiagnosticText.TOO_DISRUPTIVE_SHORT_WARNING.getExplanation(sTooDisruptiveTriggerTime);

		final String longResponseWarning = JwstDiagnosticText.TOO_DISRUPTIVE_LONG_WARNING.getExplanation(sTooDisruptiveTriggerTime, sTooResponseTimeWithoutOverhead, sTooOverheadWithShortResponseTime);

		// The warning is attached to the minimum field, and the last argument is the condition
		// that drives it.
		DiagnosticManager.ensureDiagnostic(fMinimumResponseTime, "disruptive TOO warn", "", Diagnostic.WARNING, shortResponseWarning, longResponseWarning, isMinimumResponseResponseTimeDisruptive());
	}

	@CosiConstraint(priority = 20)
	private void ensureMaximumResponseTimeDisruptiveTooWarning() {
		// Same logic as the minimum check, applied to the maximum; it uses the same key string but
		// attaches the warning to the maximum field.
		final String shortResponseWarning = isMaximumResponseTimeUltraDisruptive() ?
				JwstDiagnosticText.TOO_ULTRADISRUPTIVE_SHORT_WARNING.getExplanation(sTooResponseTimeWithoutOverhead, sTooOverheadWithShortResponseTime)
				: JwstDiagnosticText.TOO_DISRUPTIVE_SHORT_WARNING.getExplanation(sTooDisruptiveTriggerTime);

		final String longResponseWarning = JwstDiagnosticText.TOO_DISRUPTIVE_LONG_WARNING.getExplanation(sTooDisruptiveTriggerTime, sTooResponseTimeWithoutOverhead, sTooOverheadWithShortResponseTime);

		DiagnosticManager.ensureDiagnostic(fMaximumResponseTime, "disruptive TOO warn", "", Diagnostic.WARNING, shortResponseWarning, longResponseWarning, isMaximumResponseResponseTimeDisruptive());
	}

	@CosiConstraint(priority = 20)
	private void ensureNoUltraDisruptiveCarryOverError() {
		// The error condition is true when either bound is ultra-disruptive and carry-over is set,
		// yet the error is always attached to the minimum field.
		boolean violated = isUltraDisruptive() && isCarryOverToo();
		DiagnosticManager.ensureDiagnostic(fMinimumResponseTime, JwstDiagnosticText.TOO_NO_ULTRA_DISRUPTIVE_CARRY_OVER, "", Diagnostic.ERROR, violated, sTooResponseTimeWithoutOverhead);
	}

	@CosiConstraint(priority = 20)
	private void ensureNoFutureCycleCarryOverToO() {
		// If there is no document, or no proposal information, ensureDiagnostic is not called, so
		// this run leaves the carry-over error as it was.
		Optional.ofNullable(getTinaDocument())
				.map(JwstProposalSpecification::getProposalInformation)
				.ifPresent(info -> DiagnosticManager.ensureDiagnostic(
						fCarryOverToo,
						JwstDiagnosticText.TOO_NO_CARRY_OVER_FUTURE_CYCLES,
						this,
						Diagnostic.ERROR,
						info.hasFutureCycleRequest() && isCarryOverToo()
				));
	}

	@CosiConstraint(priority = 20)
	private void ensureDifferenceBetweenMinMaxResponseTime() {
		// Applies only when both bounds are set, and then requires the maximum to exceed the
		// minimum by at least one day. For example, 2 and 2.5 days differ by 0.5, which is below 1
		// and raises the error on the maximum field.
		boolean tooShort = getMinimumResponseTime() != null
				&& getMaximumResponseTime() != null
				&& getMaximumResponseTime().minus(getMinimumResponseTime()).isLessThan(Duration.days(1.0));

		DiagnosticManager.ensureDiagnostic(
				fMaximumResponseTime,
				JwstDiagnosticText.TOO_STRAT_END_RESPONSE_TIME,
				this,
				Diagnostic.ERROR,
				tooShort
		);
	}

	@CosiConstraint(priority = 20)
	private void ensureNoTooOnDdProposal() {
		// A missing document, proposal information or category yields false, so the error
		// condition is true only for a proposal whose category equals DD.
		boolean isDdProposal = Optional.ofNullable(getTinaDocument())
				.map(JwstProposalSpecification::getProposalInformation)
				.map(JwstProposalInformation::getCategory)
				.map(JwstProposalInformation.Category.DD::equals)
				.orElse(false);

		DiagnosticManager.ensureDiagnostic(
				this,
				JwstDiagnosticText.TOO_DD_DISALLOWED,
				this,
				Diagnostic.ERROR,
				isDdProposal
		);
	}

}
