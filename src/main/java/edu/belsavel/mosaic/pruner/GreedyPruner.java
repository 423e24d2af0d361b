package edu.belsavel.mosaic.pruner;

import edu.belsavel.mosaic.util.GeometryUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.geom.prep.PreparedGeometry;
import org.locationtech.jts.geom.prep.PreparedGeometryFactory;
import org.locationtech.jts.operation.union.CascadedPolygonUnion;

/**
 * A greedy tile pruning algorithm that selects tiles to optimize coverage of a region.
 *
 * <p>This algorithm processes tiles through three stages:</p>
 * <ol>
 *   <li><strong>Classification:</strong> Tiles are categorized as "nearly full" (coverage &gt;= threshold)
 *       or "partial" (coverage &lt; threshold), where the threshold is defined by the system property
 *       {@value #TILE_MAX_TO_PRUNE} (default: 0.0, meaning all intersecting tiles are nearly full).</li>
 *   <li><strong>Greedy Pruning:</strong> Starting with all tiles selected, iteratively remove partial
 *       tiles in order of their coverage area (smallest first) until the union coverage would fall below
 *       the minimum coverage requirement.</li>
 *   <li><strong>Retained Tiles:</strong> The result always includes all nearly-full tiles.</li>
 * </ol>
 *
 * <p><strong>Coverage Threshold:</strong> The {@value #COVERAGE_THRESHOLD_PROPERTY} property (default: 1.0)
 * specifies what fraction of the target area must be covered.</p>
 *
 * <p>Pruning only takes place when both thresholds differ from their defaults; otherwise every tile
 * that intersects the region with a positive area is selected.</p>
 *
 * <p><strong>Performance Characteristics:</strong></p>
 * <ul>
 *   <li>Time Complexity: O(n²) where n is the number of tiles (due to incremental removal checks)</li>
 *   <li>Space Complexity: O(n) for storing tile data and intermediate results</li>
 * </ul>
 *
 * <p>This algorithm does not guarantee the minimum tile count, as optimal
 * tile selection is an NP-hard problem similar to the Set Cover Problem.</p>
 *
 * <p><strong>Configuration:</strong></p>
 * <ul>
 *   <li>{@value #TILE_MAX_TO_PRUNE}: Fraction of the tile area below which a partially covered tile
 *       may be pruned (default 0.0).</li>
 *   <li>{@value #COVERAGE_THRESHOLD_PROPERTY}: Required coverage fraction of the region
 *       (default 1.0).</li>
 * </ul>
 *
 * @see TilePruner
 */
public final class GreedyPruner implements TilePruner {

    /**
     * Thresholds are read once from system properties when the class loads; changing a property
     * later has no effect in this JVM.
     */
    private static final Logger LOGGER = Logger.getLogger(GreedyPruner.class.getName());

    private static final String TILE_MAX_TO_PRUNE = "roman.region.tileMaxToPrune";
    private static final String COVERAGE_THRESHOLD_PROPERTY = "roman.region.regionMinCoverage";
    private static final double DEFAULT_TILE_THRESHOLD = 0.0;
    private static final double DEFAULT_COVERAGE_THRESHOLD = 1.0;

    static final double tileThreshold;
    static final double coverageThreshold;

