package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.Targeted;
import edu.belsavel.apt.model.toolinterfaces.mpt.MptObservation;
import edu.belsavel.apt.mossclient.MossClient;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.links.JwstLinkProvider;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalog;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalogProvider;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarMagnitudeRange;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.catalogs.MsaCatalog;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.GroupWithinLinkRequirement;
import edu.belsavel.jwst.apt.model.requirements.GuideStarIdRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstPaRangeRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.PcsModeRequirement;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstCoordinatedTemplateSet;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactory;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.CreationActionWithoutAddition;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.differences.Diffable;
import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiPredicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.swing.ImageIcon;

public class JwstObservation extends AbstractTinaDocumentElement implements JwstReferenceStarCatalogProvider, MptObservation, JwstLinkProvider, Targeted {

  /**
   * Observation numbers are limited to 1 through 999.
   */
  private static final int MIN_OBSERVATION_NUMBER = 1;
  private static final int MAX_OBSERVATION_NUMBER = 999;
  private static final PrdManager PRD = PrdManager.getInstance();

  public static final ImageIcon ICON;

  /* Observation Number */
  protected final CosiConstrainedInt number = new CosiConstrainedInt(this, "Number", true, MIN_OBSERVATION_NUMBER, MAX_OBSERVATION_NUMBER);

  protected final TinaCosiStringField comments;

  protected final TinaCosiDerivedField<Integer> science_dur;

  protected final TinaCosiDerivedField<Integer> charged_dur;

  private final TinaCosiDerivedField<Double> fDataVolume;

  /**
   * This field is shown only for unapproved survey proposals.
   */
  private final CosiConstrainedInt fSurveyTargetsRequested;

  protected final CosiConstrainedSelection<JwstInstrument> instrumentChooser;

  protected final CosiConstrainedSelection<JwstTemplateFactory> fPrimeTemplateChooser;
  protected CosiBooleanField fDuplication;

  protected CosiBooleanField fCoordinatedParallel;
  protected final CosiConstrainedSelection<JwstCoordinatedTemplateSet> fParallelTemplateSetChooser;

  protected AutoConstrainedSelection<Target> targetChooser;

  /** Number of visits. */
  protected final TinaCosiDerivedField<Integer> num_visits;

  protected final TinaCosiDerivedField<Angle> split_dist;

  /** Slot group for which this parallel observation was selected.  Null means unselected */
  protected final AutoConstrainedSelection<PureParallelSlotGroup> parallelSlotGroupChooser;

  /**
   * This field and the next are shown only for science pure parallels.
   */
  protected final TinaCosiDerivedField<Integer> fMinSlotDuration;

  protected final TinaCosiDerivedField<Integer> fParallelExposureDuration;

  private final TinaCosiDerivedField<JwstVisitStatusList> fStatus;

  private final TinaCosiDerivedField<java.util.Date> fExecutionTime;

  private final TinaCosiDerivedField<Double> fExecutionAngle;

  // The V3PA assigned to this observation by an MSA configuration.
  private final CosiObject<Float> fMsaAssignedV3Pa;

  public boolean isMovingTarget() {
    return getTarget() instanceof SolarSystemTarget;
  }

  /**
   * True only for solar system targets whose level 1 type is exactly "Comet" or "Asteroid", or
   * whose level 2 or level 3 type is "Satellite". The comparisons are case-sensitive, and
   * Objects.equals tolerates null types.
   */
  public boolean isMtShadowSupportedTarget() {
    return getTarget() instanceof SolarSystemTarget
        && (Objects.equals((((SolarSystemTarget) getTarget()).getLevel1Type()), "Comet")
        || Objects.equals((((SolarSystemTarget) getTarget()).getLevel1Type()), "Asteroid")
        || Objects.equals((((SolarSystemTarget) getTarget()).getLevel2Type()), "Satellite")
        || Objects.equals((((SolarSystemTarget) getTarget()).getLevel3Type()), "Satellite")
    );
  }

