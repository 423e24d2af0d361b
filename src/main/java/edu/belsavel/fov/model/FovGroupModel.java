/*
 * Declares a group of FOV models within the FOV tree: members are inserted, removed and replaced
 * in order, listeners hear of each change, and flags decide whether the group pushes one
 * orientation or one offset delta to all its members.
 */
package edu.belsavel.fov.model;

import edu.belsavel.util.propertychange.PropertyChangeSupporter;

import java.awt.geom.Point2D;

public interface FovGroupModel extends PropertyChangeSupporter, AllFovMember {

    /**
     * In DefaultFovGroupModel, a null afterMember appends at the end.
     */
    void insertAfter(FovModel member, FovModel afterMember);
    boolean remove(FovModel member);
    boolean replace(FovModel oldMember, FovModel newMember);
    void addFovGroupListener(FovGroupListener listener);
    void removeFovGroupListener(FovGroupListener listener);
    
    // Get/set flag controlling whether FOVs in this group always have the same orientation.
    boolean getSameOrientGroup();
    void setSameOrientGroup(boolean sameOrientFlag);
    
    OrientNode getOrientNode();
    void setOrientNode(OrientNode node);
    
    void setSameOffsetDeltaGroup(boolean flag);
    boolean getSameOffsetDeltaGroup();
    /**
     * With the same-offset-delta flag set, DefaultFovGroupModel adds this delta to each member's
     * current offset to give its proposed offset; null clears those proposals.
     */
    void setOffsetDelta(Point2D.Double offsetDelta);
}
