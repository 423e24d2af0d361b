package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiBoolean;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.MsaConfigurationChooser;
import edu.belsavel.jwst.apt.model.NirSpecExposureSsrDataRate;
import edu.belsavel.jwst.apt.model.NirSpecIrs2ExposureSsrDataRate;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.msa.instrument.ShutterConflictModel;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.jwst.prd.msa.MsaShutterOffsetMap;
import edu.belsavel.libmpt.model.MsaShutterOffsetModel;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;
import edu.belsavel.util.diagnostics.Severity;

import java.util.ArrayList;
import java.util.List;

/**
 * Exposure specification shared by NIRSpec templates; grating, filter and readout pattern live
 * here, and the grating and filter fields follow the combined grating/filter selection.
 */
public class NirSpecExposureSpecification<T extends NirSpecTemplate> extends JwstExposureSpecification {

  static {
    FormFactory.registerFormBuilder(NirSpecExposureSpecification.class, new JwstExposureSpecificationFormBuilder<NirSpecExposureSpecification>());
  }

  /**
   * Every timing constant below is read once when the class loads, so a change in the PRD only
   * takes effect after the class is reloaded.
   */
  static final PrdManager sPrd = PrdManager.getInstance();

  //
  // Filter Move Duration Params
  //
  /** How long it takes to move the filter wheel one position */
  static final int FILTER_MOVE_TIME = sPrd.getNirSpecFilterMoveDuration() ;

  /** The flat NIRSpec mechanism motion time portion for filter moves */
  static final int FILTER_BASE_DURATION = sPrd.getNirSpecFilterBaseDuration() ;

  /** The number of seconds for each filter wheel position in an APT visit that needs to be added to a NIRSpec filter move */
  static final int FILTER_POSITION_DURATION = sPrd.getNirSpecFilterPositionDuration() ;

  /** The number of filter wheel positions that are assumed to have been moved for an APT visit */
  static final double FILTER_APT_POSITIONS_MOVED = sPrd.getNirSpecFilterAptPositionsMoved() ;

  /** The maximum number of filter wheel positions that are assumed to have been moved during setup */
  static final double FILTER_MAX_POSITIONS_MOVED = sPrd.getNirSpecFilterMaxPositionsMoved() ;


  //
  // Grating Move Duration Params
  //
  /** How long it takes to move the grating wheel */
  static final int GRATING_MOVE_TIME = sPrd.getNirSpecGratingMoveDuration() ;

  /** The flat NIRSpec grating mechanism motion time portion */
  static final int GRATING_BASE_DURATION = sPrd.getNirSpecGratingBaseDuration() ;

  /** The number of seconds for each grating wheel position in an APT visit that needs to be added to a NIRSpec grating move */
  static final int GRATING_POSITION_DURATION = sPrd.getNirSpecGratingPositionDuration() ;

  /** The number of grating wheel positions that are assumed to have been moved for an APT visit */
  static final double GRATING_APT_POSITIONS_MOVED = sPrd.getNirSpecGratingAptPositionsMoved() ;

  /** The maximum number of grating wheel positions that are assumed to have been moved during setup */
  static final double GRATING_MAX_POSITIONS_MOVED = sPrd.getNirSpecGratingMaxPositionsMoved() ;

  /** The time to tilt the grating wheel */
  static final int GRATING_TILT_DURATION = sPrd.getNirSpecGratingTiltDuration() ;

  /** How long it takes to check the TLM status for grating moves */
  static final int GRATING_TELEMETRY_CHECK_TIME = sPrd.getNirSpecGratingTlmDuration() ;


  //
  // Exposure Control and Telemetry
  //
  static final int LAMP_ON_OFF_TIME = sPrd.getNirSpecLampPowerDuration() ;
  static final int FPE_CONFIG_TIME = sPrd.getNirSpecFpeConfigDuration() ;
  private static final int IRS2_CONFIG_TIME = sPrd.getNirSpecFpeConfigIrs2Duration();
  private static final int DATA_ACQ_CONFIG_IRS2_TIME = sPrd.getNirSpecDataAcqConfigIrs2Duration();
  private static final int FGS_HGA_TLM_DURATION = sPrd.getNirSpecFgsHgaTlmDuration();
  private static final int SPACEWIRE_CONFIG_TIME = sPrd.getNirSpecSpaceWireConfigDuration() ;

