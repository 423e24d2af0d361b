package edu.belsavel.hst.apt.model.toolinterfaces.orbitplanner;

import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * An equatorial position element whose changes the orbit planner follows.
 */
public interface OpEquatorialPosition extends TinaDocumentElement {
}
