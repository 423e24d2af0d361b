/*
 * Visit-planner form of StDataUnavailableException, built from a message with several diagnostics
 * or from one diagnostic, both passed straight to the superclass.
 */
package edu.belsavel.apt.model.toolinterfaces.visitplanner;

import edu.belsavel.schedulability.model.StDataUnavailableException;
import edu.belsavel.util.diagnostics.Diagnostic;

public class VpDataUnavailableException extends StDataUnavailableException{

    public VpDataUnavailableException(String message, Diagnostic[] diagnostics) {
        super(message, diagnostics);
    }

    public VpDataUnavailableException(Diagnostic diagnostic) {
        super(diagnostic);
    }

}
