package edu.belsavel.toolinterface;

/**
 * These property names describe events that control tasks common to all tools.
 */

public class ToolPropertyNames {
    /**
     * Show the tool's display, e.g., bring it to the front.
     */
    public static final String ShowDisplay = "ShowDisplay";

    /**
     * Tool should shutdown.
     */
    public static final String Shutdown = "Shutdown";

    /**
     * Message should be displayed in tool's status bar.
     */
    public static final String Message = "Message";

    /**
     * An exception has occurred in the named tool.
     */
    public static final String Exception = "Exception";
}
