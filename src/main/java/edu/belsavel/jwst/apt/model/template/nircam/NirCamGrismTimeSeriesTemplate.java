/*
 * Defines the NIRCam grism time-series template, which is fixed to module A and has an optional
 * target acquisition. The constructor sets up the subarray, detector-output and short-wave
 * channel-mode fields, then finishes CoSI initialization. The CoSI constraint method then changes
 * the legal subarrays, the legal output counts and the acquisition subarray whenever the channel
 * mode changes. The science aperture is looked up from the subarray and the long-wave
 * pupil-filter. The acquisition aperture and the destination aperture depend on the channel mode
 * together with the acquisition filter or the pupil-filter, and expandVisitPointings uses the
 * destination aperture to offset each visit pointing. The class also caps the visit duration at
 * the current time-series limit taken from the PRD.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.MaxVisitDurationOverride;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupilFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.pointing.JwstPointing;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.nircam.NirCamGrismTimeSeriesTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.Severity;

import jakarta.annotation.Nonnull;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implementing MaxVisitDurationOverride replaces the default visit-length limit with the
 * time-series limit, reported as a warning rather than an error.
 */
public class NirCamGrismTimeSeriesTemplate extends NirCamTargetAcqTemplate implements MaxVisitDurationOverride {
  static {
    // Runs once when the class loads, so the form builder is registered before any instance can be
    // shown.
    FormFactory.registerFormBuilder(NirCamGrismTimeSeriesTemplate.class, new NirCamGrismTimeSeriesTemplateFormBuilder());
  }

  // List of Modules allowed in this template.
  private static final NirCamModule[] LEGAL_MODULES = {NirCamModule.A};

  // List of subarrays allowed in this template.
  final static NirCamSubarray[] LEGAL_IMAGING_SUBARRAYS = {
      NirCamSubarray.FULL,
      NirCamSubarray.SUBGRISM256,
      NirCamSubarray.SUBGRISM128,
      NirCamSubarray.SUBGRISM64
  };

  // List of grism subarrays allowed in this template.
  static final List<NirCamSubarray> LEGAL_GRISM_SUBARRAYS = List.of(
      NirCamSubarray.SUB41STRIPE1_DHS,
      NirCamSubarray.SUB82STRIPE2_DHS,
      NirCamSubarray.SUB164STRIPE4_DHS,
      NirCamSubarray.SUB260STRIPE4_DHS
  );


  /**
   * Assigned at declaration, so it already exists when the constructor body sets its legal values
   * and help.
   */
  private final CosiConstrainedSelection<NirCamSubarray> fSubarray = NirCamTemplateFieldFactory.makeSubarrayField(this);
  private final NirCamGrismTimeSeriesExposureSpecification fExposureSpecification;
  private final CosiConstrainedSelection<Integer> fNoutputs;
  private final CosiConstrainedSelection<ShortWaveChannelMode> fSwChannelMode;

  // List of filters allowed for target acquisition.
  private final static List<NirCamFilter> LEGAL_ACQ_FILTERS = Arrays.asList(NirCamFilter.F335M, NirCamFilter.F405N_F444W);

  public NirCamGrismTimeSeriesTemplate(String name) {
    super(name);

    // This is only the starting set; shortwaveChannelModeConstraints replaces it with the imaging
    // or the DHS stripe subarrays, depending on the channel mode.
    fSubarray.setLegalValues(Arrays.asList(LEGAL_IMAGING_SUBARRAYS));
    fSubarray.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_SUBARRAY);