  public boolean isFixedTarget() {
    return getTarget() instanceof FixedTarget;
  }

  /**
   * The order of these checks matters. A solar system target gets MOVING even when it is a pure
   * parallel, and a pure parallel gets NONE whatever its template says.
   */
  private final PcsModeRequirement.PcsMode getDefaultPcsMode() {
    // Moving targets always use the MOVING PCS mode.
    if (this.getTarget() != null
        && this.getTarget() instanceof SolarSystemTarget) {
      return PcsModeRequirement.PcsMode.MOVING;
    }
    // Parallels always use NONE PCS mode.
    if (this.isPureParallel()) {
      return PcsModeRequirement.PcsMode.NONE;
    }
    // If we have a template then the template is responsible for determining
    // the default PCS mode.
    if (this.getTemplate() != null) {
      return this.getTemplate().getDefaultPcsMode();
    }

    return PcsModeRequirement.PcsMode.NONE;
  }

  /**
   * False when there are no special requirements.
   */
  public boolean isTimeSeriesObservation() {
    return getRequirements() != null ? getRequirements().isTimeSeriesObservation() : false;
  }

  public boolean hasPreciseGuiding() {
    return getPcsMode().hasPreciseGuiding();
  }

  /**
   * An explicit PCS mode requirement with a value always overrides the default. The result is
   * never null: a template default of null throws NullPointerException here.
   */
  public PcsModeRequirement.PcsMode getPcsMode() {
    // First check to see if a PCS mode requirement has explicitly been
    // set on this observation, if not then fall back on the default PCS mode.
    JwstSpecialRequirements requirements = this.getRequirements();
    if (requirements != null
        && requirements.hasPcsMode()
        && requirements.getPcsMode().getValue() != null) {

      return Objects.requireNonNull(requirements.getPcsMode().getValue());
    }
    return Objects.requireNonNull(this.getDefaultPcsMode());
  }

  /**
   * The magnitude limit depends on both moving versus fixed target and the guider. The guider is
   * null when there are no requirements or no guide star ID requirement.
   */
  public double getGSFaintestMag() {
    Integer guiderAsInteger = getGuiderAsInteger();
    return isMovingTarget()
        ? PRD.getGSMovingFaintestMag(guiderAsInteger)
        : PRD.getGSFixedFaintestMag(guiderAsInteger);
  }

  public double getGSBrightestMag() {
    Integer guiderAsInteger = getGuiderAsInteger();
    return isMovingTarget()
        ? PRD.getGSMovingBrightestMag(guiderAsInteger)
        : PRD.getGSFixedBrightestMag(guiderAsInteger);
  }

  /**
   * Null unless a guide star ID requirement is present.
   */
  private Integer getGuiderAsInteger() {
    return Optional.ofNullable(getRequirements())
        .map(JwstSpecialRequirements::getGuideStarId)
        .map(GuideStarIdRequirement::getGuiderAsInteger)
        .orElse(null);
  }

  /**
   * The TreeSet returns the specs sorted and without duplicates. This requires a template.
   */
  public Set<PsfReferences.PsfReferenceFilterSpec> getPsfReferenceFilterSpecs() {
    Set<PsfReferences.PsfReferenceFilterSpec> specs = new TreeSet<>();
    getTemplate().getScienceExposures()
        .stream()
        .flatMap(JwstExposureSpecification::getPsfReferenceSpecs)
        .forEach(specs::add);
    return specs;
  }

  public String getMOSSScript(JwstVisit visit) {
    return getMOSSScript(ProposalSpecification.fMossClient, visit, null);
  }

  public String getMOSSScript(MossClient client, JwstVisit visit, TinaExportActionImproved.HeaderProvider headerProvider) {
    return client.preparePercyFile(
        getPropId(),
        getVisitId(visit.getNumber()),
        new MovingTargetProcedure(visit),
        true,
        isSnap(),
        MossClient.ChebyFormat.JWST,
        headerProvider
    );
  }

