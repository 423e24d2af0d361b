package edu.belsavel.util.diagnostics;

import edu.belsavel.CoSI.CosiSimulatedProperty;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * This implementation provides a diagnostic map to be used by any Diagnosable.
 * 
 * @see DiagnosticManager
 */
public class DiagnosableMapSupport
{
    private final CosiSimulatedProperty fFakeCosiProperty;

    private final Map<Object, Diagnostic> fDiagnosticMap;


    public DiagnosableMapSupport(String pclass)
    {
        // The simulated property marks reads and writes of the map, so reads can be tied to later
        // changes.
        fFakeCosiProperty = CosiSimulatedProperty.named("Diag Support " + pclass);

        // we create an ordered map to ensure that diagnostics with a
        // particular key stay in a predictable order.
        fDiagnosticMap = new LinkedHashMap<Object, Diagnostic>(4);
    }


    public List<Diagnostic> getDiagnostics()
    {
        fFakeCosiProperty.valueAccessed();
        synchronized (fDiagnosticMap)
        {
            Collection<Diagnostic> vs = fDiagnosticMap.values();
            if (vs != null)
            {
                // Returns a copy, so callers can iterate without holding the lock while the map
                // changes.
                return new Vector<Diagnostic>(vs);
            }
            else
            {
                return new Vector<Diagnostic>(0);
            }
        }
    }


    /**
     * Adds a diagnostic (which must be a newly created object) , or returns an existing diagnostic if 
     * the key/diagnostic are already present in the Diagnosable
     * 
     * @param key
     * @param newDiag
     * @return The diagnostic which is now present in the Diagnosable whose key matches key.
     */
    public Diagnostic addDiagnostic(Object key, Diagnostic newDiag)
    {
        // now see if we have a match already...
        synchronized (fDiagnosticMap)
        {
            Diagnostic oldDiag = fDiagnosticMap.get(key);

            // An equal diagnostic already stored is kept as is, and no change or source
            // notifications fire.
            if (newDiag.equals(oldDiag))
            {
                return oldDiag;
            }
        }

        // remove any existing diagnostic that matches the key (there can be
        // only one diagnostic per key)
        Diagnostic oldDiag = _removeDiagnostic(key);

        // NOTE: any old diag that is not an equal match is removed and then
        // the new one is added, e.g. an old warning gets replaced by a new
        // error under the same key.

        synchronized (fDiagnosticMap)
        {
            fDiagnosticMap.put(key, newDiag);
        }

        fFakeCosiProperty.valueChanged();

        // tell any diagnostic source that its diag has been created and added
        if (newDiag.getSource() != null)
        {
            newDiag.getSource().diagnosticAdded(key, newDiag);
        }


        // let the parent (or whomever created this Diagnosable) know that its
        // property has changed
        newDiag.getDiagnosable().diagnosticChange(oldDiag, newDiag);

        return newDiag;
    }

    private Diagnostic _removeDiagnostic(Object key)
    {

        Diagnostic oldDiag;
        synchronized (fDiagnosticMap)
        {
            // Only an actual removal counts as a change. A missing key notifies nobody and returns
            // null.
            oldDiag = fDiagnosticMap.remove(key);
        }
        if (oldDiag != null)
            fFakeCosiProperty.valueChanged();

        DiagnosticSource source = (oldDiag == null) ? null : oldDiag.getSource();
        if (source != null)
        {
            source.diagnosticRemoved(key, oldDiag);
        }

        return oldDiag;
    }

    /**
     * Removes the diagnostic with content matching the key from the Diagnosable
     * (if present)
     * 
     * @param key
     */
    public void removeDiagnostic(Object key)
    {
        Diagnostic oldDiag = _removeDiagnostic(key);

        // let the parent (or whomever created this Diagnosable) know that its
        // property has changed
        if (oldDiag != null)
            oldDiag.getDiagnosable().diagnosticChange(oldDiag, null);

    }

    public Object getKey(Diagnostic diag)
    {
        fFakeCosiProperty.valueAccessed();

        // find the key whose value is this very diagnostic instance
        synchronized (fDiagnosticMap)
        {
            for (Iterator<Map.Entry<Object, Diagnostic>> i = fDiagnosticMap.entrySet().iterator(); i
                    .hasNext();)
            {
                Map.Entry<Object, Diagnostic> entry = i.next();
                // Compares by identity, so an equal but distinct Diagnostic is not found.
                if (entry.getValue() == diag)
                {
                    return entry.getKey();
                }
            }
        }

        // Asking for a diagnostic that is not stored is treated as a caller error.
        throw new IllegalStateException(diag + " did not appear in this diagnostic map.");
    }

}
