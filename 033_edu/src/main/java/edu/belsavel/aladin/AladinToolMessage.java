package edu.belsavel.aladin;

import gov.nasa.gsfc.util.MessageLogger;

/**
 * Static helpers that route this tool's messages to the shared logger, all tagged with one source
 * name.
 */
public class AladinToolMessage {
	
	private static final String SOURCE = "AladinTool";

	private AladinToolMessage() {
		// Prevents instantiation.
	}
	
	//-----------------------------------------------------------------------
	/**
	 * Places an error message into the system log.
	 */
	public static void errorMsg(String message) {
		
		MessageLogger.getInstance().writeError(SOURCE, message);
	}
	
	//-----------------------------------------------------------------------
	/**
	 * Generates an error pop-up and places an error message into the system log.
	 */
	public static void popupMsg(String message) {
		
		// The extra true flag is what requests the pop-up in addition to the log entry.
		MessageLogger.getInstance().writeError(SOURCE, message, true);
	}
	
	//-----------------------------------------------------------------------
	public static void debugMsg(String message) {
		
		// Debug-level output, used here to trace how the Aladin jar path was resolved.
		MessageLogger.getInstance().writeDebug(SOURCE, message);
	}
}
