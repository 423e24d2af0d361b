/*
 * Subarray contract that is generic in the readout pattern type: pixel count, frame read time and
 * output count are requested for a given pattern, while background row resets depend only on the
 * project.
 */
package edu.belsavel.jwst.apt.model.template;

import edu.belsavel.apt.utilities.compatibility.Project;

/**
 * Generic interfaces all subarray types should implement
 *
 */
public interface JwstSubarray<T extends JwstReadoutPattern> {

    int getNumberOfPixels(T readoutPattern, Project project);

    double getFrameReadTime(T readoutPattern, Project project);

    int getNumberOfBackgroundRowResets(Project project);

    int getNumberOfOutputs(T readoutPattern, Project project);

    String getInstrument();

    String getSubarrayName();

}
