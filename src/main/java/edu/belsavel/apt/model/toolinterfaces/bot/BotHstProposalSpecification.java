package edu.belsavel.apt.model.toolinterfaces.bot;

import java.io.File;

/**
 * This interface controls access to the information needed by the BOT directly from the APT model 
 *
 */
public interface BotHstProposalSpecification {
	/**
	 * Both Integer getters are boxed, so either may return null.
	 */
	public Integer getPhase2ID();
	public BotVisits getBotVisits();
	public BotTargets getBotTargets();
	public File getFile();
	public Integer getProposalCycleNumber();

}