    static {
        // An unparsable or out-of-range value falls back to the default rather than failing class
        // loading.
        double localTileThreshold = DEFAULT_TILE_THRESHOLD;
        try {
            final String tileThresholdStr = System.getProperty(TILE_MAX_TO_PRUNE);
            if (tileThresholdStr != null) {
                localTileThreshold = Double.parseDouble(tileThresholdStr);
                LOGGER.log(Level.INFO, "Parsed tile threshold: " + localTileThreshold);
            }
        } catch (NumberFormatException e) {
            LOGGER.log(Level.SEVERE, "Invalid tile threshold: " + e.getMessage());
        }

        double localCoverageThreshold = DEFAULT_COVERAGE_THRESHOLD;
        try {
            final String coverageThresholdStr = System.getProperty(COVERAGE_THRESHOLD_PROPERTY);
            if (coverageThresholdStr != null) {
                localCoverageThreshold = Double.parseDouble(coverageThresholdStr);
                LOGGER.log(Level.INFO, "Parsed coverage threshold: " + localCoverageThreshold);
            }
        } catch (NumberFormatException e) {
            LOGGER.log(Level.SEVERE, "Invalid coverage threshold: " + e.getMessage());
        }

        // Range check runs after parsing so a parsed but out-of-range value such as 1.5 is also
        // reset to the default.
        if (localTileThreshold < 0.0 || localTileThreshold > 1.0) {
            LOGGER.log(Level.WARNING, "Invalid tile threshold: " + localTileThreshold + " (must be between 0 and 1)");
            localTileThreshold = DEFAULT_TILE_THRESHOLD;
        }

        if (localCoverageThreshold < 0.0 || localCoverageThreshold > 1.0) {
            LOGGER.log(Level.WARNING, "Invalid coverage threshold: " + localCoverageThreshold +
                    " (must be between 0 and 1)");
            localCoverageThreshold = DEFAULT_COVERAGE_THRESHOLD;
        }

        tileThreshold = localTileThreshold;
        coverageThreshold = localCoverageThreshold;

        LOGGER.log(Level.INFO, "Tile threshold set to: " + tileThreshold);
        LOGGER.log(Level.INFO, "Coverage threshold set to: " + coverageThreshold);
    }

