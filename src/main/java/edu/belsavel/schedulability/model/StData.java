/*
 * Contract for a set of visit schedulability data with its own listeners. As a StVisitDataListener
 * it is told of each visit's state change, and it reports its own changes through visitSetChanged,
 * visitDataChanged and stateChanged of StDataListener.
 */
package edu.belsavel.schedulability.model;

import java.util.List;

/**
 * The schedulability data of a set of visits: one StVisitData per visit, and an overall state
 * derived from the visits' states. It listens to its visits' data and tells its own listeners.
 */
public interface StData extends StVisitDataListener, StProcessingDiagnosible {

    public void addStDataListener(StDataListener listener);

    public void removeStDataListener(StDataListener listener);

    public StDataState getState();

    /**
     * @return The visits, in display order.
     */
    public List getVisits();

    /**
     * @return The data of the given visit, or null if the visit is not part of this data.
     */
    public StVisitData getVisitData(StVisit visit);

    public void removeVisitData(StVisit visit);

    /**
     * Replaces all the visit data by the given list.
     */
    public void setVisitData(StVisitDataList list);

    /**
     * Marks the data as being updated; the out-of-date visits become updating.
     */
    public void setUpdating();
}
