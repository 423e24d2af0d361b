package edu.belsavel.fov.model;

import edu.belsavel.util.propertychange.PropertyChangeSupporter;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 ** A tree node holding FOV members, which can be inserted, removed,
 ** looked up by name and observed through AllFovListeners.
 **/

public interface AllFovModel
extends
AllFovMember,
PropertyChangeSupporter,
TreeNode,
ContextMember,
Showable,
Commitable
{
    /**
     * Puts newMember right after oldMember among this node's children.
     */
    public void insertAfter(AllFovMember newMember, AllFovMember oldMember);
    /**
     * Returns whether member was a child and has been removed.
     */
    public boolean remove(AllFovMember member);
    public AllFovMember getNamedChild(String name);
    public void addAllFovListener(AllFovListener observer);
    public void removeAllFovListener(AllFovListener observer);
    public Icon getIcon();
    public void setIcon(Icon icon);
}
