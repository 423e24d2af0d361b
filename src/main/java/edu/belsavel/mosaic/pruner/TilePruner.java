package edu.belsavel.mosaic.pruner;

import java.util.List;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;

/**
 * Tile pruner interface for optimizing tile selection to cover a specific region.
 *
 * <p>A tile pruner takes a set of candidate tile center coordinates and selects
 * a subset of those tiles that will cover the specified polygon region. The
 * interface defines the contract for different pruning algorithms while allowing
 * each implementation to optimize for different criteria such as minimizing
 * tile count, maximizing coverage efficiency, or speed.</p>
 *
 * @see GreedyPruner
 * @see NonintersectingPruner
 */
public sealed interface TilePruner permits GreedyPruner, NonintersectingPruner {

    /**
     * Selects a subset of the provided tile centers that cover the given polygon.
     *
     * @param polygon the polygon region to be covered
     * @param wx the width of each tile
     * @param wy the height of each tile
     * @param tileCenters the candidate tile center coordinates to select from
     * @return the selected tile centers together with their coverage
     * @throws NullPointerException if polygon or tileCenters is null
     */
    TilePrunerResults prune(Geometry polygon, double wx, double wy, List<Coordinate> tileCenters);
}
