/*
 * Serves as the base for WFSC templates, which run on the WFSC instrument while sequencing NIRCam.
 * It holds the module selection, the expected WFC command count and a positive and negative pair
 * of phasing dithers. Visit overheads are adjusted here: mechanism moves cost nothing until a
 * module is chosen, and the post-target-acquisition overhead adds subarray configuration plus a
 * mirror-move time that each subclass supplies. The wavefront sensing type is read from the
 * observation's special requirements. Cosi constraints use it to set the command-count range and
 * to raise an OTE temperature monitoring warning.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.OTE_TEMPERATURE_MONITORING_SR_REQUIRED;
import static edu.belsavel.jwst.apt.model.dithers.NirCamDither.PrimaryDithers.WFSC_2MINUS;
import static edu.belsavel.jwst.apt.model.dithers.NirCamDither.PrimaryDithers.WFSC_2PLUS;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULL;
import static edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate.ASIC_SYNC_TIME;
import static edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate.BASE_SUBARRAY_CONFIG_DUR;
import static edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate.EOV_COMPILATION_TIME;
import static edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate.EOV_FPE_RESET_TIME;
import static edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate.SUBARRAY_CONFIG_TIME;
import static edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate.WavefrontSensingType.ROUTINE;
import static edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate.WavefrontSensingType.SENSING_ONLY;
import static edu.belsavel.util.diagnostics.DiagnosticManager.ensureDiagnostic;
import static java.util.Optional.ofNullable;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.WfscPhasingDither;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.instrument.WfscInstrument;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.WavefrontSensingRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.Severity;

import java.util.List;

public abstract class WfscTemplate extends JwstTemplate<WfscInstrument> {

  /**
   * These values are read from the PRD once, when the class loads, and do not follow later PRD
   * changes.
   */
  private static final int OSS_MAIN_COMPILATION_TIME = PrdManager.getInstance().getWfscCompilationDuration();
  static PrdManager sPRD = PrdManager.getInstance();
  static final int T_MIRROR_MOVE = sPRD.getWfsMirrorMoveTime();

  final CosiConstrainedSelection<NirCamModule> fModule = NirCamTemplateFieldFactory.makeModuleField(this);

  final CosiConstrainedInt fExpectedWfscCommands = WfscTemplateFieldFactory.makeExpectedWfscCommandsField(this);

  /**
   * The two dithers are numbered 1 and 2; swapDither toggles between them, and
   * syncPrimaryDitherType copies the positive one's primary type onto the negative one.
   */
  public final WfscPhasingDither fPositiveDither = new WfscPhasingDither(1, WFSC_2PLUS.toString());
  public final WfscPhasingDither fNegativeDither = new WfscPhasingDither(2, WFSC_2MINUS.toString());

  public WfscTemplate(String aTemplateName) {
    super(aTemplateName, WfscInstrument.getInstance());

    Cosi.completeInitialization(this, WfscTemplate.class);
  }

  @Override
  public int getOssCompilationTime() {
    return OSS_MAIN_COMPILATION_TIME;
  }

  @Override
  public int getOssEovCompilationTime() {
    return EOV_COMPILATION_TIME;
  }

//============
//Module (part of field name)
//============

  public NirCamModule getModule() {
    return this.fModule.get();
  }

  public String getModuleAsString() {
    return this.fModule.getValueAsString();
  }

  public void setModule(NirCamModule aModule) {
    this.fModule.set(aModule);
  }

  public DitherSpecification getDither() {
    // Returns null, so no dither is defined at the template level.
    return null;
  }

  @Override
  public List<? extends JwstInstrument> getInstrumentSequence() {
    // The sequence holds NIRCam alone, although the template's instrument is WFSC.
    return ImmutableList.of(
        NirCamInstrument.getInstance()
    );
  }

//=================
//WFSC COMMANDS (int)
//=================

  public Integer getExpectedWfscCommands() {
    return fExpectedWfscCommands.get();
  }

  public String getExpectedWfscCommandsAsString() {
    return fExpectedWfscCommands.getValueAsString();
  }

  public void setExpectedWfscCommands(Integer aCommands) {
    fExpectedWfscCommands.set(aCommands);
  }

  public void setExpectedWfscCommandsFromString(String aCommands) {
    fExpectedWfscCommands.setValueFromString(aCommands);
  }