    // Declare objects
    fExposureSpecification = new NirCamGrismTimeSeriesExposureSpecification(this);
    // The exposure is embedded, so its fields are edited as part of this template rather than as a
    // separate object.
    fExposureSpecification.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_TIME);
    fExposureSpecification.setEmbedded(true);
    fNoutputs = NirCamTemplateFieldFactory.makeNoutputsField(this);
    // The default output count comes from the PRD; the constraint later restricts the legal values
    // to {1, 4} or to {4}.
    fNoutputs.set(PrdManager.getInstance().getNirCamFullDefaultOutputs());
    fNoutputs.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_NUM_OUT);
    fSwChannelMode = NirCamTemplateFieldFactory.makeShortWaveChannelModeField(this);

    // Model uses a separate Exposure object to hold exposure-level parameters.
    add(fExposureSpecification, true);

    // Initialize Module field
    fModule.setLegalValues(Arrays.asList(LEGAL_MODULES));
    // Module A is the only legal value, so it is set here and locked against editing.
    fModule.set(NirCamModule.A);
    fModule.setEditable(false);
    fModule.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_MODULE);

    fSwChannelMode.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_CHANNEL);

    // F335M is the default acquisition filter; in GRISM channel mode it selects NRCA5_TADHSTS32,
    // and F405N_F444W selects the _F405N variant.
    acqFilter.setLegalValues(LEGAL_ACQ_FILTERS);
    acqFilter.setRequired(true);
    acqFilter.set(NirCamFilter.F335M);
    acqFilter.setEditable(true);
    acqFilter.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_ACQ);

    // Not editable because shortwaveChannelModeConstraints sets the acquisition subarray from the
    // channel mode.
    acqSubarray.setEditable(false);
    tacqExposure.readoutPatternField.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_ACQ_TIME);

    // Acquisition fields come first and science fields after them; getAcqProperties returns a
    // subset of the acquisition fields.
    setProperties(new TinaField[]{
        acqTargetChooser,
        acqFilter,
        acqSubarray,
        tacqExposure.readoutPatternField,
        tacqExposure.numberOfGroupsField,
        tacqExposure.numberOfIntegrationsField,
        fSubarray,
        fNoutputs,
        fSwChannelMode
    });
    // Placed after every field assignment, because the constraint method reads fSubarray,
    // fNoutputs and acqSubarray, which would otherwise still be null.
    Cosi.completeInitialization(this, NirCamGrismTimeSeriesTemplate.class);
  }

  @Override
  protected boolean isTaOptional() {
    return true;
  }

  @Override
  public List<TinaField> getAcqProperties() {
    // When the acquisition exposure is inactive, only the target chooser is offered; its subarray,
    // filter and readout fields are hidden.
    return getAcqExposure().isActive()
        ? ImmutableList.of(acqTargetChooser, acqSubarray, acqFilter, tacqExposure.readoutPatternField,
        tacqExposure.numberOfGroupsField, tacqExposure.numberOfIntegrationsField)
        : ImmutableList.of(acqTargetChooser);
  }


  public NirCamGrismTimeSeriesExposureSpecification getExposureSpecification() {
    return fExposureSpecification;
  }

  @Override
  CosiConstrainedSelection<NirCamSubarray> getSubarrayField() {
    return fSubarray;
  }

  @Override
  public NirCamSubarray getSubarray() {
    return fSubarray.get();
  }

  public void setSubarray(NirCamSubarray subarray) {
    fSubarray.setValue(subarray);
  }

  @Override
  public Integer getNumberOfDetectorOutputs() {
    return fNoutputs.get();
  }

  public String getNoutputsAsString() {
    return fNoutputs.getValueAsString();
  }

  public void setNoutputs(Integer noutputs) {
    fNoutputs.setValue(noutputs);
  }

  public void setNoutputsFromString(String noutportString) {
    fNoutputs.setValueFromString(noutportString);
  }

  public ShortWaveChannelMode getShortwaveChannelMode() {
    // The selection's value is cast to the enum; a null value passes through the cast unchanged.
    return (ShortWaveChannelMode) fSwChannelMode.get();
  }

  public String getShortWaveChannelModeAsString() {
    return fSwChannelMode.getValueAsString();
  }

  public void setShortWaveChannelModeFromString(String string) {
    fSwChannelMode.setValueFromString(string);
  }

  /**
   * A pointing is passed through unchanged when it has no aperture or the long pupil-filter is
   * unset. It is dropped when no destination aperture is found, so the result can then be shorter
   * than the input, or empty.
   */
  @Override
  public List<JwstPointing> expandVisitPointings(List<JwstPointing> pointings) {
    ArrayList<JwstPointing> results = new ArrayList<>();
    // Each input pointing yields at most one output pointing, and the input order is kept.
    pointings.forEach(pointing -> {
      JwstPointing.BuilderFromPointing builder = new JwstPointing.BuilderFromPointing(pointing);

      // Offset each pointing to the acquisition destination aperture of the long wave pupil-filter.
      SiafEntry aperture = pointing.getAperture();
      NirCamPupilFilter longPupilFilter = getExposureSpecification().getLongPupilFilter();
      // An offset needs both a source aperture and a long pupil-filter; if either is null the
      // pointing is copied as it is.
      if ((aperture != null) && (longPupilFilter != null)) {
        // Throws IllegalArgumentException for a long pupil-filter outside the four GRISMR values,
        // and that exception ends the whole expansion.
        final SiafEntry acqDestinationAperture = getAcqDestinationAperture(longPupilFilter);

        if (acqDestinationAperture != null) {
          // Converts the destination aperture's V2/V3 reference point into this pointing
          // aperture's ideal frame and uses the result as the base offset delta.
          final Point2D.Double destinationOffset = aperture.vToIdlPrecise(new Coords(acqDestinationAperture.V2Ref, acqDestinationAperture.V3Ref));
          results.add(builder
              .aperture(aperture)
              .baseOffsetDelta(destinationOffset)
              .build());

        }
      } else {
        results.add(pointing);
      }
    });
    // Returns an immutable copy, so callers cannot add to or remove from the expanded pointings.
    return ImmutableList.<JwstPointing>builder()
        .addAll(results)
        .build();
  }

  @Override
  public int computeSubarrayConfigOverhead() {
    // Example: with acquisition off, the FULL subarray and 1 output, only BASE_SUBARRAY_CONFIG_DUR
    // is charged; any other combination, such as 4 outputs, uses the parent's overhead.
    if (!hasTargetAcqEnabled() && (getSubarray() == NirCamSubarray.FULL) && (getNumberOfDetectorOutputs() == 1)) {
      return BASE_SUBARRAY_CONFIG_DUR;      // no additional subarray config for max-speed nircam modes
    } else {
      return super.computeSubarrayConfigOverhead();
    }
  }

  @Override
  public boolean canHaveMosaic() {
    return false;
  }

  @Override
  public List<NirCamGrismTimeSeriesExposureSpecification> getExposures() {
    return ImmutableList.of(fExposureSpecification);
  }

  @Override
  public Integer getNumberOfScas() {
    // FULL reports 3 SCAs; every other subarray, and a null subarray, use the parent's count.
    if ((getSubarray() != null) && (getSubarray() == NirCamInstrument.NirCamSubarray.FULL)) {
      return 3;
    } else {
      return super.getNumberOfScas();
    }
  }

  /**
   * The PRD manager instance is kept in a static field and shared by all aperture lookups in this
   * class.
   */
  private static PrdManager PRD = PrdManager.getInstance();

  @Override
  protected List<SiafEntry> getAperturesInternal() {
    // Fall back to the default aperture until the exposure, pupil-filter and subarray are all set.
    if ((getExposureSpecification() == null) ||
        getExposureSpecification().getLongPupilFilter() == null ||
        getSubarray() == null) {
      return List.of(getDefaultAperture());
    }
    List<SiafEntry> apertures;
    NirCamPupilFilter longPupilFilter = getExposureSpecification().getLongPupilFilter();
    NirCamSubarray subarray = getSubarray();
    // The subarray picks a group of cases and the long pupil-filter picks one aperture within it;
    // for example, SUBGRISM128 with GRISMR_F444W gives NRCA5_GRISM128_F444W. Each result is a
    // one-element list.
    switch (subarray) {
      case FULL:
        switch (longPupilFilter) {
          case GRISMR_F322W2:
            apertures = List.of(PRD.getNamedAperture("NRCA5_GRISM_F322W2"));
            break;
          case GRISMR_F277W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_GRISM_F277W"));
            break;
          case GRISMR_F356W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_GRISM_F356W"));

            break;
          case GRISMR_F444W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_GRISM_F444W"));
            break;
          default:
            throw new IllegalArgumentException(makeIllegalArgumentString("pupil-filter", longPupilFilter));
        }
        break;
      case SUBGRISM128:
        switch (longPupilFilter) {
          case GRISMR_F322W2:
            apertures = List.of(PRD.getNamedAperture("NRCA5_GRISM128_F322W2"));
            break;
          case GRISMR_F277W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_GRISM128_F277W"));
            break;
          case GRISMR_F356W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_GRISM128_F356W"));
            break;
          case GRISMR_F444W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_GRISM128_F444W"));
            break;
          default:
            throw new IllegalArgumentException(makeIllegalArgumentString("pupil-filter", longPupilFilter));
        }
        break;
      case SUBGRISM64:
        switch (longPupilFilter) {
          case GRISMR_F322W2:
            apertures = List.of(PRD.getNamedAperture("NRCA5_GRISM64_F322W2"));
            break;
          case GRISMR_F277W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_GRISM64_F277W"));
            break;
          case GRISMR_F356W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_GRISM64_F356W"));
            break;
          case GRISMR_F444W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_GRISM64_F444W"));
            break;
          default:
            throw new IllegalArgumentException(makeIllegalArgumentString("pupil-filter", longPupilFilter));
        }
        break;
      case SUBGRISM256:
        switch (longPupilFilter) {
          case GRISMR_F322W2:
            apertures = List.of(PRD.getNamedAperture("NRCA5_GRISM256_F322W2"));
            break;
          case GRISMR_F277W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_GRISM256_F277W"));
            break;
          case GRISMR_F356W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_GRISM256_F356W"));
            break;
          case GRISMR_F444W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_GRISM256_F444W"));
            break;
          default:
            throw new IllegalArgumentException(makeIllegalArgumentString("pupil-filter", longPupilFilter));
        }
        break;
      // The DHS stripe subarrays have two apertures each: F277W, F322W2 and F356W all map to the
      // F322W2 aperture, and only F444W has its own.
      case SUB41STRIPE1_DHS:
        switch (longPupilFilter) {
          case GRISMR_F322W2:
          case GRISMR_F277W:
          case GRISMR_F356W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_41STRIPE1_DHS_F322W2")); // shared aperture for these grism filters
            break;
          case GRISMR_F444W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_41STRIPE1_DHS_F444W"));
            break;
          default:
            throw new IllegalArgumentException(makeIllegalArgumentString("pupil-filter", longPupilFilter));
        }
        break;
      case SUB82STRIPE2_DHS:
        switch (longPupilFilter) {
          case GRISMR_F322W2:
          case GRISMR_F277W:
          case GRISMR_F356W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_82STRIPE2_DHS_F322W2")); // shared aperture for these grism filters
            break;
          case GRISMR_F444W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_82STRIPE2_DHS_F444W"));
            break;
          default:
            throw new IllegalArgumentException(makeIllegalArgumentString("pupil-filter", longPupilFilter));
        }
        break;
      case SUB164STRIPE4_DHS:
        switch (longPupilFilter) {
          case GRISMR_F322W2:
          case GRISMR_F277W:
          case GRISMR_F356W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_164STRIPE4_DHS_F322W2")); // shared aperture for these grism filters
            break;
          case GRISMR_F444W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_164STRIPE4_DHS_F444W"));
            break;
          default:
            throw new IllegalArgumentException(makeIllegalArgumentString("pupil-filter", longPupilFilter));
        }
        break;
      case SUB260STRIPE4_DHS:
        switch (longPupilFilter) {
          case GRISMR_F322W2:
          case GRISMR_F277W:
          case GRISMR_F356W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_260STRIPE4_DHS_F322W2")); // shared aperture for these grism filters
            break;
          case GRISMR_F444W:
            apertures = List.of(PRD.getNamedAperture("NRCA5_260STRIPE4_DHS_F444W"));
            break;
          default:
            throw new IllegalArgumentException(makeIllegalArgumentString("pupil-filter", longPupilFilter));
        }
        break;
      // Eight subarrays have cases here: the four imaging subarrays and the four DHS stripe
      // subarrays. Any other subarray throws.
      default:
        throw new IllegalArgumentException(makeIllegalArgumentString("subarray", subarray));
    }
    return apertures;
  }

  /**
   * Shared by every default branch above, so the messages differ only in the field name and the
   * offending value.
   */
  private String makeIllegalArgumentString(String name, Object value) {
    return String.format("The %s value %s is illegal and has no valid aperture mapping.", name, value);
  }

  @Override
  public NirCamSubarray getAcqSubarray() {
    return acqSubarray.get();
  }

  @Override
  // Return a SIAF entry based on the short wave channel mode and the acquisition filter choice.
  public SiafEntry getAcqAperture(JwstPointing pointing) {

    // In GRISM channel mode the acquisition aperture depends on the acquisition filter; in IMAGING
    // mode it is always NRCA5_TAGRISMTS32, whatever the filter.
    if (getShortwaveChannelMode() == ShortWaveChannelMode.GTS_SW_GRISM) {
      return (getAcqFilter() == NirCamFilter.F335M) ? PRD.getNamedAperture("NRCA5_TADHSTS32") : PRD.getNamedAperture("NRCA5_TADHSTS32_F405N");
    }
    return PRD.getNamedAperture("NRCA5_TAGRISMTS32");
  }

  /**
   * Chooses where the acquired target should land for the science exposure, keyed by pupil-filter
   * and channel mode. F277W, F322W2 and F356W share the F322W2 destination, so only two
   * destinations exist per mode.
   */
  private SiafEntry getAcqDestinationAperture(NirCamPupilFilter filter) {
    final SiafEntry acqDestinationAperture;
    switch (filter) {
      case GRISMR_F322W2:
      case GRISMR_F277W:
      case GRISMR_F356W:
        acqDestinationAperture = (getShortwaveChannelMode() == ShortWaveChannelMode.GTS_SW_GRISM)
            ? PRD.getNamedAperture("NRCA5_TADHSTS_SCI_F322W2") // use F322W2 TA offsets
            : PRD.getNamedAperture("NRCA5_TAGRISMTS_SCI_F322W2");
        break;
      case GRISMR_F444W:
        acqDestinationAperture = (getShortwaveChannelMode() == ShortWaveChannelMode.GTS_SW_GRISM)
            ? PRD.getNamedAperture("NRCA5_TADHSTS_SCI_F444W")
            : PRD.getNamedAperture("NRCA5_TAGRISMTS_SCI_F444W");
        break;
      default:
        throw new IllegalArgumentException("The filter value: " + filter + " is illegal and has no valid aperture mapping.");
    }
    return acqDestinationAperture;
  }

  @Override
  public double getMaxVisitDurationInSeconds() {
    // Read from the PRD on every call, so a change to the current time-series limit takes effect
    // without rebuilding the template.
    return PrdManager.getInstance().getCurrentTsoMaxVisitDuration();
  }

  @Override
  public String getReasonForMaxDuration() {
    return "which is the limit for sustaining a single pointing";
  }

  @Override
  public Severity getSeverityForMaxDuration() {
    // Going past the limit is reported as a warning, not an error.
    return Severity.WARNING;
  }

  @Override
  public boolean isNoParallelAttachmentsSrRequired() {
    return true;
  }

  /**
   * Create a NircamGrismTimeSeriesExposureSpecification.
   *
   * @return a new NircamGrismTimeSeriesExposureSpecification
   */
  @Override
  public NirCamExposureSpecification createSetupExposure() {
    // The new specification is tied to this template; configureSetupExposure then copies the
    // settings into it.
    return new NirCamGrismTimeSeriesExposureSpecification(this);
  }

  @Override
  protected void configureSetupExposure(@Nonnull JwstExposureSpecification specification, @Nonnull JwstExposureSpecification source) {
    // The parent copies the common settings first. Both pupil-filters are copied only when both
    // specifications are grism time-series specifications; any other pair gets only the parent's
    // copy.
    super.configureSetupExposure(specification, source);
    if (specification instanceof NirCamGrismTimeSeriesExposureSpecification
        && source instanceof NirCamGrismTimeSeriesExposureSpecification) {
      NirCamGrismTimeSeriesExposureSpecification targetExposure = (NirCamGrismTimeSeriesExposureSpecification) specification;
      NirCamGrismTimeSeriesExposureSpecification sourceExposure = (NirCamGrismTimeSeriesExposureSpecification) source;
      targetExposure.setShortPupilFilter(sourceExposure.getShortPupilFilter());
      targetExposure.setLongPupilFilter(sourceExposure.getLongPupilFilter());
    }
  }

  @CosiConstraint
  private void shortwaveChannelModeConstraints() {
    // Runs as a CoSI constraint, so the legal sets and the acquisition subarray follow the channel
    // mode as it changes. In GRISM mode the science subarray must be a DHS stripe and the
    // acquisition subarray is SUB32TA_DHS.
    if (getShortwaveChannelMode() == ShortWaveChannelMode.GTS_SW_GRISM) {
      fSubarray.setLegalValues(LEGAL_GRISM_SUBARRAYS);
      acqSubarray.set(NirCamSubarray.SUB32TA_DHS);
      // only four detector outputs are allowed when short wavelength is in grism mode
      fNoutputs.setLegalValues(List.of(4));
    } else {
      // List.of receives the array as varargs, so the result is the four imaging subarrays rather
      // than a list holding the array.
      fSubarray.setLegalValues(List.of(LEGAL_IMAGING_SUBARRAYS));
      acqSubarray.set(NirCamSubarray.SUB32TATSGRISM);  // reset to grism time series TA subarray
      // In IMAGING mode both 1 and 4 outputs are legal; 1 output together with FULL and no
      // acquisition is the case that lowers the subarray configuration overhead.
      fNoutputs.setLegalValues(List.of(1, 4));
    }

  }

  /**
   * Each constant carries a short display name, IMAGING or GRISM, and toString returns that name
   * instead of the constant name.
   */
  public enum ShortWaveChannelMode {
    GTS_SW_IMAGING("IMAGING"),
    GTS_SW_GRISM("GRISM");
    private final String fName;

    ShortWaveChannelMode(String name) {
      fName = name;
    }

    @Override
    public String toString() {
      return fName;
    }
  }
}
