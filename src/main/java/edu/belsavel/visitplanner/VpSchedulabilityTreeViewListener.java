/*
 * Builds the right-click menu for a schedulability tree view. It first collects the user objects
 * of the root's top-level children and treats the tree as an observation tree when the first one
 * checked is a visit group. A click on a node adds items for that node's visit or group, and a
 * click elsewhere adds guide-star items covering the whole observation tree. Expand and collapse
 * items always follow, with an extra item for observation trees. The actions open chart frames
 * over guide-star data that fVpDataManager selects from the chosen visits or groups, or they
 * forward to the tool's force-update action.
 */
package edu.belsavel.visitplanner;

import edu.belsavel.schedulability.model.StData;
import edu.belsavel.schedulability.model.StDefaultHierarchyModel;
import edu.belsavel.schedulability.model.StDisplayVisit;
import edu.belsavel.schedulability.model.StDisplayVisitSchedulabilityModel;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityData;
import edu.belsavel.schedulability.model.StSchedulabilityRollReportData;
import edu.belsavel.schedulability.model.StSchedulabilityTreeNode;
import edu.belsavel.schedulability.model.StVisitGroup;
import edu.belsavel.schedulability.view.StPopupGroupFrame;
import edu.belsavel.schedulability.view.StPopupGroupRollChartFrame;
import edu.belsavel.schedulability.view.StPopupVisitRollChartFrame;
import edu.belsavel.schedulability.view.StSchedulabilityTreeView;
import edu.belsavel.schedulability.view.StSchedulabilityTreeViewListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;

class VpSchedulabilityTreeViewListener implements StSchedulabilityTreeViewListener {

    /**
     * Supplies each visit's ancillary data and the "guide-star" subsets used by every chart
     * action. This field is package-visible and not final.
     */
    VpVisitsDataManager fVpDataManager;
    /**
     * Only its fForceUpdate action is used, by the "Update Display" item.
     */
    private final VpTool fVpTool;

    VpSchedulabilityTreeViewListener(VpVisitsDataManager iVpDataManager, VpTool vpTool) {
        fVpDataManager = iVpDataManager;
        fVpTool = vpTool;
    }

    public JPopupMenu getPopup(StSchedulabilityTreeView iSource, Object iObject) {
        JPopupMenu lPopup = new JPopupMenu();
        final StSchedulabilityTreeView lSource = iSource;
        // The root must be an StSchedulabilityTreeNode, and so must each of its children, for the
        // casts here and in the loop.
        Enumeration lTopNodes = ((StSchedulabilityTreeNode) lSource.getHierarchyModel().getRoot()).children();
        // A HashSet drops duplicate user objects and has no defined iteration order, which matters
        // to containsGroups.
        HashSet<Object> lTopNodeDatas = new HashSet<Object>();
        while (lTopNodes.hasMoreElements()) {
            lTopNodeDatas.add(((StSchedulabilityTreeNode) lTopNodes.nextElement()).getUserObject());
        }
        Boolean lIsObservation = containsGroups(lTopNodeDatas);
        // A tree node gets the items for that node. A null or any other object, such as a click on
        // empty space, gets the items for the whole tree.
        if (null != iObject && iObject instanceof StSchedulabilityTreeNode) {
            final StSchedulabilityTreeNode lItemNode = (StSchedulabilityTreeNode) iObject;
            addNodeItems(lPopup, lItemNode);
        } else {
            addNonNodeItems(lPopup, lSource, lIsObservation, lTopNodeDatas);
        }
        // Menu order is the node or tree items, then the observation expand item, then the base
        // items that every menu receives.
        if (lIsObservation) addBaseObservationItems(lPopup, lSource);
        addBaseItems(lPopup, lSource);
        return lPopup;
    }

    /**
     * Only the first element the iterator yields is tested. With a HashSet that element is
     * arbitrary, so a mixed top level may be classed either way. An empty set gives false.
     */
    private boolean containsGroups(HashSet<Object> sourceData) {
        Iterator<Object> lIterator = sourceData.iterator();
        if(lIterator.hasNext()) return lIterator.next() instanceof StVisitGroup;
        else return false;
    }

