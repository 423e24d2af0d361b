/*
 * Draws a mosaic's tiles as rectangles in a JavaFX scene, with a numbered circle over each tile, a
 * crossout over excluded tiles, a border sized to the region tiling size, a fixed axis glyph and a
 * reticle at model point (0,0). When the view model's mosaic changes, the rebuild runs on the FX
 * thread: it clears the groups, makes one rectangle per tile, adds labels, lets the view model
 * scale and place the rectangles, and then draws the border and the reticle from those placed
 * rectangles. Scene resizes rerun the same layout-then-draw steps. start() must have built the
 * scene first, because every render step does nothing while the scene is null. When the mosaic
 * supports disabling, a click on a tile, its label or its crossout toggles the tile's inclusion.
 */
package edu.belsavel.apt.mosaic.editor;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.mosaic.model.DisplayMosaic;

import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.AnchorPane;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Line;
import javafx.scene.shape.Polygon;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeLineCap;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.stage.Stage;

public class TileEditor extends Application {
	private static final int REGION_TILING_SIZE_BORDER_WIDTH = 4;
	private static final Color REGION_TILING_SIZE_BORDER_COLOR = Color.web("#B0CCE5");
	private static final int REGION_TILING_SIZE_LEGEND_LENGTH = 15;
	private static final int REGION_TILING_SIZE_LEGEND_WIDTH = 4;
	private static final String REGION_TILING_SIZE_LEGEND_TEXT = "Region Tiling Size";

	public static final String TILE_DISABLED_CLASS = "disabled";
	public static final Font SEQUENCE_LABEL_FONT = Font.font(14);
	public static final double SEQUENCE_LABEL_RADIUS;

	private static final double AXIS_ORIGIN_INSET = 2.0;
	private static final double AXIS_LENGTH = 40.0;
	private static final double TOP_PANE_HEIGHT = 40.0;
	private static final Color AXIS_COLOR = Color.web("#888888");
	private static final double ARROW_HEAD_SIZE = 6.0;
	private static final double RETICLE_SIZE = 12.0;
	private static final Color RETICLE_COLOR = Color.gray(0.4).deriveColor(0, 1, 1, 0.7);

	static {
		// Circle radius sized to fit a three-digit sequence number
		final Text sampleLabel = new Text("120");
		sampleLabel.setFont(SEQUENCE_LABEL_FONT);
		// Radius is 0.6 of the sample text width, so the circle's diameter is 1.2 times the text
		// width and leaves a small margin around the digits.
		SEQUENCE_LABEL_RADIUS = sampleLabel.getBoundsInLocal().getWidth() * .6;
	}

	private final TileEditorViewModel viewModel;
	private final CheckBox hideLabels = new CheckBox("Hide Sequence Labels");
	private final Group borderGroup = new Group();
	private final Group axisGroup = new Group();
	private final Group tileGroup = new Group();
	private final Group labelGroup = new Group();
	private final Group reticleGroup = new Group();
	private final Group crossGroup = new Group();
	/**
	 * Stays null until start() runs, and the size and render methods use that null as their signal
	 * that nothing can be drawn yet.
	 */
	private Scene scene;

	private double contentHeight() {
		// The scene height less TOP_PANE_HEIGHT, floored at 1 so the layout scale stays positive
		// even in a tiny window; it returns 1 before a scene exists.
		return scene != null ? Math.max(1, scene.getHeight() - TOP_PANE_HEIGHT) : 1;
	}

	private double contentWidth() {
		return scene != null ? scene.getWidth() : 1;
	}

	public TileEditor() {
		this(new TileEditorViewModel());
	}

