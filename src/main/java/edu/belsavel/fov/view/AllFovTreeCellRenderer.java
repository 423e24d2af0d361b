/*
 * Renders tree rows with the default renderer and swaps in the icon supplied by an AllFovMember or
 * AllFovModel node.
 */
package edu.belsavel.fov.view;

import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/* ****************************************************************************************************
    The view for items in the tree view.  Mostly just the icon
*/

public class AllFovTreeCellRenderer extends DefaultTreeCellRenderer
    {

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
      boolean leaf, int row, boolean hasFocus)
        {
        // The superclass call sets the text, the selection colours and the default leaf or folder
        // icon; only a non-null icon from the node replaces it, so a node without one keeps the
        // default.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

        if( value instanceof AllFovMember )
            {
            AllFovMember leaf_member = (AllFovMember)value;
            Icon icon = leaf_member.getIcon();
            if( icon != null )
                {
                setIcon(icon);
                }
            }
        else if( value instanceof AllFovModel )
            {
            AllFovModel leaf_member = (AllFovModel)value;
            Icon icon = leaf_member.getIcon();
            if( icon != null )
                {
                setIcon(icon);
                }
            }

        // The renderer returns itself because one component is reused to paint every row.
        return this;
        }


    public void paint(Graphics g)
        {
        super.paint(g);

        int indent = 0;
        Icon icon = getIcon();
        int extra_width = 0;
        if( icon != null ) extra_width = icon.getIconWidth() - 10;
        }
    }
