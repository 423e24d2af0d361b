package edu.belsavel.util.tasks;

import java.util.EventObject;

/**
 * Asks a running task to stop; its source is the {@link TaskManager}.
 */
public class InterruptTaskEvent extends EventObject {

    public InterruptTaskEvent(Object source) {
        super(source);
    }
}
