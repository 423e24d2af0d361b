package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirCamDither;

/*
 * A NIRCam observation contains a dither pattern, containing a primary dither pattern and one or
 * two sub-pixel dither patterns.  Here is a sample dither-related entry:
 *     observation{x} :
 *         dither_settings{x} :
 *             nircam_imaging_dither{1} :
 *               primary_dither_type : INTRAMODULEBOX
 *               primary_dithers : 3
 *               dither_size : 5
 *               subpixel_positions_1 : 2
 *               subpixel_dither_type_1 : 2-POINT-WITH-SHIFT
 *               subpixel_shift_1 : 0.5
 *               subpixel_positions_2 : 0
 *               subpixel_dither_type_2 : 0
 *               subpixel_shift_2 : 0
 *
 * The primary dither pattern has an associated dither size (an angle).  Typically only one
 * sub-pixel dither pattern is specified but it's legal and possible to specify two of them.  The
 * primary dither pattern and its sub-pixel dither pattern imply the total number of points in
 * the full dither pattern, kinda like how specifying a quantization and an # of points on a 1-D
 * DAC implies a step size.  Here is another sample to illustrate:
 *     observation{x} :
 *         dither_settings{x} :
 *             nircam_imaging_dither{1} :
 *               primary_dither_type : INTRASCA
 *               dither_size : 47
 *               subpixel_positions_1 : 4
 *               subpixel_dither_type_1 : STANDARD-4-POINT
 *               subpixel_positions_2 : 0
 *               subpixel_dither_type_2 : 0
 *
 * Neither example specifies how many integrations & positions there are on the detector (or to be
 * more broadly correct, in the scene covered on "the" focal plane).  The primary dither is meant to
 * select a set of positions within that scene.  The details are spelled out in PRD as follows.
 *
 *     Description :
 *          Type of the primary dither pattern moving source slowly along an axis of the science detector  thus sampling
 *          different locations (along one axis) of the entire FOV. Available values are:
 *              NONE
 *              INTRASCA
 *              INTRAMODULE
 *              INTRAMODULEBOX
 *              INTRASMALL
 *              INTRAMODULEX
 *              WFSC
 *              FULL
 *              FULLBOX
 */
class NirCamImagingDitherRecord extends JwstAbstractDatabaseRecord {

  /**
   * When the primary dither type is null, only the four key columns are written.
   */
  public NirCamImagingDitherRecord(JwstVisit visit, NirCamDither dither, int programNumber) {

    put("program", programNumber);
    put("observation", visit.getObservation().getNumber());
    put("visit", visit.getNumber());
    put("dither_id", dither.getNumber());

    NirCamDither.NirCamImagingDitherType primaryDither = dither.getPrimaryDitherType();
    if (primaryDither != null) {

      // Put in enum form here; the INTRASCA and WFSC branches put it again below, using
      // getPrimaryDitherTypeAsString.
      put("primary_dither_type", primaryDither);
      NirCamDither.SubpixelDitherType subpixelDither = dither.getSubpixelDitherType();

      // Populate the database columns for the dither
      switch (primaryDither) {
        case NONE:
          // NONE always records a single primary dither as the literal "1", whatever
          // getPrimaryDithersAsString would return.
          put("primary_dithers", "1");
          put("subpixel_positions", dither.getNumSubpixelPositions());
          put("subpixel_dither_type", dither.getSubpixelDitherTypeAsString());
          break;

        case FULL:
        case FULLBOX:
        case INTRAMODULE:
        case INTRAMODULEBOX:
        case INTRAMODULEX:
        case SUBARRAY_DITHER:
          put("primary_dithers", dither.getPrimaryDithersAsString());
          put("subpixel_positions", dither.getNumSubpixelPositions());
          put("subpixel_dither_type", dither.getSubpixelDitherTypeAsString());
          break;

        case INTRASCA:
          // An empty size string puts no dither_size column at all.
          if (!dither.getDitherSizeAsString().isEmpty()) {
            put("dither_size", dither.getDitherSizeAsString());
          }
          put("subpixel_dither_type", dither.getSubpixelDitherTypeAsString());
          // !!! Fall through !!!

        case WFSC:
          // Reached both directly from WFSC and by falling through from INTRASCA, so only INTRASCA
          // also writes subpixel_dither_type.
          put("primary_dither_type", dither.getPrimaryDitherTypeAsString());
          put("primary_dithers", dither.getPrimaryDithersAsString());
          put("subpixel_positions", dither.getNumSubpixelPositions());
          break;

        // Any other type writes only primary_dither_type, plus small_grid_dithers when the check
        // below matches.
        default:
      }

      // The small grid sub-pixel dither has its own column.
      if (NirCamDither.SubpixelDitherType.SMALL_GRID_DITHER.equals(subpixelDither)) {
        put("small_grid_dithers", dither.getSubpixelPositionsAsString());
      }
    }

  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRCAM_IMAGING_DITHER;
  }

}