  // The following is a fixed time for message traffic.
  private static final int EVENT_MESSAGE_TIME = sPrd.getOssEventMessageDuration() ;

  private static final int DATA_ACQ_EXP_COMPLETION_FULL_TIME = sPrd.getNirSpecDataAcqExpCompleteFullDuration() ;
  private static final int DATA_ACQ_EXP_COMPLETION_SUB_TIME = sPrd.getNirSpecDataAcqExpCompleteSubDuration() ;
  private static final int ASIC_SYNC_DURATION = sPrd.getNirSpecAsicSyncDuration();

  /**
   * Apertures drawn only for MOS templates: the four vignetted MSA quadrants plus two field
   * apertures.
   */
  private static final List<SiafEntry> fSiafList = ImmutableList.of(

          // MSA vignetting
          PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA1"),
          PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA2"),
          PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA3"),
          PrdManager.getInstance().getSiaf().getByName("NRS_VIGNETTED_MSA4"),

          PrdManager.getInstance().getSiaf().getByName("NRS_FIELD1_MSA4"),

          PrdManager.getInstance().getSiaf().getByName("NRS_FIELD2_MSA4"));

  // Fields
  protected final CosiConstrainedSelection<NirSpecInstrument.NirSpecGrating> grating = NirSpecTemplateFieldFactory.makeGratingField(this);
  protected final CosiConstrainedSelection<NirSpecInstrument.NirSpecFilter> filter = NirSpecTemplateFieldFactory.makeFilterField(this);
  public final CosiConstrainedSelection<NirSpecInstrument.NirSpecGratingFilter> gratingFilter = NirSpecTemplateFieldFactory.makeGratingFilterField(this);
  public final CosiConstrainedSelection<NirSpecInstrument.NirSpecReadoutPattern> readoutPatternField = NirSpecTemplateFieldFactory.makeReadoutPatternField(this);

  /**
   * Built through an overridable method while the field is initialised, so an override runs before
   * any subclass fields are assigned.
   */
  protected final MsaConfigurationChooser msaShutters = makeMSAShuttersField();

  /**
   * Starts true; only setDefaultMsaConfiguration turns it off, so a configuration set any other
   * way is still exported.
   */
  final CosiBoolean fExportMsaRecords = new CosiBoolean(true);

  protected final T fTemplate;

  /**
   * Constructor
   */
  public NirSpecExposureSpecification(T imagingTemplate) {
    super();
    setProperties(new TinaField[]{gratingFilter, readoutPatternField, (TinaField) numberOfGroupsField,
            (TinaField) numberOfIntegrationsField, (TinaField) totalIntegrationsField,
            (TinaField) totalExposureTimeField, (TinaField) etcId});
    // The template is assigned only after setProperties, so no code that setProperties reaches may
    // call getTemplate yet.
    fTemplate = imagingTemplate;
    addNumIntsGroupsDiagnosticConstraint();
    addOneGroupsDiagnosticConstraint();
    // Must stay last, so the constraints see every field and the template already set.
    Cosi.completeInitialization(this, NirSpecExposureSpecification.class);
  }

  @Override
  public T getTemplate() {
    return fTemplate;
  }

  @Override
  public List<String> getOpticalElementsAsStrings() {
    List<String> result = new ArrayList<>();
    result.add(getPrimaryFilterAsString());
    result.add(getGratingAsString());
    return result;
  }

  @Override
  public NirSpecInstrument.NirSpecSubarray getSubarray() {
    return getTemplate().getSubarray();
  }

  /**
   * Get the value of grating
   *
   * @return the value of grating
   */
  public NirSpecInstrument.NirSpecGrating getGrating() {
    return grating.get();
  }

  /**
   * Returns grating as a string
   */
  public String getGratingAsString() {
    return grating.getValueAsString();
  }

  @Override
  public NirSpecInstrument.NirSpecFilter getPrimaryFilter() {
    return filter.get();
  }

  @Override
  public String getPrimaryFilterAsString() {
    return filter.getValueAsString();
  }

  /**
   * Get the grating filter part value
   *
   * @return the value of grating filter part
   */
  public NirSpecInstrument.NirSpecGratingFilter getGratingFilter() {
    return gratingFilter.get();
  }

  public String getGratingFilterAsString() {
    return gratingFilter.getValueAsString();
  }

