/*
 * Holds a spectrum's wavelength grid behind the IndexingScheme interface. It serves the grid's
 * size and the wavelength at each position, and turns a numeric label into a wavelength index.
 * merge builds a new scheme over the overlap of two ascending grids.
 */
package edu.belsavel.util;

import edu.belsavel.util.expression.IndexingScheme;

import jsky.science.Wavelength;

public class SpectrumIndexingScheme implements IndexingScheme {
	
	private double[] wavelengths;

	/**
	 * Keeps the caller's array, not a copy. An empty array, or one starting with NaN, is replaced
	 * by an empty one, so getSize gives 0 and isValid gives false.
	 */
	public SpectrumIndexingScheme(double[] wavelengths) {
		if( (wavelengths.length == 0) || Double.isNaN(wavelengths[0]) ){
			this.wavelengths = new double[0];
		} else {
			this.wavelengths = wavelengths;
		}
	}
	@Override
	public int getSize() {
		return wavelengths.length;
	}

	@Override
	public int getIndex(String label) {
		return 0;
	}

	@Override
	public BlackboardIndex getIndexObject(String label) {
		double doubleWavelength = Double.parseDouble(label);
		return new WavelengthIndex(new Wavelength(doubleWavelength));
	}

	@Override
	public String getValue(int index) {
		return null;
	}

	public double getWavelength(int index){
		return wavelengths[index];
	}

	public double[] getWavelenthArray() {
		return wavelengths;
	}
	public void dump(){
	}
	/**
	 * Both grids must be ascending. findStart skips values below the other grid's first point. The
	 * loop then emits the smaller head, or one copy of two equal heads, until either grid ends.
	 * Example: [1,2,3,4] and [2.5,3,5] give [2.5,3,4], while disjoint grids [1,2] and [5,6] give
	 * null.
	 */
	public SpectrumIndexingScheme merge(SpectrumIndexingScheme other){
		double[] allWavelengths = new double[this.wavelengths.length+other.wavelengths.length];
		int index1 = findStart(this.wavelengths,other.wavelengths[0]);
		int index2 = findStart(other.wavelengths,this.wavelengths[0]);
		int resultIndex = 0;
		while((index1 < this.wavelengths.length) && (index2 < other.wavelengths.length)){
			double assignment;
			if( this.wavelengths[index1] == other.wavelengths[index2]) {
				assignment = this.wavelengths[index1];
				index1++;
				index2++;
			} else if(this.wavelengths[index1] > other.wavelengths[index2]) {
				assignment =  other.wavelengths[index2];
				index2++;
			} else {
				assignment = this.wavelengths[index1];
				index1++;
			}
			allWavelengths[resultIndex] = assignment;
			resultIndex++;
		}
		
		if(resultIndex == 0) {
			return null;
		}
		
		double[] wavelengthArray = new double[resultIndex];
		System.arraycopy(allWavelengths, 0, wavelengthArray, 0, resultIndex);
		SpectrumIndexingScheme newScheme = new SpectrumIndexingScheme(wavelengthArray);
		
		return newScheme;
	}
	private int findStart(double[] array, double value){
		int index = 0;
		while( (index < array.length) && (array[index] < value) ){
			index++;
		}
		return index;
	}
	
	public boolean isValid() {
		return (wavelengths.length != 0) && !Double.isNaN(wavelengths[0]);
	}
}
