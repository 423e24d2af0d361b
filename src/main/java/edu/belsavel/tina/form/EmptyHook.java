package edu.belsavel.tina.form;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * The hook an editor has when none was registered: nothing happens around the commit, and the
 * change is recorded for undo as usual.
 */
public class EmptyHook extends AbstractEditorHook<TinaDocumentElement> {
}
