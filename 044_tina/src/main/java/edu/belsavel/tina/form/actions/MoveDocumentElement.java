/*
 * Moves an element next to a sibling by running a removal and then a relative insert against the
 * same editor. The order matters: the insert reads the sibling's index after the removal has
 * detached the element.
 */
package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.FormEditor;

public class MoveDocumentElement extends FormAction {

    private final RemoveDocumentElement fRemoveAction;
    private final InsertDocumentElement fInsertAction;

    public MoveDocumentElement(TinaDocumentElement toMove, TinaDocumentElement sibling, InsertDocumentElement.Location adjacent, boolean isVisible) {
        fRemoveAction = new RemoveDocumentElement(toMove);
        fInsertAction =
                InsertDocumentElement.relative(toMove, sibling, adjacent, isVisible);
    }

    @Override
    public final void preformAction(FormEditor editor) {
        fRemoveAction.preformAction(editor);
        fInsertAction.preformAction(editor);
    }
    
}