  /**
   * Get the value of readoutPattern
   *
   * @return the value of readoutPattern
   */
  @Override
  public NirSpecInstrument.NirSpecReadoutPattern getReadoutPattern() {return readoutPatternField.get();}

  @Override
  public String getReadoutPatternAsString() {return readoutPatternField.getValueAsString();}

  /**
   * Set the value of readoutPatternField
   */
  public void setReadoutPatternFromString(String aReadoutPattern) {
    readoutPatternField.setValueFromString(aReadoutPattern);
  }

  /**
   * Set the value of grating.
   *
   * @param aGrating New value of grating
   */
  public void setGrating(NirSpecInstrument.NirSpecGrating aGrating) {
    grating.set(aGrating);
  }

  /**
   * Set the value of gratingFromString.
   *
   * @param aGrating New value of grating
   */
  public void setGratingFromString(String aGrating) {
    grating.setValueFromSerializationString(aGrating);
  }

  /**
   * Set the value of filter.
   *
   * @param aFilter New value of filter
   */
  public void setFilter(NirSpecInstrument.NirSpecFilter aFilter) {
    filter.set(aFilter);
  }

  /**
   * Set the value of the gratingFilter
   *
   * @param aGratingFilter New value of the gratingFilter
   */
  public void setGratingFilter(NirSpecInstrument.NirSpecGratingFilter aGratingFilter) {
    gratingFilter.set(aGratingFilter);
  }

  /**
   * Set the value of the gratingFilterField
   *
   * @param aGratingFilter New value of the gratingFilterField
   */
  public void setGratingFilter(String aGratingFilter) {
    gratingFilter.setValueFromString(aGratingFilter);
  }

  /**
   * Set the value of readoutPatternField
   *
   * @param aReadoutPattern New value of the readoutPatternField
   */
  public void setReadoutPattern(NirSpecInstrument.NirSpecReadoutPattern aReadoutPattern) {
    readoutPatternField.set(aReadoutPattern);
  }
  public void setReadoutPattern(String aReadoutPattern) {
    readoutPatternField.setValueFromString(aReadoutPattern);
  }

  // MSA Configuration

  public MsaConfigurationProvider getMsaConfiguration() {
    return msaShutters.get();
  }

  public void setMsaConfiguration(MsaConfigurationProvider aConfig) {
    msaShutters.set(aConfig);
  }

  /**
   * Marks a default configuration so its MSA records are not exported; setMsaConfiguration leaves
   * the flag alone.
   */
  void setDefaultMsaConfiguration(MsaConfigurationProvider aConfig) {
    msaShutters.set(aConfig);
    this.fExportMsaRecords.set(false);
  }

  public String getMsaConfigurationAsSerializationString() {
    return msaShutters.getValueAsSerializationString();
  }

  public void setMsaConfigurationFromSerializationString(String theValue) {
    msaShutters.setValueFromSerializationString(theValue);
  }

  /**
   * Returns true for all NIRSpec exposures with IRS2 Readout Pattern.
   */
  public boolean isIrs2() {
    // A missing readout pattern counts as non-IRS2, so callers need no null check.
    NirSpecInstrument.NirSpecReadoutPattern readoutPattern = getReadoutPattern();
    if (readoutPattern == null) {
      return false;
    }
    return readoutPattern.isIrs2();
  }

  public boolean shouldExportMsaRecords() {
    return fExportMsaRecords.get();
  }

  //
  // Diagnostic routines for NIRSpec grating and filter viewers

  public boolean isGratingHardcoded() { return false; }

  public boolean isFilterHardcoded() { return false; }

  public boolean isNoFileMsaConfig() { return false; }


  //
  // Mechanism Move Times

  /**
   * Used for both initial setup move (null previous exposure) and transition moves (not included in getMechanismMoveTime).
   */
  int getFilterMoveDuration(JwstFilter aPreviousFilter, JwstFilter aCurrentFilter) {
    double lMovesFactor;
    // Setup takes priority over the filter comparison and always charges the maximum positions
    // moved.
    if (isSetup()) {
      // Setup
      lMovesFactor = FILTER_MAX_POSITIONS_MOVED;
    } else if (aPreviousFilter == aCurrentFilter) {
      // Same filter as previous - no move
      return 0;
    } else {
      // Different filter as previous - assume the APT number of positions moved
      lMovesFactor = FILTER_APT_POSITIONS_MOVED;
    }
    // The fractional position count is rounded up to whole seconds; for example 2.5 positions at 3
    // s each gives ceil(7.5) = 8 s on top of the base time.
    return FILTER_BASE_DURATION + (int)Math.round(Math.ceil(lMovesFactor * FILTER_POSITION_DURATION));
  }

