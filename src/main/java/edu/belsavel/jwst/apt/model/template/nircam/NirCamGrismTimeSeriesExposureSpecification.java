/*
 * Models one NIRCam grism time-series exposure as two constrained pupil+filter selections (short
 * and long wavelength) plus the readout, group, integration and exposure fields inherited from the
 * variable-output parent. The static block registers the form builder that lays these fields out.
 * The constructor fills the shared filter-name map, builds both selections, caps groups and
 * integrations, lists the properties and calls Cosi.completeInitialization last. The
 * @CosiConstraint methods narrow the legal readout patterns and short pupil+filters from the
 * subarray and the template's short-wave channel mode, and warn about two short filters.
 * getAperturesToDraw turns the subarray and long filter into SIAF aperture names.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupil;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamPupilFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern.SubFull1;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.diagnostics.DiagnosticManager;
import edu.belsavel.util.diagnostics.Severity;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Objects;

public class NirCamGrismTimeSeriesExposureSpecification extends NirCamVarOutputExposureSpecification {

  // Short-wavelength path filters.
  private static final NirCamPupilFilter[] LEGAL_SHORT_PUPIL_FILTERS = new NirCamPupilFilter[]{
          NirCamPupilFilter.CLEAR_WLP4,
          NirCamPupilFilter.WLP8_F070W,
          NirCamPupilFilter.WLP8_F140M,
          NirCamPupilFilter.WLP8_F182M,
          NirCamPupilFilter.WLP8_F210M,
          NirCamPupilFilter.WLP8_F187N,
          NirCamPupilFilter.WLP8_F212N,
  };

  /**
   * Short-wave choices offered only when the template's short-wave mode is GTS_SW_GRISM; otherwise
   * the array above is the legal set.
   */
  private static final List<NirCamPupilFilter> LEGAL_SHORT_PUPIL_FILTERS_GRISM = List.of(
          NirCamPupilFilter.GDHS0_F070W,
          NirCamPupilFilter.GDHS0_F090W,
          NirCamPupilFilter.GDHS0_F115W,
          NirCamPupilFilter.GDHS0_F150W,
          NirCamPupilFilter.GDHS0_F150W2,
          NirCamPupilFilter.GDHS0_F200W

  );

  // Long-wavelength path filters, in order of increasing wavelength.
  private static final NirCamPupilFilter[] LEGAL_LONG_PUPIL_FILTERS = new NirCamPupilFilter[]{
          NirCamPupilFilter.GRISMR_F277W,
          NirCamPupilFilter.GRISMR_F322W2,
          NirCamPupilFilter.GRISMR_F356W,
          NirCamPupilFilter.GRISMR_F444W,
  };

  static {
    // Runs once at class load, so FormFactory already knows the builder before any instance is
    // shown.
    FormFactory.registerFormBuilder(NirCamGrismTimeSeriesExposureSpecification.class, new NirCamGrismTimeSeriesExposureSpecificationFormBuilder());
  }

  private final NirCamGrismTimeSeriesTemplate fTemplate;
  private CosiConstrainedSelection<NirCamPupilFilter> fShortPupilFilter;
  private CosiConstrainedSelection<NirCamPupilFilter> fLongPupilFilter;

  public NirCamGrismTimeSeriesExposureSpecification(NirCamGrismTimeSeriesTemplate template) {
    super();

    // fFilterMap is static and class-wide, so every construction writes the same four keys again
    // with identical values. The contents therefore do not change after the first instance.
    fFilterMap.put(NirCamPupilFilter.GRISMR_F277W, "F277W");
    fFilterMap.put(NirCamPupilFilter.GRISMR_F322W2, "F322W2");
    fFilterMap.put(NirCamPupilFilter.GRISMR_F356W, "F356W");
    fFilterMap.put(NirCamPupilFilter.GRISMR_F444W, "F444W");

    fShortPupilFilter = NirCamTemplateFieldFactory.makePupilFilterField(this, Arrays.asList(LEGAL_SHORT_PUPIL_FILTERS), "Short Pupil+Filter");
    fShortPupilFilter.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_SHORT);
    fLongPupilFilter = NirCamTemplateFieldFactory.makePupilFilterField(this, Arrays.asList(LEGAL_LONG_PUPIL_FILTERS), "Long Pupil+Filter");
    fLongPupilFilter.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_LONG);

    // Caps groups at 100 and integrations at 65535 for this template.
    numberOfGroupsField.setMax(100);
    numberOfIntegrationsField.setMax(65535);
    numExps.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_NUM_EXP);
    readoutPatternField.setHelpInfo(JwstHelpInfo.NIRCAM_GTS_TIME);

    // The two pupil+filter fields are found by the labels given above; the form builder's
    // appendFieldRow calls must use the same strings.
    setProperties(new TinaField[]{fShortPupilFilter, fLongPupilFilter, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, numExps, totalIntegrationsField, totalExposureTimeField, etcId});

    // Checked only after the fields exist, but before fTemplate is set, so a null template fails
    // the constructor and getTemplate never returns null.
    if (template == null) throw new NullPointerException();
    fTemplate = template;

    // Placed after every field and fTemplate are assigned, because the constraint methods below
    // read fShortPupilFilter, readoutPatternField and getTemplate().
    Cosi.completeInitialization(this, NirCamGrismTimeSeriesExposureSpecification.class);
  }

  @Override
  public NirCamGrismTimeSeriesTemplate getTemplate() {
    return fTemplate;
  }

  public NirCamPupilFilter getShortPupilFilter() {
    return fShortPupilFilter.get();
  }

  public String getShortPupilFilterAsString() {
    return fShortPupilFilter.getValueAsString();
  }

  @Override
  public boolean hasShortFilter() {
    return fShortPupilFilter.isSpecified();
  }

  public void setShortPupilFilter(NirCamPupilFilter pupilFilter) {
    fShortPupilFilter.setValue(pupilFilter);
  }

  public void setShortPupilFilterFromString(String str) {
    fShortPupilFilter.setValueFromString(str);
  }

  @Override
  public boolean hasLongFilter() {
    return fLongPupilFilter.isSpecified();
  }

  public NirCamPupilFilter getLongPupilFilter() {
    return fLongPupilFilter.get();
  }

  public String getLongPupilFilterAsString() {
    return fLongPupilFilter.getValueAsString();
  }

  public void setLongPupilFilter(NirCamPupilFilter pupilFilter) {
    fLongPupilFilter.setValue(pupilFilter);
  }

  public void setLongPupilFilterFromString(String str) {
    fLongPupilFilter.setValueFromString(str);
  }

  @Override
  public NirCamFilter getShortFilter() {
    // Each of these four getters returns null when its selection is unset; otherwise it returns
    // the filter or pupil half of the combined enum.
    return getShortPupilFilter() == null ? null : getShortPupilFilter().getFilter();
  }

  @Override
  public NirCamFilter getLongFilter() {
    return getLongPupilFilter() == null ? null : getLongPupilFilter().getFilter();
  }

  @Override
  public NirCamPupil getShortPupil() {
    return getShortPupilFilter() == null ? null : getShortPupilFilter().getPupil();
  }

  @Override
  public NirCamPupil getLongPupil() {
    return getLongPupilFilter() == null ? null : getLongPupilFilter().getPupil();
  }

  @Override boolean hasVariableSubarrayOutputs() {
    return true;
  }

  @Override
  protected int getDataAcqNumberOfConfigs() {
    // An unknown SCA count gives 0 configurations instead of failing on unboxing.
    return getNumberOfScas() == null ? 0 : getNumberOfScas();
  }

  @Override
  public boolean isSimilarForBackground(JwstExposureSpecification exposure) {
    // Any other exposure type is never similar. Both pupil+filters must match, with two nulls
    // counting as equal, before the parent's comparison is consulted.
    if (exposure instanceof NirCamGrismTimeSeriesExposureSpecification) {
      NirCamGrismTimeSeriesExposureSpecification that = (NirCamGrismTimeSeriesExposureSpecification) exposure;
      boolean result = true;
      result &= Objects.equals(this.getShortPupilFilter(), that.getShortPupilFilter());
      result &= Objects.equals(this.getLongPupilFilter(), that.getLongPupilFilter());

      if (result) {
        result = super.isSimilarForBackground(exposure);
      }
      return result;
    }
    return false;
  }

  // Filter names used in the SIAF aperture names of the long-wavelength grisms.
  private static final EnumMap<NirCamPupilFilter, String> fFilterMap = new EnumMap<>(NirCamPupilFilter.class);

  @Override
  public List<SiafEntry> getAperturesToDraw() {
    NirCamSubarray subarray = getSubarray();
    NirCamPupilFilter longFilter = getLongPupilFilter();

    // Without a subarray or long filter there is nothing to draw, so an empty list is returned.
    if (subarray == null || longFilter == null) {
      return ImmutableList.of();
    } else if (subarray.getId().endsWith("_DHS")) {
      // Subarrays whose id ends in "_DHS" draw only the single aperture from getAperture.
      return List.of(getAperture());
    } else {
      // Strips "SUBGRISM" from the subarray name, so a subarray whose toString is SUBGRISM64
      // yields "64". With GRISMR_F444W that gives NRCA1_GRISMTS64, NRCA3_GRISMTS64 and
      // NRCA5_GRISM64_F444W. fFilterMap holds only the four long-wave grisms, which are the only
      // legal long selections.
      String subarrayStr = getSubarray().toString().replace("SUBGRISM", "");
      if (subarray == NirCamSubarray.FULL) {
        return ImmutableList.of(
          PrdManager.getInstance().getSiaf().getByName("NRCA1_" + subarrayStr),
          PrdManager.getInstance().getSiaf().getByName("NRCA3_" + subarrayStr),
          PrdManager.getInstance().getSiaf().getByName("NRCA5_GRISM_" + fFilterMap.get(longFilter))
        );
      } else {
        return ImmutableList.of(
          PrdManager.getInstance().getSiaf().getByName("NRCA1_GRISMTS" + subarrayStr),
          PrdManager.getInstance().getSiaf().getByName("NRCA3_GRISMTS" + subarrayStr),
          PrdManager.getInstance().getSiaf().getByName("NRCA5_GRISM" + subarrayStr + "_" + fFilterMap.get(longFilter))
        );
      }
    }
  }

  private static final List<NirCamReadoutPattern> LEGAL_GRISM_READOUTS = List.of(
          SubFull1.RAPID,
          SubFull1.BRIGHT1,
          SubFull1.DHS3,
          SubFull1.DHS4,
          SubFull1.DHS5,
          SubFull1.DHS6,
          SubFull1.DHS7
  );

  @Override
  @CosiConstraint
  protected void updateLegalReadoutPatterns() {
    // DHS subarrays only allow the grism readout patterns.
    NirCamSubarray subarray = getSubarray();
    // The DHS test depends on the current OSS, so the same subarray may get either readout list.
    if (subarray != null && subarray.isDhs(getOss())) {
      readoutPatternField.setLegalValues(LEGAL_GRISM_READOUTS);
    } else {
      super.updateLegalReadoutPatterns();
    }
  }

  @CosiConstraint
  private void checkShortPupilFilterSelection() {
    // True only for WLP8_F070W or WLP8_F140M; an unset selection gives false. ensureDiagnostic
    // receives this flag for the warning on the short field.
    boolean uncertain = getShortPupilFilter() != null
            && (getShortPupilFilter().equals(NirCamPupilFilter.WLP8_F070W) || getShortPupilFilter().equals(NirCamPupilFilter.WLP8_F140M));

    DiagnosticManager.ensureDiagnostic(fShortPupilFilter, JwstDiagnosticText.NIRCAM_SW_FILTER_PUPIL_UNCERTAINTY, this, Severity.WARNING, uncertain);
  }

  @CosiConstraint
  private void setLegalShortPupilFiltersGrism() {
    // Swaps the short field's legal set whenever the template's short-wave mode changes.
    if (getTemplate().getShortwaveChannelMode() == NirCamGrismTimeSeriesTemplate.ShortWaveChannelMode.GTS_SW_GRISM) {
      fShortPupilFilter.setLegalValues(LEGAL_SHORT_PUPIL_FILTERS_GRISM);
    } else {
      fShortPupilFilter.setLegalValues(List.of(LEGAL_SHORT_PUPIL_FILTERS));
    }
  }
}