  /**
   * Unlike the other variants, this one bounds the ephemeris by the given execution window and
   * passes the conditional windows flag.
   */
  public String getMOSSScript(JwstVisit visit, Date earliestExecutionTime, Date latestExecutionTime, boolean conditionalWindowsAllowed) {
    return ProposalSpecification.fMossClient.preparePercyFile(
        getPropId(),
        getVisitId(visit.getNumber()),
        new MovingTargetProcedure(visit, earliestExecutionTime, latestExecutionTime),
        false,
        isSnap(),
        MossClient.ChebyFormat.JWST,
        null,
        conditionalWindowsAllowed);
  }

  public File saveMOSSScript(File outputFile, JwstVisit visit) {
    return ProposalSpecification.fMossClient.writePercyFile(
        outputFile,
        getPropId(),
        getVisitId(visit.getNumber()),
        new MovingTargetProcedure(visit),
        true,
        isSnap(),
        MossClient.ChebyFormat.JWST);
  }

  protected JwstVisit makeVisit() {
    return getTemplate() == null ? new JwstVisit() : getTemplate().makeVisit();
  }

  @Override
  public boolean hasReferenceStarCatalogs() {
    return getTarget() instanceof MsaCatalogTarget;
  }

  @Override
  public Map<JwstReferenceStarMagnitudeRange, Set<JwstReferenceStarCatalog>> getReferenceStarCatalogs() {
    return Optional.ofNullable(getTarget())
        .filter(MsaCatalogTarget.class::isInstance)
        .map(MsaCatalogTarget.class::cast)
        .map(MsaCatalogTarget::getCatalog)
        .map(MsaCatalog::getReferenceStarCatalogs)
        .orElse(Collections.emptyMap());
  }

  /**
   * An MSA-selected angle on an orient range takes priority over the angle assigned by an MSA
   * configuration. Returns null when neither is present.
   */
  public Angle getMsaSelectedOrAssignedV3Pa() {
    return getPaRangeMsaSelectedV3PaAngle()
        .or(this::getMsaAssignedV3PaAngle)
        .orElse(null);
  }

  /**
   * Only the first MSA-selected orient range is used. This needs the requirements to be non-null.
   */
  private Optional<Angle> getPaRangeMsaSelectedV3PaAngle() {
    return this.getRequirements()
        .getOrientRanges(false)
        .stream()
        .filter(JwstPaRangeRequirement::isMsaSelectedAngle)
        .findFirst()
        .flatMap(JwstPaRangeRequirement::msaSelectedV3Pa);
  }

  /**
   * The Float goes through its decimal string rather than a widening cast, so 12.3f becomes 12.3
   * degrees and not 12.300000190734863.
   */
  private Optional<Angle> getMsaAssignedV3PaAngle() {
    return Optional.ofNullable(this.getMsaAssignedV3Pa())
        .map(String::valueOf)
        .map(Double::parseDouble)
        .map(Angle::degrees);
  }

  public void setMsaAssignedV3Pa(Float orient) {
    fMsaAssignedV3Pa.set(orient);
  }

  public Float getMsaAssignedV3Pa() {
    return fMsaAssignedV3Pa.get();
  }

  /**
   * Orient-from and same-orient links are merged. The set keeps an observation named by both once.
   */
  public Set<JwstObservation> getOrientLinkObservations() {
    return Stream.concat(this.getOrientFromLinks().stream(), this.getSameOrientLinks().stream())
        .flatMap(requirement -> requirement.getObservations().stream())
        .collect(Collectors.toSet());
  }

  /**
   * After and group-within links are merged, with duplicates dropped.
   */
  public Set<JwstObservation> getTimingLinkObservations() {
    return Stream.concat(this.getAfterLinks().stream(), this.getGroupWithinLinks().stream())
        .flatMap(requirement -> requirement.getObservations().stream())
        .collect(Collectors.toSet());
  }