  /**
   * Used for both initial setup move (null previous exposure) and transition moves (not included in getMechanismMoveTime).
   */
  int getGratingMoveDuration(JwstExposureSpecification aPreviousExposure) {
    double lMovesFactor;
    if (isSetup()) {
      // Setup
      lMovesFactor = GRATING_MAX_POSITIONS_MOVED;
    } else if (aPreviousExposure == null || ((NirSpecExposureSpecification)aPreviousExposure).getGrating() != getGrating()) {
      // No previous or a different grating than the previous
      lMovesFactor = GRATING_APT_POSITIONS_MOVED;
    } else {
      // No move needed because grating the same as previous. There's still the telemetry check time.
      return GRATING_TELEMETRY_CHECK_TIME;
    }

    // Base, tilt and telemetry check are charged in full for every grating move; only the position
    // part scales, rounded up as for the filter.
    return GRATING_TELEMETRY_CHECK_TIME + GRATING_BASE_DURATION + GRATING_TILT_DURATION +
               (int)Math.round(Math.ceil(lMovesFactor * GRATING_POSITION_DURATION));
  }

  /**
   * Return the time required by the initial filter and grating wheel mechanism moves.
   */
  @Override
  public int getInitialMechMoveTime() {
    // A null previous filter only matters outside setup, where it is charged as a move unless the
    // current filter is also null.
    return getFilterMoveDuration(null, getPrimaryFilter()) + getGratingMoveDuration(null);
  }

  /**
   * Return the time required by the filter and grating wheel mechanism moves from the given previous exposure.
   */
  @Override
  public int getMechMoveTime(JwstExposureSpecification aPreviousExposure) {
    return getFilterMoveDuration(aPreviousExposure == null ? null : aPreviousExposure.getPrimaryFilter(), getPrimaryFilter())
             + getGratingMoveDuration(aPreviousExposure);
  }

  /**
   * Creates the MSA shutter configuration field; subclasses may override.
   */
  protected MsaConfigurationChooser makeMSAShuttersField() {
    return NirSpecTemplateFieldFactory.makeMsaShuttersField(this, true, true);
  }


  /**
   * @see JwstExposureSpecification#getFirstExposureSetupTime()
   *
   * NIRSpec F&PE configuration commands, data acquisition commands, and the corresponding OSS event
   * messages of the first exposure.
   */
  @Override
  public int getFirstExposureSetupTime()
  {
    // Two OSS event messages are charged around the setup commands.
    int lSetupTime = ASIC_SYNC_DURATION + FPE_CONFIG_TIME + getFgsHgaDuration(FGS_HGA_TLM_DURATION) + SPACEWIRE_CONFIG_TIME + 2*EVENT_MESSAGE_TIME;
    if (isIrs2()) {
      // IRS2 readout patterns need their own F&PE and data acquisition configuration.
      lSetupTime += IRS2_CONFIG_TIME + DATA_ACQ_CONFIG_IRS2_TIME;
    }
    lSetupTime += getDataAcqConfigTime();

    return lSetupTime;
  }



  @Override
  protected int getReducedExposureSetupTime()
  {
    // Later exposures skip the ASIC sync, F&PE and SpaceWire configuration and charge only the
    // repeat data acquisition time.
    return getFgsHgaDuration(FGS_HGA_TLM_DURATION) + 2 * EVENT_MESSAGE_TIME + getDataAcqRepeatTime();
  }

  @Override
  public int getExposureCleanupTime() {
    // Completion time depends on whether the subarray is FULL.
    return (getSubarray() == NirSpecInstrument.NirSpecSubarray.FULL ? DATA_ACQ_EXP_COMPLETION_FULL_TIME : DATA_ACQ_EXP_COMPLETION_SUB_TIME)
            + 2 * EVENT_MESSAGE_TIME;
  }

