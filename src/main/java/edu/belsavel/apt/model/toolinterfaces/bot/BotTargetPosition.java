package edu.belsavel.apt.model.toolinterfaces.bot;

import edu.belsavel.util.coords.Coords;

/**
 * This interface defines the access to a target position needed by BOT.  
 *
 */
public interface BotTargetPosition {
	/**
	 * The only access to position data; callers work with the Coords it returns.
	 */
	public Coords getCoordinates();

}
