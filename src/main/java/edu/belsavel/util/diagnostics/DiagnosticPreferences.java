package edu.belsavel.util.diagnostics;

/**
 * Display preferences for diagnostics: whether names are shown and whether lists are summarized.
 */
public interface DiagnosticPreferences
{
    /**
     * Preference - means to show or hide the "Diagnostic name."
     */
    public static final String SHOW_DIAG_NAME = "apt.diag.showname";

    public boolean getShowDiagnosticNames();

    public void setShowDiagnosticNames(boolean showDiagNames);

    /**
     * True indicates to summarize diagnostics and define case limits; False indicates to show exhaustive lists.
     */
    public boolean getSummarizeDiagnostics();
    public void setSummarizeDiagnostics(boolean state);

}
