/*
 * Defines the concern-type names, gives each a sequential integer ID, and keeps an array that maps
 * an ID back to its name.
 */
package edu.belsavel.bot.tool;

/**
 *
 * Constant declarations to be used by the BOT.
 *
 */
public class BotConcerns {

	public static final String CONCERN_TYPE_HEALTH = "Health";
	public static final String CONCERN_TYPE_SCIENCE = "Science";
	public static final String CONCERN_TYPE_SAFE = "Safe";
	public static final String CONCERN_TYPE_UNKNOWN = "Unknown";
	public static final String CONCERN_TYPE_ALL = "All";

	/**
	 * Each id++ hands out the next value in declaration order, so health is 0, science 1, safe 2,
	 * unknown 3, and CONCERN_COUNT ends at 4; BotCounts treats lower IDs as more severe.
	 */
	static int id = 0;
	public static final int CONCERN_ID_HEALTH = id++;
	public static final int CONCERN_ID_SCIENCE = id++;
	public static final int CONCERN_ID_SAFE = id++;
	public static final int CONCERN_ID_UNKNOWN = id++;
	public static final int CONCERN_COUNT = id;

	/**
	 * Sized by CONCERN_COUNT, so "All" has no slot. getConcernTypes returns this same array, so
	 * writes by a caller change it.
	 */
	protected static String[] fConcernTypes = new String[CONCERN_COUNT];

	static {
		fConcernTypes[CONCERN_ID_HEALTH] = CONCERN_TYPE_HEALTH;
		fConcernTypes[CONCERN_ID_SCIENCE] = CONCERN_TYPE_SCIENCE;
		fConcernTypes[CONCERN_ID_SAFE] = CONCERN_TYPE_SAFE;
		fConcernTypes[CONCERN_ID_UNKNOWN] = CONCERN_TYPE_UNKNOWN;
	}

	public static String[] getConcernTypes() {
		return fConcernTypes;
	}
}
