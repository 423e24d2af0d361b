/*
 * Pairs a parsed segment ID with a status and a mutable withdraw flag, and defines equality by the
 * ID string alone. SegmentId splits a 13-digit string into a 5-digit program, a 2-digit execution
 * plan, a 3-digit pass and a 3-digit segment. It records whether the string and its parts meet the
 * format rules, without rejecting bad input. Parsed IDs are shared through a cache of up to 5000
 * entries, and getStatus and isEditable ask RomanStatus on every call.
 */
package edu.belsavel.roman.apt.model;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import edu.belsavel.apt.roman.StatusServer;
import edu.belsavel.roman.apt.model.core.RomanStatus;

import jakarta.annotation.Nonnull;

import java.util.Comparator;
import java.util.Objects;
import java.util.concurrent.ExecutionException;
import java.util.regex.Pattern;

/**
 * Class for holding specification of a segment ID, status and withdrawal
 * status.  This is a non-Tina class, so we make an effort here to protect
 * it somewhat from changes in segment data.
 *
 * This class is immutable except for the withdrawal status.
 */

public class RomanSegment {

    private final SegmentId fSegmentId;

    /**
     * This is the status given at construction; getStatus passes it to RomanStatus rather than
     * returning it directly.
     */
    private final StatusServer.RomanSegmentStatus fStatus;

    /**
     * This is the only mutable state; it starts false and is ignored by equals and hashCode.
     */
    private boolean fWithdraw;

    // Constructor for creating segment not from a status server query
    public RomanSegment(String segmentId) {
        // Takes the initial status from RomanStatus for this ID.
        this(segmentId, RomanStatus.getSegmentStatus(segmentId));
       }

    public RomanSegment(String segmentId, String status) {
        // The status text must name a RomanSegmentStatus constant, because it is passed to
        // valueOf.
        this(segmentId, StatusServer.RomanSegmentStatus.valueOf(status));
    }

    public RomanSegment(String segmentId, StatusServer.RomanSegmentStatus status) {
        // Parsing goes through the shared cache, and a malformed ID still yields a SegmentId, with
        // isValid false and zero in place of any bad field.
        fSegmentId = SegmentId.of(segmentId);
        fStatus = status;
        fWithdraw = false;
    }

    public String getId(){
        return fSegmentId.idString();
    }

    public boolean isValid() { return fSegmentId.isValid(); }

    public int getProgram() {
        return fSegmentId.programId();
    }

    public int getExecPlan() {
        return fSegmentId.executionPlan();
    }

    public int getPass() {
        return fSegmentId.pass();
    }

    public int getSegmentNum() {
        return fSegmentId.segment();
    }

    /**
     * Asks RomanStatus again on every call, passing the stored status along, so the result can
     * differ from the status given at construction.
     */
    public StatusServer.RomanSegmentStatus getStatus() {
        return RomanStatus.getSegmentStatus(getId(), fStatus);
    }

    public void setWithdraw(boolean withdraw){
        fWithdraw=withdraw;
    }

    public boolean isWithdraw(){
        return fWithdraw;
    }

    /**
     * Editability depends on the status returned by getStatus at the time of the call.
     */
    public boolean isEditable() {
        return  RomanStatus.getChangeAllowance(this.getStatus()).isAllowed();
    }


    /**
     * Two segments are equal when their ID strings match, whatever their status or withdraw flag.
     */
    public boolean equals(Object lhsObject) {
        return (lhsObject instanceof RomanSegment) && Objects.equals(this.getId(), ((RomanSegment) lhsObject).getId());
    }

    public int hashCode() {
        return Objects.hashCode(this.getId());
    }

