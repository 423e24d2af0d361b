package edu.belsavel.jwst.apt.model;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.jwst.StatusServer;
import edu.belsavel.apt.model.EphemerisContainer;
import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.Targeted;
import edu.belsavel.apt.model.toolinterfaces.mpt.MptObservation;
import edu.belsavel.apt.mossclient.MossTarget;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.links.GroupOrSeqLink;
import edu.belsavel.jwst.apt.model.links.JwstLinkProvider;
import edu.belsavel.jwst.apt.model.links.SameOrientLink;
import edu.belsavel.jwst.apt.model.msa.JwstReferenceStarCatalogProvider;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.pointing.JwstPointingListCalculator;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirementContainer;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.solarsystem.JwstObservingWindowsContainer;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.jwst.apt.model.template.JwstCoordinatedTemplateSet;
import edu.belsavel.jwst.apt.model.template.JwstTargetChooser;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFactory;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.pcg.model.PCGBackgroundNoiseData;
import edu.belsavel.tina.lap.LimitedAccessParametersManager;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.AutoConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiBooleanField;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedValue;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.Duration;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

public class JwstObservation extends AbstractTinaDocumentElement implements JwstReferenceStarCatalogProvider, MptObservation, JwstLinkProvider, Targeted {

  private static final PrdManager PRD = PrdManager.getInstance();

  private final JwstEphemerisContainer fEphemerisContainer = new JwstEphemerisContainer();

  /**
   * The observation number is required and kept within 1 to 999.
   */
  protected final CosiConstrainedInt number = new CosiConstrainedInt(this, "Number", true, 1, 999);
  protected final TinaCosiStringField comments;
  protected final TinaCosiDerivedField<Integer> science_dur;
  protected final CosiDerivedProperty<Map<JwstTemplate, Integer>> fParallelDurations;
  protected final TinaCosiDerivedField<Integer> charged_dur;
  private final TinaCosiDerivedField<Integer> flight_dur;
  private final TinaCosiDerivedField<Double> fDataVolume;
  private final CosiConstrainedInt fSurveyTargetsRequested;
  protected final CosiConstrainedSelection<JwstInstrument> instrumentChooser;
  protected final CosiConstrainedSelection<JwstTemplateFactory> fPrimeTemplateChooser;
  protected final CosiDerivedProperty<JwstTemplate<? extends JwstInstrument>> fPrimeTemplate;
  protected CosiBooleanField fDuplication;
  protected CosiBooleanField fCoordinatedParallel;
  protected final CosiConstrainedSelection<JwstCoordinatedTemplateSet> fParallelTemplateSetChooser;
  protected final CosiDerivedProperty<List<JwstTemplate<? extends JwstInstrument>>> fParallelTemplateSet;
  protected AutoConstrainedSelection<Target> targetChooser;
  protected final TinaCosiDerivedField<Integer> num_visits;
  protected final TinaCosiDerivedField<Angle> split_dist;
  private final CosiObject<Duration> split_dur;
  protected final AutoConstrainedSelection<PureParallelSlotGroup> parallelSlotGroupChooser;
  protected final TinaCosiDerivedField<Integer> fMinSlotDuration;
  protected final TinaCosiDerivedField<Integer> fParallelExposureDuration;
  private final TinaCosiDerivedField<JwstVisitStatusList> fStatus;
  private final TinaCosiDerivedField<java.util.Date> fExecutionTime;
  private final TinaCosiDerivedField<Double> fExecutionAngle;
  private final CosiDerivedProperty<Map<Integer, List<JwstPointing>>> fVisitPointingsMap;
  protected final JwstMosaic fMosaic;
  protected final JwstSpecialRequirementContainer specialRequirements;
  protected final JwstObservingWindowsContainer fWindows;
  protected final CosiDerivedProperty<List<SiafEntry>> apertures;
  protected final CosiDerivedProperty<List<JwstPointing>> pointings;
  protected final CosiDerivedProperty<List<SiafEntry>> aperturesToDraw;
  protected final JwstSpecialRequirements fRequirements;
  protected JwstSpecialRequirementsDiagnostics fDiagnostics;
  private final Map<Integer, List<PCGBackgroundNoiseData>> fBackgroundNoise;
  private final Map<Integer, String> fVisitReferenceStarBins;
  private final Map<Integer, String> fAcqMsaConfigurations;
  private final Map<Integer, Boolean> fAutoAcqMsaConfigs;
  private final Map<Integer, Double> fMazUsage;
  private final CosiObject<SameOrientLink> fSameOrientLink;
  private final CosiObject<GroupOrSeqLink> fGroupOrSeqLink;
  private final CosiBoolean fIsSchedulable;

