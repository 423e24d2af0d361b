package edu.belsavel.tina.tree;

import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.table.TinaFieldEditor;
import edu.belsavel.tina.tools.TinaDocumentTreeNode;
import edu.belsavel.util.metrics.PerformanceMetrics;

import java.util.HashSet;
import java.util.Set;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * This class maintains the selected objects in a TinaContext.
 * 
 * A tina context has a method to set the selected objects that
 * takes a list of objects that are newly selected and a list of
 * objects that are no longer selected.  This listener guesses
 * which elements have changed selection state by examining the
 * results of calling getPaths on the tree selection event.
 */
public class TinaContextTreeSelectionListener implements TreeSelectionListener {

    private final TinaContext fContext;

    public TinaContextTreeSelectionListener(TinaContext context) {
        fContext = context;
    }

    /**
     * getPaths holds both added and removed paths; isAddedPath tells them apart.
     */
    public void valueChanged(TreeSelectionEvent selectionEvent) {
        PerformanceMetrics.recordTimeAndMemory("Before Context Change");
        Set<TinaDocumentElement> selected = new HashSet<TinaDocumentElement>();
        Set<TinaDocumentElement> deselected = new HashSet<TinaDocumentElement>();
        for (TreePath path : selectionEvent.getPaths()) {
            Object object = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
            if (selectionEvent.isAddedPath(path)) {
                selected.add((TinaDocumentElement) object);
            } else {
                deselected.add((TinaDocumentElement) object);
            }
        }
        TinaDocumentElement keyboardFocus = null;
        // The lead path is null when the selection is cleared. The context then receives a null
        // focus and no page view is tracked.
        if (selectionEvent.getNewLeadSelectionPath() != null) {
            Object object = selectionEvent.getNewLeadSelectionPath().getLastPathComponent();
            TinaDocumentTreeNode node = (TinaDocumentTreeNode) object;
            keyboardFocus = node.getUserObject();
        }
        if (keyboardFocus != null) {
        AnalyticsTracker.getInstance().trackPageView(TinaFieldEditor.getPathToProposal(keyboardFocus), keyboardFocus.getClass().getSimpleName());
        }
        // Called once per event with both sets, even when either is empty.
        fContext.changeSelectedElements(selected, deselected, keyboardFocus);
        PerformanceMetrics.recordTimeAndMemory("After Context Change");
    }
}
