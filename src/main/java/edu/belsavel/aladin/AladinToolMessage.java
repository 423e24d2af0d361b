/*
 * Sends tool messages to the shared MessageLogger under one source tag. The class offers only
 * static methods, and its private constructor blocks instances.
 */
package edu.belsavel.aladin;

import edu.belsavel.tina.controller.AbstractTinaController;

import gov.nasa.gsfc.util.MessageLogger;

public class AladinToolMessage {
	private AladinToolMessage() {
		// Empty constructor to prevent instantiation
	}
	private static final String SOURCE = "AladinTool";
	
	public static void errorMsg(String msg) {
		MessageLogger.getInstance().writeError(SOURCE, msg);
	}
	public static void popupMsg(String msg) {
		// The third argument is true only when not running in batch mode.
		MessageLogger.getInstance().writeError(SOURCE, msg, !AbstractTinaController.isBatchMode());
	}
	public static void debugMsg(String msg) {
		MessageLogger.getInstance().writeDebug(SOURCE, msg);
	}
}
