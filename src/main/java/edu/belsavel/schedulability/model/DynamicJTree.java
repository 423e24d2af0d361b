/*
 * A tree that shows a context popup on a right-click: it registers itself as its own mouse
 * listener, finds the node under the pointer, and shows the popup supplied by that node's user
 * object.
 */
package edu.belsavel.schedulability.model;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public class DynamicJTree extends JTree implements MouseListener
{
    public DynamicJTree(TreeModel model) {
        super(model);
        this.addMouseListener(this);
    }
    
    /// The following come from mouse listener:
    
    public void mousePressed(MouseEvent arg0) { }
    
    public void mouseReleased(MouseEvent arg0) {    }
    
    public void mouseEntered(MouseEvent arg0) { }
    
    public void mouseExited(MouseEvent arg0) { }
    
    public void mouseClicked(MouseEvent m) {
        int mod = m.getModifiers();
        // Only clicks with the third mouse button qualify; any other click does nothing.
        if((mod & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
            int x = m.getX();
            int y = m.getY();
            TreePath path = this.getPathForLocation(x, y);
            // A click on empty space maps to no path, so no menu is shown.
            if (path == null) {
                return;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
            // Any failure here, such as a user object that is not a DynamicPopupHolder, is
            // swallowed and no menu appears.
            try {
                DynamicPopupHolder holder = (DynamicPopupHolder)node.getUserObject();
                JPopupMenu itsPopup = holder.getPopup();
                itsPopup.show(m.getComponent(), x, y);
                itsPopup.setVisible(true);
            } catch (Exception e) {}
        }
    } 
}