  private final CosiObject<Float> fMsaAssignedV3Pa;
  private final CosiObject<java.util.Date> fCommonEpoch;

  private boolean fHasInvalidStructureCache = false;

  private List<Object> fSlotGroupDiagKeys;

  public JwstObservation() {
    number.setHelpInfo(JwstHelpInfo.OBS_NUM);

    //The observation comments are not necessary.
    comments = new TinaCosiStringField(this, "Comments", false);
    comments.setHelpInfo(JwstHelpInfo.OBS_COMMENT);

    science_dur = new TinaCosiDerivedField<>(this, "Science", 0, new ScienceDurationCalculator());
    science_dur.setHelpInfo(JwstHelpInfo.OBS_DURATION);

    // Uninitialized properties are first computed during Cosi initialization at the end of the
    // constructor.
    fParallelDurations = CosiDerivedProperty.createUninitializedProperty(
        "Parallel Duration Calculator", this, null, this::calculateParallelDurations);

    charged_dur = new TinaCosiDerivedField<>(this, "Total Charged", 0, this::calculateChargedDuration);

    flight_dur = new TinaCosiDerivedField<>(this, "Flight Duration", 0, this::calculateFlightDuration);

    fDataVolume = new TinaCosiDerivedField(this, "Data Volume", 0.0, this::calculateDataVolumeMB);
    fDataVolume.setHelpInfo(JwstHelpInfo.OBS_VOLUME);

    // At least one target is required, and there is no upper bound.
    fSurveyTargetsRequested = new CosiConstrainedInt(this, "Targets Requested", true, 1, null);
    fSurveyTargetsRequested.setHelpInfo(JwstHelpInfo.OBS_TARGETS_REQUESTED);

    instrumentChooser = CosiConstrainedSelection.<JwstInstrument> builder(this, "Instrument", true).build();
    instrumentChooser.setHelpInfo(JwstHelpInfo.OBS_INS);
    // Each chosen instrument is also checked against limited-access parameters.
    LimitedAccessParametersManager.addLapValueDiagnostic(instrumentChooser, value -> validateInstrument((JwstInstrument)value));

    fPrimeTemplateChooser = CosiConstrainedSelection.<JwstTemplateFactory>builder(this, "Template", true).build();
    fPrimeTemplateChooser.setHelpInfo(JwstHelpInfo.OBS_TEMP);
    // Each chosen template factory is also checked against limited-access parameters.
    LimitedAccessParametersManager.addLapValueDiagnostic(fPrimeTemplateChooser, value -> validateTemplateFactory((JwstTemplateFactory)value));

    fPrimeTemplate = CosiDerivedProperty.createUninitializedProperty(
        "Template Calculator", this, null, new CosiTemplateCalculator());

    fDuplication = new CosiBooleanField(this, "Duplication", false);
    fDuplication.setHelpInfo(JwstHelpInfo.OBS_DUPLICATION);
    fCoordinatedParallel = new CosiBooleanField(this, "Coordinated Parallel", false);
    fCoordinatedParallel.setHelpInfo(JwstHelpInfo.OBS_PARALLEL);
    fParallelTemplateSetChooser = CosiConstrainedSelection.<JwstCoordinatedTemplateSet>builder(this, "Coordinated Template Set", false).build();
    fParallelTemplateSet = CosiDerivedProperty.createUninitializedProperty("Parallel Template Calculator", this, null, this::getParallelTemplateSetInstances);

    targetChooser = JwstTargetChooser.builder(this, "Target").build(new CosiLegalTargetsCalculator());
    targetChooser.setHelpInfo(JwstHelpInfo.OBS_TARGET);

    // The visit count follows getVisits() and updates whenever the visit list changes.
    num_visits = new TinaCosiDerivedField(this, "Number of Visits", 0, () -> getVisits().size());

    // 5 arcsec is the starting value until computeSplittingDistance supplies one.
    split_dist = new TinaCosiDerivedValue<>(this, "Splitting Distance", Angle.arcsecs(5), this::computeSplittingDistance);
    split_dist.setHelpInfo(JwstHelpInfo.OBS_SPLIT);
    // The maximum visit time is read from the PRD once, when the observation is built.
    split_dur = new CosiObject<>(Duration.seconds(PRD.getCurrentMaxVisitTime()));
    // Groups are identified by name. When the observation is not yet in a document, or the
    // document has no pure-parallel slots, the legal values are empty rather than an error.
    parallelSlotGroupChooser = CosiConstrainedSelection.CosiAutoConstrainedSelectionField.<PureParallelSlotGroup>builder(this, "Parallel Slot Group", true)
        .setUIdGenerator(t -> t.getName())
        .buildAuto(() -> getTinaDocument() != null && getTinaDocument().getPureParallelSlots() != null
            ? getTinaDocument().getPureParallelSlots().getChildren(PureParallelSlotGroup.class, TinaDocumentElement.Visibility.ALL) : ImmutableList.of());

    fMinSlotDuration = new TinaCosiDerivedField<>(this, "Slot Duration", null, this::computeMinSlotDuration);
    fParallelExposureDuration = new TinaCosiDerivedField<>(this, "Parallel Duration", null, this::computeParallelExposureDuration);

    parallelSlotGroupChooser.setHelpInfo(JwstHelpInfo.PURE_PAR_SLOT_GROUP);
    fMinSlotDuration.setHelpInfo(JwstHelpInfo.PURE_PAR_DURATION);
    fParallelExposureDuration.setHelpInfo(JwstHelpInfo.PURE_PAR_DURATION);

    // Visits with a null status are reported as UNKNOWN. The list is sorted, and with no visits it
    // is empty.
    fStatus = new TinaCosiDerivedField(this, "Status", null, () -> {
      return new JwstVisitStatusList(
        getVisits().stream()
        .map(JwstVisit::getStatus)
        .distinct()
        .map(s -> s != null ? s : StatusServer.JwstVisitStatus.UNKNOWN)
        .sorted()
        .collect(Collectors.toList()));
    });

    fExecutionTime = new TinaCosiDerivedField(this, "Execution Time", null, () -> {
        // This is null when no visit has an execution time.
        return getVisits().stream().map(JwstVisit::getExecutionTime).filter(Objects::nonNull).sorted().findAny().orElse(null);
    });
    fExecutionAngle = new TinaCosiDerivedField(this, "Execution V3PA", null, () -> {
        // This takes a non-null execution angle from any visit, and is null when no visit has one.
        return getVisits().stream().map(JwstVisit::getExecutionAngle).filter(Objects::nonNull).findAny().orElse(null);
    });

    // A map of visit numbers to their pointings.
    fVisitPointingsMap = CosiDerivedProperty.createUninitializedProperty("Visit Calculator", this, null,
        new VisitCalculator(), 10);

    fMosaic = new JwstMosaic();

    specialRequirements = new JwstSpecialRequirementContainer();

    fWindows = new JwstObservingWindowsContainer( new SolarSystemTargetCalculator(this));

    apertures = CosiDerivedProperty.createProperty("Aperture", new LinkedList<>(), new SiafCalculator());
    aperturesToDraw = CosiDerivedProperty.createProperty("Apertures to Draw", new LinkedList<>(), this::calculateAperturesToDraw);

    fRequirements = new JwstSpecialRequirements(getRequirementsContainer());

    fBackgroundNoise = new HashMap();
    fVisitReferenceStarBins = new HashMap();
    fAcqMsaConfigurations = new HashMap();
    fAutoAcqMsaConfigs = new HashMap();
    fMazUsage = new HashMap();

    fSameOrientLink = new CosiObject<>();
    fGroupOrSeqLink = new CosiObject<>();
    // An observation starts as not schedulable.
    fIsSchedulable = CosiBoolean.make(false);

    fMsaAssignedV3Pa = new CosiObject<>();
    // The common epoch starts as null.
    fCommonEpoch = new CosiObject<>(null);

    fHasInvalidStructureCache = false;

    fLabel.setHelpInfo(JwstHelpInfo.OBS_LABEL);

    fSlotGroupDiagKeys = new ArrayList<>();

    /*
     * Statically embedded Items
     */
    add(fMosaic, false);
    // The mosaic is added without the flag that the other children get. The requirements, windows
    // and ephemeris containers are fixed children of every observation.
    add(specialRequirements, true);
    add(fWindows, true);
    add(fEphemerisContainer, true);
    specialRequirements.setEmbedded(true);
    fWindows.setEmbedded(true);

    pointings = CosiDerivedProperty.createProperty("Pointings", new LinkedList<>(),
        makePointingListCalculator(), 10);

    // A new observation starts at index number 0.
    setIndexNumber(0);

    addDiagnosticConstraints();
    // This is built after the diagnostic constraints are added.
    fDiagnostics = new JwstSpecialRequirementsDiagnostics(this);

    // This should always come last
    Cosi.completeInitialization(this, JwstObservation.class);
  }

