package edu.belsavel.apt.model.toolinterfaces.bot;

import java.util.Vector;

/**
 * This is used to represent the base exposures for a line of a sub-exposures table.  It is the 
 * BOT interface to the same.
 *
 */
public interface BotSubExposures {
    /**
     * Raw Vector, so callers must cast each element themselves.
     */
    public Vector getExposureCopies();
}