	public TileEditor(TileEditorViewModel viewModel) {
		hideLabels.setSelected(false);
		borderGroup.setFocusTraversable(false);
		axisGroup.setFocusTraversable(false);
		tileGroup.setFocusTraversable(false);
		labelGroup.setFocusTraversable(false);
		reticleGroup.setFocusTraversable(false);
		crossGroup.setFocusTraversable(false);
		this.viewModel = viewModel;
		// Only later changes reach this listener, so a mosaic that is already set when the editor
		// is built does not trigger a draw here.
		viewModel.getMosaicProperty().addListener((observable, oldMosaic, newMosaic) -> updateForNewMosaic(newMosaic));
		// Labels show only while the box is unchecked; the binding is on the group, so labels
		// rebuilt later keep the current setting.
		labelGroup.visibleProperty().bind(hideLabels.selectedProperty().not());
		Cosi.completeInitialization(this, TileEditor.class);
	}

	private void updateForNewMosaic(DisplayMosaic displayMosaic) {
		// Scene graph changes are posted to the FX application thread, so setMosaic may be called
		// from any thread.
		Platform.runLater(() -> {
			if (scene == null) {
				return;
			}
			clearTiles();
			// Rectangles start in model units at model positions, and the list keeps tile order;
			// addTileLabels and updateTileLayout both pair the rectangle at index i with the tile
			// at index i.
			final var tileRectangles = displayMosaic.tiles().stream().map(tile -> addTile(tileGroup, tile, displayMosaic.tileWidth(), displayMosaic.tileHeight())).collect(Collectors.toList());
			addTileLabels(displayMosaic.tiles(), tileRectangles, labelGroup);

			// This must come before the border is drawn, because the border reads the rectangles'
			// scaled size and position.
			viewModel.updateTileLayout(tileRectangles, contentWidth(), contentHeight());

			// Force CSS and layout so the tile sizes are current before measuring them.
			tileGroup.applyCss();
			tileGroup.layout();

			renderRegionTileSizeBoundary();
			renderAxisAndReticle();
		});
	}

	/**
	 * Outlines an area of tilingWidth by tilingHeight model pixels, converted to screen pixels and
	 * placed from the top-left tile corner. Each call replaces the previous outline.
	 */
	void renderRegionTileSizeBoundary() {
		if (scene == null) {
			return;
		}
		final DisplayMosaic mosaic = viewModel.getMosaicProperty().getValue();
		final List<Rectangle> tiles = getTiles();
		if (tiles.isEmpty()) {
			return;
		}

		// Every rectangle is given the same size by updateTileLayout, so the first one gives the
		// tile size on screen.
		final double tileScreenWidth = tiles.getFirst().getWidth();
		final double tileScreenHeight = tiles.getFirst().getHeight();

		final double dragIncrementWidth = mosaic.columnOverlap() * tileScreenWidth;
		final double dragIncrementHeight = mosaic.rowOverlap() * tileScreenHeight;

		// The corner is shifted in by half the overlap product. Example: columnOverlap 0.2 with 50
		// px tiles gives 10 px, so the left edge sits 5 px right of the leftmost tile.
		final double left = tiles.stream().mapToDouble(Rectangle::getX).min().orElse(0) + dragIncrementWidth / 2;
		final double top = tiles.stream().mapToDouble(Rectangle::getY).min().orElse(0) + dragIncrementHeight / 2;
		// One factor, taken from the width, scales both sides, because updateTileLayout uses a
		// single scale for both axes.
		final double pixelsPerModelPixel = tileScreenWidth / mosaic.tileWidth();
		final double screenModeWidth = mosaic.tilingWidth() * pixelsPerModelPixel;
		final double screenModelHeight = mosaic.tilingHeight() * pixelsPerModelPixel;

		borderGroup.getChildren().clear();
		final Rectangle tilingSizeRectangle = new Rectangle(left, top, screenModeWidth, screenModelHeight);
		tilingSizeRectangle.setFill(null);
		tilingSizeRectangle.setStroke(REGION_TILING_SIZE_BORDER_COLOR);
		tilingSizeRectangle.setStrokeWidth(REGION_TILING_SIZE_BORDER_WIDTH);
		borderGroup.getChildren().add(tilingSizeRectangle);
	}

