/*
 * Supplies a maximum visit duration in seconds, plus the reason and severity reported with it.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.util.diagnostics.Severity;

public interface MaxVisitDurationOverride {

    double getMaxVisitDurationInSeconds();

    String getReasonForMaxDuration();

    Severity getSeverityForMaxDuration();

}
