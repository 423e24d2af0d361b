/*
 * Builds a MIRI imaging dither row whose key columns are always written. pattern_type and the
 * type-specific columns are added only when the dither is present.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;

import java.util.List;

import net.minidev.json.JSONArray;

/**
 * Exports the following parameters, according to the dither pattern used:
 *   Starting Point
 *   Number of Points
 *   Starting Set
 *   Number of sets
 *   Direction
 *   Pattern Size
 *   Optimized For
 *   Points
 */
class MiriImagingDitherRecord extends JwstAbstractDatabaseRecord {

  // Constructor

  public MiriImagingDitherRecord(JwstVisit visit, MiriImagingDither dither, int programId, int ditherId) {
    put("program", programId);
    put("observation", visit.getObservation().getNumber());
    put("visit", visit.getNumber());
    put("dither_id", ditherId);

    // With a null dither the row holds only the keys and dither_id.
    if (dither != null) {
      put("pattern_type", dither.getDitherTypeAsString().replaceAll("-", "_"));
      // Guards the switch, since switching on a null enum throws NullPointerException; a null type
      // leaves only pattern_type written.
      if (dither.getDitherType() != null) {
        // CYCLING writes the starting point, point count and pattern size. SPARSE_CYCLING writes
        // the point list and pattern size, REULEAUX writes only the pattern size, and MIRI_4_POINT
        // writes the set fields. Every other type adds nothing.
        switch (dither.getDitherType()) {
          case CYCLING:     putCycling(dither);
                            putPatternSize(dither);
                            break;
          case SPARSE_CYCLING:
            putPoints(dither);
            putPatternSize(dither);
            break;
          case REULEAUX:    putPatternSize(dither);
                            break;
          case MIRI_4_POINT:putFourPoint(dither);
                            break;
          default:
            break;
        }
      }
    }
  }

  // Property Setters

  private void putCycling(MiriImagingDither dither) {
    put("starting_point", dither.getStartingPoint());
    put("number_of_points", dither.getNumberOfPoints());
  }

  private void putPatternSize(MiriImagingDither dither) {
    put("pattern_size", dither.getPatternSize());
  }

  private void putFourPoint(MiriImagingDither dither) {
    put("starting_set", dither.getStartingSet());
    put("number_of_sets", dither.getNumberOfSets());
    put("direction", dither.getDirection());
    // getOptimizedFor() must be non-null for a four-point dither, since its database name is read
    // directly.
    put("optimized_for", dither.getOptimizedFor().dbName());
  }

  private void putPoints(MiriImagingDither dither) {
    final List<Object> points = dither.getDitherPoints();
    final JSONArray array = new JSONArray();
    // A null point list still produces an empty JSON array, "[]", rather than skipping the column.
    if (points != null) {
      array.addAll(points);
    }
    // The JSON text goes through putTruncated with a limit of 72.
    putTruncated("points", array.toJSONString(), 72);
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MIRI_IMAGING_DITHER;
  }

}
