/*
 * Builds the edit form for a Roman region target, with a planner section and a region-information
 * section that holds a pointings table. In GUI mode an embedded JavaFX region planner is kept in
 * step with the target model both ways. Listeners on the planner's properties write tile width,
 * height, overlap and orientation into the model. The constraint methods push the model's boundary
 * and tile settings back to the planner on the JavaFX thread. Applying a plan copies the planner
 * mosaic's tile centers into the region coordinates, then sets the reference position and the
 * planned V3PA.
 */
package edu.belsavel.roman.apt.view;

import static edu.belsavel.tina.form.table.DocumentElementColumnModel.makeDocumentElementColumnModel;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.SimpleCoordinates;
import edu.belsavel.apt.view.DocumentModelFormBuilder;
import edu.belsavel.mosaic.fx.RomanRegionPlanner;
import edu.belsavel.mosaic.strategy.Mosaic;
import edu.belsavel.roman.apt.io.MosaicIO;
import edu.belsavel.roman.apt.model.RomanMosaicPattern;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TabbedPaneSeparatorProvider;
import edu.belsavel.tina.form.table.CalculatedColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class RomanRegionTargetFormBuilder extends DocumentModelFormBuilder<RomanRegionTarget> {

	private static final String SURVEY_PLANNER_DESCRIPTION = "<html><small><i>"
			+ "The Region Planner may be used to populate the Region Coordinates."
			+ "<ol>"
			+ "<li>Describe the region boundary by entering its vertices here:</li>"
			+ "<li>Select a mosaic to determine the segment size.</li>"
			+ "<li>Select additional overlap if desired (usually zero).</li>"
			+ "<li>Select a tiling orientation.</li>"
			+ "<li>Click \"Apply Plan to Target.\"</li>"
			+ "</ol>"
			+ "</html>";

	/**
	 * Shown by applyPlanToTarget only when the target already holds region coordinates.
	 */
	private static final String REGION_COORDINATES_PROCEED = "This action will replace the Region Coordinates for this target\nwhich cannot currently be undone.  Would you like to proceed?";

	/**
	 * Prefix reused by cosiSurveyCoordinateCount, which appends the current count to it, so the
	 * label shows the bare prefix until the first update.
	 */
	private static final String COORDINATE_COUNT = "<html><small><i>Number of coordinates: ";

	private static final String REGION_INFO = "Region Information";
	private static final String REGION_COORDINATES = "Region Coordinates";

	private static final String REGION_PLANNER = "Region Planner";

	/**
	 * Both are null outside GUI mode, and each constraint that touches the planner tests it for
	 * null first.
	 */
	private final JFXPanel plannerPanel;
	private final RomanRegionPlanner planner;

	private final JLabel coordinateCount = new JLabel(COORDINATE_COUNT);

	private final JLabel description = new JLabel(SURVEY_PLANNER_DESCRIPTION);

	/**
	 * Runs the plan application inside Propagator.runAsConstraint, so the model changes it makes
	 * happen within a constraint run rather than straight from the Swing event.
	 */
	private final Action applyPlanAction = new AbstractAction("Apply Plan To Target") {
		@Override
		public void actionPerformed(final ActionEvent e) {
			Propagator.runAsConstraint(() -> applyPlanToTarget());
		}
	};

	private final JButton applyPlanButton = new JButton(applyPlanAction);

	/**
	 * Held as a field rather than built inline like the import and export actions; it is an inner
	 * class because it calls getFormModel.
	 */
	private final DocumentElementTableControls.CustomTableAction setReferencePositionAction = new SetReferencePositionAction();

	public RomanRegionTargetFormBuilder() {
		if (AbstractTinaController.isGuiMode()) {
			setSeparatorProvider(new TabbedPaneSeparatorProvider());

			this.plannerPanel = new JFXPanel();
			this.planner = new RomanRegionPlanner();

			// Each of these four listeners copies a planner property into the current model and
			// does nothing while no model is set; the matching cosi methods below carry values the
			// other way.
			planner.tileWidthPropertyArcmin().addListener((obs, oldVal, newVal) -> {
				Optional.ofNullable(getFormModel()).ifPresent(mosaic -> mosaic.setTileWidth(newVal.doubleValue()));
			});

			planner.tileHeightPropertyArcmin().addListener((obs, oldVal, newVal) -> {
				Optional.ofNullable(getFormModel()).ifPresent(mosaic -> mosaic.setTileHeight(newVal.doubleValue()));
			});

			planner.overlapPropertyArcmin().addListener((obs, oldVal, newVal) -> {
				Optional.ofNullable(getFormModel()).ifPresent(mosaic -> mosaic.setOverlap(newVal.doubleValue()));
			});

			planner.planningOrientationPropertyDegrees().addListener((obs, oldVal, newVal) -> {
				// Orientation is stored as a whole number of degrees, so intValue drops any
				// fraction, e.g. 12.7 becomes 12.
				Optional.ofNullable(getFormModel()).ifPresent(mosaic -> mosaic.setTilingOrient(newVal.intValue()));
			});


			// Stops the JavaFX runtime from exiting when its last window closes, so the embedded
			// planner scene can still be used afterwards.
			Platform.setImplicitExit(false);
			// The scene is built on the JavaFX application thread, as JavaFX requires, and the
			// panel stays empty until that task runs.
			Platform.runLater(() -> plannerPanel.setScene(planner.start()));
		} else {
			plannerPanel = null;
			planner = null;
		}

		// Centers the description label and the apply button horizontally within their vertical
		// containers.
		description.setAlignmentX(0.5f);
		applyPlanButton.setAlignmentX(0.5f);

		// Called last, after the planner and every field are assigned, because the constraint
		// methods read them.
		Cosi.completeInitialization(this, RomanRegionTargetFormBuilder.class);

	}

	@Override
	protected String getColumnSpec() {
		// Four component columns separated by gaps; each max(...;pref) takes the larger of the
		// fixed width and the preferred size, and only the last column grows with the form.
		return "right:max(85dlu;pref), 5dlu," // first column
				+ "fill:max(80dlu;pref), 3dlu, " // second column
				+ "right:max(80dlu;pref), 3dlu, " // third column
				+ "left:max(10dlu;pref):grow";
	}

	@Override
	protected void appendEditors() {
		// The planner section is appended before the region information section, so it comes first
		// in the form.
		appendRegionPlannerTab();
		appendRegionTargetPointingsTab();
	}

	private void appendRegionTargetPointingsTab() {
		appendSeparator(REGION_INFO);
		appendFieldRow("Number", 3);
		appendFieldLabel("Name", 1);
		appendFieldEditor("Name", 3);
		appendExplanatoryText("(unique within program)", 1);
		nextLine();
		appendFieldLabel("Resolvable Name", 1);
		// The row labelled Resolvable Name is edited through the Archive Name field editor.
		appendFieldEditor("Archive Name", 3);
		appendExplanatoryText("(name for the archive)", 1);
		nextLine();
		appendFieldRow("Reference Position", 3);
		appendEditorAndLabel("Planned V3PA", 1);
		// Shows the aperture position angle beside the planned V3PA when the target has one, and
		// an empty string otherwise.
		appendExplanatoryText(rt ->
				Optional.ofNullable(rt.getPlannedOrientApa())
						.map(apa -> "(%s Aperture PA)".formatted(apa))
						.orElse(""), 1);
		nextLine();
		appendRegionCoordinateTable();
	}

	private void appendRegionPlannerTab() {
		// This separator carries its own column spec, with wider gaps after the first and second
		// columns than the default spec.
		appendSeparator(
				null,
				REGION_PLANNER,
				"right:min(80dlu;pref), 15dlu, " // first column
						+ "fill:max(100dlu;pref), 10dlu, " // second column
						+ "right:max(80dlu;pref), 3dlu, " // third column
						+ "left:max(10dlu;pref):grow",
				false);

		DocumentElementTableControls boundaryTable = createRegionBoundaryTable();

		Box vertices = Box.createVerticalBox();
		vertices.add(description);
		append(vertices, 3);

		// Ties the boundary container to the current label and separator, ahead of the table that
		// edits that container.
		addTdeToCurrentLabelAndSeparator(getFormModel().getBoundaryCoordsContainer());
		append(boundaryTable, -1000);
		nextLine();
		// Resets the leading offset so the Mosaic row starts in the first column.
		setLeadingColumnOffset(0);
		appendFieldLabel("Mosaic");
		appendFieldEditor("Mosaic", 1);
		append(applyPlanButton, 1);
		nextLine();

		appendPlanner();
	}

	private void appendRegionCoordinateTable() {
		// The column layout depends on a system property that is read each time the table is
		// built.
		final DocumentElementColumnModel columnModel = getColumnModel();
		final DocumentElementRowModel rowModel = new DocumentElementRowModel(
				getFormModel().getRegionCoordsContainer(),
				SimpleCoordinates.class,
				columnModel);
		rowModel.setTableAllowsEditing(true);
		final DocumentElementJTable table = new DocumentElementJTable(rowModel);
		final DocumentElementTableControls controls = new DocumentElementTableControls(
				table,
				getFormModel().getRegionCoordsContainer().getFactory(),
				FormFactory.getContext());
		controls.setTablePreferredSize(400, 200);
		controls.setShowRemoveButton(true);
		// The insert button is hidden but the ordering buttons stay, so rows can still be moved up
		// and down.
		controls.setShowInsertButton(false);
		controls.setShowOrderingButtons(true);
		controls.setCustomActions(
				new DocumentElementTableControls.CustomTableAction[]{
						new ImportCoordinatesAction(getFormModel()::setRegionCoordinates),
						new ExportCoordinatesAction(getFormModel()::getRegionCoordinates),
						setReferencePositionAction
				});
		appendFieldLabel(REGION_COORDINATES);
		addTdeToCurrentLabelAndSeparator(getFormModel().getRegionCoordsContainer());

		append(controls, -1000);
		nextLine();
		// The count label sits at offset 2 beneath the table; the offset goes back to 0 afterwards
		// so later rows start in the first column.
		setLeadingColumnOffset(2);
		append(coordinateCount);

		setLeadingColumnOffset(0);
		nextLine();
	}

	private DocumentElementColumnModel getColumnModel() {
		final SpecialColumn[] defaultSpecials = new SpecialColumn[]{
				SpecialColumn.DIAGNOSTICS,
				SpecialColumn.ROW_NUMBER
		};
		// Boolean.getBoolean is true only when the property equals "true", ignoring case, so by
		// default the table shows just RA and Dec after the diagnostics and row number columns.
		if (!Boolean.getBoolean("apt.region.showv3pa")) {
			return makeDocumentElementColumnModel(defaultSpecials, "RA", "Dec");
		}
		final DocumentElementColumnModel model = makeDocumentElementColumnModel(defaultSpecials);
		// With the property set, a computed V3PA column is added before RA and Dec.
		model.addColumn(new CalculatedColumn<SimpleCoordinates>("V3PA (Degrees)", this::getV3PaForDisplay));
		model.addColumns("RA", "Dec");
		return model;
	}

	private Double getV3PaForDisplay(final SimpleCoordinates simpleCoordinates) {
		// A null row or a row with null coordinates yields a null cell instead of an exception;
		// otherwise the coordinates become a region target point whose local V3PA is shown in
		// degrees.
		return Optional.ofNullable(simpleCoordinates)
				.map(SimpleCoordinates::getCoordinates)
				.map(coordinates -> getFormModel()
						.coordsToRegionTargetPoint(coordinates))
				.map(RomanRegionTarget.RomanRegionTargetPoint::localV3pa)
				.map(Angle::inDegrees)
				.orElse(null);
	}

	private void appendPlanner() {
		// Fixes the planner panel's preferred size at 600 by 400 pixels.
		plannerPanel.setPreferredSize(new Dimension(600, 400));
		append(plannerPanel, -1000);
		nextLine();
	}

	private DocumentElementTableControls createRegionBoundaryTable() {
		// Uses the same diagnostics, row number, RA and Dec layout as the default pointings table
		// but never includes the V3PA column.
		final DocumentElementColumnModel columnModel = makeDocumentElementColumnModel(
				new SpecialColumn[]{
						SpecialColumn.DIAGNOSTICS,
						SpecialColumn.ROW_NUMBER
				},
				"RA", "Dec"
		);
		final DocumentElementRowModel rowModel = new DocumentElementRowModel(
				getFormModel().getBoundaryCoordsContainer(),
				SimpleCoordinates.class,
				columnModel);
		rowModel.setTableAllowsEditing(true);
		final DocumentElementJTable table = new DocumentElementJTable(rowModel);
		final DocumentElementTableControls controls = new DocumentElementTableControls(
				table,
				getFormModel().getBoundaryCoordsContainer().getFactory(),
				FormFactory.getContext());
		// Half the height of the region coordinates table, and unlike that table it offers no
		// reference-position action.
		controls.setTablePreferredSize(400, 100);
		controls.setShowRemoveButton(true);
		controls.setShowInsertButton(false);
		controls.setShowOrderingButtons(true);
		controls.setCustomActions(
				new DocumentElementTableControls.CustomTableAction[]{
						new ImportCoordinatesAction(getFormModel()::setBoundaryCoordinates),
						new ExportCoordinatesAction(getFormModel()::getBoundaryCoordinates)
				});
		return controls;
	}

	/**
	 * The list is fetched from the supplier at click time, so export sees the model contents as
	 * they are then.
	 */
	private static class ExportCoordinatesAction extends DocumentElementTableControls.CustomTableIOAction {

		private final Supplier<List<SimpleCoordinates>> supplier;

		public ExportCoordinatesAction(Supplier<List<SimpleCoordinates>> supplier) {
			super("Export...");
			this.supplier = supplier;
		}

		@Override
		public void customAction(ActionEvent arg0) {
			try {
				// Suggests Coordinates.csv as the file name; an empty Optional means no file was
				// chosen and nothing is written.
				Optional<File> outputFile = getOutputFile("Coordinates.csv");
				if (outputFile.isPresent()) {
					MosaicIO.exportMosaic(supplier.get(), outputFile.get());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Hands the whole imported list to the consumer, which in this form is the model's setter for
	 * either the boundary or the region list.
	 */
	private static class ImportCoordinatesAction extends DocumentElementTableControls.CustomTableIOAction {

		private final Consumer<List<SimpleCoordinates>> consumer;

		public ImportCoordinatesAction(final Consumer<List<SimpleCoordinates>> consumer) {
			super("Import...");
			this.consumer = consumer;
		}

		@Override
		public void customAction(ActionEvent arg0) {
			try {
				Optional<File> inputFile = getInputFile();
				if (inputFile.isPresent()) {
					// The consumer is called only after a file is chosen and read; if reading
					// throws, the model is left as it was.
					consumer.accept(MosaicIO.importMosaic(inputFile.get()));
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Non-static because it calls the enclosing builder's getFormModel.
	 */
	private class SetReferencePositionAction extends DocumentElementTableControls.CustomTableAction {

		public SetReferencePositionAction() {
			super("Set Reference Position");
		}

		@Override
		public void customAction(ActionEvent arg0) {
			getFormModel().setReferencePosition();
		}
	}


	/**
	 * Proceeds without asking when there are no region coordinates; otherwise only when the dialog
	 * returns 0, the OK choice of OK_CANCEL_OPTION.
	 */
	private void applyPlanToTarget() {
		if (getFormModel().getRegionCoordinateCount() == 0
				|| TinaOptionPane.showConfirmDialog(
				null,
				REGION_COORDINATES_PROCEED,
				"Proceed?",
				JOptionPane.OK_CANCEL_OPTION) == 0) {
			final Mosaic mosaic = planner.getMosaic();
			// Each tile center's x is taken as RA and its y as Dec, both in degrees, and each pair
			// is wrapped in a SimpleCoordinates.
			List<SimpleCoordinates> plannedTiles = mosaic.tileCenters()
					.stream()
					.map(point ->
							new Coords(
									Angle.degrees(point.getX()),
									Angle.degrees(point.getY())))
					.map(SimpleCoordinates::new)
					.toList();

			getFormModel().setRegionCoordinates(plannedTiles);
			// Runs after the new coordinates are stored, so any use it makes of the region
			// coordinates sees the planned tiles rather than the old list.
			getFormModel().setReferencePosition();
			// V3PA is the planning orientation minus the tile's V3IdlYAng, wrapped into the
			// nonnegative range; e.g. an orientation of 10° with an angle of 30° would give -20°,
			// stored as 340°.
			getFormModel().setPlannedOrientV3pa(
					Angle.degrees(mosaic.planningOrientation())
							.minus(RomanMosaicPattern.WFI_TILE.V3IdlYAng)
							.normalizedNonnegative());
			// Marks the Region Coordinates label so the replaced table stands out to the user.
			highlightFieldLabel(REGION_COORDINATES);
		}
	}

	@CosiConstraint
	private void cosiUpdateRegion() {
		if (planner != null) {
			Optional.ofNullable(getFormModel())
					.map(RomanRegionTarget::getBoundaryAsPolygon)
					.ifPresent(geom -> Platform.runLater(() -> planner.setRegionTarget(geom)));
		}
	}

	@CosiConstraint(priority = 40)
	private void cosiUpdateTileWidth() {
		if (planner != null) {
			Optional.ofNullable(getFormModel())
					.map(RomanRegionTarget::getTileWidth)
					.ifPresent(width -> Platform.runLater(() -> planner.setTileWidthArcmin(width)));
		}
	}

	@CosiConstraint(priority = 40)
	private void cosiUpdateTileHeight() {
		if (planner != null) {
			Optional.ofNullable(getFormModel())
					.map(RomanRegionTarget::getTileHeight)
					.ifPresent(height -> Platform.runLater(() -> planner.setTileHeightArcmin(height)));
		}
	}

	@CosiConstraint(priority = 40)
	private void cosiOverlap() {
		if (planner != null) {
			Optional.ofNullable(getFormModel())
					.map(RomanRegionTarget::getOverlap)
					.ifPresent(overlap -> Platform.runLater(() -> planner.setOverlapArcmin(overlap)));
		}
	}

	@CosiConstraint(priority = 40)
	private void cosiUpdatePlanningOrientation() {
		if (planner != null) {
			Optional.ofNullable(getFormModel())
					.map(RomanRegionTarget::getTilingOrient)
					.ifPresent(orient -> Platform.runLater(() -> planner.setPlanningOrientationDegrees(getFormModel().getTilingOrient())));
		}
	}

	@CosiConstraint(priority = 40)
	private void cosiSetEditable() {
		Optional.ofNullable(getFormModel())
				.ifPresent(rt -> applyPlanAction.setEnabled(rt.isEditable() && rt.getBoundaryAsPolygon().getNumPoints() >= 3));
	}

	@CosiConstraint(priority = 40)
	private void cosiSurveyCoordinateCount() {
		Optional.ofNullable(getFormModel())
				.map(RomanRegionTarget::getRegionCoordinateCount)
				.ifPresent(count -> coordinateCount.setText(COORDINATE_COUNT + count));
	}
}
