package edu.belsavel.apt.model.toolinterfaces.bot;

/**
 * This interface defines the basics of a target needed by the BOT. 
 *
 */
public interface BotTarget {
	public String getName();
	/**
	 * Boxed Double, so callers must handle a null magnitude.
	 */
	public Double getMagnitude();
	public String getFluxes();
}
