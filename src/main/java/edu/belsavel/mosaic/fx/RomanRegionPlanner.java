package edu.belsavel.mosaic.fx;

import edu.belsavel.mosaic.render.MosaicCamera;
import edu.belsavel.mosaic.render.MosaicRenderer;
import edu.belsavel.mosaic.render.TileCountCalculator;
import edu.belsavel.mosaic.strategy.Mosaic;
import edu.belsavel.mosaic.strategy.RhumbLineTiler;
import edu.belsavel.mosaic.strategy.Tiler;
import edu.belsavel.mosaic.strategy.TilingParameters;
import edu.belsavel.mosaic.util.AngleUtils;
import edu.belsavel.mosaic.util.General;
import edu.belsavel.mosaic.util.GeometryUtils;

import java.util.stream.DoubleStream;

import javafx.application.Platform;
import javafx.beans.property.DoubleProperty;
import javafx.beans.property.SimpleDoubleProperty;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Bounds;
import javafx.geometry.Insets;
import javafx.geometry.Rectangle2D;
import javafx.scene.Group;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.chart.LineChart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.control.ProgressBar;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Slider;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.util.converter.NumberStringConverter;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Polygon;

/**
 * RomanRegionPlanner provides planning controls and a rendered view of a
 * tiled mosaic over a region target.
 * 
 * Supported parameters:
 * <ul>
 * <li>Tile Width</li>
 * <li>Tile Height</li>
 * <li>Tile Overlap</li>
 * <li>Tile PA</li>
 * </ul>
 * 
 * <p>
 * Tiling uses the RhumbLineTiler strategy, with angles specified as
 * "Aperture PA".
 */
public class RomanRegionPlanner {

	// @formatter:off
	public static final String APERTURE_PA = "Aperture PA";

	private final Tiler tiler = new RhumbLineTiler();
	
	public static final double MinTileSizeArcmin = 20.0;
	private static final double PAD = 20.0;

	// Tile properties: width, height, and overlap
	public static final double DefaultTileWidthArcmin = General.WX_UNADJUSTED_ARCMIN;
	public static final double DefaultTileHeightArcmin = General.WY_UNADJUSTED_ARCMIN;
	public static final double DefaultOverlapArcmin = 0.0; // 0.0 arcmin = 0.0 degrees
	public static final double DefaultPlanningOrientationDegrees = 0.0; // PA angle degrees
	
	static final double MinPlanningOrientationDegrees = 0.0;
	static final double MaxPlanningOrientationDegrees = 360.0;

	private static final double MinZoom = 0.20;
	private static final double MaxZoom = 5.0;
	private static final int TileSizeTextBoxColumns = 7;
	private static final NumberStringConverter TileSizeConverter = new NumberStringConverter("#0.0");
	
	final DoubleProperty tileWidthValueArcmin = new SimpleDoubleProperty(DefaultTileWidthArcmin);
	final DoubleProperty tileHeightValueArcmin = new SimpleDoubleProperty(DefaultTileHeightArcmin);
	final DoubleProperty overlapValueArcmin = new SimpleDoubleProperty(DefaultOverlapArcmin);
	
	final DoubleProperty planningOrientationValue = new SimpleDoubleProperty(DefaultPlanningOrientationDegrees);
	
    final ScrollPane scrollPane = new ScrollPane();
	final TextField tileWidthTextArcmin = new TextField();
	final TextField tileHeightTextArcmin = new TextField();
	final TextField overlapTextArcmin = new TextField();
	
	final Slider planningOrientationDegrees = getSlider(MinPlanningOrientationDegrees, MaxPlanningOrientationDegrees);
	final TextField planningOrientationDegreesText = new TextField();
	
	private final TileCountCalculator tileCountCalculator = new TileCountCalculator();
	
	Polygon regionTarget = GeometryUtils.gf.createPolygon();

	final Group fxMosaic = new Group();

	final Text tileCount = new Text("Tiles: ");
	final Slider zoom = getSlider(MinZoom, MaxZoom);
	private boolean suspendScrollRender = false;