	private void renderAxisAndReticle() {
		if (scene == null) {
			return;
		}
		axisGroup.getChildren().clear();
		reticleGroup.getChildren().clear();

		final double ox = AXIS_ORIGIN_INSET;
		// JavaFX y grows downward, so the origin sits near the bottom of the content area and the
		// Y axis is drawn upward by subtracting AXIS_LENGTH.
		final double oy = contentHeight() - AXIS_ORIGIN_INSET;

		// X axis line
		var xLine = new Line(ox, oy, ox + AXIS_LENGTH, oy);
		xLine.setStroke(AXIS_COLOR);
		xLine.setStrokeWidth(2);
		// The dashes tell the X axis apart from the solid Y axis.
		xLine.getStrokeDashArray().addAll(4.0, 4.0);
		xLine.setStrokeLineCap(StrokeLineCap.BUTT);
		axisGroup.getChildren().add(xLine);

		// Y axis line (going up)
		var yLine = new Line(ox, oy, ox, oy - AXIS_LENGTH);
		yLine.setStroke(AXIS_COLOR);
		yLine.setStrokeWidth(2);
		axisGroup.getChildren().add(yLine);

		// Arrowhead at end of X axis
		var xArrow = new Polygon(ox + AXIS_LENGTH, oy,
			ox + AXIS_LENGTH - ARROW_HEAD_SIZE, oy - ARROW_HEAD_SIZE / 2,
			ox + AXIS_LENGTH - ARROW_HEAD_SIZE, oy + ARROW_HEAD_SIZE / 2);
		xArrow.setFill(AXIS_COLOR);
		axisGroup.getChildren().add(xArrow);

		// Arrowhead at end of Y axis
		var yArrow = new Polygon(ox, oy - AXIS_LENGTH,
			ox - ARROW_HEAD_SIZE / 2, oy - AXIS_LENGTH + ARROW_HEAD_SIZE,
			ox + ARROW_HEAD_SIZE / 2, oy - AXIS_LENGTH + ARROW_HEAD_SIZE);
		yArrow.setFill(AXIS_COLOR);
		axisGroup.getChildren().add(yArrow);

		// X label
		var xLabel = new Text(ox + AXIS_LENGTH + 4, oy + 4, "+X");
		xLabel.setFont(Font.font(10));
		xLabel.setFill(AXIS_COLOR);
		axisGroup.getChildren().add(xLabel);

		// Y label
		var yLabel = new Text(ox + 4, oy - AXIS_LENGTH - 4, "+Y");
		yLabel.setFont(Font.font(10));
		yLabel.setFill(AXIS_COLOR);
		axisGroup.getChildren().add(yLabel);

		// Reticle at model (0,0) in screen coordinates
		var origin = viewModel.modelToScreen(0, 0);
		var ox2 = origin.getX();
		var oy2 = origin.getY();
		var reticleH = new Line(ox2 - RETICLE_SIZE, oy2, ox2 + RETICLE_SIZE, oy2);
		var reticleV = new Line(ox2, oy2 - RETICLE_SIZE, ox2, oy2 + RETICLE_SIZE);
		reticleH.setStroke(RETICLE_COLOR);
		reticleH.setStrokeWidth(1.5);
		reticleV.setStroke(RETICLE_COLOR);
		reticleV.setStrokeWidth(1.5);
		reticleGroup.getChildren().addAll(reticleH, reticleV);
	}

	public static void main(String[] args) {
		launch(args);
	}

	@Override
	public void start(Stage primaryStage) throws Exception {
		primaryStage.setScene(start());
		primaryStage.show();
	}

