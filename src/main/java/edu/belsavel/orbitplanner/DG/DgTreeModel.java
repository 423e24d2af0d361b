package edu.belsavel.orbitplanner.DG;

import edu.belsavel.util.ArrayUtils;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * This is the tree model for the list of available visits to display.
 */
public class DgTreeModel extends DefaultTreeModel {
    
    //The root node.
    private DefaultMutableTreeNode fRoot = null;
    //Path to the first leaf node that was created.
    private TreePath fPathToFirstLeaf = null;
    
    /**
     * Create the tree model from the options that were provided by the user.
     */
    public DgTreeModel(DgOptions options) {
	// With asksAllowsChildren true, directory nodes show as folders even when empty, and visit
	// nodes, created without children allowed, show as leaves.
	super(new DefaultMutableTreeNode(), true);
	fRoot = (DefaultMutableTreeNode) getRoot();
	buildTreeModel(options);
    }
    
    /**
     * Initialize this model, each directory represented by a string in the dir
     * list in options will be added to the tree.
     */
    private void buildTreeModel(DgOptions options) {
	// Every directory gets a node, even one with no matching files.
	for (String dirName : options.fDir) {
	    DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(dirName, true);
	    fRoot.add(rootNode);
	    addChildrenToDirNode(rootNode, options);
	}
    }
    
    /**
     * Adds children to a root node which represents a directory. This method will add descendants according to the options given.
     */
    private void addChildrenToDirNode(DefaultMutableTreeNode node, DgOptions options) {
	String dir = (String) node.getUserObject();
	// Compile the pattern used to identify tv desc files. The proposal and visit ids are extracted from the matched file name.
	Pattern fileNamePattern = Pattern.compile("([A-Za-z0-9]+)-([A-Za-z0-9]{2}).tv-desc");
	File directory = new File(dir);
	File[] files = directory.listFiles();
	if (files != null) {
	    // listFiles gives no fixed order, so child order and the first leaf depend on the file
	    // system.
	    for (File file : files) {
		Matcher matcher = fileNamePattern.matcher(file.getName());
		String proposalId = null;
		String visitId = null;
		if (matcher.matches()) {
		    proposalId = matcher.group(1);
		    visitId = matcher.group(2);
		} else continue;
		// If user options were specified and they don't apply to this visit, then we stop processing it.
		if (!(options.fProposals == null || ArrayUtils.arrayContains(options.fProposals, proposalId))) continue;
		if (!(options.fVisits == null || ArrayUtils.arrayContains(options.fVisits, visitId))) continue;
		
		// We have determined that this visit needs to be loaded into the view, we do this by first instantiating a TvDesc object.
		TvDesc desc = new TvDesc();
		desc.fDirName = dir;
		desc.fPropId = proposalId;
		desc.fVisitId = visitId;
		// Each view is built while the model is built, before the window opens.
		desc.createView();
		DefaultMutableTreeNode newNode = new DefaultMutableTreeNode(desc, false);
		desc.fNode = newNode;
		node.add(newNode);
		// Only the first match across all directories is kept, following the order of fDir.
		if (fPathToFirstLeaf == null) {
		    fPathToFirstLeaf = new TreePath(getPathToRoot(newNode));
		}
	    }
	} else {
	    System.err.println("Warning, empty directory:  " + dir);
	}
    }

    /*
     * The path to the first leaf that was created.
     */
    public TreePath getPathToFirstLeaf() {
	return fPathToFirstLeaf;
    }
}
