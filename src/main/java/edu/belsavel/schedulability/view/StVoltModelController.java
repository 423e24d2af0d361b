/*
 * Builds a schedulability display model from an StData. Each visit becomes a display visit, the
 * factory turns the array of display visits into the model, and then each visit's tree under its
 * root node is rebuilt from its scheduling windows. Construction must run these steps in order,
 * because setTimelines reads both the model and the visit-to-display-visit map that
 * makeStDisplayVisits fills. Each constraint becomes a tree node, nested to mirror its
 * sub-constraints, with its own timeline, flags and optional comments. The root gets one timeline
 * for the whole visit.
 */
package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StConstraintSchedulingWindows;
import edu.belsavel.schedulability.model.StData;
import edu.belsavel.schedulability.model.StDisplayVisit;
import edu.belsavel.schedulability.model.StDisplayVisitSchedulabilityModel;
import edu.belsavel.schedulability.model.StDisplayVisitSchedulabilityModelFactory;
import edu.belsavel.schedulability.model.StSchedulabilityAncillaryData;
import edu.belsavel.schedulability.model.StSchedulabilityTreeNode;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitData;
import edu.belsavel.schedulability.model.StVisitSchedulingWindows;

import gov.nasa.gsfc.volt.util.Timeline;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class StVoltModelController {
    private StDisplayVisitSchedulabilityModel fModel         = null;
    /**
     * Keys are the visits from fStData.getVisits() and values are their display visits;
     * makeStDisplayVisits fills it and setTimelines reads it, so both rely on the same equal visit
     * keys.
     */
    private final Map                         fDisplayVisitMap= new HashMap();
    private StData                            fStData        = null;
    /**
     * Although static, it is replaced by a new factory on every construction; the static
     * makeStDisplayVisitSchedulabilityModel reads it, so it must be assigned before that call.
     */
    private static StDisplayVisitSchedulabilityModelFactory sModelFactory = null;

    private StVoltModelController(StData iData) {
        fStData = iData;
        sModelFactory = new StDisplayVisitSchedulabilityModelFactory();
        // The model must exist before setTimelines runs, since that method finds root nodes and
        // adds parameters through fModel.
        fModel = makeStDisplayVisitSchedulabilityModel(makeStDisplayVisits());
        setTimelines();
    }

    public final static StDisplayVisitSchedulabilityModel makeModel(StData iData) {
        StVoltModelController controller = new StVoltModelController(
            iData
        );

        return controller.fModel;
    }

    /**
     * Keeps the order of fStData.getVisits(), so array index i matches visit i, and an empty visit
     * list gives an empty array. A repeated visit key keeps only its last display visit in the
     * map.
     */
    private StDisplayVisit[] makeStDisplayVisits() {
        List visitList = fStData.getVisits();
        StDisplayVisit[] displayVisitArray =
            new StDisplayVisit[visitList.size()];

        for (int i = 0; i < visitList.size(); i++) {
            StVisit visit = (StVisit) visitList.get(i);
            displayVisitArray[i] =
                StDisplayVisitMaker.make(
                    fStData.getVisitData(visit),
                    StSchedulabilityDisplay.sVisitFontStyle
                );
            fDisplayVisitMap.put(visit, displayVisitArray[i]);
        }

        return displayVisitArray;
    }

    private static StDisplayVisitSchedulabilityModel makeStDisplayVisitSchedulabilityModel(
                                                         StDisplayVisit[] iStDisplayVisitArray
                                                     ) {
        return sModelFactory.makeStDisplayVisitSchedulabilityModel(
            iStDisplayVisitArray
        );
    }

    /**
     * A visit with no visit data or no scheduling windows ends with its root emptied and no
     * timelines set.
     */
    private void setTimelines() {
        List visitList = fStData.getVisits();

        for (int s = 0; s < visitList.size(); s++) {
            StVisit visit = (StVisit) visitList.get(s);
            StDisplayVisit displayVisit =
                (StDisplayVisit) fDisplayVisitMap.get(visit);
            StSchedulabilityTreeNode rootNode =
                (StSchedulabilityTreeNode) fModel.getHierarchyModel()
                                                 .getRootForDisplayVisit(
                                                     displayVisit
                                                 );

            // Each pass removes child 0 and re-reads the count, so the loop ends only once
            // removeParameter detaches each child from the root.
            while (rootNode.getChildCount() > 0) {
                StSchedulabilityTreeNode node =
                    (StSchedulabilityTreeNode) rootNode.getChildAt(0);

                fModel.removeParameter(displayVisit, node.getId());
            }

            StVisitData visitData = fStData.getVisitData(visit);

            if (visitData != null) {
                StVisitSchedulingWindows visitResult = visitData
                                                       .getSchedulingWindows();
                // Prefix for every node id under this visit; addTreeNode appends only a
                // constraint's name, so nested nodes share this prefix rather than their parent's
                // id.
                String idBase = displayVisit.getPrintStringBase();

                if (visitResult != null) {
                    Collection subConstraints = visitResult
                                                    .getConstraintsSchedulingWindows();

                    if (subConstraints != null) {
                        addTreeNode(
                            rootNode,
                            subConstraints,
                            displayVisit,
                            idBase,
                            visitData
                        );
                    }

                    Timeline[] remappedTimelines =
                        new Timeline[] {
                            StTimelineMaker.make(visitResult),
                        };
                    // The root takes the visit-level flags, and setStates also climbs to any
                    // ancestors that belong to this same display visit.
                    setStates(
                        rootNode,
                        displayVisit,
                        visitResult.isThereASchedulableWindow(),
                        visitData.isSchedulingWindowsUpToDate()
                    );

                    StSchedulabilityAncillaryData[] data =
                        visitResult.getAncillaryData();

                    // Only the first ancillary item titled Comments, in any letter case, is used;
                    // its data must be a String array or the cast throws ClassCastException.
                    if ((data != null) && (data.length > 0)) {
                        for (int l = 0; l < data.length; l++) {
                            if (
                                data[l].getTitle()
                                           .equalsIgnoreCase(
                                               "Comments"
                                           )
                            ) {
                                rootNode.setComments(
                                    (String[]) data[l].getData()
                                );

                                break;
                            }
                        }
                    }

                    fModel.setTimelines(rootNode, remappedTimelines);
                }
            }
        }
    }

    /**
     * Marks iNode and then each ancestor in turn, stopping at a null node, at a node of another
     * display visit, or when the parent is not an StSchedulabilityTreeNode.
     */
    private void setStates(
                     StSchedulabilityTreeNode iNode,
                     StDisplayVisit           iDisplayVisit,
                     boolean   iSchedulable,
                     boolean   iUpToDate
                 ) {
        if ((iNode != null) && (iNode.getDisplayVisit() == iDisplayVisit)) {
            iNode.setUseIcons(StSchedulabilityDisplay.sUseIcons);
            iNode.setThereAreSchedulableWindows(iSchedulable);
            iNode.setWindowsUpToDate(iUpToDate);

            if (iNode.getParent() instanceof StSchedulabilityTreeNode) {
                setStates(
                    (StSchedulabilityTreeNode) iNode.getParent(),
                    iDisplayVisit,
                    iSchedulable,
                    iUpToDate
                );
            }
        }
    }

    /**
     * Adds one child of iParentNode per constraint, in the collection's iteration order, and
     * recurses depth-first into each constraint's sub-constraints with the new node as parent. A
     * base B and a name N give the id BN at any depth. Each node takes the visit-wide up-to-date
     * flag but its own constraint's schedulable flag.
     */
    private void addTreeNode(
                     StSchedulabilityTreeNode iParentNode,
                     Collection               iConstraintList,
                     StDisplayVisit           iDisplayVisit,
                     String                   iIdBase,
                     StVisitData              iVisitData
                 ) {
        Iterator iter = iConstraintList.iterator();

        while (iter.hasNext()) {
            StConstraintSchedulingWindows constraint =
                (StConstraintSchedulingWindows) iter.next();

            // Make a timeline for the node.
            Timeline[] timelinesFromNode = new Timeline[1];
            timelinesFromNode[0] = StTimelineMaker.make(constraint);

            StSchedulabilityTreeNode newNode =
                (StSchedulabilityTreeNode) fModel.addParameter(
                    iDisplayVisit,
                    iIdBase
                    + constraint.getConstraintDescription().getName(),
                    3,
                    iParentNode
                );
            newNode.setUseIcons(StSchedulabilityDisplay.sUseIcons);
            newNode.setThereAreSchedulableWindows(
                constraint.isThereASchedulableWindow()
            );
            newNode.setWindowsUpToDate(
                iVisitData.isSchedulingWindowsUpToDate()
            );

            StSchedulabilityAncillaryData[] data = constraint
                                                   .getAncillaryData();

            if ((data != null) && (data.length > 0)) {
                for (int j = 0; j < data.length; j++) {
                    if (
                        data[j].getTitle()
                                   .equalsIgnoreCase(
                                       "Comments"
                                   )
                    ) {
                        newNode.setComments((String[]) data[j].getData());

                        break;
                    }
                }
            }

            // Set the node's timelines.
            fModel.setTimelines(newNode, timelinesFromNode);

            // Call addTreeNode recursively to handle sub-constraints.
            if (constraint.getSubConstraints() != null) {
                addTreeNode(
                    newNode,
                    constraint.getSubConstraints(),
                    iDisplayVisit,
                    iIdBase,
                    iVisitData
                );
            }
        }
    }
}
