/*
 * Multiplies two child spectra point by point into currentValues. A wavelength index recomputes
 * only that point; any other index rebuilds the whole result on the current wavelength grid.
 */
package edu.belsavel.util;

import jsky.science.Wavelength;

public class SpectrumMultiplyHandler extends SpectrumHandler {

	public void doRecalculate(BlackboardIndex index) {
		if( index instanceof WavelengthIndex) {
			multiplyOnePoint(index);
		} else {
			multiplyEverything();
		}
	}
	private void multiplyOnePoint(BlackboardIndex index){
		// Example: child values 2 and 3 at one wavelength store 6 at that wavelength.
		double value = children[0].doubleValue(index)*children[1].doubleValue(index);
		WavelengthIndex temp = (WavelengthIndex) index;
		
		currentValues.setValue(temp.getValue(), value);
		
	}
	private void multiplyEverything(){
		// does this use the index?
		// would an IndexingScheme be used by left or right operands?
		// then this would have to reconcile

		SpectrumIndexingScheme scheme = (SpectrumIndexingScheme) getIndexingScheme();
		// Falls back to defaultScheme when no scheme is found. A grid holding a single NaN point
		// leaves the previous result untouched.
		if( scheme == null ){
			scheme = defaultScheme;
		} else {
			if( (scheme.getSize() == 1) && Double.isNaN(scheme.getWavelenthArray()[0])){
				return;
			}
		}
		
		currentValues.setWavelengthArray(scheme.getWavelenthArray());

		for(int i=0; i<scheme.getSize(); i++){
			double wa = scheme.getWavelength(i);
			Wavelength waObject = new Wavelength(wa);
			this.multiplyOnePoint(new WavelengthIndex(waObject));
		}
	}
	public String toString() {
		return children[0].toString()+" times "+children[1].toString();
	}

}
