package edu.belsavel.mptui.progress;

import com.google.common.collect.ImmutableList;

import gov.nasa.gsfc.util.MessageLogger;

/**
 * This class logs select progress messages to {@link gov.nasa.gsfc.util.MessageLogger}.
 */
public class LogProgressController extends AbstractProgressController {
    public LogProgressController() {
        // Do not exclude any progress messages from logging
        super(ImmutableList.of());
    }

    @Override
    protected void provideReport(String message, double progress) {
        // Logs only while at most four reporters are nested, so deeper levels produce no log
        // lines.
        if (fReporters.size() <= 4) {
            MessageLogger.getInstance().writeInfo("Progress", message + " progress: " + progress);
        }
    }

    @Override
    protected boolean isCanceled() {
        // Logging cannot be canceled.
        return false;
    }

    @Override
    protected void setMessage(String message) {
        // This controller does nothing with this method
    }
}
