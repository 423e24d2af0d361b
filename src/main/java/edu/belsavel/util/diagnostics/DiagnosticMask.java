/*
 * Filters which diagnostics are shown by severity; a new mask shows information, warning, error
 * and health-and-safety diagnostics, and hides added, removed and difference ones.
 */
package edu.belsavel.util.diagnostics;

import com.google.common.collect.Sets;

import edu.belsavel.CoSI.CosiObject;

import java.util.Set;

public class DiagnosticMask
{
    private CosiObject<Set<Severity>> fSeveritiesToDisplay;

    public DiagnosticMask()
    {
        fSeveritiesToDisplay = new CosiObject<Set<Severity>>(Diagnostic.VALIDATION_SEVERITIES);
    }
    
    public boolean shouldDisplay(Diagnostic diag)
    {
        return fSeveritiesToDisplay.get().contains(diag.getSeverity());
    }
    
    public void setSeverityMask(Set<Severity> showTheseSeverities)
    {
        // Stores an immutable copy, so later changes to the caller's set have no effect.
        fSeveritiesToDisplay.set(Sets.immutableEnumSet(showTheseSeverities));
    }
    
    
    
    
}