//==========================================
// We need to override all these overheads
//==========================================

  public WfscPhasingDither getPositiveDither() {
    return fPositiveDither;
  }

  public WfscPhasingDither getNegativeDither() {
    return fNegativeDither;
  }

  @Override
  public int getInitialMechMoveOverhead(JwstPointing aFirstPointing) {
    JwstExposureSpecification exposure = aFirstPointing.getExposure();
    // Returns zero when no module is selected or the first pointing has no exposure; otherwise the
    // exposure supplies its own initial move time.
    return (getModule() == null || exposure == null) ? 0 : exposure.getInitialMechMoveTime();
  }

  @Override
  public int getMechMoveOverhead(JwstPointing aPreviousPointing, JwstPointing aCurrentPointing) {
    // Without a module there is nothing to time, so zero is returned instead of the base
    // calculation.
    if (getModule() == null) {
      return 0;
    }
    return super.getMechMoveOverhead(aPreviousPointing, aCurrentPointing);
  }

  @Override
  public boolean canHaveMosaic() {
    return false;
  }

  /**
   * This method is unused for WFSC templates.
   */
  @Override
  protected SiafEntry getDefaultAperture() {
    throw new UnsupportedOperationException();
  }

  @Override
  public abstract NirCamSubarray getSubarray();

  public int computeSubarrayConfigOverhead() {
    // With target acquisition enabled, a FULL subarray adds BASE_SUBARRAY_CONFIG_DUR once. A
    // point-source subarray then adds BASE plus one SUBARRAY_CONFIG_TIME; a sub-grism or
    // extended-source subarray adds BASE plus four times SUBARRAY_CONFIG_TIME. A null subarray
    // gives 0.
    int overhead = 0;
    if (hasTargetAcqEnabled() && getSubarray() == FULL) {
      overhead += BASE_SUBARRAY_CONFIG_DUR;
    }
    if (getSubarray() != null) {
      if (getSubarray().isPointSource(getOss())) {
        overhead += BASE_SUBARRAY_CONFIG_DUR + SUBARRAY_CONFIG_TIME;
      } else if (getSubarray().isSubGrism(getOss()) || getSubarray().isExtendedSource(getOss())) {
        overhead += BASE_SUBARRAY_CONFIG_DUR + SUBARRAY_CONFIG_TIME * 4;
      }
    }
    return overhead;
  }

  @Override
  public int getVisitEovOverheads() {
    return ASIC_SYNC_TIME + EOV_FPE_RESET_TIME;
  }

  @Override
  public int getVisitPostTargetAcqOverheads() {
    // The base amount is extended by the subarray configuration cost and the subclass's
    // mirror-move overhead.
    return super.getVisitPostTargetAcqOverheads() + computeSubarrayConfigOverhead() + getMirrorMoveOverhead();
  }

  public abstract int getMirrorMoveOverhead();

  private boolean shouldHaveOteTemperatureMonitoringRequirement() {
    // getObservation() is not null-checked here; the only shown caller checks it first.
    final boolean hasOteTemperatureMonitoring = getObservation().getRequirements().hasOteTemperatureMonitoring();
    // Requires the WFSC instrument and routine sensing, and is true only when no
    // temperature-monitoring requirement is present.
    return getInstrument() == WfscInstrument.getInstance()
        && isRoutine()
        && !hasOteTemperatureMonitoring;
  }

  public final WavefrontSensingType getWavefrontSensingType() {
    // Any missing link, from observation to requirement, gives a null type instead of an
    // exception.
    return ofNullable(getObservation())
        .map(JwstObservation::getRequirements)
        .map(JwstSpecialRequirements::getWavefrontSensing)
        .map(WavefrontSensingRequirement::getWavefrontSensing)
        .orElse(null);
  }

  public final boolean hasWavefrontControl() {
    // A null type is not SENSING_ONLY, so it counts as having wavefront control.
    return getWavefrontSensingType() != SENSING_ONLY;
  }

  public final boolean isRoutine() {
    // A null type gives false.
    return getWavefrontSensingType() == ROUTINE;
  }

  public WfscPhasingDither swapDither(WfscPhasingDither aDither) {
    // Only the positive dither maps to the negative one; any other argument, including null,
    // returns the positive dither.
    return aDither == fPositiveDither ? fNegativeDither : fPositiveDither;
  }

  @Override
  public Severity getMovingTargetDisallowedSeverity() {
    /*
     Moving targets are a warning rather than an error for WFSC.
     */
    return Severity.WARNING;
  }

//=========
//CONSTRAINTS
//=========

  @CosiConstraint(priority = 20)
  private void cosiOteTemperatureMonitoringDiagnostic() {
    // Runs with priority 20 and only once the template belongs to an observation; the warning is
    // attached to the requirements container.
    if (getObservation() != null) {
      ensureDiagnostic(
          getObservation().getRequirementsContainer(),
          OTE_TEMPERATURE_MONITORING_SR_REQUIRED,
          this,
          Severity.WARNING,
          shouldHaveOteTemperatureMonitoringRequirement()
      );
    }
  }

  @CosiConstraint
  private void updateNumberOfMirrorCommandsRange() {
    // Routine sensing allows 0..2100 commands. Other control types need 1..2100 and make the field
    // editable. Sensing-only makes it optional with no range. A null type takes the middle branch,
    // and only that branch changes editability.
    if (isRoutine()) {
      fExpectedWfscCommands.setRequired(true);
      fExpectedWfscCommands.setRange(0, 2100);
    } else if (hasWavefrontControl()) {
      fExpectedWfscCommands.setRequired(true);
      fExpectedWfscCommands.setRange(1, 2100);
      fExpectedWfscCommands.setEditable(true);
    } else {
      fExpectedWfscCommands.setRequired(false);
      fExpectedWfscCommands.setRange(null, null);
    }
  }

  @CosiConstraint
  private void syncPrimaryDitherType() {
    // Keeps the negative dither's primary type matched to the positive one on every Cosi pass.
    fNegativeDither.setPrimaryDitherType(fPositiveDither.getPrimaryDitherType());
  }

//==========
// OTHER
//==========

  public enum WavefrontSensingType {
    ROUTINE,
    SENSING_CONTROL,
    SENSING_ONLY
  }

}
