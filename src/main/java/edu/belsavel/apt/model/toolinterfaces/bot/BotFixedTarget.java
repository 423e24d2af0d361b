package edu.belsavel.apt.model.toolinterfaces.bot;

/**
 * This interface controls to the fixed target specification information needed by BOT. 
 *
 */
public interface BotFixedTarget extends BotTarget {
	
	/**
	 * Coordinates come through BotTargetPosition.getCoordinates, not from the target itself.
	 */
	public BotTargetPosition getBotTargetPosition();

	public boolean hasPM();

	
}
