/*
 * An observation element that gives its number, its orientation ranges as a raw Vector, and a
 * Boolean object, not a primitive, for same orientation.
 */
package edu.belsavel.apt.model.toolinterfaces.aladin;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Vector;

public interface AladinObservation extends TinaDocumentElement {

    public String getNumber();

    public Vector getOrientRanges();

    public Boolean getSameOrient();
}