  /**
   * True only when this observation is in a sequential non-interruptible group, has orient links,
   * and every orient-linked observation of every group member is itself in that group. The
   * noneMatch of "not contained" is the same as allMatch of "contained".
   */
  public boolean getDeferOrientSelection() {
    Collection<JwstObservation> seqNonIntObservations = this.getSeqNonIntObservations();

    // If this observation is not part of a sequential non-interruptible group then it's not
    // one we care about.
    if (seqNonIntObservations.isEmpty()) {
      return false;
    }
    // If this observation isn't orientation dependent, then it's not one we care about.
    if (this.getOrientLinkObservations().isEmpty()) {
      return false;
    }

    // Get the orientation dependencies for all the sequential non-interruptible observations. If they
    // are all included in the sequence we can defer orientation calculation.
    return seqNonIntObservations.stream()
        .flatMap(observation -> observation.getOrientLinkObservations().stream())
        .distinct()
        .noneMatch(observation -> !seqNonIntObservations.contains(observation));
  }

  /**
   * Returns true if this JwstObservation is a background JwstObservation.
   */
  public boolean isBackgroundObservation() {
    return getTarget() != null
        && getTarget() instanceof JwstTarget
        && ((JwstTarget) getTarget()).isBackgroundTarget();
  }

  public boolean requiresBackgroundObservations() {
    return getTarget() != null
        && getTarget() instanceof JwstTarget
        && ((JwstTarget) getTarget()).requiresBackgroundTarget();
  }

  /**
   * Targets that are not JwstTargets get a new, mutable, empty list.
   */
  public Collection<? extends NumberedTarget> getBackgroundTargets() {
    return getTarget() instanceof JwstTarget
        ? ((JwstTarget) getTarget()).getBackgroundTargets()
        : new ArrayList<>();
  }

  /**
   * This is a list, not a set, so an observation named by several non-interruptible links appears
   * more than once.
   */
  public List<JwstObservation> getGroupNonIntObservations() {
    return getGroupWithinLinks()
        .stream()
        .filter(GroupWithinLinkRequirement::isNonInterruptible)
        .flatMap(requirement -> requirement.getObservations().stream())
        .collect(Collectors.toList());
  }

  public List<JwstObservation> getSeqNonIntObservations() {
    return getGroupWithinLinks()
        .stream()
        .filter(GroupWithinLinkRequirement::isNonInterruptible)
        .filter(GroupWithinLinkRequirement::isSequence)
        .flatMap(requirement -> requirement.getObservations().stream())
        .collect(Collectors.toList());
  }

  /**
   * Returns the background group of this observation's target among the observations linked to this
   * observation via a NONINT group linkage.
   */
  public Collection<JwstObservation> getBackgroundObservations() {
    // This throws ClassCastException unless the target is a JwstTarget.
    return ((JwstTarget) getTarget()).getBackgroundGroup(getGroupNonIntObservations());
  }

  /**
   * Returns a list of observations linked to this observation via a NONINT group linkage that have this observations target as
   * their background target.
   */
  public List<JwstObservation> getForegroundObservations() {
    // Non-interruptible group members whose background targets include this target. An observation
    // in several such links is added once per link.
    List<JwstObservation> foregroundObservations = new ArrayList<>();

    getGroupWithinLinks()
        .stream()
        .filter(requirement -> requirement.isNonInterruptible())
        .flatMap(requirement -> requirement.getObservations().stream())
        .forEach(observation -> {
          if (observation.getBackgroundTargets() != null
              && observation.getBackgroundTargets().contains(getTarget())) {
            foregroundObservations.add(observation);
          }
        });

    return foregroundObservations;
  }

