/*
 * Provides a tree-view tool controller that shows a document element hierarchy and runs cut, copy,
 * paste, multiple duplicate and delete on the current selection. The constructor builds a
 * TinaDocumentTreeModel over the root element. getNewView lazily creates the single
 * HierarchicalEditorView, and the selection methods forward to it, moving onto the Swing event
 * thread when needed. Each edit operation reads its selection from the shared TinaContext, using
 * the embedded list when that was set last, and checks every element against its TinaTreeRules.
 * Structural and selection changes are recorded in the singleton TinaUndoManager. Cut and copy
 * fill the controller's edit-support clipboard, which the one-argument paste reads back.
 */
package edu.belsavel.tina.tools;

import com.google.common.collect.ImmutableList;

import edu.belsavel.tina.controller.AbstractTinaToolController;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.controller.TinaEditListener;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tree.TinaContextTreeModelListener;
import edu.belsavel.tina.tree.TinaTreeRules;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.CurrentSelectionEdit;
import edu.belsavel.tina.undo.EmbeddedSelectionEdit;
import edu.belsavel.tina.undo.TinaDocumentElementAddEdit;
import edu.belsavel.tina.undo.TinaDocumentElementRemoveEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.util.TinaContextUtilities;
import edu.belsavel.util.progress.ProgressMonitor;
import edu.belsavel.tina.view.TinaOptionPane;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class HierarchicalEditor extends AbstractTinaToolController implements TinaEditListener {

    /**
     * Stays null until getNewView first runs. getSelectionModel, getLeadSelectionPath and the add,
     * toggle, anchor and clear selection methods use it without a check, so they need a view to
     * exist.
     */
    private HierarchicalEditorView fHierarchicalEditorView = null;
    private final TinaDocumentTreeModel fDocumentTreeModel;
    /**
     * Number of passes multipleDuplicateSelection makes over the selection. It starts at 1 and
     * changes only through setMultipleDuplicateCount.
     */
    private int fMultipleDuplicateCount = 1;

    public HierarchicalEditor(TinaController iController, TinaDocumentElement iRoot) {
        fToolName = "Hierarchical Editor";
        fToolShortName = "HE";
        fToolTipText = "Displays the document(s) in a tree view";

        // The tree model wraps the tree node for the root and is added as a listener on that same
        // node. The controller is set before its context is read and stored.
        TinaDocumentTreeNode lDocumentTreeRoot = TinaDocumentTreeNode.getTreeNode(iRoot);
        fDocumentTreeModel = new TinaDocumentTreeModel(lDocumentTreeRoot, fToolName);
        lDocumentTreeRoot.addListener(fDocumentTreeModel);
        setTinaController(iController);
        setContext(iController.getContext());
    }

    @Override
    public JComponent getNewView(int iLocation) {
        // One view is built on first request and shared. iLocation is never consulted, so every
        // location receives the same component.
        if (fHierarchicalEditorView == null) {
            fHierarchicalEditorView = new HierarchicalEditorView(fController, fDocumentTreeModel, fToolName);
        }
        return fHierarchicalEditorView;
    }

    public TreeSelectionModel getSelectionModel() {
        return fHierarchicalEditorView.getSelectionModel();
    }

    public TreePath getLeadSelectionPath() {
        return fHierarchicalEditorView.getLeadSelectionPath();
    }

    public void setLeadSelection(final TinaDocumentElement iElement) {
        if (fHierarchicalEditorView == null) {
            //if we don't have a UI to select things, just update the context
            fContext.setLeadDocumentElement(iElement);
        } else {
            // Off the event thread the update is queued with invokeLater, so the caller returns
            // before the lead selection actually changes.
            if (SwingUtilities.isEventDispatchThread()) {
                fHierarchicalEditorView.setLeadSelection(iElement);
            } else {
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        fHierarchicalEditorView.setLeadSelection(iElement);
                    }
                });
            }
        }
    }

    public void setSelections(final TinaDocumentElement[] iElements) {
        // Without a view the context is changed directly and the first array element becomes the
        // lead, so the array must hold at least one element.
        if (fHierarchicalEditorView == null) {
            //if we don't have a UI to select things, just update the context
            fContext.changeSelectedElements(Arrays.asList(iElements), fContext.getCurrentDocumentElements(), iElements[0]);
        } else {
            if (fHierarchicalEditorView != null) {
                if (SwingUtilities.isEventDispatchThread()) {
                    fHierarchicalEditorView.setSelections(iElements);
                } else {
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            fHierarchicalEditorView.setSelections(iElements);
                        }
                    });
                }
            }
        }
    }

    /**
     * Like the other forwarding methods below, this runs at once on the event thread or is queued
     * otherwise, and it assumes the view has been created.
     */
    public void addSelections(final TinaDocumentElement[] iElements) {
        if (SwingUtilities.isEventDispatchThread()) {
            fHierarchicalEditorView.addSelections(iElements);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fHierarchicalEditorView.addSelections(iElements);
                }
            });
        }
    }

    public void toggleSelection(final TinaDocumentElement iElement) {
        if (SwingUtilities.isEventDispatchThread()) {
            fHierarchicalEditorView.toggleSelection(iElement);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fHierarchicalEditorView.toggleSelection(iElement);
                }
            });
        }
    }

    public void selectFromAnchor(final TinaDocumentElement iElement) {
        if (SwingUtilities.isEventDispatchThread()) {
            fHierarchicalEditorView.selectFromAnchor(iElement);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fHierarchicalEditorView.selectFromAnchor(iElement);
                }
            });
        }
    }

    public void addSelectionsFromAnchor(final TinaDocumentElement iElement) {
        if (SwingUtilities.isEventDispatchThread()) {
            fHierarchicalEditorView.addSelectionsFromAnchor(iElement);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fHierarchicalEditorView.addSelectionsFromAnchor(iElement);
                }
            });
        }
    }

    public void clearSelectionsOfType(final Class iClass) {
        if (SwingUtilities.isEventDispatchThread()) {
            fHierarchicalEditorView.clearSelectionsOfType(iClass);
        } else {
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fHierarchicalEditorView.clearSelectionsOfType(iClass);
                }
            });
        }
    }

    public void synchronizeWithContext(TinaContext context) {
        // Each call adds another listener built on this tool's own context field. The argument is
        // only handed on to the view, and only when one exists.
        fDocumentTreeModel.addTreeModelListener(new TinaContextTreeModelListener(fContext));
        if (fHierarchicalEditorView != null) {
            fHierarchicalEditorView.synchronizeWithContext(context);
        }
    }

    public void setChildrenMask(ChildrenMask iShouldShow) {
        // Does nothing until a view has been created, so the mask is not remembered for a later
        // view.
        if (fHierarchicalEditorView != null) {
            fHierarchicalEditorView.setChildrenMask(iShouldShow);
        }
    }

    /**
     * A convenience routine to present the same type of dialog when an edit
     * operation cannot be performed.
     * @param iOperationString A String of the operation that the user tried to
     * perform that generated this dialog.
     * @return A boolean of whether or not the operation was cancelled.
     */
    boolean showConfirmDialog(String iOperationString, TinaDocumentElement iTinaDocumentElement, boolean iUseCustomMsg) {
        // Returns true only when the user picks Cancel. OK or any other answer lets the caller go
        // on to the next element.
        boolean bCancelled = false;
        int nOption = 0;
        String lErrorString = null;

        // With iUseCustomMsg the element's tree rules may supply the text. A null message falls
        // back to a generated one, such as "Cannot Cut X Element" for type name X.
        if (iUseCustomMsg) {
            lErrorString = iTinaDocumentElement.getTreeRules().getCutCopyPasteMsg();
        }

        if (lErrorString == null) {
            lErrorString = "Cannot " + iOperationString + " " + getElementName(iTinaDocumentElement);
        }

        nOption = TinaOptionPane.showConfirmDialog(null, lErrorString, "Illegal Edit Operation", JOptionPane.OK_CANCEL_OPTION, JOptionPane.INFORMATION_MESSAGE);

        if (nOption == JOptionPane.CANCEL_OPTION) {
            bCancelled = true;
        }

        return bCancelled;
    }

    /**
     * Elements that have a type name are labelled as elements. Those without one are described by
     * toString and labelled as folders.
     */
    protected String getElementName(TinaDocumentElement iElement) {
        if (iElement.getTypeName() != null) {
            return (iElement.getTypeName() + " Element");
        } else {
            return (iElement.toString() + " Folder");
        }
    }

    /**
     * Works in phases: check each selected element and move its children up when its rules keep
     * them, pick a new selection, then remove the accepted elements and put the originals, not
     * copies, on the clipboard.
     */
    public void cutSelection() {
        TinaUndoManager lUndoMgr = TinaUndoManager.getInstance();
        List<TinaDocumentElement> lList = new Vector<TinaDocumentElement>();
        // The embedded list is used when it was set after the current one. The same choice later
        // decides which kind of selection edit is recorded.
        boolean lUseEmbedded = fContext.isEmbeddedSetLast();
        List<TinaDocumentElement> lSelection = lUseEmbedded ? fContext.getEmbeddedDocumentElements() : fContext.getCurrentDocumentElements();

        if (lSelection.isEmpty()) {
            return;
        }

        for (TinaDocumentElement lElement : lSelection) {
            TinaTreeRules lElementTreeInfo = lElement.getTreeRules();
            TinaDocumentTreeNode lNode = TinaDocumentTreeNode.getTreeNode(lElement);

            if (lElementTreeInfo.isCutAcceptable()) {
                TinaDocumentElement lParent = lElement.getParent();

                // We need to create undo events to move all of the children of
                // this element when we remove it.
                if (!lElementTreeInfo.cutChildren()) {
                    // Children move into the grandparent right after the element. With the element
                    // at index 4 and two children, they land at 5 and 6 in their old order, and
                    // each move records a remove edit and then an add edit.
                    Iterator<TinaDocumentElement> lIter = lElement.getChildren().iterator();
                    int lPos = lNode.getParent().getIndex(lNode);
                    int lNextPos = 1;

                    while (lIter.hasNext()) {
                        TinaDocumentElement lChild = lIter.next();

                        lUndoMgr.addEdit(new TinaDocumentElementRemoveEdit(lElement, lChild, 0));
                        lElement.remove(lChild);
                        lParent.insert(lChild, lPos + lNextPos, true);
                        lUndoMgr.addEdit(new TinaDocumentElementAddEdit(lChild));

                        lNextPos++;
                    }
                }

                try {
                    lList.add(lElement);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                // Cancelling stops checking the rest of the selection, but elements already
                // accepted are still cut.
                if (showConfirmDialog("Cut", lElement, true)) {
                    break;
                }
            }
        }

        if (lList.isEmpty()) {
            return;
        }

        // Set the selection to something appropriate 
        TinaDocumentElement lNewSelection = TinaContextUtilities.findPreviousPeerOrParentElement(lSelection.get(0));
        // The replacement selection comes from the first selected element while it still has its
        // parent and peers, before anything is removed.
        fContext.setSelections(new TinaDocumentElement[]{lNewSelection});

        // Add an edit to change the selection after the cut
        if (lUseEmbedded) {
            lUndoMgr.addEdit(new EmbeddedSelectionEdit(fContext, lSelection, fContext.getCurrentDocument()));
        } else {
            lUndoMgr.addEdit(new CurrentSelectionEdit(fContext, lSelection, ImmutableList.of(lNewSelection), fContext.getCurrentDocument()));
        }

        // Accepted elements are removed in their natural ordering. Each remove edit stores the
        // index the element held just before its own removal.
        Collections.sort(lList);

        TinaDocumentElement lElement = null;
        for (int i = 0; i < lList.size(); i++) {
            lElement = lList.get(i);
            // The element's tree rules are notified before it is detached from its parent.
            lElement.getTreeRules().cuttingElement();
            lUndoMgr.addEdit(new TinaDocumentElementRemoveEdit(lElement.getParent(), lElement, lElement.getParent().indexOf(lElement)));
            lElement.getParent().remove(lElement);
        }

        // The clipboard receives the detached originals, so a later paste works from copies made
        // of them.
        fController.getEditSupport().setObjectClipboardContents(lList);
    }

    public void copySelection() {
        List<TinaDocumentElement> lSelection = fContext.isEmbeddedSetLast() ? fContext.getEmbeddedDocumentElements() : fContext.getCurrentDocumentElements();

        if (lSelection.isEmpty()) {
            return;
        }

        List<TinaDocumentElement> lList = new Vector<TinaDocumentElement>();
        for (TinaDocumentElement lElement : lSelection) {
            // Only elements whose rules accept copying are gathered. A rejected element shows the
            // dialog, and Cancel stops the scan while keeping what was gathered so far.
            if (lElement.getTreeRules().isCopyAcceptable()) {
                lList.add(lElement);
            } else {
                if (showConfirmDialog("Copy", lElement, true)) {
                    break;
                }
            }
        }

        if (lList.isEmpty()) {
            return;
        }

        Collections.sort(lList);

        // Each accepted element is replaced in place by its makeCopy result. With three elements
        // the progress reports 25, 50 and 75 before the final 100.
        for (int i = 0; i < lList.size(); i++) {
            TinaDocumentElement lElement = lList.get(i);
            ProgressMonitor.setProgress("Copying", getProgressPercentage(i, lList.size()));
            TinaDocumentElement lNewElement = lElement.getTreeRules().makeCopy();
            lList.set(i, lNewElement);
        }
        ProgressMonitor.setProgress("Copying", 100.0);

        fController.getEditSupport().setObjectClipboardContents(lList);
    }

    public void pasteAtSelection() {
        pasteAtSelection(1);
    }

    public void pasteAtSelection(int iNumberOfTimes) {
        // The clipboard contents are cast unchecked, so they must be a list of
        // TinaDocumentElement. Passing false makes undo restore the paste target rather than the
        // copied elements.
        pasteAtSelection(iNumberOfTimes, (List<TinaDocumentElement>) fController.getEditSupport().getObjectClipboardContents(), false);
    }

    public void duplicateSelection() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void multipleDuplicateSelection() {
        // Duplicates the live selection through the paste path fMultipleDuplicateCount times.
        // Passing true makes undo restore the original selection.
        List<TinaDocumentElement> lSelection = fContext.isEmbeddedSetLast() ? fContext.getEmbeddedDocumentElements() : fContext.getCurrentDocumentElements();
        pasteAtSelection(fMultipleDuplicateCount, lSelection, true);
    }

    /**
     * Returns a new Vector, deepest elements first, by counting parents up to the root, and leaves
     * the input list unchanged. For depths 3 and 1, compare returns Integer.compare(1, 3) = -1, so
     * the deeper element sorts first. Equal depths keep their order because Collections.sort is
     * stable.
     */
    private List<TinaDocumentElement> getSortedSelection(List<TinaDocumentElement> iSelection) {
        Vector<TinaDocumentElement> lSelection = new Vector(iSelection);
        Collections.sort(lSelection, new Comparator<TinaDocumentElement>() {
            private int getNumberOfAncestors(TinaDocumentElement o) {
                if (o.getParent() == null) {
                    return 0;
                } else {
                    return 1 + getNumberOfAncestors(o.getParent());
                }
            }

            public int compare(TinaDocumentElement o1, TinaDocumentElement o2) {
                return Integer.compare(getNumberOfAncestors(o2), getNumberOfAncestors(o1));
            }
        });

        return lSelection;
    }

    public void deleteSelection() {
        boolean lUseEmbedded = fContext.isEmbeddedSetLast();
        // Sorting deepest first means descendants are handled before their ancestors, and
        // lSelection.get(0) is one of the deepest selected elements.
        List<TinaDocumentElement> lSelection = getSortedSelection(lUseEmbedded ? fContext.getEmbeddedDocumentElements() : fContext.getCurrentDocumentElements());

        if (lSelection.isEmpty()) {
            return;
        }

        // Removals are deferred and grouped by parent. A parent's list is created the first time
        // one of its children is accepted.
        Map<TinaDocumentElement, Vector<TinaDocumentElement>> lElementsToRemove = new LinkedHashMap<TinaDocumentElement, Vector<TinaDocumentElement>>();

        TinaUndoManager lUndoMgr = TinaUndoManager.getInstance();
        for (TinaDocumentElement lElement : lSelection) {
            if (lElement.getTreeRules().isDeleteAcceptable()) {
                TinaDocumentElement lParent = lElement.getParent();
                // Children are moved up at once, during the checking loop, before any selected
                // element is removed.
                if (!lElement.getTreeRules().deleteChildren()) {
                    moveChildrenIntoParent(lUndoMgr, lElement);
                }

                if (!lElementsToRemove.containsKey(lParent)) {
                    lElementsToRemove.put(lParent, new Vector<TinaDocumentElement>());
                }

                lElementsToRemove.get(lParent).add(lElement);
            } else {
                // Cancel returns immediately, so nothing queued in the map is removed. Children
                // already moved by moveChildrenIntoParent stay moved, and their edits stay
                // recorded.
                if (showConfirmDialog("Delete", lElement, true)) {
                    return;
                }
            }
        }

        if (lElementsToRemove.isEmpty()) {
            return;
        }

        // Set the selection to something appropriate 
        TinaDocumentElement lNewSelection = TinaContextUtilities.findPreviousPeerOrParentElement(lSelection.get(0));
        fContext.setSelections(new TinaDocumentElement[]{lNewSelection});

        // Add an undo event to set the selection appropriately after the deletion
        if (lUseEmbedded) {
            lUndoMgr.addEdit(new EmbeddedSelectionEdit(fContext, lSelection, fContext.getCurrentDocument()));
        } else {
            lUndoMgr.addEdit(new CurrentSelectionEdit(fContext, lSelection, ImmutableList.of(lNewSelection), fContext.getCurrentDocument()));
        }

        // Remove the elements grouped by parent, following the sorted selection order
        for (TinaDocumentElement lParent : lElementsToRemove.keySet()) {
            for (TinaDocumentElement lChild : lElementsToRemove.get(lParent)) {
                // The index is read just before each removal, so it matches the child's position
                // at that moment even after earlier siblings are gone.
                lUndoMgr.addEdit(new TinaDocumentElementRemoveEdit(lParent, lChild, lParent.indexOf(lChild)));
                lParent.remove(lChild);
            }
        }
    }

    public void groupSelection() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void ungroupSelection() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    /**
     * Is called when some other portion of a document is given edit ownership
     * of its own tree model.  Nothing needs to be done here.
     */
    @Override
    public void editOwnershipLost() {
    }

    /**
     * Applies the same child-flattening steps that cutSelection performs inline. Each child is
     * reinserted after the element at the index its tree node holds in its parent, and one remove
     * edit and one add edit are recorded per child.
     */
    private void moveChildrenIntoParent(TinaUndoManager lUndoMgr, TinaDocumentElement lElement) {
        TinaDocumentElement lParent = lElement.getParent();
        Iterator<TinaDocumentElement> lIter = lElement.getChildren().iterator();
        TinaDocumentTreeNode lNode = TinaDocumentTreeNode.getTreeNode(lElement);
        int lPos = lNode.getParent().getIndex(lNode);
        int lNextPos = 1;

        while (lIter.hasNext()) {
            TinaDocumentElement lChild = lIter.next();

            lUndoMgr.addEdit(new TinaDocumentElementRemoveEdit(lElement, lChild, 0));
            lElement.remove(lChild);
            lParent.insert(lChild, lPos + lNextPos, true);
            lUndoMgr.addEdit(new TinaDocumentElementAddEdit(lChild));
            lNextPos++;
        }
    }

    /**
     * Divides by size plus one, so values inside a loop never reach 100. For index 1 of 4 the
     * result is 2 / 5 × 100 = 40.
     */
    public double getProgressPercentage(int iCurrentIndex, int iListSize) {
        return ((iCurrentIndex + 1.0) / (iListSize + 1)) * 100;
    }

    /**
     * The count is not checked. Zero or a negative value makes the paste loop run no passes, so
     * only the progress is set to 100.
     */
    public void setMultipleDuplicateCount(int iCount) {
        fMultipleDuplicateCount = iCount;
    }

    public void pasteAtSelection(int iNumberOfTimes, List<TinaDocumentElement> iElementsToCopy, boolean iIsSelection) {
        boolean lUseEmbedded = fContext.isEmbeddedSetLast();
        // The paste target is the first embedded element when embedded was set last, and otherwise
        // the lead element of the context.
        TinaDocumentElement lPasteElement = lUseEmbedded ? fContext.getEmbeddedDocumentElements().get(0) : fContext.getLeadDocumentElement();
        TinaDocumentTreeNode lPasteNode = TinaDocumentTreeNode.getTreeNode(lPasteElement);

        List<TinaDocumentElement> lCopies = new Vector<TinaDocumentElement>();
        try {
            for (int i = 0; i < iNumberOfTimes; i++) {
                for (int j = 0; j < iElementsToCopy.size(); j++) {
                    // A fresh copy is made for every element on every pass, so one source can be
                    // pasted many times. Its own rules then decide whether it may be pasted.
                    TinaDocumentElement lElement = iElementsToCopy.get(j).getTreeRules().makeCopy();

                    if (lElement.getTreeRules().isPasteAcceptable()) {
                        // Try the drop location -2 first, then -3
                        Integer lDropLocation = null;
                        // An element accepted at neither location is skipped without a dialog and
                        // is not counted among the copies.
                        if (lPasteNode.isDropAcceptable(TinaDocumentTreeNode.getTreeNode(lElement), -2)) {
                            lDropLocation = -2;
                        } else if (lPasteNode.isDropAcceptable(TinaDocumentTreeNode.getTreeNode(lElement), -3)) {
                            lDropLocation = -3;
                        }

                        if (lDropLocation != null) {
                            // Because the target moves to each pasted node, every later copy is
                            // placed relative to the one pasted just before it.
                            lPasteNode.paste(TinaDocumentTreeNode.getTreeNode(lElement), lDropLocation);
                            // Make sure that we have a valid parent at the location of the insertion for future duplicate counts
                            lPasteNode = TinaDocumentTreeNode.getTreeNode(lElement);

                            // The outer pass count drives the Multiple Duplicate progress, and the
                            // inner element index drives the Pasting progress.
                            ProgressMonitor.setProgress("Multiple Duplicate", getProgressPercentage(i, iNumberOfTimes), "Duplicating... ");
                            ProgressMonitor.setProgress("Pasting", getProgressPercentage(j, iElementsToCopy.size()));
                            lCopies.add(lElement);
                        }
                    } else {
                        // Cancel leaves only the inner loop, so the next outer pass starts over
                        // with the first element.
                        if (showConfirmDialog("Paste", lElement, true)) {
                            break;
                        }
                    }
                }
            }
        } finally {
            // Running in finally means the selection and undo entry are still set for the copies
            // already pasted if making a copy or pasting throws partway through.
            if (!lCopies.isEmpty()) {
                // Need to select the first of the elements
                fContext.setSelections(new TinaDocumentElement[]{lCopies.get(0)});

                // Add an undo event to restore the selections
                List<TinaDocumentElement> iSelections = iIsSelection ? iElementsToCopy : ImmutableList.of(lPasteElement);
                // Undo restores the duplicated originals for multiple duplicate, or the paste
                // target for a plain paste. The current-selection edit also records the first copy
                // as the new selection.
                AbstractTinaUndoableEdit lEdit;
                if (lUseEmbedded) {
                    lEdit = new EmbeddedSelectionEdit(fContext, iSelections, fContext.getCurrentDocument());
                } else {
                    lEdit = new CurrentSelectionEdit(fContext, iSelections, ImmutableList.of(lCopies.get(0)), fContext.getCurrentDocument());
                }
                TinaUndoManager.getInstance().addEdit(lEdit);
            }
            // Both progress bars are forced to 100 in every case, including when nothing was
            // pasted.
            ProgressMonitor.setProgress("Pasting", 100.0);
            ProgressMonitor.setProgress("Multiple Duplicate", 100.0);
        }
    }
}
