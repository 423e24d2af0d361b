package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * The sub-exposures of an exposure specification, one of the element kinds the orbit planner
 * processes in batch.
 */
public interface OpSubexposures extends TinaDocumentElement {
}
