package edu.belsavel.util.pattern;

import java.awt.geom.Point2D;
import java.util.Vector;

/**
 * Tiles set around an ellipse, centred on the origin. The ellipse has the given full width and
 * height; the tiles are spaced along it so that neighbours overlap by the given percentage of the
 * tile width, and as many are used as it takes to go round.
 */
public class EllipticalRingPattern extends AbstractPattern {

    private Double fEllipseWidth;
    private Double fEllipseHeight;
    private Double fOverlap;

    public EllipticalRingPattern(PatternTile tile) {
        setTile(tile);
    }

    public void setEllipseWidth(Double width) {
        fEllipseWidth = width;
        notifyPatternChanged();
    }

    public void setEllipseHeight(Double height) {
        fEllipseHeight = height;
        notifyPatternChanged();
    }

    /** The overlap of neighbouring tiles, in percent of the tile width. */
    public void setOverlap(Double percent) {
        fOverlap = percent;
        notifyPatternChanged();
    }

    /**
     * Null until the tile and all three parameters are known. The tiles are placed at equal
     * steps of arc length, starting at the right end of the major axis and going
     * counterclockwise.
     */
    @Override
    public Vector<Point2D.Double> calculateOffsets() {
        if (getTile() == null || getTile().getWidth() == null || fEllipseWidth == null
                || fEllipseHeight == null || fOverlap == null) {
            return null;
        }
        Vector<Point2D.Double> offsets = new Vector<Point2D.Double>();
        double a = fEllipseWidth / 2.0;
        double b = fEllipseHeight / 2.0;
        double step = getTile().getWidth() * (1.0 - fOverlap / 100.0);
        if (step <= 0 || (a <= 0 && b <= 0)) {
            offsets.add(new Point2D.Double(0.0, 0.0));
            return offsets;
        }
        // Arc length along the ellipse, sampled finely, so the tiles can be spaced evenly on it.
        int samples = 3600;
        double[] arc = new double[samples + 1];
        for (int i = 1; i <= samples; i++) {
            double t0 = 2 * Math.PI * (i - 1) / samples;
            double t1 = 2 * Math.PI * i / samples;
            arc[i] = arc[i - 1] + Math.hypot(a * (Math.cos(t1) - Math.cos(t0)), b * (Math.sin(t1) - Math.sin(t0)));
        }
        double perimeter = arc[samples];
        int count = Math.max(1, (int) Math.ceil(perimeter / step));
        int sample = 0;
        for (int k = 0; k < count; k++) {
            double target = perimeter * k / count;
            while (sample < samples && arc[sample + 1] < target) {
                sample++;
            }
            double t = 2 * Math.PI * sample / samples;
            offsets.add(new Point2D.Double(a * Math.cos(t), b * Math.sin(t)));
        }
        return offsets;
    }
}