  /**
   * Return true, if the given exposure is a NIRSpec exposure with the same grating as this exposure and is
   * otherwise similar for background modeling.
   */
  @Override
  public boolean isSimilarForBackground(JwstExposureSpecification aExposure) {
    // The instanceof test comes first, so the cast is safe. A null grating on this exposure throws
    // NullPointerException.
    return aExposure instanceof NirSpecExposureSpecification &&
            this.getGrating().equals(((NirSpecExposureSpecification)aExposure).getGrating()) &&
            super.isSimilarForBackground(aExposure);
  }

  @Override
  public List<SiafEntry> getAperturesToDraw() {

    if(getTemplate() instanceof NirSpecMosTemplate){
      return fSiafList;
    }
    else
      return super.getAperturesToDraw();
  }

  @Override
  public Double getInstrumentExposureSsrDataRate(){

    if (hasValidDataRateParameters()){
      try{
        JwstPrdManager lJwstPrd = JwstPrdManager.getInstance();
        // Called only as a check: if looking up the rows for this subarray, readout pattern and
        // OSS fails, the data rate is reported as 0.
        lJwstPrd.getNirSpecRows(getSubarray().getSubarrayName(), getReadoutPattern().toString(), getOss());
      } catch (Exception e) {
        return 0D;
      }

      // IRS2 readouts use their own data rate model.
      if(getReadoutPattern().isIrs2()){
        NirSpecIrs2ExposureSsrDataRate lDataRate = new NirSpecIrs2ExposureSsrDataRate(this);
        return lDataRate.getExposureSsrDataRateMbPerSec();
      }
      else{
        NirSpecExposureSsrDataRate lDataRate = new NirSpecExposureSsrDataRate(this);
        return lDataRate.getExposureSsrDataRateMbPerSec();
      }
    }
    return 0D;
  }

  public ShutterConflictModel getConflictModel() {
    // With no offset map for the grating, the conflict model is built with a null offset model.
    MsaShutterOffsetModel lOffsetModel = MsaShutterOffsetMap.getMsaShutterOffsetMap(List.of(getGratingAsString()), false)
            .map(shutterMap -> new MsaShutterOffsetModel(shutterMap, sPrd.getSpectralOverlapThreshold()))
            .orElse(null);
    return new ShutterConflictModel(lOffsetModel);
  }

  /**
   * Define the constraint for the grating filter
   */
  @CosiConstraint
  private void cosiShadowGratingFilter() {
    // Pushes the combined grating/filter choice down into the separate grating and filter fields.
    // When nothing is specified, their previous values are kept.
    if (gratingFilter.isSpecified()) {
      setGrating(getGratingFilter().getGrating());
      setFilter(getGratingFilter().getFilter());
    }
  }


  /**
   * If a NIRSpec IRS2 exposure has more accumulations (NGROUPS * NINTS) than its readout pattern allows, then
   * raise an error diagnostic. The evaluation is done within a custom cosi constraint rule.
   *
   * Relevant to all NIRSpec IRS2 exposures.
   */
  protected final void addNumIntsGroupsDiagnosticConstraint() {
    Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.NIRSPEC_IRS2_NINTS_NGROUPS, this, Severity.ERROR) {

      // NRSIRS2RAPID allows at most 1024 accumulations (NGROUPS * NINTS)
      static final int lIRS2RapidMax = 1024;
      // Other IRS2 readout patterns allow at most 204 accumulations (NGROUPS * NINTS)
      static final int lIRS2Max = 204;

      public Object[] getDiagStringArgs() {
        return new Object[]{lIRS2RapidMax, lIRS2Max};
      }

      @Override
      public boolean isDiagNeeded() {

        final Integer lNumberOfGroups = getNumberOfGroups();
        final Integer lNumberOfIntegrations = getNumberOfIntegrations();
        // The check is skipped until groups, integrations and an IRS2 pattern are all set.
        if ((lNumberOfGroups != null) && (lNumberOfIntegrations != null) && (isIrs2())) {
          if (getReadoutPattern().equals(NirSpecInstrument.NirSpecReadoutPattern.NRSIRS2RAPID)) {
            // For example, 32 groups times 40 integrations is 1280, which is above 1024 and raises
            // the error.
            return lNumberOfGroups * lNumberOfIntegrations > lIRS2RapidMax;
          } else {
            // For example, 20 groups times 11 integrations is 220, which is above 204 and raises
            // the error.
            return lNumberOfGroups * lNumberOfIntegrations > lIRS2Max;
          }
        }
        return false;
      }
    });
  }

}
