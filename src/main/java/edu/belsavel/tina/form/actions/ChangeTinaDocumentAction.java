/*
 * Makes the given document the controller context's current document when performed. Nothing is
 * registered with the undo manager, so the switch cannot be undone through this action.
 */
package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocument;

public class ChangeTinaDocumentAction extends TinaAction {

  private final TinaDocument fDocumentToSelect;

  public ChangeTinaDocumentAction(final TinaDocument iDocumentToSelect) {
    fDocumentToSelect = iDocumentToSelect;
  }

  @Override
  public void performAction(final TinaController iController) {
    iController.getContext().setCurrentDocument(fDocumentToSelect);
  }

  @Override
  public String getActionDescription() {
    return "Selecting " + fDocumentToSelect + " as new Document";
  }
}
