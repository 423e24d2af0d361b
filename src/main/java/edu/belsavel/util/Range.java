package edu.belsavel.util;

import java.math.BigDecimal;

/** Define a range of numeric values.
 */
public class Range {

	/**
	 * Defaults leave both ends unbounded. -MAX_VALUE is used because Double.MIN_VALUE is the
	 * smallest positive double, not the most negative one.
	 */
	protected double fMinValue = -Double.MAX_VALUE;
	protected double fMaxValue = Double.MAX_VALUE;
	/**
	 * Read only when fContinuous is false. A discrete value must lie a whole number of increments
	 * above fMinValue, or from zero when the min is unbounded.
	 */
	protected double fIncrement;
	protected boolean fContinuous = true;

	protected boolean fInclusiveMin = true;
	protected boolean fInclusiveMax = true;


	public Range() {}

	/** Constructs a discrete range with increment incr. */
	public Range(double incr) {
		// The min stays at -Double.MAX_VALUE, so the grid is measured from zero.
		fIncrement = incr;
		fContinuous = false;
	}

	/** Constructs a continuous range. */
	public Range(double min, double max) {
		fMinValue = min;
		fMaxValue = max;
	}

	/** Constructs a discrete range with increment incr. */
	public Range(double min, double max, double incr) {
		this(min, max);
		fIncrement = incr;
		fContinuous = false;
	}

	/** Constructs a continuous range. */
	public Range(double min, double max, boolean isInclusiveMin, boolean isInclusiveMax) {
		this(min, max);
		fInclusiveMin = isInclusiveMin;
		fInclusiveMax = isInclusiveMax;
	}

	/** Constructs a discrete range with increment incr.
	 * This feature works only upward, going up by the increment.
	 */
	public Range(double min, double max, double incr, boolean isInclusiveMin, boolean isInclusiveMax) {
		this(min, max, incr);
		fInclusiveMin = isInclusiveMin;
		fInclusiveMax = isInclusiveMax;
	}

	/** Creates a range that is one-sided, such as x > 2.5 or y <= 3. */
	public Range(String operator, double value) {
		// Each operator sets one end only and leaves the other unbounded. '!=' and unknown
		// operators only print a message, so the range stays unbounded on both sides.
		if (">".equals(operator)) {
			fMinValue = value;
			fInclusiveMin = false;
		} else if (">=".equals(operator)) {
			fMinValue = value;
			fInclusiveMin = true;
		} else if ("<".equals(operator)) {
			fMaxValue = value;
			fInclusiveMax = false;
		} else if ("<=".equals(operator)) {
			fMaxValue = value;
			fInclusiveMax = true;
		} else if ("=".equals(operator)) {
			fMaxValue = fMinValue = value;
			fInclusiveMin = true;
			fInclusiveMax = true;
		} else if ("!=".equals(operator)) {
			System.out.println("Range cannot handle '!='.  To use this, try creating two ranges using '<' and '>', and 'or-ing' the results.");
		} else {
			System.out.println("Range cannot handle '" + operator + "'.  This is not a valid " +
				"operator for defining a range.");
		}
	}


	public boolean getContinuous() {
		return fContinuous;
	}

	public double getIncrement() {
		return fIncrement;
	}

	public double getMinValue() {
		return fMinValue;
	}

	public boolean getInclusiveMin() {
		return fInclusiveMin;
	}

	public double getMaxValue() {
		return fMaxValue;
	}

	public boolean getInclusiveMax() {
		return fInclusiveMax;
	}

	/* Used in intersect() */
	private void setMinWithIncrement(double valueToInclude,
		double sourceMin, double incr, boolean preserveInclusion) {
		// Snaps valueToInclude up to the first grid point sourceMin + k*incr at or above it. For
		// value 4, sourceMin 3 and incr 3, (4-3)/3 rounds up to 1, so the min becomes 6. An
		// unbounded sourceMin has its grid from zero, as in isValid.
		if (sourceMin == -Double.MAX_VALUE) sourceMin = 0;
		BigDecimal numerator = new BigDecimal(valueToInclude - sourceMin);
		BigDecimal denominator = new BigDecimal(incr);

		BigDecimal quotient = numerator.divide(denominator,
				0, BigDecimal.ROUND_CEILING);
		double quotientDouble = quotient.doubleValue();
		fMinValue = sourceMin + (quotientDouble * incr);
		// Inclusion carries over only when the value already sat on the grid. A snapped-up min is
		// a real grid point, so it is included.
		if (fMinValue == valueToInclude) {
			fInclusiveMin = preserveInclusion;
		} else {
			fInclusiveMin = true;
		}
	}

	/* Used in intersect() */
	private void setMinAndInclusion(Range other) {
			double min = other.getMinValue();
			// Only a tighter min replaces this one.
			if (min > fMinValue) {
				fMinValue = min;
				fInclusiveMin = other.getInclusiveMin();
			}
			else if (min == fMinValue) {
				/* Keep this inclusiveness only if the other is also inclusive. */
				fInclusiveMin = (fInclusiveMin && other.getInclusiveMin());
			}
	}

	/* Used in intersect() */
	private void setMaxAndInclusion(Range other) {
			double max = other.getMaxValue();
			if (max < fMaxValue) {
				fMaxValue = max;
				fInclusiveMax = other.getInclusiveMax();
			}
			else if (max == fMaxValue) {
				/* Keep this inclusiveness only if the other is also inclusive. */
				fInclusiveMax = (fInclusiveMax && other.getInclusiveMax());
			}
	}

