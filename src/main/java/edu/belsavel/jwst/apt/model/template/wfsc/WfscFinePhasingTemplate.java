package edu.belsavel.jwst.apt.model.template.wfsc;

import static edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate.FinePhasingExposureType.EIGHT_WAVE_DEFOCUS_187;
import static edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate.FinePhasingExposureType.EIGHT_WAVE_DEFOCUS_212;
import static edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate.FinePhasingExposureType.FOUR_WAVE_DEFOCUS;
import static edu.belsavel.jwst.apt.model.template.wfsc.WfscFinePhasingTemplate.FinePhasingExposureType.TWELVE_WAVE_DEFOCUS;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableList.Builder;
import com.google.common.collect.ImmutableSet;

import edu.belsavel.CoSI.Constraint;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.PredefinedTarget;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither.NirCamImagingDitherType;
import edu.belsavel.jwst.apt.model.dithers.NirCamTargetAcqDither;
import edu.belsavel.jwst.apt.model.dithers.WfscPhasingDither;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.DmsNote;
import edu.belsavel.jwst.apt.model.template.JwstTemplateFieldFactory;
import edu.belsavel.jwst.apt.model.template.TargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamAcqExposure;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplate;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTemplateFieldFactory;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscFinePhasingTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaDocumentElement.Visibility;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Acquisition behaviour from TargetAcqTemplate applies only while the sensing type includes LOS
 * jitter; when it does not, getAcqExposure and getAcqAperture return null.
 */
