/*
 * Callback contract for StData changes. Each method is passed the StData that changed, and
 * stateChanged also gets the old and new overall state.
 */
package edu.belsavel.schedulability.model;

/**
 * Told when the set of visits of an StData, the data of one of its visits, or its overall state
 * changes.
 */
public interface StDataListener {

    public void visitSetChanged(StData data);

    public void visitDataChanged(StVisit visit, StData data);

    public void stateChanged(StData data, StDataState oldState, StDataState newState);
}