	/**
	 * Builds the scene and sets the scene field, which unblocks rendering. The order in which
	 * children are added sets the stacking: border behind tiles, then labels, then crossouts, then
	 * the reticle on top.
	 */
	public Scene start() {
		final Group contentLayer = new Group();
		contentLayer.setFocusTraversable(false);
		contentLayer.getChildren().add(borderGroup);
		contentLayer.getChildren().add(tileGroup);
		contentLayer.getChildren().add(labelGroup);
		contentLayer.getChildren().add(crossGroup);
		contentLayer.getChildren().add(reticleGroup);
		contentLayer.getChildren().add(hideLabels);

		final Group axisLayer = new Group();
		axisLayer.setFocusTraversable(false);
		// Clicks pass through the axis overlay to the tiles under it.
		axisLayer.setMouseTransparent(true);
		axisLayer.getChildren().add(axisGroup);

		final AnchorPane contentPane = new AnchorPane(contentLayer, axisLayer);
		AnchorPane.setBottomAnchor(axisLayer, AXIS_ORIGIN_INSET + 3);
		AnchorPane.setLeftAnchor(axisLayer, AXIS_ORIGIN_INSET + 3);

		final Rectangle legendSwatch = new Rectangle(REGION_TILING_SIZE_LEGEND_LENGTH, REGION_TILING_SIZE_LEGEND_WIDTH, REGION_TILING_SIZE_BORDER_COLOR);
		final Label regionTilingSizeLabel = new Label(REGION_TILING_SIZE_LEGEND_TEXT);
		regionTilingSizeLabel.setGraphic(legendSwatch);
		regionTilingSizeLabel.setFocusTraversable(false);

		final BorderPane bottomBar = new BorderPane();
		bottomBar.setFocusTraversable(false);
		bottomBar.setLeft(regionTilingSizeLabel);
		bottomBar.setRight(hideLabels);
		bottomBar.setPadding(new Insets(0, 10, 0, 10));

		// The bar is passed as the top argument, which is why contentHeight subtracts
		// TOP_PANE_HEIGHT.
		final BorderPane root = new BorderPane(contentPane, bottomBar, null, null, null);
		scene = new Scene(root, 400, 200);
		// On each property, listeners are registered as layout, border, then reticle, so a resize
		// re-lays out the tiles before the border and reticle are drawn from them.
		scene.widthProperty().addListener(observable -> viewModel.updateTileLayout(getTiles(), contentWidth(), contentHeight()));
		scene.heightProperty().addListener(observable -> viewModel.updateTileLayout(getTiles(), contentWidth(), contentHeight()));
		scene.widthProperty().addListener(observable -> renderRegionTileSizeBoundary());
		scene.heightProperty().addListener(observable -> renderRegionTileSizeBoundary());
		scene.widthProperty().addListener(observable -> renderAxisAndReticle());
		scene.heightProperty().addListener(observable -> renderAxisAndReticle());

		// Supplies the "tile", "disabled" and "crossout" style classes used below, loaded as a
		// classpath resource.
		scene.getStylesheets().add("style/tile_editor.css");
		return scene;
	}

	private List<Rectangle> getTiles() {
		// The cast holds because addTile is the only code that adds to tileGroup, and it adds only
		// rectangles; crossouts go to crossGroup instead.
		return tileGroup.getChildren().stream().map(Rectangle.class::cast).collect(Collectors.toList());
	}

