/*
 * Builds one NIRSpec IFU dither row. Cycling patterns add starting point, point count and size;
 * sparse cycling adds its points as a JSON array and the size; other types write only the pattern
 * type.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.NirSpecIfuDither;

import java.util.List;

import net.minidev.json.JSONArray;

class NirSpecIFUDitherRecord extends JwstAbstractDatabaseRecord {

  NirSpecIFUDitherRecord(JwstVisit jv, NirSpecIfuDither dither, int programNumber) {
    put("program", programNumber);
    put("observation", jv.getObservation().getNumber());
    put("visit", jv.getNumber());
    // The dither id is fixed at 1 rather than taken from the dither.
    put("dither_id", 1);
    // Hyphens become underscores, so a type string "A-B-C" is stored as "A_B_C".
    put("pattern_type", dither.getDitherTypeAsString().replaceAll("-", "_"));

    if (dither.getDitherType() == NirSpecIfuDither.DitherType.CYCLING) {
      put("starting_point", dither.getStartingPoint());
      put("number_of_points", dither.getNumberOfPoints());
      put("pattern_size", dither.getDitherSize());
    } else if (dither.getDitherType() == NirSpecIfuDither.DitherType.SPARSE_CYCLING) {
      // We need a trivial JSON representation - just add in the points
      List<?> points = dither.getDitherPoints();
      JSONArray arr = new JSONArray();
      // A null point list is stored as the empty JSON array "[]".
      if (points != null) {
        arr.addAll(points);
      }
      put("points", arr.toJSONString());
      put("pattern_size", dither.getDitherSize());
    }
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRSPEC_IFU_DITHER;
  }
}