	final NumberAxis tileOrientAxis = new NumberAxis(APERTURE_PA, 0, 360, 45);		// X-Axis: tile PA
	final NumberAxis tileCountAxis = new NumberAxis("Tile Count", 100, 300, 5);		// Y-Axis: number of tiles planned
	final LineChart<Number, Number> tileCountChart = new LineChart<Number, Number>( tileOrientAxis, tileCountAxis);
	final ProgressBar progressBar = new ProgressBar();

	
	// This is the main entrypoint method.
	//
	public Scene start() {
		commonInitialization();

		tileCountChart.setMaxSize(350, 200);

		// Rotated half a turn so the projected sky appears in the expected orientation on screen.
		fxMosaic.setRotate(180);

		progressBar.setVisible(false); // hide progress bar initially
		// Binding managed to visible makes the hidden bar take no layout space.
		progressBar.managedProperty().bind(progressBar.visibleProperty()); // hide when not visible
		progressBar.setMaxWidth(Double.MAX_VALUE); // make wide
		Pane pane = finalizeInitialization(tileCountChart, progressBar);
		return new Scene(pane);
	}

	final void commonInitialization() {
		// Size or overlap changes redraw and recompute the chart; orientation changes only redraw.
		ChangeListener<Number> generalSizeListener = (obs, ov, nv) -> {
			this.calculateTileCountChart();
			this.planAndDisplay(false);
		};

		tileWidthValueArcmin.addListener(generalSizeListener);
		tileWidthTextArcmin.textProperty().bindBidirectional( tileWidthValueArcmin, TileSizeConverter);
		tileWidthTextArcmin.setPrefColumnCount(TileSizeTextBoxColumns);

		tileHeightValueArcmin.addListener(generalSizeListener);
		tileHeightTextArcmin.textProperty().bindBidirectional( tileHeightValueArcmin, TileSizeConverter);
		tileHeightTextArcmin.setPrefColumnCount(TileSizeTextBoxColumns);

		overlapValueArcmin.addListener(generalSizeListener);
		overlapTextArcmin.textProperty().bindBidirectional( overlapValueArcmin, new NumberStringConverter());

		planningOrientationValue.addListener((obs, ov, nv) -> {
			planAndDisplay(false);
		});
		planningOrientationDegrees.valueProperty().bindBidirectional(planningOrientationValue);
		planningOrientationDegreesText.textProperty().bindBidirectional(planningOrientationValue, new NumberStringConverter());

		tileCountChart.setCreateSymbols(false);
		tileCountChart.setLegendVisible(false);
		
		// put the mosaic into a StackPane so that it will always be centered
		StackPane content = new StackPane(fxMosaic);

		scrollPane.setContent(content);
		scrollPane.setPannable(true);
		scrollPane.setFitToWidth(false);
		scrollPane.setFitToHeight(false);
		scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
		scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);

