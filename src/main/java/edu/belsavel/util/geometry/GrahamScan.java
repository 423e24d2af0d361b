package edu.belsavel.util.geometry;

import java.awt.Point;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;

/**
 * Convex hull of a set of points by the Graham scan.
 */
public final class GrahamScan {

    private GrahamScan() {
    }

    /**
     * The vertices of the convex hull, counter-clockwise (y up) from the lowest, then leftmost,
     * point; points on a hull edge are left out.
     */
    public static List<Point> getConvexHull(List<Point> points) {
        final Point pivot = points.stream()
                .min(Comparator.<Point>comparingInt(p -> p.y).thenComparingInt(p -> p.x))
                .orElseThrow(() -> new IllegalArgumentException("No points"));

        final List<Point> sorted = new ArrayList<>(points.stream().filter(p -> !p.equals(pivot)).distinct().toList());
        sorted.sort((a, b) -> {
            final long turn = cross(pivot, a, b);
            if (turn != 0) {
                return turn > 0 ? -1 : 1;
            }
            return Double.compare(pivot.distanceSq(a), pivot.distanceSq(b));
        });

        final Deque<Point> hull = new ArrayDeque<>();
        hull.push(pivot);
        for (Point p : sorted) {
            while (hull.size() > 1) {
                final Point top = hull.pop();
                if (cross(hull.peek(), top, p) > 0) {
                    hull.push(top);
                    break;
                }
            }
            hull.push(p);
        }

        final List<Point> result = new ArrayList<>(hull);
        Collections.reverse(result);
        return result;
    }

    /** Positive when o-a-b turns left (counter-clockwise). */
    private static long cross(Point o, Point a, Point b) {
        return (long) (a.x - o.x) * (b.y - o.y) - (long) (a.y - o.y) * (b.x - o.x);
    }
}
