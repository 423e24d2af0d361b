package edu.belsavel.apt.model.toolinterfaces.bot;

import java.util.Date;

/**
 * This define the interface for solar system targets needed by the BOT.  
 *
 */
public interface BotSolarSystemTarget extends BotTarget {
	
	/**
	 * The planning dates and default step are kept apart from the sandbox dates and step below.
	 */
	public Date getMossPlanningBeginDate();
	public Date getMossPlanningEndDate();
	public String getDefaultStepInterval();
	public Date getSandboxMossBeginDate();
	public Date getSandboxMossEndDate();
	public String getSandboxStepInterval();

}
