/*
 * Adds nothing to ConstrainedInt; its only constructor passes the default, bounds and required
 * flag to the ranged, required parent constructor.
 */
package edu.belsavel.tina.model;

public class ConstrainedIntSelection extends ConstrainedInt
{
    public ConstrainedIntSelection(TinaDocumentElement parentElement, String attName,
            Integer attDefault, int min, int max, boolean isRequired) {
        super(parentElement, attName, attDefault, min, max, isRequired);
    }
}//class ConstrainedIntSelection
