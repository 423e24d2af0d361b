package edu.belsavel.tina.table;

import edu.belsavel.tina.form.EditorHook;
import edu.belsavel.tina.form.EmptyHook;
import edu.belsavel.tina.model.TinaField;

import javax.swing.AbstractCellEditor;

/**
 * Base editor that keeps the hook wrapped around commits and the tool name passed along with
 * undos.
 */
abstract public class TinaEditorWithHook extends AbstractCellEditor implements TinaTableCellEditor {

    private EditorHook fEditorHook;
    private String fToolName = "";

    public TinaEditorWithHook() {
        // Starts with an EmptyHook, so getHook is not null before setHook is called.
        fEditorHook = new EmptyHook();
    }

    @Override
    public void setHook(EditorHook iHook) {
        fEditorHook = iHook;
    }

    protected EditorHook getHook() {
        return fEditorHook;
    }

    @Override
    public void setToolName(String iToolName) {
        fToolName = iToolName;
    }

    @Override
    public String getToolName() {
        return fToolName;
    }

    /**
     * Concrete implementations of TinaFieldEditor are responsible for updating the field
     * value(s) with the contents of the table cell editor.
     */
    abstract protected void commitValue();

    /**
     * Call this method to commit a change to a field. The editor hook
     * is notified before and after commitValue() is called, so it can
     * add its own behavior around the commit.
     */
    final protected void pushValue() {
        // end runs even if commitValue or a hook step throws; if begin throws, nothing else runs.
        getHook().begin();
        try {
            getHook().beforeValueCommitted();
            commitValue();
            getHook().afterValueCommitted();
        } finally {
            getHook().end();
        }
    }

    /**
     * Undo creation is left to the hook, so the current hook decides what is recorded.
     */
    public <T> void registerUndo(TinaField<T> iField, T iOldValue, T iNewValue, String iToolName) {
        getHook().createDirectEditUndo(iField, iOldValue, iNewValue, iToolName);
    }

    public void createThroughStringUndo(TinaField iField, String iOldValue, String iNewValue, String iToolName) {
        getHook().createThroughStringUndo(iField, iOldValue, iNewValue, iToolName);
    }

}
