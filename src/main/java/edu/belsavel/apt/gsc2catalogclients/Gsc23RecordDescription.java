/*
 * Fixes the column order of a GSC 2.3 line and maps a field name to its column, which Gsc23Record
 * uses to read each field.
 */
package edu.belsavel.apt.gsc2catalogclients;

import java.util.Arrays;
import java.util.List;

/**
 * The layout of a GSC 2.3 text record: the fields of a line in order, and the codes they use.
 */
public final class Gsc23RecordDescription {

    /** The code of a band whose magnitude is not valid. */
    public static final String INVALID_MAGNITUDE_CODE = "99";

    /** The status of a source taken from the Tycho catalog (its V and B are Tycho magnitudes). */
    public static final String TYCHO_STATUS = "TYCHO";

    /**
     * The list order is the column order: GSC2ID is 0, RA is 1, Epoch is 3 and RaPm is 4.
     * Inserting or moving a name shifts every later column.
     */
    private static final List<String> FIELDS = Arrays.asList(
            "GSC2ID", "RA", "DEC", "Epoch", "RaPm", "DecPm", "RaPmErr", "DecPmErr", "Status", "Class",
            "BMag", "BErr", "BCode", "FpgMag", "FpgErr", "FpgCode", "JpgMag", "JpgErr", "JpgCode",
            "NpgMag", "NpgErr", "NpgCode", "VMag", "VErr", "VCode", "SemiMajorAxis", "PositionAngle");

    private Gsc23RecordDescription() {
    }

    /** The position of the named field in a record. */
    static int indexOf(String field) {
        // Matching uses equals, so it is exact and case-sensitive; "ra" or an unknown name gives
        // -1.
        return FIELDS.indexOf(field);
    }
}
