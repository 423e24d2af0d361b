package edu.belsavel.toolinterface.aladin;

import edu.belsavel.aladin.AladinTool;
import edu.belsavel.aladin.AladinToolMessage;
import edu.belsavel.toolinterface.ObservedAperture;
import edu.belsavel.toolinterface.ToolInterfaceLoader;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Interface to access the StarView Interface within Aladin.
 * Commands going to the StarView tool go through the StarView interface.
 */
public class AladinSVInterface {

    /**
     * Key under which the Aladin-side Loader registers. It is also the source of the events sent
     * from here.
     */
    public static String IF_NAME = "vtt";


    /**
     * @return True if the StarView interface is available
     */
    public static boolean isAvailable() {
        // Checks the "sv" key, not IF_NAME.
        return ToolInterfaceLoader.isAvailable("sv");
    }

    /**
     * Register the Aladin side of the StarView interface.
     * May be called explicitly in the event the Aladin interface must be set
     * before the StarView interface registers it.
     */
    public static void register(AladinTool at) {
        // Create loader to register listener
        new Loader(IF_NAME, at);
    }
    /**
     * Ensure the StarView tool is started through a request event.
     */
    public static PropertyChangeListener ensureStarView() {
        // Get the registered listener
        PropertyChangeListener listener = ToolInterfaceLoader.getListener("sv");

        // Send a show display event
        listener.propertyChange(
                new PropertyChangeEvent(IF_NAME,"ShowDisplay",false,true));
        // Returned so the caller can send further events to the same listener.
        return listener;
    }

    /**
     * Send coordinates to StarView for passing along to the StarView tool
     */
    public static void sendCoordinates(double dRa, double dDec) {

        // Any Throwable, including a lookup or send failure, becomes an error message and is not
        // rethrown.
        try {
            // Only the position is passed, and the name is left null.
            ObservedAperture oa = new ObservedAperture(null, dRa, dDec);

            ToolInterfaceLoader.getListener("sv")
                .propertyChange(
                      new PropertyChangeEvent("vtt","SVAddSearch",
                            null,
                            oa));
        } catch (Throwable e) {
            AladinToolMessage.errorMsg("Unable to send coordinates to StarView: " +
                    e.toString());
        }
    }


    /**
     * Sends a shutdown request with the given dialog return code.
     */
    public static void shutdown( int iSVDialogReturnCode) {
        // Goes to the IF_NAME listener, which is the Aladin-side Loader, not "sv". Unlike
        // sendCoordinates there is no catch, so failures propagate to the caller.
        ToolInterfaceLoader.getListener(IF_NAME)
            .propertyChange(
                  new PropertyChangeEvent(IF_NAME, "Shutdown", null, new Integer(iSVDialogReturnCode)));
    }


}
