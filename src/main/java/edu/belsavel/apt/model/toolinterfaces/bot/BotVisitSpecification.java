package edu.belsavel.apt.model.toolinterfaces.bot;

import java.util.List;

/**
 * This is used to represent a visit needed by BOT.  It is the 
 * BOT interface to the same.
 *
 */
public interface BotVisitSpecification {
    public String getNumber();

    /**
     * Wildcard element type, so callers can read this list but cannot add to it.
     */
    public List<? extends BotExposureSpecification> getExposures();
}
