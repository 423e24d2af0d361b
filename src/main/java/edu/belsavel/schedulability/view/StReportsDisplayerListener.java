package edu.belsavel.schedulability.view;

/**
 * <p>Title: Listener to interact with a schedulability reports displayer.</p>
 *
 * <p>Description: Listener interface which, when implemented, allows its clients
 * to register for notification when the reports are closed.</p>
 *
 */
public interface StReportsDisplayerListener {

    /**
     * Method to notify the listeners that the reports are no longer being
     * displayed.
     *
     * @param src The source object that originated the event.
     */
    public void reportsDone(StReportsDisplayer src);
}
