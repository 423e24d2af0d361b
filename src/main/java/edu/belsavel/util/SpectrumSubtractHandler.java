/*
 * Spectrum handler that refuses every recalculation by printing an error and throwing
 * IllegalArgumentException.
 */
package edu.belsavel.util;

public class SpectrumSubtractHandler extends SpectrumHandler {

	public void doRecalculate(BlackboardIndex index) {
		System.out.println("[SpectrumSubtractHandler.doRecalculate] Error: undefined handler.");
		
		throw new IllegalArgumentException("Undefined handler");
	}

}
