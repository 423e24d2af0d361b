/*
 * Adds target acquisition (TA) to a NIRSpec template: one selected TA method decides which
 * embedded exposure is active, which aperture and exposure the acquisition uses, how long locating
 * the target takes, how visit pointings are expanded and which kind of visit is created. The
 * method field fTaMethod is the state that nearly every method reads, and getTaMethod tolerates it
 * still being unset. The @CosiConstraint methods keep the rest in line with it: they refresh the
 * legal method list, switch the WATA, MSA and verification exposures on or off, set visit
 * clearing, raise warnings about autocals, HFF readout and orients, and maintain the scheduled
 * aperture requirement. Subclasses supply getAperturePA and may override isLrpOrientRequired,
 * getTaMethods, makeAcqExposure and getExposuresLabel to change the orient-driven behaviour.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.io.PcgCachingClient;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecAutocal;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecFilter;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarBin;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.ObservationApa;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.MsaScheduledApaRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.VisitLevelExposureTemplate;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.mptui.model.AngleAvailabilityService;
import edu.belsavel.mptui.model.AperturePA;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.CUSTOM_MSA_CONFIG_WITH_UNCONSTRAINED_ORIENT;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.DUPLICATE_FLATS;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.DUPLICATE_WAVECALS;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.HFF_READOUT_MODE_MISMATCH;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.MIN_NUM_ELEMENTS;
import static edu.belsavel.jwst.apt.model.JwstDiagnosticText.MSATA_REQUIRES_REFERENCE_STARS;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod.MSATA;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod.NONE;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod.VERIFY_ONLY;
import static edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecTaMethod.WATA;
import static edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplateFieldFactory.makeTaMethodField;
import static edu.belsavel.util.diagnostics.DiagnosticManager.ensureDiagnostic;
import static edu.belsavel.util.diagnostics.Severity.WARNING;
import static java.lang.Boolean.FALSE;
import static java.util.stream.Collectors.groupingBy;

public abstract class NirSpecTargetAcqTemplate extends NirSpecTemplate implements TargetAcqTemplate, VisitLevelExposureTemplate {

  /**
   * Read once from the PRD when the class is initialized, so a later change to that value is not
   * seen by getTargetAcqCompilationTime.
   */
  private static final int OSS_WATA_COMPILATION_TIME = sPrd.getNirSpecWataCompilationDuration();
  public static final int getTargetAcqCompilationTime() {
    return OSS_WATA_COMPILATION_TIME;
  }
  /**
   * Looked up by name once at class load and returned by getAcqAperture whenever the method is
   * WATA.
   */
  static final SiafEntry WATA_APERTURE = PrdManager.getInstance().getSiaf().getByName("NRS_S1600A1_SLIT");


  /**
   * Target Acquisition
   */
  private final IncludedElementContainer fExposureContainer;
  /**
   * Acquisition exposure for the non-WATA methods; getAcqExposure returns it for MSATA,
   * VERIFY_ONLY, NONE and an unset method, while MSATA visits get their own copies from
   * makeAcqExposure.
   */
  protected final NirSpecTargetAcqExposure acqExposure;
  /**
   * User's choice of acquisition target, forced to SAME and made read-only by
   * updateAcqTargetOptions for solar system targets.
   */
  protected final CosiTinaField<Target> acqTargetChooser;

  /**
   * HFF readout mode
   */
  protected final CosiBooleanField fHFFReadoutMode;

  /**
   * Pointing Verification
   */
  protected final NirSpecPointingVerificationExpSpec pointingExposure;

  /**
   * Exposure that getAcqExposure returns only while the method is WATA;
   * updateForTaMethodConstraint activates it in that case alone.
   */
  protected final NirSpecWataExposure fWataExposure;
  /**
   * Legal values are refreshed from getTaMethods by updateLegalTaMethods, so subclasses widen or
   * narrow the choice by overriding that list.
   */
  protected final CosiConstrainedSelection<NirSpecTaMethod> fTaMethod;



  //--------------------------------------------------------
  // Constructors

  public NirSpecTargetAcqTemplate(String name) {
    // Delegates with diagnostics enabled, so the minimum-exposure warning is registered.
    this(name, true);
  }

  /**
   * Passing false skips only addDiagnosticConstraints; the TA diagnostics from
   * addTAcqTemplateDiagnostics are always added.
   */
  public NirSpecTargetAcqTemplate(String name, boolean createDiagnosticConstraints) {
    super(name);

    // The container builds new science exposures through getExposureFactory, so each is tied to
    // this template.
    fExposureContainer = new IncludedElementContainer(getExposureFactory());

    acqExposure = makeAcqExposure();
    // Only acqExposure is restricted to the TA readout patterns here; fWataExposure keeps whatever
    // patterns its own class allows.
    acqExposure.readoutPatternField.setLegalValues(NirSpecReadoutPattern.TA_READOUT_PATTERNS);
    acqTargetChooser = JwstTemplateFieldFactory.makeAcqTargetField(this, false);
    fHFFReadoutMode = JwstTemplateFieldFactory.makeHFFReadoutModeField(this);
    pointingExposure = new NirSpecPointingVerificationExpSpec(this);
    fWataExposure = new NirSpecWataExposure(this);
    fTaMethod = makeTaMethodField(this);
    // WATA is the starting method, so a new template begins with the WATA exposure as its
    // acquisition exposure.
    fTaMethod.set(NirSpecTaMethod.WATA);

    // Set up our properties.
    add(fExposureContainer, true);
    setProperties(fTaMethod, fHFFReadoutMode);

    // set up the target acquisition exposure spec
    add(acqExposure, true);

    // WATA
    add(fWataExposure, true);

    // pointing verification
    add(pointingExposure, true);

    // All three exposures held as fields are marked embedded, unlike the instances makeAcqExposure
    // creates for visits, which pass false.
    acqExposure.setEmbedded(true);
    pointingExposure.setEmbedded(true);
    fWataExposure.setEmbedded(true);

    addTAcqTemplateDiagnostics(acqTargetChooser);

    if (createDiagnosticConstraints) {
      addDiagnosticConstraints();
    }

    // Runs after every field above is assigned, so the constraint methods below, which dereference
    // fTaMethod and the exposure fields, find them set.
    Cosi.completeInitialization(this, NirSpecTargetAcqTemplate.class);
  }

  @Override
  public List<TinaField> getAcqProperties() {
    // The method field is offered only while the current acquisition exposure is active; as
    // updateForTaMethodConstraint only activates fWataExposure, in practice this means only under
    // WATA.
    return getAcqExposure().isActive() ? ImmutableList.of(acqTargetChooser, fTaMethod) : ImmutableList.of(acqTargetChooser);
  }



  //---------------------------------------------------------
  // OverheadParticipant methods

  @Override
  public int getVisitPostTargetAcqOverheads() {
    // Depending on the method, allocate post-target acquisition time as needed.
    // Most methods will just use the general post-acquisition overhead value.
    if (getTaMethod() == VERIFY_ONLY) {
      // Verify-only runs a pointing verification exposure after the science, so its first exposure
      // duration is added on top of the general overhead.
      return super.getVisitPostTargetAcqOverheads() + getPointingVerificationExposure().getFirstExposureDurationAsInteger();
    }
    else return super.getVisitPostTargetAcqOverheads();
  }

  /**
   * For MSATA, per-bin timing is used only for an MSA visit outside MSA planning; any other visit,
   * a null visit or a null bin (Optional.map turns it into empty) falls back to the worst-case
   * observation-level estimate.
   */
  @Override
  public int getTargetLocateTime(JwstVisit visit, List<JwstPointing> baseExposures) {
    if (getTaMethod() == MSATA) {
      return Optional.ofNullable(visit)
          .filter(NirSpecMsaVisit.class::isInstance)
          .map(NirSpecMsaVisit.class::cast)
          // Do not use reference star bin constant and per reference star duration when the observation is in an msa planning state.
          .filter(v -> !isMsaPlanningState())
          .map(NirSpecMsaVisit::getJwstReferenceStarBin)
          .map(this::getTargetLocateTime)
          .orElseGet(this::getTargetLocateTime);
    }
    else {
      // Every non-MSATA method, including an unset one, uses the single WATA locate duration.
      return sPrd.getNirSpecWataTargetLocateDuration();
    }
  }

  // Calculates the TargetLocateTime using the observation level constants
  private int getTargetLocateTime() {
    // Worst case that assumes the maximum number of reference stars; with a locate duration of 10,
    // a maximum of 8 stars and an overhead of 100 it gives 10 * 8 + 100 = 180.
    return sPrd.getNirSpecMsaTaLocateDuration() * sPrd.getNirSpecMsaTaMaxNumRefStars() + sPrd.getNirSpecMsaTaOverhead();
  }

  // Calculates the TargetLocateTime using the bin and visit level constants
  private int getTargetLocateTime(JwstReferenceStarBin refStarBin) {
    // Time tied to the bin's magnitude range, weighted three times in the total below.
    double magRangeDuration = refStarBin.getJwstReferenceStarMagnitudeRange().getTime();
    int numSources = refStarBin.getSources().size();

    // The sum is truncated by the int cast; with a constant of 50, a range time of 20.5 and 4
    // sources at 10 each it gives 50 + 61.5 + 40 = 151.5, returned as 151.
    return (int) (sPrd.getNirSpecMsaTaConstant() + (magRangeDuration * 3) + (numSources * sPrd.getNirSpecMsaTaLocateDuration()));
  }

  @Override
  public int getCenteringSamTime() {
    // MSATA gets no centering small-angle maneuver time; every other method keeps the interface
    // default.
    if (getTaMethod() == MSATA) {
      return 0;
    }
    else return TargetAcqTemplate.super.getCenteringSamTime();
  }



  //--------------------------------------------------------
  // Implement NirSpecTemplate abstract methods

  @Override
  protected CreationAction<? extends NirSpecScienceExposureSpec> getExposureFactory() {
    // The label and identifier strings are passed to CreationAction as given; makeInstance binds
    // each new grating exposure to this template instance.
    return new CreationAction<NirSpecScienceExposureSpec>(NirSpecScienceExposureSpec.class, "New Grating", null, "NewScienceExp") {
      @Override
      public NirSpecScienceExposureSpec<NirSpecTargetAcqTemplate> makeInstance() {
        return new NirSpecScienceExposureSpec<>(NirSpecTargetAcqTemplate.this);
      }
    };
  }



  //--------------------------------------------------------
  // Implement TargetAcqTemplate methods

  @Override
  public List<Point2D.Double> getAcqDithers(SiafEntry aperture) {
    return getAcqExposure().getDitherOffsets();
  }

  /**
   * Verify-only and NONE count as no acquisition; an unset method passes both checks and leaves
   * the answer to the superclass.
   */
  @Override
  public boolean hasTargetAcqEnabled() {
    return getTaMethod() != VERIFY_ONLY && getTaMethod() != NONE && super.hasTargetAcqEnabled();
  }

  /**
   * Proper motion is needed only for an enabled acquisition that is not MSATA, for instance WATA.
   */
  @Override
  public boolean requiresProperMotion() {
    return hasTargetAcqEnabled() && (getTaMethod() != MSATA);
  }

  @Override
  public Long getDataVolumeOverride(JwstVisit visit) {
    // The first pointing is skipped only when MSATA is selected and the visit actually has
    // acquisition pointings; for volumes 5, 10 and 20 that gives 10 + 20 = 30.
    int startingPointIndex = hasMsaTargetAcq() && !visit.getTargetAcqPointings().isEmpty() ? 1 : 0;

    // With MSA target acquisition, the data of the first pointing is left out.
    return visit.getAllPointings().stream()
        .skip(startingPointIndex)
        .mapToLong(JwstPointing::getDataVolume)
        .sum();
  }

  /**
   * Autocal pointings are inserted after the last pointing of each science exposure; for pointings
   * A1, A2, B1 the result is A1, A2, autocals of A2, B1, autocals of B1, and verify-only then
   * appends one verification pointing.
   */
  @Override
  public List<JwstPointing> expandVisitPointings(List<JwstPointing> basePointings) {
    // Set up an array to store our expanded pointings.
    List<JwstPointing> expandedPointings = new ArrayList<>();

    // Step through the visit pointings; results are handled differently at exposure
    // boundaries.
    int lastExposureIndex = basePointings.size() - 1;
    // An empty list skips the loop; under verify-only the code below then calls get(-1), so that
    // path needs at least one pointing.
    for (int exposureIndex = 0; exposureIndex <= lastExposureIndex; exposureIndex++) {
      // Obtain the current exposure; if it's of an unknown type, simply copy the base
      // pointings and exit!
      JwstPointing pointing = basePointings.get(exposureIndex);
      // Each pointing's exposure must be a NIRSpec exposure specification or this cast throws
      // ClassCastException.
      NirSpecExposureSpecification currentExposure = (NirSpecExposureSpecification) pointing.getExposure();
      // When a non-science exposure turns up, the whole base list is appended to whatever was
      // already collected and expansion of autocals stops.
      if (!(currentExposure instanceof NirSpecScienceExposureSpec)) {
        expandedPointings.addAll(basePointings);
        break;
      }

      // Add this pointing; if it's the last pointing in the list, append autocals.
      // Otherwise, append autocals if the next pointing belongs to a different exposure.
      expandedPointings.add(pointing);
      // Exposure boundaries are found by reference comparison with the next pointing's exposure,
      // so consecutive pointings of one exposure get autocals only once, after the last of them.
      if (exposureIndex == lastExposureIndex) {
        expandedPointings.addAll(((NirSpecScienceExposureSpec) currentExposure).getAutocalPointings(pointing));
      }
      else if (currentExposure != basePointings.get(exposureIndex + 1).getExposure()) {
        expandedPointings.addAll(((NirSpecScienceExposureSpec) currentExposure).getAutocalPointings(pointing));
      }

      // End of loop.
    }

    // If our target acquisition methodology is not "Verify Only," then we can simply
    // call our superclass implementation to finish expansion.
    if (!VERIFY_ONLY.equals(fTaMethod.get())) {
      // Every method except verify-only, including an unset one, hands the autocal-expanded list
      // to the superclass for the rest of the expansion.
      return super.expandVisitPointings(expandedPointings);
    }

    // In all other cases, we provide our own expansion implementation, which will add
    // a final pointing verification pointing to conclude the visit.

    // Obtain the last pointing and grab the pointing verification
    // exposure specification that will augment the pointing matrix.
    JwstPointing lastPointing = expandedPointings.get(expandedPointings.size() - 1);
    // The verification pointing reuses the last pointing's target, tile and target order, takes
    // the next exposure order number, and is placed in the verification aperture's ideal frame at
    // the last pointing's V2/V3 with a zero offset, so the telescope does not move.
    NirSpecPointingVerificationExpSpec pointingVerification = getPointingVerificationExposure();

    // Calculate the IDL position corresponding to the current V2/V3 position (remember
    // that the pointing is AT this position).
    Point2D.Double updatedIdlPos = pointingVerification.getAperture().vToIdlPrecise(lastPointing.getV2V3());

    // Build the pointing conclusion and do a sanity check that it ends up as precisely
    // as can be expected.
    JwstPointing pointingConclusion = new JwstPointing(
        pointingVerification,
        lastPointing.getTargetOrderNumber(),
        lastPointing.getTileNumber(),
        lastPointing.getExposureOrderNumber() + 1,
        1,
        pointingVerification.getAperture(),
        lastPointing.getTarget(),
        updatedIdlPos,
        new Point2D.Double(),
        JwstPointing.VisitBreakingLevel.DITHER,
        JwstPointing.PointingType.SCIENCE,
        JwstPointing.PointingVisibility.EXPLICIT
    );
    // These checks run only with Java assertions enabled and compare the latitude and longitude
    // differences against 1e-10 arcseconds.
    assert pointingConclusion.getV2V3().lat().minus(lastPointing.getV2V3().lat()).isLessThan(edu.belsavel.util.angle.Angle.arcsecs(1e-10));
    assert pointingConclusion.getV2V3().lon().minus(lastPointing.getV2V3().lon()).isLessThan(edu.belsavel.util.angle.Angle.arcsecs(1e-10));

    // We can now build a final pointing list that includes the previous pointings along
    // with our final pointing, and return that as the final result.
    return ImmutableList.<JwstPointing>builder()
        .addAll(expandedPointings)
        .add(pointingConclusion)
        .build();

  }

  @Override
  public Target getUserAcqTarget() {
    return acqTargetChooser.get();
  }

  /**
   * Returns null for a predefined science target or NONE, the interface default for WATA, and
   * otherwise (MSATA, verify-only or an unset method) the acquisition target computed as SAME
   * instead of the user's choice.
   */
  @Override
  public NumberedTarget getActualAcqTarget() {
    // A predefined science target (none or parallel) has no acquisition target.
    Target sciTarget = getObservationTarget();
    if (sciTarget instanceof PredefinedTarget) {
      assert sciTarget == PredefinedTarget.NONE || sciTarget == PredefinedTarget.PARALLELTARGET;
      return null;
    }

    if (getTaMethod() == NirSpecTaMethod.NONE) {
      return null;
    }
    if (getTaMethod() == WATA) {
      return TargetAcqTemplate.super.getActualAcqTarget();
    }

    return TargetAcqTemplate.super.calculateActualAcqTarget(PredefinedTarget.SAME);
  }

  @Override
  public String getAcqTargetAsSerializationString() {
    return acqTargetChooser.getValueAsSerializationString();
  }

  @Override
  public void setAcqTargetFromSerializationString(String value) {
    acqTargetChooser.setValueFromSerializationString(value);
  }

  /**
   * True for every method except WATA, including an unset one.
   */
  @Override
  public boolean acqAtFirstSciencePointing() {
    return getTaMethod() != WATA;
  }



  //--------------------------------------------------------
  // Public Template Interface: Overall Services

  public NirSpecTaMethod getTaMethod() {
    if (fTaMethod == null) {
      // Can be called before the field has been initialized.
      return null;
    }
    else {
      return fTaMethod.get();
    }
  }

  public String getTaMethodAsString() {
    return fTaMethod.getValueAsString();
  }

  public void setTaMethod(NirSpecTaMethod aValue) {
    fTaMethod.set(aValue);
  }

  public void setTaMethodFromString(String aValue) {
    fTaMethod.setValueFromString(aValue);
  }

  public NirSpecPointingVerificationExpSpec getPointingVerificationExposure() {
    assert pointingExposure != null;
    return pointingExposure;
  }

  /**
   * WATA always acquires in the fixed slit aperture from WATA_APERTURE; every other method uses
   * the template's default aperture.
   */
  @Override
  public SiafEntry getAcqAperture(JwstPointing aPointing) {
    return (getTaMethod() == NirSpecTaMethod.WATA ? WATA_APERTURE : getDefaultAperture());
  }

  /**
   * Switching the method switches which object the acquisition filter, readout and ETC accessors
   * below read and write, so values set under one method do not carry over to the other.
   */
  @Override
  public NirSpecTargetAcqExposure getAcqExposure() {
    return (getTaMethod() == NirSpecTaMethod.WATA ? fWataExposure : acqExposure);
  }

  /**
   * Returns the science exposures plus the acquisition or verification exposures of the selected TA method.
   */
  @Override
  public List<? extends JwstExposureSpecification> getAllExposures() {
    List<JwstExposureSpecification> allExposures = new ArrayList<>();
    allExposures.addAll(getExposures());

    // Guards the switch below, which would throw NullPointerException on an unset method.
    if (getTaMethod() == null) {
      return allExposures;
    }

    // For MSATA the acquisition exposures belong to the individual visits.
    switch (getTaMethod()) {
      case WATA:
        allExposures.add(getAcqExposure());
        break;
      case VERIFY_ONLY:
        allExposures.add(getPointingVerificationExposure());
        break;
      case NONE:
        break;
      default:
        // The default branch is reached by MSATA; it reads the visits' exposures, and plain visits
        // contribute nothing.
        for (JwstVisit aVisit : getObservation().getVisits()) {
          if (aVisit instanceof NirSpecMsaVisit) {
            allExposures.add(((NirSpecMsaVisit) aVisit).getAcqExposure());
          }
        }
        break;
    }

    return allExposures;
  }

  /**
   * Shutter configurations come from exposures that carry an MSA configuration; null
   * configurations and null shutter configs are dropped and duplicates are removed with equals.
   */
  public List<? extends Configuration> getConfigurationsBeingUsed() {
    List<? extends JwstExposureSpecification> allExposures = getAllExposures();
    return allExposures.stream()
        .filter(e -> e instanceof MsaConfigurationExposure)
        .map(e -> ((MsaConfigurationExposure) e))
        .map(MsaConfigurationExposure::getMsaConfiguration)
        .filter(Objects::nonNull)
        .map(MsaConfigurationProvider::getShutterConfig)
        .filter(Objects::nonNull)
        .distinct()
        .collect(Collectors.toList());
  }


  /**
   * Template can be subclassed if visit type needs different Acq exposure type
   */
  public NirSpecTargetAcqExposure makeAcqExposure() {
    // Called once by the constructor and once per MSATA visit by makeVisit, so each visit owns a
    // separate exposure.
    return new NirSpecTargetAcqExposure(this, /* anEmbedded */ false);
  }


  //---------------------------------------------------------
  // Convenience methods.

  @Override
  public NirSpecFilter getAcqFilter() {
    return getAcqExposure().acqFilter.get();
  }

  public String getAcqFilterAsString() {
    return getAcqExposure().acqFilter.getValueAsString();
  }

  public void setAcqFilter(NirSpecFilter aFilter) {
    getAcqExposure().acqFilter.set(aFilter);
  }

  public NirSpecReadoutPattern getAcqReadoutPattern() {
    return getAcqExposure().readoutPatternField.get();
  }

  public String getAcqReadoutPatternAsString() {
    return getAcqExposure().readoutPatternField.getValueAsString();
  }

  public void setAcqReadoutPattern(NirSpecReadoutPattern aReadoutPattern) {
    getAcqExposure().readoutPatternField.set(aReadoutPattern);
  }

  public void setAcqReadoutPatternFromString(String aReadoutPatternString) {
    getAcqExposure().readoutPatternField.setValueFromString(aReadoutPatternString);
  }

  public String getAcqEtcIdAsString() {
    return getAcqExposure().getEtcId();
  }

  public void setAcqEtcIdFromString(String anEtcId) {
    getAcqExposure().setEtcId(anEtcId);
  }

  // MSA Configuration

  public String getAcqMsaConfigurationAsSerializationString() {
    return getAcqExposure().getAcqMsaConfigurationAsSerializationString();
  }

  public void setAcqMsaConfigurationFromSerializationString(String value) {
    getAcqExposure().setAcqMsaConfigurationFromSerializationString(value);
  }

  public MsaConfigurationProvider getPointingVerificationMsaConfiguration() {
    return getPointingVerificationExposure().getMsaConfiguration();
  }

  public IncludedElementContainer getExposureContainer() {
    return fExposureContainer;
  }

  public boolean hasMsaTargetAcq() {
    return getTaMethod() == MSATA;
  }

  /**
   * Package-private default that leaves MSATA out; updateLegalTaMethods feeds it to fTaMethod as
   * the legal values.
   */
  List<NirSpecTaMethod> getTaMethods() {
    return NirSpecTaMethod.NO_MSATA_VALUES;
  }



  //--------------------------------------------------------
  // HFF readout mode

  public boolean isHffReadoutModeAllowed() {
    // All four checks must pass: a license manager exists and grants this feature, the OSS version
    // is 11.1 or later, and MSATA is selected.
    return (getLapManager() != null && getLapManager().isAccessAllowed(NirSpecTargetAcqTemplate.class, "HFF Readout Mode") && getOss().equalOrAfter("11.1") && hasMsaTargetAcq());
  }

  public Boolean isHFFReadoutMode() {
    return fHFFReadoutMode.get();
  }

  public void setHFFReadoutMode(Boolean hffReadoutMode) {
    fHFFReadoutMode.set(hffReadoutMode);
  }

  //--------------------------------------------------------
  // VisitLevelExposureTemplate methods

  @Override
  public boolean hasVisitLevelExposure() {
    // Only verify-only adds a visit-level exposure, the pointing verification exposure returned by
    // getVisitLevelExposure.
    return getTaMethod() == VERIFY_ONLY;
  }

  @Override
  public JwstExposureSpecification getVisitLevelExposure() {
    return getPointingVerificationExposure();
  }



  //--------------------------------------------------------
  // Template Interface

  @Override
  public JwstVisit makeVisit() {
    // Create a visit adorned with target acquisition specifications of our
    // own type. We only do this if the target acquisition specification is
    // indicating that we use MSA target acquisition; otherwise, simply use
    // a plain visit.
    if (getTaMethod() == MSATA) {
      // This local acqExposure shadows the field, so the visit gets a fresh exposure and the
      // template's own one is not shared.
      NirSpecTargetAcqExposure acqExposure = makeAcqExposure();
      return new NirSpecMsaVisit(acqExposure);
    } else {
      return new JwstVisit();
    }
  }



  //--------------------------------------------------------
  // Diagnostic Support

  @Override
  public boolean canHaveMosaic() {
    return false;
  }

  @Override
  public boolean usesTarget(Target aTarget) {
    return super.usesTarget(aTarget);
  }

  //--------------------------------------------------------
  // Duplicate Autocal

  private Tuple2<Map<String, List<NirSpecScienceExposureSpec>>, Map<String, List<NirSpecScienceExposureSpec>>> findDuplicateAutocalBands() {
    // Only the exposures selected for the duplicate autocal check are grouped.
    List<? extends NirSpecScienceExposureSpec> exposures = getExposuresForDuplicateAutocalCheck();

    // An exposure with BOTH is grouped in this map and in the flat map; for exposure 1 with
    // WAVECAL in band X and exposure 2 with BOTH in band X, this map holds X -> [1, 2].
    Map<String, List<NirSpecScienceExposureSpec>> wavecalExposures = exposures.stream()
        .filter(exp -> exp.getAutocal() == NirSpecAutocal.WAVECAL || exp.getAutocal() == NirSpecAutocal.BOTH)
        .collect(groupingBy(exp -> exp.getAutocalBand(NirSpecAutocal.WAVECAL)));

    Map<String, List<NirSpecScienceExposureSpec>> flatExposures = exposures.stream()
        .filter(exp -> exp.getAutocal() == NirSpecAutocal.FLAT || exp.getAutocal() == NirSpecAutocal.BOTH)
        .collect(groupingBy(exp -> exp.getAutocalBand(NirSpecAutocal.FLAT)));

    return new Tuple2<>(wavecalExposures, flatExposures);
  }

  /**
   * Unchecked cast of the base exposure list; subclasses can override it to narrow which exposures
   * are compared.
   */
  public List<? extends NirSpecScienceExposureSpec> getExposuresForDuplicateAutocalCheck() {
    return (List<? extends NirSpecScienceExposureSpec>) getExposures();
  }

  /**
   * Extends the interface default to append an IMPLICIT acquisition pointing whenever there are acquisition pointings.
   * With MSATA, a second IMPLICIT acquisition pointing is inserted at index 2.
   *
   * @see #hasMsaTargetAcq
   *
   * @return A list of the acquisition pointings to be added to the beginning of the visit.
   */
  @Override
  public List<JwstPointing> getTargetAcqPointings(List<JwstPointing> visitPointings) {
    // The list from the default is changed in place below, so it must be mutable.
    List<JwstPointing> targetAcqPointings = TargetAcqTemplate.super.getTargetAcqPointings(visitPointings);

    // No extra pointings are added when there is no acquisition pointing.
    if (!targetAcqPointings.isEmpty()) {
      targetAcqPointings.add(createAcqPointing(targetAcqPointings.get(0), JwstPointing.PointingVisibility.IMPLICIT));
      if (hasMsaTargetAcq()) {
        // From [P] the list becomes [P, I] and then [P, I, I2]; from [P, Q] it becomes [P, Q, I]
        // and then [P, Q, I2, I].
        targetAcqPointings.add(2, createAcqPointing(targetAcqPointings.get(0), JwstPointing.PointingVisibility.IMPLICIT));
      }
    }

    return targetAcqPointings;
  }



  //--------------------------------------------------------
  // Orient

  public boolean isLrpOrientRequired() {
    return false;
  }

  protected boolean isOrientWarningRequired() {
    // The base isLrpOrientRequired returns false, so this is true only in subclasses that override
    // it and only while no V3 PA is selected or assigned.
    return this.isLrpOrientRequired() && getObservation() != null && getObservation().getMsaSelectedOrAssignedV3Pa() == null;
  }

  public boolean isWataAccuracyWarningRequired() {
    return (getTaMethod() == WATA);
  }

  public boolean isMsaPlanningState() {
    // Also false in the base class; with an orient required it is true when no V3 PA is known or,
    // under MSATA, some visit lacks a reference star.
    return this.isLrpOrientRequired() && getObservation() != null && (getObservation().getMsaSelectedOrAssignedV3Pa() == null || isReferenceStarBinMissing());
  }

  private boolean isReferenceStarBinMissing() {
    // allMatch is true on an empty stream, so an observation without visits never counts as
    // missing a bin.
    return getTaMethod() == MSATA && !getObservation().getVisits().stream().allMatch(JwstVisit::isReferenceStarSelected);
  }

  public abstract AperturePA getAperturePA();

  private Angle getAssignedOrPlannedAPA() {
    AperturePA aperturePA = getAperturePA();

    // A missing aperture PA object and an empty optional both fall back to zero degrees; an
    // ObservationApa supplies its assigned or planned angle.
    if (aperturePA == null) return Angle.ZERO;
    if (aperturePA instanceof ObservationApa) {
      return ((ObservationApa) aperturePA).getAssignedOrPlannedApa();
    }
    return aperturePA.getAperturePA().orElse(Angle.ZERO);
  }


  /**
   * Returns the PointingAndOrient for the standard MSA CoordTransform
   * @return NirSpec MSA pointing and orient
   */
  public PointingAndOrient getBaseMsaPointingAndOrient() {
    Coords pointingCoords = getPointing();
    MsaCoords pointing = pointingCoords == null ? MsaCoords.ZERO : MsaCoords.fromCoords(pointingCoords);

    // Unlike getAssignedOrPlannedAPA, this line needs getAperturePA to be non-null; an absent
    // theta becomes zero.
    Angle posAngle = getAperturePA().getTheta().orElse(Angle.ZERO);

    NirSpecFilter transformationFilter = getTransformationFilter();

    // Targets that are neither MSA catalog nor fixed targets are placed at MsaCoords.ZERO.
    return new PointingAndOrient(MSA.getInstance(), getAssignedOrPlannedAPA(), pointing, posAngle, transformationFilter);
  }

  private Coords getPointing() {
    if (getObservationTarget() instanceof MsaCatalogTarget) {
      return (((MsaCatalogTarget) getObservationTarget()).getCatalog().getReferencePointing());
    }
    else if (getObservationTarget() instanceof JwstFixedTarget) {
      return (((JwstFixedTarget) getObservationTarget()).getCoordinates());
    }
    else return null;
  }

  /**
   * The science exposures' primary filters are passed as a stream to the instrument, which picks
   * one filter for the coordinate transform.
   */
  private NirSpecFilter getTransformationFilter() {
    return NirSpecInstrument.getTransformationFilter(getExposures().stream().map(NirSpecExposureSpecification.class::cast).map
        (NirSpecExposureSpecification::getPrimaryFilter));
  }


  /**
   * Refreshes the choices whenever the constraint runs, so a subclass's getTaMethods result is
   * applied without other code having to reset it.
   */
  @CosiConstraint
  protected void updateLegalTaMethods() {
    fTaMethod.setLegalValues(getTaMethods());
  }

  @CosiConstraint
  private void updateAcqTargetOptions() {
    // normally, we allow the user to choose the acq target.
    // solar system targets only support acquisition with same as science so we don't let them change it
    boolean isSolarSystem = getObservation() != null && getObservation().getTarget() instanceof SolarSystemTarget;
    // Forcing SAME before locking the field keeps a solar system observation from keeping a
    // different acquisition target it had before.
    if (isSolarSystem) {
      acqTargetChooser.set(PredefinedTarget.SAME);
    }
    acqTargetChooser.setEditable(!isSolarSystem);
  }

  @CosiConstraint
  private void updateForTaMethodConstraint() {
    NirSpecTaMethod method = this.getTaMethod();
    if (method == null) {
      this.pointingExposure.setActive(false);
      this.acqExposure.setActive(false);
      this.fWataExposure.setActive(false);
      return;
    }

    // Visit clearing is turned on when the existing visits don't match the TA method (MSA visits for
    // non-MSATA methods, plain visits for MSATA). Without visits it is turned off.
    Boolean isMsa = null;
    // Only the first visit is inspected; the visits are taken to all be of one kind.
    JwstObservation obs = getObservation();
    if (obs != null) {
      List<JwstVisit> visits = obs.getVisits();
      if (!(visits.isEmpty())) {
        isMsa = (visits.get(0) instanceof NirSpecMsaVisit);
      }
    }

    final Optional<Boolean> visitType = Optional.ofNullable(isMsa);

    // acqExposure stays inactive in every case, including MSATA, where the acquisition exposures
    // belong to the visits.
    switch (method) {
      case WATA:
        this.pointingExposure.setActive(false);
        this.acqExposure.setActive(false);
        this.fWataExposure.setActive(true);
        this.setVisitClearing(visitType.orElse(false));
        break;
      case VERIFY_ONLY:
        this.pointingExposure.setActive(true);
        this.acqExposure.setActive(false);
        this.fWataExposure.setActive(false);
        this.setVisitClearing(visitType.orElse(false));
        break;
      case NONE:
        this.pointingExposure.setActive(false);
        this.acqExposure.setActive(false);
        this.fWataExposure.setActive(false);
        this.setVisitClearing(visitType.orElse(false));
        break;
      case MSATA:
        this.pointingExposure.setActive(false);
        this.acqExposure.setActive(false);
        this.fWataExposure.setActive(false);
        // MSATA clears plain visits: isMsa false gives true, isMsa true gives false, and no visits
        // gives !true, that is false.
        this.setVisitClearing(!visitType.orElse(true));
        break;
      default:
        throw new IllegalArgumentException();
    }
  }

  //------------------------------------------------
  // Diagnostic constraints and methods

  protected void addDiagnosticConstraints() {
    // Set up things with at least one element.
    Propagator.addConstraint(new DiagnosticConstraint(MIN_NUM_ELEMENTS, getExposureContainer()) {
      // Message arguments: a minimum of 1 and the subclass's label for the exposures.
      public Object[] getDiagStringArgs() {
        return new Object[]{1, getExposuresLabel()};
      }

      @Override
      public boolean isDiagNeeded() {
        // Raised when the exposure container holds no exposures.
        return getExposures().size() < 1;
      }
    });
  }

  /**
   * Subclasses override this to name their exposures in the minimum-count warning.
   */
  protected String getExposuresLabel() {
    return "Gratings/Filters";
  }

  /**
   * Each checked exposure is looked up in its own wavecal and flat band groups; a warning is set
   * or cleared on that exposure per autocal type.
   */
  @CosiConstraint(priority = 20)
  private void cosiDuplicateAutocalDiagnostic() {

    Tuple2<Map<String, List<NirSpecScienceExposureSpec>>, Map<String, List<NirSpecScienceExposureSpec>>> duplicateAutocalExposures =
        findDuplicateAutocalBands();
    Map<String, List<NirSpecScienceExposureSpec>> wavecalExposures = duplicateAutocalExposures.getFirst();
    Map<String, List<NirSpecScienceExposureSpec>> flatExposures = duplicateAutocalExposures.getSecond();

    getExposuresForDuplicateAutocalCheck().forEach(exp -> {
      // Wavecals
      String myWavecalBand = exp.getAutocalBand(NirSpecAutocal.WAVECAL);
      ensureAutocalDiagnostic(DUPLICATE_WAVECALS, exp, myWavecalBand, wavecalExposures.get(myWavecalBand));

      // Flats
      String myFlatBand = exp.getAutocalBand(NirSpecAutocal.FLAT);
      ensureAutocalDiagnostic(DUPLICATE_FLATS, exp, myFlatBand, flatExposures.get(myFlatBand));
    });

  }

  private void ensureAutocalDiagnostic(
      JwstDiagnosticText diagTemplate, NirSpecScienceExposureSpec exp, String autocalBand, List<NirSpecScienceExposureSpec> duplicates) {
    // Raised only when the exposure is itself in its band group and the group has more than one
    // member; an exposure without that autocal type is absent from the group, so its warning is
    // cleared even if the band matches.
    boolean currentCausesDuplicateDiag = duplicates != null && duplicates.contains(exp) && duplicates.size() > 1;
    // Lists the other members of the group, joined with commas, by their String.valueOf text; for
    // group [1, 2, 3] checked from 2 it gives "1,3".
    String orderNumbers = currentCausesDuplicateDiag ?
                          duplicates.stream().filter(dup -> dup != exp).map(String::valueOf).collect(Collectors.joining(",")) :
                          null;

    ensureDiagnostic(exp, diagTemplate, this, WARNING, currentCausesDuplicateDiag, autocalBand, orderNumbers);
  }


  // Catalog-less MSATA requires an orient
  @CosiConstraint(priority = 20)
  private void cosiNonCatalogMsataDiagnostic() {

    // Attached to the method field and raised only when isOrientWarningRequired is true.
    ensureDiagnostic(fTaMethod, MSATA_REQUIRES_REFERENCE_STARS, this, WARNING, isOrientWarningRequired());

  }

  /**
   * IRS2 is taken from the first science exposure's readout pattern, or false without one; with
   * HFF allowed, IRS2 true and HFF false, the XOR gives a mismatch.
   */
  @CosiConstraint(priority = 20)
  private void cosiHffReadoutModeDiagnostic() {

    // The determination of whether the first grating exposure is in Irs2 mode depends on the readout pattern of the grating.
    Boolean irs2Mode = getScienceExposures().stream()
        .findFirst()
        .map(NirSpecExposureSpecification.class::cast)
        .map(NirSpecExposureSpecification::getReadoutPattern)
        .map(NirSpecReadoutPattern::isIrs2)
        .orElse(FALSE);

    boolean isMismatched = isHffReadoutModeAllowed() && (irs2Mode ^ isHFFReadoutMode());

    ensureDiagnostic(fHFFReadoutMode, HFF_READOUT_MODE_MISMATCH, this, WARNING, isMismatched);

  }

  @CosiConstraint(priority = 20)
  private void cosiWarnUnconstrainedOrientWithCustomConfig() {
    if (getObservation() == null) {
      return;
    }

    // True when any configuration in use is custom, the template does not require an orient and
    // the observation's orient is not locked.
    boolean ossHasBug412 = getConfigurationsBeingUsed().stream().anyMatch(Configuration::isCustomConfiguration) && !isLrpOrientRequired() && !getObservation().hasLockedOrient();

    ensureDiagnostic(getObservation(), CUSTOM_MSA_CONFIG_WITH_UNCONSTRAINED_ORIENT, this, WARNING, ossHasBug412);
  }


  //--------------------------------------------------------
  // Requirements interaction constraints

  @CosiConstraint(priority = 10)
  private void cosiMsaScheduledApaSR() {

    // Needs a document and at least one visit before touching requirements.
    if (getTinaDocument() != null && getObservation().getFirstVisit() != null) {
      Angle assignedOrPlannedSpcOrient = getObservation().getMsaSelectedOrAssignedV3Pa();

      // The requirement is active only when an orient is required and a V3 PA is known.
      boolean activateRequirement = (this.isLrpOrientRequired() && assignedOrPlannedSpcOrient != null);

      getObservation().getRequirements().activateImplicitRequirement(MsaScheduledApaRequirement.class, activateRequirement);

      MsaScheduledApaRequirement msaScheduledApaRequirement = getObservation().getRequirements().getMsaScheduledApaRequirement();
      // Pins the allowed spacecraft orient to one value by setting minimum and maximum to the same
      // angle.
      if (msaScheduledApaRequirement != null && assignedOrPlannedSpcOrient != null) {
        msaScheduledApaRequirement.setMinSpacecraftOrient(assignedOrPlannedSpcOrient);
        msaScheduledApaRequirement.setMaxSpacecraftOrient(assignedOrPlannedSpcOrient);
      }
    }
  }

  @CosiConstraint(priority = 10)
  protected void cosiAngleAvailabilityService() {
    JwstProposalSpecification proposal = getTinaDocument();
    // The caching service is created only with a proposal and a required orient; otherwise angle
    // availability is switched off.
    if (proposal != null && isLrpOrientRequired()) {
      getAperturePA().setAngleService(PcgCachingClient.newService(proposal));
    } else {
      getAperturePA().setAngleService(AngleAvailabilityService.DISABLED);
    }
  }


}
