/*
 * Adds two spectra point by point, writing the sums into currentValues either for one wavelength
 * or across a whole wavelength grid.
 */
package edu.belsavel.util;

import jsky.science.Wavelength;

public class SpectrumAddHandler extends SpectrumHandler {

	@Override
	public void doRecalculate(BlackboardIndex index) {
		if (index instanceof WavelengthIndex) {
			addOnePoint(index);
		} else {
			addEverything();
		}
	}

	private void addOnePoint(BlackboardIndex index) {
		double x = children[0].doubleValue(index) + children[1].doubleValue(index);
		WavelengthIndex widx = (WavelengthIndex) index;
		currentValues.setValue(widx.getValue(), x);
	}

	/**
	 * Resets currentValues to the grid's wavelengths, then fills in each one; the default grid of
	 * 1.0 and 50000 is used if no scheme is given.
	 */
	private void addEverything() {
		SpectrumIndexingScheme scheme = (SpectrumIndexingScheme) getIndexingScheme();
		if (scheme == null) {
			scheme = defaultScheme;
		}
		currentValues.setWavelengthArray(scheme.getWavelenthArray());
		for (int ii = 0; ii < scheme.getSize(); ++ii) {
			addOnePoint(new WavelengthIndex(new Wavelength(scheme.getWavelength(ii))));
		}
	}

	/** Returns a textual description of this data part (sum of the two child parts).
	 */

	@Override
	public String toString() {
		return this.children[0].toString() + " plus " + this.children[1].toString();
	}


}
