package edu.belsavel.util.diagnostics;

import edu.belsavel.util.SimplePropertyChangeDispatcher;

import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Optional;

/**
 * Represents an interface for something which can have a list of Diagnostic
 * messages attached to it.
 * 
 * Note that you should use the DiagnosticManager class to make calls instead of
 * directly calling the methods on this class.
 */


public interface Diagnosable extends SimplePropertyChangeDispatcher
{
    /**
     * Property name used for diagnostic change events.
     */
    public static final String DIAGNOSTICS = "Diagnostics";


    public String getNameForDiagnostic();


    public List<Diagnostic> getDiagnostics();


    /**
     * Returns the key the given diagnostic is stored under.
     */
    public Object getDiagnosticKey(Diagnostic diag);


    /**
     * Adds a diagnostic (which must be a newly created object) , or returns an existing diagnostic if 
     * the key/diagnostic are already present in the Diagnosable
     * 
     * @param key
     * @param diag
     * @return The diagnostic which is now present in the Diagnosable whose key matches key.
     */
    public Diagnostic addDiagnostic(Object key, Diagnostic diag);


    /**
     * Removes the diagnostic with content matching the key from the Diagnosable
     * (if present)
     * 
     * @param key
     */
    public void removeDiagnostic(Object key);


    /**
     * Returns the severity of the highest severity diagnostic message associated
     * with the object (any all its recursive children - in case we have an internal tree of 
     * diagnosable objects)
     * 
     * @return NONE if no diagnostics, an appropriate severity otherwise.
     */
    @Deprecated
    public Severity getMaximumDiagnosticSeverity();

    /**
     * True when the highest severity present counts as an error.
     */
    public boolean hasErrors();

    /**
     * This method lets a diagnosable know that one of its diagnostics have changed,
     * allowing a firePropertyEvent to be fired on it. It also manages updating
     * the parents and its knowledge of the number of diags of each severity (to allow it
     * to know when its own maximum diag severity has changed)
     * 
     * @param oldValue - the diag which has been removed (can be null)
     * @param newValue - the diag which has been added (can be null)
     */
    public void diagnosticChange(Diagnostic oldValue, Diagnostic newValue);


    /**
     * Listeners are registered per property name, for example DIAGNOSTICS.
     */
    @Override
    public void addPropertyChangeListener(String propertyName, PropertyChangeListener callback);


    @Override
    public void removePropertyChangeListener(String propertyName, PropertyChangeListener callback);


    /**
     * Lets the diagnosable hide some diagnostics. Diagnostic.shouldDisplay and IS_SHOWABLE defer
     * to this.
     */
    public boolean shouldDisplay(Diagnostic diag);

    /**
     * The severity this object wants shown for one of its diagnostics instead of the given one;
     * empty keeps the given severity.
     */
    public default Optional<Severity> overrideSeverity(Diagnostic diag, Severity severity)
    {
        return Optional.empty();
    }
}
