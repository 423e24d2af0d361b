/*
 * The editor hands the implementation the element being edited through setContainer and calls the
 * hook in pairs around a commit. Of the two undo methods, the typed one fits values set directly
 * and the string one fits values entered as text.
 */
package edu.belsavel.tina.form;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

/**
 * Wraps the commit of a cell editor's value: begin and end bracket the commit,
 * before/afterValueCommitted surround it, and the hook records the undo for the change.
 */
public interface EditorHook<T extends TinaDocumentElement> {

    public void begin();

    public void end();

    /**
     * The element whose field the editor is showing.
     */
    public void setContainer(T iContainer);

    public void beforeValueCommitted();

    public void afterValueCommitted();

    public <V> void createDirectEditUndo(TinaField<V> iField, V iValueBefore, V iValueAfter, String iActionName);

    public void createThroughStringUndo(TinaField iField, String iValueBefore, String iValueAfter, String iActionName);
}
