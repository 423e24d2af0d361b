/*
 * Holds a map from each visit to its visit data and keeps one overall state derived from all
 * entries. setVisitData swaps in a new map, moves this object as listener from the old entries to
 * the new ones, recomputes the state and then reports that the visit set changed. Per-visit state
 * callbacks recompute the overall state. A settle to schedulable or unschedulable that leaves the
 * overall state unchanged is reported as a data change for that visit instead. getVisits returns
 * the visits sorted by their StName.
 */
package edu.belsavel.visitplanner;

import com.google.common.collect.Lists;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.schedulability.model.StData;
import edu.belsavel.schedulability.model.StDataListener;
import edu.belsavel.schedulability.model.StDataState;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.schedulability.model.StVisitData;
import edu.belsavel.schedulability.model.StVisitDataList;
import edu.belsavel.schedulability.model.StVisitDataState;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

public class VpToolData extends AbstractStProcessingDiagnosable implements StData {

    private final List<StDataListener> fListeners = new Vector<StDataListener>();
    /**
     * The state before any visit data is set. It changes only through setState or setUpdating.
     */
    private StDataState fState = StDataState.NOT_ALL_UP_TO_DATE;
    private Map fVisitData = new HashMap();

    public final void addStDataListener(StDataListener l) {
        getListeners().add(l);
    }

    /**
     * An empty map gives NO_VISITS. Otherwise the result starts from the first entry's mapped
     * state. A later differing entry in UPDATING returns UPDATING at once, OUT_OF_DATE lowers the
     * result to NOT_ALL_UP_TO_DATE, and UNSCHEDULABLE gives NOT_ALL_SCHEDULABLE unless the result
     * is already NOT_ALL_UP_TO_DATE. For example, later entries in UNSCHEDULABLE then OUT_OF_DATE,
     * or in the reverse order, both end at NOT_ALL_UP_TO_DATE.
     */
    private final synchronized StDataState checkState() {
        Iterator keyItr = fVisitData.keySet().iterator();
        StDataState lOverallState = StDataState.NO_VISITS;
        if (keyItr.hasNext()) {
            lOverallState = StDataState.ALL_SCHEDULABLE;
            lOverallState = StDataState.getState(((StVisitData)fVisitData.get(keyItr.next())).getState());
            while (keyItr.hasNext()) {
                StVisitDataState lState = ((StVisitData)fVisitData.get(keyItr.next())).getState();
                if (StDataState.getState(lState) != lOverallState) {
                    if (lState == StVisitDataState.UPDATING){
                        return StDataState.UPDATING;
                    } else if (lState == StVisitDataState.OUT_OF_DATE) {
                        lOverallState = StDataState.NOT_ALL_UP_TO_DATE;
                    } else if (lState == StVisitDataState.UNSCHEDULABLE) {
                        if (lOverallState != StDataState.NOT_ALL_UP_TO_DATE)
                            lOverallState = StDataState.NOT_ALL_SCHEDULABLE;
                    }
                }
            }
        }
        return lOverallState;
    }

    protected final Collection<StDataListener> getListeners() {
        return fListeners;
    }

    public final StDataState getState() {
        return fState;
    }

    public final synchronized void removeVisitData(StVisit v) {
        fVisitData.remove(v);
    }

    public final synchronized StVisitData getVisitData(StVisit v) {
        return (StVisitData)fVisitData.get(v);
    }

    /**
     * The TreeMap sorts by StName, so visits named "B" then "A" come back as [A, B]. Two visits
     * with the same StName keep only the one put last. Every key must be a VpVisit for the cast.
     */
    public final synchronized List<VpVisit> getVisits() {
        Map<String, VpVisit> lSorter = new TreeMap<String, VpVisit>();
        for (VpVisit visit : (Set<VpVisit>)fVisitData.keySet()) {
            lSorter.put(visit.getStName(), visit);
        }
        List<VpVisit> lVisits = Lists.newArrayList();
        for (String key : lSorter.keySet()) {
            lVisits.add(lSorter.get(key));
        }
        return lVisits;
    }

    private final synchronized void notifyStateChange(StDataState o, StDataState n) {
        for (StDataListener l : fListeners) {
            l.stateChanged(this, o, n);
        }
    }

    protected void notifyVisitListChanged() {
        for (StDataListener l : getListeners()) {
            l.visitSetChanged(this);
        }
    }

    protected void notifyWindowsChanged(StVisit visit) {
        for (StDataListener l : getListeners()) {
            l.visitDataChanged(visit, this);
        }
    }

    public final void removeStDataListener(StDataListener l) {
        getListeners().remove(l);
    }

    /**
     * Listeners are notified only when the value actually changes, and the return value tells
     * callers whether they were.
     */
    private final boolean setState(StDataState state) {
        boolean stateChanged = false;
        StDataState lOldState = fState;
        fState = state;
        if (state != lOldState){
            notifyStateChange(lOldState, fState);
            stateChanged = true;
        }
        return stateChanged;
    }

    /**
     * fState is set to UPDATING before the entries are switched, so callbacks from
     * lData.setUpdating see UPDATING and do not trigger another notification. Listeners hear a
     * single change.
     */
    public final synchronized void setUpdating() {
        if (getState() != StDataState.UPDATING) {
            StDataState lOldState = fState;
            fState = StDataState.UPDATING;
            Iterator keyItr = fVisitData.keySet().iterator();
            while (keyItr.hasNext()) {
                StVisitData lData = (StVisitData)fVisitData.get(keyItr.next());
                if (lData.getState() == StVisitDataState.OUT_OF_DATE) {
                    lData.setUpdating();
                }
            }
            notifyStateChange(lOldState, StDataState.UPDATING);
        }
    }

    private final void setVisitData(Map map) {
        fVisitData = map;
    }

    @Override
    public synchronized void setVisitData(StVisitDataList list) {
        // The old entries are detached first so they stop calling back into this object after the
        // swap.
        for (StVisitData data : (Collection<StVisitData>)fVisitData.values()) {
            data.removeListener(this);
        }
        Map map = new HashMap();
        Iterator lItr = list.iterator();
        while (lItr.hasNext()) {
            StVisitData data = (StVisitData)lItr.next();
            // If the list holds two entries for one visit, the later one replaces the earlier in
            // the map, but both keep this object as a listener.
            map.put(data.getVisit(), data);
            data.addListener(this);
        }
        setVisitData(map);
        // Any state-change notification goes out before the visit-set notification.
        setState(checkState());
        notifyVisitListChanged();
    }

    @Override
    public void stateChanged(StVisitData d, StVisitDataState o, StVisitDataState n) {
        if (n == StVisitDataState.SCHEDULABLE || n == StVisitDataState.UNSCHEDULABLE) {
            boolean stateChanged = setState(checkState());
            // An unchanged overall state still signals that this visit's data has settled, so
            // listeners get visitDataChanged instead.
            if (!stateChanged) {
                notifyWindowsChanged(d.getVisit());
            }
        } else if (n == StVisitDataState.OUT_OF_DATE) {
            setState(checkState());
        } else if (n == StVisitDataState.UPDATING && getState() != StDataState.UPDATING) {
            setState(checkState());
        }
    }

}
