package edu.belsavel.apt.model.toolinterfaces.bot;

/**
 * A target that can be presented as a canned "standard" target.
 * 
 *
 */
public interface BotExternalPredefinedTarget {

}
