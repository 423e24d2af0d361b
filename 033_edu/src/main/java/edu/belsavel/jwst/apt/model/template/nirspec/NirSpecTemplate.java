/*
 * Base for NIRSpec templates: it binds the NIRSpec instrument singleton and passes the
 * point-target forcing flags to JwstTemplate. It also reports fixed answers: the FULL subarray,
 * the NRS_FULL_MSACNTR aperture as the single preferred aperture, and no dither.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.dithers.NirSpecDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument.NirSpecSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;

public abstract class NirSpecTemplate extends JwstTemplate<NirSpecInstrument> {

  public NirSpecTemplate(String name) {
    // The shorter constructors chain down to the three-argument one, defaulting each omitted flag
    // to false.
    this(name, false);
  }

  public NirSpecTemplate(String name, boolean forcePointTarget) {
    this(name, forcePointTarget, false);
  }

  public NirSpecTemplate(String name, boolean forcePointTarget, boolean forceNonPointTarget) {
    super(name, NirSpecInstrument.getInstance(), forcePointTarget, forceNonPointTarget);
    Cosi.completeInitialization(this, NirSpecTemplate.class);
  }

  @Override
  public NirSpecSubarray getSubarray() {
    return NirSpecSubarray.FULL;
  }

  @Override
  public List<SiafEntry> getPreferredApertures() {
    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName("NRS_FULL_MSACNTR"));
  }

  public NirSpecDitherSpecification getDither() {
    // Returns null, meaning no NIRSpec dither specification is provided.
    return null;
  }
}
