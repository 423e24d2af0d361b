/*
 * Menu action that wraps the current selection in a new group element as one undoable step.
 * actionPerformed builds the group from the creation action's factory. It calls groupSelection
 * inside one undo manager update with batch constraint priorities off, and ends both even on
 * failure. groupSelection checks the tree rules before changing anything, records a context edit
 * and inserts the group at the lead element's place. It then moves each acceptable sibling into
 * the group and names the rest in a warning.
 */
package edu.belsavel.tina.undo;

import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaFactory;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.tina.tree.TinaTreeRules;
import edu.belsavel.tina.util.TinaConstraintPriorities;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.Action;
import javax.swing.JOptionPane;

public class GroupingAction extends ActionWrapper{
    
    private final TinaContext fContext;
    private final TinaFactory<? extends TinaDocumentElement> fTinaFactory;
    private final TinaActionPerformer fPerformer;

    /**
     * Wraps each grouping creation action into an undoable GroupingAction.
     */
    public static List<Action> convertGroupingActionsToUndoables(TinaContext iContext, List<CreationAction<? extends TinaDocumentElement>> iGroupingActions, TinaActionPerformer iActionPerformer) {
        List<Action> lResult = Lists.newArrayList();
        for (CreationAction<? extends TinaDocumentElement> lAction : iGroupingActions) {
            lResult.add(new GroupingAction(iContext, lAction,  iActionPerformer));
        }
        return lResult;
    }
    
    
    public GroupingAction(TinaContext iContext, CreationAction<? extends TinaDocumentElement> iAction, TinaActionPerformer iPerformer) {
        super (iAction.getName());
        fPerformer = Preconditions.checkNotNull(iPerformer);
        updateFromCreationAction(iAction);
        fContext = Preconditions.checkNotNull(iContext, "Context must exist.");
        // The same creation action supplies the label, tooltip and icon and serves as the factory
        // that makes each new group.
        fTinaFactory = iAction;
    }
    
    @Override
    final public void actionPerformed(ActionEvent e) {
        try {
            TinaConstraintPriorities.disableBatchPriorities();
            
            // The update begins before makeInstance, so the group's creation and every move
            // collect under "Group". Ending it in finally keeps begin and end paired even when an
            // exception escapes.
            TinaUndoManager.getInstance().beginUpdate("Group");
            TinaDocumentElement lGroup = fTinaFactory.makeInstance();  
            groupSelection(lGroup);
         } finally {
            TinaUndoManager.getInstance().endUpdate();
            TinaConstraintPriorities.enableBatchPriorities();
         }

    }

    /**
     * Put selection into the structure of the groups
     * @param iGroup the new group element
     */
    public void groupSelection(TinaDocumentElement iGroup) {

        List<TinaDocumentElement> lSelection = getSortedSelection();
        TinaDocumentElement lLeadElement = getLeadSelection();

        // The group takes the lead element's document type and is placed beside it in the lead's
        // parent. A lead element with a parent is required.
        iGroup.setTinaDocumentType(lLeadElement.getTinaDocumentType());
        TinaDocumentElement lParentElement = lLeadElement.getParent();
        TinaTreeRules lGroupTreeInfo = iGroup.getTreeRules();
        TinaTreeRules lParentElementTreeInfo = lLeadElement.getParent().getTreeRules();
        // Nothing is changed unless both checks pass: the parent must accept the group at the
        // lead's insertion index, and the group must accept the lead at -2, the same index later
        // used for each move. Otherwise only a warning is shown.
        if (!lParentElementTreeInfo.isDropAcceptable(iGroup, TinaDocumentTreeNode.getTreeNode(lParentElement).getInsertionIndex(lLeadElement)) ||
                !lGroupTreeInfo.isDropAcceptable(lLeadElement, -2)) {
            TinaOptionPane.showMessageDialog(null, "Group could not be created where requested", "Group Warning",
            JOptionPane.WARNING_MESSAGE);
            return;
        }

        // The same lead element is recorded as both old and new context, so undoing or redoing
        // this step submits a change back to that element. It is added before any tree change.
        TinaUndoManager.getInstance().addEdit(new ContextFocusEdit(fContext.getLeadDocumentElement(), fContext.getLeadDocumentElement(), fPerformer));
        lParentElementTreeInfo.drop(iGroup, TinaDocumentTreeNode.getTreeNode(lParentElement).getInsertionIndex(lLeadElement));

        StringBuffer lUnmoved = new StringBuffer();
        for (TinaDocumentElement lElement : lSelection) {
            // An element is moved only if the group accepts it and it still shares the lead's
            // original parent. For example, with lead A and selection A and B under P and C under
            // Q, A and B move into the group and C is listed as unmoved.
            if (!lGroupTreeInfo.isDropAcceptable(lElement, -2) || lElement.getParent() != lParentElement) {
                lUnmoved.append("\n- ");
                lUnmoved.append(lElement.toString());
            } else {
                // Need to put used elements into the group.
                lGroupTreeInfo.drop(lElement, -2);
            }
        }
        // The warning appears only when at least one element was left where it was.
        if (lUnmoved.length() > 0) {
            lUnmoved.insert(0, "The following could not be moved to the new group:");
            TinaOptionPane.showMessageDialog(null, lUnmoved.toString(), "Group Warning",
                    JOptionPane.WARNING_MESSAGE);
        }
    }

   

    protected TinaDocumentElement getLeadSelection() {
        return fContext.getLeadDocumentElement();
    }

    /**
     * Returns the context's list as given, so any ordering comes from the context; subclasses can
     * override this and the lead lookup.
     */
    protected List<TinaDocumentElement> getSortedSelection() {
        return fContext.getCurrentDocumentElements();
    }
    

}
