/*
 * Base for spectrum expression handlers: it keeps the operands and a Spectrum1DArray of results,
 * and works out from its children the wavelength grid to compute over. Subclasses fill
 * currentValues in doRecalculate, while doubleValue and getValue only read it, so a recalculation
 * must run first to get fresh values.
 */
package edu.belsavel.util;

import edu.belsavel.util.expression.ExpressionElement;
import edu.belsavel.util.expression.IndexingScheme;
import edu.belsavel.util.expression.NumericExpressionElement;

import java.util.ArrayList;
import java.util.Iterator;

import jsky.science.Spectrum1DArray;

abstract public class SpectrumHandler implements ExpressionElementHandler {
	/**
	 * Grid used when no child offers a valid spectrum scheme: two points, 1.0 and 50000.
	 */
	static double [] defaultSchemeWavelengths = { 1.0, 50000. };
	static SpectrumIndexingScheme defaultScheme = new SpectrumIndexingScheme (defaultSchemeWavelengths);

	protected NumericExpressionElement [] children;
	protected Spectrum1DArray currentValues;
	protected ArrayList lastSchemes;
	protected IndexingScheme lastScheme;

	public IndexType getIndexType() {
		return IndexType.SPECTRUM;
	}

	/**
	 * Merges the valid schemes of the spectrum children left to right and stores the list and the
	 * result in lastSchemes and lastScheme; if there are none, it returns the default grid.
	 */
	public IndexingScheme getIndexingScheme() {
		ArrayList childSchemes = getChildSchemes(null);
		if (lastScheme != null && lastScheme.equals(childSchemes)) {
			return lastScheme;
		}
		if (childSchemes.size() == 0) {
			return defaultScheme;
		}
		Iterator iterator = childSchemes.iterator();
		SpectrumIndexingScheme scheme = (SpectrumIndexingScheme) iterator.next();
		while (iterator.hasNext()) {
			scheme = scheme.merge((SpectrumIndexingScheme) iterator.next());
		}
		lastSchemes = childSchemes;
		lastScheme = scheme;
		return scheme;
	}

	private ArrayList getChildSchemes(SpectrumIndexingScheme scheme) {
		ArrayList childSchemes = new ArrayList();
		for (int ii = 0; ii < children.length; ++ii) {
			// Scalar children are skipped, as are spectrum children whose scheme is null or not
			// valid.
			if (children[ii].getIndexType() == IndexType.SPECTRUM) {
				SpectrumIndexingScheme childScheme = (SpectrumIndexingScheme) children[ii].getIndexingScheme();

				if (childScheme != null && childScheme.isValid()) {
					childSchemes.add(childScheme);
				}
			}
		}
		return childSchemes;
	}

	public void initialize(ExpressionElement[] parms) {
		children = new NumericExpressionElement[parms.length];
		System.arraycopy(parms, 0, children, 0, parms.length);
		currentValues = new Spectrum1DArray();
    }

	public double doubleValue(BlackboardIndex index) {
		// Casts the index, so any index other than a WavelengthIndex throws ClassCastException.
		WavelengthIndex widx = (WavelengthIndex) index;
		return currentValues.getValue(widx.getValue());
    }

	public ExpressionElement getValue(BlackboardIndex idx) {
		WavelengthIndex wavelengthIndex = (WavelengthIndex) idx;
		return new SpectrumPoint(currentValues, wavelengthIndex.getValue());
	}
}
