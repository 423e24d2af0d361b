/*
 * Writes progress to the shared message logger. It uses no exclusion filters, is never canceled,
 * and drops message updates.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.collect.ImmutableList;

import gov.nasa.gsfc.util.MessageLogger;

public class LogProgressController extends AbstractProgressController {

    public LogProgressController() {
        super(ImmutableList.<String>of());
    }

    @Override
    protected void provideReport(String message, double currentProgress) {
        // Logs only while at most four reporters are nested, which keeps deeper levels out of the
        // log.
        if (fReporters.size() <= 4) {
            MessageLogger.getInstance().writeInfo("Progress", message + " progress: " + currentProgress);
        }
    }

    @Override
    protected boolean isCanceled() {
        return false;
    }

    @Override
    protected void setMessage(String message) {
        // ignore
    }
}
