/*
 * Undoable switch of the editor's context element: undo reinstates the old element and redo the
 * new one, each by submitting an action to the performer. The document comes from the new element,
 * so that element must be non-null at construction. The old element may be null.
 */
package edu.belsavel.tina.undo;

import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.tina.form.actions.ChangeTinaDocumentAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaDocumentElement;

public class ContextFocusEdit extends AbstractTinaUndoableEdit{

    final TinaDocumentElement fOldContextElement;
    final TinaDocumentElement fNewContextElement;
    final TinaActionPerformer fActionPerformer;


    public ContextFocusEdit(TinaDocumentElement iOldContextElement, TinaDocumentElement iNewContextElement, TinaActionPerformer iActionPerformer) {
            super(iNewContextElement.getTinaDocument());
            fOldContextElement = iOldContextElement;
            fNewContextElement = iNewContextElement;
            fActionPerformer = iActionPerformer;
    }

    /* (non-Javadoc)
     * @see javax.swing.undo.AbstractUndoableEdit#getPresentationName()
     */
    @Override
    public String getPresentationName() {
        return "Switch context";
    }

    /**
     * A null context prints as "no context", so toString works for a switch from or to no context.
     */
    private static String contextName(TinaDocumentElement iContext) {
        return (iContext == null) ? "no context" : iContext.toString();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return "From " + contextName(fOldContextElement) +  " to " + contextName(fNewContextElement);
    }

    public void undo() {
        changeContext(fOldContextElement);
    }

    public void redo() {
        changeContext(fNewContextElement);
    }

    private void changeContext(TinaDocumentElement iToSelect){
        // With no performer, both undo and redo do nothing.
        if (fActionPerformer == null)  {
            return;
        }
        //plot new selection, if we have any
        if (iToSelect!=null && iToSelect.getTinaDocument() != null) {
            // An element that is null or has no document is not selected directly; a document
            // change with null is submitted instead.
            fActionPerformer.performAction(new ChangeContextAction(iToSelect));
        } else {
            fActionPerformer.performAction(new ChangeTinaDocumentAction(null));
        }

    }


}
