/*
 * Holds an immutable brightness value as a BigDecimal with a required unit. It compares two values
 * only when their units are equal, and it round-trips through a value/unit string.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.math.BigDecimal;

/**
 * Simple class to describe a magnitude target source.
 * Instances must be considered immutable, only one constructor is provided.
 */
public final class MsaMagnitude {

    /**
     * Guava Function that maps a magnitude to its unit.
     */
    public final static Function<MsaMagnitude, MsaMagnitudeUnit> CONVERT_TO_UNITS = new Function<MsaMagnitude, MsaMagnitudeUnit>() {
        @Override
        public MsaMagnitudeUnit apply(MsaMagnitude input) {
            return input.getUnits();
        }
    };
    private final MsaMagnitudeUnit fUnits;
    private final BigDecimal fMagnitude;

    public static boolean canCompare(MsaMagnitude first, MsaMagnitude second) {
        return first.getUnits().equals(second.getUnits());
    }

    public MsaMagnitude(double magnitude, MsaMagnitudeUnit units) {
        // new BigDecimal(double) keeps the double's exact binary value, so 0.1 is stored, and
        // later printed, with its full binary expansion.
        this(new BigDecimal(magnitude), units);
    }

    public MsaMagnitude(BigDecimal magnitude, MsaMagnitudeUnit units) {
        // A null magnitude becomes zero; a null unit throws NullPointerException.
        this.fMagnitude = (magnitude == null ? new BigDecimal(0) : magnitude);
        this.fUnits = Preconditions.checkNotNull(units);
    }

    public boolean isFainterThan(MsaMagnitude other) {
        Preconditions.checkArgument(MsaMagnitude.canCompare(this, other), "Can't compare different units. Were " + other + ", " + this);
        // True only when this value is strictly greater: with this at 20 and other at 18,
        // compareTo gives -1, so the result is true. Equal values, including 18 and 18.0 because
        // compareTo ignores scale, are neither fainter nor brighter.
        return 0 > other.getMagnitude().compareTo(this.getMagnitude());
    }

    public boolean isBrighterThan(MsaMagnitude other) {
        Preconditions.checkArgument(MsaMagnitude.canCompare(this, other), "Can't compare different units. Were " + other + ", " + this);
        return 0 < other.getMagnitude().compareTo(this.getMagnitude());
    }

    public MsaMagnitudeUnit getUnits() {
        return fUnits;
    }

    public BigDecimal getMagnitude() {
        return fMagnitude;
    }

    @Override
    public String toString() {
        return fMagnitude + " " + fUnits;
    }

    public String makeString() {
        return fMagnitude + "/" + fUnits;
    }

    public static MsaMagnitude makeFromString(String value) {
        // Parses the "magnitude/units" form written by makeString()
        String[] values = value.split("/");
        // The assert is checked only when assertions are enabled; otherwise a string without a
        // slash fails at values[1].
        assert values.length == 2;
        return new MsaMagnitude(new BigDecimal(values[0]), new MsaMagnitudeUnit(values[1]));
    }
}
