package edu.belsavel.bot.brightobjects;

/**
 * An exposure whose field is checked for bright objects.
 */
public interface BrightObjectExposureInterface {
}
