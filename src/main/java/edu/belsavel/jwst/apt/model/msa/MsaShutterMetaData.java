/*
 * Immutable record of why a shutter is used, as a Reason, and which planner sources it covers.
 * Each Reason has a one-letter abbreviation used in saved text, and getReason maps letters back. A
 * TARGET must cover exactly one source; other reasons may cover any number, including none.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Preconditions;

import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;

import java.util.Collection;
import java.util.Iterator;

public class MsaShutterMetaData {

    public static enum Reason {
        TARGET("t"),
        BACKGROUND("b"),
        CONTAMINATED_TARGET("c"),
        INVALID("i");

        private final String fAbbreviation;

        private Reason(String abbreviation) {
            fAbbreviation = abbreviation;
        }

        /**
         * Package-private; the metadata field writes it when saving.
         */
        String getAbbreviation() {
            return fAbbreviation;
        }

        /**
         * Linear, case-sensitive search over the four values; an unknown or null abbreviation
         * throws IllegalArgumentException.
         */
        static public Reason getReason(String abbreviation) {
            for (Reason reason : Reason.values()) {
                if (reason.getAbbreviation().equals(abbreviation)) {
                    return reason;
                }
            }
            throw new IllegalArgumentException("No reason for abbreviation: " + abbreviation);
        }
    }

    private final Collection<PlannerSource> fSources;
    private final Reason fReason;

    public MsaShutterMetaData(Collection<PlannerSource> sources, Reason reason) {
        super();
        fSources = Preconditions.checkNotNull(sources);
        // The sources collection becomes the error message; e.g. a TARGET with two sources throws
        // IllegalArgumentException.
        Preconditions.checkArgument(reason != Reason.TARGET || fSources.size() == 1, sources);
        fReason = reason;
    }

    public Collection<PlannerSource> getSources() {
        return fSources;
    }

    public PlannerSource getFirstSource() {
        // Null when there are no sources.
        return (fSources != null) && !fSources.isEmpty() ? fSources.iterator().next() : null;
    }

    public Reason getReason() {
        return fReason;
    }

    public boolean isValid() {
        return fReason != Reason.INVALID;
    }

    public boolean isBackground() {
        return fReason == Reason.BACKGROUND;
    }

    @Override
    public boolean equals(Object obj) {

        // Reasons must match and sources must be equal pairwise in iteration order, so the same
        // sources in another order compare unequal.
        if ((obj == null) || (obj.getClass() != getClass())) {
            return false;
        }
        final MsaShutterMetaData other = (MsaShutterMetaData) obj;
        if (other.fReason != fReason) {
            return false;
        }
        if (other.getSources().size() != getSources().size()) {
            return false;
        }

        final Iterator<PlannerSource> thatSources = other.getSources().iterator();

        for (PlannerSource thisSource : getSources()) {
            if (!thisSource.equals(thatSources.next())) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Ignores the reason, so values differing only by reason with the same sources collection
        // share a hash code.
        return fSources.hashCode() * 7;
    }

}
