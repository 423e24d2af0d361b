/*
 * Replaces the controller context's selection with a single element and, when asked, registers an
 * undo edit that can return focus to the previous lead element. The one-argument constructor
 * leaves undo registration off.
 */
package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.ContextFocusEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.util.Arrays;

public final class ChangeContextAction extends TinaAction {

  /**
   * Always holds exactly the one element passed to the constructor.
   */
  private final TinaDocumentElement[] fNewContext;
  private final boolean fRegisterUndo;

  public ChangeContextAction(final TinaDocumentElement iNewElement) {
    this(iNewElement, false);
  }

  public ChangeContextAction(final TinaDocumentElement iNewElement, final boolean iRegisterUndo) {
    fRegisterUndo = iRegisterUndo;
    fNewContext = new TinaDocumentElement[]{iNewElement};
  }

  @Override
  public final void performAction(final TinaController iController) {
    // The old lead element must be read before setSelections runs, because afterwards the context
    // reports the new one.
    final TinaDocumentElement lOldLeadElement = iController.getContext().getLeadDocumentElement();
    iController.getContext().setSelections(fNewContext);
    if (fRegisterUndo) {
      TinaUndoManager.getInstance().addEdit(
              new ContextFocusEdit(lOldLeadElement, fNewContext.length == 0 ? null : fNewContext[0], iController));
    }
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj instanceof ChangeContextAction) {
      final ChangeContextAction lThat = (ChangeContextAction) obj;
      // Two actions are equal when they select equal elements and agree on undo registration.
      // hashCode combines the same two values, so the two methods stay consistent.
      return Arrays.equals(fNewContext, lThat.fNewContext) && fRegisterUndo == lThat.fRegisterUndo;
    }
    return false;
  }

  @Override
  public int hashCode() {
    return java.util.Arrays.deepHashCode(fNewContext) + Boolean.valueOf(fRegisterUndo).hashCode();
  }

  @Override
  public String getActionDescription() {
    return "Selecting " + Arrays.toString(fNewContext);
  }

  @Override
  public String toString() {
    return getActionDescription() + " undoable=" + fRegisterUndo;
  }
}
