package edu.belsavel.schedulability.model;

import java.io.Serializable;

import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;

/**
 * The HierarchyModel is an abstraction of the difficulties in maintaining
 * hierarchical relationships between tree node objects.  This interface declares
 * the abilities necessary to provide to an external system and expand on
 * the standard TreeModel interface.
 *
 */
public interface StHierarchyModel extends TreeModel, Serializable {

  //////////////////////////////////////////////////////////////////
  // Purpose: Returns an array of all the display visits
  //
  public StDisplayVisit[] getDisplayVisits();

  //////////////////////////////////////////////////////////////////
  // Purpose: Return the node that is root of this display visit
  //

  public StTypedTreeNode getRootForDisplayVisit(StDisplayVisit displayVisit);

  //////////////////////////////////////////////////////////////////
  // Purpose: Return an array of all the nodes for a particular type
  //    for a particular display visit
  //

  public StTypedTreeNode[] getNodesForType(StDisplayVisit displayVisit, int nodeType);


  //////////////////////////////////////////////////////////////////
  // Purpose: Return null or the node with the given id for the given
  //    display visit.
  //

  public StTypedTreeNode getNodeForId(StDisplayVisit displayVisit, String id);


  //////////////////////////////////////////////////////////////////
  // The following two methods let the users of this class
  // manipulate the tree model.
  //

  public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode target, int index);

  //
  // This method will remove the passed in child from its parent tree node
  //

  public void removeNodeFromParent(MutableTreeNode nodeToDelete);

}
