/*
 * Holds one project's current version and answers range questions about it through a pluggable
 * VersionComparator. The constructor seeds the version from the system property "compatibility."
 * plus the given property name, falling back to the default version, and setVersion may replace it
 * later. equalOrAfter, before and between compare that version with bounds, and
 * isUnsupportedVersion compares it with the minimum. VersionComparator offers lexicographic,
 * dot-separated numeric and underscore-separated numeric orderings.
 */
package edu.belsavel.apt.utilities.compatibility;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiString;
import edu.belsavel.util.StringUtils;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Arrays;
import java.util.Comparator;
import java.util.PrimitiveIterator;

public class Project {

    private static final MessageLogger LOGGER = MessageLogger.getInstance();

    private final String fName;
    private final VersionComparator fVersionComparator;
    private final String fDefaultVersion;
    private final String fMinVersion;

    private final CosiString fVersion = new CosiString();

    protected Project(String name, String defaultVersion, VersionComparator versionComparator) {
        this(name, name, defaultVersion, "0", versionComparator);
    }

    protected Project(String name, String systemPropertyName, String defaultVersion, String minVersion, VersionComparator versioionComparator) {
        fName = Preconditions.checkNotNull(name);
        fVersionComparator = Preconditions.checkNotNull(versioionComparator);
        fDefaultVersion = Preconditions.checkNotNull(defaultVersion);
        fMinVersion = minVersion;
        setVersion(System.getProperty("compatibility." + systemPropertyName, fDefaultVersion));
        Cosi.completeInitialization(this, Project.class);
    }

    public String getName() {
        return fName;
    }

    public String getDefaultVersion() {
        return fDefaultVersion;
    }

    public void setVersion(String version) {
        LOGGER.writeDebug(getName(), String.format("Set to version %s", version));
        // A version below the minimum is only logged as an error; it is still stored on the next
        // line.
        if (fVersionComparator.compare(version, getMinVersion()) < 0) {
            LOGGER.writeError(getName(), String.format("%s is below the minimum of %s", version, getMinVersion()));
        }
        fVersion.set(Preconditions.checkNotNull(version));
    }

    public String getVersion() {
        return fVersion.get();
    }

    public boolean equalOrAfter(String version) {
        Preconditions.checkNotNull(version);
        // True when the current version is at or past the bound. With the numeric comparator an
        // empty bound splits into no components and so compares as 0.
        return fVersionComparator.compare(getVersion(), version) >= 0;
    }

    public boolean before(String version) {
        Preconditions.checkNotNull(version);
        // An empty bound means no upper limit, so before("") is true whatever the current version.
        return StringUtils.isNullOrEmpty(version) || fVersionComparator.compare(getVersion(), version) < 0;
    }

    public boolean between(String firstVersion, String lastVersion) {
        return equalOrAfter(firstVersion) && before(lastVersion);
    }

    public boolean matches(String regexp) {
        Preconditions.checkNotNull(regexp);
        // String.matches must match the whole version, so the pattern "5" does not match "5.1".
        return getVersion().matches(regexp);
    }

    @Override
    public String toString() {
        return String.format("Project %s %s", fName, fVersion);
    }

    public int compare(String version1, String version2) {
        return fVersionComparator.compare(version1, version2);
    }

    public String getMinVersion() {
        return fMinVersion;
    }

    public boolean isUnsupportedVersion() {
        // True when the minimum is strictly greater than the current version, which is the case
        // setVersion logs as an error.
        return fVersionComparator.compare(fMinVersion, getVersion()) > 0;
    }

    public interface VersionComparator extends Comparator<String> {
        /**
         * Plain lexicographic order, so "10" sorts before "9".
         */
        VersionComparator stringVersionComparator = String::compareTo;

        VersionComparator numericVersionComparator = (String version1, String version2) -> {
            // Empty pieces from leading, doubled or trailing dots are dropped, and a non-numeric
            // piece makes Integer.parseInt throw NumberFormatException.
            PrimitiveIterator.OfInt v1Numbers = Arrays.stream(version1.split("\\."))
                    .filter(s -> !StringUtils.isNullOrEmpty(s))
                    .mapToInt(Integer::parseInt)
                    .iterator();
            PrimitiveIterator.OfInt v2Numbers = Arrays.stream(version2.split("\\."))
                    .filter(s -> !StringUtils.isNullOrEmpty(s))
                    .mapToInt(Integer::parseInt)
                    .iterator();

            // Missing trailing components count as 0
            int i = 0;
            while ((v1Numbers.hasNext() || v2Numbers.hasNext()) && ((i = Integer.valueOf(v1Numbers.hasNext() ? v1Numbers.next() : 0).compareTo(v2Numbers.hasNext() ? v2Numbers.next() : 0)) == 0));

            // The loop stops at the first unequal component, so i holds that comparison. For
            // example, "1.10" against "1.9" compares 10 with 9 and is positive, while "1.2"
            // against "1.2.0" runs out with i = 0.
            return i;
        };

        /**
         * Versions separated by underscores, e.g. "05_01_006"
         */
        VersionComparator ppsdbVersionComparator = (String version1, String version2) -> numericVersionComparator.compare(version1.replace("_", "."), version2.replace("_", "."));
    }

}
