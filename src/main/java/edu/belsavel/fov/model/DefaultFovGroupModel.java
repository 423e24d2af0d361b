package edu.belsavel.fov.model;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.OrientRangeImpl;
import edu.belsavel.fov.model.apertures.ApertureMap;

import java.awt.geom.Point2D;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.swing.tree.TreeNode;

/**
 * This class is the default implementation of FovGroupModel, which is the model
 * interface for the FOV groups each target is a part of.
 */
public class DefaultFovGroupModel extends AbstractAllFovMember implements FovGroupModel {
    
    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////

    // List of members, and of listeners on me.
    protected Vector<FovModel> fFovs = new Vector<FovModel>();
    protected Vector<FovGroupListener> fGroupListeners = new Vector<FovGroupListener>();

    // Flag denotes whether or not all children have the same orientation
    protected boolean fSameOrientGroup = false;
    
    // Flag denotes whether or not all children have the same offset delta
    protected boolean fSameOffsetDeltaGroup = false;

    // Parent is used as memo for tree structure.
    protected TreeNode fParent = null;
    
    // This node is unique to this group.
    protected OrientNode fOrientNode = new OrientNode(this);

    // Offset delta applied to the members of the group
    protected Point2D.Double fOffsetDelta = null;


    ///////////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////////

    public DefaultFovGroupModel(String uniqueLabel, String tableLabel, String defaultLabel,boolean sameOrientGroup, boolean rollable) {
        // fSameOrientGroup is set only after the superclass constructor returns, so anything run
        // during that constructor sees the flag as false.
        super(uniqueLabel, tableLabel, defaultLabel, rollable);

        // Set the boolean flag
        fSameOrientGroup = sameOrientGroup;
    }


    ///////////////////////////////////////////////////////////////////////////
    // Add / remove public methods
    ///////////////////////////////////////////////////////////////////////////

    public void addFovGroupListener(FovGroupListener listener) {
        fGroupListeners.add(listener);
    }

    public void removeFovGroupListener(FovGroupListener listener) {
        fGroupListeners.remove(listener);
    }

    public void insertAfter(FovModel member, FovModel afterMember) {

        // If afterMember is null, add the new member to the end of the list
        int index = fFovs.size();
        if (afterMember != null) {
            // An afterMember that is not in the group gives indexOf -1, so the new FOV goes to the
            // front.
            index = fFovs.indexOf(afterMember) + 1;
        }

        // Give the new FOV the current orientation if this is a sameOrientGroup
        if (fSameOrientGroup) {
            // In a same-orient group the new FOV takes the group's orientation, proposed
            // orientation and ranges before it is inserted and before any listener hears of it.
            member.setOrient(getOrient());
            member.setProposedOrient(getProposedOrient());
            member.setOrientRanges(getOrientRanges());
        }

        // Add the new fov to the list at an appropriate index
        fFovs.insertElementAt(member, index);

        // Set me to be the parent of this member
        member.setParent(this);

        // Announce the insertion
        fireFovAdded(member, index);
    }

    public boolean remove(FovModel member) {

        // Get the index of this member, remove it
        int index = fFovs.indexOf(member);
    
        // Nothing to do if the member isn't in this group
        boolean remFlag = false;
        if (index != -1) {
            remFlag = true;

            // Make the member forget that I'm its parent
            fFovs.remove(index);
            // The parent is cleared before listeners are told, so they see a detached FOV. No
            // event fires when the FOV is absent.
            member.setParent(null);

            // Announce the removal
            fireFovRemoved(member, index);
        }

        return remFlag;
    }

    /**
     * Replaces in place, so the new FOV keeps the old one's index. Returns false and changes
     * nothing when oldMember is not in the group.
     */
    public boolean replace (FovModel oldMember, FovModel newMember) {
        int index = this.fFovs.indexOf(oldMember);
        boolean replFlag = false;
        if (index != -1) {
            replFlag = true;
            
            // Replace member
            this.fFovs.remove(index);
            this.fFovs.insertElementAt(newMember, index);

            // Reset parents
            oldMember.setParent(null);
            // oldMember is detached before newMember is attached, so passing the same FOV as both
            // leaves it attached.
            newMember.setParent(this);
            
            // Announce the replacement
            fireFovReplaced(oldMember, newMember, index);
        }
        return replFlag;
    }


    ///////////////////////////////////////////////////////////////////////////
    // Notification utilities
    ///////////////////////////////////////////////////////////////////////////

    protected void fireFovAdded(FovModel fov, int index) {
        FovGroupListener listener = null;
        // Listeners are called in registration order while the Vector is iterated. Adding or
        // removing a listener during a call makes the iterator throw
        // ConcurrentModificationException.
        for (FovGroupListener l : fGroupListeners) {
            l.fovAdded(this, fov, index);
        }
    }

    protected void fireFovRemoved(FovModel fov, int index) {
        FovGroupListener listener = null;
        for (FovGroupListener l : fGroupListeners) {
            l.fovRemoved(this, fov, index);
        }
    }

    protected void fireFovReplaced(FovModel removedFov, FovModel addedFov, int index) {
        FovGroupListener listener = null;
        for (FovGroupListener l : fGroupListeners) {
            l.fovReplaced(this, removedFov, addedFov, index);
        }
    }  
    

    ///////////////////////////////////////////////////////////////////////////
    // AllFovMember interface
    ///////////////////////////////////////////////////////////////////////////

    public void setParent(TreeNode parent) {
        fParent = parent;
    }

    public void setApertureMap(ApertureMap apertureMap) {
        super.setApertureMap(apertureMap);

        // Set the aperture map in all group members
        for (FovModel member : fFovs) {
            member.setApertureMap(apertureMap);
        }
    }

