/*
 * Builds a display-visit schedulability model whose hierarchy tree mirrors the visit groups.
 * populateHierarchyModel sorts the visits by ID and, for each one, asks getParentNode for its
 * group's tree node, creating group nodes on first use by walking up the group chain, then appends
 * the visit's own node as the last child. A map shared across the whole pass ensures each group
 * gets a single node however many visits belong to it.
 */
package edu.belsavel.schedulability.model;

import gov.nasa.gsfc.volt.util.TimeRange;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Factory class for creating instances of StDisplayVisitSchedulabilityModel.
 * 
 */
public class StDisplayVisitSchedulabilityModelFactory
{
    public StDisplayVisitSchedulabilityModel makeStDisplayVisitSchedulabilityModel(StDisplayVisit[] dvArray)
    {
        StDisplayVisitSchedulabilityModel model = new StDefaultDisplayVisitSchedulabilityModel();
        // The model's own hierarchy model is filled in place.
        populateHierarchyModel(model.getHierarchyModel(), dvArray);
        return model;
    }

	protected StDisplayVisitSchedulabilityModel loadData(StDisplayVisitSchedulabilityModel model)
	{
        StDisplayVisitSchedulabilityModel result = null;

		StHierarchyModel hierarchyModel = model.getHierarchyModel();
		TimeRange range = null;

		// Load the range: 
        StDisplayVisit[] dVis = model.getDisplayVisits();

		for(int ind=0; ind<dVis.length; ind++)
		{
			if(range == null)
			{
				range = dVis[ind].getTimeRange();
			}
			else
			{
				range = range.union(dVis[ind].getTimeRange());
			}
		}

		for(int ind=0; ind<dVis.length; ind++)
		{
			// Look up the nodes of the display visit:
			hierarchyModel.getNodesForType(dVis[ind], 3);
		}

		return result;
	}


    protected void populateHierarchyModel(StHierarchyModel hierarchyModel, StDisplayVisit[] dVisArray)
	{
        HashMap parents = new HashMap();
        // Sorts the caller's array in place, so afterwards the array is in ID order and children
        // are appended in that order.
        Arrays.sort(dVisArray, new StDisplayVisitNameComparator());

        for(StDisplayVisit dvis : dVisArray)
        {
            StSchedulabilityTreeNode parentNode =
                getParentNode(
                    hierarchyModel, 
                    dvis.getVisitGroup(),
                    dvis,
                    parents);
        
            StSchedulabilityTreeNode dvisNode =
                new StSchedulabilityTreeNode(
                    dvis.getID(), dvis, dvis, 2);
        
            // Register the tree node in the StDisplayVisit:
				dvis.setTreeNode(dvisNode);
        
            // Inserting at getChildCount appends, keeping the sorted order among siblings.
            hierarchyModel.insertNodeInto(
                dvisNode, parentNode, parentNode.getChildCount());
		}
	}

    /**
     * Returns the proper parent node for the display visit, creating
     * and inserting nodes for its visit groups as needed.
     */
    private StSchedulabilityTreeNode getParentNode(
        StHierarchyModel hierModel, 
        StVisitGroup vgroup,
        StDisplayVisit visit,
        HashMap parents)
    {
        // Visits and groups without a group hang directly under the root.
        if(vgroup == null)
        {
            return (StSchedulabilityTreeNode)hierModel.getRoot();
        }
        else
        {
			// The map is keyed by the group object, so lookups rely on StVisitGroup's equals and
			// hashCode.
			if(!parents.containsKey(vgroup))
            {
                // The group node records the visit that first reached it; later visits of the same
                // group reuse that node.
                StSchedulabilityTreeNode newNode =
                    new StSchedulabilityTreeNode(
                        vgroup.getID(), vgroup,visit,  
                            2);

                // The parent chain is resolved before this node is inserted, so ancestors are in
                // the tree first. Example: a visit in group G whose parent group is H, with no
                // group above H, yields root, then H, then G, then the visit.
                StSchedulabilityTreeNode parent =
                    getParentNode(
                        hierModel, vgroup.getVisitGroup(), visit, parents);

                parents.put(vgroup, newNode);
            hierModel.insertNodeInto(newNode, parent, parent.getChildCount());
            }

            // Returns the node created above or the one made for an earlier visit of this group.
            return (StSchedulabilityTreeNode)parents.get(vgroup);
        }
    }
}
