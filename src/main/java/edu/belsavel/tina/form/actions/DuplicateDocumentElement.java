/*
 * Clones an element, inserts the copy directly below the original and selects the copy as the
 * embedded element, all inside one undo update named "Duplicate". performActionWithReturn does the
 * work and returns the copy, while performAction discards it.
 */
package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.EmbeddedSelectionEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.util.List;
import java.util.Vector;

import javax.swing.undo.UndoableEdit;

public class DuplicateDocumentElement extends TinaAction {

  private final TinaDocumentElement fToDuplicate;

  public DuplicateDocumentElement(final TinaDocumentElement iToDuplicate) {
    fToDuplicate = iToDuplicate;
  }

  @Override
  public void performAction(final TinaController iController) {
    performActionWithReturn(iController);
  }

  public TinaDocumentElement performActionWithReturn(final TinaController iController) {
    TinaDocumentElement lNewInstance;
    try {
      lNewInstance = (TinaDocumentElement) fToDuplicate.clone();
    }
    catch (CloneNotSupportedException e1) {
      // If cloning is not supported, the method returns null before opening any undo update, so
      // nothing changes.
      lNewInstance = null;
    }
    
    if (lNewInstance == null) return null;
    
    
    try {
      TinaUndoManager.getInstance().beginUpdate("Duplicate");
    
      List<TinaDocumentElement> lNewContextElement = new Vector<TinaDocumentElement>();
      lNewContextElement.add(lNewInstance);
      TinaContext lContext = iController.getContext();
      // The edit captures the current embedded elements as the before state and the copy as the
      // after state, bound to the original's document.
      UndoableEdit lEdit = new EmbeddedSelectionEdit(lContext, lContext.getEmbeddedDocumentElements(), lNewContextElement, fToDuplicate.getTinaDocument());
      TinaUndoManager.getInstance().addEdit(lEdit);
      
      InsertDocumentElement lRelativeInsertAction =
          InsertDocumentElement.relative(lNewInstance, fToDuplicate, InsertDocumentElement.Location.BELOW, fToDuplicate.isActive());
      lRelativeInsertAction.performAction(iController);
      // The selection edit was only registered above; redo applies it here, after the copy has
      // been placed in the tree.
      lEdit.redo();
    }
    finally {
      // endUpdate runs in finally, so a failed insert still closes the update.
      TinaUndoManager.getInstance().endUpdate();
    }
    
    return lNewInstance;
  }

  @Override
  public String getActionDescription() {
    return "Duplicate " + fToDuplicate;
  }
}