public class WfscFinePhasingTemplate
    extends WfscTemplate
    implements TargetAcqTemplate {

  public static final String SENSING_TYPE_FIELD = "Sensing type";
  public static final String ACQ_SUBARRAY_FIELD = "Acq Subarray";

  /**
   * Read once from the PRD when the class loads, and returned unchanged by getOssCompilationTime
   * for every instance and every sensing type.
   */
  private static final int OSS_MAIN_COMPILATION_TIME;

  static {
    // Runs at class load, so the form builder is registered before any instance is built and needs
    // no per-instance setup.
    FormFactory.registerFormBuilder(WfscFinePhasingTemplate.class, new WfscFinePhasingTemplateFormBuilder());

    OSS_MAIN_COMPILATION_TIME = PrdManager.getInstance().getNirCamScienceCompilationDuration();
  }

  /**
   * Passed to the module field's legal values in the constructor. getNumberOfScas and the
   * ExposureType aperture maps cover exactly A and B, so any other module here makes
   * getNumberOfScas throw unless the sensing type is LOS jitter alone.
   */
  public static NirCamModule[] LEGAL_MODULES = {NirCamModule.A, NirCamModule.B};

  // Template fields

  protected final CosiConstrainedSelection<NirCamModule> module = NirCamTemplateFieldFactory.makeModuleField(this);

  /**
   * Its value feeds includesLosJitter and includesFinePhasing, which decide exposure activation,
   * properties, apertures and overheads; an unset value makes both of them return false.
   */
  protected final CosiConstrainedSelection<SensingType> fSensingType =
      CosiConstrainedSelection.builder(this, SENSING_TYPE_FIELD, true).setLegalValues(SensingType.values()).build();

  /**
   * Read by exposureActivation to choose which FinePhasingExposureType containers are active; a
   * null diversity leaves all four inactive even when fine phasing is selected.
   */
  protected final CosiConstrainedSelection<WfscDiversity> fDiversity =
      CosiConstrainedSelection.builder(this, "Diversity", true).setLegalValues(WfscDiversity.values()).build();

  // TAcq Dither and Exposure

  private final NirCamTargetAcqDither fTacqDither = new NirCamTargetAcqDither();

  // LOS Jitter Acquisition Exposure Specification

  private final NirCamAcqExposure fLosJitterAcqExp = new NirCamAcqExposure(this) {
    {
      // Instance initializer of the anonymous acq exposure. It pins the short filter to the
      // template's acq filter, clears the long filter, and fixes the clear pupil, RAPID readout
      // and one integration, all locked against editing. getAcqFilter returns a constant, so
      // calling it here while the outer object's fields are still being initialized does not
      // depend on any outer field that is still unset.
      shortFilter.set(WfscFinePhasingTemplate.this.getAcqFilter());
      shortFilter.setEditable(false);
      longFilter.set(null);
      longFilter.setEditable(false);
      setShortPupil(NirCamPupil.CLEAR);
      readoutPatternField.set(NirCamReadoutPattern.SubFull1.RAPID);
      readoutPatternField.setEditable(false);
      numberOfIntegrationsField.set(1);
      numberOfIntegrationsField.setEditable(false);
    }

    @Override
    public NirCamSubarray getSubarray() {
      // The subarray is not stored but recomputed from the template's current module: module B
      // gives SUB64FP1B and anything else gives SUB64FP6A.
      return ((WfscFinePhasingTemplate) getTemplate()).getLosJitterAcqSubarray();
    }

    @Override
    public NirCamFilter getPrimaryFilter() {
      return getShortFilter();
    }

    @Override
    protected SiafEntry getDefaultAperture() {
      // Delegates to the template, which ignores the pointing argument and returns null when the
      // sensing type excludes LOS jitter.
      return ((WfscFinePhasingTemplate) getTemplate()).getAcqAperture(null);
    }

    @Override
    public String toString() {
      return "WFSC LOS Jitter Acq Exposure";
    }

    @Override
    public int getExposureCleanupTime() {
      // Cleanup time is fixed: one post-exposure correction, two event messages and one module
      // data-acquisition completion, with no dependence on the exposure's settings.
      return POST_EXPOSURE_CORRECTION_TIME
          + (2 * EVENT_MESSAGE_TIME)
          + DATA_ACQ_EXP_COMPLETION_MODULE_TIME;
    }

    @Override
    public int getInitialMechMoveTime() {
      // Uses the owning template's current module, so the mechanism move time changes when the
      // module changes.
      return getInitialMechMoveTime(((WfscTemplate) getTemplate()).getModule());
    }

    @Override
    public DmsNote getDmsNote() {
      return DmsNote.WFSC_LOS_JITTER;
    }

  };

  // LOS Jitter Imaging Exposure Specification

  private final WfscLosJitterImagingExposure fLosJitterImgExp = new WfscLosJitterImagingExposure(this);

  // Acquisition fields and functions

  private final CosiTinaField<Target> fAcqTargetChooser = JwstTemplateFieldFactory.makeAcqTargetField(this, true);
  /**
   * Derived field shown as the acq subarray. Its initial value is computed during field
   * initialization, which works because module is declared earlier in the class; the method
   * reference supplies later values from the current module.
   */
  private final TinaCosiDerivedField<NirCamSubarray> fAcqSubarrayField = new TinaCosiDerivedField<>(this, ACQ_SUBARRAY_FIELD, getLosJitterAcqSubarray(), this::getLosJitterAcqSubarray);
  /**
   * The constructor pins this field to F212N as both its value and its only legal value, matching
   * the constant returned by getAcqFilter.
   */
  protected final CosiConstrainedSelection<NirCamFilter> fAcqFilter = NirCamTemplateFieldFactory.makeAcqFilterField(this, "Acq Filter");

  // Fine Phasing Exposure Types

  /*
   * There are four types of exposures taken in the fine phasing portion of the
   * template
   */
  public enum FinePhasingExposureType {
    /**
     * Declaration order is the order in which the constructor adds the containers and in which
     * exposureActivation and addSynchConstraints walk them.
     */
    EIGHT_WAVE_DEFOCUS_212,
    TWELVE_WAVE_DEFOCUS,
    FOUR_WAVE_DEFOCUS,
    EIGHT_WAVE_DEFOCUS_187
  }

  /*
   * The diversity of the template is determined by the exposure types selected
   */
  public enum WfscDiversity {
    /**
     * For example, PM8 includes only EIGHT_WAVE_DEFOCUS_212, so with fine phasing selected
     * exposureActivation leaves only that container active, while ALL_187N activates all four. The
     * first argument is the display text that toString returns.
     */
    ALL("ALL", EIGHT_WAVE_DEFOCUS_212, TWELVE_WAVE_DEFOCUS, FOUR_WAVE_DEFOCUS),
    ALL_187N("ALL+187N", EIGHT_WAVE_DEFOCUS_212, TWELVE_WAVE_DEFOCUS, FOUR_WAVE_DEFOCUS, EIGHT_WAVE_DEFOCUS_187),
    PM8("PM8", EIGHT_WAVE_DEFOCUS_212);

    private final String name;
    private final Set<FinePhasingExposureType> fIncludedExposureTypes;

    private WfscDiversity(String name, FinePhasingExposureType... includedExposureTypes) {
      this.name = name;
      // Copied into an immutable set, so includesExposureType is a plain membership test and the
      // membership cannot change after construction.
      this.fIncludedExposureTypes = ImmutableSet.copyOf(includedExposureTypes);
    }

    @Override
    public String toString() {
      return this.name;
    }

    public boolean includesExposureType(FinePhasingExposureType exposureType) {
      return fIncludedExposureTypes.contains(exposureType);
    }
  }

  // The types of sensing that the template supports
  public enum SensingType {
    /**
     * hasFinePhasing and hasJitter below classify each constant, and BOTH counts for both parts.
     */
    LOS_JITTER("LOS Jitter"),
    FINE_PHASING("Fine Phasing"),
    BOTH("Both");

    final String fStringValue;

    SensingType(String stringValue) {
      fStringValue = stringValue;
    }

    @Override
    public String toString() {
      return fStringValue;
    }

    boolean hasFinePhasing() {
      return this == FINE_PHASING || this == BOTH;
    }

    boolean hasJitter() {
      return this == LOS_JITTER || this == BOTH;
    }
  };

  /*
   * Save one instance of each exposure type
   */
  private final EightWave212ExposureSpecification fEightWave212;
  /**
   * Fixed instances, one per exposure type. Each is the first child of its container, and it is
   * the object returned by the matching getXxxExposure method and by the matching creation action.
   */
  private final TwelveWaveExposureSpecification fTwelveWave;
  private final FourWaveExposureSpecification fFourWave;
  private final EightWave187ExposureSpecification fEightWave187;

  /*
   * Creation actions for each exposure type, used by the UI
   */
  private final CreationAction<EightWave212ExposureSpecification> eightWave212ExposureCreationAction;
  /**
   * Each action's makeInstance hands back the saved instance every time instead of building a new
   * object.
   */
  private final CreationAction<TwelveWaveExposureSpecification> twelveWaveExposureCreationAction;
  private final CreationAction<FourWaveExposureSpecification> fourWaveExposureCreationAction;
  private final CreationAction<EightWave187ExposureSpecification> eightWave187ExposureCreationAction;

  /*
   * There is a container for each of the exposure types which holds the saved
   * instance and the other exposures of that type.
   * This map maps FinePhasingExposureTypes to those respective exposure
   * containers
   */
  private final Map<FinePhasingExposureType, IncludedElementContainer> fExposureContainers;

  public WfscFinePhasingTemplate(String name) {
    super(name);

    // Value, editability and legal values are all set so the acq filter stays F212N.
    fAcqFilter.set(NirCamFilter.F212N);
    fAcqFilter.setEditable(false);
    fAcqFilter.setLegalValues(ImmutableSet.of(NirCamFilter.F212N));

    // Make one instance of each of the fine phasing exposure types

    fEightWave212 = new EightWave212ExposureSpecification(this, NirCamPupil.WLM8, fPositiveDither);
    // The saved instances differ only in filter, which each subclass sets, and in pupil and
    // dither. The eight-wave 212 and twelve-wave instances use the inherited positive dither, the
    // four-wave and 187 instances use the negative dither, and only the twelve-wave instance uses
    // WLP8.
    fTwelveWave = new TwelveWaveExposureSpecification(this, NirCamPupil.WLP8, fPositiveDither);
    fFourWave = new FourWaveExposureSpecification(this, NirCamPupil.WLM8, fNegativeDither);
    fEightWave187 = new EightWave187ExposureSpecification(this, NirCamPupil.WLM8, fNegativeDither);

    // Make the needed creation actions

    eightWave212ExposureCreationAction = new CreationAction<>(EightWave212ExposureSpecification.class, this,
        "New WFSC FP EightWave 212 Exposure Specification", null,
        "Create a new WFSC FP Eight Wave 212 Exposure Specification") {

      @Override
      public EightWave212ExposureSpecification makeInstance() {
        return fEightWave212;
      }
    };

    twelveWaveExposureCreationAction = new CreationAction<>(TwelveWaveExposureSpecification.class, this,
        "New WFSC FP Twelve Wave Exposure Specification", null,
        "Create a new WFSC FP Twelve Wave Exposure Specification") {

      @Override
      public TwelveWaveExposureSpecification makeInstance() {
        return fTwelveWave;
      }
    };

    fourWaveExposureCreationAction = new CreationAction<>(FourWaveExposureSpecification.class, this,
        "New WFSC FP Four Wave Exposure Specification", null,
        "Create a new WFSC FP Four Wave Exposure Specification") {

      @Override
      public FourWaveExposureSpecification makeInstance() {
        return fFourWave;
      }
    };

    eightWave187ExposureCreationAction = new CreationAction<>(EightWave187ExposureSpecification.class, this,
        "New WFSC FP EightWave 187 Exposure Specification", null,
        "Create a new WFSC FP Eight Wave 187 Exposure Specification") {

      @Override
      public EightWave187ExposureSpecification makeInstance() {
        return fEightWave187;
      }
    };

    // Now that we have created one of each exposure specification of the needed type
    // we can add them to the fine phasing exposure containers

    fExposureContainers = new HashMap<>();

    // Restricts the module selection to A and B before anything reads it.
    module.setLegalValues(Arrays.asList(LEGAL_MODULES));

    // These methods put entries into fExposureContainers, so they must run after the map is
    // created and before the containers are added to the template below.
    addEightWave212Exposures();
    addTwelveWaveExposure();
    addFourWaveExposures();
    addEightWave187Exposures();

    // The jitter exposures are added hidden and the positive dither is added visible; whether the
    // jitter exposures are active is decided later by exposureActivation.
    add(fLosJitterAcqExp, false);
    add(fLosJitterImgExp, false);
    add(fPositiveDither, true);

    // Containers are added hidden, in enum order; every key is present because each addXxx method
    // above put one entry.
    for (FinePhasingExposureType exposureType : FinePhasingExposureType.values()) {
      add(fExposureContainers.get(exposureType), false);
    }

    // Exposes the four creation actions in the same order as the exposure types.
    fActions = List.of(eightWave212ExposureCreationAction,
        twelveWaveExposureCreationAction,
        fourWaveExposureCreationAction,
        eightWave187ExposureCreationAction);

    // Registers constraints that read the containers each time they run, so the containers must
    // already be filled at this point.
    addSynchConstraints();

    addTAcqTemplateDiagnostics(fAcqTargetChooser);

    // Called last, after every field, child and constraint exists.
    Cosi.completeInitialization(this, WfscFinePhasingTemplate.class);
  }

  @Override
  public int getOssCompilationTime() {
    return OSS_MAIN_COMPILATION_TIME;
  }

  @Override
  public List<TinaField> getAcqProperties() {
    Builder<TinaField> builder = ImmutableList.builder();

    if (includesLosJitter()) {

      builder.add(fAcqTargetChooser);

      if (fLosJitterAcqExp.isActive()) {
        builder.add(fAcqSubarrayField);
        builder.add(fAcqFilter);
      }
    }

    return builder.build();
  }

  @Override
  public NirCamSubarray getSubarray() {
    // Always throws, because the acq, imaging and fine-phasing exposures each use their own
    // subarray; callers use getFinePhasingSubarray, getLosJitterAcqSubarray or
    // getLosJitterImgSubarray instead.
    throw new UnsupportedOperationException("For this template, the different exposures use different subarrays");
  }

  public NirCamSubarray getFinePhasingSubarray() {
    // Fine-phasing exposures use the full-frame subarray whatever the module.
    return NirCamSubarray.FULL;
  }

  @Override
  public NirCamModule getModule() {
    return module.get();
  }

  @Override
  public String getModuleAsString() {
    return module.getValueAsString();
  }

  @Override
  public void setModule(NirCamModule value) {
    module.set(value);
  }

  public void setModuleFromString(String value) {
    module.setValueFromString(value);
  }

  /**
   * Only module B is tested, so a null or unset module falls through to the module A subarray.
   */
  public NirCamSubarray getLosJitterAcqSubarray() {
    // @formatter:off
    return getModule() == NirCamModule.B ? NirCamSubarray.SUB64FP1B :
        NirCamSubarray.SUB64FP6A;
    // @formatter:on
  }

  /**
   * Makes the same choice as the acq subarray but with the eight-pixel subarrays; a null module
   * gives SUB8FP6A.
   */
  public NirCamSubarray getLosJitterImgSubarray() {
    // @formatter:off
    return getModule() == NirCamModule.B ? NirCamSubarray.SUB8FP1B :
        NirCamSubarray.SUB8FP6A;
    // @formatter:on
  }

  public WfscDiversity getDiversity() {
    return fDiversity.get();
  }

  public String getDiversityAsString() {
    return fDiversity.getValueAsString();
  }

  public void setDiversity(WfscDiversity value) {
    fDiversity.set(value);
  }

  public void setDiversityFromString(String value) {
    fDiversity.setValueFromString(value);
  }

  public SensingType getSensingType() {
    return fSensingType.get();
  }

  public String getSensingTypeAsString() {
    return fSensingType.getValueAsString();
  }

  public void setSensingType(SensingType value) {
    fSensingType.set(value);
  }

  public void setSensingTypeFromString(String value) {
    fSensingType.setValueFromString(value);
  }

  /**
   * A null sensing type matches none of the constants, so both includes methods return false until
   * the field is set.
   */
  public boolean includesLosJitter() {
    return getSensingType() == SensingType.LOS_JITTER || getSensingType() == SensingType.BOTH;
  }

  public boolean includesFinePhasing() {
    return getSensingType() == SensingType.FINE_PHASING || getSensingType() == SensingType.BOTH;
  }

  @Override
  public Target getUserAcqTarget() {
    return fAcqTargetChooser.get();
  }

  public void setAcqTarget(NumberedTarget value) {
    fAcqTargetChooser.set(value);
  }

  @Override
  public String getAcqTargetAsSerializationString() {
    return fAcqTargetChooser.getValueAsSerializationString();
  }

  @Override
  public void setAcqTargetFromSerializationString(String value) {
    fAcqTargetChooser.setValueFromSerializationString(value);
  }

  @Override
  public NirCamAcqExposure getAcqExposure() {
    return getLosJitterAcqExposure();
  }

  public NirCamAcqExposure getLosJitterAcqExposure() {
    // Returns the acq exposure whenever LOS jitter is selected, even if exposureActivation has
    // made it inactive because the acq target is NONE; otherwise it returns null, which
    // getAcqExposure passes on.
    return includesLosJitter() ? fLosJitterAcqExp : null;
  }

  public WfscLosJitterImagingExposure getLosJitterImagingExposure() {
    return includesLosJitter() ? fLosJitterImgExp : null;
  }

  @Override
  public List<? extends JwstExposureSpecification> getAllExposures() {
    return getExposures();
  }

  @Override
  public NirCamFilter getAcqFilter() {
    // A constant that does not read fAcqFilter; the constructor keeps that field at the same
    // value.
    return NirCamFilter.F212N;
  }

  @Override
  public SiafEntry getAcqAperture(JwstPointing pointing) {
    // Returns null without LOS jitter, the default aperture without a module, and otherwise the
    // SUB64 jitter aperture for the module; the pointing is not used.
    if (!includesLosJitter()) {
      return null;
    }

    return getModule() == null ? NirCamInstrument.DEFAULT_APERTURE : ExposureType.JITTER_ACQ.getAperture(getModule());
  }

  @Override
  public boolean hasTargetAcqEnabled() {
    // All three conditions must hold: LOS jitter is selected, the acq target is something other
    // than NONE, and the inherited check passes.
    return includesLosJitter() && getUserAcqTarget() != PredefinedTarget.NONE && super.hasTargetAcqEnabled();
  }

  /*
   * Gets the container for a given exposure type
   */
  public IncludedElementContainer getExposureContainer(FinePhasingExposureType exposureType) {
    // Every type has a container after construction, so this returns null only for a null
    // argument.
    return fExposureContainers.get(exposureType);
  }

  /*
   * The following are specific helper functions to quickly access the relevant
   * exposure type
   */

  public IncludedElementContainer getEightWave212ExposureContainer() {
    return getExposureContainer(EIGHT_WAVE_DEFOCUS_212);
  }

  public IncludedElementContainer getTwelveWaveExposureContainer() {
    return getExposureContainer(TWELVE_WAVE_DEFOCUS);
  }

  public IncludedElementContainer getFourWaveExposureContainer() {
    return getExposureContainer(FOUR_WAVE_DEFOCUS);
  }

  public IncludedElementContainer getEightWave187ExposureContainer() {
    return getExposureContainer(EIGHT_WAVE_DEFOCUS_187);
  }

  public boolean hasEightWave212Exposure() {
    // Reports the container's activation, which exposureActivation sets from the sensing type and
    // diversity, not whether the container has children.
    return this.getEightWave212ExposureContainer().isActive();
  }

  public boolean hasTwelveWaveExposure() {
    return this.getTwelveWaveExposureContainer().isActive();
  }

  public boolean hasFourWaveExposure() {
    return this.getFourWaveExposureContainer().isActive();
  }

  public boolean hasEightWave187Exposure() {
    return this.getEightWave187ExposureContainer().isActive();
  }

  private List<WfscFinePhasingExposureSpecification> getExposuresFromContainer(FinePhasingExposureType exposureType) {
    // TinaDocumentElement.ALL includes hidden and inactive children, so the paired copy is listed
    // along with the saved instance.
    return this.getExposureContainer(exposureType)
        .getChildren(WfscFinePhasingExposureSpecification.class, TinaDocumentElement.ALL);
  }

  private WfscFinePhasingExposureSpecification getFirstExposureFromContainer(FinePhasingExposureType exposureType) {
    // Each addXxx method adds the saved instance first, so this returns it; after construction
    // every container holds at least that instance.
    return getExposuresFromContainer(exposureType).getFirst();
  }

  public WfscFinePhasingExposureSpecification getEightWave212Exposure() {
    return getFirstExposureFromContainer(EIGHT_WAVE_DEFOCUS_212);
  }

  public WfscFinePhasingExposureSpecification getTwelveWaveExposure() {
    return getFirstExposureFromContainer(TWELVE_WAVE_DEFOCUS);
  }

  public WfscFinePhasingExposureSpecification getFourWaveExposure() {
    return getFirstExposureFromContainer(FOUR_WAVE_DEFOCUS);
  }

  public WfscFinePhasingExposureSpecification getEightWave187Exposure() {
    return getFirstExposureFromContainer(EIGHT_WAVE_DEFOCUS_187);
  }

  public List<WfscFinePhasingExposureSpecification> getAllEightWave212Exposures() {
    return getExposuresFromContainer(EIGHT_WAVE_DEFOCUS_212);
  }

  public List<WfscFinePhasingExposureSpecification> getAllTwelveWaveExposures() {
    return getExposuresFromContainer(TWELVE_WAVE_DEFOCUS);
  }

  public List<WfscFinePhasingExposureSpecification> getAllFourWaveExposures() {
    return getExposuresFromContainer(FOUR_WAVE_DEFOCUS);
  }

  public List<WfscFinePhasingExposureSpecification> getAllEightWave187Exposures() {
    return getExposuresFromContainer(EIGHT_WAVE_DEFOCUS_187);
  }

  /**
   * Sets the three values on one exposure only; the container's sync constraint copies them to the
   * paired copy.
   */
  private void setExposure(WfscFinePhasingExposureSpecification exp, NirCamReadoutPattern readoutPattern, Integer numberOfGroups, Integer numberOfIntegrations) {
    exp.setReadoutPattern(readoutPattern);
    exp.setNumberOfGroups(numberOfGroups);
    exp.setNumberOfIntegrations(numberOfIntegrations);
  }

  /**
   * Changes the saved instance of the 212 container, and its paired copy follows through the sync
   * constraint.
   */
  public void set8WaveExposure(NirCamReadoutPattern readoutPattern, Integer numberOfGroups, Integer numberOfIntegrations) {
    setExposure(getEightWave212Exposure(), readoutPattern, numberOfGroups, numberOfIntegrations);
  }

  public void set12WaveExposure(NirCamReadoutPattern readoutPattern, Integer numberOfGroups, Integer numberOfIntegrations) {
    setExposure(getTwelveWaveExposure(), readoutPattern, numberOfGroups, numberOfIntegrations);
  }

  public void set4WaveExposure(NirCamReadoutPattern readoutPattern, Integer numberOfGroups, Integer numberOfIntegrations) {
    setExposure(getFourWaveExposure(), readoutPattern, numberOfGroups, numberOfIntegrations);
  }

  @Override
  public List<JwstExposureSpecification> getExposures() {
    List<JwstExposureSpecification> exposures = new ArrayList<>();

    if (includesLosJitter()) {
      exposures.add(getLosJitterAcqExposure());
      exposures.add(getLosJitterImagingExposure());
    }

    if (includesFinePhasing()) {
      exposures.addAll(getFinePhasingExposuresIncludingDuplicates());
    }

    return exposures;
  }

  /**
   * Returns the fine-phasing exposures that will be done by this template,
   * including the duplicate parallel versions of these exposures.
   * 
   * @return fine-phasing exposures
   */
  protected List<JwstExposureSpecification> getFinePhasingExposuresIncludingDuplicates() {
    // With wavefront control, each exposure's matched specification is appended after the
    // originals, so a list of n becomes 2n. collect builds the new list fully before addAll runs,
    // so the stream never reads exps while it grows.
    List<JwstExposureSpecification> exps = getFinePhasingExposuresBeforeDuplication();

    // Add parallel versions of science exposures
    if (this.hasWavefrontControl()) {
      exps.addAll(exps.stream()
          .map(WfscFinePhasingExposureSpecification.class::cast)
          .map(WfscFinePhasingExposureSpecification::getMatchedExposureSpecification)
          .collect(Collectors.toList()));
    }

    return exps;
  }

  /**
   * Returns the fine-phasing exposures that this template will do before any
   * parallel duplication occurs.
   * 
   * @return fine-phasing exposures
   */
  protected List<JwstExposureSpecification> getFinePhasingExposuresBeforeDuplication() {
    // Only active containers count, so the sensing type and diversity applied by
    // exposureActivation decide which exposure types appear. The cast in the caller holds because
    // children are filtered by WfscFinePhasingExposureSpecification.
    List<JwstExposureSpecification> exps = new ArrayList<>();
    for (IncludedElementContainer container : getChildren(IncludedElementContainer.class, Visibility.ACTIVE)) {
      exps.addAll(container.getChildren(WfscFinePhasingExposureSpecification.class));
    }
    return exps;
  }

  @Override
  public NirCamDither getDither() {
    // Always returns the positive dither, even when the sensing type is LOS jitter alone.
    return fPositiveDither;
  }

  /**
   * The list is empty only for exactly LOS_JITTER; an unset sensing type still returns the
   * positive dither.
   */
  @Override
  public List<? extends DitherSpecification> getDithers() {
    // @formatter:off
    return getSensingType() != SensingType.LOS_JITTER ?
        List.of(fPositiveDither) :
        Collections.emptyList();
    // @formatter:on
  }

  @Override
  public boolean hasDithering() {
    // True only when the positive dither's primary type is WFSC; the negative dither is not
    // consulted.
    return fPositiveDither.getPrimaryDitherType() == NirCamImagingDitherType.WFSC;
  }

  @Override
  public int getTargetLocateTime(JwstVisit visit, List<JwstPointing> pointings) {
    // A fixed SUB64 target-locate duration from the PRD; the visit and pointings are not used.
    return PrdManager.getInstance().getNirCamSub64TargetLocateDuration();
  }

  /**
   * Holds per-module SIAF apertures for the three kinds of exposure, resolved once when the enum
   * class is first used.
   */
  protected enum ExposureType {
    // @formatter:off
    JITTER_ACQ("NRC%s_%s_SUB64"),
    /**
     * For example, JITTER_IMG with module B formats to NRCB4_FP1_SUB8, and FINE_PHASE with module
     * A formats to NRCA1_FP6.
     */
    JITTER_IMG("NRC%s_%s_SUB8"),
    FINE_PHASE("NRC%s_%s");
    // @formatter:on

    private final Map<NirCamModule, SiafEntry> fApertures;
    /**
     * A second map built with the A3/FP1 names for module A; it takes part in the missing-aperture
     * check below.
     */
    private final Map<NirCamModule, SiafEntry> fAperturesOld;

    /**
     * Creates an instance of ExposureType
     * 
     * @param apertureNameFormat A format whose two '%s' take the detector and field point names
     */
    private ExposureType(String apertureNameFormat) {
      // The PRD must already hold SIAF data when ExposureType is first touched, since every
      // constant resolves its apertures in this constructor.
      SiafEntries siaf = PrdManager.getInstance().getSiaf();
      assert siaf != null;

      // @formatter:off
      fApertures = Map.of(
          NirCamModule.A, siaf.getByName(String.format(apertureNameFormat,"A1","FP6"),"NRCALL_FULL"),
          NirCamModule.B, siaf.getByName(String.format(apertureNameFormat,"B4","FP1"),"NRCALL_FULL")
      );
      
      fAperturesOld = Map.of(
          NirCamModule.A, siaf.getByName(String.format(apertureNameFormat,"A3","FP1"),"NRCALL_FULL"),
          NirCamModule.B, siaf.getByName(String.format(apertureNameFormat,"B4","FP1"),"NRCALL_FULL")
      );
      
      assert fApertures.containsKey(NirCamModule.A) && fApertures.containsKey(NirCamModule.B);
      assert fAperturesOld.containsKey(NirCamModule.A) && fAperturesOld.containsKey(NirCamModule.B);
      // @formatter:on

      SiafEntry fullFrameAperture = siaf.getByName("NRCALL_FULL");
      // The check treats a map value equal to the NRCALL_FULL entry, the same name given as the
      // second getByName argument, as a name the lookup did not find. Such a value produces a
      // logged warning rather than an exception.
      if (fApertures.containsValue(fullFrameAperture) || fAperturesOld.containsValue(fullFrameAperture)) {
        MessageLogger.getInstance().writeWarning(this, "WFSC Fine Phasing/LOS Jitter apertures are missing from SIAF.");
      }
    }

    SiafEntry getAperture(NirCamModule module) {
      // A null module gets the instrument default aperture; any other module must be A or B, the
      // only keys in the map.
      if (module == null) {
        return NirCamInstrument.DEFAULT_APERTURE;
      }

      assert fApertures.containsKey(module);
      return fApertures.get(module);
    }
  }

  /**
   * The check compares against the template's direct children, so adding an element that is
   * already a direct child does nothing and its earlier visibility setting stays.
   */
  @Override
  public void add(TinaDocumentElement newElement, boolean newElementsVisible) {

    // Don't add duplicates of special-purpose exposures.
    if (getChildren().contains(newElement)) {
      return;
    }

    super.add(newElement, newElementsVisible);
  }

  @Override
  public Integer getNumberOfScas() {

    // An unset module gives null before the sensing type is looked at.
    if (!module.isSpecified()) {
      return null;
    }

    // Only LOS jitter alone uses one detector. Fine phasing, both parts or an unset sensing type
    // all get five for either module.
    if (fSensingType.isSpecified() && getSensingType() == SensingType.LOS_JITTER) {
      return 1;
    } else if (getModule() == NirCamModule.A) {
      return 5;
    } else if (getModule() == NirCamModule.B) {
      return 5;
    }

    // Reached only by a specified module other than A or B.
    throw new IllegalArgumentException("This function does not support the module value: \"" + getModuleAsString() + "\". If it is a legal value, getNumberOfScas() needs to be updated.");
  }

  // =======================================================
  // Adding permanent exposures to the container

  private void addEightWave212Exposures() {
    // The container is created with a null argument and filled here; the saved instance goes in
    // first so that getFirstExposureFromContainer finds it.
    IncludedElementContainer container = new IncludedElementContainer(null);
    container.add(fEightWave212, true);

    // Create the paired parallel dither for this exposure spec
    WfscPhasingDither otherDither = swapDither(fEightWave212.getDither());
    // The paired copy switches the pupil to WLP8 and uses the swapped dither. It is made
    // non-editable, so its readout pattern, groups and integrations come only from the sync
    // constraint.
    EightWave212ExposureSpecification paired = new EightWave212ExposureSpecification(this, NirCamPupil.WLP8, otherDither);
    paired.setEditable(false);
    container.add(paired, true);

    fExposureContainers.put(EIGHT_WAVE_DEFOCUS_212, container);
  }

  /**
   * The twelve-wave container gets no paired copy, which is why addSynchConstraints skips it.
   */
  private void addTwelveWaveExposure() {
    IncludedElementContainer container = new IncludedElementContainer(null);
    container.add(fTwelveWave, true);

    fExposureContainers.put(TWELVE_WAVE_DEFOCUS, container);
  }

  private void addFourWaveExposures() {
    IncludedElementContainer container = new IncludedElementContainer(null);
    container.add(fFourWave, true);

    // Create the paired parallel dither for this exposure spec
    WfscPhasingDither otherDither = swapDither(fFourWave.getDither());
    // Here the paired copy uses the CLEAR pupil instead of a weak lens, again with the swapped
    // dither.
    FourWaveExposureSpecification paired = new FourWaveExposureSpecification(this, NirCamPupil.CLEAR, otherDither);
    paired.setEditable(false);
    container.add(paired, true);

    fExposureContainers.put(FOUR_WAVE_DEFOCUS, container);
  }

  private void addEightWave187Exposures() {
    IncludedElementContainer container = new IncludedElementContainer(null);
    container.add(fEightWave187, true);

    // Create the paired parallel dither for this exposure spec
    WfscPhasingDither otherDither = swapDither(fEightWave187.getDither());
    // Follows the same pattern as the 212 container: a WLP8 copy paired with the swapped dither.
    EightWave187ExposureSpecification paired = new EightWave187ExposureSpecification(this, NirCamPupil.WLP8, otherDither);
    paired.setEditable(false);
    container.add(paired, true);

    fExposureContainers.put(EIGHT_WAVE_DEFOCUS_187, container);
  }

  // =======================================================
  // Overheads

  @Override
  public int computeSubarrayConfigOverhead() {
    // LOS jitter alone adds one base subarray configuration, both parts add two, and fine phasing
    // alone or an unset sensing type add none; for example, BOTH gives twice
    // BASE_SUBARRAY_CONFIG_DUR.
    int overhead = 0;
    if (this.getSensingType() == SensingType.LOS_JITTER) {
      overhead = NirCamTemplate.BASE_SUBARRAY_CONFIG_DUR;
    } else if (this.getSensingType() == SensingType.BOTH) {
      overhead = NirCamTemplate.BASE_SUBARRAY_CONFIG_DUR * 2;
    }
    return overhead;
  }

  @Override
  public int getVisitPreTargetAcqOverheads() {
    // One more base subarray configuration is added before target acquisition only when
    // hasTargetAcqEnabled is true.
    int preAcqOverhead = super.getVisitPreTargetAcqOverheads();

    if (hasTargetAcqEnabled()) {
      preAcqOverhead += NirCamTemplate.BASE_SUBARRAY_CONFIG_DUR;
    }

    return preAcqOverhead;
  }

  @Override
  public int getMirrorMoveOverhead() {
    // Without wavefront control there are no mirror moves and no overhead.
    if (!this.hasWavefrontControl()) {
      return 0;
    }

    // Get the user-provided number of WFSC commands
    int nCommands;
    // An unset command count defaults to 170; an explicit zero returns zero and so also skips the
    // guide-star reacquisition term.
    if (getExpectedWfscCommands() == null) {
      nCommands = 170;
    } else {
      nCommands = getExpectedWfscCommands();
    }
    if (nCommands == 0) {
      return 0;
    }
    // The mirror time for all commands and one long guide-star reacquisition are summed first and
    // rounded up once; for example, a sum of 100.2 gives 101.
    return (int) Math.ceil(T_MIRROR_MOVE * nCommands + (1 * sPRD.getGSLongReacqOverhead()));
  }

  // =======================================================
  // Apertures

  @Override
  protected List<SiafEntry> getAperturesInternal() {

    // If the module isn't defined then there isn't enough information
    // to calculate apertures yet
    NirCamModule module = getModule();
    // Without a module, or with no sensing type set, only the default aperture is returned.
    if (module == null || !(includesLosJitter() || includesFinePhasing())) {
      return ImmutableList.of(NirCamInstrument.DEFAULT_APERTURE);
    }

    Builder<SiafEntry> siafEntryBuilder = ImmutableList.builder();
    getObservation();

    // The order follows getExposures (jitter acq, jitter imaging, then fine phasing), so BOTH
    // yields three entries.
    if (includesLosJitter()) {
      siafEntryBuilder.add(ExposureType.JITTER_ACQ.getAperture(module));
      siafEntryBuilder.add(ExposureType.JITTER_IMG.getAperture(module));
    }

    if (includesFinePhasing()) {
      siafEntryBuilder.add(ExposureType.FINE_PHASE.getAperture(module));
    }

    return siafEntryBuilder.build();
  }

  @Override
  public boolean isNoParallelAttachmentsSrRequired() {
    // Always true for this template, whatever the sensing type.
    return true;
  }

  // =======================================================
  // TAcq Methods

  @Override
  public List<Point2D.Double> getAcqDithers(SiafEntry acqAperture) {
    // Offsets come from the template's own TAcq dither for the given aperture.
    return fTacqDither.getOffsets(acqAperture);
  }

  @Override
  public int getCenteringSamTime() {
    // The centering SAM time only applies when the acq dither has a single
    // position; otherwise this returns zero.

    return getAcqDithers(getAcqAperture(null)).size() == 1 ? TargetAcqTemplate.super.getCenteringSamTime() : 0;
  }

  // =======================================================
  // Cosi Constraints

  @CosiConstraint
  private void updateProperties() {

    // Builds the property list on every run: module and sensing type always, the acq fields only
    // with LOS jitter, and the diversity and expected WFSC command fields only with fine phasing.
    ImmutableList.Builder<TinaField> builder = ImmutableList.builder();

    builder.add(module, fSensingType);

    if (includesLosJitter()) {
      builder.add(fAcqTargetChooser);
      if (fLosJitterAcqExp.isActive()) {
        builder.add(fAcqSubarrayField);
        builder.add(fAcqFilter);
      }
    }

    if (includesFinePhasing()) {
      builder.add(fDiversity);
      builder.add((TinaField) fExpectedWfscCommands);
    }

    // Replaces the whole property list each run, so a field left out of the builder disappears
    // from the properties.
    setProperties(builder.build().toArray(new TinaField[0]));
  }

  @CosiConstraint
  private void exposureActivation() {
    // A null acq target is not NONE, so it leaves the acq exposure active when LOS jitter is
    // selected; the imaging exposure depends only on LOS jitter.
    boolean jitterEnabled = includesLosJitter();
    fLosJitterAcqExp.setActive(jitterEnabled && fAcqTargetChooser.get() != PredefinedTarget.NONE);
    fLosJitterImgExp.setActive(jitterEnabled);

    WfscDiversity diversity = getDiversity();

    boolean phasingEnabled = includesFinePhasing();
    for (FinePhasingExposureType exposureType : FinePhasingExposureType.values()) {
      // For example, BOTH with diversity ALL activates the 212, twelve-wave and four-wave
      // containers and deactivates the 187 one, while FINE_PHASING with no diversity deactivates
      // all four.
      boolean exposureTypeIsActive = phasingEnabled && diversity != null && diversity.includesExposureType(exposureType);
      this.getExposureContainer(exposureType).setActive(exposureTypeIsActive);
    }
  }

  /**
   * Makes sure that all the exposures within a given container have the same
   * settings
   */
  private void addSynchConstraints() {
    // Registers one constraint for each container that has a paired copy, so three constraints for
    // the four types.
    for (FinePhasingExposureType exposureType : FinePhasingExposureType.values()) {
      if (exposureType == TWELVE_WAVE_DEFOCUS) {
        /*
         * Only container with a single exposure
         */
        continue;
      }

      final FinePhasingExposureType finalExposureType = exposureType;

      Propagator.addConstraint(new Constraint(this, exposureType + ": sync exposures") {

        @Override
        public void run() {
          // Values flow one way, from the first exposure to the rest, so changes belong on the
          // saved instance; anything set on a paired copy is overwritten when the constraint runs.
          syncValues(finalExposureType, NirCamExposureSpecification::getReadoutPattern, NirCamExposureSpecification::setReadoutPattern);
          syncValues(finalExposureType, JwstExposureSpecification::getNumberOfIntegrations, JwstExposureSpecification::setNumberOfIntegrations);
          syncValues(finalExposureType, JwstExposureSpecification::getNumberOfGroups, JwstExposureSpecification::setNumberOfGroups);
        }

        private <T> void syncValues(
            FinePhasingExposureType exposureType,
            Function<WfscFinePhasingExposureSpecification, T> getter,
            BiConsumer<WfscFinePhasingExposureSpecification, T> setter) {
          List<WfscFinePhasingExposureSpecification> exposures = getExposuresFromContainer(exposureType);
          // Reads the value from the first exposure, the editable saved instance, and writes that
          // same value, including null, to every later one.
          T value = getter.apply(exposures.getFirst());
          exposures.stream()
              .skip(1)
              .forEach(exposure -> setter.accept(exposure, value));
        }

      });
    }
  }

  // =======================================================
  // Fine phasing exposure specifications

  private static class EightWave212ExposureSpecification extends WfscFinePhasingExposureSpecification {
    /**
     * Each subclass fixes only the filter (F212N, WLP4, WLP4 or F187N) and takes the pupil and
     * dither from the caller; completeInitialization runs after the superclass constructor with
     * the subclass's own class.
     */
    public EightWave212ExposureSpecification(WfscFinePhasingTemplate template, NirCamPupil pupil, WfscPhasingDither dither) {
      super(template, NirCamFilter.F212N, pupil, dither);
      Cosi.completeInitialization(this, EightWave212ExposureSpecification.class);
    }
  }

  /**
   * Shares the WLP4 filter with the four-wave subclass; the two differ only in the pupil and
   * dither passed in.
   */
  private static class TwelveWaveExposureSpecification extends WfscFinePhasingExposureSpecification {
    public TwelveWaveExposureSpecification(WfscFinePhasingTemplate template, NirCamPupil pupil, WfscPhasingDither dither) {
      super(template, NirCamFilter.WLP4, pupil, dither);
      Cosi.completeInitialization(this, TwelveWaveExposureSpecification.class);
    }
  }

  /**
   * Same filter as the twelve-wave subclass; its container, unlike the twelve-wave one, also holds
   * a CLEAR-pupil paired copy.
   */
  private static class FourWaveExposureSpecification extends WfscFinePhasingExposureSpecification {
    public FourWaveExposureSpecification(WfscFinePhasingTemplate template, NirCamPupil pupil, WfscPhasingDither dither) {
      super(template, NirCamFilter.WLP4, pupil, dither);
      Cosi.completeInitialization(this, FourWaveExposureSpecification.class);
    }
  }

  /**
   * Uses F187N; only the ALL_187N diversity activates its container.
   */
  private static class EightWave187ExposureSpecification extends WfscFinePhasingExposureSpecification {
    public EightWave187ExposureSpecification(WfscFinePhasingTemplate template, NirCamPupil pupil, WfscPhasingDither dither) {
      super(template, NirCamFilter.F187N, pupil, dither);
      Cosi.completeInitialization(this, EightWave187ExposureSpecification.class);
    }
  }

}
