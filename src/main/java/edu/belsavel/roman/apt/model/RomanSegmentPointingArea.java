/*
 * Turns the exposure offsets shared by a group of coordinated observations into the pointing-area
 * points for one segment. Distinct offsets are placed in a flat JTS plane measured in arcseconds.
 * Their spread picks one of three results: a single centre point, the two ends of the longest
 * diameter, or the vertices of a buffered and simplified convex hull. These coordinates are paired
 * with the first observation's target, and each other distinct target is appended as one point at
 * zero offset.
 */
package edu.belsavel.roman.apt.model;

import com.google.common.base.Equivalence;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jspecify.annotations.NonNull;
import org.locationtech.jts.algorithm.MinimumBoundingCircle;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.LineString;
import org.locationtech.jts.geom.MultiPoint;
import org.locationtech.jts.geom.Point;
import org.locationtech.jts.geom.Polygon;
import org.locationtech.jts.io.WKTWriter;
import org.locationtech.jts.simplify.TopologyPreservingSimplifier;

public class RomanSegmentPointingArea {

  /**
   * Treats two prototype exposures as the same when their total offsets are equal, so wrapping
   * them and calling distinct keeps only the first exposure for each offset; that exposure's V2/V3
   * position is what is used afterwards.
   */
  private static final Equivalence<RomanObservation.@NonNull PrototypeExposure> sEqualOffset = Equivalence.equals().onResultOf(RomanObservation.PrototypeExposure::getTotalOffset);

  /**
   * Distance in arcseconds, since JTS coordinates use sJtsAngleUnits; it serves as both the
   * outward buffer applied to the hull and the simplification tolerance.
   */
  private static final int sHullSimplificationBuffer = 500;

  private static final AngleUnits sJtsAngleUnits = AngleUnits.ARCSECS;

  /**
   * Longest spread, in arcseconds, below which the offsets are scheduled as one point; half of it
   * is the inscribed-radius limit for the line-like case.
   */
  private static final double sDiameterForSinglePointSchedulability = 1.0;

  /**
   * If the "roman.passplan.coveragewkt" system property is true, a writer for printing
   * pointing geometry as WKT; otherwise null.
   */
  private static final WKTWriter sDebugGeometryWriter = Boolean.getBoolean("roman.passplan.coveragewkt") ? new WKTWriter() : null;

