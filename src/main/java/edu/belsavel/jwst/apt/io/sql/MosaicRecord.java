/*
 * Builds one mosaic table row for an observation: key columns, the mosaic grid size, overlaps and
 * shifts, the concrete tile ordering as text, and a per-tile inclusion string.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstMosaic;
import edu.belsavel.jwst.apt.model.JwstObservation;

import java.util.stream.Collectors;

/**
 * The database record for a mosaic.
 */
public class MosaicRecord extends JwstAbstractDatabaseRecord {

  MosaicRecord(JwstObservation observation, int programNumber) {

    put("program", programNumber);
    put("observation", observation.getNumber());

    JwstMosaic mosaic = observation.getMosaic();
    put("rows", mosaic.getRows());
    put("columns", mosaic.getCols());
    put("row_overlap", mosaic.getRowOverlap());
    put("column_overlap", mosaic.getColOverlap());
    put("row_shift", mosaic.getSkewX());
    put("column_shift", mosaic.getSkewY());
    put("tile_order", mosaic.getConcreteTileOrdering().toString());

    // One character per tile in list order, "1" when included and "0" otherwise, so three tiles
    // with the middle one excluded give "101"; no tiles give an empty string.
    String tileState = mosaic.getMosaicTiles()
        .stream()
        .map(tile -> tile.isIncluded() ? "1" : "0")
        .collect(Collectors.joining(""));
    put("tile_state", tileState);

  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MOSAIC;
  }
}
