/*
 * Base for NIRCam templates. It binds the NIRCam instrument singleton, adds a module selection
 * field, and fixes shared answers for subarray, dither and preferred aperture. The constructors
 * chain down, defaulting non-sidereal and SED support to false, and the three-argument one
 * finishes COSI initialization for this class level.
 */
package edu.belsavel.jwst.apt.model.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstSiafManager;
import edu.belsavel.jwst.apt.model.dithers.NirCamDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamSubarray;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.List;

public abstract class NirCamTemplate extends JwstTemplate<NirCamInstrument> {

  /**
   * Created with every module legal; subclasses may narrow the legal values in their constructors,
   * as the PIL imaging template does.
   */
  protected final CosiConstrainedSelection<NirCamModule> module = NirCamTemplateFieldFactory.makeModuleField(this);

  public NirCamTemplate(String name) {
    // Same as passing false for both the non-sidereal and the SED flags.
    this(name, false);
  }

  public NirCamTemplate(String name, boolean isNonSiderealAllowed) {
    this(name, isNonSiderealAllowed, false);
  }

  public NirCamTemplate(String name, boolean isNonSiderealAllowed, boolean isSedSupported) {
    super(name, NirCamInstrument.getInstance(), isNonSiderealAllowed, isSedSupported);
    Cosi.completeInitialization(this, NirCamTemplate.class);
  }

//================================================================================================================================
// Module
//================================================================================================================================

  public NirCamModule getModule() {
    return module.get();
  }

  public String getModuleAsString() {
    return module.getValueAsString();
  }

  public void setModule(NirCamModule newModule) {
    // Writes through setValue, while the getters read with get and getValueAsString.
    module.setValue(newModule);
  }

//================================================================================================================================
// Subarray
//================================================================================================================================

  @Override
  public NirCamSubarray getSubarray() {
    // Always full frame at this level, whatever module is chosen.
    return NirCamSubarray.FULL;
  }

//================================================================================================================================
// Dithers
//================================================================================================================================

  public NirCamDitherSpecification getDither() {
    // No dither specification at this level; callers must accept null.
    return null;
  }

//================================================================================================================================
// Preferred Apertures
//================================================================================================================================

  @Override
  public List<SiafEntry> getPreferredApertures() {
    final String apName = "NRCALL_FULL_CNTR";
    // Guava's ImmutableList.of rejects null, so the lookup must find the entry; the single-element
    // list cannot be modified.
    return ImmutableList.of(JwstSiafManager.getInstance().getSiaf().getByName(apName));
  }

}
