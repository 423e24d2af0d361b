/*
 * Represents an immutable amount of time as a double in one of four units. Each unit carries its
 * seconds-per-unit figure, so converting between any two units takes one ratio. Arithmetic and
 * comparison first convert the other operand into this object's units, and every result keeps this
 * object's units. Units can be parsed from their long or short name, ignoring case.
 */
package edu.belsavel.util;

import com.google.common.base.Functions;
import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public final class Duration implements Comparable<Duration> {

	/**
	 * Gives a Vector of strings listing the possible units.
	 */
	public static Vector<String> getUnitsStringsVector() {
		return new Vector<String>(Lists.transform(getUnitsList(), Functions.toStringFunction()));
	}

    private static List<Units> getUnitsList() {
        return Arrays.asList(Units.values());
    }
	
	/**
	 * Null units are rejected here. The String constructor passes null through to this check, so
	 * it fails the same way.
	 */
	public Duration(final double value, final Units units) {
		if (units == null) {
			throw new NullPointerException("null units given for edu.belsavel.util.Duration");
		}
		
		fDoubleValue = value;
		fUnits = units;
	}

	public Duration(final double value, final String units) throws IllegalArgumentException, NullPointerException {
		// An unknown name throws IllegalArgumentException from fromString before this
		// constructor's own check runs.
		this(value,units == null ? null : Units.fromString(units)) ;
	}
	
	public final static Units DAYS = Units.DAYS;
	public final static Units HOURS = Units.HOURS;
	public final static Units MINUTES = Units.MINUTES;
	public final static Units SECONDS = Units.SECONDS;

	public double getValue() {
		return fDoubleValue;
	}

	public String getUnitsString() {
		return fUnits.toString();
	}

	public String getShortString() {
		return Double.toString(getValue()) + fUnits.getShortString();
	}

	public Units getUnits() {
		return fUnits;
	}

	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null || !(obj instanceof Duration)) {
			return false;
		}
		final Duration durObj = (Duration) obj;
		// Equality needs both the same value and the same units, so 1 Hours and 60 Mins are
		// unequal even though compareTo returns 0 for them. Double.compare treats NaN as equal to
		// NaN and 0.0 as different from -0.0.
		boolean result = 0 == Double.compare(getValue(), durObj.getValue()) &&
										getUnits().equals(durObj.getUnits());
		return result;
	}

	public int hashCode() {
		int result = 17;
		// Hashes the same two fields that equals tests, folding the 64 bits of the value into an
		// int.
		long l = Double.doubleToLongBits(fDoubleValue);
		result = 31 * result + (int)(l ^ (l >>> 32));
		result = 31 * result + fUnits.hashCode();
		return result;
	}

	public double getValueInUnits(final Units to) {
		// Example: 2 Hours in Mins is 2 * (3600 / 60) = 120.
		return fDoubleValue * fUnits.getRatio(to);
	}

	// Ease-of-use methods:
	/** The same duration expressed in the given units. */
	public Duration as(final Units to) { return new Duration(getValueInUnits(to), to); }

	public double inSeconds() { return getValueInUnits(SECONDS); }
	public double inMinutes() { return getValueInUnits(MINUTES); }
	public double inHours() { return getValueInUnits(HOURS); }
	public double inDays() { return getValueInUnits(DAYS); }
	/**
	 * Example: 1.5 Mins is 90 seconds, which gives 90000 ms, rounded to the nearest millisecond.
	 */
	public long inMillisRounded() { return Math.round(inSeconds() * 1000); }

	public String toString() {
		return Double.toString(getValue()) + " " + getUnitsString();
	}

	/**
	 * Like toString, but a whole value is written without a decimal part, e.g. "3 Days" rather
	 * than "3.0 Days"; "1.5 Days" stays as it is.
	 */
	public String toIntPossibleString() {
		final double value = getValue();
		// Infinity is excluded because the cast to long would clamp it. NaN fails the rint
		// comparison and falls through to toString.
		if (value == Math.rint(value) && !Double.isInfinite(value)) {
			return Long.toString((long) value) + " " + getUnitsString();
		}
		return toString();
	}

	/**
	 * The sum of the two durations, in this duration's units.
	 */
	public Duration plus(final Duration other) {
		// Example: 1 Hours plus 30 Mins converts 30 * 60 / 3600 = 0.5, giving 1.5 Hours.
		return new Duration(fDoubleValue + other.getValueInUnits(fUnits), fUnits);
	}

	/**
	 * This duration less the other, in this duration's units.
	 */
	public Duration minus(final Duration other) {
		return new Duration(fDoubleValue - other.getValueInUnits(fUnits), fUnits);
	}

	/**
	 * This duration multiplied by the factor, in this duration's units.
	 */
	public Duration times(final double factor) {
		return new Duration(fDoubleValue * factor, fUnits);
	}

	public int compareTo(final Duration other) {
		// The comparison is made in this object's units, so 1 Hours against 60 Mins returns 0.
		return Double.compare(fDoubleValue, other.getValueInUnits(getUnits()));
	}
	
	public boolean isLessThan(final Duration other) {
		return compareTo(other) < 0;
	}
	
	public boolean isLessThanOrEqual(final Duration other) {
		return compareTo(other) <= 0;
	}
	
	public boolean isGreaterThan(final Duration other) {
		return compareTo(other) > 0;
	}
	
	public boolean isGreaterThanOrEqual(final Duration other) {
		return compareTo(other) >= 0;
	}

	// Factory methods:
	public static Duration days(final double value) { return new Duration(value,DAYS); }
	public static Duration hours(final double value) { return new Duration(value,HOURS); }
	public static Duration minutes(final double value) { return new Duration(value,MINUTES); }
	public static Duration seconds(final double value) { return new Duration(value,SECONDS); }

	// Instance data:
	protected final double fDoubleValue;
	protected final Units fUnits;

	public enum Units {
		DAYS("Days", "D", 86400),
		HOURS("Hours", "H", 3600),
		MINUTES("Mins", "M", 60),
		SECONDS("Secs", "S", 1);

		Units(final String string,final String shortString, final double secsPerUnit) {
			fStringRep = string;
			fShortString = shortString;
			fSecsPerUnit = secsPerUnit;
		}

		public String toString() {
			return fStringRep;
		}

		public String getShortString() {
			return fShortString;
		}

		/**
		 * Returns the ratio of seconds per unit, e.g. DAYS to HOURS is 86400 / 3600 = 24.
		 */
		double getRatio(final Units to) {
			return fSecsPerUnit / to.fSecsPerUnit;
		}

		static Units fromString(final String str) throws IllegalArgumentException {
            // Both names of each constant are tried in declaration order, so "m" or "MINS" gives
            // MINUTES, while "Minutes" matches neither and throws.
            for (final Units u: values()) {
                if (u.toString().equalsIgnoreCase(str)) {
                    return u;
                }
                if (u.getShortString().equalsIgnoreCase(str)) {
                    return u;
                }
            }
            throw new IllegalArgumentException("Bad units for Duration: " + str);
        }

		private final String fStringRep;
		private final String fShortString;
		private final double fSecsPerUnit;
	}
}
