/*
 * Toggles an element's editable flag through an undoable edit. performAction applies the edit and
 * then registers it with the undo manager.
 */
package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class ChangeEditabilityAction extends TinaAction {

  private final TinaDocumentElement fElement;

  public ChangeEditabilityAction(final TinaDocumentElement iElement) {
    fElement = iElement;
  }
  
  @Override
  public void performAction(TinaController iController) {
    UndoableEditabilityChange lEdit = new UndoableEditabilityChange(fElement);
    // Applying the change through redo makes the forward change and the redo path the same code.
    lEdit.redo();
    TinaUndoManager.getInstance().addEdit(lEdit);
  }
  
  @Override
  public String getActionDescription() {
    return "Toggling Editability of " + fElement;
  }
  
  /**
   * Stores the flag as it was when the edit was built, so redo always writes its negation and undo
   * always writes it back. For an element that starts editable, redo sets false and undo sets
   * true, however often either is repeated.
   */
  private static class UndoableEditabilityChange extends AbstractTinaUndoableEdit {

    private final boolean fInitialEditability;
    private final TinaDocumentElement fElement;
    
    protected UndoableEditabilityChange(final TinaDocumentElement iElement) {
      super(iElement.getTinaDocument());
      fElement = iElement;
      fInitialEditability = fElement.isEditable();
    }
    
    @Override
    public void undo() throws CannotUndoException {
      fElement.setEditable(fInitialEditability);
    }

    @Override
    public void redo() throws CannotRedoException {
      fElement.setEditable(!fInitialEditability);
    }
    
  }
  
}
