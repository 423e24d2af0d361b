/*
 * Holds the mosaic on display and fits its tiles into the content area. updateTileLayout finds the
 * bounding box of tile positions, picks the largest single scale that fits within 85% of both
 * width and height, centers the result, and writes each rectangle's size and position. It saves
 * the scale and offsets so that modelToScreen maps any model point the same way. Inclusion changes
 * go to the Swing event thread.
 */
package edu.belsavel.apt.mosaic.editor;

import edu.belsavel.apt.mosaic.model.DisplayMosaic;

import java.util.List;

import javafx.beans.property.Property;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.ReadOnlyProperty;
import javafx.geometry.Point2D;
import javafx.scene.shape.Rectangle;

import javax.swing.SwingUtilities;

public class TileEditorViewModel {

	/**
	 * The tiles use at most 85% of the content size, leaving the other 15% as margin split across
	 * both sides.
	 */
	private static final double VIEWPORT_USAGE = 0.85;


	/**
	 * Only setMosaic writes this value; callers see it through the read-only getter.
	 */
	private final Property<DisplayMosaic> mosaicProperty = new ReadOnlyObjectWrapper<>();

	/**
	 * Layout values from the last updateTileLayout call, read by modelToScreen; all are zero until
	 * the first layout.
	 */
	private double layoutScale = 0.0;
	private double layoutLeftOverX = 0.0;
	private double layoutLeftOverY = 0.0;
	private double layoutMinX = 0.0;
	private double layoutMinY = 0.0;


	public void setMosaic(DisplayMosaic displayMosaic) {
		mosaicProperty.setValue(displayMosaic);
	}

	public void setIncluded(DisplayMosaic.Tile tile, boolean included) {
		// The model tile is updated on the Swing event thread, not the FX thread that handled the
		// click.
		SwingUtilities.invokeLater(() -> tile.setIncluded(included));
	}

	public void updateTileLayout(List<Rectangle> tiles, double contentWidth, double contentHeight) {
		final DisplayMosaic displayMosaic = mosaicProperty.getValue();
		if (displayMosaic == null) {
			return;
		}

		final List<DisplayMosaic.Tile> modelTiles = displayMosaic.tiles();
		if (modelTiles.isEmpty()) {
			return;
		}

		// get() cannot fail here because the empty list returned above.
		final double minimumX = modelTiles.stream().map(DisplayMosaic.Tile::position).map(Point2D::getX).min(Double::compareTo).get();
		final double minimumY = modelTiles.stream().map(DisplayMosaic.Tile::position).map(Point2D::getY).min(Double::compareTo).get();

		final double availableWidth = contentWidth * VIEWPORT_USAGE;
		final double availableHeight = contentHeight * VIEWPORT_USAGE;

		final double maximumX = modelTiles.stream().map(DisplayMosaic.Tile::position).map(Point2D::getX).max(Double::compareTo).get();
		final double maximumY = modelTiles.stream().map(DisplayMosaic.Tile::position).map(Point2D::getY).max(Double::compareTo).get();

		// Positions are tile top-left corners, so the extent adds one tile size beyond the largest
		// position.
		final double totalTileWidth = maximumX - minimumX + displayMosaic.tileWidth();
		final double totalTileHeight = maximumY - minimumY + displayMosaic.tileHeight();

		final double candidateScale1 = availableWidth / totalTileWidth;
		final double candidateScale2 = availableHeight / totalTileHeight;
		// Width-fit scale is used unless it makes the height overflow. Example: content 400x160
		// gives 340x136 available; an extent of 300x200 gives 340/300 = 1.13, and 1.13*200 = 227 >
		// 136, so the scale becomes 136/200 = 0.68, with leftOverX = (400-204)/2 = 98 and
		// leftOverY = 12.
		final boolean scale1Good = !(candidateScale1 * totalTileHeight > availableHeight);
		final double scale = scale1Good ? candidateScale1 : candidateScale2;

		final double leftOverX = (contentWidth - totalTileWidth * scale) / 2.0;
		final double leftOverY = (contentHeight - totalTileHeight * scale) / 2.0;

		layoutScale = scale;
		layoutLeftOverX = leftOverX;
		layoutLeftOverY = leftOverY;
		layoutMinX = minimumX;
		layoutMinY = minimumY;

		// Taking the smaller count keeps the loop in range when the lists differ, for example on a
		// resize before any tiles have been drawn.
		for (int i = 0; i < Math.min(tiles.size(), modelTiles.size()); i++) {
			final Rectangle rectangle = tiles.get(i);
			// Sizes are rounded to whole pixels, while positions keep fractions.
			rectangle.setWidth((int) Math.round(displayMosaic.tileWidth() * scale));
			rectangle.setHeight((int) Math.round(displayMosaic.tileHeight() * scale));
			final Point2D tileModelPosition = modelTiles.get(i).position();
			final double x = (tileModelPosition.getX() - minimumX) * scale + leftOverX;
			final double y = (tileModelPosition.getY() - minimumY) * scale + leftOverY;
			rectangle.setX(x);
			rectangle.setY(y);
		}

	}

	/**
	 * Compute the screen position of a model-space coordinate, using the same
	 * layout parameters from the last {@link #updateTileLayout} call.
	 */
	public Point2D modelToScreen(double modelX, double modelY) {
		final double screenX = (modelX - layoutMinX) * layoutScale + layoutLeftOverX;
		final double screenY = (modelY - layoutMinY) * layoutScale + layoutLeftOverY;
		return new Point2D(screenX, screenY);
	}

	public boolean supportsDisableTile() {
		// Requires a mosaic to be set; a null value fails with a NullPointerException.
		return getMosaicProperty().getValue().supportsDisableTile();
	}

	public ReadOnlyProperty<DisplayMosaic> getMosaicProperty() {
		return mosaicProperty;
	}
}