    /**
     * Pruning runs only when neither threshold is at its default; with the defaults every tile
     * overlapping the region with positive area is kept.
     */
    @Override
    public TilePrunerResults prune(Geometry polygon, double wx, double wy, List<Coordinate> tileCenters) {
        Objects.requireNonNull(polygon);
        Objects.requireNonNull(tileCenters);

        // if either the coverage or the tile threshold is at its default value, then skip
        // the logic that prunes the number of tiles
        if (coverageThreshold == DEFAULT_COVERAGE_THRESHOLD || tileThreshold == DEFAULT_TILE_THRESHOLD) {
            // An empty candidate list returns the shared empty result before any geometry work.
            if (tileCenters.isEmpty()) {
                return TilePrunerResults.EMPTY;
            }

            final double halfWx = wx / 2.0;
            final double halfWy = wy / 2.0;
            final List<Coordinate> selected = new ArrayList<>();
            final List<Geometry> tileIntersections = new ArrayList<>();

            for (final Coordinate center : tileCenters) {
                final Polygon tile = GeometryUtils.createRectangle(
                        center.x - halfWx, center.y - halfWy,
                        center.x + halfWx, center.y + halfWy);

                if (polygon.intersects(tile)) {
                    final Geometry intersection = polygon.intersection(tile);
                    // Tiles that only touch the region along an edge or at a corner intersect with
                    // zero area, so they are not selected.
                    if (!intersection.isEmpty() && intersection.getArea() > 0.0) {
                        selected.add(center);
                        tileIntersections.add(intersection);
                    }
                }
            }

            if (selected.isEmpty()) {
                return TilePrunerResults.EMPTY;
            }

            // Coverage is the area of the union, so overlapping tiles are not counted twice.
            final Geometry unionGeom = new CascadedPolygonUnion(tileIntersections).union();
            return new TilePrunerResults(selected, unionGeom.getArea());
        }

        final PreparedGeometry preparedPolygon = PreparedGeometryFactory.prepare(polygon);
        // Example: a region of area 10 with coverage threshold 0.95 requires a union area of at
        // least 9.5.
        final double targetArea = polygon.getArea() * coverageThreshold;
        final double tileArea = wx * wy;
        // Example: 0.4 x 0.3 tiles with tile threshold 0.5 give 0.12 tile area, and a tile
        // covering less than 0.06 of the region becomes a candidate for removal.
        final double maxPartialArea = tileArea * tileThreshold;
        final double halfWx = wx / 2.0;
        final double halfWy = wy / 2.0;

        final List<TileData> nearlyFullTiles = new ArrayList<>();
        final List<TileData> partialTiles = new ArrayList<>();

        for (Coordinate center : tileCenters) {
            Polygon tile = GeometryUtils.createRectangle(
                    center.x - halfWx, center.y - halfWy,
                    center.x + halfWx, center.y + halfWy);

            if (preparedPolygon.intersects(tile)) {
                // A tile fully inside the region skips the intersection and is kept with its full
                // rectangle and area.
                if (preparedPolygon.contains(tile)) {
                    nearlyFullTiles.add(new TileData(center, tile, tile, tileArea));
                } else {
                    Geometry intersection = polygon.intersection(tile);
                    double intersectionArea = intersection.getArea();
                    if (intersectionArea > 0.0) {
                        TileData data = new TileData(center, tile, intersection, intersectionArea);
                        // A partial tile whose overlap reaches the threshold is kept like a full
                        // tile and is never removed.
                        if (intersectionArea >= maxPartialArea) {
                            nearlyFullTiles.add(data);
                        } else {
                            partialTiles.add(data);
                        }
                    }
                }
            }
        }

        // Nearly-full tiles come first, but only partial tiles are placed in the heap, so only
        // those can be removed.
        final List<TileData> allTiles = new ArrayList<>();
        allTiles.addAll(nearlyFullTiles);
        allTiles.addAll(partialTiles);

        if (allTiles.isEmpty()) {
            return TilePrunerResults.EMPTY;
        }

        // Drop partial tiles, smallest coverage first, while the required area stays covered.
        final List<Geometry> tileIntersections = allTiles.stream()
                .map(TileData::intersection)
                .collect(Collectors.toCollection(ArrayList::new));
        // Running union area; it is lowered by each removed tile's own area as a cheap estimate
        // before any recomputation.
        double unionArea = new CascadedPolygonUnion(tileIntersections).union().getArea();

        // Min-heap on covered area, so the smallest partial tiles are tried first.
        final PriorityQueue<TileData> heap = new PriorityQueue<>(Comparator.comparingDouble(TileData::coverageArea));
        heap.addAll(partialTiles);

        while (!heap.isEmpty()) {
            final TileData data = heap.poll();
            // Removal from the list relies on equality of the stored intersection geometry.
            final boolean success = tileIntersections.remove(data.intersection());
            if (!success) {
                LOGGER.log(Level.SEVERE, "Tile intersection could not be removed from " +
                                " tile intersection list: {0}",
                        data);
            }
            // Subtracting a tile's full area can only underestimate the union, because overlaps
            // are ignored; an estimate still at or above the target proves the removal keeps
            // enough coverage.
            unionArea -= data.coverageArea();

            if (unionArea >= targetArea) {
                continue;
            }

            // The estimate fell below the target, so the union is recomputed exactly before the
            // removal is undone.
            unionArea = tileIntersections.isEmpty() ? 0.0
                    : new CascadedPolygonUnion(tileIntersections).union().getArea();
            if (unionArea < targetArea) {
                // Removal would drop coverage below the target, so the tile is restored and put
                // back in the heap; it and every larger tile still in the heap are kept.
                tileIntersections.add(data.intersection());
                heap.add(data);
                break;
            }
        }

        // Rebuild the list of selected tiles, including all nearly-full tiles.
        nearlyFullTiles.addAll(heap);

        // Verify that the required area is covered and compute actual coverage
        double finalCoverage = nearlyFullTiles.isEmpty() ? 0.0 : new CascadedPolygonUnion(
                nearlyFullTiles.stream().map(TileData::intersection).toList())
                .union().getArea();
        // A shortfall is only logged; the result is still returned with the smaller coverage.
        if (finalCoverage < targetArea) {
            final String message =
                    String.format("Covering area is too small: actual=%f.5, required=%f.5", finalCoverage, targetArea);
            LOGGER.log(Level.SEVERE, message);
        }

        // The selection is the nearly-full tiles followed by the heap contents, in heap iteration
        // order rather than input order.
        List<Coordinate> tilesSelected = nearlyFullTiles.stream().map(TileData::center).toList();
        return new TilePrunerResults(tilesSelected, finalCoverage);
    }

    /**
     * Stores the geometric data for a single tile used during pruning.
     */
    private record TileData(
            Coordinate center,
            Polygon tile,
            Geometry intersection,
            double coverageArea
    ) {
    }

}