  protected JwstPointingListCalculator<JwstObservation> makePointingListCalculator() {
    return new JwstPointingListCalculator<>(this);
  }

  public MossTarget getMovingTargetProcedure() {
    return new MovingTargetProcedure(getFirstVisit());
  }

  /**
   * Template Calculator: swaps the embedded template when the chosen factory changes.
   */
  protected final class CosiTemplateCalculator implements Calculator<JwstTemplate<? extends JwstInstrument>> {

    @Override
    public JwstTemplate<? extends JwstInstrument> calculate() {
      // A null factory gives null here, so clearing the chooser removes the current template and
      // leaves none embedded.
      JwstTemplate newTemplateInstance = getTemplateInstance();
      JwstTemplate oldTemplateInstance = getTemplate();

      // The template is swapped only when the instance changes. Because instances are cached per
      // factory, selecting a factory that was used before brings back its earlier instance with
      // its settings. The old template is removed before the new one is added, so only one
      // template stays embedded at a time.
      if (oldTemplateInstance != newTemplateInstance) {
        if (oldTemplateInstance != null) {
          remove(oldTemplateInstance);
        }
        if (newTemplateInstance != null) {
          add(newTemplateInstance, true);
          newTemplateInstance.setEmbedded(true);
        }
      }

      return newTemplateInstance;
    }
  }

