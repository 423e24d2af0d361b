package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * This is a simple tool that removes the passed Tde from wherever it's sitting
 * and inserts it relative to the passed TDE.
 *
 *
 */
public class MoveDocumentElement extends TinaAction {


    private final RemoveDocumentElement fRemoveAction;
    private final InsertDocumentElement fInsertAction;
    private final TinaDocumentElement fToToMove;


    public MoveDocumentElement(TinaDocumentElement iToMove,
            TinaDocumentElement iSibling,
            InsertDocumentElement.Location iWhereToPut,
            boolean iInsertVisibility) {
        fToToMove = iToMove;
        // Both sub-actions are built up front, so the sibling and location are fixed at
        // construction rather than when the move is performed.
        fRemoveAction = new RemoveDocumentElement(iToMove);
        fInsertAction = InsertDocumentElement.relative(iToMove,
                iSibling,
                iWhereToPut,
                iInsertVisibility);
    }


    /**
     * @see edu.belsavel.tina.form.actions.TinaAction#performAction(edu.belsavel.tina.controller.TinaController)
     */
    public final void performAction(TinaController editor) {
        // The remove must run first: the insert action was built against the element and expects
        // it detached, and the remove refuses an element with no parent, so reversing the order
        // would fail or leave it in two places.
        fRemoveAction.performAction(editor);
        fInsertAction.performAction(editor);
    }


    /**
     * @see edu.belsavel.tina.form.actions.TinaAction#getActionDescription()
     */
    public String getActionDescription() {
        return "Moving " + fToToMove;
    }
}
