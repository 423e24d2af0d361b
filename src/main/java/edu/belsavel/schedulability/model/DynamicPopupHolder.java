/*
 * Lets a tree node's user object carry its own popup menu, read back by getPopup and replaced by
 * setPopup.
 */
package edu.belsavel.schedulability.model;

import javax.swing.JPopupMenu;

/**
 * A tree node's user object that supplies the popup menu shown when the node is right-clicked.
 */
public interface DynamicPopupHolder {

    /**
     * @return The popup menu for this object, or null if it has none.
     */
    public JPopupMenu getPopup();

    public void setPopup(JPopupMenu menu);
}
