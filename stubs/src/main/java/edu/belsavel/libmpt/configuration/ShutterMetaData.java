// Stand-in for the outside MSA planning library edu.belsavel.libmpt: why a shutter of a configuration is open
// (a target, background, a contaminated target) and the sources in it.
package edu.belsavel.libmpt.configuration;

import edu.belsavel.libmpt.catalogs.Source;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ShutterMetaData {

    public enum Reason {
        TARGET("t"),
        BACKGROUND("b"),
        CONTAMINATED_TARGET("c"),
        INVALID("i");

        private final String fAbbreviation;

        Reason(String abbreviation) {
            fAbbreviation = abbreviation;
        }

        public String getAbbreviation() {
            return fAbbreviation;
        }

        /** The reason of the given abbreviation; IllegalArgumentException for an unknown one. */
        public static Reason getReason(String abbreviation) {
            for (Reason reason : values()) {
                if (reason.fAbbreviation.equals(abbreviation)) {
                    return reason;
                }
            }
            throw new IllegalArgumentException("No reason for abbreviation: " + abbreviation);
        }
    }

    /** The metadata of a shutter nothing is known about. */
    public static final ShutterMetaData INVALID = new ShutterMetaData(Collections.emptyList(), Reason.INVALID);

    private final List<Source> fSources;
    private final Reason fReason;

    public ShutterMetaData(Collection<? extends Source> sources, Reason reason) {
        fSources = Collections.unmodifiableList(new ArrayList<>(sources));
        fReason = reason;
    }

    public List<Source> getSources() {
        return fSources;
    }

    public Source getFirstSource() {
        return fSources.isEmpty() ? null : fSources.get(0);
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
    public String toString() {
        return fReason + " " + fSources;
    }
}
