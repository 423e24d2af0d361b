package edu.belsavel.apt.model.toolinterfaces.bot;

import java.util.Vector;

/**
 * An exposure group (exposure group, parallel block, exposure sequence, etc) defines a set
 * of primary exposures and the parallels to go with them
 *
 */
public interface BotExposureGroup {
    /**
     * Raw Vector, so callers must cast each element themselves.
     */
    public Vector getBotExposures();
}
