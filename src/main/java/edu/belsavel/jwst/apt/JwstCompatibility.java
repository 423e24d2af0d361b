package edu.belsavel.jwst.apt;

import edu.belsavel.apt.utilities.compatibility.Compatibility;
import edu.belsavel.apt.utilities.compatibility.Project;

public class JwstCompatibility extends Compatibility {

    private final static String OSS_PROPERTY = "OSS";
    private final static String OSS_11_1 = "11.1";
    private final static String OSS_11_3 = "11.3";
    private final static String OSS_12_0 = "12.0";
    private final static String OSS_12_2 = "12.2";

    // OSS versions in which the individual features became available.

    // Herschel Fast Field (HFF) readout mode
    public final static String HFF_REAOUT_MODE = OSS_11_1;

    // NIRISS dark multi-stripe subarrays
    public final static String NIRISS_DARK_MULTISTRIPE_SUBARRAYS = OSS_11_3;

    // FGA8 legal
    public final static String FGA8_LEGAL = OSS_12_0;

    // NIRCam superstripe subarray
    public final static String NIRCAM_SUPERSTRIPE = OSS_12_0;

    // NIRSpec BOTS number of exposures
    public final static String NIRSPEC_BOTS_NEXP = OSS_12_0;

    // Added NIRSpec subarrays
    public final static String NIRSPEC_SUBARRAY = OSS_12_2;

    /**
     * Both projects share the "OSS" property; the third argument is the current version and the
     * fourth the minimum, compared numerically, so "11.10" sorts after "11.3".
     */
    public static Project OSS = defineProject(
            "OSS Cycle 0-5",
            OSS_PROPERTY,
            OSS_11_3,
            OSS_11_1,
            Project.VersionComparator.numericVersionComparator);

    /**
     * The next cycle keeps the same minimum version as OSS, so files valid for cycles 0-5 still
     * load, while the current version advances to 12.2.
     */
    public static Project OSS_NEXT_CYCLE = defineProject(
            "OSS Cycle 6",
            OSS_PROPERTY,
            OSS_12_2,
            OSS.getMinVersion(),
            Project.VersionComparator.numericVersionComparator);

    // Version constants for PPSDB.
    public static final String PPSDB_107 = "107";
    public static final String PPSDB_108 = "108";
    /**
     * PPSDB versions use their own comparator rather than the numeric one used for OSS.
     */
    public static Project PPSDB = defineProject(
            "PPSDB",
            "PPSDB",
            PPSDB_108,
            PPSDB_107,
            Project.VersionComparator.ppsdbVersionComparator
    );

}
