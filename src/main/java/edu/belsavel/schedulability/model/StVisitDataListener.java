/*
 * One callback with the visit data whose state changed and its old and new states; StData
 * implements it to follow its visits.
 */
package edu.belsavel.schedulability.model;

/**
 * Told when the state of one visit's schedulability data changes.
 */
public interface StVisitDataListener {

    public void stateChanged(StVisitData data, StVisitDataState oldState, StVisitDataState newState);
}
