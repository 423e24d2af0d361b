/*
 * Describes who created a diagnostic: a name, callbacks for when one of its diagnostics is stored
 * under or removed from a key, and an optional text source that supplies flags.
 */
package edu.belsavel.util.diagnostics;

public interface DiagnosticSource 
{
    public String getDiagnosticSourceName();

    public void diagnosticAdded(Object key, Diagnostic diag);

    public void diagnosticRemoved(Object key, Diagnostic diag);

    public DiagnosticConstraintTextSource getIdentifier();
    
    /**
     * Carries only a name: it ignores add and remove callbacks and has no text source, so its
     * diagnostics report no flags.
     */
    public static class DiagnosticSourceWithoutTracking implements DiagnosticSource
    {
        private final String fName;
        
        public DiagnosticSourceWithoutTracking(String name)
        {
            fName = name;
        }
        public DiagnosticSourceWithoutTracking()
        {
            this("");
        }

        @Override
        public void diagnosticAdded(Object key, Diagnostic diag)
        {
        }

        @Override
        public void diagnosticRemoved(Object key, Diagnostic diag)
        {
        }

        @Override
        public DiagnosticConstraintTextSource getIdentifier()
        {
            return null;
        }

        @Override
        public String getDiagnosticSourceName()
        {
            return fName;
        }
        
    }
}
