package edu.belsavel.tina.model;

import edu.belsavel.tina.table.TinaConstrainedTreeSelectionEditor;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.table.TableCellEditor;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Builds the flat legal-value list used by the inherited selection logic from the leaves of a
 * Swing tree, and keeps the tree itself for the tree-based table editor. Validity, required checks
 * and the LEGALVALUES status event work as in the parent class, but the leaves are added in tree
 * order and are not sorted.
 */
public class ConstrainedTreeSelection extends ConstrainedSelection {
    protected DefaultMutableTreeNode fLegalValuesTree;
    
    public ConstrainedTreeSelection(TinaDocumentElement parent, String name) {
    	this(parent, name, false);
    }

    public ConstrainedTreeSelection(TinaDocumentElement parent, String name, Object initialValue) {
    	this(parent, name, initialValue, false);
    }
    
    public ConstrainedTreeSelection(TinaDocumentElement parent, String name, Object initialValue, DefaultMutableTreeNode legalValuesTree) {
        this(parent, name, initialValue, legalValuesTree, false);
    }
    
    public ConstrainedTreeSelection(TinaDocumentElement parent, String name, boolean required) {
    	super(parent, name, required);
    }

    public ConstrainedTreeSelection(TinaDocumentElement parent, String name, Object initialValue, boolean required) {
    	super(parent, name, required);

        // Assigned directly, so no change is announced and no validity diagnostic is raised until
        // legal values are set.
        fValue = initialValue;
        if (required) checkRequiredValue(fValue);
    }
    
    public ConstrainedTreeSelection(TinaDocumentElement parent, String name, Object initialValue, DefaultMutableTreeNode legalValuesTree, boolean required) {
    	this(parent, name, initialValue, required);
        	
        // The tree must be non-null, because setLegalValuesTree calls depthFirstEnumeration on it.
        setLegalValuesTree(legalValuesTree);
        
        if (required) checkRequiredValue(fValue);
    }

    public DefaultMutableTreeNode getLegalValuesTree(){
        return fLegalValuesTree;
    }
    
    public void setLegalValuesTree(DefaultMutableTreeNode tree){
        fLegalValuesTree = tree;
        fLegalValues = new Vector();
        // only the leaves of the tree are selectable values
        Enumeration enumeration = fLegalValuesTree.depthFirstEnumeration();
        // Depth-first (postorder) order keeps leaves in left-to-right order. For a root with a
        // leaf A and a node B holding leaves B1 and B2, the list is A, B1, B2. A root with no
        // children is itself a leaf, so its user object becomes the only value.
        while (enumeration.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumeration.nextElement();
            if (node.isLeaf()) fLegalValues.add(node.getUserObject());
        }
	    // Same follow-up sequence as setLegalValues in the parent class: recheck validity against
	    // the new leaves, recheck the required value, then notify listeners.
	    checkValidity();
	    checkRequiredValue(fValue);
        fireStatusChange(LEGALVALUES, null, null);
    }

    public TableCellEditor getTableCellEditor() {
    	// The editor is created on first request and reused after that.
    	if (fTableEditor == null) {
			fTableEditor = new TinaConstrainedTreeSelectionEditor();
		}
    	
        return fTableEditor;
    }
}
