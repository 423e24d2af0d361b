/*
 * Adds nothing to ConstrainedDouble; its only constructor passes the default, bounds and required
 * flag to the ranged, required parent constructor.
 */
package edu.belsavel.tina.model;

public class ConstrainedDoubleSelection extends ConstrainedDouble
{
    public ConstrainedDoubleSelection(TinaDocumentElement parentElement, String attName,
            Double attDefault, double min, double max, boolean isRequired) {
        super(parentElement, attName, attDefault, min, max, isRequired);
    }
}//class ConstrainedDoubleSelection
