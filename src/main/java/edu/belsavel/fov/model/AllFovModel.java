/*
 * Declares a field-of-view model node that holds child members, looks one up by a label string,
 * registers AllFovListener instances, and combines property-change support, tree-node, context,
 * show and commit behavior.
 */
package edu.belsavel.fov.model;

import edu.belsavel.util.propertychange.PropertyChangeSupporter;

import javax.swing.Icon;
import javax.swing.tree.TreeNode;

/**
 * A member that also manages its children and registers AllFovListener instances.
 */
public interface AllFovModel extends AllFovMember, PropertyChangeSupporter, TreeNode, ContextMember, Showable, Commitable {

    public void insertAfter(AllFovMember target, AllFovMember sibling);

    public boolean remove(AllFovMember child);

    public AllFovMember getNamedChild(String label);

    public void addAllFovListener(AllFovListener listener);

    public void removeAllFovListener(AllFovListener listener);

    /**
     * The icon getter and setter both override methods declared in one of the extended interfaces.
     */
    @Override
    public Icon getIcon();

    @Override
    public void setIcon(Icon icon);

}