  /**
   * Returns an empty list when there are no observations or no prototype exposures; otherwise the
   * primary target's points come first, followed by one point for each parallel target.
   */
  public static List<RomanPassPlan.PointingAreaPoint> getSegmentPointingArea(int aSegmentIndex, List<RomanObservation> someCoordinatedObservations, boolean ignoreOtherTargets) {
    if (someCoordinatedObservations.isEmpty()) {
      return List.of();
    }

    GeometryFactory factory = new GeometryFactory();

    // The first observation supplies the primary target.
    Coords primaryTarget = someCoordinatedObservations.get(0).getTargetPosition(aSegmentIndex);

    // Other distinct targets of the coordinated observations get single-point pointing areas.
    List<Coords> parallelTargets = (ignoreOtherTargets ? List.of() : someCoordinatedObservations.stream()
        .skip(1).map((o) -> o.getTargetPosition(aSegmentIndex))
        .distinct()
        .filter((coords) -> !coords.equals(primaryTarget))
        .collect(Collectors.toList()));

    // Enumerate the distinct prototype exposure offsets across all observations.
    Coordinate[] coords = someCoordinatedObservations.stream()
      .flatMap(obs -> obs.getPrototypeExposures().stream())
      .map(sEqualOffset::wrap)
      .distinct()
      .map(Equivalence.Wrapper::get)
      .map(RomanObservation.PrototypeExposure::getV2V3)
      .map(RomanSegmentPointingArea::coordToJtsCoordinate)
      .toArray(Coordinate[]::new);

    if (coords.length == 0) {
      return List.of();
    }

    MultiPoint eachOffsetPoint = factory.createMultiPointFromCoords(coords);

    // Degenerate cases
    MinimumBoundingCircle mbc = new MinimumBoundingCircle(eachOffsetPoint);

    Geometry maxDiameter = mbc.getMaximumDiameter();
    // Example: offsets at (0, 0) and (0.4, 0.3) arcsec have a longest diameter of 0.5, which is
    // under 1.0, so only the bounding circle's centre (0.2, 0.15) is returned.
    if (maxDiameter.getLength() < sDiameterForSinglePointSchedulability) {
      if (sDebugGeometryWriter != null) {
        System.out.println("point-like");
        System.out.println(sDebugGeometryWriter.write(eachOffsetPoint));
        System.out.println(sDebugGeometryWriter.write(factory.createPoint(mbc.getCentre())));
      }
      return pointsFromJtsCoordsWithOtherTargets(primaryTarget, List.of(mbc.getCentre()), ignoreOtherTargets, aSegmentIndex, parallelTargets);
    }

    // A point set's hull can be a Point, LineString or Polygon; the first two are buffered by a
    // negligible distance so the inscribed-circle test below gets a polygon, and any other type
    // raises IllegalStateException.
    Polygon roughPointingArea = switch (eachOffsetPoint.convexHull()) {
      // Convert a point or line hull to a polygon by slightly buffering it.
      case Point point -> (Polygon) point.buffer(1e-9).convexHull();
      case LineString line -> (Polygon) line.buffer(1e-9).convexHull();
      case Polygon polygon -> polygon;
      default -> throw new IllegalStateException("Unexpected return type: " + (switch (eachOffsetPoint.convexHull()) {
        case Point p -> p;
        case LineString l -> l;
        case Polygon p -> p;
        default -> eachOffsetPoint;
      }).getClass().getSimpleName());
    };

    // A hull too thin to hold a circle of radius 0.5 arcsec is treated as a line, so only the two
    // end coordinates of the longest diameter are returned; offsets along a strip 100 arcsec long
    // and 0.2 arcsec wide end here.
    if (TempJtsMaximumInscribedCircle.isRadiusWithin(roughPointingArea, sDiameterForSinglePointSchedulability / 2.0)) {
      if (sDebugGeometryWriter != null) {
        System.out.println("line-like");
        System.out.println(sDebugGeometryWriter.write(eachOffsetPoint));
        System.out.println(sDebugGeometryWriter.write(maxDiameter));
      }
      return pointsFromJtsCoordsWithOtherTargets(primaryTarget, Arrays.asList(maxDiameter.getCoordinates()), ignoreOtherTargets, aSegmentIndex, parallelTargets);
    }

    // Buffer the hull, then simplify it to reduce the number of vertices.
    Geometry safeBufferedPointingArea = roughPointingArea.buffer(sHullSimplificationBuffer);
    // The topology-preserving simplifier keeps the result a valid area; the check below still
    // reports any original hull vertex that the simplified outline no longer covers.
    Geometry simplifiedRoughArea = TopologyPreservingSimplifier.simplify(safeBufferedPointingArea, sHullSimplificationBuffer);

    if (sDebugGeometryWriter != null) {
      System.out.println("covers? " + simplifiedRoughArea.covers(roughPointingArea));
      System.out.printf("TPHull %d-%d pts, area ratio %.4f%n", roughPointingArea.getNumPoints(), simplifiedRoughArea.getNumPoints(), simplifiedRoughArea.getArea() / roughPointingArea.getArea());
    }

    // Warn about hull vertices that the simplified area does not cover.
    List<Point> jtsPointsOutsidePointingArea = Arrays.stream(roughPointingArea.getCoordinates()).map(factory::createPoint).filter(point -> !simplifiedRoughArea.covers(point)).toList();
    // The -1.0 fallback means that when every hull vertex is covered, the warning below never
    // fires; otherwise the value is the largest distance, in arcseconds, from an uncovered vertex
    // to the simplified area.
    double worstError = jtsPointsOutsidePointingArea.stream().mapToDouble(simplifiedRoughArea::distance).max().orElse(-1.0);
    if (worstError > 0.0) {
      MessageLogger.getInstance().writeWarning(RomanPassPlan.class, "%d input points outside the schedulability polygon, worst error %.4f arcsec.".formatted(jtsPointsOutsidePointingArea.size(), worstError));
    }

    if (sDebugGeometryWriter != null) {
      System.out.println(sDebugGeometryWriter.write(eachOffsetPoint));
      System.out.println(sDebugGeometryWriter.write(simplifiedRoughArea));
    }

    // Drop duplicate vertices, such as the ring's closing point.
    return pointsFromJtsCoordsWithOtherTargets(primaryTarget, Arrays.stream(simplifiedRoughArea.getCoordinates()).distinct().toList(), ignoreOtherTargets, aSegmentIndex, parallelTargets);
  }

  @SuppressWarnings("unused")
  private static void printInputPointsForTestBaseline(List<RomanObservation> someCoordinatedObservations) {
    var jtsPoints = someCoordinatedObservations.stream()
        .flatMap(obs -> obs.getPrototypeExposures().stream())
        .map(sEqualOffset::wrap)
        .distinct()
        .map(Equivalence.Wrapper::get)
        .map(RomanObservation.PrototypeExposure::getV2V3)
        .toList();

    System.out.println(jtsPoints.stream().map((p) -> "v2v3(%.8f,%.8f)".formatted(p.v2().inArcsecs(), p.v3().inArcsecs())).collect(Collectors.joining(",\n")));
  }

  private static List<RomanPassPlan.PointingAreaPoint> pointsFromJtsCoordsWithOtherTargets(Coords primaryTarget, List<Coordinate> coords, boolean ignoreOtherTargets, int aSegmentIndex, List<Coords> parallelTargets) {
    // Each area coordinate becomes an offset from the primary target, while each parallel target
    // gets a single point at Coords.ZERO; both kinds carry the same segment index and ignore flag.
    return Stream.concat(coords.stream().map(RomanSegmentPointingArea::jtsCoordinateToCoord).map(coord -> new RomanPassPlan.PointingAreaPoint(primaryTarget, coord, ignoreOtherTargets, aSegmentIndex)), parallelTargets.stream().map(target -> new RomanPassPlan.PointingAreaPoint(target, Coords.ZERO, ignoreOtherTargets, aSegmentIndex))).toList();
  }

  private static Coordinate coordToJtsCoordinate(Coords coords) {
    // Only V2 and V3 are kept, each in arcseconds, so all JTS distances and areas in this class
    // are in arcseconds; jtsCoordinateToCoord reverses the conversion.
    return new Coordinate(coords.v2().inUnits(sJtsAngleUnits), coords.v3().inUnits(sJtsAngleUnits));
  }

  private static Coords jtsCoordinateToCoord(Coordinate coordinate) {
      return new Coords(new Angle(coordinate.getX(), sJtsAngleUnits), new Angle(coordinate.getY(), sJtsAngleUnits));
  }
}
