package edu.belsavel.visitplanner.engine;

import edu.belsavel.util.diagnostics.Diagnostic;

/**
 * Holds counts and diagnostics that only getters expose; with no setters here, the counts stay 0,
 * the diagnostics empty and the id null.
 */
public class BaseVpEngineResults
{
    private Diagnostic[] fDiagnostics = new Diagnostic[0];
    private Object fId = null;
    private int fNumberOfErrors = 0;
    private int fNumberOfInformationMessages = 0;
    private int fNumberOfWarnings = 0;

    /**
     * Returns a copy so callers cannot change the stored array; empty while no diagnostics are
     * held.
     */
    public final Diagnostic[] getDiagnostics() {
        Diagnostic[] diagnostics = new Diagnostic[fDiagnostics.length];
        for (int i = 0; i < fDiagnostics.length; i++) {
            diagnostics[i] = fDiagnostics[i];
        }
        return diagnostics;
    }

    public final Object getId()
    {
        return fId;
    }

    public final int getNumberOfErrors()
    {
        return fNumberOfErrors;
    }

    public final int getNumberOfInformationMessages()
    {
        return fNumberOfInformationMessages;
    }

    public final int getNumberOfWarnings()
    {
        return fNumberOfWarnings;
    }

}
