/*
 * Replaces the editor context's selections with a fixed array of elements captured at
 * construction, so every run of the action selects the same elements.
 */
package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.FormEditor;
import edu.belsavel.util.ArrayUtils;

public final class ChangeContextAction extends FormAction {
    private final TinaDocumentElement[] fNewContext;

    public ChangeContextAction(TinaDocumentElement newContext) {
        this.fNewContext = new TinaDocumentElement[]{newContext};
    }
    
    public ChangeContextAction(TinaDocumentElement first, TinaDocumentElement... others) {
        // The varargs form requires a first element, so the selection array always has at least
        // one entry.
        this.fNewContext = (TinaDocumentElement[]) ArrayUtils.addArrays(new TinaDocumentElement[]{first}, others);
    }
    
    @Override
    public final void preformAction(FormEditor editor) {
        editor.getTinaController().getContext().setSelections(fNewContext);
    }
   
}
