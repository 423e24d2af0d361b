/*
 * Shared XML tag names for the bright-object data model classes, interned so they can be compared
 * by reference.
 */
package edu.belsavel.bot.brightobjects;

public interface HstBrightObjectDataModelInterface
{
	// public Static Data
	public static final String EXPOSURE_TAG_NAME = "Exposure".intern();
	public static final String EXPOSURES_TAG_NAME = "Exposures".intern();
	public static final String NUMBER_TAG_NAME = "Number".intern();
	public static final String PARAMETERS_TAG_NAME = "Parameters".intern();
	public static final String TARGET_TAG_NAME = "Target".intern();
	public static final String VISIT_TAG_NAME = "Visit".intern();
	public static final String VISITS_TAG_NAME = "Visits".intern();
}
