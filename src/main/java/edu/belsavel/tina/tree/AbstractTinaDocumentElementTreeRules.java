/*
 * Supplies the default tree-editing policy for one document element, the delegate reached through
 * getDelegate. Cut, delete and drag follow the delegate's editability, copy and paste are always
 * allowed, and ungrouping is refused. A drop is first checked by isDropAcceptable, which may
 * reject an element of a different document type before asking the overridable isDropPermitted. It
 * is then carried out by drop, which runs preDrop, onDrop and postDrop inside one undo update so
 * that the removal and the insertion undo together.
 */
package edu.belsavel.tina.tree;

import edu.belsavel.tina.adapter.AbstractTinaAdapter;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaDocumentElementRemoveEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

public class AbstractTinaDocumentElementTreeRules<T extends TinaDocumentElement> extends AbstractTinaAdapter<T> implements TinaTreeRules<T> {

    /**
     * When false, isDropAcceptable refuses any child whose document type is set and differs from
     * the delegate's; the no-argument constructor picks false.
     */
    private final boolean fDifferentDocumentTypesAccepted;

    public AbstractTinaDocumentElementTreeRules() {
        fDifferentDocumentTypesAccepted = false;
    }

    protected AbstractTinaDocumentElementTreeRules(boolean inDifferentDocumentTypesAccepted) {
        fDifferentDocumentTypesAccepted = inDifferentDocumentTypesAccepted;
    }

    public boolean isUngroupAcceptable() {
        return false;
    }

    public boolean deleteChildren() {
        return true;
    }

    public boolean cutChildren() {
        return true;
    }

    public boolean isDragAcceptable() {
        return getDelegate().isEditable();
    }

    /**
     * Hook for subclasses; the default refuses every drop, so a rules object allows drops only
     * once this is overridden.
     */
    protected boolean isDropPermitted(TinaDocumentElement newChild, int index) {
        return false;
    }

    /**
     * Final so the document-type check cannot be bypassed; subclasses decide only through
     * isDropPermitted.
     */
    public final boolean isDropAcceptable(TinaDocumentElement newChild, int index) {
        if (fDifferentDocumentTypesAccepted) {
            return isDropPermitted(newChild, index);
        } else if (matchingDocumentTypes(newChild)) {
            return false;
        }
        return isDropPermitted(newChild, index);
    }

    /**
     * Returns true only when both elements have a document type and the two are unequal; a null
     * type on either side yields false, so such a drop is not refused here.
     */
    protected boolean matchingDocumentTypes(TinaDocumentElement newChild) {
        return getDelegate().getTinaDocumentType() != null
                && newChild.getTinaDocumentType() != null
                && !getDelegate().getTinaDocumentType().equals(newChild.getTinaDocumentType());
    }

    public boolean isCutAcceptable() {
        return getDelegate().isEditable();
    }

    public boolean isCopyAcceptable() {
        return true;
    }

    public boolean isPasteAcceptable() {
        return true;
    }

    public boolean isDeleteAcceptable() {
        return getDelegate().isEditable();
    }

    public String getCutCopyPasteMsg() {
        return null;
    }

    protected void preDrop(TinaDocumentElement newChild, int index) {
        
    }

    protected void onDrop(TinaDocumentElement newChild, int index) {
        TinaDocumentElement oldParent = newChild.getParent();
        // When moving within the same parent to a later position, removing the child first shifts
        // the target left by one: a child at 1 dropped at 4 is inserted at 3.
        if (oldParent == getDelegate() && TinaDocumentTreeNode.getTreeNode((TinaDocumentElement) getDelegate()).getInsertionIndex(newChild) < index) {
            index--;
        }
        if (oldParent != null) {
            // The remove edit is recorded before the removal so undo can restore the child to its
            // old parent.
            TinaUndoManager.getInstance().addEdit(new TinaDocumentElementRemoveEdit(newChild));
            oldParent.remove(newChild);
        }
        // An index of -2 appends the child at the end.
        if (index == -2) {
            getDelegate().add(newChild, true);
            TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(newChild));
        } else {
            // Skip over inactive children when mapping the visible index to the real one.
            int newIndex = index;
            // The bound grows as newIndex grows, so each inactive child before the target pushes
            // it one further: with children active, inactive, active, visible index 1 becomes 2,
            // landing before the third child.
            for (int i = 0; i < newIndex; i++) {
                TinaDocumentElement child = getDelegate().getChildrenWithoutDependencies().get(i);
                if (!child.isActive()) {
                    newIndex++;
                }
            }
            getDelegate().insert(newChild, newIndex, true);
            TinaUndoManager.getInstance().addEdit(new TinaDocumentElementAddEdit(newChild));
        }

    }
    
    protected void postDrop(TinaDocumentElement newChild, int index) {
        
    }

    /**
     * Undo edits recorded by the three steps are grouped under one "Drop" update, so a single undo
     * reverses the whole move.
     */
    public final void drop(TinaDocumentElement newChild, int index) {
        TinaUndoManager.getInstance().beginUpdate("Drop");
        preDrop(newChild, index);
        onDrop(newChild, index);
        postDrop(newChild, index);
        TinaUndoManager.getInstance().endUpdate();
    }

    public void cuttingElement() {
        // NOP.
    }

    /**
     * Returns a clone of the delegate, or null after printing the stack trace if cloning is
     * unsupported, so callers must handle null.
     */
    public TinaDocumentElement makeCopy() {
        try {
            return (TinaDocumentElement) getDelegate().clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return null;
        }
    }
}
