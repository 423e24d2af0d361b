/*
 * Set-like contract over tree nodes: setToggle turns a node on or off, getToggledNodes lists those
 * that are on, and clear turns all of them off. clone copies the state for another model.
 */
package edu.belsavel.schedulability.model;

/**
 * Keeps which tree nodes are toggled on (for example, which are visible) and tells listeners of
 * each change.
 */
public interface StToggleModel extends Cloneable {

    public boolean isToggled(StTypedTreeNode node);

    public void setToggle(StTypedTreeNode node, boolean value);

    /**
     * Sets the node and, if recurse is true, all its descendants.
     */
    public void setToggle(StTypedTreeNode node, boolean value, boolean recurse);

    public void clear();

    public StTypedTreeNode[] getToggledNodes();

    public void addToggleChangeListener(StToggleChangeListener listener);

    public void removeToggleChangeListener(StToggleChangeListener listener);

    public Object clone();
}
