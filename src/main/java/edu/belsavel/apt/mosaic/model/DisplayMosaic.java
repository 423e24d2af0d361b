package edu.belsavel.apt.mosaic.model;

import java.util.List;

import javafx.geometry.Point2D;

/**
 * Mosaicking model classes that support this interface provide their tiles and
 * the size of the tiling through the following methods:
 * <ul>
 * <li> {@link #tiles()}
 * <li> {@link #tilingWidth()}
 * <li> {@link #tilingHeight()}
 * </ul>
 * <p> For more details, please refer to the specific implementation of each mosaicking class
 */
public interface DisplayMosaic {

    /**
     * The list of tiles
     * Note: each tile has a boolean state isIncluded, with the corresponding methods to get/set its state.
     */

    public List<Tile> tiles();

    /* Returns the width of a footprint tile. */
    public double tileWidth();

    /* Returns the height of a footprint tile. */
    public double tileHeight();

    /* Returns the width of the bounding rectangle of all the tiles. */
    public double tilingWidth();

    /* Returns the height of the bounding rectangle of all the tiles. */
    public double tilingHeight();

    /**
     * Returns the number of columns in the tiling.
     */
    public int getColumns();

    /**
     * Returns the number of rows in the tiling.
     */
    public int getRows();


    /**
     * Return the amount of overlap between tiles in horizontal direction (arcsec)
     */
    public double columnOverlap();


    /**
     * Return the amount of overlap between tiles in vertical direction (arcsec)
     */
    public double rowOverlap();


    /**
     * Returns whether individual tiles can be excluded from the mosaic.
     */
    public boolean supportsDisableTile();


    /**
     * One footprint of the mosaic. The tile carries no size of its own; every tile shares the
     * tileWidth() and tileHeight() of the enclosing mosaic.
     */
    public interface Tile {

        public Point2D position();

        public boolean isIncluded();

        /**
         * Check supportsDisableTile() on the mosaic before passing false, since only then can a
         * tile be excluded.
         */
        public void setIncluded(boolean included);

        /**
         * Whether this index matches the tile's position in tiles() is left to each implementing
         * class.
         */
        public int getTileIndex();

    }
}
