/*
 * Tracks which tree nodes are toggled on and tells toggle-change listeners whenever a node's state
 * actually changes. The toggled set is an ArrayList kept free of duplicates by checking isToggled
 * before adding, so membership tests are linear scans that rely on the nodes' equals. The
 * recursive setToggle walks a node's subtree depth-first and fires one event per node whose state
 * flips. Listener lists are replaced rather than edited, so firing iterates the list current at
 * its start, and clone gives the copy its own toggled list and no listeners.
 */
package edu.belsavel.schedulability.model;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

/**
 * Default implementation of StToggleModel.
 * 
 */
public class StDefaultToggleModel implements StToggleModel
{
	private StHierarchyModel fModel;
	private ArrayList fToggledList = new ArrayList();
	private TreeModelListener fHierarchyListener = null;
	private ArrayList fListenersList = new ArrayList();

	public StDefaultToggleModel()
	{
		// Every tree event is ignored by this listener.
		fHierarchyListener = new TreeModelListener() 
		{
			public void treeNodesChanged(TreeModelEvent tme) {}
			public void treeNodesInserted(TreeModelEvent tme) {}
			public void treeNodesRemoved(TreeModelEvent tme) {}
			public void treeStructureChanged(TreeModelEvent tme) {}
		};
	}

	public boolean isToggled(StTypedTreeNode node)
	{
		return fToggledList.contains(node);
	}

	public void setToggle(StTypedTreeNode node, boolean value)
	{
		// Events fire only on a real change; turning on a node already on, or off a node already
		// off, fires nothing.
		if(value)
		{
			if(!isToggled(node))
			{
				fToggledList.add(node);
				fireToggleChangeEvent(new StToggleChangeEvent(this, node, value));
			}			
		}
		else
		{
			if(isToggled(node))
			{
				fToggledList.remove(node);
				fireToggleChangeEvent(new StToggleChangeEvent(this, node, value));
			}			
		}	
	}

	public void setToggle(
		StTypedTreeNode node, 
		boolean value,
		boolean recurse)
	{
		setToggle(node, value);

		if(recurse)
		{
			// Each child is handled with recurse true, so a node three levels down is reached
			// through its parent's and grandparent's calls.
			Enumeration children = node.children();

			while(children.hasMoreElements())
			{
				StTypedTreeNode child = 
					(StTypedTreeNode)children.nextElement();
				setToggle(child, value, true);
			}			
		}
	}

	public void clear()
	{
		fToggledList.clear();
		// Fired even when nothing was toggled; the event carries a null node and false.
		fireToggleChangeEvent(new StToggleChangeEvent(this, null, false));
	}

	public StTypedTreeNode[] getToggledNodes()
	{
		StTypedTreeNode[] nodes = new StTypedTreeNode[fToggledList.size()];
		nodes = (StTypedTreeNode[])fToggledList.toArray(nodes);
		return nodes;
	}

	// ******************* EVENT METHODS**************************************

	public void addToggleChangeListener(StToggleChangeListener listener)
	{
		ArrayList copy;

		// The lock covers only the clone; the new list then replaces the field, so an iteration
		// already running in fireToggleChangeEvent keeps using the old list.
		synchronized(fListenersList)
		{
			copy = (ArrayList)fListenersList.clone();			
		}

		// Adding the same listener twice leaves a single registration.
		if(!copy.contains(listener))
		{
			copy.add(listener);
		}

		fListenersList = copy;
	}

	public void removeToggleChangeListener(StToggleChangeListener listener)
	{
		ArrayList copy;

		synchronized(fListenersList)
		{
			copy = (ArrayList)fListenersList.clone();			
		}

		if(copy.contains(listener))
		{
			copy.remove(listener);
		}

		fListenersList = copy;
	}

	// *************CLONEABLE METHODS****************************************

	public Object clone()
	{
		StDefaultToggleModel model = null;

		try
		{
			model = (StDefaultToggleModel)super.clone();
			// The clone starts with no listeners; the toggled list is copied but its nodes are
			// shared with the original.
			model.fListenersList = new ArrayList();
			model.fToggledList = (ArrayList)fToggledList.clone();
		}
		catch(CloneNotSupportedException e)
		{
			// On failure the error is logged and null is returned.
			MessageLogger.getInstance().writeError(this, e.getMessage());
		}

		return model;
	}

	// *************ADDITIONAL METHODS***************************************

	protected void fireToggleChangeEvent(StToggleChangeEvent event)
	{
		Iterator iter = fListenersList.iterator(); 
		
		while(iter.hasNext())
		{
			((StToggleChangeListener)iter.next()).toggleModelChanged(event);
		}
	}
}