  private JwstTemplate<? extends JwstInstrument> getTemplateInstance() {
    JwstTemplateFactory factory = fPrimeTemplateChooser.getValue();
    if (factory != null) {
      return createTemplateInstanceIfNeeded(factory);
    }
    return null;
  }

  /**
   * Look up or create template instance for given factory
   */
  public JwstTemplate<? extends JwstInstrument> createTemplateInstanceIfNeeded(JwstTemplateFactory factory) {
    if (factory == null) {
      return null;
    }

    // There is one template instance per factory. A new instance is created only on first use and
    // is marked embedded before it is cached, so every cached instance is already embedded.
    JwstTemplate instance = fTemplateCache.get(factory);
    if (instance == null) {
      // Create a new instance
      instance = factory.makeInstance();
      instance.setEmbedded(true);
      fTemplateCache.put(factory, instance);
    }
    return instance;
  }

  /**
   * Look up template instance for given factory. Can return null.
   */
  public JwstTemplate<? extends JwstInstrument> getStoredTemplateInstance(JwstTemplateFactory factory) {
    if (factory == null) {
      return null;
    }
    return fTemplateCache.get(factory);
  }

  public JwstSpecialRequirements getRequirements() {
    return fRequirements;
  }

  public Integer getNumber() {
    return (Integer) number.get();
  }

  public String getFolderLabel() {
    // This is null when the observation has no parent element.
    return Optional.ofNullable(getParent()).map(TinaDocumentElement::getLabel).orElse(null);
  }

  public String getNumberAsString() {
    return number.getValueAsString();
  }

  public Target getTarget() {
    return targetChooser.get();
  }

  /**
   * The observation's target plus, for target acquisition templates, the actual acquisition target.
   */
  public List<Target> getTargets() {
    List<Target> targets = new ArrayList<>();
    // A null target is skipped. For acquisition templates, the acquisition target is listed after
    // the observation's target when it is set.
    Optional.ofNullable(getTarget()).ifPresent(targets::add);
    if (getTemplate() instanceof TargetAcqTemplate template) {
      Optional.ofNullable(template.getActualAcqTarget()).ifPresent(targets::add);
    }
    return targets;
  }

  public EphemerisContainer getEphemerisContainer() {
    return fEphemerisContainer;
  }

  public List<Target> getTargetsExpandingTargetGroups() {
    // With no target there is nothing to expand.
    if (getTarget() == null) {
      return Collections.emptyList();
    }
    // A shadow observation of a moving target expands to the target plus its shadow. Otherwise the
    // target does its own expansion.
    if (isMtShadowObservation() && getTarget() instanceof JwstSolarSystemTarget target) {
      return List.of(target, target.getShadow());
    }
    return getTarget().getTargetsExpandingTargetGroups();
  }

  public String getTargetAsString() {
    return targetChooser.getValueAsString();
  }

  public Collection<Target> getLegalTargetValues() {
    return targetChooser.getLegalValues();
  }

  public void setTarget(String s) {
    targetChooser.setValueFromString(s);
  }

  public void setTarget(Target target) {
    targetChooser.set(target);
  }

  public JwstInstrument getInstrument() {
    return instrumentChooser.get();
  }

  public List<JwstInstrument> getInstruments() {
    // A coordinated parallel takes its instruments from the template set. Otherwise the result is
    // the single chosen instrument, or an empty list when none is chosen.
    if (isCoordinatedParallel() && getParallelTemplateChooser() != null) {
      return getParallelTemplateChooser().getInstruments();
    }
    JwstInstrument instrument = getInstrument();
    return instrument == null ? ImmutableList.of() : ImmutableList.of(instrument);
  }

