package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;

/**
 * Implemented by NIRSpec exposures where a specific slit is selected. 
 * Example: NrsFS.
 */
public interface NirSpecSlittedExposureSpecification {

  /**
   * Get the currently selected slit for this exposure.
   */
  public NirSpecInstrument.NirSpecSlit getSlit();

}
