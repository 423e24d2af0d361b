/*
 * Keeps a fixed registry that maps each special requirement class to its display name, built once
 * at class load by instantiating the classes. It also wraps one JwstSpecialRequirementContainer
 * with typed get, has and new accessors for each kind of requirement. Every instance method
 * delegates to that container, so the wrapper holds no state beyond the reference. The new methods
 * construct a default instance, register it in the container before returning it, and leave
 * filling it in to the caller. The nested creation action and getCreationAction label actions from
 * the name registry; for link requirements they redirect creation to the observation's link
 * container and seed the primary observation.
 */
package edu.belsavel.jwst.apt.model.requirements;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.Duration;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.Icon;

public class JwstSpecialRequirements {

  /**
   * The container every instance method forwards to. It is set once in the constructor and never
   * replaced, so all get, has and new calls on this wrapper read and change the same set of
   * requirements.
   */
  private final JwstSpecialRequirementContainer fSRC;

  /**
   * Wraps the given container without copying it, so changes made through this object are seen by
   * anyone else holding the container, and the reverse. A null container is not checked here and
   * only fails, with a NullPointerException, on the first forwarded call.
   */
  public JwstSpecialRequirements(JwstSpecialRequirementContainer src) {
    fSRC = src;
  }


  ///// Generate the mapping of Requirement class to Requirement name.

  private static final Map<Class<? extends JwstSpecialRequirement>, String> sClassNameMap = generateCreationActionNameMap();