    public static record SegmentId(String idString,
                                   int programId,
                                   int executionPlan,
                                   int pass,
                                   int segment,
                                   boolean isValid) implements Comparable<SegmentId> {

        /**
         * A Guava cache holding at most 5000 parsed IDs; beyond that, entries are evicted and
         * parsed again on the next request.
         */
        private static final Cache<String, SegmentId> sIdCache = CacheBuilder.newBuilder()
                .maximumSize(5000)
                .build();

        private static final Pattern sNonNegativeDigits = Pattern.compile("^\\d+$");
        /**
         * Matches a string of digits containing at least one nonzero digit, so "00000" fails while
         * "00012" passes.
         */
        private static final Pattern sNonZeroSubstring = Pattern.compile("^\\d*[1-9]\\d*$");

        /**
         * Example: "0123401002003" parses to program 1234, plan 1, pass 2 and segment 3, and is
         * valid.
         */
        private SegmentId(String idString) {
            this(idString,
                 componentOrZero(idString, 0, 5),
                 componentOrZero(idString, 5, 7),
                 componentOrZero(idString, 7, 10),
                 componentOrZero(idString, 10, 13),
                 validateSegmentIdString(idString));
        }

        /**
         * Validity here requires a well-formed string, in-range components, and a string that
         * equals the components re-formatted.
         */
        private SegmentId(String idString,
                          int programId,
                          int executionPlan,
                          int pass,
                          int segment) {

            this(idString,
                    programId,
                    executionPlan,
                    pass,
                    segment,
                    validate(idString, programId, executionPlan, pass, segment));
        }

        /**
         * The ID string is formatted from the components, and validity checks only that each
         * component lies between 0 and its maximum.
         */
        public SegmentId(int programId,
                         int executionPlan,
                         int pass,
                         int segment) {
            this(formatSegmentId(programId, executionPlan, pass, segment),
                    programId,
                    executionPlan,
                    pass,
                    segment,
                    validateIdComponents(programId, executionPlan, pass, segment));
        }

        /**
         * Example: (12, 1, 1, 1) is in range, so it goes through the cache as "0001201001001"; a
         * pass of 1000 is out of range, so a new, invalid SegmentId is built whose string is 14
         * characters long.
         */
        public static SegmentId of(int programId,
                                   int executionPlan,
                                   int pass,
                                   int segment) {
            if (validateIdComponents(programId, executionPlan, pass, segment)) {
                return of(formatSegmentId(programId, executionPlan, pass, segment));
            } else {
                return new SegmentId(programId, executionPlan, pass, segment);
            }
        }

        /**
         * Guava wraps a failure in the loader as ExecutionException, and that is rethrown here
         * unchecked; a null ID is rejected by the cache before any parsing.
         */
        public static SegmentId of(String segmentId) throws IllegalArgumentException {
            try {
                return sIdCache.get(segmentId, () -> new SegmentId(segmentId));
            } catch (ExecutionException e) {
                throw new RuntimeException(e);
            }
        }

        public static String formatSegmentId(int programId,
                                             int executionPlan,
                                             int pass,
                                             int segment) {
            // Fields are zero-padded to widths of 5, 2, 3 and 3, which gives 13 characters when
            // every component is in range.
            return String.format("%05d%02d%03d%03d",
                    programId,
                    executionPlan,
                    pass,
                    segment);
        }

        private static boolean validate(String idString,
                                        int programId,
                                        int executionPlan,
                                        int pass,
                                        int segment) {
            return
                    validateSegmentIdString(idString) &&
                            validateIdComponents(programId, executionPlan, pass, segment) &&
                            idString.equals(formatSegmentId(programId, executionPlan, pass, segment));
        }

        private static boolean validateIdComponents(int programId,
                                                    int executionPlan,
                                                    int pass,
                                                    int segment) {
            // The maximums, 99999, 99, 999 and 999, are the largest values that fit each
            // zero-padded width.
            return
                    validateSegmentIdComponent(programId, 99999) &&
                            validateSegmentIdComponent(executionPlan, 99) &&
                            validateSegmentIdComponent(pass, 999) &&
                            validateSegmentIdComponent(segment, 999);
        }

        private static boolean validateSegmentIdString(String idString) {
            // A valid string is exactly 13 digits, and none of its four fields may be all zeros.
            return (idString.length() == 13) &&
                    sNonNegativeDigits.matcher(idString).matches() &&
                    validateSegmentIdSubstring(idString, 0, 5) &&
                    validateSegmentIdSubstring(idString, 5, 7) &&
                    validateSegmentIdSubstring(idString, 7, 10) &&
                    validateSegmentIdSubstring(idString, 10, 13);
        }

        private static boolean validateSegmentIdSubstring(String idString, int beginIndex, int endIndex) {
            // The length check comes first, so a short string fails here instead of making
            // substring throw.
            return (idString.length() >= endIndex) && sNonZeroSubstring.matcher(idString.substring(beginIndex, endIndex)).matches();
        }

        private static boolean validateSegmentIdComponent(int component, int maximum) {
            return ((component >= 0) && (component <= maximum));
        }

        private static int componentOrZero(String idString, int beginIndex, int endIndex) {
            // A field that is non-numeric, all zeros or out of bounds parses as 0; for example,
            // "000000100100" is too short, so every field becomes 0.
            if (validateSegmentIdSubstring(idString, beginIndex, endIndex)) {
                return Integer.parseInt(idString.substring(beginIndex, endIndex));
            } else {
                return 0;
            }
        }

        @Override
        public int compareTo(@Nonnull final SegmentId other) {
            // Numeric fields are compared first; the string decides only when they tie, for
            // example between two malformed IDs that both parse to zeros.
            return Comparator
                    .comparing(SegmentId::programId)
                    .thenComparing(SegmentId::executionPlan)
                    .thenComparing(SegmentId::pass)
                    .thenComparing(SegmentId::segment)
                    // Compare segment ID Strings only as a backstop as they will have the same compared values for anything other than an exact match.
                    .thenComparing(SegmentId::idString)
                    .compare(this, other);
        }

        @Override
        public boolean equals(Object that) {
            if (this == that) {
                return true;
            } else if (that instanceof SegmentId) {
                final var thatSegmentId = (SegmentId)that;
                // isValid is left out of this comparison, which covers the string and the four
                // numbers.
                return
                        this.idString.equals(thatSegmentId.idString) &&
                        (this.programId == thatSegmentId.programId) &&
                        (this.executionPlan == thatSegmentId.executionPlan) &&
                        (this.pass == thatSegmentId.pass) &&
                        (this.segment == thatSegmentId.segment);
            } else {
                return false;
            }
        }

        @Override
        public int hashCode() {
            // Hashes the same fields that equals compares, so equal IDs always produce equal
            // hashes.
            return Objects.hash(idString, programId, executionPlan, pass, segment);
        }
    }

}
