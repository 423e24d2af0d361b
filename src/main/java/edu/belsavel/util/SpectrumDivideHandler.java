/*
 * Divides the first spectrum by the second point by point, for one wavelength index or for the
 * whole merged grid.
 */
package edu.belsavel.util;

import jsky.science.Wavelength;

public class SpectrumDivideHandler extends SpectrumHandler {

	@Override
	public void doRecalculate(BlackboardIndex index) {
		if (index instanceof WavelengthIndex) {
			divideOnePoint(index);
		} else {
			divideEverything();
		}
	}

	private void divideOnePoint(BlackboardIndex index) {
		// Division follows double rules, so a zero divisor stores infinity, or NaN for 0/0, at
		// that wavelength.
		double x = children[0].doubleValue(index) / children[1].doubleValue(index);
		WavelengthIndex widx = (WavelengthIndex) index;
		currentValues.setValue(widx.getValue(), x);
	}

	/**
	 * Uses the children's merged scheme, or the default grid if that scheme is null.
	 */
	private void divideEverything() {
		SpectrumIndexingScheme scheme = (SpectrumIndexingScheme) getIndexingScheme();
		if (scheme == null) {
			scheme = defaultScheme;
		}
		currentValues.setWavelengthArray(scheme.getWavelenthArray());
		for (int ii = 0; ii < scheme.getSize(); ++ii) {
			divideOnePoint(new WavelengthIndex(new Wavelength(scheme.getWavelength(ii))));
		}
	}
}
