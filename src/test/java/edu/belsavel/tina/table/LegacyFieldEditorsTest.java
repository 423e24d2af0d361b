package edu.belsavel.tina.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import edu.belsavel.tina.form.EmptyHook;
import edu.belsavel.tina.model.ConstrainedMultiSelection;
import edu.belsavel.tina.model.TinaURL;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The older part's editors (044) write to their fields through the framework's editor hook. */
class LegacyFieldEditorsTest {

    /** Records the hook calls around each commit. */
    private static EmptyHook recorder(List<String> calls) {
        // Only begin and end are recorded, so the list shows whether each commit is wrapped in
        // exactly one pair of hook calls.
        return new EmptyHook() {
            @Override
            public void begin() {
                calls.add("begin");
            }

            @Override
            public void end() {
                calls.add("end");
            }
        };
    }

    @Test
    void urlEditorStoresTheTypedFileAndClearsOnEmptyText() {
        TinaURL field = new TinaURL(null, "Paper", true);
        TinaURLEditor editor = new TinaURLEditor();
        List<String> calls = new ArrayList<>();
        editor.setHook(recorder(calls));

        // The editor's component is a Box whose first child is the text field, and these casts
        // depend on that layout.
        Box box = (Box) editor.getTableCellEditorComponent(null, field, false, 0, 0);
        JTextField text = (JTextField) box.getComponent(0);
        text.setText("/data/paper.pdf");
        // Stopping the edit stores the typed path as a File, inside one begin/end pair.
        editor.stopCellEditing();
        assertEquals(new File("/data/paper.pdf"), field.getValue());
        assertEquals(List.of("begin", "end"), calls);

        // Empty text clears the field to null rather than storing an empty path.
        text.setText("");
        editor.stopCellEditing();
        assertNull(field.getValue());
    }

    @Test
    void multiSelectionCheckBoxesAddAndRemoveValues() {
        ConstrainedMultiSelection field = new ConstrainedMultiSelection(null, "Filters");
        field.setLegalValues(new Vector<>(List.of("F110W", "F160W")));
        TinaConstrainedMultiSelectionEditor editor = new TinaConstrainedMultiSelectionEditor();
        List<String> calls = new ArrayList<>();
        editor.setHook(recorder(calls));

        JScrollPane scroll = (JScrollPane) editor.getTableCellEditorComponent(null, field, false, 0, 0);
        Box box = (Box) scroll.getViewport().getView();
        // There is one check box per legal value, in the order given, so index 1 is F160W.
        JCheckBox second = (JCheckBox) box.getComponent(1);
        second.doClick();
        assertEquals(List.of("F160W"), field.getValue());
        second.doClick();
        assertEquals(List.of(), field.getValue());
        // Each click is its own commit, so two clicks give two begin/end pairs.
        assertEquals(List.of("begin", "end", "begin", "end"), calls);
    }
}
