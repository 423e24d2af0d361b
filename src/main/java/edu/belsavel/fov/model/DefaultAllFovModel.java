package edu.belsavel.fov.model;

import edu.belsavel.fov.model.apertures.ApertureMap;

import java.util.Enumeration;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * This class is the default implementation of AllFovModel, which is the model
 * for the top of the FovTree. The group within is a register of groups, and
 * is where high level actions such as adding and removing groups are performed.
 */
public class DefaultAllFovModel extends AbstractAllFovMember implements AllFovModel {

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////

    // List of members, and of listeners on me.
    protected Vector<AllFovMember> fMembers = new Vector<>();
    protected Vector<AllFovListener> fListeners = new Vector<>();

    // Parent is used as memo for tree structure.
    protected TreeNode fParent = null;


    ///////////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////////

    public DefaultAllFovModel(String uniqueLabel, String defaultLabel, boolean rollable) {
        // The unique label is passed a second time, in the position where DefaultFovGroupModel
        // passes its table label, so this root has no separate table label.
        super(uniqueLabel, uniqueLabel, defaultLabel, rollable);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Add / remove public methods
    ///////////////////////////////////////////////////////////////////////////

    public void insertAfter(AllFovMember member, AllFovMember afterMember) {

        // If afterMember is null, add the new member to the end of the list
        int index = fMembers.size();
        if (afterMember != null) {
            // An afterMember that is not in the list gives indexOf -1, so the new member goes to
            // the front rather than the end.
            index = fMembers.indexOf(afterMember) + 1;
        }
        fMembers.insertElementAt(member, index);

        // Set me to be the parent of this member
        member.setParent(this);

        // Announce the insertion
        fireMemberInserted(member, index);
    }

    /**
     * Returns false and fires no event when the member is absent. If a member was added twice,
     * only its first occurrence is removed.
     */
    public boolean remove(AllFovMember member) {

        // Get the index of this member, remove it
        int index = fMembers.indexOf(member);

        // Nothing to do if the member isn't in this group
        boolean remFlag = false;
        if (index != -1) {
            remFlag = true;

            // Make the member forget that I'm its parent
            fMembers.remove(index);
            // The parent is cleared before listeners run, so they see a member already detached
            // from this model.
            member.setParent(null);

            // Announce the removal
            fireMemberRemoved(member, index);
        }

        return remFlag;
    }

    public AllFovMember getNamedChild(String name) {
        AllFovMember childMember = null;
        int numChildren = getChildCount();
        // The loop stops at the first match, so with duplicate unique labels the earliest child
        // wins. A null name throws.
        for (int i = 0; i < numChildren && childMember == null; i++) {
            AllFovMember curMember = (AllFovMember)getChildAt(i);
            if (name.equals(curMember.getUniqueLabel())) {
                childMember = curMember;
            }
        }
        return childMember;
    }            

    public void addAllFovListener(AllFovListener listener) {
        fListeners.add(listener);
    }

    public void removeAllFovListener(AllFovListener listener) {
        fListeners.remove(listener);
    }

    /**
     * Listeners are called in registration order while the Vector is iterated. A listener that
     * adds or removes a listener during the call makes the iterator throw
     * ConcurrentModificationException.
     */
    protected void fireMemberInserted(AllFovMember member, int index) {
        AllFovListener listener = null;
        for (AllFovListener l : fListeners) {
            l.memberInserted(this, member, index);
        }
    }

    protected void fireMemberRemoved(AllFovMember member, int index) {
        AllFovListener listener = null;
        for (AllFovListener l : fListeners) {
            l.memberRemoved(this, member, index);
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Public methods
    ///////////////////////////////////////////////////////////////////////////

    public boolean isValid() {
        // All FOVs this is always valid.
        return true;
    }

    /**
     * Falls back to "All FOVs" when the label is null or empty.
     */
    public String toString() {
        // Returns the label
        String label = "All FOVs";
        if (fLabel != null && !"".equals(fLabel)) {
            label = fLabel;
        }
        return label;
    }

    @Override
    public void setApertureMap(ApertureMap apertureMap) {
        super.setApertureMap(apertureMap);

        // Set the aperture map in all group members
        for (AllFovMember member : fMembers) {
            // Only members present now receive the map. insertAfter does not pass the map on to
            // members added later.
            member.setApertureMap(apertureMap);
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // TreeNode interface
    ///////////////////////////////////////////////////////////////////////////

    // Sets the parent of this node.
    public void setParent(TreeNode parent) {
        fParent = parent;
    }

    public TreeNode getChildAt(int childIndex) {
        // Return null if there isn't a child of this index.
        TreeNode childNode = null;
        // Only an index at or beyond the size yields null. A negative index makes elementAt throw.
        if (childIndex < fMembers.size()) {
            childNode = (TreeNode)fMembers.elementAt(childIndex);
        }
        return childNode;
    }

    public int getChildCount() {
        return fMembers.size();
    }

    public TreeNode getParent() {
        return fParent;
    }

    public int getIndex(TreeNode node) {
        return fMembers.indexOf(node);
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public boolean isLeaf() {
        // A leaf only while there are no members
        boolean leafFlag = false;
        // Reports a leaf while empty, even though getAllowsChildren is always true.
        if (fMembers.size() == 0) {
            leafFlag = true;
        }
        return leafFlag;
    }

    public Enumeration<AllFovMember> children() {
        return fMembers.elements();
    }

}
