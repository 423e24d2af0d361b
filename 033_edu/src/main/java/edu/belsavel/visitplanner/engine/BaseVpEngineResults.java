package edu.belsavel.visitplanner.engine;

import edu.belsavel.util.diagnostics.Diagnostic;

/**
 * <p> This is a base class for the general data interface that
 * Visit Planner engine implementations use to convey in interesting and
 * useful things that they have discovered or done during the scheduling
 * windows calculation.</p>
 *
 */
public class BaseVpEngineResults {

    /**
     * This is a reference to an object that holds any auto-generated
     * diagnostics.
     */
    private Diagnostic[] fDiagnostics = new Diagnostic[0];

    /**
     * The ID of these results.
     */
    private Object fId = null;

    /**
     * The count of auto-generated diagnostic messages with Severity ERROR.
     */
    private int fNumberOfErrors = 0;

    /**
     * The count of auto-generated diagnostic messages with Severity INFORMATION.
     */
    private int fNumberOfInformationMessages = 0;

    /**
     * The count of auto-generated diagnostic messages with Severity WARNING.
     */
    private int fNumberOfWarnings = 0;

    /**
     * Getter for fDiagnostics.
     */
    public final Diagnostic[] getDiagnostics() {
        // Returns a new array, so callers can't replace entries of fDiagnostics, though the
        // diagnostics themselves are shared. fDiagnostics starts empty.
        Diagnostic[] result = new Diagnostic[fDiagnostics.length];
        for (int i = 0; i < fDiagnostics.length; i++) {
            result[i] = fDiagnostics[i];
        }
        return result;
    }

    /**
     * Getter for fId.
     */
    public final Object getId() {
        return fId;
    }

    /**
     * Getter for fNumberOfErrors.
     */
    public final int getNumberOfErrors() {
        return fNumberOfErrors;
    }

    /**
     * Getter for fNumberOfInformationMessages.
     */
    public final int getNumberOfInformationMessages() {
        return fNumberOfInformationMessages;
    }

    /**
     * Getter for fNumberOfWarnings.
     */
    public final int getNumberOfWarnings() {
        return fNumberOfWarnings;
    }
}
