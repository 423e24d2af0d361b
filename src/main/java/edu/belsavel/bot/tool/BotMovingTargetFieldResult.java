/*
 * Exposes a date string and its Coords as one result value.
 */
package edu.belsavel.bot.tool;

import edu.belsavel.util.coords.Coords;

public interface BotMovingTargetFieldResult {

    public String getDate();

    public Coords getCoords();
}
