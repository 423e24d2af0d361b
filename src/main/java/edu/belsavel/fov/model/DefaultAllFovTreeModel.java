package edu.belsavel.fov.model;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;

/**
 * Mirrors the FOV model tree for a JTree. It registers itself on every node and turns model
 * insert, remove, replace and label events into TreeModel notifications.
 */
public class DefaultAllFovTreeModel extends DefaultTreeModel implements AllFovListener, FovGroupListener, PropertyChangeListener {

    ///////////////////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////////////////

    protected AllFovModel fAllFovModel = null;


    ///////////////////////////////////////////////////////////////////////////
    // Constructors
    ///////////////////////////////////////////////////////////////////////////

    public DefaultAllFovTreeModel(AllFovModel allFovModel) {
        // DefaultTreeModel takes a TreeNode root, so the AllFovModel must also be a TreeNode.
        super(allFovModel);

        fAllFovModel = allFovModel;

        // Just need to make the listeners cascade down the model tree
        initialize(fAllFovModel);
    }

    /**
     * Walks the tree depth first. Every child must be an AllFovMember or the cast throws.
     */
    protected void initialize(AllFovMember member) {
        addListeners(member);
        for(int i = 0; i < member.getChildCount(); i++) {
            initialize((AllFovMember)member.getChildAt(i));
        }
    }


    ///////////////////////////////////////////////////////////////////////////
    // Add / remove listener methods
    ///////////////////////////////////////////////////////////////////////////

    protected void addListeners(AllFovMember member) {
        // The first matching type wins, so a member that is both a group and an AllFovModel gets
        // only the group listeners. Other member types get no listeners at all.
        if (member instanceof FovGroupModel) {
            ((FovGroupModel)member).addFovGroupListener(this);
            ((FovGroupModel)member).addPropertyChangeListener(this);
        } else if (member instanceof FovModel) {
            // The cast selects the FovModel overload. Without it this method would call itself
            // forever.
            addListeners((FovModel)member);
        } else if (member instanceof AllFovModel) {
            addListeners((AllFovModel)member);
        }
    }

    protected void addListeners(FovModel member) {
        member.addPropertyChangeListener(this);
    }

    protected void addListeners(AllFovModel member) {
        member.addAllFovListener(this);
        member.addPropertyChangeListener(this);
    }

    /**
     * Must stay the exact mirror of addListeners so that a removed node stops notifying this
     * model.
     */
    protected void removeListeners(AllFovMember member) {
        if (member instanceof FovGroupModel) {
            ((FovGroupModel)member).removeFovGroupListener(this);
            ((FovGroupModel)member).removePropertyChangeListener(this);
        } else if (member instanceof FovModel) {
            removeListeners((FovModel)member);
        } else if (member instanceof AllFovModel) {
            removeListeners((AllFovModel)member);
        }
    }

    protected void removeListeners(FovModel member) {
        member.removePropertyChangeListener(this);
    }

    protected void removeListeners(AllFovModel member) {
        member.removeAllFovListener(this);
        member.removePropertyChangeListener(this);
    }


    ///////////////////////////////////////////////////////////////////////////
    // Notification handlers
    ///////////////////////////////////////////////////////////////////////////

    // Cause the node to be updated every time the Show, InContext, UniqueLabel, UserLabel or Label state changes
    public void propertyChange(PropertyChangeEvent event) {
        // The event source must be a TreeNode in this model's tree.
        TreeNode eventSource = (TreeNode)event.getSource();
        String propName = event.getPropertyName();
        if (propName.equals("Show") ||
            propName.equals("InContext") ||
            propName.equals("UniqueLabel") ||
            propName.equals("UserLabel") ||
            propName.equals("Label")) {
            // Only these names refresh a node. Other properties, such as Orient, leave the tree
            // display unchanged.
            nodeChanged(eventSource);
        }
    }
    
    // This is called when a member is inserted into the AllFovModel.
    public void memberInserted(AllFovModel source, AllFovMember member, int newIndex) {
        addListeners(member);
        nodesWereInserted(source, new int[] {newIndex});
    }

    // This is called when a member is removed from the AllFovModel.
    public void memberRemoved(AllFovModel source, AllFovMember member, int removedIndex) {
        removeListeners(member);
        // The removed member is passed explicitly because it is no longer a child of the source.
        nodesWereRemoved(source, new int[] {removedIndex}, new Object[] {member});
    }

    // This is called when a FovModel is being added to a FovGroupModel
    public void fovAdded(FovGroupModel source, FovModel fov, int addIndex) {
        addListeners(fov);
        nodesWereInserted(source, new int[] {addIndex});
    }

    // This is called when a FovModel is being deleted.
    public void fovRemoved(FovGroupModel source, FovModel fov, int removeIndex) {
        removeListeners(fov);
        nodesWereRemoved(source, new int[] {removeIndex}, new Object[] {fov});
    }

    // This is called when a FovModel is being replaced.
    public void fovReplaced(FovGroupModel source, FovModel oldFov, FovModel newFov, int replaceIndex) {
        removeListeners(oldFov);
        addListeners(newFov);
        // A replacement is reported as a structure change of the whole group, which reloads its
        // subtree instead of updating a single node.
        nodeStructureChanged(source);
    }

}