		// on zoom, re-render and scroll so the point at the viewport center stays centered
		zoom.valueProperty().addListener((obs, ov, nv) -> {
			// The scroll position is reconstructed from the old zoom because the listener fires
			// after the value has already changed.
			double oldZoom = ov.doubleValue();
			double newZoom = nv.doubleValue();

			// Capture old viewport info and scroll fractions
			Bounds oldVp = scrollPane.getViewportBounds();
			// Viewport sizes are floored at one pixel so a not-yet-laid-out pane never yields zero
			// or negative extents.
			double oldVw = Math.max(1.0, oldVp.getWidth());
			double oldVh = Math.max(1.0, oldVp.getHeight());

			// Old content size
			double oldCw = Math.max(oldVw, oldVw * oldZoom);
			double oldCh = Math.max(oldVh, oldVh * oldZoom);

			// Old scroll ranges & current center point (viewport coords in content space)
			double oldHRange = Math.max(0, oldCw - oldVw);
			double oldVRange = Math.max(0, oldCh - oldVh);

			// Scroll value 0..1 maps onto the range; e.g. viewport 400, content 800, hvalue 0.5
			// gives center 400.
			double centerXViewCurrent = (oldVw / 2.0) + (scrollPane.getHvalue() * oldHRange);
			double centerYViewCurrent = (oldVh / 2.0) + (scrollPane.getVvalue() * oldVRange);

			// Scale center to new content space
			double s = newZoom / oldZoom;

			// New content size
			double newCw = Math.max(oldVw, oldVw * newZoom);
			double newCh = Math.max(oldVh, oldVh * newZoom);

			// Map center to new content
			double centerXContent = centerXViewCurrent - (oldCw / 2.0);
			double centerYContent = centerYViewCurrent - (oldCh / 2.0);
			double centerXNew = centerXContent * s + (newCw / 2.0);
			double centerYNew = centerYContent * s + (newCh / 2.0);

			// New scroll ranges
			double newHRange = Math.max(0, newCw - oldVw);
			double newVRange = Math.max(0, newCh - oldVh);

			// Invert the center mapping to get target hvalue/vvalue
			double centerXViewNew = (newCw / 2.0) + (centerXNew - (newCw / 2.0));
			double centerYViewNew = (newCh / 2.0) + (centerYNew - (newCh / 2.0));

			// With no scroll range the content fits the viewport, so the value is pinned to zero
			// instead of dividing by zero.
			double hvNew = (newHRange > 0) ? ((centerXViewNew - (oldVw / 2.0)) / newHRange) : 0.0;
			double vvNew = (newVRange > 0) ? ((centerYViewNew - (oldVh / 2.0)) / newVRange) : 0.0;

			// Setting hvalue or vvalue fires render through the scroll listeners; the flag marks
			// that this render is already handled here.
			suspendScrollRender = true;
			try {
				render();
				// CSS and layout must run before setting scroll values, otherwise the ScrollPane
				// still uses the old content size and clamps them.
				scrollPane.applyCss();
				scrollPane.layout();
				if (newHRange > 0)
					scrollPane.setHvalue(hvNew);
				if (newVRange > 0)
					scrollPane.setVvalue(vvNew);
			} finally {
				suspendScrollRender = false;
			}
		});

		scrollPane.hvalueProperty().addListener((o, a, b) -> render());
		scrollPane.vvalueProperty().addListener((o, a, b) -> render());

		// Setting zoom here, after its listener is attached, sizes the content once at the normal
		// scale.
		zoom.setValue(1.0);

		scrollPane.viewportBoundsProperty().addListener((o, a, b) -> {
			render();
		});

