package edu.belsavel.mosaic.pruner;

import java.util.List;

import org.locationtech.jts.geom.Coordinate;

/**
 * The results of tile pruning.
 *
 * @param tilesSelected the list of tile centers that were selected.
 * @param coverageArea the area covered by the set of selected tiles, which is the
 *                     total area unioned together.
 */
public record TilePrunerResults(
        List<Coordinate> tilesSelected,
        double coverageArea
) {

    /**
     * Shared result with an immutable empty list, so callers cannot add tiles to it.
     */
    public static final TilePrunerResults EMPTY =
            new TilePrunerResults(List.of(), 0.0);

}