  /**
   * This observation is left out so that its own exposures never count as its background. The set
   * removes repeats.
   */
  private Set<JwstExposureSpecification> getBackgroundExposures() {
    Set<JwstExposureSpecification> backgroundExposures = getBackgroundObservations()
        .stream()
        .filter(observation -> !observation.equals(this))
        .flatMap(observation -> observation.getTemplate().getExposures().stream())
        .collect(Collectors.toSet());

    return backgroundExposures;
  }

  /**
   * A background exposure must pass both isSimilarForBackground and the caller's matcher.
   */
  private boolean hasSimilarBackgroundExposure(JwstExposureSpecification exposure, BiPredicate<JwstExposureSpecification, JwstExposureSpecification> matcher) {
    return getBackgroundExposures()
        .stream()
        .anyMatch((backgroundExposure) -> backgroundExposure.isSimilarForBackground(exposure) && matcher.test(backgroundExposure, exposure));
  }

  /**
   * Every exposure here needs a similar counterpart in the background observation that also
   * satisfies the matcher.
   */
  private boolean exposuresMatch(JwstObservation backgroundObservation, BiPredicate<JwstExposureSpecification, JwstExposureSpecification> matcher) {
    return getTemplate().getExposures().stream()
        .allMatch(exposure -> backgroundObservation.getTemplate().getExposures().stream()
            .anyMatch(backgroundExposure -> backgroundExposure.isSimilarForBackground(exposure) && matcher.test(backgroundExposure, exposure)));
  }

  public boolean allExposuresHaveSimilarLinkedBackground() {
    // An always-true matcher leaves isSimilarForBackground as the only test.
    return allExposuresHaveSimilarLinkedBackground((ex1, ex2) -> true);
  }

  /**
   * Only target groups, fixed targets and solar system targets can pass; every other target type
   * gives false. With an empty exposure list, the allMatch checks are true.
   */
  public boolean allExposuresHaveSimilarLinkedBackground(BiPredicate<JwstExposureSpecification, JwstExposureSpecification> matcher) {

    Target target = getTarget();

    // For a target group with more than one background observation, every one of them must match this observation's
    // exposures; otherwise the group decides whether all background targets are present.
    if (target instanceof JwstTargetGroup) {
      JwstTargetGroup targetGroup = (JwstTargetGroup) target;

      Collection<JwstObservation> backgroundObservations = getBackgroundObservations();

      // With zero or one background observation, no exposures are compared. The group alone
      // decides.
      if (backgroundObservations.size() > 1) {
        return backgroundObservations.stream().allMatch(background -> exposuresMatch(background, matcher));
      } else {
        return targetGroup.hasAllBackgroundTargets();
      }
    } else if (target instanceof JwstFixedTarget || target instanceof JwstSolarSystemTarget) {
      return getTemplate().getExposures().stream()
          .allMatch(exposure -> hasSimilarBackgroundExposure(exposure, matcher));
    }

    return false;
  }

