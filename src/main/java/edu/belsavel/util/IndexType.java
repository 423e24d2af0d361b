/*
 * Ranks the index types by declaration order, so the order must stay SCALAR, DISCRETE, SPECTRUM
 * for compare to pick the wider type.
 */
package edu.belsavel.util;

/**
 * How the values of a blackboard location or expression are indexed: a single value (SCALAR), a
 * numbered list (DISCRETE) or values over wavelength (SPECTRUM). Combining operands gives the
 * widest of their types, SPECTRUM being the widest.
 */
public enum IndexType {
    SCALAR,
    DISCRETE,
    SPECTRUM;

    /** The wider of this type and the other (the other may be null: this type is kept). */
    public IndexType compare(IndexType other) {
        // DISCRETE.compare(SPECTRUM) and SPECTRUM.compare(DISCRETE) both give SPECTRUM.
        return (other == null || other.ordinal() < ordinal()) ? this : other;
    }
}
