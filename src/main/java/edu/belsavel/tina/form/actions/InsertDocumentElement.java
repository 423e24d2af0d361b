/*
 * Inserts an element into the document tree, either at a fixed index under a given parent or next
 * to a sibling, and records an undo edit for the insert. Two static factories build the nested
 * AbsoluteInsert and RelativeInsert classes. Both resolve a parent and an index in performAction
 * and pass them to doInsert, which runs checkInsertPreconditions before inserting and registering
 * the edit.
 */
package edu.belsavel.tina.form.actions;

import com.google.common.base.Objects;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.TinaTreeRules;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

public abstract class InsertDocumentElement extends TinaAction {

  /**
   * Each location is an offset added to the sibling's index. ABOVE adds 0, so the new element
   * takes the sibling's slot and pushes the sibling down; BELOW adds 1, so the new element lands
   * right after the sibling.
   */
  public enum Location {
    ABOVE(0),
    BELOW(1);

    private final int fAdjustment;

    Location(final int iAdjustment) {
      fAdjustment = iAdjustment;
    }

    private int adjust(final int iToAdjust) {
      return iToAdjust + fAdjustment;
    }
  }

  public static InsertDocumentElement absolute(final TinaDocumentElement iToInsert,
          final TinaDocumentElement iParent,
          final int iInsertIndex,
          final boolean iInsertVisibility) {
    return new AbsoluteInsert(iToInsert, iParent, iInsertIndex, iInsertVisibility);
  }

  public static InsertDocumentElement relative(final TinaDocumentElement iToInsert,
          final TinaDocumentElement iSibling,
          final Location iWhereToPut,
          final boolean iInsertVisibility) {
    return new RelativeInsert(iToInsert, iSibling, iWhereToPut, iInsertVisibility);
  }

  final TinaDocumentElement fToInsert;
  /**
   * Passed through to the parent's insert call as its visibility argument.
   */
  final boolean fInsertVisibility;

  /**
   * The constructor is private, so only the nested subclasses can extend this class, and code
   * outside can create instances only through the factories.
   */
  private InsertDocumentElement(final TinaDocumentElement iToInsert,
          final boolean iInsertVisibility) {
    fToInsert = iToInsert;
    fInsertVisibility = iInsertVisibility;
  }

  @Override
  public String getActionDescription() {
    return "Inserting " + fToInsert;
  }

  void doInsert(final TinaDocumentElement iNewParent, final int iInsertIndex) {
    // Validation happens before the model is touched, so a failed check leaves the tree and the
    // undo history unchanged.
    checkInsertPreconditions(iNewParent, iInsertIndex);
    iNewParent.insert(fToInsert, iInsertIndex, fInsertVisibility);
    // The edit is registered only after the insert has returned.
    TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(fToInsert));
  }

  /**
   * The checks run in order: missing parent, then missing element or negative index, then an
   * element that already has a parent, and finally the new parent's tree rules. Each failure
   * throws IllegalStateException naming the element. This method does not itself reject indexes
   * past the end.
   */
  public void checkInsertPreconditions(final TinaDocumentElement iNewParent, final int iInsertLocation) {
    if (iNewParent == null) {
      throw new IllegalStateException("Can't insert " + fToInsert + " because there is no destination parent!");
    }

    if (fToInsert == null || iInsertLocation < 0) {
      throw new IllegalStateException("Can't insert " + fToInsert + " into " + iNewParent
              + " at index " + iInsertLocation);
    }

    // The element must already be detached from any parent; this method does not detach it.
    final TinaDocumentElement lExistingParent = fToInsert.getParent();
    if (lExistingParent != null) {
      throw new IllegalStateException(fToInsert
              + " can't have a parent if it's going to be inserted into the heirarchy");
    }

    final TinaTreeRules lInfoForNewParent = iNewParent.getTreeRules();
    // The new parent's tree rules decide last whether this element may go at this index.
    if (!lInfoForNewParent.isDropAcceptable(fToInsert, iInsertLocation)) {
      throw new IllegalStateException(fToInsert + " can't be inserted into " + iNewParent
              + " at index " + iInsertLocation);
    }
  }

  private static class AbsoluteInsert extends InsertDocumentElement {

    /**
     * The parent and the index are fixed at construction, and no sibling lookup is done.
     */
    private final TinaDocumentElement fNewParent;
    private final int fInsertIndex;

    public AbsoluteInsert(final TinaDocumentElement iToInsert, final TinaDocumentElement iParent,
            final int iInsertIndex, boolean iInsertVisibility) {
      super(iToInsert, iInsertVisibility);
      fNewParent = iParent;
      fInsertIndex = iInsertIndex;
    }

    @Override
    public final void performAction(final TinaController iEditor) {
      doInsert(fNewParent, fInsertIndex);
    }

    @Override
    public String toString() {
      return "Insert " + fToInsert + " into " + fNewParent + " at " + fInsertIndex;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj instanceof AbsoluteInsert) {
        final AbsoluteInsert lThat = (AbsoluteInsert) obj;
        // Equal when parent, index, element and visibility all match.
        return Objects.equal(this.fNewParent, lThat.fNewParent) &&
                this.fInsertIndex == lThat.fInsertIndex &&
                Objects.equal(fToInsert, lThat.fToInsert) &&
                fInsertVisibility == lThat.fInsertVisibility;
      }
      return false;
    }

    @Override
    public int hashCode() {
      return Objects.hashCode(fNewParent, fInsertIndex, fToInsert, fInsertVisibility);
    }
  }

  private static class RelativeInsert extends InsertDocumentElement {

    private final Location fWhereToPut;
    private final TinaDocumentElement fSibling;

    public RelativeInsert(final TinaDocumentElement iToInsert, final TinaDocumentElement iSibling,
            final Location iWhereToPut, boolean iInsertVisibility) {
      super(iToInsert, iInsertVisibility);
      fWhereToPut = iWhereToPut;
      fSibling = iSibling;
    }

    @Override
    public final void performAction(final TinaController iEditor) {
      // The parent is looked up when the action runs, not when it is built, so it follows the
      // sibling if the sibling has moved since.
      TinaDocumentElement lNewParent = fSibling.getParent();
      if (lNewParent == null) {
        throw new IllegalStateException("Can't insert " + fToInsert + " because " + fSibling
                + " has no parent!");
      }

      // A sibling at index 2 gives 3 with BELOW and 2 with ABOVE. A result of -1 means the parent
      // and the child disagree about their link and is reported as an error.
      int iInsertIndex = lNewParent.indexOf(fSibling);
      if (iInsertIndex == -1) {
        throw new IllegalStateException("Somehow " + fSibling + " thinks it's a child of "
                + lNewParent + " but " + lNewParent + " doesn't think " + fSibling
                + " is it's child");
      }
      int lInsertIndex = fWhereToPut.adjust(iInsertIndex);

      doInsert(lNewParent, lInsertIndex);
    }
    
    @Override
    public String toString() {
      return "Insert " + fToInsert + " " + fWhereToPut + " " + fSibling;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj instanceof RelativeInsert) {
        final RelativeInsert lThat = (RelativeInsert) obj;
        // Equal when sibling, location, element and visibility all match; the location enum is
        // compared by identity.
        return Objects.equal(this.fSibling, lThat.fSibling) &&
                this.fWhereToPut == lThat.fWhereToPut &&
                Objects.equal(fToInsert, lThat.fToInsert) &&
                fInsertVisibility == lThat.fInsertVisibility;
      }
      return false;
    }

    @Override
    public int hashCode() {
      return Objects.hashCode(fSibling, fWhereToPut, fToInsert, fInsertVisibility);
    }
  }
}
