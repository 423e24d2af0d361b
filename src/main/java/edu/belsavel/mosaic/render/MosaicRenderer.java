package edu.belsavel.mosaic.render;

import edu.belsavel.mosaic.util.EulerRotation;
import edu.belsavel.mosaic.util.GeometryUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.stream.Stream;

import javafx.geometry.Rectangle2D;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Polygon;

/**
 * Utility class for rendering pre-computed {@link ProjectedData} to a JavaFX {@link GraphicsContext}.
 */
public final class MosaicRenderer {

    /** Rotation applied after the Euler transformation, in degrees. */
    private static final double ROTATION_OFFSET_DEGREES = 60.0;

    /** A lightweight tile input: center (deg) and full-width (arcmin). */
    public record Tile(Coordinate coordinate, double wxArcmin, double wyArcmin) { }

    /** Precomputed projection data expressed in world coordinates. */
    public record ProjectedData(List<Coordinate> regionXY, List<List<Coordinate>> tilePolysXY) { }

    // ---------- Public API ----------

    /**
     * Projects sky-coordinate region and tiles into xy-plane. This is an expensive
     * operation.
     *
     * @param regionDeg
     *         region polygon in degrees
     * @param tilesDeg
     *         tile entries
     * @param refDegrees
     *         reference position (x = RA, y = Dec)
     * @param positionAngleDegrees
     *         rotation angle for the Euler transformation.
     * @return the projected data representing the projected region and tiles.
     */
    public static ProjectedData projectData(final Polygon regionDeg, final List<Tile> tilesDeg,
                                            final Coordinate refDegrees, final double positionAngleDegrees) {
        // Sky → Euler (raRef,decRef) → rotate +60° so Y aligns up.
        final EulerRotation rot = new EulerRotation(refDegrees.getX(), refDegrees.getY(), positionAngleDegrees, true);
        // Every polygon coordinate is projected, including the ring's closing point that repeats
        // the first.
        final List<Coordinate> regionXY = new ArrayList<>();
        for (Coordinate coordinate : regionDeg.getCoordinates()) {
            regionXY.add(skyToXY(coordinate, rot));
        }

        final List<List<Coordinate>> tilePolysXY = new ArrayList<>(tilesDeg.size());
        for (Tile tile : tilesDeg) {
            Coordinate centerXY = skyToXY(tile.coordinate, rot);
            tilePolysXY.add(buildTileQuad(
                    centerXY, tile.wxArcmin, tile.wyArcmin));
        }

        // Removes the fixed 60 degree rotation from the position angle and applies the remaining
        // angle to both the region and the tiles.
        double originalAngle = positionAngleDegrees - ROTATION_OFFSET_DEGREES;
        return new ProjectedData(rotateAll(regionXY, originalAngle), rotateAllQuads(tilePolysXY, originalAngle));
    }


    /**
     * z = 1.0 is passed with the sky coordinate before the rotation; afterwards only x and y are
     * kept and turned by the fixed offset.
     */
    private static Coordinate skyToXY(final Coordinate coordinate, final EulerRotation rot) {
        final Coordinate euler = rot.transform(new Coordinate(coordinate.x, coordinate.y, 1.0));
        return GeometryUtils.rotate2D(new Coordinate(euler.x, euler.y), ROTATION_OFFSET_DEGREES);
    }

    /**
     * Tile corners are built axis-aligned around the projected center before the final rotation;
     * arcminutes are converted to degrees.
     */
    private static List<Coordinate> buildTileQuad(final Coordinate centerXY, final double wxArcmin,
                                                  final double wyArcmin) {
        // Half of the width in degrees; for example, 6 arcmin gives 0.05.
        final double hx = 0.5 * wxArcmin / 60.0;
        final double hy = 0.5 * wyArcmin / 60.0;
        return List.of(
                new Coordinate(centerXY.x - hx, centerXY.y - hy),
                new Coordinate(centerXY.x + hx, centerXY.y - hy),
                new Coordinate(centerXY.x + hx, centerXY.y + hy),
                new Coordinate(centerXY.x - hx, centerXY.y + hy));
    }

