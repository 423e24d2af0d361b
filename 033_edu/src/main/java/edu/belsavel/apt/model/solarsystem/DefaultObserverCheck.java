/*
 * Raises a warning when an observing window's observer field names an observer other than the
 * default. Subclasses decide what counts as default through isDefault. The constructor splices
 * messageArgument into the explanation that events are seen later from another location.
 */
package edu.belsavel.apt.model.solarsystem;

import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.Validater;

public abstract class DefaultObserverCheck extends Validater {

    public DefaultObserverCheck(final String messageArgument) {
        super(new String[] {"Observer", "Observer (optional)"},
            "Non-default observer.",
            "When selecting a non-default observer, please keep in mind that the resulting time windows will be as seen at the specified observing location."
                + " Due to light travel time, the same event will be seen at a different time by " + messageArgument + ".",
            WARNING);
    }

    public abstract boolean isDefault(final String name);

    public boolean requiresDiagnostic(Diagnosable object) {
        // No observer field, or an empty observer name, means no warning; the object must be an
        // ObservingWindowSpec or the cast fails.
        if(((ObservingWindowSpec)object).getObserverField() == null)
            return false;
        final String observer = ((ObservingWindowSpec)object).getObserverField().getValueAsString();
        return !observer.equals("") && !isDefault(observer);
    }

    /**
     * The diagnostic is attached to the observer field rather than to the whole window.
     */
    protected Diagnosable objectForDiagnostic(Diagnosable object) {
        return ((ObservingWindowSpec)object).getObserverField();
    }

}
