/*
 * Models the parallel special requirement through four Cosi fields: min iterations, max
 * iterations, a min separation in arcseconds and a slew-only flag. Both constructors create the
 * fields, add help info and pass them to setProperties, and only then call
 * Cosi.completeInitialization. The string constructor also applies its values before that final
 * call. getFormattedParameters joins the set fields into one summary phrase. Each method marked
 * @CosiConstraint computes a boolean and passes it as the last argument of
 * DiagnosticManager.ensureDiagnostic, and several of them read the owning observation and its
 * template.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.requirements.ParallelRequirementFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiAngleField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Optional;

@LimitedAccessParametersManager.LimitedAccessParameter
public class ParallelRequirement extends AbstractJwstSpecialRequirement {

  public static final String MIN_ITERATIONS = "Min iterations";
  public static final String MAX_ITERATIONS = "Max iterations";
  public static final String MIN_SEPARATION = "Min separation";
  public static final String SLEW_ONLY = "Slew only";
  public static final String PARALLEL_SLOT_ID_LIST = "Parallel slot IDs";

  static {
    // The static initializer runs once when the class is initialized, so the form builder is
    // registered before any instance is shown.
    FormFactory.registerFormBuilder(ParallelRequirement.class, new ParallelRequirementFormBuilder());
  }

  /**
   * This field is built at its declaration, so it already exists when either constructor body
   * starts. The other three fields are final and are assigned in each constructor.
   */
  protected final CosiConstrainedInt fMinIterations = new CosiConstrainedInt(this, MIN_ITERATIONS, false, 1, null);
  protected final CosiConstrainedInt fMaxIterations;
  protected final CosiAngleField fMinSeparation;
  protected final CosiBooleanField fSlewOnly;

  public ParallelRequirement() {

    fMinIterations.setHelpInfo(JwstHelpInfo.SR_PAR);

    fMaxIterations = new CosiConstrainedInt(this, MAX_ITERATIONS, false, 1, null);
    fMaxIterations.setHelpInfo(JwstHelpInfo.SR_PAR);

    // The single-element unit array limits this angle field to arcseconds.
    fMinSeparation = new CosiAngleField(this, MIN_SEPARATION, false, Angle.arcsecs(0), null, new AngleUnits[]{AngleUnits.ARCSECS});
    fMinSeparation.setHelpInfo(JwstHelpInfo.SR_PAR);

    fSlewOnly = new CosiBooleanField(this, SLEW_ONLY, false);
    fSlewOnly.setHelpInfo(JwstHelpInfo.SR_PAR);

    // All four fields are handed to setProperties before any value is set and before
    // initialization completes.
    setProperties(fMinIterations, fMaxIterations, fMinSeparation, fSlewOnly);

    Cosi.completeInitialization(this, ParallelRequirement.class);

  }

  /**
   * Builds the same fields as the no-argument constructor, then parses the three strings through
   * each field's setValueFromString and sets the flag. Initialization is completed only after the
   * values are in place.
   */
  public ParallelRequirement(final String minIterations, final String maxIterations, final String minSeparation, final boolean slewOnly) {

    fMinIterations.setHelpInfo(JwstHelpInfo.SR_PAR);

    fMaxIterations = new CosiConstrainedInt(this, MAX_ITERATIONS, false, 1, null);
    fMaxIterations.setHelpInfo(JwstHelpInfo.SR_PAR);

    fMinSeparation = new CosiAngleField(this, MIN_SEPARATION, false, Angle.arcsecs(0), null, new AngleUnits[]{AngleUnits.ARCSECS});
    fMinSeparation.setHelpInfo(JwstHelpInfo.SR_PAR);

    fSlewOnly = new CosiBooleanField(this, SLEW_ONLY, false);
    fSlewOnly.setHelpInfo(JwstHelpInfo.SR_PAR);

    setProperties(fMinIterations, fMaxIterations, fMinSeparation, fSlewOnly);

    setMinIterationsFromString(minIterations);
    setMaxIterationsFromString(maxIterations);
    setMinSeparationFromString(minSeparation);
    setSlewOnly(slewOnly);
    Cosi.completeInitialization(this, ParallelRequirement.class);
  }

  @Override
  public String getRequirementNameForFormat() {
    return "Parallel";
  }

  @Override
  public String getFormattedParameters() {

    final StringBuilder parametersSb = new StringBuilder();
    // An iteration clause appears if either count has text, and getStringOrPlaceholder fills the
    // missing side. For example, min 2, max 4 and slew only produce the pattern "<min> to <max>
    // iterations slew only".
    if (!fMinIterations.getValueAsString().isEmpty() || !fMaxIterations.getValueAsString().isEmpty()) {
      parametersSb.append(getStringOrPlaceholder(fMinIterations)).append(" to ").append(getStringOrPlaceholder(fMaxIterations)).append(" iterations");
    }
    if (!fMinSeparation.getValueAsString().isEmpty()) {
      // A space is added only when earlier text exists, so the result never starts with a space.
      if (parametersSb.length() > 0) {
        parametersSb.append(' ');
      }
      parametersSb.append("with ").append(getStringOrPlaceholder(fMinSeparation)).append(" minimum separation");
    }
    if (fSlewOnly.get()) {
      if (parametersSb.length() > 0) {
        parametersSb.append(' ');
      }
      parametersSb.append("slew only");
    }
    return parametersSb.toString();
  }

  public Integer getMinIterations() {
    return fMinIterations.get();
  }

  public String getMinIterationsAsString() {
    return fMinIterations.getValueAsString();
  }

  public void setMinIterations(Integer minIterations) {
    fMinIterations.set(minIterations);
  }

  public void setMinIterationsFromString(final String s) {
    fMinIterations.setValueFromString(s);
  }

  public Integer getMaxIterations() {
    return fMaxIterations.get();
  }

  public String getMaxIterationsAsString() {
    return fMaxIterations.getValueAsString();
  }

  public void setMaxIterations(Integer maxIterations) {
    fMaxIterations.set(maxIterations);
  }

  public void setMaxIterationsFromString(final String s) {
    fMaxIterations.setValueFromString(s);
  }

  public Angle getMinSeparation() {
    return fMinSeparation.get();
  }

  public String getMinSeparationAsString() {
    return fMinSeparation.getValueAsString();
  }

  public void setMinSeparation(Angle minSeparation) {
    fMinSeparation.set(minSeparation);
  }

  public void setMinSeparationFromString(final String s) {
    fMinSeparation.setValueFromString(s);
  }

  public boolean isSlewOnly() {
    return fSlewOnly.get();
  }

  public void setSlewOnly(boolean slewOnly) {
    fSlewOnly.set(slewOnly);
  }

  /**
   * Warn if the user has set a huge min separation.
   */
  private static final int sLargeSeparationArcsecs = 20;

  @CosiConstraint(priority = 20)
  private void warnForLargeSeparations() {

    // The check is skipped when the separation is unset. Otherwise it fires at 20 arcsec or more:
    // 20 warns and 19 does not.
    final boolean condition = getMinSeparation() != null
            && Angle.arcsecs(sLargeSeparationArcsecs).isLessThanOrEqual(getMinSeparation());
    DiagnosticManager.ensureDiagnostic(fMinSeparation, "TooMuchSeparation", "", Severity.WARNING, "Large values of separation (>=" + sLargeSeparationArcsecs
            + "arcsec) will tend to reduce or eliminate the matching opportunities for the parallel visit.", null, condition);
  }

  /**
   * Warn if the user has set a huge min number of iterations.
   */
  private static final int sLargeMinIterations = 5;

  @CosiConstraint(priority = 20)
  private void warnForLargeMinIterations() {

    // The comparison is strict: 5 passes and 6 warns.
    final boolean condition = getMinIterations() != null
            && getMinIterations() > sLargeMinIterations;
    DiagnosticManager.ensureDiagnostic(fMinIterations, "TooManyIterations", "", Severity.WARNING, "Requiring large numbers (>" + sLargeMinIterations
            + ") of iterations will tend to reduce or eliminate the matching opportunities for the parallel visit.", null, condition);
  }

  /**
   * Minimum must be specified along with maximum number of iterations.
   */
  @CosiConstraint(priority = 20)
  private void minRequiredWithMax() {

    // Min is tested by its text rather than its parsed value. For example, max 3 with a blank min
    // raises the error.
    final boolean condition = getMaxIterations() != null
            && getMinIterationsAsString().isEmpty();
    DiagnosticManager.ensureDiagnostic(fMinIterations, "MaxWithoutMinIterations", "", Severity.ERROR, "A minimum of 1 or greater must be specified along with maximum number of iterations.", null, condition);
  }

  /**
   * Maximum iterations cannot be less than minimum
   */
  @CosiConstraint(priority = 20)
  private void maxLessThanMin() {
    // Both values must parse. For example, max 2 with min 3 is an error, while max 3 with min 3 is
    // accepted.
    final boolean condition = getMaxIterations() != null
            && getMinIterations() != null
            && getMaxIterations() < getMinIterations();
    DiagnosticManager.ensureDiagnostic(fMaxIterations, "MaxLessThanMin", "", Severity.ERROR, "Max iterations is less than the minimum.", null, condition);
  }

  @CosiConstraint(priority = 20)
  private void parallelSrDisallowed() {
    // Without an observation no ensureDiagnostic call is made here. The condition also needs the
    // observation's requirements to hold a parallel entry while the template disallows one.
    if (getObservation() != null) {
      final JwstTemplate template = getObservation().getTemplate();
      final boolean condition = template != null
              && template.isParallelSrDisallowed()
              && getObservation().getRequirements().getParallel() != null;
      DiagnosticManager.ensureDiagnostic(this, JwstDiagnosticText.PARALLEL_SR_DISALLOWED, this, Severity.ERROR, condition);
    }
  }

  @CosiConstraint(priority = 20)
  private void noOptionWithSlewOnly() {
    // A field counts as set only if it has both a parsed value and non-empty text. The flag uses
    // |= so that either iteration field can set it.
    boolean iterationSet = getMinIterations() != null && !getMinIterationsAsString().isEmpty();
    iterationSet |= getMaxIterations() != null && !getMaxIterationsAsString().isEmpty();
    boolean separationSet = getMinSeparation() != null && !getMinSeparationAsString().isEmpty();
    final boolean condition = isSlewOnly() && (iterationSet || separationSet);
    DiagnosticManager.ensureDiagnostic(fMinIterations, "NoOptionWithSlewOnly", "", Severity.ERROR, "Slew only parallel cannot be used in conjunction with "
            + "Min iterations, Max iterations or Min separation", null, condition);
  }

  @CosiConstraint(priority = 20)
  private void darkParallelsMayNotUseIterations() {
    // Each iteration field gets its own diagnostic. Both are decided by isDark together with the
    // field's text, not its parsed value.
    DiagnosticManager.ensureDiagnostic(fMinIterations, "NoMinIterationsOnDarkParallel", "", Severity.ERROR, "Dark parallels may not use iterations.", null, isDark() && !fMinIterations.getValueAsString().isEmpty());
    DiagnosticManager.ensureDiagnostic(fMaxIterations, "NoMaxIterationsOnDarkParallel", "", Severity.ERROR, "Dark parallels may not use iterations.", null, isDark() && !fMaxIterations.getValueAsString().isEmpty());
  }

  public boolean isDark() {
    // Falls back to false when there is no observation or no template.
    return Optional.ofNullable(getObservation())
            .map(JwstObservation::getTemplate)
            .map(JwstTemplate::isDark)
            .orElse(false);
  }

  @CosiConstraint(priority = 20)
  private void templateRequireSlewOnly() {

    // Returns without touching the diagnostic when the requirement is not attached to an
    // observation.
    if (getObservation() == null) {
      return;
    }

    final JwstTemplate template = getObservation().getTemplate();
    Severity severity = Severity.ERROR;
    String string = " requires";

    // The condition holds when slew only is unchecked but the template reports slew-only usage as
    // REQUIRED.
    final boolean condition = !isSlewOnly() && template != null
            && template.getSlewOnlyParallelUsage() == JwstSpecialRequirement.Usage.REQUIRED;

    // For these two template types the same condition is reported as a warning and the message
    // says "expects" instead of "requires".
    if (template instanceof NirissExternalCalibrationTemplate || template instanceof MiriAnnealTemplate) {
      severity = Severity.WARNING;
      string = " expects";
    }

    DiagnosticManager.ensureDiagnostic(fSlewOnly, "TemplateRequireSlewOnly", "", severity,
            "Parallel requirement used on " + (template == null ? " this template" : template.getName()) + string + " Slew only option checked",
            null, condition);
  }

  @CosiConstraint(priority = 20)
  private void templateNotAllowSlewOnly() {

    if (getObservation() == null) {
      return;
    }

    final JwstTemplate template = getObservation().getTemplate();

    // This is the reverse of the check above: slew only is checked on a template whose usage is
    // DISALLOWED.
    final boolean condition = isSlewOnly() && template != null
            && template.getSlewOnlyParallelUsage() == JwstSpecialRequirement.Usage.DISALLOWED;

    DiagnosticManager.ensureDiagnostic(fSlewOnly, "TemplateNotAllowSlewOnly", "", Severity.ERROR, "Slew only parallel is not allowed on this template configuration", null, condition);
  }

  @CosiConstraint(priority = 20)
  private void noOptionForPureParallel() {

    if (getObservation() == null) {
      return;
    }

    // On a pure parallel science observation, any non-null option or a checked slew-only flag is
    // an error. This check uses parsed values only, not text.
    final boolean condition = getObservation().isSciencePureParallel()
            && (isSlewOnly() || getMinIterations() != null
            || getMaxIterations() != null
            || getMinSeparation() != null);


    // The diagnostic is attached to the min iterations field even when only slew only or
    // separation triggers it.
    DiagnosticManager.ensureDiagnostic(fMinIterations, "NoOptionForPureParallel", "", Severity.ERROR, "Min iterations, Max iterations, Min separation and Slew only are not allowed on pure"
            + " parallel proposal", null, condition);
  }


}
