/*
 * Builds the editing form for a single mosaic pattern and keeps an embedded JavaFX tile editor in
 * step with it. appendEditors picks the fields by pattern type: a regular mosaic shows row and
 * column counts, overlaps and shifts, while a custom one shows an offsets table with file import
 * and export. The updateEditorModel constraint wraps the pattern in a RomanDisplayMosaic and hands
 * it to the view model shared with the TileEditor, whose tile toggles write inclusion back to the
 * pattern. Editor hooks on the row and column counts clear the disabled tiles whenever either
 * count actually changes.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.mosaic.editor.TileEditor;
import edu.belsavel.apt.mosaic.editor.TileEditorViewModel;
import edu.belsavel.apt.mosaic.model.DisplayMosaic;
import edu.belsavel.apt.utilities.offsets.Offset;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.roman.apt.io.OffsetIO;
import edu.belsavel.roman.apt.model.RomanMosaicPattern;
import edu.belsavel.roman.apt.util.RomanHelpInfo;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.fields.CosiConstrainedDouble;
import edu.belsavel.tina.model.fields.TinaCosiDerivedValue;
import edu.belsavel.tina.table.CosiConstrainedDoubleSliderEditor;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.geometry.Point2D;

import javax.swing.BorderFactory;

public class RomanMosaicPatternFormBuilder extends TinaFormBuilder<RomanMosaicPattern> {

    /**
     * A single doodle, built in the static block at 180 pixels wide, is shared by every form
     * instance of this builder.
     */
    private static final RomanMosaicDoodle sRomanMosaicDoodle;
    static {
        // Registers the nested editors-info class as this builder's FormCellEditorProvider; that
        // class sets up the slider, hook and derived-value editors.
        TinaAdapterFactory.registerTinaAdapter(RomanMosaicPatternFormEditorsInfo.class,
                RomanMosaicPatternFormBuilder.class,
                new Class[]{FormCellEditorProvider.class});
        sRomanMosaicDoodle = new RomanMosaicDoodle(180);
    }

    /** The JavaFX panel where the tile editor is embedded. */
    private final JFXPanel editorPanel;

    /** The JavaFX tile editor. */
    private final TileEditor editor;

    /** The view model for the tile editor. */
    private final TileEditorViewModel viewModel;

    public RomanMosaicPatternFormBuilder() {
        // The view model is created in every mode, but the JavaFX panel and editor exist only in
        // GUI mode and are null otherwise.
        viewModel = new TileEditorViewModel();

        if (AbstractTinaController.isGuiMode()) {
            editorPanel = new JFXPanel();
            editor = new TileEditor(viewModel);

            editorPanel.setFocusable(false);

            // to ensure the bean editing dialog does not close if
            // the embedded JavaFX tile editor dialog is closed
            Platform.setImplicitExit(false);

            // The scene is built and attached later on the JavaFX application thread, not on the
            // calling thread.
            Platform.runLater(() -> editorPanel.setScene(editor.start()));

        } else {
            editor = null;
            editorPanel = null;
        }

        Cosi.completeInitialization(this, RomanMosaicPatternFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // Seven layout columns make two right-aligned label and fill-width field pairs, separated
        // by gaps.
        return "right:max(85dlu;pref), 5dlu,fill:max(120dlu;pref), 3dlu, right:max(80dlu;pref), 3dlu, fill:max(120dlu;pref)";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Number", 5);

        appendFieldRow("Label", 5);

        appendFieldRow("Pattern Type", 1);

        // ROWS //
        // Non-custom = # rows & # columns
        // Custom = table of offsets
        if ( !getFormModel().isCustomMosaic() ) {
            // Regular mosaics are sized by these two counts, and each count has a
            // MosaicDimensionsChangedHook registered in the editors-info class.
            appendEditorAndLabel("Number of Rows", 1);
            appendEditorAndLabel("Number of Columns", 1);
            nextLine();
        }
        else {
            appendCustomOffsetsTable();
        }

        appendEditorAndLabel("Number of Tiles", 1);
        appendEditorAndLabel("Disabled Tiles", 1);
        nextLine();

        // Overlap and shift are offered only for regular mosaics, by the same test as above, so
        // the layout follows isCustomMosaic at the time the form is built.
        if ( !getFormModel().isCustomMosaic() ) {
            appendEditorAndLabel("Row Overlap %", 1);
            appendEditorAndLabel("Column Overlap %", 1);
            nextLine();

            appendEditorAndLabel("Row shift (deg)", 1);
            appendEditorAndLabel("Column shift (deg)", 1);
            nextLine();
        }

        appendFieldRow("Slew Back to Start", 5);

        appendEditorAndLabel("Tiling Height", 1);
        appendEditorAndLabel("Tiling Width", 1);

        nextLine();

        appendExplanatoryTextRow("Mosaic Tile Editor (click to enable/disable a tile)");

        // The static diagram and the JavaFX editor panel follow the explanatory row; the panel
        // gets a 400x300 preferred size and a lowered bevel border.
        append(sRomanMosaicDoodle);

        editorPanel.setPreferredSize(new Dimension(400, 300));
        editorPanel.setBorder(BorderFactory.createLoweredSoftBevelBorder());
        append(editorPanel, 5);
    }


    private void appendCustomOffsetsTable(){
        // Columns are the diagnostics and row-number special columns, followed by X and Y in
        // arcmin.
        DocumentElementColumnModel columnsModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{
                        DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                        DocumentElementColumnModel.SpecialColumn.ROW_NUMBER}, new String[]{"X (arcmin)", "Y (arcmin)"});

        final DocumentElementTableControls customOffsetsControls = getDocumentElementTableControls(columnsModel);

        // Import hands the whole list read from file to setOffsets, and export reads the current
        // list from getOffsets at the moment the action runs.
        customOffsetsControls.setCustomActions(new DocumentElementTableControls.CustomTableAction[]{
                new ImportOffsetsAction(getFormModel()::setOffsets),
                new ExportOffsetsAction(getFormModel()::getOffsets)
        } );

        // The label gets the mosaic-offsets help topic, and the offset container is attached to
        // the current label and separator before the table is appended.
        registerHelpTopic(appendFieldLabel("Offsets (arcmin)"), RomanHelpInfo.MOSAIC_OFFSETS);
        addTdeToCurrentLabelAndSeparator(getFormModel().getOffsetContainer());
        append(customOffsetsControls, 5);
        nextLine();
    }

    /**
     * Wraps an editable table over the pattern's RomanMosaicOffset elements; new rows come from
     * the offset container's own factory, remove and reorder buttons are shown, and insert is
     * hidden.
     */
    private DocumentElementTableControls getDocumentElementTableControls(DocumentElementColumnModel columnsModel) {
        final DocumentElementRowModel rowModel =
                new DocumentElementRowModel(getFormModel().getOffsetContainer(), RomanMosaicPattern.RomanMosaicOffset.class, columnsModel);
        rowModel.setTableAllowsEditing(true);
        final DocumentElementJTable table = new DocumentElementJTable(rowModel);
        final DocumentElementTableControls customOffsetsControls =
                new DocumentElementTableControls(table, getFormModel().getOffsetContainer().getFactory(), FormFactory.getContext());
        customOffsetsControls.setTablePreferredSize(400, 120);
        customOffsetsControls.setShowRemoveButton(true);
        customOffsetsControls.setShowInsertButton(false);
        customOffsetsControls.setShowOrderingButtons(true);
        return customOffsetsControls;
    }

    @Override
    protected boolean shouldRebuildForm() {
        Optional.ofNullable(getFormModel()).map(RomanMosaicPattern::isCustomMosaic);

        return super.shouldRebuildForm();
    }

    /**
     * Runs as a constraint at priority 40. When a form model is set, each run replaces the view
     * model's mosaic with a fresh RomanDisplayMosaic; when it is null, the previous mosaic stays.
     */
    @CosiConstraint(priority = 40)
    private void updateEditorModel() {
        final RomanMosaicPattern model = getFormModel();



        if (model != null) {

            // Read these values so that this constraint re-runs when they change
            model.getColOverlap();
            model.getRowOverlap();
            model.getRowShift();
            model.getColShift();

            // Reading the set size and each custom offset's X and Y also makes disabled-tile and
            // offset edits trigger a rerun.
            model.getDisabledTiles().size();
            model.getCustomOffsets().forEach( o -> {
                o.getX();
                o.getY();
            });

            viewModel.setMosaic(new RomanDisplayMosaic(model));
        }
    }

    /**
     * Captures a pattern value just before an edit is committed and compares it afterwards.
     * beforeValueCommitted must run first; otherwise the empty beforeValue makes
     * afterValueCommitted clear the disabled tiles unconditionally.
     */
    private static class MosaicDimensionsChangedHook<T> extends GuiEditorHook<RomanMosaicPattern> {
        private final Function<RomanMosaicPattern, T> valueAccessor;

        private Optional<T> beforeValue = Optional.empty();

        public MosaicDimensionsChangedHook(Function<RomanMosaicPattern, T> valueAccessor) {
            this.valueAccessor = valueAccessor;
        }

        @Override
        public void begin() {}

        @Override
        public void end() {}

        public void beforeValueCommitted() {
            beforeValue = Optional.ofNullable(valueAccessor.apply(getContainer()));
        }

        public void afterValueCommitted() {
            try {
                final RomanMosaicPattern container = getContainer();
                // An unchanged value keeps the disabled tiles: rows 3 committed as 3 returns here,
                // while 3 changed to 4 falls through and clears them.
                if (beforeValue.isPresent() && beforeValue.get().equals(valueAccessor.apply(getContainer()))) {
                    return;
                }

                container.setDisabledTiles(Set.of());

            } finally {
                // The captured value is reset whether or not the tiles were cleared, so the next
                // commit starts from an empty capture.
                beforeValue = Optional.empty();
            }
        }
    }

    /**
     * Sets slider editors for the two overlap and two shift fields, hooks for the two grid counts,
     * and arcmin-formatted editors for the derived tiling sizes.
     */
    public static class RomanMosaicPatternFormEditorsInfo extends DocumentModelFormCellEditorsInfo<RomanMosaicPatternFormBuilder> {
        public RomanMosaicPatternFormEditorsInfo() {
            setEditorForField(CosiConstrainedDouble.class, "Row Overlap %", CosiConstrainedDoubleSliderEditor.FACTORY);
            setEditorForField(CosiConstrainedDouble.class, "Column Overlap %", CosiConstrainedDoubleSliderEditor.FACTORY);

            registerEditorHookForField("Number of Rows", new MosaicDimensionsChangedHook<>(RomanMosaicPattern::getNumRows));
            registerEditorHookForField("Number of Columns",  new MosaicDimensionsChangedHook<>(RomanMosaicPattern::getNumCols));

            setEditorForField(CosiConstrainedDouble.class, "Row shift (deg)", CosiConstrainedDoubleSliderEditor.FACTORY);
            setEditorForField(CosiConstrainedDouble.class, "Column shift (deg)", CosiConstrainedDoubleSliderEditor.FACTORY);

            // Both tiling editors share one DecimalFormat, which prints up to three decimals
            // followed by the arcmin unit.
            final DecimalFormat format = new DecimalFormat("#.### arcmin");

            setEditorForField(TinaCosiDerivedValue.class, "Tiling Width", model -> new DefaultTinaCosiFieldEditor(format, "0.00 arcmin"));
            setEditorForField(TinaCosiDerivedValue.class, "Tiling Height", model -> new DefaultTinaCosiFieldEditor(format, "0.00 arcmin"));
        }
    }

    /**
     * Adapts a RomanMosaicPattern to the DisplayMosaic the tile editor reads. Tile positions and
     * inclusion are queried live from the pattern, but the tile list itself is fixed at
     * construction.
     */
    private static class RomanDisplayMosaic implements DisplayMosaic {

        private final List<Tile> tiles;
        private final RomanMosaicPattern mosaic;

        public RomanDisplayMosaic(RomanMosaicPattern iMosaic) {

            this.mosaic = iMosaic;

            // Each document tile becomes one Tile whose inclusion calls go straight to the
            // pattern, so a toggle in the editor edits the model.
            this.tiles =
                    iMosaic.getSequenceIncludingDisabledTiles(false)
                            .map(docTile -> (Tile)new Tile(){

                                @Override
                                public Point2D position() {
                                    // Example: an offset of (10, 5) with tile width 30 and height
                                    // 20 gives (-10 - 15, 5 - 10) = (-25, -5); the X offset is
                                    // negated before the half-width shift.
                                    final Offset o = docTile.getOffset();

                                    // draw with half of the tile size offset to position point at center of tile.
                                    return new Point2D(
                                            -o.getX() - (tileWidth()*0.5),
                                            o.getY() - (tileHeight()*0.5));
                                }

                                @Override
                                public boolean isIncluded() {
                                    return iMosaic.includesTile(docTile);
                                }

                                @Override
                                public void setIncluded(boolean included) {
                                    iMosaic.setInclusion(docTile, included);
                                }

                                @Override
                                public int getTileIndex() {
                                    return docTile.getTileIndex();
                                }

                            })
                            .collect(Collectors.toList());

        }

        @Override
        public List<Tile> tiles() {
            return tiles;
        }

        @Override
        public double tileHeight() {
            // Tile sizes are rounded to whole units. The tiling sizes below are multiplied by 60
            // before rounding, which puts them in the same unit as the tile sizes that the doodle
            // divides by 60 to show arcmin.
            return Math.round(RomanMosaicPattern.getTileHeight());

        }

        @Override
        public double tileWidth() {
            return Math.round(RomanMosaicPattern.getTileWidth());
        }

        @Override
        public double tilingHeight() {
            return Math.round(mosaic.getTilingHeight()*60.0);
        }

        @Override
        public double tilingWidth() {
            return Math.round(mosaic.getTilingWidth()*60.0);
        }

        @Override
        public int getColumns() {
            return mosaic.getColCount();
        }

        @Override
        public int getRows() {
            return mosaic.getRowCount();
        }

        @Override
        public double columnOverlap() {
            // Converts a percentage to a fraction, e.g. a 10 % overlap becomes 0.1.
            return mosaic.getColOverlap() / 100.0;
        }

        @Override
        public double rowOverlap() {
            return mosaic.getRowOverlap() / 100.0;
        }

        @Override
        public boolean supportsDisableTile() {
            return !mosaic.isCustomMosaic();
        }


    }

    /**
     * Writes the current offsets to the file from getOutputFile, suggesting Coordinates.csv as the
     * name. Nothing happens when no file is returned, and any exception is logged as an error
     * instead of propagating.
     */
    private static class ExportOffsetsAction extends DocumentElementTableControls.CustomTableIOAction
    {
        private final Supplier<List<Offset>> fSupplier;

        public ExportOffsetsAction(Supplier<List<Offset>> supplier)
        {
            super("Export...");
            fSupplier = supplier;
        }

        @Override
        public void customAction(ActionEvent e)
        {
            try {

                Optional<File> file = getOutputFile("Coordinates.csv");

                if (file.isPresent()) {
                    OffsetIO.exportOffsets(fSupplier.get(), file.get());
                }
            }
            catch (Exception ex) {
                MessageLogger.getInstance().writeError(this, "Export offsets failed: " + ex.getMessage(), true);
            }
        }
    }

    /**
     * Reads offsets from the file from getInputFile and passes the whole list to the consumer,
     * which here is setOffsets. A failure while reading never reaches the consumer and is logged
     * the same way as for export.
     */
    private static class ImportOffsetsAction extends DocumentElementTableControls.CustomTableIOAction
    {
        private final Consumer<List<Offset>> fConsumer;

        public ImportOffsetsAction(Consumer<List<Offset>> consumer)
        {
            super("Import...");
            fConsumer = consumer;
        }

        @Override
        public void customAction(ActionEvent e)
        {
            try {
                Optional<File> file = getInputFile();

                if (file.isPresent()) {
                    fConsumer.accept(OffsetIO.importOffsets(file.get()));
                }
            }
            catch (Exception ex) {
                MessageLogger.getInstance().writeError(this, "Import offsets failed: " + ex.getMessage(), true);
            }
        }
    }
}
