/*
 * Registers two compatibility projects with the inherited defineProject, one for RPSDB and one for
 * SOSE. Each call passes the name twice, two version strings and a comparator, and the string
 * constants are the values callers compare against.
 */
package edu.belsavel.roman.apt.versioning;

import edu.belsavel.apt.utilities.compatibility.Compatibility;
import edu.belsavel.apt.utilities.compatibility.Project;

/**
 * The versions of the Roman operations database (RPSDB) and of the flight software (SOSE) the
 * exports are written for. Each is set by the system property "compatibility.RPSDB" or
 * "compatibility.SOSE"; versions below the minimum are flagged on the program.
 */
public class RomanCompatibility extends Compatibility {

    // RPSDB 38 added the WFI ACM defocus size column.
    public static final String RPSDB_37 = "37";
    public static final String RPSDB_38 = "38";

    /**
     * The static field is filled once, when the class loads; RPSDB_38 and RPSDB_37 supply the two
     * version arguments in that order.
     */
    public static Project RPSDB = defineProject(
            "RPSDB",
            "RPSDB",
            RPSDB_38,
            RPSDB_37,
            Project.VersionComparator.numericVersionComparator);

    public static final String SOSE_1_0 = "1.0";

    /**
     * SOSE has a single known version, so the same constant fills both version arguments.
     */
    public static Project SOSE = defineProject(
            "SOSE",
            "SOSE",
            SOSE_1_0,
            SOSE_1_0,
            Project.VersionComparator.numericVersionComparator);
}
