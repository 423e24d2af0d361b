package edu.belsavel.apt.model.toolinterfaces.visitplanner;

import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.tina.model.ToolData;
import edu.belsavel.util.PropertyChangeDispatcher;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.DiagnosticSource;
import edu.belsavel.util.jdombinding.JdomBinding;

/**
 * Combines diagnostics, property-change dispatching and the scheduling visit view in one type.
 */
public interface VpVisit extends Diagnosable, DiagnosticSource, PropertyChangeDispatcher, StVisit {
    /**
     * Test whether properyChange is a property change on visit.
     */
    public boolean doesPropertyAffectVp(String propertyChange);

    /**
     * Tool data is keyed by namespace, and getToolData takes the same key.
     */
    public void putToolData(String namespace, JdomBinding jdomBinding);

    public JdomBinding getToolData(String namespace);

    public ToolData getToolToolData();

}
