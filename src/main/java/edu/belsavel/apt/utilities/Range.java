package edu.belsavel.apt.utilities;

/**
 * Represents a range of values with a start and end point.
 *
 * @param start The starting point of the range
 * @param end The ending point of the range
 */
public record Range(double start, double end) implements Comparable<Range> {

    public static final Range NULL_RANGE = of(0.0, 0.0);

    public static Range of(double start, double end) {
        return new Range(start, end);
    }

    public boolean contains(final Range candidate) {
        return start <= candidate.start && end >= candidate.end;
    }

    /**
     * Touching endpoints count as overlapping.
     */
    public boolean overlaps(final Range candidate) {
        return start <= candidate.end && end >= candidate.start;
    }

    /**
     * Disjoint ranges give start greater than end, e.g. [0,1] with [2,3] gives [2,1].
     */
    public Range intersect(final Range other) {
        return new Range(Math.max(start, other.start), Math.min(end, other.end));
    }

    public Range union(final Range other) {
        return new Range(Math.min(start, other.start), Math.max(end, other.end));
    }

    /**
     * Orders by start only. Ranges with equal starts compare as 0 even if their ends differ.
     */
    @Override
    public int compareTo(final Range other) {
        return Double.compare(this.start, other.start);
    }

    @Override
    public String toString() {
        return String.format("%f-%f", start, end);
    }
}
