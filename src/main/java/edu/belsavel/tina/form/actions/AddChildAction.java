/*
 * Adds one or more child elements to a container and records an undo edit for each child. Children
 * are added to the model first and the edits are registered afterwards. With more than one child,
 * the edits are grouped under a single named undo update.
 */
package edu.belsavel.tina.form.actions;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.util.List;

public class AddChildAction extends TinaAction {

  /**
   * Immutable and kept in the order given. The list constructor rejects an empty list, and Guava's
   * ImmutableList rejects null elements in both constructors.
   */
  private final List<TinaDocumentElement> fNewChild;
  private final TinaDocumentElement fContainer;

  public AddChildAction(final TinaDocumentElement iContainer, final List<? extends TinaDocumentElement> iNewChildren) {
    fContainer = iContainer;
    fNewChild = ImmutableList.copyOf(iNewChildren);
    Preconditions.checkArgument(!fNewChild.isEmpty());
  }

  public AddChildAction(final TinaDocumentElement iContainer, final TinaDocumentElement iNewChild) {
    fContainer = iContainer;
    fNewChild = ImmutableList.of(iNewChild);
  }

  @Override
  public void performAction(final TinaController iControllers) {
    final boolean lIsCompoundAdd = fNewChild.size() > 1;
    if (lIsCompoundAdd) {
      // Several children go to the container in one call rather than one by one.
      fContainer.add(fNewChild, true);
    } else {
      fContainer.add(fNewChild.get(0), true);
    }

    try {
      // Three children added to a container labelled "Form" yield the update name "Add 3 elements
      // to Form", so one undo reverses all three edits.
      if (lIsCompoundAdd) {
        TinaUndoManager.getInstance().beginUpdate(
                "Add " + fNewChild.size() + " elements to " + fContainer.getHierarchialEditorLabel());
      }
      for (TinaDocumentElement lChild : fNewChild) {
        TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(lChild));
      }
    } finally {
      // The finally block closes the grouped update even if adding an edit throws, so the undo
      // manager is not left inside an open update.
      if (lIsCompoundAdd) {
        TinaUndoManager.getInstance().endUpdate();
      }
    }
  }

  @Override
  public boolean equals(final Object obj) {
    if (obj instanceof AddChildAction) {
      final AddChildAction lThat = (AddChildAction) obj;
      // Equality depends on the children, in order, and on the container.
      return com.google.common.base.Objects.equal(this.fNewChild, lThat.fNewChild) &&
              com.google.common.base.Objects.equal(this.fContainer, lThat.fContainer);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return com.google.common.base.Objects.hashCode(fNewChild, fContainer);
  }

  @Override
  public String getActionDescription() {
    if (fNewChild.size() == 1) {
      return "Adding " + fNewChild.get(0);
    }
    return "Adding " + fNewChild.size() + " elements";
  }
}