  /**
   * Runs once during class initialization because the static field initializer calls it. Any
   * exception here surfaces as an initialization error of JwstSpecialRequirements and makes the
   * whole class unusable. Each listed class therefore needs an accessible no-argument constructor.
   * Producing any name that is not special means constructing a throwaway instance of that class.
   */
  private static Map<Class<? extends JwstSpecialRequirement>, String> generateCreationActionNameMap() {
    // A list of classes for which names are registered.
    List<Class<? extends JwstSpecialRequirement>> classesList = new ImmutableList.Builder<Class<? extends JwstSpecialRequirement>>()
        .add(AfterObservationLinkRequirement.class)
        .add(AfterDateRequirement.class)
        .add(BackgroundLimitedRequirement.class)
        .add(BeforeDateRequirement.class)
        .add(BetweenRequirement.class)
        .add(DmsPriorityRequirement.class)
        .add(FiducialPointOverrideRequirement.class)
        .add(FiducialPointOverrideRequirement.ImplicitFiducialPointOverrideRequirement.class)
        .add(ExposeOnlyRequirement.class)
        .add(GroupWithinLinkRequirement.class)
        .add(GroupVisitsWithinRequirement.class)
        .add(GuideStarIdRequirement.class)
        .add(GuideStarLimitsRequirement.class)
        .add(VisitSplittingDistanceRequirement.class)
        .add(VisitSplittingDurationRequirement.class)
        .add(JwstPaRangeRequirement.class)
        .add(MsaScheduledApaRequirement.class)
        .add(MsaPlannedApaRequirement.class)
        .add(MovingTargetShadowRequirement.class)
        .add(NoSlewRequirement.class)
        .add(NoParallelAttachmentsRequirement.class)
        .add(OffsetRequirement.class)
        .add(OnHoldRequirement.class)
        .add(OrientFromLinkRequirement.class)
        .add(ParallelRequirement.class)
        .add(ParallelExcludePointingRequirement.class)
        .add(ParallelIncludePointingRequirement.class)
        .add(PcsModeRequirement.class)
        .add(PersistenceRiskRequirement.class)
        .add(PhaseRequirement.class)
        .add(RequiredObservationRequirement.class)
        .add(RealtimeRequirement.class)
        .add(SameOrientLinkRequirement.class)
        .add(SamePAVisitsRequirement.class)
        .add(SpecialCommandingRequirement.class)
        .add(MomentumUnloadRequirement.class)
        .add(SegmentGuideStarRequirement.class)
        .add(TargetOfOpportunityRequirement.class)
        .add(WavefrontSensingRequirement.class)
        .add(OteTemperatureMonitoringRequirement.class)
        .add(TimeSeriesObservationRequirement.class)
        .add(MaxReferenceStarsRequirement.class)
        .add(PerformGSIdAfterMAMRequirement.class)
        .build();

    // A map of classes to names for those classes for which the default
    // JwstSpecialRequirement.getRequirementNameForFormat is not used.
    Map<Class<? extends JwstSpecialRequirement>, String> specialNames = new ImmutableMap.Builder<Class<? extends JwstSpecialRequirement>, String>()
        .put(AfterObservationLinkRequirement.class, new AfterObservationLinkRequirement().getRequirementNameForFormat() + " Link")
        .put(GroupWithinLinkRequirement.class, "Group/Sequence Observations Link")
        .put(GroupVisitsWithinRequirement.class, "Group/Sequence Visits")
        .put(SameOrientLinkRequirement.class, "Same PA Link")
        .put(OrientFromLinkRequirement.class, "PA Offset Link")
        .put(JwstPaRangeRequirement.class, "PA Range")
        .put(ExposeOnlyRequirement.class, "Expose Only")
        .build();

    // Walk the master list of classes, constructing a Map from class to name.
    ImmutableMap.Builder<Class<? extends JwstSpecialRequirement>, String> builder = new ImmutableMap.Builder<Class<? extends JwstSpecialRequirement>, String>();
    // The loop walks the class list rather than the special-names map, so a class must appear in
    // classesList to be registered at all. A class that appears only in specialNames gets no
    // entry.
    for (Class<? extends JwstSpecialRequirement> clazz : classesList) {
      // Special names take priority over the name an instance reports. For example,
      // AfterObservationLinkRequirement maps to its own format name with " Link" appended.
      // AfterDateRequirement has no special entry, so it falls to the else branch and uses
      // whatever a fresh instance reports.
      if (specialNames.containsKey(clazz)) {
        // take the name from the special names map
        builder.put(clazz, specialNames.get(clazz));
      } else {
        // Class.newInstance rethrows any exception the constructor itself throws, checked ones
        // included, without wrapping it. Only the two caught reflection failures are converted
        // below; anything else propagates unchanged out of the static initializer.
        try {
          // use the name reported by a fresh instance of the class
          String name = clazz.newInstance().getRequirementNameForFormat();
          // Guava's builder rejects null values, so a getRequirementNameForFormat that returns
          // null fails here with a NullPointerException rather than leaving the class without a
          // name.
          builder.put(clazz, name);
        } catch (InstantiationException e) {
          // The two checked reflection failures are rewrapped as unchecked exceptions that name
          // the class, because the static field initializer that triggers this method cannot throw
          // checked exceptions.
          throw new RuntimeException("Instantiation exception creating " + clazz.getSimpleName(), e);
        } catch (IllegalAccessException e) {
          throw new RuntimeException("Illegal access exception creating " + clazz.getSimpleName(), e);
        }
      }
    }
    // build() throws IllegalArgumentException if the same class was put twice, so each class may
    // appear only once in classesList. The resulting immutable map is shared by all callers of
    // getRequirementName.
    return builder.build();
  }

  /**
   * Looks the name up by exact class, because Map.get compares Class objects by equality and
   * parents are never consulted. Every concrete class that needs a name must therefore be listed
   * itself, and the nested ImplicitFiducialPointOverrideRequirement accordingly has its own entry.
   */
  public static String getRequirementName(Class<? extends JwstSpecialRequirement> clazz) {
    String name = sClassNameMap.get(clazz);
    // An unregistered class raises an unchecked exception whose message names the class, instead
    // of returning null to the caller.
    if (name == null) {
      throw new RuntimeException("No name registered for JwstSpecialRequirement: " + clazz.getSimpleName() + "\n" + "Add the entry to JwstSpecialRequirements");
    } else {
      return name;
    }
  }