    private static List<Coordinate> rotateAll(final List<Coordinate> coordinates, final double v3AngleDegrees) {
        final List<Coordinate> rotated = new ArrayList<>(coordinates.size());
        for (final Coordinate c : coordinates) {
            rotated.add(GeometryUtils.rotate2D(c, v3AngleDegrees));
        }
        return rotated;
    }

    private static List<List<Coordinate>> rotateAllQuads(final List<List<Coordinate>> coordinatesList,
                                                         final double v3AngleDegrees) {
        final List<List<Coordinate>> rotatedQuads = new ArrayList<>(coordinatesList.size());
        for (final List<Coordinate> coordinates : coordinatesList) {
            rotatedQuads.add(rotateAll(coordinates, v3AngleDegrees));
        }
        return rotatedQuads;
    }

    // ---------- Rendering helpers ----------

    /**
     * Draw the region and tiles using the provided camera.
     *
     * @param graphicsContext
     *         graphics context used for drawing
     * @param data
     *         precomputed projection data
     * @param camera
     *         camera controlling zoom/pan
     */
    public static void draw(final GraphicsContext graphicsContext, final ProjectedData data,
                            final MosaicCamera camera) {
        // Region (filled + bold stroke)
        graphicsContext.setFill(Color.web("#94a3b833"));
        graphicsContext.setStroke(Color.web("#334155"));
        graphicsContext.setLineWidth(1.25);
        drawPoly(graphicsContext, data.regionXY(), camera);

        // Tiles (filled + thin stroke)
        graphicsContext.setFill(Color.web("#60a5fa33"));
        graphicsContext.setStroke(Color.web("#2563eb"));
        graphicsContext.setLineWidth(0.6);
        for (List<Coordinate> poly : data.tilePolysXY()) {
            drawPoly(graphicsContext, poly, camera);
        }
    }

    /**
     * The same screen arrays are used for both the fill and the outline, so each shape matches its
     * border exactly.
     */
    private static void drawPoly(final GraphicsContext graphicsContext, final List<Coordinate> coordinates,
                                 final MosaicCamera camera) {
        final int n = coordinates.size();
        final double[] xs = new double[n];
        final double[] ys = new double[n];
        for (int i = 0; i < n; i++) {
            xs[i] = camera.offsetX() + camera.scale() * coordinates.get(i).x;
            ys[i] = camera.offsetY() + camera.scale() * coordinates.get(i).y;
        }
        graphicsContext.fillPolygon(xs, ys, n);
        graphicsContext.strokePolygon(xs, ys, n);
    }

    /**
     * Compute a bounding box in world coordinates for the given geometry data.
     *
     * @param regionCoordinates
     *         region coordinates
     * @param tilePolysCoordinates
     *         tile polygons coordinates
     * @return bounding rectangle
     */
    public static Rectangle2D computeBounds(final List<Coordinate> regionCoordinates,
                                            final List<List<Coordinate>> tilePolysCoordinates) {
        // With no coordinates at all, the min and max are infinite and the rectangle is not valid.
        final List<Coordinate> allPoints =
                Stream.concat(regionCoordinates.stream(), tilePolysCoordinates.stream().flatMap(Collection::stream))
                        .toList();
        final DoubleSummaryStatistics xStatistics =
                allPoints.stream().mapToDouble(coordinate -> coordinate.x).summaryStatistics();
        final DoubleSummaryStatistics yStatistics =
                allPoints.stream().mapToDouble(coordinate -> coordinate.y).summaryStatistics();
        return new Rectangle2D(xStatistics.getMin(), yStatistics.getMin(),
                xStatistics.getMax() - xStatistics.getMin(), yStatistics.getMax() - yStatistics.getMin());
    }
}
