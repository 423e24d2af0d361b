package edu.belsavel.apt.model.toolinterfaces.bot;

import java.util.List;

/**
 * This interface defines how the BOT expects to get target information from the APT model
 *
 */
public interface BotTargets {
    /**
     * Wildcard element type, so callers can read this list but cannot add to it.
     */
    public List<? extends BotFixedTarget> getFixedTargets();
}