  ///// Funnel calls to an internal JwstSpecialRequirementContainer

  public <T extends JwstSpecialRequirement> void addRequirement(T requirement) {
    // Forwards the requirement unchanged. Any rule about duplicates or one instance per class is
    // decided by the container, not here.
    fSRC.addRequirement(requirement);
  }

  public void activateImplicitRequirement(Class clazz, boolean activate) {
    // Passes a raw Class through, so nothing checks at compile time that it is a requirement type.
    // The container decides what activating or deactivating does.
    fSRC.activateImplicitRequirement(clazz, activate);
  }

  /**
   * Queries the same class as hasPeriodZeroPhase, so the two always return the same answer.
   */
  public boolean hasPhase() {
    return fSRC.hasRequirement(PhaseRequirement.class);
  }

  /**
   * Returns whatever instance the container reports for this class. Callers can use hasAfterDate
   * first, since the result when none exists is set by the container.
   */
  public AfterDateRequirement getAfterDate() {
    return fSRC.getRequirement(AfterDateRequirement.class);
  }

  public boolean hasAfterDate() {
    return fSRC.hasRequirement(AfterDateRequirement.class);
  }

  /**
   * Creates a default-constructed instance and adds it to the container before returning it, so
   * the caller fills in an object that is already registered. The other new methods below follow
   * the same order of steps.
   */
  public AfterDateRequirement newAfterDateRequirement() {
    AfterDateRequirement newRequirement = new AfterDateRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public BeforeDateRequirement getBeforeDate() {
    return fSRC.getRequirement(BeforeDateRequirement.class);
  }

  public boolean hasBeforeDate() {
    return fSRC.hasRequirement(BeforeDateRequirement.class);
  }

  public BeforeDateRequirement newBeforeDateRequirement() {
    BeforeDateRequirement newRequirement = new BeforeDateRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public List<BetweenRequirement> getBetweens() {
    // Collects the container's between requirements into a new list in natural order.
    // Stream.sorted without a comparator requires BetweenRequirement to be Comparable; otherwise a
    // ClassCastException is thrown when the stream runs. If the container has no between
    // requirements, the result is an empty list.
    return fSRC.getRequirements(BetweenRequirement.class).stream().sorted().collect(Collectors.toList());
  }

  public boolean hasBetweens() {
    return fSRC.hasRequirement(BetweenRequirement.class);
  }

  public BetweenRequirement newBetweensRequirement() {
    BetweenRequirement newRequirement = new BetweenRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public PhaseRequirement getPeriodZeroPhase() {
    return fSRC.getRequirement(PhaseRequirement.class);
  }

  public boolean hasPeriodZeroPhase() {
    return fSRC.hasRequirement(PhaseRequirement.class);
  }

  /**
   * Builds the same PhaseRequirement as newPhaseRequirement, and each call adds another fresh
   * instance.
   */
  public PhaseRequirement newPeriodZeroPhaseRequirement() {
    PhaseRequirement newRequirement = new PhaseRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  /**
   * Starts from the container's full list of PA range requirements. When includeScheduled is
   * false, it drops the scheduled and planned MSA APA instances that the container reports.
   * List.remove(Object) removes only the first element equal to each one and leaves the list
   * unchanged if it is absent. The removals act on the list object that getRequirements returned.
   */
  public List<JwstPaRangeRequirement> getOrientRanges(boolean includeScheduled) {
    List<JwstPaRangeRequirement> orientRanges = fSRC.getRequirements(JwstPaRangeRequirement.class);
    if (!includeScheduled) {
      // Example: with three ranges, one of them the scheduled APA requirement and no planned one,
      // passing false returns the two remaining ranges.
      orientRanges.remove(fSRC.getRequirement(MsaScheduledApaRequirement.class));
      orientRanges.remove(fSRC.getRequirement(MsaPlannedApaRequirement.class));
    }
    return orientRanges;
  }

  public List<OrientRange> getOrientRangeList() {
    // Copies the container's orient ranges into a Guava immutable list, so callers cannot modify
    // the result. addAll throws a NullPointerException if any element is null.
    return new ImmutableList.Builder<OrientRange>().addAll(fSRC.getOrientRangeList()).build();
  }

  public boolean hasOrientRanges() {
    // Checks only for JwstPaRangeRequirement as the container reports it. It ignores the
    // includeScheduled filtering that getOrientRanges applies.
    return fSRC.hasRequirement(JwstPaRangeRequirement.class);
  }

  public JwstPaRangeRequirement newOrientRangeRequirement() {
    JwstPaRangeRequirement newRequirement = new JwstPaRangeRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public MsaScheduledApaRequirement getMsaScheduledApaRequirement() {
    return fSRC.getRequirement(MsaScheduledApaRequirement.class);
  }

  public MsaPlannedApaRequirement getMsaPlannedApaRequirement() {
    return fSRC.getRequirement(MsaPlannedApaRequirement.class);
  }

  public PcsModeRequirement getPcsMode() {
    return fSRC.getRequirement(PcsModeRequirement.class);
  }

  public boolean hasPcsMode() {
    return fSRC.hasRequirement(PcsModeRequirement.class);
  }

  public PcsModeRequirement newPcsModeRequirement() {
    PcsModeRequirement newRequirement = new PcsModeRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public OffsetRequirement getOffset() {
    return fSRC.getRequirement(OffsetRequirement.class);
  }

  public boolean hasOffset() {
    return fSRC.hasRequirement(OffsetRequirement.class);
  }

  public OffsetRequirement newOffsetRequirement() {
    OffsetRequirement newRequirement = new OffsetRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public MovingTargetShadowRequirement getMTShadow() {
    return fSRC.getRequirement(MovingTargetShadowRequirement.class);
  }

  /**
   * getMTShadow, hasMtShadow and newMtShadowRequirement differ in capitalization, but all three
   * address MovingTargetShadowRequirement.
   */
  public boolean hasMtShadow() {
    return fSRC.hasRequirement(MovingTargetShadowRequirement.class);
  }

  public MovingTargetShadowRequirement newMtShadowRequirement() {
    MovingTargetShadowRequirement newRequirement = new MovingTargetShadowRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public NoSlewRequirement getNoSlew() {
    return fSRC.getRequirement(NoSlewRequirement.class);
  }

  public boolean hasNoSlew() {
    return fSRC.hasRequirement(NoSlewRequirement.class);
  }

  public NoSlewRequirement newNoSlewRequirement() {
    NoSlewRequirement newRequirement = new NoSlewRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public PersistenceRiskRequirement getPersistenceRisk() {
    return fSRC.getRequirement(PersistenceRiskRequirement.class);
  }

  public boolean hasPersistenceRisk() {
    return fSRC.hasRequirement(PersistenceRiskRequirement.class);
  }

  public PersistenceRiskRequirement newPersistenceRiskRequirement() {
    PersistenceRiskRequirement newRequirement = new PersistenceRiskRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public PersistenceSensitiveRequirement getPersistenceSensitive() {
    return fSRC.getRequirement(PersistenceSensitiveRequirement.class);
  }

  public boolean hasPersistenceSensitive() {
    return fSRC.hasRequirement(PersistenceSensitiveRequirement.class);
  }

  public PersistenceSensitiveRequirement newPersistenceSensitiveRequirement() {
    PersistenceSensitiveRequirement newRequirement = new PersistenceSensitiveRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public OteTemperatureMonitoringRequirement getOteTemperatureMonitoring() {
    return fSRC.getRequirement(OteTemperatureMonitoringRequirement.class);
  }

  public boolean hasOteTemperatureMonitoring() {
    return fSRC.hasRequirement(OteTemperatureMonitoringRequirement.class);
  }

  public OteTemperatureMonitoringRequirement newOteTemperatureMonitoringRequirement() {
    OteTemperatureMonitoringRequirement newRequirement = new OteTemperatureMonitoringRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public PerformGSIdAfterMAMRequirement getPerformGSIdAfterMAM() {
    return fSRC.getRequirement(PerformGSIdAfterMAMRequirement.class);
  }

  public boolean hasPerformGSIdAfterMAM() {
    return fSRC.hasRequirement(PerformGSIdAfterMAMRequirement.class);
  }

  public PerformGSIdAfterMAMRequirement newPerformGSIdAfterMAMRequirement() {
    PerformGSIdAfterMAMRequirement newRequirement = new PerformGSIdAfterMAMRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public NoParallelAttachmentsRequirement getNoParallelAttachments() {
    return fSRC.getRequirement(NoParallelAttachmentsRequirement.class);
  }

  public boolean hasNoParallelAttachments() {
    return fSRC.hasRequirement(NoParallelAttachmentsRequirement.class);
  }

  public NoParallelAttachmentsRequirement newNoParallelAttachmentsRequirement() {
    NoParallelAttachmentsRequirement newRequirement = new NoParallelAttachmentsRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public ParallelRequirement getParallel() {
    return fSRC.getRequirement(ParallelRequirement.class);
  }

  /**
   * Each has method asks the container about one exact class token. Whether subclasses also match
   * is decided inside the container.
   */
  public boolean hasParallel() {
    return fSRC.hasRequirement(ParallelRequirement.class);
  }

  public ParallelRequirement newParallelRequirement() {
    ParallelRequirement newRequirement = new ParallelRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public ParallelExcludePointingRequirement getParallelExcludePointing() {
    return fSRC.getRequirement(ParallelExcludePointingRequirement.class);
  }

  public boolean hasParallelExcludePointing() {
    return fSRC.hasRequirement(ParallelExcludePointingRequirement.class);
  }

  public ParallelExcludePointingRequirement newParallelExcludePointingRequirement() {
    ParallelExcludePointingRequirement newRequirement = new ParallelExcludePointingRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public ParallelIncludePointingRequirement getParallelIncludePointing() {
    return fSRC.getRequirement(ParallelIncludePointingRequirement.class);
  }

  public boolean hasParallelIncludePointing() {
    return fSRC.hasRequirement(ParallelIncludePointingRequirement.class);
  }

  public ParallelIncludePointingRequirement newParallelIncludePointingRequirement() {
    ParallelIncludePointingRequirement newRequirement = new ParallelIncludePointingRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public RealtimeRequirement getRealtime() {
    return fSRC.getRequirement(RealtimeRequirement.class);
  }

  public boolean hasRealtime() {
    return fSRC.hasRequirement(RealtimeRequirement.class);
  }

  public RealtimeRequirement newRealtimeRequirement() {
    RealtimeRequirement newRequirement = new RealtimeRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public OnHoldRequirement getOnHold() {
    return fSRC.getRequirement(OnHoldRequirement.class);
  }

  public boolean hasOnHold() {
    return fSRC.hasRequirement(OnHoldRequirement.class);
  }

  public OnHoldRequirement newOnHoldRequirement() {
    OnHoldRequirement newRequirement = new OnHoldRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public WavefrontSensingRequirement getWavefrontSensing() {
    return fSRC.getRequirement(WavefrontSensingRequirement.class);
  }

  public boolean hasWavefrontSensing() {
    return fSRC.hasRequirement(WavefrontSensingRequirement.class);
  }

  public WavefrontSensingRequirement newWavefrontSensingRequirement() {
    WavefrontSensingRequirement newRequirement = new WavefrontSensingRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public GuideStarIdRequirement getGuideStarId() {
    return fSRC.getRequirement(GuideStarIdRequirement.class);
  }

  public boolean hasGuideStarId() {
    return fSRC.hasRequirement(GuideStarIdRequirement.class);
  }

  public GuideStarIdRequirement newGuideStarIdRequirement() {
    GuideStarIdRequirement newRequirement = new GuideStarIdRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public GuideStarLimitsRequirement getGuideStarLimits() {
    return fSRC.getRequirement(GuideStarLimitsRequirement.class);
  }

  public boolean hasGuideStarLimits() {
    return fSRC.hasRequirement(GuideStarLimitsRequirement.class);
  }

  public GuideStarLimitsRequirement newGuideStarLimitsRequirement() {
    GuideStarLimitsRequirement newRequirement = new GuideStarLimitsRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public VisitSplittingDistanceRequirement getSplittingDistance() {
    return fSRC.getRequirement(VisitSplittingDistanceRequirement.class);
  }

  public boolean hasSplittingDistance() {
    return fSRC.hasRequirement(VisitSplittingDistanceRequirement.class);
  }

  public VisitSplittingDistanceRequirement newSplittingDistanceRequirement() {
    VisitSplittingDistanceRequirement newRequirement = new VisitSplittingDistanceRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public boolean hasSplittingDuration() {
    return fSRC.hasRequirement(VisitSplittingDurationRequirement.class);
  }

  public VisitSplittingDurationRequirement getSplittingDuration() {
    return fSRC.getRequirement(VisitSplittingDurationRequirement.class);
  }

  /**
   * Replaces any existing splitting duration requirement with one for the given duration.
   */
  public void ensureSplittingDurationRequirement(Duration duration) {
    // Looks the old requirement up through the public getter, so the same lookup rule as
    // getSplittingDuration applies.
    VisitSplittingDurationRequirement oldDurationReq = getSplittingDuration();
    if (oldDurationReq != null) {
      // Removal happens before the add, so the old and new requirements are never both present.
      // When no requirement exists yet, only the add runs.
      fSRC.remove(oldDurationReq);
    }
    // Unlike the new methods, this one uses the Duration constructor and returns nothing, so
    // callers read the result back through getSplittingDuration.
    VisitSplittingDurationRequirement durationReq = new VisitSplittingDurationRequirement(duration);
    fSRC.addRequirement(durationReq);
  }

  public TargetOfOpportunityRequirement getTargetOfOpportunity() {
    return fSRC.getRequirement(TargetOfOpportunityRequirement.class);
  }

  public boolean hasTargetOfOpportunity() {
    return fSRC.hasRequirement(TargetOfOpportunityRequirement.class);
  }

  public TargetOfOpportunityRequirement newTargetOfOpportunityRequirement() {
    TargetOfOpportunityRequirement newRequirement = new TargetOfOpportunityRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public PhaseRequirement newPhaseRequirement() {
    PhaseRequirement newRequirement = new PhaseRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public BackgroundLimitedRequirement getBackgroundLimited() {
    return fSRC.getRequirement(BackgroundLimitedRequirement.class);
  }

  public boolean hasBackgroundLimited() {
    return fSRC.hasRequirement(BackgroundLimitedRequirement.class);
  }

  public BackgroundLimitedRequirement newBackgroundLimitedRequirement() {
    BackgroundLimitedRequirement newRequirement = new BackgroundLimitedRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public GroupVisitsWithinRequirement getGroupVisitsWithin() {
    return fSRC.getRequirement(GroupVisitsWithinRequirement.class);
  }

  public boolean hasGroupVisitsWithin() {
    return fSRC.hasRequirement(GroupVisitsWithinRequirement.class);
  }

  public GroupVisitsWithinRequirement newGroupVisitsWithinRequirement() {
    GroupVisitsWithinRequirement newRequirement = new GroupVisitsWithinRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public SamePAVisitsRequirement getSamePAVisits() {
    return fSRC.getRequirement(SamePAVisitsRequirement.class);
  }

  public boolean hasSamePAVisits() {
    return fSRC.hasRequirement(SamePAVisitsRequirement.class);
  }

  public SamePAVisitsRequirement newSamePAVisitsRequirement() {
    SamePAVisitsRequirement newRequirement = new SamePAVisitsRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public RequiredObservationRequirement getRequiredObservation() {
    return fSRC.getRequirement(RequiredObservationRequirement.class);
  }

  public boolean hasRequiredObservation() {
    return fSRC.hasRequirement(RequiredObservationRequirement.class);
  }

  public RequiredObservationRequirement newRequiredObservationRequirement() {
    RequiredObservationRequirement newRequirement = new RequiredObservationRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public SpecialCommandingRequirement getSpecialCommanding() {
    return fSRC.getRequirement(SpecialCommandingRequirement.class);
  }

  public boolean hasSpecialCommanding() {
    return fSRC.hasRequirement(SpecialCommandingRequirement.class);
  }

  public SpecialCommandingRequirement newSpecialCommandingRequirement() {
    SpecialCommandingRequirement newRequirement = new SpecialCommandingRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public MomentumUnloadRequirement getMomentumUnload() {
    return fSRC.getRequirement(MomentumUnloadRequirement.class);
  }

  public boolean hasMomentumUnload() {
    return fSRC.hasRequirement(MomentumUnloadRequirement.class);
  }

  public MomentumUnloadRequirement newMomentumUnloadRequirement() {
    MomentumUnloadRequirement newRequirement = new MomentumUnloadRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public SegmentGuideStarRequirement getSegmentGuideStar() {
    return fSRC.getRequirement(SegmentGuideStarRequirement.class);
  }

  public boolean hasSegmentGuideStar() {
    return fSRC.hasRequirement(SegmentGuideStarRequirement.class);
  }

  public SegmentGuideStarRequirement newSegmentGuideStarRequirement() {
    SegmentGuideStarRequirement newRequirement = new SegmentGuideStarRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public DmsPriorityRequirement getDmsPriority() {
    return fSRC.getRequirement(DmsPriorityRequirement.class);
  }

  public boolean hasDmsPriority() {
    return fSRC.hasRequirement(DmsPriorityRequirement.class);
  }

  public DmsPriorityRequirement newDmsPriorityRequirement() {
    DmsPriorityRequirement newRequirement = new DmsPriorityRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public MaxReferenceStarsRequirement getMaxReferenceStars() {
    return fSRC.getRequirement(MaxReferenceStarsRequirement.class);
  }

  public boolean hasMaxReferenceStars() {
    return fSRC.hasRequirement(MaxReferenceStarsRequirement.class);
  }

  public MaxReferenceStarsRequirement newMaxReferenceStarsRequirement() {
    MaxReferenceStarsRequirement newRequirement = new MaxReferenceStarsRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public FiducialPointOverrideRequirement getFiducialPointOverride() {
    return fSRC.getRequirement(FiducialPointOverrideRequirement.class);
  }

  public boolean hasFiducialPointOverride() {
    return fSRC.hasRequirement(FiducialPointOverrideRequirement.class);
  }

  public FiducialPointOverrideRequirement newFiducialPointOverrideRequirement() {
    FiducialPointOverrideRequirement newRequirement = new FiducialPointOverrideRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public TimeSeriesObservationRequirement getTimeSeries() {
    return fSRC.getRequirement(TimeSeriesObservationRequirement.class);
  }

  /**
   * Named as an "is" query but built like the has methods: it returns true when the container
   * holds a TimeSeriesObservationRequirement.
   */
  public boolean isTimeSeriesObservation() {
    return fSRC.hasRequirement(TimeSeriesObservationRequirement.class);
  }

  public TimeSeriesObservationRequirement newTimeSeriesObservationRequirement() {
    TimeSeriesObservationRequirement newRequirement = new TimeSeriesObservationRequirement();
    fSRC.addRequirement(newRequirement);
    return newRequirement;
  }

  public ExposeOnlyRequirement getExposeOnlyRequirement() {
    return fSRC.getRequirement(ExposeOnlyRequirement.class);
  }

  /**
   * ExposeOnlyRequirement has only get and has accessors in this wrapper; there is no new method
   * for it.
   */
  public boolean hasExposeOnly() {
    return fSRC.hasRequirement(ExposeOnlyRequirement.class);
  }


  ///// Generate CreationActions for new requirements.

  static final class SRCreationAction<T extends JwstSpecialRequirement> extends CreationAction<T> {

    private static final long serialVersionUID = 1L;

    // The observation to which this SpecialRequirement will get attached.  It is needed
    // to populate any SpecialRequirements that are instances of JwstLinkRequirement.
    private final JwstObservation fDefaultObservation;

    /**
     * Private, so instances are made only through getCreationAction. The default observation is
     * kept for makeInstance, and the other arguments go to the base action unchanged.
     */
    private SRCreationAction(Class<T> createdClass, TinaDocumentElement element, String defaultContainmentPath, JwstObservation defaultObservation, Icon actionIcon, String actionDesc) {
      super(createdClass, element, defaultContainmentPath, actionIcon, actionDesc);
      fDefaultObservation = defaultObservation;
    }

    @Override
    public T makeInstance() {
      // Starts as null, so if a reflection exception is caught while assertions are disabled, the
      // method returns null rather than a partly built object.
      JwstSpecialRequirement newInstance = null;
      try {
        // Reflectively calls the no-argument constructor of the class handed to the base action.
        // Exceptions thrown by that constructor itself are not caught here and propagate to the
        // caller.
        newInstance = (JwstSpecialRequirement) getCreatedClass().newInstance();
        // Only link requirements are seeded, and only when an observation was supplied. Other
        // requirement types, or any type when the observation is null, come back exactly as their
        // constructor left them.
        if (newInstance instanceof JwstLinkRequirement && fDefaultObservation != null) {
          JwstObservation linkedObservation = fDefaultObservation;
          ((JwstLinkRequirement) newInstance).populatePrimaryElement(linkedObservation);
        }
      } catch (IllegalAccessException e) {
        // With assertions enabled, this raises an AssertionError carrying the message. With
        // assertions disabled, execution falls through and null is returned.
        assert false : "Private or inaccessible 0-arg constructor in class " + getCreatedClass();
      } catch (InstantiationException e) {
        assert false : "Tried to instantiate an interface or abstract class";
      }
      // The unchecked cast holds because the created class is the Class<T> given to the
      // constructor.
      return (T) newInstance;
    }
  }

  /**
   * Builds a creation action for one requirement class. The name lookup runs first, so a class
   * missing from the registry throws before any container logic. The given observation becomes the
   * default that makeInstance uses to seed link requirements, and it may be null.
   */
  public static <T extends JwstSpecialRequirement> CreationAction<T> getCreationAction(TinaDocumentElement container, Class<T> clazz, JwstObservation obs) {
    String actionDesc = getRequirementName(clazz);

    // Linking special requirements are only created from the LinkContainer.
    TinaDocumentElement actionContainer = container;
    // Redirection needs both conditions. A link requirement class under a
    // JwstSpecialRequirementContainer is moved to the link container of that container's
    // observation. A link class under any other container, or any non-link class, keeps the
    // container passed in.
    if (JwstLinkRequirement.class.isAssignableFrom(clazz) && container instanceof JwstSpecialRequirementContainer) {
      actionContainer = ((JwstSpecialRequirementContainer) container).getObservation().getLinkContainer();
    }

    // No icon is chosen, so the base action receives null for it.
    Icon actionIcon = null;

    return new SRCreationAction<T>(clazz, actionContainer, actionDesc, obs, actionIcon, null);
  }

}