	/**
	 * Labels are bound to their rectangle's position and size, so they follow every later relayout
	 * without being rebuilt. Clicks on a circle or label are re-fired at its rectangle, so the
	 * tile toggle also works over the label.
	 */
	private static void addTileLabels(List<DisplayMosaic.Tile> tiles, List<Rectangle> tileRectangles, Group labelGroup) {
		for (int i = 0; i < tileRectangles.size(); i++) {
			final var tile = tileRectangles.get(i);
			var backgroundCircle = new Circle(SEQUENCE_LABEL_RADIUS, Color.WHITESMOKE);
			backgroundCircle.setStroke(Color.BLACK);
			backgroundCircle.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> tile.fireEvent(event));
			// A circle's center is its layout origin, so binding to the rectangle's midpoint
			// centers the circle on the tile.
			backgroundCircle.layoutXProperty().bind(tile.xProperty().add(tile.widthProperty().divide(2)));
			backgroundCircle.layoutYProperty().bind(tile.yProperty().add(tile.heightProperty().divide(2)));
			labelGroup.getChildren().add(backgroundCircle);

			final var label = new Label(Integer.toString(tiles.get(i).getTileIndex()));
			label.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> tile.fireEvent(event));
			label.setFont(SEQUENCE_LABEL_FONT);
			// Half the label's own width is subtracted, and that width is bound, so the text
			// recenters once it has been measured.
			label.layoutXProperty().bind(tile.xProperty().add(tile.widthProperty().divide(2).subtract(label.widthProperty().divide(2))));
			label.layoutYProperty().bind(tile.yProperty().add(tile.heightProperty().divide(2).subtract(label.heightProperty().divide(2))));
			labelGroup.getChildren().addAll(label);
		}
	}

	private Rectangle addTile(Group tileGroup, DisplayMosaic.Tile tile, double tileWidth, double tileHeight) {
		Rectangle rectangle = createRectangle(tile, tileWidth, tileHeight);
		// A crossout is made for every tile but appears only while it sits in crossGroup, which
		// happens only when the tile is shown as disabled.
		Line crossout = createCrossout(rectangle);
		if (viewModel.supportsDisableTile() && !tile.isIncluded()) {
			displayDisabled(rectangle, crossout);
		}
		attachClickHandlers(tile, rectangle, crossout);
		tileGroup.getChildren().add(rectangle);
		return rectangle;
	}

	/**
	 * The toggle reads the rectangle's style class, not the model, so the view's own state decides
	 * which way a click goes; setIncluded then syncs the model. With no disable support no handler
	 * is added and clicks do nothing.
	 */
	private void attachClickHandlers(DisplayMosaic.Tile tile, Rectangle rectangle, Line crossout) {
		if (viewModel.supportsDisableTile()) {
			rectangle.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
				if (rectangle.getStyleClass().contains(TILE_DISABLED_CLASS)) {
					rectangle.getStyleClass().remove(TILE_DISABLED_CLASS);
					updateCrossout(crossout, false);
					viewModel.setIncluded(tile, true);
				} else {
					displayDisabled(rectangle, crossout);
					viewModel.setIncluded(tile, false);
				}
			});
		}
	}

	private Rectangle createRectangle(DisplayMosaic.Tile tile, double tileWidth, double tileHeight) {
		var rectangle = new Rectangle();
		rectangle.getStyleClass().add("tile");
		rectangle.setWidth(tileWidth);
		rectangle.setHeight(tileHeight);
		rectangle.setX(tile.position().getX());
		rectangle.setY(tile.position().getY());
		return rectangle;
	}

	private void displayDisabled(Rectangle rectangle, Line crossout) {
		rectangle.getStyleClass().add(TILE_DISABLED_CLASS);
		updateCrossout(crossout, true);
	}

	private Line createCrossout(Rectangle rectangle) {
		Line crossout = new Line();
		// A diagonal from top-left to bottom-right, inset 2.5 px, bound so that it tracks the
		// rectangle after each relayout.
		crossout.startXProperty().bind(rectangle.xProperty().add(2.5));
		crossout.startYProperty().bind(rectangle.yProperty().add(2.5));
		crossout.endXProperty().bind(rectangle.xProperty().add(rectangle.widthProperty()).subtract(2.5));
		crossout.endYProperty().bind(rectangle.yProperty().add(rectangle.heightProperty()).subtract(2.5));
		crossout.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> rectangle.fireEvent(event));
		crossout.getStyleClass().add("crossout");
		return crossout;
	}

	private void updateCrossout(Line crossout, boolean show) {
		// The contains check keeps the line from being added twice, because JavaFX rejects a node
		// added twice to the same children list.
		if (show && !crossGroup.getChildren().contains(crossout)) {
			crossGroup.getChildren().add(crossout);
		} else if (!show) {
			crossGroup.getChildren().remove(crossout);
		}
	}

	/**
	 * Border, axis and reticle groups are not cleared here; their render methods replace their own
	 * contents.
	 */
	private void clearTiles() {
		tileGroup.getChildren().clear();
		labelGroup.getChildren().clear();
		crossGroup.getChildren().clear();
	}
}
