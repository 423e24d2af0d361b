package edu.belsavel.mptui.progress;

import com.google.common.collect.ImmutableList;

import java.awt.Component;

/**
 * This class displays progress reports in a ProgressMonitor dialog.
 */
public class DialogProgressController extends AbstractProgressController {
    private final ProgressMonitor fProgressMonitor;

    public DialogProgressController(Component parentComponent) {
        // Exclude progress messages we are not (yet?) interested in seeing
        super(ImmutableList.of("Processing groups",
                "Iterating",
                "Processing plan rules",
                "Processing rule",
                "Selecting visible sources",
                "Generating pointings for"));
        // The range 0 to 100 matches the progress * 100 scaling in provideReport.
        this.fProgressMonitor = new ProgressMonitor(parentComponent,
                "Generating plan...",
                "",
                0,
                100);
    }

    @Override
    protected void provideReport(String message, double progress) {
        // The ProgressMonitor implementation here is based on integers, not doubles
        // between 0 and 1..
        fProgressMonitor.setProgress((int) (progress * 100.0));
        fProgressMonitor.setNote(message);
    }

    @Override
    protected boolean isCanceled() {
        return fProgressMonitor.isCanceled();
    }

    @Override
    public void doneReporting() {
        fProgressMonitor.close();
    }

    @Override
    protected void setMessage(String message) {
        this.fProgressMonitor.setExtraMessage(message);
    }
}
