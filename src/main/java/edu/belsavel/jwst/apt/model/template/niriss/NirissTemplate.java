/*
 * Abstract base for NIRISS templates that binds them to the NIRISS instrument and supplies
 * defaults: OSS compilation and end-of-visit times from the PRD, a FULL subarray, no dither, one
 * SCA and the NIS_CEN aperture. Subclasses override the defaults they need. When a setup exposure
 * is configured from a source exposure, NIRISS-specific settings are copied on top of the generic
 * configuration.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.prd.SusceptibilityRegions;
import edu.belsavel.util.siaf.SiafEntry;

import jakarta.annotation.Nonnull;

import java.util.Collections;
import java.util.List;

public abstract class NirissTemplate extends JwstTemplate<NirissInstrument> {

  /**
   * Declared before the constants below so that it is initialized first; they, and subclass
   * constants, read their values through it.
   */
  static final PrdManager sPrd = PrdManager.getInstance();
  /**
   * Read once when the class loads, not per template.
   */
  private static final int OSS_MAIN_COMPILATION_TIME = sPrd.getNirissScienceCompilationDuration();
  private static final int OSS_END_OF_VISIT_COMPILATION_TIME = sPrd.getNirissEovCompilationDuration();
  private static final int MODE_TRANSITION_TIME = sPrd.getNirissTransitionDuration();

  @Override
  public int getOssCompilationTime() {
    return OSS_MAIN_COMPILATION_TIME;
  }

  @Override
  public int getOssEovCompilationTime() {
    return OSS_END_OF_VISIT_COMPILATION_TIME;
  }

  public NirissTemplate(String aName) {
    super(aName, NirissInstrument.getInstance());
    Cosi.completeInitialization(this, NirissTemplate.class);
  }

  @Override
  public NirissInstrument.NirissSubarray getSubarray() {
    // Default for templates without a subarray field; the SOSS template overrides this with its
    // user choice.
    return NirissInstrument.NirissSubarray.FULL;
  }

  public DitherSpecification getDither() {
    // No dither specification, so callers receive null.
    return null;
  }

  /**
   * Returns the time for the mode transition and event messages, counted twice.
   */
  @Override
  public final int getVisitEovOverheads() {
    // For example, a transition time of 10 and an event message time of 5 give 2 * (10 + 5) = 30.
    return 2 * (MODE_TRANSITION_TIME + NirissExposureSpecification.EVENT_MESSAGE_TIME);
  }

  @Override
  public Integer getNumberOfScas() {
    return 1;
  }

  /**
   * The default aperture is the generic NIS_CEN.
   */
  @Override
  protected SiafEntry getDefaultAperture() {
    return PrdManager.getInstance().getSiaf().getByName("NIS_CEN");
  }

  @Override
  public List<SusceptibilityRegions.SusceptibilityRegion> getOffAxisSusceptibilityRegions() {
    // Returns an empty list when there is no off-axis susceptibility, never null.
    return hasOffAxisSusceptibility() ? PrdManager.getInstance().getNirissSusceptibilityRegions() : Collections.emptyList();
  }

  /**
   * Configure the setup exposure to mimic the source exposure: when both are NIRISS exposures, the readout pattern
   * and the primary filter of the source exposure are copied.
   */
  @Override
  protected void configureSetupExposure(@Nonnull JwstExposureSpecification aTargetExp, @Nonnull JwstExposureSpecification aSourceExp) {
    // The superclass runs first, so the readout pattern and filter copied below override anything
    // it set; for a non-NIRISS pair only the superclass configuration applies.
    super.configureSetupExposure(aTargetExp, aSourceExp);

    if (aTargetExp instanceof NirissExposureSpecification
        && aSourceExp instanceof NirissExposureSpecification) {
      NirissExposureSpecification lDummy = (NirissExposureSpecification) aTargetExp;
      NirissExposureSpecification lForSource = (NirissExposureSpecification) aSourceExp;
      lDummy.setReadoutPattern(lForSource.getReadoutPattern());
      lDummy.setFilter(lForSource.getPrimaryFilter());
    }
  }

}
