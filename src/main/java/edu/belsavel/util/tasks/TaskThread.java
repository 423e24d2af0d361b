package edu.belsavel.util.tasks;

/**
 * A background thread that can be registered with the {@link TaskManager}. Asked to stop, it is
 * interrupted; subclasses that need more (such as stopping a server search) override
 * {@link #taskInterruptRequested}.
 */
public class TaskThread extends Thread implements InterruptTaskListener {

    public TaskThread() {
        super();
    }

    public TaskThread(String name) {
        super(name);
    }

    @Override
    public void taskInterruptRequested(InterruptTaskEvent event) {
        interrupt();
    }
}
