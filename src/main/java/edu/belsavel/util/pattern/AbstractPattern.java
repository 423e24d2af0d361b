package edu.belsavel.util.pattern;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * A layout that repeats a {@link PatternTile}: the subclass computes the offsets at which the
 * tile is placed ({@link #calculateOffsets}). When the tile is itself a pattern, every one of its
 * offsets is repeated at every offset of this pattern ({@link #getAllOffsets}). Views of the
 * pattern register as listeners and are told when it changes.
 */
public abstract class AbstractPattern {

    private PatternTile fTile;
    private Vector<Point2D.Double> fImmediateOffsets;
    private int fMaxTiles = Integer.MAX_VALUE;
    private final List<Runnable> fListeners = new ArrayList<Runnable>();

    /**
     * The offsets of the tile's placements in this pattern alone, or null while the pattern or its
     * tile lacks a parameter.
     */
    public abstract Vector<Point2D.Double> calculateOffsets();

    public PatternTile getTile() {
        return fTile;
    }

    public void setTile(PatternTile tile) {
        fTile = tile;
        notifyPatternChanged();
    }

    /** Recomputes the offsets and tells the views that the pattern changed. */
    protected void notifyPatternChanged() {
        updateOffsets();
        visualizePattern();
    }

    /** Recomputes this pattern's own offsets from its current parameters. */
    public void updateOffsets() {
        fImmediateOffsets = calculateOffsets();
    }

    /** This pattern's own offsets (never null; empty while a parameter is missing). */
    public Vector<Point2D.Double> getImmediateOffsets() {
        return (fImmediateOffsets == null) ? new Vector<Point2D.Double>() : new Vector<Point2D.Double>(fImmediateOffsets);
    }

    /** Replaces this pattern's own offsets, for example with those of a copied pattern. */
    public void setImmediateOffsets(Vector<Point2D.Double> offsets) {
        fImmediateOffsets = (offsets == null) ? null : new Vector<Point2D.Double>(offsets);
        visualizePattern();
    }

    /** Moves the placement at the index to the given offset (the pattern's own offsets). */
    public void setOffset(Point2D.Double offset, int index) {
        if (fImmediateOffsets != null && index >= 0 && index < fImmediateOffsets.size() && offset != null) {
            fImmediateOffsets.set(index, new Point2D.Double(offset.x, offset.y));
            visualizePattern();
        }
    }

    /**
     * Every placement of the base tile: each offset of the tile (one at the origin for a plain
     * tile) added to each offset of this pattern.
     */
    public List<Point2D.Double> getAllOffsets() {
        List<Point2D.Double> all = new ArrayList<Point2D.Double>();
        List<Point2D.Double> tileOffsets = (fTile == null) ? null : fTile.getOffsets();
        if (tileOffsets == null) {
            return all;
        }
        for (Point2D.Double offset : getImmediateOffsets()) {
            for (Point2D.Double tileOffset : tileOffsets) {
                all.add(new Point2D.Double(offset.x + tileOffset.x, offset.y + tileOffset.y));
            }
        }
        return all;
    }

    /** The rectangle covering every placement of the base tile's polygons. */
    public Rectangle2D.Double getBoundingRectangle() {
        Rectangle2D.Double bounds = null;
        if (fTile != null) {
            for (Point2D.Double offset : getAllOffsets()) {
                for (List<Point2D.Double> polygon : fTile.getPolygons()) {
                    for (Point2D.Double vertex : polygon) {
                        double x = vertex.x + offset.x;
                        double y = vertex.y + offset.y;
                        if (bounds == null) {
                            bounds = new Rectangle2D.Double(x, y, 0, 0);
                        } else {
                            bounds.add(x, y);
                        }
                    }
                }
            }
        }
        return (bounds == null) ? new Rectangle2D.Double() : bounds;
    }

    /** The most placements a view draws. */
    public int getMaxTiles() {
        return fMaxTiles;
    }

    public void setMaxTiles(int maxTiles) {
        fMaxTiles = maxTiles;
        visualizePattern();
    }

    /** Tells every view to show the pattern as it is now. */
    public void visualizePattern() {
        for (Runnable listener : new ArrayList<Runnable>(fListeners)) {
            listener.run();
        }
    }

    public void addPatternListener(Runnable listener) {
        fListeners.add(listener);
    }
}
