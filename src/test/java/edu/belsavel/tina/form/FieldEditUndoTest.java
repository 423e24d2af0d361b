/*
 * Edits made through cell editors are recorded in the undo manager, and undo and redo set the
 * field back. Each test first makes an edit: a text edit on a session field, or a slider drag or
 * typed value on a constrained number. The edit is committed with stopCellEditing or an action
 * event and then undone through TinaUndoManager.getInstance(). That instance is shared, so each
 * undo applies to the edit the same test has just made.
 */
package edu.belsavel.tina.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.DefaultTinaSession;
import edu.belsavel.tina.model.ConstrainedDoubleSelection;
import edu.belsavel.tina.model.ConstrainedIntSelection;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.ConstrainedDoubleSliderEditor;
import edu.belsavel.tina.table.ConstrainedIntegerSliderEditor;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.tina.undo.TinaUndoManager;

import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * A field of a document (the program's session document, with one text field) is edited through
 * the editor the form framework provides for it; undo puts the old value back and redo the new one.
 */
class FieldEditUndoTest {

    /**
     * Field initializers run before the constructor body, so fNote already exists when it is
     * registered. Cosi.completeInitialization is the last step, after the properties are set.
     */
    static class NotedSession extends DefaultTinaSession {
        final TinaCosiStringField fNote = new TinaCosiStringField(this, "Note", "Draft");

        NotedSession() {
            setProperties(fNote);
            Cosi.completeInitialization(this, NotedSession.class);
        }
    }

    @Test
    void editThenUndoRestoresTheField() {
        NotedSession doc = new NotedSession();
        // The form builder is adapted to FormCellEditorProvider so that the editor comes from the
        // same lookup a form would use.
        FormCellEditorProvider provider = TinaAdapterFactory.adaptTo(new DefaultTinaFormBuilder<>(), FormCellEditorProvider.class);
        TinaTableCellEditor editor = provider.getCellEditor(doc.fNote);
        // The cast two lines below depends on this type check.
        assertTrue(editor instanceof DefaultTinaCosiFieldEditor, "editor " + editor);

        // The editor component is requested for the field (no table, row and column 0) before any
        // text is set on it.
        editor.getTableCellEditorComponent(null, doc.fNote, false, 0, 0);
        ((DefaultTinaCosiFieldEditor<?>) editor).setTextFieldText("Final");
        // stopCellEditing commits the typed text to the field, and that commit is the edit that
        // undo reverses.
        editor.stopCellEditing();
        assertEquals("Final", doc.fNote.get());

        TinaUndoManager.getInstance().undo();
        assertEquals("Draft", doc.fNote.get());

        TinaUndoManager.getInstance().redo();
        assertEquals("Final", doc.fNote.get());
    }

    @Test
    void sliderDragThenUndoRestoresTheValueBeforeTheDrag() {
        // A decimal limited to 0..10, starting at 2.0.
        ConstrainedDoubleSelection overlap = new ConstrainedDoubleSelection(null, "Overlap", 2.0, 0.0, 10.0, false);
        ConstrainedDoubleSliderEditor editor = new ConstrainedDoubleSliderEditor(overlap);
        JPanel panel = (JPanel) editor.getTableCellEditorComponent(null, overlap, false, 0, 0);

        // The slider writes the field while it is dragged; the edit is committed at the end.
        ((JSlider) panel.getComponent(0)).setValue(5000);
        // A slider value of 5000 gives 5.0, so the double slider uses 1000 steps per unit.
        // Stopping the edit records one undoable change from 2.0 to 5.0.
        editor.stopCellEditing();
        assertEquals(5.0, overlap.getValue());

        TinaUndoManager.getInstance().undo();
        // Undo goes back to the value from before the drag, not to a value the slider passed
        // through.
        assertEquals(2.0, overlap.getValue());
    }

    @Test
    void aValueTypedAfterAnUndoneDragIsUndoneToTheValueShown() {
        // An integer limited to 0..10, starting at 2; here a slider value of 5 gives 5.
        ConstrainedIntSelection count = new ConstrainedIntSelection(null, "Count", 2, 0, 10, false);
        ConstrainedIntegerSliderEditor editor = new ConstrainedIntegerSliderEditor(count);
        JPanel panel = (JPanel) editor.getTableCellEditorComponent(null, count, false, 0, 0);
        ((JSlider) panel.getComponent(0)).setValue(5);
        editor.stopCellEditing();
        TinaUndoManager.getInstance().undo();
        // A form updates the field's editor when the field changes.
        editor.update();
        assertEquals(2, count.getValue());

        // Component 1 of the panel is the text field beside the slider, which is component 0.
        JTextField field = (JTextField) panel.getComponent(1);
        field.setText("7");
        // postActionEvent acts like pressing Enter and commits the typed 7.
        field.postActionEvent();
        assertEquals(7, count.getValue());
        TinaUndoManager.getInstance().undo();
        // Undo gives 2, the value shown after the earlier undo, not the undone 5.
        assertEquals(2, count.getValue());
    }

    @Test
    void aDecimalTypedAfterAnUndoneDragIsUndoneToTheValueShown() {
        ConstrainedDoubleSelection overlap = new ConstrainedDoubleSelection(null, "Overlap", 2.0, 0.0, 10.0, false);
        ConstrainedDoubleSliderEditor editor = new ConstrainedDoubleSliderEditor(overlap);
        JPanel panel = (JPanel) editor.getTableCellEditorComponent(null, overlap, false, 0, 0);
        ((JSlider) panel.getComponent(0)).setValue(5000);
        editor.stopCellEditing();
        TinaUndoManager.getInstance().undo();
        // As in the integer case, the editor is refreshed after the undo so that the typed edit
        // starts from 2.0.
        editor.update();

        JTextField field = (JTextField) panel.getComponent(1);
        field.setText("7.0");
        field.postActionEvent();
        assertEquals(7.0, overlap.getValue());
        TinaUndoManager.getInstance().undo();
        // Undo of the typed 7.0 must go back to 2.0, not to the 5.0 from the undone drag.
        assertEquals(2.0, overlap.getValue());
    }
}
