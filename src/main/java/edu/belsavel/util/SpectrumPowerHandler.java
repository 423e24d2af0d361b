/*
 * Spectrum handler whose recalculation changes nothing for any index.
 */
package edu.belsavel.util;

public class SpectrumPowerHandler extends SpectrumHandler {

	public void doRecalculate(BlackboardIndex index) {
	}

}
