/*
 * Defines the NIRCam imaging observation template, which holds a container of imaging exposures, a
 * basic dither, a coordinated-parallel dither and a target placement field. The methods marked
 * @CosiConstraint work from the current module, subarray, observation and target placement. They
 * recompute the legal subarrays and dither types, decide which dither is active, raise warnings,
 * switch the implicit fiducial point override on or off and show or hide the target placement
 * property. getAperturesInternal maps the module and subarray to a SIAF aperture. The setup and
 * moving-target timing methods add up overheads reported by the exposure specifications. The
 * constructor builds every field before calling Cosi.completeInitialization as its final step.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import static edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType.FULL;
import static edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType.FULLBOX;
import static edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType.INTRAMODULE;
import static edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType.INTRAMODULEBOX;
import static edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType.INTRAMODULEX;
import static edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType.INTRASCA;
import static edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType.NONE;
import static edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType.SUBARRAY_DITHER;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingCoordinatedParallelSubpixelPositions;
import edu.belsavel.jwst.apt.model.dithers.NirCamImagingDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.FiducialPointOverrideRequirement;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory.TargetPlacement;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamImagingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;

public class NirCamImagingTemplate extends NirCamAbstractImagingTemplate {

  static {
    // Runs once, when the class is loaded, so every instance shares the same form builder.
    FormFactory.registerFormBuilder(NirCamImagingTemplate.class, new NirCamImagingTemplateFormBuilder<>());
  }

  /**
   * setupFields restricts the module field to these two values, so module A is never offered.
   */
  private static final NirCamModule[] LEGAL_MODULES_IMAGING = new NirCamModule[]{NirCamModule.B, NirCamModule.ALL};

  /**
   * Used for every module value other than B, including a null module.
   */
  private static final List<NirCamSubarray> LEGAL_SUBARRAYS_A_ALL = List.of(
      NirCamSubarray.FULL,
      NirCamSubarray.FULLMS510,
      NirCamSubarray.FULLMS120,
      NirCamSubarray.FULLMS024,
      NirCamSubarray.FULLMS008);

  /**
   * Module B additionally allows the P full-frame variants and the subarray readouts.
   */
  private static final List<NirCamSubarray> LEGAL_SUBARRAYS_B = List.of(
      NirCamSubarray.FULL,
      NirCamSubarray.FULLP,
      NirCamSubarray.FULLMS510,
      NirCamSubarray.FULLMS120,
      NirCamSubarray.FULLMS024,
      NirCamSubarray.FULLMS008,
      NirCamSubarray.FULLMS510P,
      NirCamSubarray.FULLMS120P,
      NirCamSubarray.FULLMS024P,
      NirCamSubarray.FULLMS008P,
      NirCamSubarray.SUB640,
      NirCamSubarray.SUB320,
      NirCamSubarray.SUB160,
      NirCamSubarray.SUB400P,
      NirCamSubarray.SUB160P,
      NirCamSubarray.SUB64P,
      NirCamSubarray.SUB64SP32P,
      NirCamSubarray.SUB64SP08P,
      NirCamSubarray.SUB64MS02P);

  // For Module ALL
  private static final List<NirCamImagingDitherType> LEGAL_DITHER_TYPES = List.of(
      FULL,
      FULLBOX,
      INTRAMODULE,
      INTRAMODULEBOX,
      INTRAMODULEX,
      INTRASCA,
      NONE);

  /**
   * Applied to module B with any full-frame subarray. FULL and FULLBOX are removed and
   * SUBARRAY_DITHER is added compared with the module ALL list.
   */
  private static final List<NirCamImagingDitherType> LEGAL_DITHER_TYPES_NO_FULL = List.of(
      INTRAMODULE,
      INTRAMODULEBOX,
      INTRAMODULEX,
      INTRASCA,
      SUBARRAY_DITHER,
      NONE);

  /**
   * Applied to module B with SUB160, SUB320 or SUB640.
   */
  private static final List<NirCamImagingDitherType> LEGAL_DITHER_TYPES_BOX_INTRASCA_SUBARRAY = List.of(
      INTRAMODULEBOX,
      INTRASCA,
      SUBARRAY_DITHER,
      NONE);

  // For subarrays: 64P, 160P, 400P
  private static final List<NirCamImagingDitherType> LEGAL_DITHER_TYPES_BOX_SUBARRAY = List.of(
      INTRAMODULEBOX,
      SUBARRAY_DITHER,
      NONE);

  /**
   * Coordinated parallel dither pattern.  Only used when this template is marked coordinated parallel
   * prime.
   */
  private final NirCamImagingCoordinatedParallelSubpixelPositions fCoordinatedDither;
  /**
   * The container uses this action to create new exposures. makeInstance binds each exposure to
   * the enclosing template through NirCamImagingTemplate.this.
   */
  private final CreationAction<NirCamImagingExposureSpecification> fFactory = new CreationAction<NirCamImagingExposureSpecification>(NirCamImagingExposureSpecification.class, "New Imaging Filter", null, "NirCamImagingExposure") {
    @Override
    public NirCamImagingExposureSpecification makeInstance() {
      return new NirCamImagingExposureSpecification(NirCamImagingTemplate.this);
    }
  };
  /**
   * Field initializers run in declaration order, so fFactory already exists when the container is
   * built here.
   */
  private final IncludedElementContainer fImagingExposureContainer = new IncludedElementContainer(fFactory);
  private final CosiConstrainedSelection<TargetPlacement> fTargetPlacement;

  public NirCamImagingTemplate(String name) {
    // A new NirCamImagingDither is passed up. getDither casts fDither back to this type, so
    // fDither must stay a NirCamImagingDither.
    super(name, new NirCamImagingDither());
    // The coordinated dither receives this template, so it must be created in the constructor
    // rather than in a field initializer that has no access to the finished fields.
    fCoordinatedDither = new NirCamImagingCoordinatedParallelSubpixelPositions(this);
    fTargetPlacement = NirCamTemplateFieldFactory.makeTargetPlacementField(this);
    fTargetPlacement.setHelpInfo(JwstHelpInfo.NIRCAM_TARGET_PLACEMENT);

    add(fImagingExposureContainer, true);
    add(fDither, true);
    add(fCoordinatedDither, false);
    // Both dithers are marked embedded. Which of the two is active is decided later by
    // cosiParallelDithers.
    fCoordinatedDither.setEmbedded(true);
    fDither.setEmbedded(true);
    addDiagnosticConstraints();

    // Kept last so that every field and diagnostic constraint already exists when Cosi
    // initialization completes.
    Cosi.completeInitialization(this, NirCamImagingTemplate.class);
  }

  // Coordinated parallel prime templates use the coordinated dither.
  @Override
  public NirCamImagingDither getDither() {
    // The coordinated dither is returned only for the prime template of a coordinated parallel.
    // All other cases get the basic dither.
    if (isCoordinatedParallelAndPrime()) {
      return fCoordinatedDither;
    }
    return (NirCamImagingDither) fDither;
  }

  //############################################################################
  //#                            Exposure methods                              #
  //############################################################################


  @Override
  public IncludedElementContainer getExposureContainer() {
    return fImagingExposureContainer;
  }

  @Override
  public List<NirCamExposureSpecification> getExposures() {
    // Returns the container's children of type NirCamExposureSpecification.
    return fImagingExposureContainer.getChildren(NirCamExposureSpecification.class);
  }

  public void addExposure(NirCamImagingExposureSpecification exposure) {
    fImagingExposureContainer.add(exposure, true);
  }

  //############################################################################
  //#                             TargetPlacement                              #
  //############################################################################

  public TargetPlacement getTargetPlacement() {
    return fTargetPlacement.get();
  }

  public String getTargetPlacementAsString() {
    return fTargetPlacement.getValueAsString();
  }

  public void setTargetPlacementFromString(String name) {
    fTargetPlacement.setValueFromString(name);
  }

  @Override
  public boolean allowsTargetPlacement() {
    // All four conditions must hold. For example, module ALL with subarray FULL on a non-parallel
    // observation returns true, while module B or subarray FULLP returns false.
    return !isCoordinatedParallelAndNonPrime()
        && !isPureParallel()
        && NirCamModule.ALL.equals(getModule())
        && NirCamSubarray.FULL.equals(getSubarray());
  }

  //############################################################################
  //#                         Attributes and Actions                           #
  //############################################################################

  @Override
  protected void setupFields() {
    // Overrides the superclass hook that configures the module field.
    fModule.setLegalValues(Arrays.asList(LEGAL_MODULES_IMAGING));
    fModule.setHelpInfo(JwstHelpInfo.NIRCAM_MODULE);
  }

  @Override
  protected List<SiafEntry> getAperturesInternal() {
    // If either the module or the subarray is unset, the default aperture is returned.
    if (getModule() == null || fSubarray.get() == null) {
      return List.of(getDefaultAperture());
    }

    if (null != getModule()) {
      switch (getModule()) {
        case B:
          // For module B, all five non-P full-frame subarrays share NRCBS_FULL and the five P
          // full-frame subarrays share NRCB5_FULLP. For example, SUB64SP32P falls through to
          // NRCB5_SUB64P together with the other three SUB64 variants.
          switch (fSubarray.get()) {
            case FULL:
            case FULLMS510:
            case FULLMS120:
            case FULLMS024:
            case FULLMS008:
              return List.of(PrdManager.getInstance().getSiaf().getByName("NRCBS_FULL"));
            case FULLP:
            case FULLMS510P:
            case FULLMS120P:
            case FULLMS024P:
            case FULLMS008P:
              return List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_FULLP"));
            case SUB160:
              return List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB160"));
            case SUB320:
              return List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB320"));
            case SUB640:
              return List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB640"));
            case SUB400P:
              return List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB400P"));
            case SUB160P:
              return List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB160P"));
            case SUB64P:
            case SUB64SP32P:
            case SUB64SP08P:
            case SUB64MS02P:
              return List.of(PrdManager.getInstance().getSiaf().getByName("NRCB5_SUB64P"));

            default:
              return List.of(getDefaultAperture());
          }

        // Module ALL ignores the subarray and always uses the NRCALL_FULL aperture.
        case ALL:
          return List.of(PrdManager.getInstance().getSiaf().getByName("NRCALL_FULL"));

        default:
          return List.of(getDefaultAperture());
      }
    } else {
      return List.of(getDefaultAperture());
    }
  }

  @Override
  public boolean isAllowedAsSciencePureParallel() {
    return true;
  }

  @Override
  public boolean supportsMtShadow() {
    return true;
  }

  @Override
  public NirCamExposureSpecification createSetupExposure() {
    return new NirCamImagingExposureSpecification(this);
  }

  @Override
  public int getSetupExposureTime() {
    // If there is no setup exposure, the result is 0. Otherwise it is OSS compilation time plus
    // subarray configuration overhead plus the setup exposure's first exposure duration plus its
    // initial mechanism move time.
    return getSetupExposure().map(setupExposure -> {
      int time = getOssCompilationTime() + computeSubarrayConfigOverhead();
      time += setupExposure.getFirstExposureDurationAsInteger();
      time += setupExposure.getInitialMechMoveTime();
      return time;
    }).orElse(0);
  }

  @Override
  public int getMovingTargetShadowEvastToScience() {
    // The first science exposure is cast to the NIRCam type so that getMechMoveTime can take the
    // setup exposure as its starting state.
    Optional<NirCamExposureSpecification> setup = getSetupExposure();
    Optional<NirCamExposureSpecification> science = getFirstScienceExposure().map(NirCamExposureSpecification.class::cast);

    // The shadow time is computed only when both exposures exist; otherwise it is 0.
    if (setup.isPresent() && science.isPresent()) {
      int time = 0;

      time += science.get().getOssCompilationTime();
      time += science.get().getMechMoveTime(setup.get());
      // The result is the science exposure's OSS compilation time, plus its mechanism move time
      // from the setup exposure, plus its exposure setup time called with true.
      time += science.get().getExposureSetupTime(true);

      return time;
    } else {
      return 0;
    }
  }

  @CosiConstraint
  protected void updateSubarrayLegalValues() {
    // The constant lists are copied into an ArrayList because removeAll below would throw
    // UnsupportedOperationException on an immutable List.of list.
    List<NirCamSubarray> legalSubarrays = new ArrayList<>();
    // Only module B gets the larger list. Module ALL, any other module and a null module all get
    // LEGAL_SUBARRAYS_A_ALL.
    if (fModule.getValue() != null && fModule.getValue() == NirCamModule.B) {
      legalSubarrays.addAll(LEGAL_SUBARRAYS_B);
    } else {
      legalSubarrays.addAll(LEGAL_SUBARRAYS_A_ALL);
    }

    // Superstripe subarrays are not available before OSS 12.0
    if (getOss().before("12.0")) {
      legalSubarrays.removeAll(SUPERSTRIPE_SUBARRAYS);
    }

    fSubarray.setLegalValues(legalSubarrays);
  }

  @CosiConstraint
  private void cosiParallelDithers() {
    // With no observation, the active flags of both dithers are left as they are.
    if (getObservation() == null) {
      return;
    }

    // If this is the coordinated parallel prime template, then show the CPD.
    getObservation().getParallelTemplateChooser();
    // Exactly one of three outcomes applies: only the coordinated dither is active, neither dither
    // is active, or only the basic dither is active.
    if (isCoordinatedParallelAndPrime()) {
      fCoordinatedDither.setActive(true);
      fDither.setActive(false);
      // The coordinated dither is given the observation's parallel templates so that it can work
      // with them.
      fCoordinatedDither.setParallelTemplates(getObservation().getOnlyParallelTemplates());
    }
    // Pure parallels and non-prime coordinated parallels show no dither.
    else if (getObservation().isSciencePureParallel() || isCoordinatedParallelAndNonPrime()) {
      fCoordinatedDither.setActive(false);
      fDither.setActive(false);
    } else {
      // Otherwise show the basic dither.
      fCoordinatedDither.setActive(false);
      fDither.setActive(true);
    }
  }

  @CosiConstraint
  protected void updateDitherTypeLegalValues() {
    // If the module or, for module B, the subarray is unset, both dithers keep their previous
    // dither type lists.
    if (fModule.get() == null) {
      return;
    }

    // Each branch gives both dithers the same list, so the choices stay consistent when getDither
    // switches between them. Module values not handled here leave both lists untouched.
    switch (fModule.get()) {

      case B:
        if (fSubarray.get() == null) {
          return;
        }
        switch (fSubarray.get()) {
          case FULL:
          case FULLMS510:
          case FULLMS120:
          case FULLMS024:
          case FULLMS008:
          case FULLP:
          case FULLMS510P:
          case FULLMS120P:
          case FULLMS024P:
          case FULLMS008P:
            fDither.setPrimaryDitherTypeValues(LEGAL_DITHER_TYPES_NO_FULL);
            fCoordinatedDither.setPrimaryDitherTypeValues(LEGAL_DITHER_TYPES_NO_FULL);
            break;
          case SUB160:
          case SUB320:
          case SUB640:
            fDither.setPrimaryDitherTypeValues(LEGAL_DITHER_TYPES_BOX_INTRASCA_SUBARRAY);
            fCoordinatedDither.setPrimaryDitherTypeValues(LEGAL_DITHER_TYPES_BOX_INTRASCA_SUBARRAY);
            break;
          case SUB400P:
          case SUB160P:
          case SUB64P:
          case SUB64SP32P:
          case SUB64SP08P:
          case SUB64MS02P:
            fDither.setPrimaryDitherTypeValues(LEGAL_DITHER_TYPES_BOX_SUBARRAY);
            fCoordinatedDither.setPrimaryDitherTypeValues(LEGAL_DITHER_TYPES_BOX_SUBARRAY);
            break;
          default:
        }

        break;
      case ALL:
        fDither.setPrimaryDitherTypeValues(LEGAL_DITHER_TYPES);
        fCoordinatedDither.setPrimaryDitherTypeValues(LEGAL_DITHER_TYPES);
        break;
      default:
    }

  }

  @CosiConstraint(priority = 20)
  private void cosiTargetPlacementWarning() {
    // Attaches the module-gap warning to the target placement field only when the placement is
    // MODULE_GAP. Objects.equals makes a null placement count as no warning.
    DiagnosticManager.ensureDiagnostic(fTargetPlacement, JwstDiagnosticText.NIRCAM_MODULES_ALL_GAP_WARNING, this,
        Severity.WARNING, Objects.equals(getTargetPlacement(), TargetPlacement.MODULE_GAP));
  }

  /**
   * This constraint will add a diagnostic to the template if the observation has a single mosaic tile
   * and any of its science pointings is outside of the aperture.
   */
  @CosiConstraint(priority = 20)
  private void cosiPointingOutsideApertureWarning() {
    // The warning is checked only for a prime template in an observation with exactly one mosaic
    // tile.
    boolean show = false;
    JwstObservation observation = getObservation();
    if (observation != null && observation.getMosaicTiles().size() == 1 && isPrimeTemplate()) {
      List<JwstPointing> pointings = observation.getPointings(JwstVisit::getSciencePointingsWithoutParallels);
      // An empty pointing list passes allMatch, so it does not raise the warning. A single science
      // pointing outside the aperture is enough to raise it.
      if (!pointings.stream().allMatch(JwstPointing::isInAperture)) {
        show = true;
      }
    }
    // The diagnostic is attached to the module field and is cleared whenever show stays false.
    DiagnosticManager.ensureDiagnostic(fModule, JwstDiagnosticText.NIRCAM_POINTING_OUTSIDE_APERTURE, this,
        Severity.WARNING, show);
  }

  @CosiConstraint
  private void cosiImplicitFiducialPointOverride() {
    Optional.ofNullable(getObservation())
        .map(JwstObservation::getRequirements)
        .ifPresent(requirements -> {
          // The override string comes from the selected placement; it is null if no placement is
          // selected or if the placement has no override.
          String override = Optional.ofNullable(fTargetPlacement.get()).map(TargetPlacement::getOverride).orElse(null);
          // The implicit requirement is active only when target placement is allowed and the
          // placement carries an override. For example, module B always deactivates it.
          boolean activate = allowsTargetPlacement() && override != null;
          requirements.activateImplicitRequirement(
              FiducialPointOverrideRequirement.ImplicitFiducialPointOverrideRequirement.class, activate);
          // The override string is written only when the observation's current fiducial point
          // override is the implicit kind, so an explicit override keeps its own value.
          Optional.ofNullable(requirements.getFiducialPointOverride())
              .filter(FiducialPointOverrideRequirement.ImplicitFiducialPointOverrideRequirement.class::isInstance)
              .ifPresent(r -> r.setValueFromString(override));
        });
  }

  @CosiConstraint
  private void cosiSetProperties() {
    // Removing the property first and then conditionally adding it back means repeated runs never
    // add it twice. It also drops the property as soon as target placement stops being allowed.
    removeProperties(fTargetPlacement);
    if (allowsTargetPlacement()) {
      addProperty(fTargetPlacement);
    }
  }

}
