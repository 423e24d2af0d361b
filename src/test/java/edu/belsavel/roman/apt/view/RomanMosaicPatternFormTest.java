package edu.belsavel.roman.apt.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.apt.mosaic.editor.TileEditor;
import edu.belsavel.apt.mosaic.editor.TileEditorViewModel;
import edu.belsavel.apt.mosaic.model.DisplayMosaic;
import edu.belsavel.roman.apt.model.RomanMosaicPattern;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.form.FormFactory;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.Scene;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The mosaic pattern form of a new Roman program: its tile editor model places the tiles from the
 * pattern's rows, columns and overlaps, and the tile editor draws them.
 */
class RomanMosaicPatternFormTest {

    /**
     * Runs the work on the FX thread and waits at most 30 s for it. An exception thrown by the
     * work fails the test through get().
     */
    private static <T> T onFxThread(java.util.function.Supplier<T> work) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Platform.runLater(() -> {
            try {
                result.complete(work.get());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        return result.get(30, TimeUnit.SECONDS);
    }

    @Test
    void theFormPlacesTheTilesFromRowsColumnsAndOverlapsAndTheTileEditorDrawsThem() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // JavaFX may be started only once per JVM, and another test may have started it already.
        try {
            Platform.startup(() -> { });
        } catch (IllegalStateException alreadyStarted) {
            // The toolkit runs already.
        }
        RomanProposalSpecification program = new RomanProposalSpecification();
        program.setTinaDocument(program);
        RomanMosaicPattern mosaic = new RomanMosaicPattern();
        program.getMosaicPatternFolder().add(mosaic, true);
        mosaic.setNumRows(2);
        mosaic.setNumCols(2);
        mosaic.setRowOverlap(10.0);
        mosaic.setColumnOverlap(20.0);

        // The form is built on the event thread before its builder's view model is read.
        SwingUtilities.invokeAndWait(() -> FormFactory.getForm(mosaic, action -> { }, false));
        // The private field is read by name, so renaming it breaks this test.
        Field field = RomanMosaicPatternFormBuilder.class.getDeclaredField("viewModel");
        field.setAccessible(true);
        TileEditorViewModel viewModel = (TileEditorViewModel) field.get(FormFactory.getFormBuilder(mosaic, false));

        DisplayMosaic shown = viewModel.getMosaicProperty().getValue();
        double width = shown.tileWidth();
        double height = shown.tileHeight();
        // Neighbouring tiles are one tile less its overlap apart, around the mosaic's centre, column
        // by column from the top left (x on the sky, so drawn mirrored).
        double dx = width * (1 - 0.20) / 2;
        // Example: for a tile 100 wide, dx is 40, and the first tile's left edge is −(−40) − 50 =
        // −10.
        double dy = height * (1 - 0.10) / 2;
        List<String> expected = List.of(new double[] {-dx, dy}, new double[] {-dx, -dy}, new double[] {dx, -dy}, new double[] {dx, dy})
                .stream().map(c -> String.format("%.0f %.0f", -c[0] - width / 2, c[1] - height / 2)).toList();
        // Rounding to whole units keeps floating-point noise out of the comparison.
        assertEquals(expected, shown.tiles().stream().map(t -> String.format("%.0f %.0f", t.position().getX(), t.position().getY())).toList());

        TileEditor editor = new TileEditor(viewModel);
        Scene scene = onFxThread(editor::start);
        // The row count is changed on the model after the editor has started, and the view model
        // must follow it.
        mosaic.setNumRows(3);
        assertEquals(3, viewModel.getMosaicProperty().getValue().getRows());
        // The editor redraws on the FX thread: one rectangle per tile of the 3x2 grid.
        Thread.sleep(500);
        // ".tile" is the style class each drawn tile carries.
        assertEquals(6, (int) onFxThread(() -> scene.getRoot().lookupAll(".tile").size()));
    }
}
