package edu.belsavel.apt.model.toolinterfaces.bot;

import java.util.List;

/**
 * This interface defines the access to the visit information needed by BOT
 *
 */
public interface BotVisits {
    /**
     * Raw List, so callers must cast each child themselves.
     */
    public List getChildren();
}