  /**
   * Returns whether the NONINT group number of this JwstObservation contains any of the background JwstObservations that should be
   * linked to this JwstObservation.
   *
   * @return boolean, whether the NONINT group contains appropriate JwstObservations
   */
  private boolean groupNonIntIncludesBackgroundObs() {
    // This scans every observation in the data request folder. It returns true at the first
    // background observation of one of this target's background targets that sits in any
    // non-interruptible link of this observation. It gives false when no background is required.
    if (requiresBackgroundObservations()) {
      Set<GroupWithinLinkRequirement> groupLinks = this.getGroupWithinLinks()
          .stream()
          .filter(GroupWithinLinkRequirement::isNonInterruptible)
          .collect(Collectors.toSet());

      Set<JwstObservation> backgroundObsList = getTinaDocument().getDataRequestFolder().getObservations()
          .stream()
          .filter(JwstObservation::isBackgroundObservation)
          .filter(obs -> obs.getTarget() != null && getBackgroundTargets() != null && getBackgroundTargets().contains(obs.getTarget()))
          .collect(Collectors.toSet());

      for (GroupWithinLinkRequirement groupObs : groupLinks) {
        for (JwstObservation backgroundObs : backgroundObsList) {
          if (groupObs.includes(backgroundObs)) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * For diffs, observations match by number alone, so two observations with the same number match
   * even if their contents differ.
   */
  @Override
  public boolean matches(Diffable obj) {
    if (obj instanceof JwstObservation) {
      return this.getNumber().equals(((JwstObservation) obj).getNumber());
    } else {
      return super.matches(obj);
    }
  }

  /**
   * "New Visit" hands back the existing first visit when there is one. It only makes a new visit
   * when the observation has none.
   */
  public List<CreationAction> getHiddenCreationActions() {
    return ImmutableList.of(
        new CreationAction<JwstVisit>(JwstVisit.class, JwstObservation.this, "New Visit", JwstVisit.ICON, "Create a new Visit") {
          @Override
          public JwstVisit makeInstance() {
            JwstVisit visit = JwstObservation.this.getFirstVisit();
            if (visit == null) {
              visit = JwstObservation.this.makeVisit();
            }
            return visit;
          }
        },
        new CreationActionWithoutAddition<JwstSpecialRequirementContainer>(JwstSpecialRequirementContainer.class, JwstObservation.this, "New Special Requirements Container", null, "Create Special Requirements Container") {
          @Override
          public JwstSpecialRequirementContainer makeInstance() {
            // This returns the existing requirements container, not a fresh one.
            return JwstObservation.this.getRequirementsContainer();
          }
        });

  }

  /**
   * Indicates if this observation is either a science parallel or calibration
   * parallel.
   *
   * @return boolean indicating if this observation is a parallel.
   */
  public boolean isPureParallel() {
    // Science pure parallel status comes from the whole proposal. Calibration parallel status
    // comes from this observation's parallel special requirement.
    return isSciencePureParallel()
        ||
        isCalibrationPureParallel();
  }

  /**
   * This is the inverse of {@code isPureParallel()}. When non-parallel i.e.
   * it is a Prime observation this method will return- for convenience-
   * {@code true} so calling code knows it is not a parallel; rather a regular
   * prime observation.
   *
   * @return boolean being {@code true} if this observation is not a pure
   * parallel.
   */
  public boolean isPrime() {
    return !isPureParallel();
  }

  /**
   * Indicates if this observation is a science parallel observation.
   *
   * @return boolean.
   */
  public boolean isSciencePureParallel() {
    // False when the observation is not in a document.
    return Optional.ofNullable(this.getTinaDocument())
        .map(JwstProposalSpecification::isPureParallel)
        .orElse(false);
  }

  /**
   * Indicates if this observation is a calibration parallel observation.
   *
   * @return boolean.
   */
  public boolean isCalibrationPureParallel() {
    // False when there are no special requirements.
    return Optional.ofNullable(this.getRequirements())
        .map(JwstSpecialRequirements::hasParallel)
        .orElse(false);
  }

  /**
   * Return the proposal category associated with this observation if available.
   * The category indicates what kind of proposal this observation is a part of.
   * It may be null if this observation has not been added to a JwstProposal.
   *
   * @return the JwstProposalCategory for this observation if one can be
   * determined, null otherwise.
   */
  public JwstProposalInformation.Category getProposalCategory() {
    return Optional.ofNullable(this.getTinaDocument())
        .map(JwstProposalSpecification::getProposalInformation)
        .map(JwstProposalInformation::getCategory)
        .orElse(null);
  }

  /**
   * Return the proposal cycle associated with this observation if available.
   * The cycle indicates what kind of proposal this observation is a part of. It
   * may be null if this observation has not been added to a JwstProposal.
   *
   * @return the JwstProposalCycle for this observation if one can be
   * determined, null otherwise.
   */
  public JwstProposalInformation.Cycle getProposalCycle() {
    return Optional.ofNullable(this.getTinaDocument())
        .map(JwstProposalSpecification::getProposalInformation)
        .map(JwstProposalInformation::getCycle)
        .orElse(null);
  }

  /**
   * Returns the visit slot map of the selected slot group for a science pure
   * parallel, otherwise an empty map.
   */
  public Map<PureParallelSlotServer.PrimeVisit, Set<PureParallelSlotServer.PureParallelSlot>> getPureParallelVisitSlotMap() {

    // Empty when this is not a science pure parallel or no slot group is selected.
    if (isSciencePureParallel() && parallelSlotGroupChooser.get() != null) {
      return parallelSlotGroupChooser.get().getPureParallelVisitSlotMap();

    } else {
      return Collections.emptyMap();
    }
  }

  /**
   * This replaces every orient range with a single zero-width V3 range. For example, 45 degrees
   * gives min = max = 45. The old ranges are removed first so the new one survives.
   */
  public void setOrientRangeV3PA(Angle v3PA) {
    JwstSpecialRequirementContainer requirements = getRequirementsContainer();
    requirements.getOrientRangeList().forEach(requirements::remove);
    final JwstPaRangeRequirement newOrientRange = getRequirements().newOrientRangeRequirement();
    newOrientRange.setV3EditingMode(true);
    newOrientRange.setMinSpacecraftOrient(v3PA);
    newOrientRange.setMaxSpacecraftOrient(v3PA);
  }

  /**
   * Only cycles after CYCLE_2 can require proper motion. Because of the short-circuit, the
   * template is consulted only then, and it must be non-null.
   */
  public boolean requiresProperMotion() {
    return Optional.ofNullable(this.getTinaDocument())
        .map(JwstProposalSpecification::getProposalInformation)
        .map(JwstProposalInformation::getCycle)
        .map(cycle -> cycle.isAfter(JwstProposalInformation.Cycle.CYCLE_2))
        .orElse(false)
        && (this.getTemplate().requiresProperMotion() || isTimeSeriesObservation());
  }

  /**
   * Survey and prime observations show the same fields. A science pure parallel drops the
   * coordinated parallel, visit count and split distance fields and shows the slot group and slot
   * and exposure durations instead. Argument order sets the property order.
   */
  @CosiConstraint protected void updateProperties() {
    if (getProposalCategory() == JwstProposalInformation.Category.SURVEY) {
      setProperties(
          number,
          fStatus,
          fExecutionTime,
          fExecutionAngle,
          fDuplication,
          fLabel,
          instrumentChooser,
          fPrimeTemplateChooser,
          fCoordinatedParallel,
          fParallelTemplateSetChooser,
          targetChooser,
          science_dur,
          charged_dur,
          fDataVolume,
          num_visits,
          split_dist,
          comments);
      // The document is non-null here, because a SURVEY category can only come from a document.
      if (!getTinaDocument().isApproved()) {
        // The requested survey target count is shown only until the proposal is approved.
        addProperty(fSurveyTargetsRequested);
      }
    } else if (isSciencePureParallel()) {
      setProperties(
          number,
          fStatus,
          fExecutionTime,
          fExecutionAngle,
          fDuplication,
          fLabel,
          instrumentChooser,
          fPrimeTemplateChooser,
          targetChooser,
          parallelSlotGroupChooser,
          science_dur,
          charged_dur,
          fMinSlotDuration,
          fParallelExposureDuration,
          fDataVolume,
          comments);
    } else {
      setProperties(
          number,
          fStatus,
          fExecutionTime,
          fExecutionAngle,
          fDuplication,
          fLabel,
          instrumentChooser,
          fPrimeTemplateChooser,
          fCoordinatedParallel,
          fParallelTemplateSetChooser,
          targetChooser,
          science_dur,
          charged_dur,
          fDataVolume,
          num_visits,
          split_dist,
          comments);
    }
  }
}
