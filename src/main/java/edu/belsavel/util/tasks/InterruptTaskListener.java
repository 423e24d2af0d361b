package edu.belsavel.util.tasks;

import java.util.EventListener;

/**
 * A registered task that wants to be told when the user asks the background tasks to stop.
 */
public interface InterruptTaskListener extends EventListener {

    public void taskInterruptRequested(InterruptTaskEvent event);
}
