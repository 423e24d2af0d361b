package edu.belsavel.schedulability.model;

import gov.nasa.gsfc.util.MessageLogger;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;

/**
 * Tree node tagged with a type constant, an id, a display visit and an active flag.
 */
public class StSchedulabilityTreeNode
	extends DefaultMutableTreeNode
	implements StTypedTreeNode
{
	private static final long serialVersionUID = 1L;

	/**
	 * fType is stored as given; it is not checked against these constants.
	 */
	public static final int ROOT_TYPE      = 0;
	public static final int COORD_TYPE     = 1;
	public static final int MISSION_TYPE   = 2;
	public static final int PARAM_TYPE     = 3;
	public static final int SUB_PARAM_TYPE = 4;
	public static final int RAW_TYPE       = 5;

	private StDisplayVisit fDisplayVisit;
	private int fType;
	private String fId;
	private boolean fActive;
	private String fDescription = ""; // detailed description shown when hovering over a treenode
    private boolean useIcons = true; 

	private boolean fHasSchedulableWindows = false; // whether this this node contains any schedulable windows.  Used on visits and wups.
	private boolean fWindowsAreUpToDate = false; // flag to note if the node requires an update to bring it into sync with a source.  Used on loss coords.

	/**
	 * Never null unless setComments is handed null, which throws first. Arrays are copied in and
	 * out, while the strings themselves are shared.
	 */
	private String[] fComments = new String[0];

	public StSchedulabilityTreeNode() {
		// A root node has no id, an empty-string user object and no display visit.
		this(null, "", null, ROOT_TYPE, true);
	}

	public StSchedulabilityTreeNode( String id, Object userObject, StDisplayVisit dVisit, int type){
		this(id, userObject, dVisit, type, true);
	}

	public StSchedulabilityTreeNode(String id, Object aUserObject, StDisplayVisit dVisit, int type, boolean active) {
		super(aUserObject);
		fDisplayVisit = dVisit;
		fType = type;
		fId = id;
		fActive = active;
	}
	
	public void insert(MutableTreeNode aChild, int index) {
		// The cast rejects any child that isn't a StTypedTreeNode with ClassCastException before
		// insertion.
		super.insert((StTypedTreeNode)aChild, index);
    }

	public StDisplayVisit getDisplayVisit() {
		return fDisplayVisit;
	}

	public boolean getUseIcons(){
		return useIcons;
	}
	
	public void setUseIcons(boolean use){
		this.useIcons = use;
	}
	
	public int getNodeType() {
		return fType;
	}

	public String getId() {
		return fId;
	}

	public String getDetailedDescription() {
		return fDescription;
	}

	public void setDetailedDescription(String description) {
		fDescription = description;
	}

	public void setActive(boolean active) {
		fActive = active;
	}

	public boolean isActive() {
		return fActive;
	}

	/**
	 * Orders by display visit ID, then node id. Both nodes need a display visit and an id.
	 */
	public int compareTo (Object o) {
		int retVal = -1;

		if (retVal != 0) {
			try {
				StTypedTreeNode aNode = (StTypedTreeNode)o;
				retVal = this.getDisplayVisit().getID().compareTo(aNode.getDisplayVisit().getID());
			    if (retVal == 0) {
			    	retVal = this.getId().compareTo(aNode.getId());
			    }
			} catch(ClassCastException e) {
				MessageLogger log = MessageLogger.getInstance();
				log.writeWarning(this,e.getMessage());
			}
		}
		return retVal;
	}

	/**
	 * return if the scheduling windows of this node are up to date or not.  This is node based windows,
	 * not root node (visit) based windows.
	 */
	public boolean isWindowsUpToDate() {
		return fWindowsAreUpToDate;
	}

	public void setWindowsUpToDate(boolean flag) {
		fWindowsAreUpToDate = flag;
	}

	/**
	 * return whether this node has any schedulable windows.
	 */
	public boolean isThereSchedulableWindows() {
		return fHasSchedulableWindows;
	}

	public void setThereAreSchedulableWindows(boolean flag) {
		fHasSchedulableWindows = flag;
	}

	/**
	* Set the list of comments to a new list.  Does *not*
	* handle threading issues.  A copy is made of the supplied array
	* and assigned to the node.
	*/
	public void setComments( String[] comments) 
	{
		fComments = new String[comments.length];
		for (int i =0; i < comments.length; i++) {
			fComments[i] = comments[i];
		}
	}

	/**
	 * returns all list of comments associated with the node
	 */
	public String[] getComments()
	{
		String[] commentList = new String[fComments.length];
        //returns a copy so that the comments cannot be changed directly in the model
		for (int i = 0; i < fComments.length; i++) {
			commentList[i] = fComments[i];
		}
		return commentList;
	}


}
