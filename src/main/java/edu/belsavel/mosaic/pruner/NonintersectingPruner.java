package edu.belsavel.mosaic.pruner;

import edu.belsavel.mosaic.util.GeometryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.prep.PreparedGeometry;
import org.locationtech.jts.geom.prep.PreparedGeometryFactory;
import org.locationtech.jts.operation.union.CascadedPolygonUnion;

/**
 * A tile pruning algorithm that selects all tiles that intersect the target polygon.
 *
 * <p>This algorithm performs a simple filter operation, selecting only tiles whose
 * rectangular bounds intersect with the target polygon. No coverage threshold or
 * optimization is applied - all intersecting tiles are included in the result.</p>
 *
 * <p><strong>Performance Characteristics:</strong></p>
 * <ul>
 *   <li>Time Complexity: O(n) where n is the total number of tile centers</li>
 *   <li>Space Complexity: O(k) where k is the number of intersecting tiles</li>
 *   <li>Optimization: Uses {@link PreparedGeometry} for efficient intersection
 *       testing when processing multiple tiles</li>
 * </ul>
 *
 * <p>This pruner is suitable for scenarios where complete coverage is required
 * regardless of tile redundancy. For applications where minimal tile count is
 * important, consider using {@link GreedyPruner} instead.</p>
 *
 * @see TilePruner
 * @see GreedyPruner
 */
public final class NonintersectingPruner implements TilePruner {

    /**
     * The overall coverage ratio is checked after all tiles are processed, and only a warning is
     * logged when it is not complete.
     */
    private static final Logger LOGGER =
            Logger.getLogger(NonintersectingPruner.class.getName());

    /**
     * Prunes tiles to select all that intersect the polygon.
     *
     * @param polygon the polygon to optimize tiling for
     * @param wx the width of each tile
     * @param wy the height of each tile
     * @param tileCenters the candidate tile center coordinates
     * @return all tiles that intersect the polygon
     * @throws NullPointerException if polygon or tileCenters is null
     */
    @Override
    public TilePrunerResults prune(Geometry polygon, double wx, double wy,
                                   List<Coordinate> tileCenters) {
        // Prepare the polygon for faster intersection tests
        final PreparedGeometry prepared = PreparedGeometryFactory.prepare(polygon);

        // Compute the offsets from the tile centers to their edges
        final double halfWx = wx / 2.0;
        final double halfWy = wy / 2.0;

        // A zero-area polygon makes the coverage ratio NaN or infinite.
        final double polygonArea = polygon.getArea();

        final List<Coordinate> centersSelected = new ArrayList<>();
        final List<Geometry> tilesIntersecting = new ArrayList<>();

        // Create tile rectangles from their centers and test whether they intersect
        for (Coordinate center : tileCenters) {
            // Create the tile rectangle
            Polygon tile = GeometryUtils.createRectangle(
                    center.x - halfWx, center.y - halfWy,
                    center.x + halfWx, center.y + halfWy);

            // Tiles that only touch the polygon are also selected; their intersection adds no
            // area.
            if (prepared.intersects(tile)) {
                centersSelected.add(center);
                tilesIntersecting.add(polygon.intersection(tile));
            }
        }

        final double combinedArea = new CascadedPolygonUnion(tilesIntersecting).union().getArea();

        // The ratio is compared with 1.0 within 1e-9 to allow for rounding in the union area.
        final double coverageRatio = combinedArea / polygonArea;

        if (Math.abs(coverageRatio - 1.0) >= 1.0e-9) {
            LOGGER.warning("Tile coverage ratio expected to be complete, but was: " + coverageRatio);
        }

        // This returns the coverage ratio rather than an area, unlike the coverage value from the
        // other pruner.
        return new TilePrunerResults(centersSelected, combinedArea / polygonArea);
    }
}