    private void addNonNodeItems(JPopupMenu iPopup, StSchedulabilityTreeView iSource, Boolean iIsObservation, HashSet<Object> iTopData) {
        if (iIsObservation) {
            JMenuItem lMenuItem;
            // The data is gathered when the menu is built, not when an item is chosen, and it is
            // final so the listeners below can capture it.
            final VpToolData lStData = new VpToolData();
            // The raw cast hands the whole set of top-level objects to getDataOfType with the
            // "guide-star" type.
            lStData.setVisitData(fVpDataManager.getDataOfType((HashSet) iTopData, "guide-star"));
            // If no guide-star visits come back, a click on empty space adds no items of its own.
            if (! lStData.getVisits().isEmpty()) {
                lMenuItem = new JMenuItem("Display Guide Star Availability by Time for all Observations");
                iPopup.add(lMenuItem);
                lMenuItem.addActionListener(new ActionListener() {
                    @Override
                	public void actionPerformed(ActionEvent ae) {
                        displayGuideStarAvailability("Guide Star Availability for Observations",lStData);
                    }
                });
                lMenuItem = new JMenuItem("Display Guide Star Availability by V3PA for all Observations");
                iPopup.add(lMenuItem);
                lMenuItem.addActionListener(new ActionListener() {
                    @Override
                	public void actionPerformed(ActionEvent ae) {
                        displayAllGuideStarRolls(lStData);
                    }
                });
            }
        }
    }

    private void addNodeItems(JPopupMenu iPopup, StSchedulabilityTreeNode iNode) {
        // The node's user object decides the items. Any type other than a display visit or a visit
        // group adds nothing.
        final DefaultMutableTreeNode mNode = (DefaultMutableTreeNode) iNode;
        final Object lItemUserObject = mNode.getUserObject();
        if (lItemUserObject instanceof StDisplayVisit) {
            StDisplayVisit lItemVisit = (StDisplayVisit) lItemUserObject;
            addVisitItems(iPopup, lItemVisit);
        } else if (lItemUserObject instanceof StVisitGroup) {
            StVisitGroup lItemGroup = (StVisitGroup) lItemUserObject;
            addObservationItems(iPopup, lItemGroup);
        }
    }

    private void addVisitItems(JPopupMenu iPopup, StDisplayVisit iVisit) {
        JMenuItem lMenuItem;
        // A heading label naming the visit, added even when no roll-report items follow it.
        JLabel spacer = new JLabel(iVisit.getName() + ":");
        iPopup.add(spacer);
        // Example: three ancillary entries, one null, one roll report and one of another kind,
        // yield a single item titled with the roll report's title.
        StSchedulabilityAncillaryData[] lVisitAncillaryData = fVpDataManager.getDataForVisit(iVisit.getVisit()).getAncillaryData();
        for (final StSchedulabilityAncillaryData lAncillaryDataItem : lVisitAncillaryData) {
            if (lAncillaryDataItem != null && lAncillaryDataItem.getData() instanceof StSchedulabilityRollReportData) {
                lMenuItem = new JMenuItem(lAncillaryDataItem.getTitle());
                lMenuItem.addActionListener(new ActionListener() {
                    @Override
            		public void actionPerformed(ActionEvent ae) {
                        // A new frame is constructed on each selection and no reference to it is
                        // kept.
                        new StPopupVisitRollChartFrame((StSchedulabilityRollReportData)lAncillaryDataItem.getData());
                    }
                });
                iPopup.add(lMenuItem);
            }
        }
    }

    private void addObservationItems(JPopupMenu iPopup, final StVisitGroup iVisitGroup) {
        JMenuItem lMenuItem;
        final VpToolData lStData = new VpToolData();
        lStData.setVisitData(fVpDataManager.getDataOfType(iVisitGroup, "guide-star"));
        // With guide-star data the group gets a heading and two chart items. Without it there is
        // no heading, only "Update Display".
        if (! lStData.getVisits().isEmpty()) {
            iPopup.add(new JLabel(iVisitGroup.getID() + ":"));
            lMenuItem = new JMenuItem("Display Guide Star Availability by Time for Observation");
            iPopup.add(lMenuItem);
            lMenuItem.addActionListener(new ActionListener() {
                @Override
            	public void actionPerformed(ActionEvent ae) {
                    displayGuideStarAvailability("Guide Star Availability for: " + iVisitGroup.getID(), lStData);
                }
            });
            lMenuItem = new JMenuItem("Display Guide Star Availability by V3PA for Observation");
            iPopup.add(lMenuItem);
            lMenuItem.addActionListener(new ActionListener() {
                @Override
            	public void actionPerformed(ActionEvent ae) {
                    displayGroupGuideStarRolls(iVisitGroup);
                }
            });
        } else {
            lMenuItem = new JMenuItem("Update Display");
            iPopup.add(lMenuItem);
            lMenuItem.addActionListener(new ActionListener() {
                @Override
            	public void actionPerformed(ActionEvent ae) {
                    // Passes the menu's event straight to the tool's force-update action.
                    fVpTool.fForceUpdate.actionPerformed(ae);
                }
            });
        }
    }

