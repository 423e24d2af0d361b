package edu.belsavel.tina.table;

import edu.belsavel.tina.form.EditorHook;
import edu.belsavel.tina.form.EmptyHook;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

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

    public void setHook(EditorHook iHook) {
        fEditorHook = iHook;
    }

    /**
     * Several hooks run one after the other around each commit; the first one records the undo.
     */
    @Override
    public void setHooks(final Collection<? extends EditorHook> iHooks) {
        if (iHooks.size() <= 1) {
            // No hooks keeps the current one.
            if (!iHooks.isEmpty()) {
                setHook(iHooks.iterator().next());
            }
            return;
        }
        final List<EditorHook> lHooks = new ArrayList<EditorHook>(iHooks);
        setHook(new EditorHook<TinaDocumentElement>() {
            @Override
            public void begin() {
                lHooks.forEach(EditorHook::begin);
            }

            @Override
            public void end() {
                lHooks.forEach(EditorHook::end);
            }

            @Override
            public void setContainer(TinaDocumentElement iContainer) {
                lHooks.forEach(lHook -> lHook.setContainer(iContainer));
            }

            @Override
            public void beforeValueCommitted() {
                lHooks.forEach(EditorHook::beforeValueCommitted);
            }

            @Override
            public void afterValueCommitted() {
                lHooks.forEach(EditorHook::afterValueCommitted);
            }

            @Override
            public <V> void createDirectEditUndo(TinaField<V> iField, V iValueBefore, V iValueAfter, String iActionName) {
                lHooks.get(0).createDirectEditUndo(iField, iValueBefore, iValueAfter, iActionName);
            }

            @Override
            public void createThroughStringUndo(TinaField iField, String iValueBefore, String iValueAfter, String iActionName) {
                lHooks.get(0).createThroughStringUndo(iField, iValueBefore, iValueAfter, iActionName);
            }
        });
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
