/*
 * Adds number_of_points, from the dither's total dither count, to the row its parent constructor
 * builds.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.MiriWfssDither;

public class MiriWfssDirectImageDitherRecord extends MiriWfssDitherRecord {

  public MiriWfssDirectImageDitherRecord(JwstVisit visit, MiriWfssDither dither, int programId, int ditherId) {
    super(visit, dither, programId, ditherId);

    put("number_of_points", dither.getTotalDithers());
  }
}
