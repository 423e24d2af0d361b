package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.sc.RealtimeCommandingTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticManager;

import java.util.List;
import java.util.Optional;

/**
 * Special requirement that overrides the pointing-control mode of the observation's visits.
 */
@LimitedAccessParametersManager.LimitedAccessParameter
public class PcsModeRequirement extends AbstractJwstSpecialRequirement {

  /**
   * FINEGUIDE is never offered, even though PcsMode defines it; fixed targets are restricted
   * further to COARSE and TRACK.
   */
  public static final List<PcsMode> sJwstLegalPcsModes = List.of(PcsMode.NONE, PcsMode.COARSE, PcsMode.TRACK, PcsMode.MOVING);
  public static final List<PcsMode> sJwstFixedTargetLegalPcsModes = List.of(PcsMode.COARSE, PcsMode.TRACK);

  protected CosiConstrainedSelection<PcsMode> fPcsMode = CosiConstrainedSelection.<PcsMode>builder(this, "PCS Mode", true)
      .setLegalValues(sJwstLegalPcsModes)
      .setInitialValue(null)
      .build();

  public PcsModeRequirement(PcsMode pcsmode) {
    fPcsMode.setHelpInfo(JwstHelpInfo.SR_PCS);
    setProperties(fPcsMode);
    // Setting null here leaves the required selection empty until the user picks a mode.
    fPcsMode.setValue(pcsmode);

    Cosi.completeInitialization(this, PcsModeRequirement.class);
  }

  public PcsModeRequirement() {
    this(null);
  }

  @Override
  public String getRequirementNameForFormat() {
    return "PCS Mode";
  }

  @Override
  public String getFormattedParameters() {
    return getStringOrPlaceholder(fPcsMode);
  }

  public PcsMode getValue() {
    return fPcsMode.get();
  }

  public void setValue(PcsMode pcsMode) {
    fPcsMode.set(pcsMode);
  }

  public String getValueAsString() {
    return fPcsMode.getValueAsString();
  }

  public void setValueFromString(String s) {
    fPcsMode.setValueFromString(s);
  }

  @CosiConstraint
  private void cosiSetLegalValues() {
    // Depending on the type of observation, the legal values for PCS Mode may change. For example, for a
    // fixed-target observation, the FINEGUIDE value should never be legal.

    // Determine if this SR belongs to a fixed-target observation
    boolean isFixedTarget = Optional.ofNullable(getObservation())
        .map(JwstObservation::isFixedTarget)
        .orElse(false);

    // Use the two global list constants defined in this SR to determine what this SR's legal values should be.
    fPcsMode.setLegalValues(isFixedTarget ? sJwstFixedTargetLegalPcsModes : sJwstLegalPcsModes);
  }

  @CosiConstraint(priority = 20)
  private void ensureAvailableDiagnostics() {
    DiagnosticManager.ensureDiagnostic(this, "Pcs Mode Allowed Templates",
      this,
      Diagnostic.ERROR,
      "PCS Mode overrides are not available for internal templates",
      "PCS Mode overrides are not available for internal templates",
      !isAvailableForObservationTemplate());
  }

  @CosiConstraint(priority = 20)
  private void limitTargetAcqTemplateDiagnostics() {
    DiagnosticManager.ensureDiagnostic(this, "Pcs Mode Target Acq Templates",
      this,
      Diagnostic.ERROR,
      "PCS Modes COARSE and NONE are not allowed for templates with target acquisitions.",
      "PCS Modes COARSE and NONE are not allowed for templates with target acquisitions.",
      !isAvailableForTargetAcqTemplate());
  }

  /**
   * False with no observation or no template, so a detached requirement reports the "internal
   * templates" error.
   */
  public boolean isAvailableForObservationTemplate() {
    JwstObservation observation = getObservation();
    if (observation == null || observation.getTemplate() == null) {
      return false;
    }
    JwstTemplate template = observation.getTemplate();
    // Internal templates do not allow the use of PCS Modes; pointed templates and realtime commanding
    // templates do.
    return template.isPointed() ||
      template instanceof RealtimeCommandingTemplate;
  }

  /**
   * True (no restriction) unless the template is a target-acq template with acquisition enabled
   * and the observation lacks precise guiding.
   */
  public boolean isAvailableForTargetAcqTemplate() {
    JwstObservation observation = getObservation();
    // Only target acquisition templates with target acq enabled and without precise guiding are restricted.
    return observation == null ||
      observation.getTemplate() == null ||
      observation.hasPreciseGuiding() ||
      !(observation.getTemplate() instanceof TargetAcqTemplate) ||
      !observation.getTemplate().hasTargetAcqEnabled();
  }

  public enum PcsMode {
    NONE,
    COARSE,
    TRACK,
    MOVING,
    FINEGUIDE;

    /**
     * COARSE and NONE are the modes without precise guiding.
     */
    public boolean hasPreciseGuiding() {
      return this == FINEGUIDE || this == TRACK || this == MOVING;
    }
  }
}
