package edu.belsavel.mosaic.strategy;

import edu.belsavel.mosaic.pruner.GreedyPruner;
import edu.belsavel.mosaic.pruner.TilePruner;
import edu.belsavel.mosaic.util.EulerRotation;
import edu.belsavel.mosaic.util.General;
import edu.belsavel.mosaic.util.GeometryUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Polygon;

/**
 * Tiles a sky region by generating a grid in a rotated frame.
 *
 * <p>The input polygon is rotated into the reference frame and then by the camera angle (60 degrees)
 * so the grid axes align with the camera rows and columns.
 *
 * <p>The candidate grid is then reduced by a {@link TilePruner} ({@link GreedyPruner} by default).
 */
public final class RhumbLineTiler implements Tiler {

    /**
     * Create a RhumbLineTiler with the given pruner.
     *
     * @param pruner TilePruner post greedy pruner
     */
    public RhumbLineTiler(final TilePruner pruner) {
        // A null pruner fails here at construction rather than later, during the first tiling
        // call.
        tilePruner = Objects.requireNonNull(pruner);
    }

    /**
     * Create a RhumbLineTiler with the default {@link GreedyPruner}.
     */
    public RhumbLineTiler() {
        this(new GreedyPruner());
    }

    private final TilePruner tilePruner;


    /** {@inheritDoc} */
    @Override
    public List<Coordinate> tilePolygon(final TilingParameters params) {

        // A null or empty region gives an empty list before any rotation is built, so callers
        // never see null.
        if ((params.polygon() == null) || params.polygon().isEmpty()) {
            return List.of();
        }

        final double centerRa = params.referencePos().getX();
        final double centerDec = params.referencePos().getY();

        // Apply the inverse Euler rotation(centerRA, centerDec, v3pa) then Rot(60deg) to the input polygon
        // to get a polygon projecting in the rotated frame
        final EulerRotation eulerRotation = new EulerRotation(centerRa, centerDec, params.v3OrientDeg(), true);
        // The inverse rotation moves the reference position to the origin of longitude and
        // latitude. This keeps the region near (0, 0), where a planar grid holds up best.
        final Polygon inputPolygon = eulerRotation.transform(params.polygon());

        // Rotate by gamma so that camera-row axes become horizontal in the rotated frame
        final Polygon rotatedPoly = GeometryUtils.rotate2D(inputPolygon, -General.GAMMA_DEGREES);
        // Rotation can turn a valid region into an invalid polygon, for example when it crosses
        // the ±180 seam. Envelope and pruning would then be meaningless, so no tiles are placed.
        if (!rotatedPoly.isValid()) {
            return List.of();
        }
        final Envelope rotEnv = rotatedPoly.getEnvelopeInternal();

        final double minLType = rotEnv.getMinX();
        final double maxLType = rotEnv.getMaxX();
        final double minBType = rotEnv.getMinY();
        final double maxBType = rotEnv.getMaxY();

        // Generate the grid in the rotated frame; the stride is the tile size minus the overlap
        final double inRotStrideX = Math.max(1e-9, params.tileWidthDeg() - params.overlapDeg());
        final double inRotStrideY = Math.max(1e-9, params.tileHeightDeg() - params.overlapDeg());

        // Enumerate tile centers in the rotated-frame grid.
        final var startL  = (int) (minLType / inRotStrideX) - 1;
        // The int cast truncates toward zero, so the ±1 padding makes the grid cover the envelope
        // on both sides. Example: stride 0.5 and minX -1.2 give (int)(-2.4) = -2, so the start is
        // -3 and the first center is -1.25. maxX 1.2 gives an end of 3, so the last index is 2
        // with center 1.25.
        final var endL    = (int) (maxLType / inRotStrideX) + 1;
        final var startB  = (int) (minBType / inRotStrideY) - 1;
        final var endB    = (int) (maxBType / inRotStrideY) + 1;
        final List<Coordinate> centers = new ArrayList<>();
        for (var idxL = startL; idxL < endL; idxL++) {
            // Centers sit at half-stride offsets, so the grid is anchored to the origin of the
            // rotated frame, which is the reference position, and not to the envelope corner.
            final double centerLType = (idxL + 0.5) * inRotStrideX;
            for (var idxB = startB; idxB < endB; idxB++) {
                final double centerBType = (idxB + 0.5) * inRotStrideY;
                centers.add(new Coordinate(centerLType, centerBType));
            }
        }

        // Prune the candidate tiles
        final var greedyResult = tilePruner.prune(
                rotatedPoly, params.tileWidthDeg(), params.tileHeightDeg(), centers);

        // Rotate selected centers back and keep only those within valid longitude/latitude ranges
        final List<Coordinate> rotCenters = GeometryUtils.rotate2D(greedyResult.tilesSelected(), -60.0)
                .stream()
                .filter(radec -> Math.abs(radec.x) < 180.0 && Math.abs(radec.y) < 90.0)
                .toList();

        // Apply the Euler rotation corresponding to the angle calculated from the V3pa to RA/Dec coordinates
        final EulerRotation forwardEuler = new EulerRotation(centerRa, centerDec, params.v3OrientDeg(), false);
        // The forward rotation uses the same three angles as the inverse above, so each surviving
        // center returns to J2000 RA/Dec degrees.
        return forwardEuler.transform(rotCenters);
    }
}
