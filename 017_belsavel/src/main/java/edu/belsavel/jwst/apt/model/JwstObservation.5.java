package edu.belsavel.jwst.apt.model;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.jwst.PureParallelSlotServer;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.model.Targeted;
import edu.belsavel.apt.model.toolinterfaces.mpt.MptObservation;
import edu.belsavel.apt.utilities.compatibility.Project;
import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.instrument.JwstObservatory;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.links.JwstLinkProvider;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalogProvider;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.GroupVisitsWithinRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirement;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.NoParallelAttachmentsRequirement;
import edu.belsavel.jwst.apt.model.requirements.ParallelRequirement;
import edu.belsavel.jwst.apt.model.requirements.SamePAVisitsRequirement;
import edu.belsavel.jwst.apt.model.requirements.SpecialCommandingRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDistanceRequirement;
import edu.belsavel.jwst.apt.model.requirements.VisitSplittingDurationRequirement;
import edu.belsavel.jwst.apt.model.template.JwstCoordinatedTemplateSet;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactory;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactoryMap;
import edu.belsavel.jwst.apt.model.template.fgs.FgsExternalCalibrationTemplate;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.niriss.NirissInternalFlatTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMimfTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaMaskingTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecScienceExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;
import edu.belsavel.jwst.prd.SusceptibilityRegions;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.Duration;
import edu.belsavel.util.StringUtils;
import edu.belsavel.util.differences.Diffable;
import edu.belsavel.util.differences.DifferenceManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class JwstObservation extends AbstractTinaDocumentElement implements JwstReferenceStarCatalogProvider, MptObservation, JwstLinkProvider, Targeted {

  /** For the automatic splitting requirement, we assume all moving or
    * non-sidereal targets require splitting at some default distance.
    */
  private static final double MOVING_TARGET_SPLITTING_DISTANCE = PRD.getMovingTargetSplittingDistance();

  //------------------
  // Tina Fields
  //------------------

  private final TinaCosiDerivedField<Double>                                                fDataVolume;
  protected final CosiConstrainedSelection<JwstInstrument>                                  instrumentChooser;
  protected final CosiConstrainedSelection<JwstTemplateFactory>                             fPrimeTemplateChooser;
  protected final CosiDerivedProperty<JwstTemplate<? extends JwstInstrument>>               fPrimeTemplate;

  protected CosiBooleanField                                                                fCoordinatedParallel;
  protected final CosiConstrainedSelection<JwstCoordinatedTemplateSet>                      fParallelTemplateSetChooser;

  protected final TinaCosiDerivedField<Angle>                                               split_dist;
  private final CosiObject<Duration>                                                        split_dur;
  @SuppressWarnings("deprecation")
  protected final AutoConstrainedSelection<PureParallelSlotGroup>                           parallelSlotGroupChooser;

  //Nested inner folders
  protected final JwstMosaic                                                                fMosaic;
  protected final JwstSpecialRequirementContainer                                           specialRequirements;
  protected final JwstSpecialRequirements                                                   fRequirements;

  /** Whether the observation is currently schedulable. */
  private final CosiBoolean                                                                 fIsSchedulable;

  /**
   * The invalid-structure flag is only read here. It is not recomputed on access.
   */
  private boolean fHasInvalidStructureCache;

  @CosiConstraint
  protected void setCoordinatedParallelLegalValues() {
    // With no prime template, or a broken link to it, no coordinated template set is legal.
    if (fPrimeTemplate.get() == null || fPrimeTemplateChooser.isBrokenLink()){
      fParallelTemplateSetChooser.setLegalValues(Collections.emptyList());
    } else {
      fParallelTemplateSetChooser.setLegalValues(JwstCoordinatedTemplateSet.getTemplateSetsByPrimeTemplate(fPrimeTemplate.get(), getProposalCategory(), getProposalCycle()));
    }
  }

  @CosiConstraint
  protected void manageCoordinatedParallelFields() {
    boolean coordParallel = JwstCoordinatedTemplateSet.hasCoordinatedParallelSet(fPrimeTemplate.get(), getProposalCategory(), getProposalCycle());
    fCoordinatedParallel.setEditable(coordParallel);

    // A user can only provide a parallel prime template or change coordinated parallel template set if the prime includes the option.
    if (isCoordinatedParallel() && coordParallel) {
      fParallelTemplateSetChooser.setRequired(true);
    } else {
      fParallelTemplateSetChooser.setRequired(false);
      for (JwstTemplate<? extends JwstInstrument> parallelTemplate : getOnlyParallelTemplates()) {
        if (parallelTemplate.isActive()) {
          parallelTemplate.setActive(false);
        }
      }
    }
  }

  @CosiConstraint
  public void cosiSetLegalTemplates() {
    LimitedAccessParametersManager lapManager = getLapManager();

    if (lapManager == null) {
      if(instrumentChooser.get() != null){
        fPrimeTemplateChooser.setLegalValues(JwstTemplateFactoryMap.getFactoriesForInstrument(instrumentChooser.get()).stream()
            .filter(this::isTemplateAllowedForCycle)
            .toList());
      }
    } else {
      if(instrumentChooser.get() != null){
        Collection<JwstTemplateFactory> legalValues = new ArrayList<>();
        // With an access manager present, an instrument that is set but not specified leaves the
        // template list empty.
        if(instrumentChooser.isSpecified()){
          for (JwstTemplateFactory factory : JwstTemplateFactoryMap.getFactoriesForInstrument(instrumentChooser.get())) {
            if (factory.isRestrictedAccess() == false && isTemplateAllowedForCycle(factory)) {
              legalValues.add(factory);
            } else if (lapManager.isAccessAllowed(this.getClass(), fPrimeTemplateChooser.getName(), factory.getTemplateName()) && isTemplateAllowedForCycle(factory)) {
              legalValues.add(factory);
            }
          }
        }
        fPrimeTemplateChooser.setLegalValues(legalValues);
      }
    }
  }

  private boolean isTemplateAllowedForCycle(JwstTemplateFactory factory) {
    // With no proposal cycle, every template is allowed. Otherwise the cycle must be at or after
    // the template's earliest allowed cycle.
    return getProposalCycle() == null || getProposalCycle().isEqualOrAfter(factory.getEarliestAllowedCycle());
  }

  @CosiConstraint
  public void cosiSetLegalInstruments() {
    LimitedAccessParametersManager lapManager = getLapManager();

    if (lapManager == null) {
      instrumentChooser.setLegalValues(JwstObservatory.getInstruments());
    } else {
      List<JwstInstrument> instruments = new ArrayList<>();
      for (JwstInstrument instrument : JwstObservatory.getInstruments()) {
        // Science instruments are always offered. Any other instrument needs access granted under
        // the "Instrument" key and the instrument's string form.
        if (instrument.isForScience() || lapManager.isAccessAllowed(this.getClass(), "Instrument", instrument.toString())) {
          instruments.add(instrument);
        }
      }

      instrumentChooser.setLegalValues(instruments);
    }
  }

  /** Subclasses may choose to create a different JwstVisit than the default. */
  protected void addVisit() {
    // The new visit is added with change events fired.
    add(makeVisit(), true);
  }

  /**
   * Overridden to prevent a single JwstVisit from being added twice.
   */
  @Override
  public void add(TinaDocumentElement child, boolean fireEventsOnChange) {
    // Adding a visit that is already a child does nothing and fires no events. Every other child
    // goes to the superclass.
    if (child instanceof JwstVisit && getVisits().contains(child)) {
      return;
    } else {
      super.add(child, fireEventsOnChange);
    }
  }

  protected void ensureCorrectNumberOfVisits() {
    // There is one visit per key in the visit-pointings map. Visits are added or removed until the
    // counts match.
    int visitCount = getVisitPointingsMap().keySet().size();
    List<JwstVisit> visits = getVisits();
    int currentCount = visits.size();

    // First add new visits if needed
    for (int i = currentCount; i < visitCount; i++) {
      addVisit();
    }

    // Then prune visits if needed, always from the end of the list.
    for (int i = currentCount; i > visitCount; i--) {
      JwstVisit lastVisit = visits.get(i - 1);
      remove(lastVisit);
    }
  }

  /**
   * Controls the number of pointings ignored in a given visit.
   * Subclasses can override this method to change the behavior.
   */
  public int pointingsToIgnoreDuringVisitExpansion() {
    // One pointing per visit is ignored when the template needs a setup. Otherwise none are
    // ignored.
    return (getTemplate() != null && getTemplate().requiresSetup()) ? 1 : 0;
  }

  /**
   * Ensures that the visits match the template's visit and pointing calculations.
   */
  @SuppressWarnings("deprecation")
  @CosiConstraint(priority = 40)
  public void ensureVisitsAndPointings() {
    // With no template, visits and pointings are left as they are.
    if (getTemplate() == null) return;

    // Some template changes require the visits to be reset.
    if (getTemplate().shouldClearOldVisits()) {
      // Clear before counting, so the visits are rebuilt from zero. The flag is reset so that the
      // next pass does not clear them again.
      removeAll(JwstVisit.class);
      getTemplate().setVisitClearing(false);
    }

    ensureCorrectNumberOfVisits();

    // Hand each visit its pointings and let the visit customize them.
    for (JwstVisit visit : getVisits()) {
      assert visit.getNumber() != null; // We should have enough visits to cover these.
      int visitNum = visit.getNumber();
      // The visit number is the key into the pointings map. Each visit takes the list of pointings
      // filed under its own number.
      List<JwstPointing> pointingList = getVisitPointingsMap().get(visitNum);
      //Ensure each pointing have a visit
      pointingList.forEach((JwstPointing pointing) -> {
        // Each pointing is linked to its visit before the visit customizes it. The list is then
        // handed to the visit as a whole.
        pointing.setVisit(visit);
        visit.customizePointingForVisit(pointing);
      });
      visit.setPointings(pointingList);
    }
  }

  /*
   * The Mosaic object is unneeded in some observation types.
   */
  @CosiConstraint
  public void cosiSetMosaic() {
    JwstTemplate<?> template = getTemplate();
    boolean shouldHaveMosaic = (template != null) && template.canHaveMosaic();
    // The mosaic is deactivated, not removed, so its contents stay for when a template that allows
    // a mosaic returns.
    fMosaic.setActive(shouldHaveMosaic);
  }

  @SuppressWarnings("deprecation")
  @CosiConstraint(priority = 40)
  public void cosiEnforceImplicitRequirements() {
    // Always call activateImplicitRequirement, so we can deactivate when shouldn't be on (e.g when we changed instrument)
    JwstTemplate<?> template = getTemplate();
    // Visits are linked only when there are at least two, the observation is not a science pure
    // parallel, and the template asks for linking. Otherwise both implicit requirements are
    // switched off.
    boolean shouldLinkVisits = getVisits().size() > 1 && ! isSciencePureParallel() && (template != null) && template.shouldLinkVisits();
    fRequirements.activateImplicitRequirement(GroupVisitsWithinRequirement.class, shouldLinkVisits);
    fRequirements.activateImplicitRequirement(SamePAVisitsRequirement.class, shouldLinkVisits);

    // Enforce grouping and same position angle constraints
    if (shouldLinkVisits && ! specialRequirements.getImplicitRequirementObject(GroupVisitsWithinRequirement.class).isLoadedFromFile()) {
      GroupVisitsWithinRequirement requirement = fRequirements.getGroupVisitsWithin();
      // A FILTER_FIRST expansion order forces both sequencing and non-interruptible grouping,
      // whatever the template flags say.
      boolean isSequence = template.shouldSequenceVisits() || template.pointingExpansionOrder() == JwstPointingListCalculator.PointingExpansion.FILTER_FIRST;
      boolean isNonInterruptible = template.shouldNonIntVisits() || template.pointingExpansionOrder() == JwstPointingListCalculator.PointingExpansion.FILTER_FIRST;

      requirement.setNonInterruptible(isNonInterruptible);
      requirement.setSequence(isSequence);
      if (isNonInterruptible) {
        // A non-interruptible group carries no interval, so any interval is cleared.
        requirement.setInterval(null);
      }
    }
  }

  /*
   * If the template has specialCommanding, then we should setValue of the
   * SpecialCommandingRequirement with the template value.
   */
  @SuppressWarnings("deprecation")
  @CosiConstraint
  private void cosiImplicitSpecialCommanding() {
    if (getTemplate() != null) {
      Optional<String> commanding = getTemplate().specialCommanding();
      // Passing false turns the implicit requirement off again, for example after the template
      // changes.
      getRequirements().activateImplicitRequirement(SpecialCommandingRequirement.class, commanding.isPresent());

      if (commanding.isPresent()) {
        SpecialCommandingRequirement req = getRequirements().getSpecialCommanding();

        // Set the special commanding string if there is not already one.
        if(StringUtils.isNullOrEmpty(req.getValue())) {
          req.setValueFromString(commanding.get());
        }

        // Not editable for MSA masking templates
        req.setEditable(!(getTemplate() instanceof NirSpecMsaMaskingTemplate));
      }
    }
  }

  @SuppressWarnings("deprecation")
  @CosiConstraint
  private void cosiImplicitNoParallelAttachments() {
    // We need to add the special requirement automatically if the No-Parallel-Attachments methods returns true.
    getRequirements().activateImplicitRequirement(NoParallelAttachmentsRequirement.class, requiresNoParallelAttachments());
  }

  @SuppressWarnings("deprecation")
  @CosiConstraint
  private void cosiImplicitParallel() {
    // We need to add the special requirement automatically if template has calibration slot,
    // and make sure that 'slew only' is true when the template requires it.
    JwstSpecialRequirements reqs = getRequirements();
    JwstTemplate<?> template = getTemplate();

    boolean requiresParSr = requiresParallelSr();

    reqs.activateImplicitRequirement(ParallelRequirement.class, requiresParSr);

    ParallelRequirement parSR = reqs.getParallel();
    // Slew-only is forced on only when the template requires it. It is never forced off.
    // requiresParSr is true only for the three calibration template types, so template is not null
    // here.
    if (requiresParSr && parSR != null && template.getSlewOnlyParallelUsage() == JwstSpecialRequirement.Usage.REQUIRED) {
      parSR.setSlewOnly(true);
    }
  }

  /*
   * Make sure the target is PredefinedTarget.PARALLELTARGET if
   * this is a science pure parallel observation.
   */
  @CosiConstraint(priority = 40)
  public void cosiEnsureParallelTarget() {
    // The parallel target is forced only once a template exists.
    if (isSciencePureParallel() && getTemplate() != null) {
      setTarget(PredefinedTarget.PARALLELTARGET);
    }
  }

  ////////////////////////////////////////////////////////////////////////////////////////////
  //                                         Template Decisions
  ////////////////////////////////////////////////////////////////////////////////////////////

  public Angle getSplittingDistance() {
    return split_dist.get();
  }

  /**
   * Get JwstObservation splitting duration.
   */
  public Duration getSplittingDuration() {
    return split_dur.get();
  }

  //------------------
  // Special Reqs
  //------------------

  @SuppressWarnings("deprecation")
  Angle getReqSplittingDistance() {
    JwstSpecialRequirements reqs = getRequirements();
    
   if (reqs != null) {
      VisitSplittingDistanceRequirement distanceReq = reqs.getSplittingDistance();
      return (distanceReq != null) ? distanceReq.getSplittingDistance() : null;
    }
    return null;
  }

  @SuppressWarnings("deprecation")
  Duration getReqSplittingDuration() {
    return Optional.ofNullable(getRequirements())
        .map(JwstSpecialRequirements::getSplittingDuration)
        .map(VisitSplittingDurationRequirement::getDuration).orElse(null);
  }

  Angle getGalLatSplittingDistance() {
    // No target gives the 5 arcsec default. Moving and predefined targets use the distance read
    // from the PRD.
    Target target = getTarget();
    Angle splittingDist;
    if (target != null) {
      if (target instanceof FixedTarget) {
        splittingDist = getSplitDistFixedTarg((FixedTarget) target);
      } else if (target instanceof TargetGroup) {
        // Find the minimum splitting distance for all targets in the group
        splittingDist = target.getTargetsExpandingTargetGroups().stream()
          .map(t -> getSplitDistFixedTarg((FixedTarget) t))
          .collect(Collectors.minBy(Comparator.naturalOrder())).orElse(Angle.arcsecs(5.0));
      } else {
        assert target instanceof GenericTarget ||
          target instanceof SolarSystemTarget ||
          target instanceof PredefinedTarget;
        // Moving and predefined targets use the default moving-target distance.
        splittingDist = Angle.arcsecs(MOVING_TARGET_SPLITTING_DISTANCE);
      }
    } else {
      // Default splitting distance of 5 arcsec when no target is set.
      splittingDist = Angle.arcsecs(5.0);
    }
    return splittingDist;
  }
 
  /**
   * Returns the splitting distance for a fixed target.
   */
  private Angle getSplitDistFixedTarg(FixedTarget target) {
    // Only the size of the galactic latitude matters, so -30 and +30 degrees give the same
    // splitting distance.
    double absGalLat = Math.abs(target.getGalacticLatitude().inDegrees());
    return PrdManager.getInstance().getSplittingDistance(absGalLat);
  }

  ////////////////////////////////////////////////////////////////////////////////////////////
  //                                         Validity
  ////////////////////////////////////////////////////////////////////////////////////////////
  
  public boolean isSchedulable(){
    return fIsSchedulable.get();
  }

  // Tells whether the observation's structure is currently invalid.
  public boolean hasInvalidStructureCache(){
    return fHasInvalidStructureCache;
  }
  
  ////////////////////////////////////////////////////////////////////////////////////////////
  //                                         Diff
  ////////////////////////////////////////////////////////////////////////////////////////////

  public List<TinaField<?>> getFieldsForDiff(){
    // Copy into a new list so that removing the data volume leaves the properties array unchanged.
    List<TinaField<?>> fields = new ArrayList<>(Arrays.asList(getProperties()));
      // Excluding the data volume.
    fields.remove(fDataVolume);

    return(fields);
  }

  public String shortNameForDiff() {
    // Interned, so equal observation numbers share one string instance.
    return "Obs %s".formatted(getNumberAsString()).intern();
  }

  // Besides the fields, compares the pure parallel slots and the folder label.
  @Override
  public boolean diff(DifferenceManager dm,Diffable asDiffable) {
    boolean changed = false;
    JwstObservation other = (JwstObservation)asDiffable;
    
    // Slot groups are compared only when both observations have one. If either is null, no slot
    // difference is reported here.
    if((getPureParallelSlotGroup() != null) &&
        (other.getPureParallelSlotGroup() != null)) {
      Iterator<PureParallelSlotServer.PureParallelSlot> slotI = getPureParallelSlotGroup().getPureParallelSlots().iterator();
      Iterator<PureParallelSlotServer.PureParallelSlot> otherSlotI = other.getPureParallelSlotGroup().getPureParallelSlots().iterator();
      // Slots are compared pairwise in order. The first mismatch, or one list running out before
      // the other, reports a change in both directions and ends the loop.
      while(!changed && (slotI.hasNext() || otherSlotI.hasNext())) {
        if((slotI.hasNext() && otherSlotI.hasNext()) &&
            (slotI.next().equals(otherSlotI.next())))
          continue;
        dm.difference(parallelSlotGroupChooser,other.parallelSlotGroupChooser,null,null,"Set of Pure Parallel Slots changed");
        dm.difference(other.parallelSlotGroupChooser,parallelSlotGroupChooser,null,null,"Set of Pure Parallel Slots changed");
        changed = true;
      }
    }

    // Detect observation label changes, as they don't have an explicit field.
    if(!Objects.equals(getFolderLabel(), other.getFolderLabel())){
      dm.difference(this, other, getFolderLabel(), other.getFolderLabel(), "Observation folder label changed");
      changed = true;
    }

    // super.diff comes first, so it always runs, even when a change was already found.
    return(super.diff(dm,asDiffable) || changed);
  }

  private List<SiafEntry> calculateAperturesToDraw() {
    List<SiafEntry> aperturesToIncludeInSpor = new ArrayList<>();
    if (getTemplate() != null) {
      // Add the apertures to draw as defined by the individual exposures.
      List<JwstExposureSpecification> exps = getTemplate().getExposures();
      // Per-exposure apertures are added only when the template has at least one aperture.
      // Exposures with no apertures to draw are skipped.
      if (exps != null && ! getTemplate().getApertures().isEmpty()) {
        exps.stream()
          .filter(expSpec -> expSpec.getAperturesToDraw() != null)
          .forEach(expSpec -> aperturesToIncludeInSpor.addAll(expSpec.getAperturesToDraw()));
      }
      
      // Add the off-axis susceptibility regions as well.
      aperturesToIncludeInSpor.addAll(getOffAxisApertures());
      
    }
   
    // If this is a coordinated parallel, add apertures for the parallel templates.
    if (isCoordinatedParallel()) {
      // Apertures of the coordinated parallel templates are added whether or not a prime template
      // exists.
      getOnlyParallelTemplates().forEach(template ->
        template.getExposures().stream()
          .filter(exp -> exp.getAperturesToDraw()!= null)
          .forEach(exp -> aperturesToIncludeInSpor.addAll(exp.getAperturesToDraw())));
    }
    
    return aperturesToIncludeInSpor;
  }
  
  public List<SiafEntry> getOffAxisApertures() {
    var apertures = new ArrayList<SiafEntry>();
     
    // Requires a template. getTemplate() is used here without a null check.
    getTemplate().getOffAxisSusceptibilityRegions().stream()
      .map(SusceptibilityRegions.SusceptibilityRegion::toSiafEntry)
      .forEach(apertures::add);
    
    // Off-axis regions of the parallel-only templates are appended after the prime's.
    getOnlyParallelTemplates().forEach(template ->template.getOffAxisSusceptibilityRegions()
        .stream()
        .map(SusceptibilityRegions.SusceptibilityRegion::toSiafEntry)
        .forEach(apertures::add));

    return apertures;
    
  }
  
  @Override
  public JwstProposalSpecification getTinaDocument() {
    TinaDocument doc = super.getTinaDocument();
    // The document may be null. A null document is returned as null.
    assert (doc == null || doc instanceof JwstProposalSpecification);
    return (JwstProposalSpecification)doc;
  }
  
  public Project getOss() {
    // With no document, the compatibility default project is used.
    return Optional.ofNullable(getTinaDocument()).map(JwstProposalSpecification::getOss).orElse(JwstCompatibility.OSS);
  }
  
  /**
   * @return true if this Observations uses the provided target
   */
  public boolean usesTarget(Target target) {
    // Targets are compared by identity, not by equals.
    return ((getTarget() == target) || ((getTemplate() != null) && getTemplate().usesTarget(target)));
  }

  public boolean requiresWavefrontSensingSR() {
    JwstTemplate<? extends JwstInstrument> template = getTemplate();
    
    return (template instanceof WfscTemplate) || (template instanceof NirSpecMimfTemplate);
  }
  
  /**
   * @return Mpt plan calculated for this observation
   */
  public Plan getMptPlan() {
    return (getTemplate() instanceof NirSpecMosTemplate) ? ((NirSpecMosTemplate)getTemplate()).getAsMptPlan() : null;
  }

  /**
   * @return true if the observation is an MPT-configured observation.
   */
  @SuppressWarnings("squid:S2447")
  public boolean isMptObservation() {
    // Both conditions are needed: a MOS template and an MSA catalog target.
    return ((getTemplate() instanceof NirSpecMosTemplate) && (getTarget() instanceof MsaCatalogTarget));
  }

  public boolean requiresNoParallelAttachments() {
    JwstTemplate<?> template = getTemplate();
    
    // Every reason here needs a template. With none, the answer is always false.
    return ((template != null) &&
            (
             // The template itself requires no parallel attachments
             template.isNoParallelAttachmentsSrRequired()
             // Coordinated parallel
             || isCoordinatedParallel()
             // NIRSpec with autocal
             || (isNirSpecWithAutoCal())
             // Dithering with more than one exposure
             || (isDitheringWithNexpGreaterThanOne())
             // Time series
             || isTimeSeriesObservation()
             // A visit has more than 99 parallel visit groups
             || getVisits().stream().anyMatch(v -> v.getParallelVisitGroups() > 99)
             )
            );
  }

  private boolean isNirSpecWithAutoCal() {
    if (getTemplate() instanceof NirSpecTemplate) {
      // The raw cast relies on getChildren returning only NirSpecScienceExposureSpec children.
      List<NirSpecScienceExposureSpec> exps = (List<NirSpecScienceExposureSpec>) (List) getTemplate().getChildren(NirSpecScienceExposureSpec.class);
      for (NirSpecScienceExposureSpec exp : exps) {
        // A null autocal and NONE both count as no autocal.
        if (exp.getAutocal() != null && exp.getAutocal() != NirSpecInstrument.NirSpecAutocal.NONE) {
          return true;
        }
      }
    }
    return false;
  }

  private boolean isDitheringWithNexpGreaterThanOne() {
    JwstTemplate<? extends JwstInstrument> template = getTemplate();
    // Only pointed templates are checked. One exposure that dithers with more than one exposure is
    // enough.
    if (template != null && template.isPointed()) {
      List<JwstExposureSpecification> exposures = template.getChildren(JwstExposureSpecification.class);
        return exposures.stream()
          .anyMatch(exp -> exp.hasDithering() && exp.getNumberOfExposures() > 1);
    }
    return false;
  } 

  /**
   * This method returns true if the current observation requires parallel special requirement.
   */
  public boolean requiresParallelSr() {
    JwstTemplate<?> template = getTemplate();
    
    // True only for the FGS external calibration, MIRI external flat or NIRISS internal flat
    // templates, with a PARALLEL pointing type.
    return (   (template instanceof FgsExternalCalibrationTemplate &&
                    ((FgsExternalCalibrationTemplate) template).getPointingType()
                            == JwstInstrument.CalibrationPointingType.PARALLEL)
            || (template instanceof MiriExternalFlatTemplate    &&
                    ((MiriExternalFlatTemplate) template).getPointingType()
                            == JwstInstrument.CalibrationPointingType.PARALLEL)
            || (template instanceof NirissInternalFlatTemplate  &&
                    ((NirissInternalFlatTemplate) template).getPointingType()
                            == JwstInstrument.CalibrationPointingType.PARALLEL)
           );
  }

}
