/*
 * Manages one schedulability display as a listener on a single StData at a time. initialize
 * attaches the data and builds the display on the Swing event thread through Initializer. Later
 * data events go through startUpdating to either Initializer, while not yet initialized, or the
 * shared Updater, which refreshes the existing display. startUpdating acts only while fUpdating
 * and fInitializing are both false. Each runnable registers itself with TaskManager while it works
 * and reports the outcome through notifyInitialized or notifyUpdated. getViewComponent swaps in an
 * empty panel when there is no data or no visits, and print sends the display to a printer away
 * from the event thread.
 */
package edu.belsavel.schedulability.view;

import edu.belsavel.schedulability.model.StData;
import edu.belsavel.schedulability.model.StDataState;
import edu.belsavel.schedulability.model.StVisit;
import edu.belsavel.util.ExceptionStack;
import edu.belsavel.util.tasks.TaskManager;

import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class StGuiManager extends StViewAdapter {
    // Initializing flag
    private boolean fInitializing = false;
    /**
     * One Updater instance is reused for every update request, so a queued invokeLater always runs
     * the same object.
     */
    private final Updater fUpdater = new Updater();
    private boolean fUpdating = false;

    private StSchedulabilityDisplay fStSchedulabilityDisplay = null;
    /**
     * Placeholder returned by getViewComponent instead of the display when there is nothing to
     * draw.
     */
    private final JComponent fEmptyDisplay = new JPanel();

    public StGuiManager() {
        super();
    }

    public final boolean initialize(StData data) {
        boolean initialized = false;

        // Returns true when initialization is already done or in progress, and notifies false
        // without rebuilding. Returns false when a new initialization is started, whose real
        // outcome arrives later through notifyInitialized.
        if (isInitialized() || fInitializing == true) {
            // Notify got it anyway
            notifyInitialized(false);
            initialized = true;
        } else {
            initialized = false;
            // Set before the Initializer runs so that data events arriving meanwhile are dropped
            // by startUpdating.
            fInitializing = true;
            resetStData(data);
            // Runs inline when already on the event thread and otherwise queues the work, so the
            // display is always built on the event thread.
            if (SwingUtilities.isEventDispatchThread()) {
                new Initializer().run();
            } else {
                SwingUtilities.invokeLater(new Initializer());
            }
        }

        return (initialized);
    }
   

    /**
     * A new upstream StData has been introduced, manage the internal
     * event-lists accordingly
     * @param pData The StData that may have changed
     */
    private final void resetStData(StData pData) {
        // Compares by identity, so passing the current instance again does nothing and the
        // listener is never registered twice on one StData.
        if (getStData() != pData) {
            if (getStData() != null) {
                getStData().removeStDataListener(this);
            }

            if (pData != null) {
                pData.addStDataListener(this);
            }

            setStData(pData);
        }
    }

    private synchronized void startUpdating(StData data) {
        if (fUpdating == false && fInitializing == false) {
            // Reset the data
            resetStData(data);
            // A failed earlier initialization, for example because there were no visits, is
            // retried on the next data event.
            if (!isInitialized()) {
                fInitializing = true;
                if (SwingUtilities.isEventDispatchThread()) {
                    new Initializer().run();
                } else {
                    SwingUtilities.invokeLater(new Initializer());
                }
            } else {
                if (SwingUtilities.isEventDispatchThread()) {
                    fUpdater.run();
                } else {
                    SwingUtilities.invokeLater(fUpdater);
                }
            }
        }
    }

    public final boolean isUpdating() {
        return (fUpdating);
    }

    // StData listener methods
    public void stateChanged(StData data, StDataState oldState, StDataState newState){
        startUpdating(data);
    }

    public void visitDataChanged(StVisit visit, StData data){
        startUpdating(data);
    }

    public void visitSetChanged(StData data){
        startUpdating(data);
    }

    public final JComponent getViewComponent(){
        // May still be null when the data has visits but Initializer has not yet created the
        // display.
        JComponent result = fStSchedulabilityDisplay;
        if (getStData() == null) {
            result = fEmptyDisplay;
        } else if (getStData().getVisits().size() < 1) {
            result = fEmptyDisplay;
        }
        return (result);
    }

    public final StSchedulabilityDisplay getDisplay(){
        if (fStSchedulabilityDisplay != null){
            return (fStSchedulabilityDisplay);
        } else {
            return (null);
        }
    }


    // Printing
    public final void print(){
        PrinterJob printJob = PrinterJob.getPrinterJob();
        PageFormat page = printJob.defaultPage();
        page.setOrientation(PageFormat.LANDSCAPE);
        printJob.setPrintable(fStSchedulabilityDisplay,page);
        printJob(printJob);
    }

    private final void printJob(PrinterJob pJob){
        // On the event thread this starts a new thread that calls printJob again. That call takes
        // the else branch, so the dialog and printing do not block the UI.
        if (SwingUtilities.isEventDispatchThread()){
            class JobPrinter extends Thread {
                private PrinterJob fJob = null;

                public JobPrinter(PrinterJob pJob){
                    fJob = pJob;
                }

                public void run(){
                    printJob(fJob);
                }
            }
            // Start the job in a new thread.
            JobPrinter actionThread = new JobPrinter(pJob);
            actionThread.start();
        } else {
            boolean printed = false;
            TaskManager.getInstance().registerTask(this,"Initializing Schedulability Display.");
            try {
                if (pJob.printDialog() == true){
                    pJob.print();
                    printed = true;
                }
            } catch (Exception e){
                // Any failure shows the stack trace in a dialog and reports the print as not done.
                JOptionPane.showMessageDialog(fStSchedulabilityDisplay,"Error printing: " + ExceptionStack.getStackTrace(e));
                printed = false;
            }
            // Reports true only when the user confirmed the dialog and print finished without an
            // exception.
            notifyPrintDone(printed);
            TaskManager.getInstance().unregisterTask(this);
        }
    }

    /**
     * Inner class to defer the display initialization upon the first
     * contact with StSched.
     */
    class Initializer implements Runnable{
        public Initializer(){}
        public synchronized void run(){
            TaskManager.getInstance().registerTask(this,"Initializing StSched Display.");
            // notifyInitialized(true) is sent only when a display exists afterwards. Missing data,
            // or data with zero visits, clears the flags and reports false, so a later event can
            // retry.
            if (fStSchedulabilityDisplay == null) {
                if (getStData() == null) {
                    fInitializing = false;
                    fUpdating = false;
                    notifyInitialized(false);
                } else if (getStData().getVisits().size() > 0) {
                    fStSchedulabilityDisplay = new StSchedulabilityDisplay(getStData());
                    fInitializing = false;
                    setInitialized();
                    fUpdating = false;
                    notifyInitialized(true);
                } else {
                    fInitializing = false;
                    fUpdating = false;
                    notifyInitialized(false);
                }
            } else {
                fInitializing = false;
                setInitialized();
                fUpdating = false;
                notifyInitialized(true);
            }

           TaskManager.getInstance().unregisterTask(this);
        }

    }

    /**
     * Inner class to defer an update of the display.
     */
    class Updater implements Runnable{
        public Updater(){}
        public final synchronized void run(){
            TaskManager.getInstance().registerTask(this,"Updating StSched Display.");
            if (getStData() == null) {
                fUpdating = false;
                notifyUpdated(false);
            } else if (getStData().getVisits().size() > 0) {
                // With visits present but no display built yet, this falls back to initialize with
                // the current data instead of updating.
                if (fStSchedulabilityDisplay != null){
                    fStSchedulabilityDisplay.updateStData(getStData());
                    fUpdating = false;
                    notifyUpdated(true);
                } else {
                    initialize(getStData());
                }
            } else {
                fUpdating = false;
                notifyUpdated(false);
            }

            TaskManager.getInstance().unregisterTask(this);
        }

    }


}
