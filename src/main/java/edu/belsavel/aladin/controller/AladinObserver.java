package edu.belsavel.aladin.controller;

import cds.tools.VOObserver;

/**
 * Basic VOObserver that prints information contained in the observer
 * call to standard error.
 */

public class AladinObserver implements VOObserver {

	/**
	 * Print a diagnostic message with the cursor position.
	 */
	public void position(double Xpos, double Ypos) {
		// Diagnostic only: output goes to standard error and nothing is forwarded.
		System.err.println("position " + Xpos + ", " + Ypos);
	}
	
	/**
	 * Print a diagnostic message with the pixel value.
	 */
	public void pixel(double v) {
		System.err.println("pixel " + v);
	}

}