    private void addBaseObservationItems(JPopupMenu iPopup, final StSchedulabilityTreeView iSource) {
        JMenuItem lMenuItem = new JMenuItem("Expand Observations to visits");
        iPopup.add(lMenuItem);
        lMenuItem.addActionListener(new ActionListener() {
            @Override
        	public void actionPerformed(ActionEvent ae){
                iSource.expand();
            }
        });
    }

    private void addBaseItems(JPopupMenu iPopup, final StSchedulabilityTreeView iSource) {
        JMenuItem lMenuItem = new JMenuItem("Expand Observations to details");
        iPopup.add(lMenuItem);
        lMenuItem.addActionListener(new ActionListener() {
            @Override
        	public void actionPerformed(ActionEvent ae){
                iSource.expandTree();
            }
        });
        lMenuItem = new JMenuItem("Collapse all");
        iPopup.add(lMenuItem);
        lMenuItem.addActionListener(new ActionListener() {
            @Override
        	public void actionPerformed(ActionEvent ae){
                iSource.collapseTree();
            }
        });
    }

    /**
     * The frame is built over the given data. Each of its display visits is renamed with a prefix,
     * and its root node is reported changed so the tree repaints the new label.
     */
    private void displayGuideStarAvailability(String iTitle, VpToolData iData) {
        StPopupGroupFrame lFrame = new StPopupGroupFrame(iTitle, iData);
        StDisplayVisitSchedulabilityModel lSchedulabilityModel = lFrame.getDisplay().getModel().getSchedulabilityModel();
        StDefaultHierarchyModel lHierarchyModel = (StDefaultHierarchyModel) lSchedulabilityModel.getHierarchyModel();
        // The raw double cast views the display-visit array as StSchedulabilityData. Because the
        // loop variable and the cast on the next line are both checked, each element must be both
        // types at runtime.
        for (StSchedulabilityData lItemData : (List<StSchedulabilityData>) (List) Arrays.asList(lSchedulabilityModel.getDisplayVisits())) {
            StDisplayVisit lItemVisit = (StDisplayVisit) (Object) lItemData;
            lItemVisit.setName("Guide Star Availability for: " + lItemVisit.getName());
            lHierarchyModel.nodeChanged(lHierarchyModel.getRootSchedulabilityData(lItemData));
        }
        // The frame is shown and raised only after every name has been changed.
        lFrame.setVisible(true);
        lFrame.toFront();
    }

    /**
     * Opens a roll chart frame for a single report, as the visit items do inline.
     */
    private void displayRollReports(StSchedulabilityRollReportData iReport) {
        new StPopupVisitRollChartFrame(iReport);
    }

    private void displayAllGuideStarRolls(StData iData) {
        VpToolData lData = new VpToolData();
        // The same raw visit list is used both to select the guide-star data and as the chart's
        // visit list.
        List lVisits = iData.getVisits();
        lData.setVisitData(fVpDataManager.getDataOfType(lVisits, "guide-star"));
        new StPopupGroupRollChartFrame("Observations Guide Star Availability by V3PA", "Guide Stars", lData, lVisits);
    }

    private void displayGroupGuideStarRolls(StVisitGroup iGroup) {
        VpToolData lData = new VpToolData();
        lData.setVisitData(fVpDataManager.getDataOfType(iGroup, "guide-star"));
        // The title is prefixed with the group ID, and the chart covers only the group's own
        // visits.
        new StPopupGroupRollChartFrame(iGroup.getID() + " Guide Star Availability by V3PA", "Guide Stars", lData, iGroup.getVisits());
    }

}
