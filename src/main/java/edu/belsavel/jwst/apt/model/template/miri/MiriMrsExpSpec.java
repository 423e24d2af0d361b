package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;

/**
 * Provides {@code getWavelength1_4} to MRS exposure specifications.
 */
public interface MiriMrsExpSpec {
  MiriInstrument.MiriWavelength getWavelength1_4();
}
