/*
 * Base for MIRI dither entries, each numbered by its place among sibling dithers and carrying an
 * optimized-for choice and a direction. The number is a derived property that an inner calculator
 * recomputes from the parent's children, and toString labels the dither with it; subclasses add
 * the dither type and its parsing.
 */
package edu.belsavel.jwst.apt.model.dithers;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.tina.model.AbstractTinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

import org.jdom2.Element;

public abstract class MiriAbstractDither extends AbstractTinaDocumentElement implements MiriDitherSpecification {

	public static String NUMBER = "Number";
	public static String OPTIMIZED_FOR = "Optimized For";
	public static String DIRECTION = "Direction";

	public final CosiDerivedProperty<Integer> number = CosiDerivedProperty.createUninitializedProperty(NUMBER, this, 1,  new DitherIdCalculator());
	/**
	 * BACKGROUND is not among the initial legal values; only POINT_SOURCE and EXTENDED_SOURCE are.
	 */
	public final CosiConstrainedSelection<OptimizedFor> fOptimizedFor = CosiConstrainedSelection.<OptimizedFor>builder(this, OPTIMIZED_FOR, true).setLegalValues(OptimizedFor.DEFAULT_LEGAL_VALUES).build();
	public final CosiConstrainedSelection<MiriDitherDirection> fDirection = CosiConstrainedSelection.<MiriDitherDirection>builder(this, DIRECTION, true).setLegalValues(MiriDitherDirection.values()).build();

	public Integer getNumber() {
		return number.get();
	}

	public MiriDitherDirection getDirection() {
		return fDirection.get();
	}

	public String getDirectionAsString() {
		return fDirection.getValueAsString();
	}

	public void setDirection(MiriDitherDirection direction) {
		fDirection.set(direction);
	}

	public void setDirectionFromString(String direction) {
		fDirection.setValueFromString(direction);
	}

	public OptimizedFor getOptimizedFor() {
		return fOptimizedFor.get();
	}

	public String getOptimizedForAsString() {
		return fOptimizedFor.getValueAsString();
	}

	public void setOptimizedFor(OptimizedFor optimizedFor) {
		fOptimizedFor.set(optimizedFor);
	}

	public void setOptimizedForFromString(String optimizedFor) {
		fOptimizedFor.setValueFromString(optimizedFor);
	}

	public abstract void setDitherTypeFromString(String ditherTypeName);

	private class DitherIdCalculator implements Calculator<Integer> {

		@Override
		public Integer calculate() {
			// Gives the 1-based position among the parent's MiriAbstractDither children, so the
			// third such child gets 3; with no parent, or when this object is not in the list
			// (indexOf returns -1), the result is 0.
			int num = 0;
			if (getParent() != null) {
				num = getParent().getChildren(MiriAbstractDither.class).indexOf(MiriAbstractDither.this) + 1;
				
			} 
			return num;
		}
	}

	public Element getDomElement() {
		throw new UnsupportedOperationException("This method has not been implemented.");
	}

	/**
	 * Labels the dither by its derived number, giving "Dither 2" for the second sibling and
	 * "Dither 0" when it has no parent.
	 */
	public String toString() {
		return "Dither " + getNumber();
	}

}
