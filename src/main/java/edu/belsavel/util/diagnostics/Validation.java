/*
 * Lets a Validater be attached to whatever implements this interface.
 */
package edu.belsavel.util.diagnostics;

public interface Validation {

    public void addValidater(Validater aValidater);

}
