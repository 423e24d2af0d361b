/*
 * Keeps, for each display visit, a tree of typed nodes in a hierarchy model and a map from nodes
 * to arrays of timelines, and builds from them one combined mission timeline per visit. That
 * mission timeline is cached in the map under the visit's type-2 node. getMissionTimeline rebuilds
 * it lazily when it is missing or marked invalid. Storing node timelines, removing parameters,
 * changing node activity and change events from stored timelines all mark it invalid and then
 * notify listeners with command 13. The model adds itself as change listener to every timeline
 * array it stores, so timeline edits come back through stateChanged. Interval and parameter
 * queries read the mission timeline or a composite timeline's lower level.
 */
package edu.belsavel.schedulability.model;

import gov.nasa.gsfc.util.MessageLogger;
import gov.nasa.gsfc.volt.event.SchedulabilityModelEvent;
import gov.nasa.gsfc.volt.event.SchedulabilityModelListener;
import gov.nasa.gsfc.volt.util.CompositeTimeline;
import gov.nasa.gsfc.volt.util.StateTimeline;
import gov.nasa.gsfc.volt.util.TimeInterval;
import gov.nasa.gsfc.volt.util.TimeRange;
import gov.nasa.gsfc.volt.util.Timeline;
import gov.nasa.gsfc.volt.util.TimelineOps;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class StDefaultDisplayVisitSchedulabilityModel implements StDisplayVisitSchedulabilityModel, ChangeListener {
    private static final long serialVersionUID = 1L;

    /**
     * Add and remove replace this list with a modified copy instead of changing it in place, so a
     * fire already in progress keeps iterating its own snapshot. It is transient, and readObject
     * gives it a fresh empty list.
     */
    protected transient ArrayList<StVisitDataListener> fListeners = new ArrayList<StVisitDataListener>();

    /**
     * Holds the nodes of all display visits; the constructor replaces this null with an empty
     * tree.
     */
    private StHierarchyModel fHierarchyModel = null;

    /*
     * this is the map that associates a Timeline (or Timeline[]) to a given node. All of the timelines do not need to
     * be stored in the hierarchy model, only the most bottom part of the hierarchy (param/interval)
     */
    private Map<StTypedTreeNode, Timeline[]> fTimelineMap = new HashMap();

    /* when false, no events are sent to the listeners */
    private boolean fIsActive = true;

    /**
     * Creation of the data model
     */
    public StDefaultDisplayVisitSchedulabilityModel() {
        fHierarchyModel = new StDefaultHierarchyModel();
    }

    public StHierarchyModel getHierarchyModel() {
        return fHierarchyModel;
    }

    /**
     * Replaces the timelines of a node and moves this model's change listener from the old array
     * to the new one, so only current timelines reach stateChanged. timelines must be non-null
     * because its length is read. For any node other than the type-2 node, the visit's mission
     * timeline is then invalidated and command 13 fired. For the type-2 node neither happens,
     * which lets getMissionTimeline store a freshly built timeline without invalidating it or
     * triggering a refresh.
     */
    public void setTimelines(StTypedTreeNode node, Timeline[] timelines) {
        Timeline[] originalTimelines = (Timeline[]) fTimelineMap.get(node);

        if (originalTimelines != null) {
            for (int i = 0; i < originalTimelines.length; i++) {
                originalTimelines[i].removeChangeListener(this);
            }
        }

        fTimelineMap.put(node, timelines);

        for (int j = 0; j < timelines.length; j++) {
            timelines[j].addChangeListener(this);
        }

        // node type 2 is the mission node
        if (node.getNodeType() != 2) {
            // Assumes the visit has at least one type-2 node; indexing an empty result throws
            // ArrayIndexOutOfBoundsException. Fetching its timelines may rebuild the mission
            // timeline first, and it is then marked invalid so the next read recomputes with the
            // new node timelines.
            StTypedTreeNode missionNode = fHierarchyModel.getNodesForType(node.getDisplayVisit(),
                    2)[0];
            Timeline[] timelineArray = getTimelines(missionNode);
            if (timelineArray != null) {
                if (timelineArray.length != 0 && timelineArray[0] != null) timelineArray[0].setValid(false);
            }
            // Force full refresh of the UI model
            fireSchedulabilityModelEvent(this, 13);
        }
    }

    /**
     * Creates a node whose id and name are both newColumnName and appends it as last child of
     * selectedNode, or of the visit's first type-2 node when none is given. Going through
     * insertNodeInto lets tree-model listeners see the insertion. The mission timeline is not
     * invalidated and no schedulability event is fired.
     */
    public StTypedTreeNode addParameter(StDisplayVisit stDisplayVisit, String newColumnName, int parameterType,
            StTypedTreeNode selectedNode) {
        StSchedulabilityTreeNode newNode =
                new StSchedulabilityTreeNode(newColumnName, newColumnName, stDisplayVisit, parameterType);

        if (selectedNode == null) {
            selectedNode =
                    (StSchedulabilityTreeNode) fHierarchyModel.getNodesForType(stDisplayVisit,
                            2)[0];
        }

        fHierarchyModel.insertNodeInto(newNode, selectedNode, selectedNode.getChildCount());

        return newNode;
    }

    /**
     * Unlike the other overload, this attaches the node with add directly, so the tree model sends
     * no insertion event. If parentId names no node in the visit, getNodeForId returns null and
     * the call fails with a NullPointerException.
     */
    public StTypedTreeNode addParameter(StDisplayVisit stDisplayVisit, String colName, int parameterType, String parentId) {
        StSchedulabilityTreeNode newNode = new StSchedulabilityTreeNode(colName, colName, stDisplayVisit, parameterType);
        ((StSchedulabilityTreeNode) fHierarchyModel.getNodeForId(stDisplayVisit, parentId)).add(newNode);

        return newNode;
    }

    /**
     * An id not found in the visit's subtree leaves everything unchanged and fires nothing.
     */
    public void removeParameter(StDisplayVisit stDisplayVisit, String id) {
        StTypedTreeNode foundNode = fHierarchyModel.getNodeForId(stDisplayVisit, id);
        if (foundNode != null) {
            StTypedTreeNode parent = (StTypedTreeNode) foundNode.getParent();
            fHierarchyModel.removeNodeFromParent(foundNode);
            // invalidate the mission Timeline and fireSchedModelEvent()
            StateTimeline missionTimeline = getMissionTimeline(stDisplayVisit);
            if (missionTimeline != null) missionTimeline.setValid(false);
            // Force full refresh?
            fireSchedulabilityModelEvent(this, 13);
        }
    }

    /**
     * The type-2 node goes through getMissionTimeline, so reading it may compute and cache the
     * mission timeline. It gives a one-element array, or null when that cannot be built. Any other
     * node returns its stored array, or null when none was stored.
     */
    public Timeline[] getTimelines(StTypedTreeNode rootNode) {
        Timeline[] timeline = null;

        if (rootNode.getNodeType() == 2) {
            StateTimeline myTimeline =
                    getMissionTimeline(rootNode.getDisplayVisit());
            if (myTimeline != null) {
                timeline = new Timeline[1];
                timeline[0] = myTimeline;
            }
        } else {
            timeline = (Timeline[]) fTimelineMap.get(rootNode);
        }

        return timeline;
    }

    /**
     * Gathers the timelines of every node of rootType in the visit, in the pre-order given by
     * getNodesForType. Nodes without timelines are skipped.
     */
    public Timeline[] getTimelines(StDisplayVisit stDisplayVisit, int rootType) {
        StTypedTreeNode[] rootArray =
        fHierarchyModel.getNodesForType(stDisplayVisit, rootType);
        ArrayList accumulator = new ArrayList();

        for (int i = 0; i < rootArray.length; i++) {
            Timeline[] timelineArray = getTimelines(rootArray[i]);

            if (timelineArray != null) {
                for (int j = 0; j < timelineArray.length; j++) {
                    accumulator.add(timelineArray[j]);
                }
            }
        }

        Timeline[] toReturn = null;

        // Returns null rather than an empty array when nothing was found; the all-visits overload
        // below returns an empty array instead.
        if (accumulator.size() == 0) {
            toReturn = null;
        } else {
            toReturn = (Timeline[]) accumulator.toArray(new Timeline[accumulator.size()]);
        }

        return toReturn;
    }

    /**
     * Same gathering as the per-visit overload, but over every display visit in root-child order.
     */
    public Timeline[] getTimelines(int rootType) {
        ArrayList accumulator = new ArrayList();

        StDisplayVisit[] displayVisitArray = getDisplayVisits();

        for (int j = 0; j < displayVisitArray.length; j++) {
            StTypedTreeNode[] timelineRootArray =
            fHierarchyModel.getNodesForType(displayVisitArray[j],
                    rootType);
            for (int i = 0; i < timelineRootArray.length; i++) {
                Timeline[] timelineArray = getTimelines(timelineRootArray[i]);
                if (timelineArray != null) {
                    for (int k = 0; k < timelineArray.length; k++) {
                        accumulator.add(timelineArray[k]);
                    }
                }
            }
        }

        return (Timeline[]) accumulator.toArray(new Timeline[accumulator.size()]);
    }

    /**
     * Scans the map keys linearly and returns the first node of the given visit whose array holds
     * a timeline equal to the one given, or null. HashMap iteration order is unspecified, so with
     * several matches which one is returned is not fixed. Reading a type-2 key may rebuild its
     * mission timeline.
     */
    public StTypedTreeNode getNode(StDisplayVisit stDisplayVisit, Timeline timeline) {
        boolean notFound = true;
        StTypedTreeNode foundNode = null;

        Iterator nodeIterator = fTimelineMap.keySet().iterator();

        while (nodeIterator.hasNext() && notFound) {
            StTypedTreeNode timelineNode =
                    (StTypedTreeNode) nodeIterator.next();
            Timeline[] timelineArray = getTimelines(timelineNode);

            if (timelineArray != null) {
                for (int i = 0; (i < timelineArray.length) && notFound; i++) {
                    if (timelineArray[i].equals(timeline) && stDisplayVisit.equals(timelineNode.getDisplayVisit())) {
                        notFound = false;
                        foundNode = timelineNode;
                    }
                }
            }
        }

        return foundNode;
    }

    /**
     * Lazy cache keyed by the visit's first type-2 node. It returns null when the visit has no
     * type-2 node, or when computeMissionTimeline returns null.
     */
    public StateTimeline getMissionTimeline(StDisplayVisit display) {
        Timeline[]     missionTimelineArray = null;

        StTypedTreeNode[] rootArray =
        fHierarchyModel.getNodesForType(display,
                2);
        if (rootArray.length == 0) return null;
        StTypedTreeNode rootNode = rootArray[0];
        missionTimelineArray = (Timeline[]) fTimelineMap.get(rootNode);

        //checks for null and validity
        if (missionTimelineArray == null ||
                !missionTimelineArray[0].isValid()) {

            Timeline missionTimeline = computeMissionTimeline(display);
            if (missionTimeline == null)  return null;
            // Marked valid before storing, so the cached copy counts as current until something
            // invalidates it.
            missionTimeline.setValid(true);
            missionTimelineArray = new Timeline[]{missionTimeline};
            // Because the key is the type-2 node, setTimelines only swaps the change listener onto
            // the new timeline; it neither invalidates nor fires.
            setTimelines(rootNode, missionTimelineArray);
        }

        // Assumes the cached first element is a StateTimeline; computeMissionTimeline returns one.
        return (StateTimeline) missionTimelineArray[0];
    }


    /**
     * Returns all of the root nodes that this model contains
     * 
     * @return A StDisplayVisit[] array of the root nodes.
     */
    public StDisplayVisit[] getDisplayVisits() {
        return fHierarchyModel.getDisplayVisits();
    }

    /**
     * Always invalidates the node's visit mission timeline and fires command 13, even when
     * isActive equals the current state. reload makes tree views redraw the node.
     */
    public void setActive(StTypedTreeNode activeNode, boolean isActive) {
        activeNode.setActive(isActive);
        ((StDefaultHierarchyModel) fHierarchyModel).reload(activeNode);
        invalidateMissionTimeline(activeNode);
        // Force full refresh
        fireSchedulabilityModelEvent(this, 13);
    }

    /**
     * Makes exactly the given type-3 nodes active across all visits and deactivates every other
     * type-3 node. For example, with A active, B inactive and C active, passing {B, C} deactivates
     * A, activates B and leaves C alone. recalculateNodes is then [A, B], and one event is fired.
     */
    public void setActive(StTypedTreeNode[] nodesToBecomeActive) {
        List recalculateNodes = new ArrayList();
        StDisplayVisit[] displayVisitArray = getDisplayVisits();
        // Sorts the caller's array in place, which binarySearch needs; the elements must be
        // mutually Comparable or the sort throws ClassCastException.
        Arrays.sort(nodesToBecomeActive);

        for (int i = 0; i < displayVisitArray.length; i++) {
            StTypedTreeNode[] schedNodeArray =
                    fHierarchyModel.getNodesForType(
                            displayVisitArray[i], 3);

            for (int j = 0; j < schedNodeArray.length; j++) {
                StTypedTreeNode node = schedNodeArray[j];
                int position = Arrays.binarySearch(nodesToBecomeActive, node);

                if (position >= 0) {
                    if (!node.isActive()) {
                        node.setActive(true);
                        recalculateNodes.add(node);
                    }
                } else {
                    if (node.isActive()) {
                        node.setActive(false);
                        recalculateNodes.add(node);
                    }
                }
            }
        }

        // Only nodes whose flag actually changed are reloaded and have their mission timeline
        // invalidated.
        for (Iterator iter = recalculateNodes.iterator(); iter.hasNext();) {
            StTypedTreeNode displayVisitTreeNode = (StTypedTreeNode) iter.next();
            ((StDefaultHierarchyModel) fHierarchyModel).reload(displayVisitTreeNode);
            invalidateMissionTimeline(displayVisitTreeNode);
        }

        // Fires once in total, and only if at least one node changed.
        if (recalculateNodes.size() > 0) {
            // Force full refresh
            fireSchedulabilityModelEvent(this, 13);
        }
    }

    public boolean isActive(StTypedTreeNode node) {
        return node.isActive();
    }

    public TimeInterval[] getSelectableIntervals(StDisplayVisit stDisplayVisit) {
        // Restricts the search to the visit's own time range.
        return getSelectableIntervals(stDisplayVisit, stDisplayVisit.getTimeRange());
    }

    public TimeInterval[] getSelectableIntervals(StDisplayVisit stDisplayVisit,
            TimeRange range) {
        // getMissionTimeline may rebuild the cached timeline here, and it can return null; that
        // value is passed straight to TimelineOps.
        TimeInterval[] intervals =
            TimelineOps.getLargerIntervals(getMissionTimeline(stDisplayVisit),
                    stDisplayVisit.getDuration(), range);

        return TimelineOps.buildMainIntervals(intervals);
    }

    /**
     * Unlike the overload below, no time range is passed, so only the mission timeline and the
     * visit duration drive the result.
     */
    public TimeInterval[] getUnselectableIntervals(StDisplayVisit stDisplayVisit) {
        TimeInterval[] intervals =
            TimelineOps.getSmallerIntervals(getMissionTimeline(
                    stDisplayVisit), stDisplayVisit.getDuration());

        return intervals;
    }

    public TimeInterval[] getUnselectableIntervals(StDisplayVisit stDisplayVisit,
            TimeRange range) {
        return TimelineOps.getSmallerIntervals(getMissionTimeline(
                stDisplayVisit), stDisplayVisit.getDuration(), range);
    }

    public void addSchedulabilityModelListener(
            SchedulabilityModelListener listener) {
        // Copy-on-write so that firing iterates over a stable list
        ArrayList clonedList = (ArrayList) fListeners.clone();
        // Duplicates are allowed: adding the same listener twice makes it receive each event
        // twice, and one removal drops only the first occurrence.
        clonedList.add(listener);
        fListeners = clonedList;
    }

    public void removeSchedulabilityModelListener(
            SchedulabilityModelListener listener) {
        // Copy-on-write so that firing iterates over a stable list
        ArrayList clonedList = (ArrayList) fListeners.clone();
        clonedList.remove(listener);
        fListeners = clonedList;
    }

    public String[] getMissingSchedParams(CompositeTimeline compositeTimeline,
            Date date) {
        // Missing here means the lower-level timeline does not contain the date.
        return getParamList(compositeTimeline, date, true);
    }

    public String[] getAvailableSchedParams(CompositeTimeline compositeTimeline,
            Date date) {
        return getParamList(compositeTimeline, date, false);
    }

    /**
     * Collects, in lower-level order, the identifiers of timelines whose no-ephemeris ranges
     * contain the date, using isNoEphemAt.
     */
    public String[] getMissingEphemParams(CompositeTimeline compositeTimeline,
            Date date) {
        List timelineList = compositeTimeline.getLowerLevel();
        List accumulator = new ArrayList();

        for (int j = 0; j < timelineList.size(); j++) {
            Timeline currentTimeline = (Timeline) timelineList.get(j);
            if (isNoEphemAt(currentTimeline, date))
                accumulator.add(currentTimeline.getIdentifier());
        }

        return (String[]) accumulator.toArray(new String[accumulator.size()]);
    }

    /*
     * Invalidates the mission timeline of the visit owning the changed timeline
     */
    public void stateChanged(ChangeEvent event) {
        // The owning visit is found by scanning the stored arrays for an equal timeline. Its
        // mission timeline, which may be rebuilt by this read, is then marked invalid, and command
        // 13 is fired.
        StateTimeline missionTimeline = getMissionTimeline(getDisplayVisitForTimeline((Timeline) event.getSource()));
        if (missionTimeline != null) missionTimeline.setValid(false);
        // Force a full refresh
        fireSchedulabilityModelEvent(this, 13);
    }

    /*
     * Copies the timeline map; the clone starts without listeners.
     */
    @Override
    public Object clone() {
        // Shallow copy. The map is cloned, so entries can be replaced independently. The hierarchy
        // model, the arrays and the timelines are shared, though, and those timelines still notify
        // the original model, because the clone never adds itself as their listener. If cloning
        // throws, the error is logged and null is returned.
        StDefaultDisplayVisitSchedulabilityModel newModel = null;

        try {
            newModel = (StDefaultDisplayVisitSchedulabilityModel) super.clone();
            newModel.fTimelineMap = (Map) ((HashMap) fTimelineMap).clone();
            newModel.fListeners = new ArrayList(); // no listeners on clone
            // Events are enabled on the clone whatever the original's flag is.
            newModel.fIsActive = true;
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(this, "Clone failed. null will be returned");
        }

        return newModel;
    }

    // ************************************************
    // -------- Protected Internal methods ------------
    // ************************************************

    /**
     * Will fire the schedulabilityModelEvent to all the listeners.
     * 
     * @param source The object firing this event.
     * @param command The message to attach to this event to let them know what changed.
     */
    protected void fireSchedulabilityModelEvent(Object source, int command) {
        fireSchedulabilityModelEvent(new SchedulabilityModelEvent(source,
                command));
    }


    /**
     * Sends the event to all the listeners, unless event sending is turned off.
     * 
     * @param event The event to send.
     */
    protected void fireSchedulabilityModelEvent(SchedulabilityModelEvent event) {
        // While fIsActive is false, events are dropped rather than queued.
        if (fIsActive) {
	        // Reading the field once pins the current snapshot. A listener added or removed during
	        // firing replaces fListeners, not this list, so the loop's size and indices stay
	        // valid.
	        ArrayList listenerList = fListeners;
	        int size = listenerList.size();
	
	        // Fire each event sequentially (serial execution currently)
	        for (int i = 0; i < size; i++) {
	            SchedulabilityModelListener modelListener =
	                    (SchedulabilityModelListener) listenerList.get(i);
	            modelListener.modelChanged(event);
	        }
	    }
    }

    /**
     * True only when the id lookup in the node's visit returns this very instance. Another node
     * with the same id gives false.
     */
    protected boolean nodeExists(StTypedTreeNode node) {
        return (fHierarchyModel.getNodeForId(node.getDisplayVisit(),
                node.getId())
                == node);
    }

    /**
     * Combines the first timeline of each active type-3 node of the visit, in pre-order; inactive
     * nodes are skipped. For example, P active with [t1, t2], Q inactive and R active with [t3]
     * give the list [t1, t3]. With no active nodes, the result wraps an empty list.
     */
    protected StateTimeline computeMissionTimeline(StDisplayVisit display) {
        StTypedTreeNode[] missionRootArray =
            fHierarchyModel.getNodesForType(display,
                    3);
        ArrayList stateTimelineList = new ArrayList(missionRootArray.length);

        for (int i = 0; i < missionRootArray.length; i++) {
            if (missionRootArray[i].isActive()) {
                Timeline[] timelineArray = getTimelines(missionRootArray[i]);

                // A single active type-3 node without timelines makes the whole mission timeline
                // null.
                if (timelineArray == null || timelineArray.length == 0)  return null;
                //add the first timeline to the list
                stateTimelineList.add(timelineArray[0]);
            }
        }

        return new StDisplayVisitTimeline(display, "MissionTimeline",
                "MissionTimeline", stateTimelineList);
    }

    /**
     * Descendants come first and the visit's root node last.
     */
    protected ArrayList getAllNodesInHierarchy(StDisplayVisit display) {
        StTypedTreeNode rootNode =
        fHierarchyModel.getRootForDisplayVisit(display);
        ArrayList accumulator = getLowerNodes(rootNode);

        accumulator.add(rootNode);

        return accumulator;
    }

    /**
     * Post-order walk that excludes root itself. Each child's descendants are added before the
     * child, so a root with child A (children a1, a2) and leaf B gives [a1, a2, A, B].
     */
    protected ArrayList getLowerNodes(StTypedTreeNode root) {
        ArrayList myChildren = new ArrayList();
        
        for (Enumeration enumer = root.children(); enumer.hasMoreElements(); ) {
            StTypedTreeNode child = (StTypedTreeNode)enumer.nextElement();
            // Check if we have to add the children of the child
            if (!child.isLeaf()) {
               myChildren.addAll(getLowerNodes(child));
            }
            myChildren.add(child);
        }

        return myChildren;
    }
    
    /**
     * checks if the node type is MISSION_ONLY. If not, will find the corresponding Mission Node. It will then invalidate
     * the Mission Timeline Data Model.
     */
    protected void invalidateMissionTimeline(StTypedTreeNode node) {
        // Any other node is replaced by the first type-2 node of its visit; a visit without one
        // makes the indexing throw.
        if (node.getNodeType() != 2) {
            node = fHierarchyModel.getNodesForType(node.getDisplayVisit(),
                    2)[0];
        }

        // Reading through getTimelines may first build the mission timeline, only for it to be
        // marked invalid right after.
        Timeline[] timelineArray = getTimelines(node);

        if ((timelineArray != null) && (timelineArray.length > 0)) 
            timelineArray[0].setValid(false);
    }

    /*
     * returns the identifiers of the lower level timelines that do not contain the date (missing) or that do contain it
     */
    protected String[] getParamList(CompositeTimeline compositeTimeline,
            Date date, boolean missing) {
        // Every lower-level element is cast to StateTimeline, so another Timeline type throws
        // ClassCastException. Identifiers keep lower-level order.
        ArrayList timelineList =
        compositeTimeline.getLowerLevel();
        ArrayList accumulator = new ArrayList();

        for (int j = 0; j < timelineList.size(); j++) {
            StateTimeline currentTimeline = (StateTimeline) timelineList.get(j);
            boolean contains = currentTimeline.contains(date);

            if (missing) {
                if (!contains) {
                    accumulator.add(currentTimeline.getIdentifier());
                }
            } else {
                if (contains) {
                    accumulator.add(currentTimeline.getIdentifier());
                }
            }
        }

        String[] toReturn = new String[accumulator.size()];
        accumulator.toArray(toReturn);

        return toReturn;
    }

    /*
     * returns the display visit of the node in fTimelineMap whose timelines contain the given timeline
     */
    protected StDisplayVisit getDisplayVisitForTimeline(Timeline timeline) {
        // Reads the map directly instead of going through getTimelines, so no mission timeline is
        // rebuilt during the scan. It returns null when no stored array holds an equal timeline.
        boolean notFound = true;
        StDisplayVisit stDisplayVisit = null;

        Iterator nodeIterator = fTimelineMap.keySet().iterator();

        while (nodeIterator.hasNext() && notFound) {
            StTypedTreeNode timelineNode =
                    (StTypedTreeNode) nodeIterator.next();
            Timeline[] timelineArray =
                    (Timeline[]) fTimelineMap.get(timelineNode);

            if (timelineArray != null) {
                for (int i = 0; (i < timelineArray.length) && notFound; i++) {
                    if (timelineArray[i].equals(timeline)) {
                        notFound = false;
                        stDisplayVisit = timelineNode.getDisplayVisit();
                    }
                }
            }
        }

        return stDisplayVisit;
    }

    /**
     * NoEphemeris range check.
     * 
     * @param timeline The timeline on which the query is done
     * @param d The Date to check for
     * @return True if that date is in one of the no ephemeris ranges of the timeline
     */
    public boolean isNoEphemAt(Timeline timeline, Date d) {
        // Stops at the first range containing d. A timeline with no no-ephemeris ranges gives
        // false.
        boolean notFound = true;
        TimeRange[] noEphemRangeArray = timeline.getNoEphemerisRanges();

        for (int i = 0; (i < noEphemRangeArray.length) && notFound; i++) {
            if (noEphemRangeArray[i].contains(d)) {
                notFound = false;
            }
        }

        return !notFound;
    }

    /**
     * After the default read restores the hierarchy and the map, this model is re-registered as
     * change listener on the timelines of every node of every visit, so timeline changes reach
     * stateChanged again.
     */
    private void readObject(java.io.ObjectInputStream s) throws IOException,
            ClassNotFoundException {

        s.defaultReadObject();

        fListeners = new ArrayList(); // There should be no listeners from the de-serialized model

        // Add all the listeners for all the schedulability param trees.
        StDisplayVisit[] displayVisitArray = getDisplayVisits();
        
        for (int i = 0; i < displayVisitArray.length; i++) {
            ArrayList allNodeList = getAllNodesInHierarchy(displayVisitArray[i]);

            for (Iterator iter = allNodeList.iterator(); iter.hasNext();) {
                StTypedTreeNode currentNode = (StTypedTreeNode) iter.next();
                // Type 2 nodes here rebuild their mission timeline, and that rebuild calls
                // setTimelines. Any node without timelines gives null and is skipped.
                Timeline[] timelineArray = getTimelines(currentNode);

                for (int j = 0; timelineArray != null && j < timelineArray.length; j++) {
                    timelineArray[j].addChangeListener(this);
                }
            }
        }
    }
}
