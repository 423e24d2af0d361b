package edu.belsavel.apt.model.toolinterfaces.visitplanner;

import edu.belsavel.apt.utilities.AngleRange;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.tina.model.ToolData;
import edu.belsavel.util.PropertyChangeDispatcher;
import edu.belsavel.util.diagnostics.Diagnosable;
import edu.belsavel.util.diagnostics.DiagnosticSource;
import edu.belsavel.util.jdombinding.JdomBinding;

import java.util.List;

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

    // The Visit Planner's results handed to the visit. A visit that keeps none of them (an HST
    // visit) ignores them, takes part in link sets of any size and offers no smart accounting.

    public default int getMaximumLinkSetSize() {
        return 0;
    }

    public default boolean isSmartAccountingSupported() {
        return false;
    }

    public default void setSchedulable(boolean schedulable) {
    }

    public default void setSchedulableWindows(List<VpSchedulableWindow> windows) {
    }

    public default void setFieldOfRegardWindows(List<VpSchedulableWindow> windows) {
    }

    public default void setMaximumSchedulingWindowDuration(long duration) {
    }

    public default void setSchedulableAngles(List<AngleRange> angles) {
    }

    /** Whether the windows the visit was last given still hold; always so when it keeps none. */
    public default boolean getWindowsUpToDate() {
        return true;
    }

    public default void setWindowsUpToDate(boolean upToDate) {
    }

    /** Whether the proposer explained why the visit may stay unschedulable. */
    public default boolean isUnschedulabilityExplained() {
        return false;
    }

}