  public String getInstrumentAsString() {
    return instrumentChooser.getValueAsString();
  }

  public void setInstrument(JwstInstrument instrument) {
    instrumentChooser.setValue(instrument);
  }

  public void setInstrumentFromString(String s) {
    instrumentChooser.setValueFromString(s);
  }

  public String getPureParallelSlotGroupAsString() {
    return parallelSlotGroupChooser.getValueAsString();
  }

  public void setPureParallelSlotGroupFromString(String s) {
    parallelSlotGroupChooser.setValueFromString(s);
  }

  public PureParallelSlotGroup getPureParallelSlotGroup() {
    return parallelSlotGroupChooser.get();
  }

  /**
   * This is 1 for anything but a science pure-parallel observation with a slot group. A group with
   * no slots gives 0.
   */
  public int getNumberOfPureParallelSlots() {
    if (isSciencePureParallel() && getPureParallelSlotGroup() != null) {
      return getPureParallelSlotGroup().getPureParallelSlots().size();
    }
    return 1;
  }

  public List<SiafEntry> getApertures() {
    return apertures.get();
  }

  public List<SiafEntry> getAperturesToDraw() {
    return aperturesToDraw.get();
  }

  public boolean hasLockedOrient() {
    return getLockedOrientV3PA() != null;
  }

  /**
   * The executed V3PA if the observation has executed, otherwise the angle of a single
   * orient range whose min and max are equal, otherwise null.
   */
  public Angle getLockedOrientV3PA() {
    // An actual execution takes precedence over any orient requirement. A range counts as locked
    // only when it is the sole range and its min equals its max. With several ranges the result is
    // null, even if they are all equal.
    List<? extends OrientRange> orientRanges = getRequirements().getOrientRangeList();
    StatusServer.VisitExecution visitExecution = getVisitExecution();
    if (visitExecution != null && visitExecution.ExecutionTime != null) {
      return Angle.degrees(visitExecution.ExecutionAngle);
    }
    if (orientRanges.size() == 1 && Objects.equals(orientRanges.get(0).getMinSpacecraftOrientAngle(),
        orientRanges.get(0).getMaxSpacecraftOrientAngle())) {
      return orientRanges.get(0).getMinSpacecraftOrientAngle();
    }
    return null;
  }

  public StatusServer.VisitExecution getVisitExecution() {
    JwstProposalSpecification tinaDocument = getTinaDocument();
    if (tinaDocument == null) {
      return null;
    }
    // This uses the first visit that has a live execution record. It is null when the observation
    // is not in a document or no visit has executed.
    return getVisits().stream()
        .map(visit -> tinaDocument.getLiveVisitExecution(visit.getVisitId()))
        .filter(Objects::nonNull)
        .findFirst()
        .orElse(null);
  }

  public boolean hasOrientRanges() {
    return getRequirements().hasOrientRanges();
  }

  public List<Point2D.Double> getOffsets() {
    // Without a mosaic-capable template and a mosaic, there is a single zero offset (0,0). It is
    // returned in a new modifiable list.
    if (getTemplate() != null && getTemplate().canHaveMosaic() && getMosaic() != null) {
      return getMosaic().getOffsets();
    }
    return new ArrayList<>(Arrays.asList(new Point2D.Double[]{new Point2D.Double()}));
  }

  /**
   * Calculate the science duration summed over all visits.
   */
  protected class ScienceDurationCalculator implements Calculator<Integer> {

    @Override
    public Integer calculate() {
      // This sums over visits, so an observation without visits has a science duration of 0.
      return getVisits().stream()
          .map(JwstVisit::getTimings)
          .mapToInt(JwstVisitTimings::getScienceDuration)
          .sum();
    }
  }

  /**
   * For Solar System Targets within observations, this calculator is used to provide the target for
   * 'JwstObservingWindow' calculations.
   */
  protected final class SolarSystemTargetCalculator implements Calculator<SolarSystemTarget> {

    // Calculation target element
    private final JwstObservation fParent;

    /**
     * Constructor
     *
     * @param parent the observation whose target is used
     */
    SolarSystemTargetCalculator(JwstObservation parent) {
      fParent = parent;
    }

    @Override
    public SolarSystemTarget calculate() {
      final Target target = fParent.getTarget();

      // Any other kind of target, or no target, gives null, so the observing windows then get no
      // solar system target.
      return (target instanceof SolarSystemTarget ? (SolarSystemTarget)target : null);
    }
  }
}
