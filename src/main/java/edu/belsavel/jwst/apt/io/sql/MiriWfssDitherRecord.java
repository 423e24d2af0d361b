package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.MiriWfssDither;

/**
 * MIRI WFSS dither record. It writes the same columns as the MIRI imaging dither record.
 */
public class MiriWfssDitherRecord extends MiriImagingDitherRecord {

  /**
   * Passes everything to the imaging record unchanged; any WFSS-only column would have to be put
   * here after super.
   */
  MiriWfssDitherRecord(JwstVisit visit, MiriWfssDither dither, int program, int ditherNumber) {
    super(visit, dither, program, ditherNumber);
  }

}
