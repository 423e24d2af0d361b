package edu.belsavel.toolinterface;

/**
 * This interface is used by the tool interface to work with tool sets
 * that may or may not be available at runtime.
 */
public interface ToolAvailability {
    /**
     * Called through reflection by ToolInterfaceLoader.isAvailable and may be static or an
     * instance method.
     */
    boolean isAvailable();
}
