/*
 * Renders rows of the all-FOV tree, replacing the default Swing icon with the icon supplied by an
 * AllFovMember or AllFovModel node.
 */
package edu.belsavel.fov.view;

import edu.belsavel.fov.model.AllFovMember;
import edu.belsavel.fov.model.AllFovModel;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

public class AllFovTreeCellRenderer extends DefaultTreeCellRenderer {
	    public AllFovTreeCellRenderer() {
	        super();
	    }

		@Override
	    public Component getTreeCellRendererComponent(JTree pTree, Object pValue,
	        boolean pSelected,boolean pExpanded, boolean pLeaf, int pRow,
    	    boolean pHasFocus)
		{
			// The base call sets text, colours and the default leaf or folder icon. It runs first
			// so that the custom icon below overrides it, and a node returning a null icon keeps
			// the default.
			super.getTreeCellRendererComponent(
				pTree,pValue,pSelected,pExpanded,pLeaf,pRow,pHasFocus);
			
			if (pValue instanceof AllFovMember) {
				AllFovMember lMember = (AllFovMember)pValue;
				Icon lIcon = lMember.getIcon();
				if (lIcon != null) {
					setIcon(lIcon);
				}
			} else if (pValue instanceof AllFovModel) {
				AllFovModel lModel = (AllFovModel)pValue;
				Icon lIcon = lModel.getIcon();
				if (lIcon != null) {
					setIcon(lIcon);
				}
			}
	        // This one label instance is reused to render every row.
	        return this;
		}
		
		@Override
    	public void paint(Graphics pGraphics)
		{
			super.paint(pGraphics);
			int lLabelShift = 0;
			Icon lIcon = this.getIcon();
			if (lIcon != null) {
				int lWidth = lIcon.getIconWidth();
				lLabelShift = lWidth - 10;
			}
			// the label shift is currently not used
		}
}
