package edu.belsavel.util.threads;

/**
 * Runs a task in its own thread and waits for it at most a given time.
 */
public final class TimeoutController {

    /** The task did not finish within the time allowed. */
    public static class TimeoutException extends Exception {
        public TimeoutException(String message) {
            super(message);
        }
    }

    private TimeoutController() {
    }

    /**
     * Runs the task and waits until it finishes or the timeout (in milliseconds) has passed; in
     * the latter case the task's thread is interrupted and a TimeoutException thrown.
     */
    public static void execute(Runnable task, long timeout) throws TimeoutException {
        Thread thread = new Thread(task, "TimeoutController");
        thread.setDaemon(true);
        thread.start();
        try {
            thread.join(timeout);
        } catch (InterruptedException e) {
            thread.interrupt();
            Thread.currentThread().interrupt();
            throw new TimeoutException("Interrupted while waiting for the task");
        }
        if (thread.isAlive()) {
            thread.interrupt();
            throw new TimeoutException("The task did not finish within " + timeout + " ms");
        }
    }
}
