package edu.belsavel.hst.orbitplanner.trans.optransinterface;

/**
 * A POET exposure set.  POET can send a set of PlanSpecStubs and a set
 * of ExpSetStubs in a single operation.
 */
public interface ExpSetOperations extends ExposureGroupOperations { }
