/*
 * Stand-in for the GSFC utility library's background worker (the gov.nasa.gsfc.util.threads
 * package is in no part and on no registry). A subclass computes in construct() on the worker
 * thread, which start() starts; finished() then runs on the Swing event thread. It has no
 * cancelling and keeps no result.
 */
package gov.nasa.gsfc.util.threads;

import javax.swing.SwingUtilities;

public abstract class SwingWorker {
    private final Object[] fInputs;

    /** The worker thread, made (not started) by the constructor so subclasses can tune it. */
    protected final Thread fThread;

    public SwingWorker(Object[] inputs) {
        fInputs = inputs;
        fThread = new Thread(() -> {
            try {
                construct();
            } finally {
                SwingUtilities.invokeLater(this::finished);
            }
        }, getClass().getSimpleName());
    }

    /** Computes the value, on the worker thread. */
    public abstract Object construct();

    /** Runs on the event thread once construct() has returned. */
    public void finished() {
    }

    public Object[] getInputs() {
        return fInputs;
    }

    public void start() {
        fThread.start();
    }
}
