/*
 * Parses a text list of dither point numbers such as "1-3, 5" into an ascending list of integers.
 * Problems come back as a Result carrying a diagnostic instead of as exceptions.
 */
package edu.belsavel.jwst.apt.model.dithers;

import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.JwstDiagnosticText;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.IntStream;

public class PointsParser {
    /**
     * Holds either a parsed list or an error; the other field is null. Because equality compares
     * both fields, a failed parse can be checked against MALFORMED_INPUT or NOT_INCREASING with
     * equals.
     */
    public static class Result {
        public final List<Integer> fParsed;
        public final JwstDiagnosticText fError;

        private Result(JwstDiagnosticText error) {
            fParsed = null;
            fError = error;
        }

        Result(List<Integer> parsed) {
            fParsed = parsed;
            fError = null;
        }

        @Override
        public int hashCode() {
            return Objects.hash(fParsed, fError);
        }

        @Override
        public boolean equals(Object rhs) {
            if (this == rhs) return true;
            if (rhs instanceof Result) {
                return Objects.equals(fParsed, ((Result) rhs).fParsed) &&
                        Objects.equals(fError, ((Result) rhs).fError);
            }
            return false;
        }

        @Override
        public String toString() {
            return "Result " + (fParsed == null ? "[Error: " + fError : fParsed.toString());
        }
    }

    static final Result MALFORMED_INPUT = new Result(JwstDiagnosticText.DITHER_POINTS_FIELD_MALFORMED);

    static final Result NOT_INCREASING = new Result(JwstDiagnosticText.DITHER_POINTS_FIELD_NOT_MONOTONICALLY_INCREASING);

    public static Result parsePoints(String input) {
        // Check syntax before splitting
        if (!input.matches("[0-9,\\- ]+")) return MALFORMED_INPUT;
        String[] fields = input.split(" *, *");

        try {
            return expandPoints(fields);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            return MALFORMED_INPUT;
        }
    }

    private static Result expandPoints(final String[] fields) {
        final ImmutableList<Integer> dithers = ImmutableList.copyOf(Arrays.stream(fields).flatMapToInt(PointsParser::parseToken).iterator());

        // Values must be strictly increasing, so "3,2" and duplicates such as "2,2" or "1-3,3"
        // return NOT_INCREASING.
        for (int i = 0; i < dithers.size() - 1; i++) {
            if (dithers.get(i) >= dithers.get(i + 1)) {
                return NOT_INCREASING;
            }
        }

        return new Result(dithers);
    }

    private static IntStream parseToken(String token) {
        if (!token.contains("-")) {
            return IntStream.of(Integer.parseInt(token));
        }
        else {
            // Split a range token by dash and convert to ints
            String[] range = token.split(" *- *");
            // The range is inclusive, so "2-4" yields 2, 3 and 4. A token like "4-2" yields no
            // values.
            return IntStream.range(Integer.parseInt(range[0]), Integer.parseInt(range[1]) + 1);
        }
    }
}
