package edu.belsavel.toolinterface;

/**
 * This class contains property names that access property change
 * events may use to give directions to SV and to tell SV
 * that events have occurred in other tools.
 *
 */
public class SVPropertyNames extends ToolPropertyNames {
    /**
     * Property change object source, if one is used.
     */
    public static final String SVPropertySource = "sv";

     /**
     * User clicked on an aperture in Visit Tool (or other tool.)
     */
    public static final String SVApertureClicked = "SVApertureClicked";

    /**
     * Load an image into SV.
     */
    public static final String SVLoadImage = "SVLoadImage";

    /**
     * Clear last search out of the search tool window.
     */
    public static final String SVClearSearch = "SVClearSearch";

    /**
     * Add a search to SV.
     */
    public static final String SVAddSearch = "SVAddSearch";

    /**
     * Add a constraint on the search.
     */
    public static final String SVAddConstraint = "SVAddConstraint";

    /**
     * Start a search using constraints in SV.
     */
    public static final String SVStartSearch = "SVStartSearch";

    /**
     * Stop the search.
     */
    public static final String SVStopSearch = "SVStopSearch";

    /**
     * Retrieve the data.
     */
    public static final String SVRetrieveData = "SVRetrieveData";

    /**
     * Show SV display.
     */
    public static final String SVShowDisplay = SVPropertyNames.ShowDisplay;

    /**
     * Shutdown SV.
     */
    public static final String SVShutdown = SVPropertyNames.Shutdown;

    /**
     * Report an informational message.
     */
    public static final String SVMessage = SVPropertyNames.Message;

    /**
     * Report an exception.
     */
    public static final String SVException = SVPropertyNames.Exception;

}
