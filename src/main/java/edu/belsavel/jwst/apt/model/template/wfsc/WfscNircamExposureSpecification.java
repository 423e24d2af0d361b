/*
 * Sets up the shared rules for NIRCam wavefront sensing and control exposures, which each subclass
 * builds on. The constructor narrows the short filter, long filter and readout pattern fields to
 * fixed lists, registers the shown properties, and then finishes constraint setup. The subarray is
 * fixed at FULL. Cleanup, initial move and move times each cast the owning template to
 * WfscTemplate and read its module, so a template of another type fails with a ClassCastException.
 * Apertures to draw come from a per-module map of full-array apertures that is built once when the
 * class loads.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F200W;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F212N;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F322W2;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F323N_F322W2;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F460M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter.F480M;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern.Full4.BRIGHT1;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern.Full4.RAPID;
import static edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray.FULL;
import static java.util.stream.Collectors.toUnmodifiableList;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamFilter;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamExposureSpecification;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.EnumMap;
import java.util.List;
import java.util.stream.Stream;

/**
 * Base for WFSC NIRCam exposures: FULL subarray, a limited set of filters and readouts, and timing
 * that follows the template's module.
 */
public abstract class WfscNircamExposureSpecification extends NirCamExposureSpecification {

  /**
   * Two short-wave and four long-wave filters are legal; the constructor applies these lists to
   * the inherited filter fields.
   */
  static final ImmutableList<NirCamFilter> LEGAL_SHORT_FILTERS = ImmutableList.of(
      F200W,
      F212N
  );
  static final ImmutableList<NirCamFilter> LEGAL_LONG_FILTERS = ImmutableList.of(
      F322W2,
      F460M,
      F480M,
      F323N_F322W2
  );

  static final ImmutableList<NirCamReadoutPattern> LEGAL_READOUT_PATTERNS = ImmutableList.of(
      BRIGHT1,
      RAPID
  );

  /**
   * Full-array apertures to draw for each module.
   */
  private static final EnumMap<NirCamModule, List<SiafEntry>> sSiafMap = new EnumMap<>(NirCamModule.class);

  static {
    SiafEntries siaf = PrdManager.getInstance().getSiaf();
    // Each module maps to its four full-array detector apertures, so ALL ends up with eight.
    // List.of rejects null elements, so every name must resolve when the class loads.
    sSiafMap.put(NirCamModule.A, List.of(
        siaf.getByName("NRCA1_FULL"),
        siaf.getByName("NRCA2_FULL"),
        siaf.getByName("NRCA3_FULL"),
        siaf.getByName("NRCA4_FULL"))
    );
    sSiafMap.put(NirCamModule.B, List.of(
        siaf.getByName("NRCB1_FULL"),
        siaf.getByName("NRCB2_FULL"),
        siaf.getByName("NRCB3_FULL"),
        siaf.getByName("NRCB4_FULL"))
    );
    // Must come after the A and B entries, since it reads both.
    sSiafMap.put(NirCamModule.ALL, Stream.concat(
        sSiafMap.get(NirCamModule.A).stream(),
        sSiafMap.get(NirCamModule.B).stream()).collect(toUnmodifiableList()));
  }

  public WfscNircamExposureSpecification() {
    shortFilter.setLegalValues(LEGAL_SHORT_FILTERS);

    longFilter.setLegalValues(LEGAL_LONG_FILTERS);

    readoutPatternField.setLegalValues(LEGAL_READOUT_PATTERNS);

    // The order given here is the order in which the properties are registered; totalDithersField
    // appears here but not in the jitter imaging exposure.
    setProperties(
        shortFilter,
        longFilter,
        readoutPatternField,
        numberOfGroupsField,
        numberOfIntegrationsField,
        totalDithersField,
        totalIntegrationsField,
        totalExposureTimeField,
        etcId
    );

    // Kept last, so the constraints first run with the narrowed legal values already in place.
    Cosi.completeInitialization(this, WfscNircamExposureSpecification.class);
  }

  /**
   * WFS&C exposures must use FULL subarray.
   */
  @Override
  public NirCamSubarray getSubarray() {
    return FULL;
  }

  /**
   * The timing depends on the template's module: ALL adds DATA_ACQ_EXP_COMPLETION_ALL_TIME, while
   * A, B or a null module add the single-module time.
   */
  @Override
  public int getExposureCleanupTime() {
    // Exposures on both modules use the longer all-module completion time.
    return POST_EXPOSURE_CORRECTION_TIME
        + EVENT_MESSAGE_TIME * 2
        + (((WfscTemplate) getTemplate()).getModule() == edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule.ALL ? DATA_ACQ_EXP_COMPLETION_ALL_TIME : DATA_ACQ_EXP_COMPLETION_MODULE_TIME);
  }

  @Override
  public int getInitialMechMoveTime() {
    return getInitialMechMoveTime(((WfscTemplate) getTemplate()).getModule());
  }

  @Override
  public int getMechMoveTime(JwstExposureSpecification aPreviousExposure) {
    // A previous exposure that is not a NirCamExposureSpecification throws at the cast; a null one
    // passes the cast unchanged.
    return getMechMoveTime(((WfscTemplate) getTemplate()).getModule(), (NirCamExposureSpecification) aPreviousExposure);
  }

  @Override
  public List<SiafEntry> getAperturesToDraw() {
    // With no template or no module selected, an empty list is drawn instead of a null from the
    // map.
    if (getTemplate() != null && ((WfscTemplate) getTemplate()).getModule() != null) {
      // Returns the shared list from the map, which cannot be modified, so callers must copy it
      // before changing it; for module A, for example, it holds NRCA1_FULL to NRCA4_FULL.
      List<SiafEntry> result = sSiafMap.get(((WfscTemplate) getTemplate()).getModule());
      return result;
    }

    return ImmutableList.of();
  }

  /**
   * This override is empty and marked as a constraint, so the base rule never replaces the two
   * readout patterns set in the constructor.
   */
  @Override
  @CosiConstraint
  protected void updateLegalReadoutPatterns() {
    /*
    The readout choice is handled uniquely for this template, so we won't allow the base class's
    routine to operate on these fields.
     */
  }
}
