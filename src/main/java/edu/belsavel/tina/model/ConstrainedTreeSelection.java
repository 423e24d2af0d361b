/*
 * Takes a selection's legal values from a Swing tree. setLegalValuesTree keeps the tree and
 * rebuilds fLegalValues from it. It then runs the same validity, required and status-change steps
 * as setLegalValues, but the leaves keep tree order instead of being sorted by a comparator.
 */
package edu.belsavel.tina.model;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class ConstrainedTreeSelection extends ConstrainedSelection {

    /**
     * The tree last given to setLegalValuesTree; null until then.
     */
    protected DefaultMutableTreeNode fLegalValuesTree;
    
    /////////////////////////////////////
    // constructors
    /////////////////////////////////////
    public ConstrainedTreeSelection(TinaDocumentElement iContainer, String iName) {
    	this(iContainer, iName, false);
    }
    
    public ConstrainedTreeSelection(TinaDocumentElement iContainer, String iName, Object iValue) {
    	this(iContainer, iName, iValue, false);
    }
    
    public ConstrainedTreeSelection(TinaDocumentElement iContainer, String iName, Object iValue, DefaultMutableTreeNode iTree) {
    	this(iContainer, iName, iValue, iTree, false);
    }

    public ConstrainedTreeSelection(TinaDocumentElement iContainer, String iName, boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);
    }
    
    public ConstrainedTreeSelection(TinaDocumentElement iContainer, String iName, Object iValue, boolean iIsRequired) {
        super(iContainer, iName, iIsRequired);
        fValue = iValue;
        if (iIsRequired) {
            checkRequiredValue(fValue);
        }
    }
    
    public ConstrainedTreeSelection(TinaDocumentElement iContainer, String iName, Object iValue, DefaultMutableTreeNode iList, boolean iIsRequired) {
    	this(iContainer, iName, iValue, iIsRequired);
    	setLegalValuesTree(iList);
        if (iIsRequired) {
            // Repeated because the first check ran before the tree's leaves were loaded into
            // fLegalValues.
            checkRequiredValue(fValue);
        }
    }
    
    /////////////////////////////////////
    // Conversions
    /////////////////////////////////////
    public DefaultMutableTreeNode getLegalValuesTree() {
        return(fLegalValuesTree);
    }
    
    // The legal values are the user objects of the tree's leaves.
    public void setLegalValuesTree(DefaultMutableTreeNode iNode) {
    	fLegalValuesTree = iNode;
    	// A new Vector replaces the stored list, so no list passed earlier to setLegalValues is
    	// changed.
    	fLegalValues = new Vector<Object>();
    	// Leaves come in left-to-right order; a root with child A holding a1 and a2, then a leaf
    	// b, gives a1, a2, b.
    	for (Enumeration lLegalValueEnum = fLegalValuesTree.depthFirstEnumeration(); lLegalValueEnum.hasMoreElements();) {
    		DefaultMutableTreeNode lNode = (DefaultMutableTreeNode)lLegalValueEnum.nextElement();
    		if (lNode.isLeaf()) {
    			fLegalValues.add(lNode.getUserObject());
    		} 
    	}
    	checkValidity();
        checkRequiredValue(fValue);
        fireStatusChange(LEGALVALUES, null, null);
    }
}
