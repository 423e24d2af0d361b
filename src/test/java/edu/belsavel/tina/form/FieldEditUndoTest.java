package edu.belsavel.tina.form;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.controller.DefaultTinaSession;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.tina.undo.TinaUndoManager;

import org.junit.jupiter.api.Test;

/**
 * A field of a document (the program's session document, with one text field) is edited through
 * the editor the form framework provides for it; undo puts the old value back and redo the new one.
 */
class FieldEditUndoTest {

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
        FormCellEditorProvider provider = TinaAdapterFactory.adaptTo(new DefaultTinaFormBuilder<>(), FormCellEditorProvider.class);
        TinaTableCellEditor editor = provider.getCellEditor(doc.fNote);
        assertTrue(editor instanceof DefaultTinaCosiFieldEditor, "editor " + editor);

        editor.getTableCellEditorComponent(null, doc.fNote, false, 0, 0);
        ((DefaultTinaCosiFieldEditor<?>) editor).setTextFieldText("Final");
        editor.stopCellEditing();
        assertEquals("Final", doc.fNote.get());

        TinaUndoManager.getInstance().undo();
        assertEquals("Draft", doc.fNote.get());

        TinaUndoManager.getInstance().redo();
        assertEquals("Final", doc.fNote.get());
    }
}