		// Deferred so the first render sees real viewport bounds after the scene is shown.
		Platform.runLater(this::render);
	}
	
	
	final Pane finalizeInitialization(Node... extraNodes) {
		
		VBox planPanel = new VBox();
		planPanel.getChildren().addAll(getControls());
		planPanel.getChildren().addAll(extraNodes);
		
		// Controls panel on the left, scrollable mosaic view in the center
		BorderPane mainLayout = new BorderPane();
		mainLayout.setLeft(planPanel);
		mainLayout.setCenter(scrollPane);

		return mainLayout;
		
	}
	
	public static Slider getSlider(double min, double max) {
		return getSlider(min, max, min);
	}
	
	public static Slider getSlider(double min, double max, double value) {
		// Rejects an initial value outside the range instead of letting the slider clamp it
		// silently.
		if (value<min || value>max) {
			String message = String.format("Slider value must be between %.2f and %.2f. Was: %.2f", min, max, value);
			throw new IllegalArgumentException(message);
		}
		Slider s = new Slider(min, max, value);
		s.setShowTickLabels(true);
		s.setShowTickMarks(true);		
		return s;
	}
	
	GridPane getControls() {
		GridPane grid = new GridPane();
		
		int y = 0;
		grid.add(new Text("Segment Width:"), 0, y);
	    grid.add(tileWidthTextArcmin, 1, y);
	    // Width and height are shown but not editable; they change only through the setters or
	    // properties.
	    tileWidthTextArcmin.setDisable(true);  
	    grid.add(new Text("arcmin"), 2, y);
	    y++;
	    
	    grid.add(new Text("Segment Height:"), 0, y);
	    grid.add(tileHeightTextArcmin, 1, y);
	    tileHeightTextArcmin.setDisable(true);  
	    grid.add(new Text("arcmin"), 2, y);
	    y++;
	    
	    grid.add(new Text("Segment Overlap:"), 0, y); 
	    grid.add(overlapTextArcmin, 1, y);
	    grid.add(new Text("arcmin"), 2, y);
	    y++;
	    
	    grid.add(new Text(APERTURE_PA), 0, y); 
	    grid.add(planningOrientationDegreesText, 1, y);
	    grid.add(planningOrientationDegrees, 2, y);
	    y++;
	    
	    grid.add(new Text("Zoom:"), 0, y);
	    grid.add(zoom,1,y,2,1);	    
	    y++;
	    
	    grid.add(new Text("Tile Count:"), 0, y);
	    grid.add(tileCount, 1,y);
	    y++;
    
	    grid.setPadding(new Insets(2, PAD, 2, PAD));
	    grid.setHgap(2);
	    grid.setVgap(2);
	    
	    ColumnConstraints colField0 = new ColumnConstraints(120);
	    ColumnConstraints colField1 = new ColumnConstraints(50);
	    ColumnConstraints colField2 = new ColumnConstraints(130);
	    grid.getColumnConstraints().addAll(colField0, colField1, colField2);
	    
	    return grid;
	}
	
	public DoubleProperty tileWidthPropertyArcmin() {
		return tileWidthValueArcmin;
	}
	
	public void setTileWidthArcmin(double tileWidth) {
		tileWidthValueArcmin.setValue(tileWidth);
	}
	
	/**
	 * @return The width of the Roman tile, in arcminutes.
	 * Note:  this is NOT a model value.  It has been adjusted to be positive and greater than or equal
	 * to 20 arcminutes
	 */
	double getTileWidthArcmin() {
		double tileWidthInput = tileWidthValueArcmin.getValue();
		double tileWidthVal = Math.max(tileWidthInput, MinTileSizeArcmin);
		return tileWidthVal;
	}
	
	/**
	 * @return The width of the Roman tile, in degrees.
	 * Note:  this is NOT a model value.  It has been adjusted to be positive and greater than or equal
	 * to 20 arcminutes
	 */
	double getTileWidthDegrees() {
		double tileWidthArcMin = getTileWidthArcmin();
		return AngleUtils.arcminToDegrees(tileWidthArcMin);
	}
	
	public DoubleProperty tileHeightPropertyArcmin() {
		return tileHeightValueArcmin;
	}
	
	public void setTileHeightArcmin(double tileHeight) {
		tileHeightValueArcmin.setValue(tileHeight);;
	}

	/**
	 * @return The height of the Roman tile, in arcminutes.
	 * Note:  this is NOT a model value.  It has been adjusted to be positive and greater than or equal
	 * to 20 arcminutes
	 */
	double getTileHeightArcmin() {
		double tileHeightInput = tileHeightValueArcmin.getValue();
		double tileHeightVal = Math.max(tileHeightInput, MinTileSizeArcmin);
		return tileHeightVal;
	}
	
	/**
	 * @return The height of the Roman tile, in degrees.
	 * Note:  this is NOT a model value.  It has been adjusted to be positive and greater than or equal
	 * to 20 arcminutes
	 */
	double getTileHeightDegrees() {
		double tileHeightArcMin = getTileHeightArcmin();
		return AngleUtils.arcminToDegrees(tileHeightArcMin);
	}
	
	public DoubleProperty overlapPropertyArcmin() {
		return overlapValueArcmin;
	}
	
	public void setOverlapArcmin(double overlap) {
		overlapValueArcmin.setValue(overlap);
	}
	
	/**
	 * @return The tile overlap, in arcminutes.
	 * Note:  this is NOT a model value.  It is limited to at most half of the smaller
	 * tile dimension.
	 */	
	double getOverlapArcmin() {
		double overlapArcmin = overlapValueArcmin.getValue();
		double tileWidthArcmin = getTileWidthArcmin();
		double tileHeightArcmin = getTileHeightArcmin();
		// Overlap is capped at half the smaller side; e.g. tiles 30 by 20 arcmin allow at most 10
		// arcmin.
		double halfSmaller = Math.min(tileWidthArcmin, tileHeightArcmin)/2.0;
		// The half-size value appears twice, which does not change the minimum.
		return DoubleStream.of(overlapArcmin, halfSmaller, halfSmaller).min().getAsDouble();
	}
	
	double getOverlapDegrees() {
		double overlapArcMin = getOverlapArcmin();
		return AngleUtils.arcminToUnnormalizedDegrees(overlapArcMin);
	}
	
	public DoubleProperty planningOrientationPropertyDegrees() {
		return planningOrientationValue;
	}
	
	public void setPlanningOrientationDegrees(int orientationDegrees) {
		planningOrientationValue.setValue(orientationDegrees);
	}
	
	/**
	 * @return The V3 position angle corresponding to the selected planning orientation (Aperture PA), in degrees.
	 */	
	public double getV3OrientDegrees() {
		return AngleUtils.apertureToV3pa(planningOrientationValue.doubleValue());
	}

	/**
	 * Gets the current "tiler" being used by the planning function.
	 * 
	 * @return The current tiling strategy.
	 */
	Tiler getTiler() { 
		return this.tiler; 
	}
	
	// Defines which region will be tiled (a copy is kept), then replans.
	//
	public void setRegionTarget(Polygon regionTargetNew) {
		// A copy is stored so later changes to the caller's polygon do not alter the plan.
		this.regionTarget = (Polygon) regionTargetNew.copy();
		planAndDisplay(true);
	}
	
	// Executes the given code while rendering is "suspended", after which it
	// triggers a render so that everything looks "right", following the change.
	//
	private void withSuspendedRendering(Runnable modelTweak) {
		// The previous flag is restored rather than cleared so nested calls render only once, at
		// the outermost level.
		boolean alreadySuspendedScrolling = suspendScrollRender;   // record the original value for nesting
		this.suspendScrollRender = true;
		try {
			modelTweak.run();
		} finally {
			suspendScrollRender = alreadySuspendedScrolling;
			if(!suspendScrollRender) {
				render();   	// if nothing is "above" us in the stack, clean up
			}
		}
	}
	
	private void calculateTileCountChart() {
		// An undefined region uses a placeholder center so the parameters can still be built.
		Coordinate regionCenter = GeometryUtils.isRegionDefined(regionTarget) ? regionTarget.getCentroid().getCoordinate()
				: GeometryUtils.EMPTY_COORDINATE;
		TilingParameters parms = new TilingParameters(
				regionTarget,
				regionCenter,
				getV3OrientDegrees(),
				getTileWidthDegrees(),
				getTileHeightDegrees(),
				getOverlapDegrees());
		tileCountCalculator.calculate(parms, tiler, this.tileCountChart, this.progressBar);
		
	}
	
	// Redraws the mosaic for the current region target and, if requested,
	// recalculates the tile count chart.
	//
	private void planAndDisplay(boolean recalculateTileCount) {
		// Rendering comes first so the view updates before the slower chart calculation starts.
		render();
		if (recalculateTileCount) {
			calculateTileCountChart();
		}
	}
	
	/**
	 * @return The mosaic generated for the current region target and tile parameters,
	 *         or {@link Mosaic#EMPTY} if no region is defined or the tiles are too small for the overlap.
	 */
	public Mosaic getMosaic() {
		if(!GeometryUtils.isRegionDefined(regionTarget)) {
			return Mosaic.EMPTY;
		}
		double tileWidthDegrees = getTileWidthDegrees();
		double tileHeightDegrees = getTileHeightDegrees();
		double overlapDegrees = getOverlapDegrees();
		// A step of size minus overlap at or below zero would not advance, so no mosaic is made.
		if( (tileWidthDegrees - overlapDegrees <=0) || (tileHeightDegrees - overlapDegrees <= 0.0)) {
			return Mosaic.EMPTY;
		}
		
		var regionCenter = regionTarget.getCentroid().getCoordinate();
		double v3Anglengthdegrees = getV3OrientDegrees();
		TilingParameters parms = new TilingParameters(
				this.regionTarget,
				regionCenter,
				v3Anglengthdegrees,
				tileWidthDegrees,
				tileHeightDegrees,
				overlapDegrees);
		return getTiler().generateMosaic(parms);
	}

	// Clear the canvas and set the tile count text node to zero.
	private void clearCanvasAndSetTileCountToZero() {
		Canvas canvas = ensureCanvas(fxMosaic);
		GraphicsContext gc = canvas.getGraphicsContext2D();
		gc.clearRect(0, 0, canvas.getWidth(), canvas.getHeight());
		tileCount.setText("0");
	}
	
	// Draws the region target and the tiles of the current mosaic plan
	// on the canvas, and updates the tile count.
	//
	void render() {
		// With no region the canvas is cleared so an old plan is not left on screen.
		if (!GeometryUtils.isRegionDefined(regionTarget)) {
			clearCanvasAndSetTileCountToZero();
			return;
		}

		// CENTROID IN DEGREES (J2000)
		Coordinate centroidDegrees = regionTarget.getCentroid().getCoordinate();

		// Get generated mosaic (degrees, J2000)
		double v3PAdegrees = getV3OrientDegrees();

		var mosaic = getMosaic();
		var fpCenters = mosaic.tileCenters();
		
		double tileWidthArcmin = getTileWidthArcmin();
		double tileHeightArcmin = getTileHeightArcmin();
		var tiles = fpCenters.stream()
				.map(c -> new MosaicRenderer.Tile(c, tileWidthArcmin, tileHeightArcmin))
				.toList();
		
		// Step 1. Use the viewport bounds to get viewport width/height

		Bounds viewportBounds = scrollPane.getViewportBounds();
		double viewportWidth = Math.max(1.0, viewportBounds.getWidth());
		double viewportHeight = Math.max(1.0, viewportBounds.getHeight());

		// Step 2. Project region and tiles around the centroid with the given V3 PA

		MosaicRenderer.ProjectedData projected = MosaicRenderer.projectData(this.regionTarget, tiles, centroidDegrees, v3PAdegrees);

		Rectangle2D bb = MosaicRenderer.computeBounds(projected.regionXY(), projected.tilePolysXY());
		// A degenerate bounding box would make camera scaling divide by zero, so drawing is
		// skipped but the count still updates.
		if (bb.getWidth() <= 0 || bb.getHeight() <= 0) {
			// Nothing to draw; keep it simple
			tileCount.setText(Integer.toString(fpCenters.size()));
			return;
		}
		// Step 3. Size the canvas from the viewport and zoom

		double zoomValueRaw = zoom.getValue();
		double zoomForCanvas = zoomValueRaw;

		Canvas canvas = ensureCanvas(fxMosaic);

		// Keep content at least viewport-sized so scrollbars behave well
		double canvasWidth = Math.max(viewportWidth, viewportWidth * zoomForCanvas);
		double canvasHeight = Math.max(viewportHeight, viewportHeight * zoomForCanvas);
		canvas.setWidth(canvasWidth);
		canvas.setHeight(canvasHeight);

		// Tell the ScrollPane to recompute ranges using new content size
		scrollPane.getContent().resize(canvasWidth, canvasHeight);

		GraphicsContext gc = canvas.getGraphicsContext2D();
		gc.clearRect(0, 0, canvasWidth, canvasHeight);

		MosaicCamera camera = MosaicCamera.computeCamera(bb, viewportWidth, viewportHeight, canvasWidth, canvasHeight, zoomValueRaw, PAD);
		MosaicRenderer.draw(gc, projected, camera);
		tileCount.setText(Integer.toString(fpCenters.size()));
	}

	/**
	 * Reuses the first Canvas in the group, creating and adding one only on first use, so the
	 * group holds a single canvas.
	 */
	private static Canvas ensureCanvas(Group fxMosaic) {
        return fxMosaic.getChildren().stream()
                .filter(Canvas.class::isInstance)
                .map(Canvas.class::cast)
                .findFirst()
                .orElseGet(() -> {
                    Canvas nc = new Canvas();
                    fxMosaic.getChildren().add(nc);
                    return nc;
                });
    }
}