	/** This modifies this range to equal the intersection of this range with the other one.
	 *  It does not modify the other range.
	 */
	public void intersect(Range other) {
		// In the mixed and discrete cases the min is snapped to the discrete side's grid, and the
		// max is then tightened like a continuous bound.
		if (getContinuous() && other.getContinuous()) {
			intersectContinuous(other);
		} else {
			double otherMin = other.getMinValue();
			if (getContinuous()) {
				/* Make this range discrete, using the other's increment. */
				fIncrement = other.getIncrement();
				fContinuous = false;
				if (fMinValue > otherMin) {
					/* See if this min is on an increment of the other range. */
					setMinWithIncrement(fMinValue, otherMin, fIncrement, getInclusiveMin());
				} else {
					setMinAndInclusion(other);
				}
			}
			else {
				// This range is already discrete here and keeps its own increment.
				if (fMinValue < otherMin) {
					/* Set this min according to the other range's increment. */
					setMinWithIncrement(otherMin, fMinValue, fIncrement, other.getInclusiveMin());
				}
				else {
					setMinAndInclusion(other);
				}
			}
			setMaxAndInclusion(other);
		}
	}

	/* Used by intersect(). */
	private void intersectContinuous(Range other) {
		setMinAndInclusion(other);
		setMaxAndInclusion(other);
	}

	/** Returns true if the value is valid within this range. This checks all criteria. */
	public boolean isValid(double value) {
		boolean valid = true;
		// The inclusive flags decide whether an endpoint itself passes.
		valid = (value > fMinValue || (value == fMinValue && fInclusiveMin )) &&
			(value < fMaxValue || (value == fMaxValue && fInclusiveMax) );
		// Discrete ranges also need value - min to be an exact multiple of the increment. With min
		// 1 and incr 3, 4 and 7 pass but 5 does not.
		double origin = (this.fMinValue == -Double.MAX_VALUE) ? 0 : this.fMinValue;
		valid = valid && (this.fContinuous || (value - origin) % this.fIncrement == 0 );

		return valid;
	}

	/** Returns a textual description of this range.
	 */
	@Override
	public String toString() {
		// Example output: Range = [1.0 10.0] increment 3.0
		String closing = ")";	// right bracket
		String opening = "(";	//	left bracket

		if (this.fInclusiveMax) {
			closing = "]";
		}
		if (this.fInclusiveMin) {
			opening = "[";
		}

		String value = "Range = " + opening + this.fMinValue + " " + this.fMaxValue + closing;
		if (!this.fContinuous) {
			value = value + " increment " + fIncrement;
		}

		return value ;
	}

	public void print() {
		System.out.println(this);
	}

	/* Prints this range and whether the value is valid in it. */
	public void printValid(double value) {
		print();
		System.out.println(value + " isValid? " + isValid(value));
	}

	/**
	 * Prints the rounded-up step count that setMinWithIncrement would use, so the rounding can be
	 * checked by hand.
	 */
	private static void testRounding(double value, double origin, double increment) {
		BigDecimal numerator = new BigDecimal(value - origin);
		BigDecimal denominator = new BigDecimal(increment);

		BigDecimal quotient = numerator.divide(denominator,
				0, BigDecimal.ROUND_CEILING);
		double quotientDouble = quotient.doubleValue();
		System.out.println(value + "-" + origin + "/" + increment + "=" + quotientDouble);
	}

	private static void unitTest() {
		Range r = new Range(1, 10, 3);
		r.printValid(5);
		r.printValid(-2);
		r.printValid(1.7);
		r.printValid(51);
		r.printValid(9);
		r.printValid(10);
		r.printValid(11);
		System.out.println("--------------------------------------");

		Range r2 = new Range(1, 10);
		r2.printValid(9);
		r2.printValid(10);
		r2.printValid(11);
		r2.printValid(2);
		r2.printValid(1);
		r2.printValid(0);
		System.out.println("--------------------------------------");

		Range r3 = new Range(1, 10, false, false);
		r3.printValid(9);
		r3.printValid(10);
		r3.printValid(11);
		r3.printValid(2);
		r3.printValid(1);
		r3.printValid(0);
		System.out.println("--------------------------------------");

		Range r4 = new Range(-12, 14);
		r4.printValid(5);
		r4.printValid(-2);
		r4.printValid(1.7);
		r4.printValid(51);
		r4.printValid(9);
		System.out.println("--------------------------------------");

		Range r5 = new Range("<", 14);
		r5.printValid(-3);
		r5.printValid(14);
		r5.printValid(17);
		System.out.println("--------------------------------------");

		Range r6 = new Range(">=", 10);
		r6.printValid(-3);
		r6.printValid(10);
		r6.printValid(11);
		System.out.println("--------------------------------------");

		Range r7 = new Range("<", 14);
		r7.intersect(new Range(">=", 10));
		r7.printValid(-3);
		r7.printValid(14);
		r7.printValid(17);
		r7.printValid(10);
		r7.printValid(11);
		System.out.println("--------------------------------------");

		Range r8 = new Range(3, 20, 3, false, false);		// 6 9 12 15 18
		// Intersecting with [4, 15] snaps the exclusive min 3 up to an inclusive 6 and tightens
		// the max to an inclusive 15.
		r8.intersect(new Range(4, 15));	// should be 6 9 12 15, intersected
		r8.printValid(3);	// invalid
		r8.printValid(14);	// invalid
		r8.printValid(17);  // invalid
		r8.printValid(8);
		r8.printValid(9);
		r8.printValid(10);	//	invalid
		r8.printValid(11);	//	invalid
		System.out.println("--------------------------------------");
	}


	/** Simple unit test. **/
	public static void main(String[] args) {
		unitTest();
	}
}
