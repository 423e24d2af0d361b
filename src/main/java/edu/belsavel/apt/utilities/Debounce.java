package edu.belsavel.apt.utilities;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * A Debounce instance is a utility to wrap a Runnable to ensure that the Runnable executes after a delay
 * no matter how frequently it is called.  This is useful when you don't want an expensive function to
 * get called rapid fire in response to a fast changing value.
 *
 * For example, say you want to update a file every time a user changes a GUI.  If the file update is
 * expensive, then do the following:
 *
 * Debounce fileSaver = new Debounce(this::saveContentsToFile, 500);  // Create the saver with a 500 ms debounce interval
 * customerNameField.setOnKeyPress(keypress -> fileSaver.run());  // When the user types, save the file
 * orderDateField.setOnDateChange(datePress -> fileSaver.run()); // Same with change in date
 *
 * With a debounce interval of 0, this will not solve anything.  But with a positive debounce interval,
 * tying saveContentsToFile to the key and date press handlers ensures that saveContentsToFile()
 * is not called for every change while the user keeps changing the fields, and ensures that after
 * the changes stop, the file will be updated once the debounce interval has passed.
 *
 * Technically, each call to run() cancels any pending execution and schedules the runnable to execute
 * on a background thread after the delay.
 *
 */
public class Debounce {

    /**
     * A single worker thread means the runnable never runs concurrently with itself.
     */
    private final ScheduledExecutorService fScheduler = Executors.newSingleThreadScheduledExecutor();
    private final Runnable fRunnable;
    private final long fDelayMillis;
    private ScheduledFuture<?> fTask = null;

    public Debounce(Runnable runnable, int delayMillis) {
        fRunnable = runnable;
        // A delay of zero or less makes the runnable eligible to run at once.
        fDelayMillis = delayMillis;
    }

    /**
     * Cancels any pending execution and schedules the Runnable to run
     * on a background worker thread after the delay.
     */
    synchronized public void run() {
        if (fTask != null) {
            // cancel(true) also interrupts a run already in progress. A cancelled task reports
            // isDone, so a new one is always scheduled below. Example: calls at 0, 200 and 400 ms
            // with a 500 ms delay give one run at about 900 ms.
            fTask.cancel(true);
        }
        if (fTask == null || fTask.isDone()) {
            fTask = fScheduler.schedule(fRunnable, fDelayMillis, TimeUnit.MILLISECONDS);
        }
    }


}
