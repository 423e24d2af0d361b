package edu.belsavel.toolinterface;

/**
 * This class contains property names that access property change
 * events may use to give directions to virtual telescope tool and to tell it
 * that events have occurred in other tools.
 *
 */
public class VTTPropertyNames extends ToolPropertyNames {

	/** 
	 * Source of the property.
	 */
	public final static String VTTPropertySource = "vtt";

    /**
     * clear normal apertures
     */
    public static final String VTTClearAperture = "VTTClearApperture";

    /**
     * Add an aperture.
     */
    public static final String VTTAddAperture = "VTTAddAperture";
    
    /**
     * Select an aperture.
     */
    public static final String VTTSelectAperture = "VTTSelectAperture";

    /**
     * Load an image.
     */
    public static final String VTTLoadImage = "VTTLoadImage";

    /**
     * Load a preview.
     */
    public static final String VTTLoadPreview = "VTTLoadPreview";

    /**
     * Load an aperture.
     */
    public static final String VTTLoadAperture = "VTTLoadAperture";

    /**
     * Request to start a bright object search.
     */
    public static final String VTTCheckBrightObjects = "VTTCheckBrightObjects";

    /**
     * Clear all images out of the display.
     */
    public static final String VTTClearImages = "VTTClearImages";

    /**
     * Show VTT display.
     */
    public static final String VTTShowDisplay = ToolPropertyNames.ShowDisplay;

    /**
     * Shutdown VTT.
     */
    public static final String VTTShutdown = ToolPropertyNames.Shutdown;

    /**
     * Report an informational message.
     */
    public static final String VTTMessage = ToolPropertyNames.Message;

    /**
     * Report an exception.
     */
    public static final String VTTException = ToolPropertyNames.Exception;
    
}