    public String getProposedOrient() {
        return fProposedOrient;
    }

    public void setProposedOrient(String theta) {

        // Nothing to do if this group is not rollable
        if (fRollable) {
            // A group that is not rollable ignores the call entirely: nothing is stored and no
            // member changes.
            super.setProposedOrient(theta);

            // Also set the proposed orientation of all FOVs if all FOVs in this group share
            // a common orientation
            if (fSameOrientGroup) {
                int fovCount = getChildCount();
                for (int i = 0; i < fovCount; i++) {
                    FovModel fov = (FovModel)getChildAt(i);
                    // Members receive the stored fProposedOrient rather than theta, so they match
                    // whatever the superclass kept.
                    fov.setProposedOrient(fProposedOrient);
                }
            }
        }
    }

    /**
     * Unlike setProposedOrient, the orientation is set even when the group is not rollable.
     */
    public void setOrient(String theta) {
        String oldTheta = fOrient;
        fOrient = theta;
        // The event fires before the members are updated, so listeners on the group still see the
        // old member orientations.
        firePropertyChange("Orient", oldTheta, fOrient);

        // If all members of this group have the same orientation, members
        // will be adjusted to the new orientation now.
        if (fSameOrientGroup) {
            int fovCount = getChildCount();
            for (int i = 0; i < fovCount; i++) {
                FovModel fov = (FovModel)getChildAt(i);
                fov.setOrient(theta);
            }
        }
    }

    public void setOrientRanges(List<OrientRange> orientRanges) {
        List<OrientRange> oldOrientRanges = fOrientRanges;
        // Acts only on a real change. Null to null does nothing, and a non-null list equal to the
        // current one fires no event and leaves members untouched.
        if ((orientRanges == null && oldOrientRanges != null) || 
                (orientRanges != null && !orientRangeListEquals(orientRanges, oldOrientRanges))) {
            fOrientRanges = OrientRangeImpl.copyRangeList(orientRanges);
            firePropertyChange("OrientRanges", oldOrientRanges, fOrientRanges);

            // If all members of this group have the same orientation, members
            // will be adjusted to the new orientation now.
            if (fSameOrientGroup) {
                int fovCount = getChildCount();
                for (int i = 0; i < fovCount; i++) {
                    FovModel fov = (FovModel)getChildAt(i);
                    // Every member is handed the group's stored list fOrientRanges, not the
                    // argument.
                    fov.setOrientRanges(fOrientRanges);
                }
            }
        }
    }

    public boolean isValid() {
        // Valid so long as the orientation has been set (even if group is not rollable!)
        return (fOrient != null && !"".equals(fOrient));
    }


    ///////////////////////////////////////////////////////////////////////////
    // TreeNode interface
    ///////////////////////////////////////////////////////////////////////////

    public TreeNode getChildAt(int childIndex) {
        // Return null if there isn't a child of this index.
        TreeNode childNode = null;
        // A negative index makes elementAt throw instead of returning null.
        if (childIndex < fFovs.size()) {
            childNode = (TreeNode)fFovs.elementAt(childIndex);
        }
        return childNode;
    }

    public int getChildCount() {
        return fFovs.size();
    }

    public TreeNode getParent() {
        return fParent;
    }

    public int getIndex(TreeNode node) {
        return fFovs.indexOf(node);
    }

    public boolean getAllowsChildren() {
        return true;
    }

    public boolean isLeaf() {
        // A leaf only while the group holds no FOVs
        boolean leafFlag = false;
        if (fFovs.size() == 0) {
            leafFlag = true;
        }
        return leafFlag;
    }

    public Enumeration children() {
        return fFovs.elements();
    }
        
    
    ///////////////////////////////////////////////////////////////////////////
    // Group settings
    ///////////////////////////////////////////////////////////////////////////

    public boolean getSameOrientGroup() {
        return fSameOrientGroup;
    }

    /**
     * Changing the flag does not resync existing members. They follow the group only on its next
     * orientation change.
     */
    public void setSameOrientGroup(boolean sameOrientFlag) {
        fSameOrientGroup = sameOrientFlag;
    }
    
    public OrientNode getOrientNode() {
        return fOrientNode;
    }
    
    public void setOrientNode(OrientNode node) {
        fOrientNode = node;
    }

    public void setSameOffsetDeltaGroup(boolean flag) {
        fSameOffsetDeltaGroup = flag;
    }

    public boolean getSameOffsetDeltaGroup() {
        return fSameOffsetDeltaGroup;
    }

    /**
     * In a same-offset-delta group, each member's proposed offset becomes its current offset plus
     * the delta. For example, a current offset of (1.0, -2.0) with a delta of (0.5, 0.5) proposes
     * (1.5, -1.5).
     */
    public void setOffsetDelta(Point2D.Double offsetDelta) {
        // The delta is stored even when the flag is off and members are left alone.
        fOffsetDelta = offsetDelta;

        // Also set the proposed XY offset of all FOVs if all FOVs in this group share
        // a common offset delta
        if (fSameOffsetDeltaGroup) {
            int fovCount = getChildCount();
            for (int i = 0; i < fovCount; i++) {
                FovModel fov = (FovModel)getChildAt(i);
                Point2D.Double proposedXYOffset = null;
                if (offsetDelta != null) {
                    // The offset is read with both useProposed and adjustInstrument false. Each
                    // member must return a non-null point here or the addition throws.
                    Point2D.Double curXYOffset = fov.getCurrentXYOffset(false, false);
                    proposedXYOffset = new Point2D.Double((curXYOffset.x + offsetDelta.x), (curXYOffset.y + offsetDelta.y));
                }
                // A null delta clears every member's proposed offset.
                fov.setProposedXYOffset(proposedXYOffset);
            }
        }
    }

}
