package edu.belsavel.schedulability.view;

import javax.swing.JPopupMenu;

/**
 * Supplies the context menu of a schedulability tree view.
 */
public interface StSchedulabilityTreeViewListener {

    /**
     * @param source The tree view clicked.
     * @param node The tree node clicked, or null when the click was not on a node.
     * @return The menu to show, or null for none.
     */
    public JPopupMenu getPopup(StSchedulabilityTreeView source, Object node);
}
