package edu.belsavel.jwst.apt.io.sql;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class designates the tables used by the Jwst database parsing
 *
 * Add a table here in the block of enums to record its name. If it has to be
 * removed from the database upon update, add it to the ordered list of tables
 * for deletion in the static initializer block that follows. The ordering of
 * this list is important- the tables further down the list (e.g. the observation
 * table towards the end) are deleted after the tables that refer to
 * them (e.g. the exposure table above this). If a table does not have to be
 * removed from the database upon update, add it to the toIgnore list in the
 * static initializer.
 *
 */
enum EDatabaseTable { DELETED_ENTITIES(EDbTableDeleteLevel.NONE)
                    ,PROGRAM(EDbTableDeleteLevel.NONE)
                    ,OBSERVATION(EDbTableDeleteLevel.OBSERVATION_LEVEL)
                    ,TARGET(EDbTableDeleteLevel.TARGET_LEVEL)
                    ,TARGET_FLUX(EDbTableDeleteLevel.TARGET_LEVEL)
                    ,TARGET_ACQ_REFERENCE_STARS(EDbTableDeleteLevel.REFERENCE_STAR_LEVEL)
                    ,CONFIRMATION_CHART_TRACK(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,FIXED_TARGET(EDbTableDeleteLevel.TARGET_LEVEL)
                    ,MOVING_TARGET(EDbTableDeleteLevel.TARGET_LEVEL)
                    ,VISIT(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,VISIT_TRACK(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,VISIT_TARGETS(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,MOVING_TARGET_PROCEDURE(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,EXPOSURE(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,MIRI_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,MIRI_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,MIRI_IMAGING_DITHER(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,MIRI_LRS_DITHER(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,MIRI_TARGET_ACQ(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,NIRCAM_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,NIRCAM_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,NIRCAM_IMAGING_DITHER(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,NIRCAM_TARGET_ACQ(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,NIRCAM_LINEAR_ACTUATOR_POSITIONS(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,NIRCAM_WHEEL(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,NIRSPEC_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,NIRSPEC_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,NIRSPEC_FSS_DITHER(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,NIRSPEC_IFU_DITHER(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,NIRSPEC_FOCUS_DELTAS(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,NIRSPEC_MSA_CONFIG(EDbTableDeleteLevel.PROGRAM_LEVEL)
                    ,NIRSPEC_SOURCES(EDbTableDeleteLevel.PROGRAM_LEVEL)
                    ,NIRSPEC_SOURCES_FLUX(EDbTableDeleteLevel.PROGRAM_LEVEL)
                    ,NIRSPEC_MSA_AT_POINTING(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,NIRSPEC_MSA_QUADRANT(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,NIRSPEC_MSA_METADATA(EDbTableDeleteLevel.PROGRAM_LEVEL)
                    ,NIRSPEC_POINTING_VERIFICATION_IMAGE(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,NIRSPEC_REFERENCE_STARS(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,NIRSPEC_TARGET_ACQ(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,NIRISS_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,NIRISS_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,NIRISS_FOCUS_DELTAS(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,FGS_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,FGS_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,FGS_FOCUS_DELTAS(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,FGS_IMAGING_DITHER(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,REALTIME_COMMANDING_PARAMETERS(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,MOMENTUM_UNLOAD_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,WFSC_GA_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,APT_DIAGNOSTICS(EDbTableDeleteLevel.PROGRAM_LEVEL)
                    ,SPECIAL_REQUIREMENTS(EDbTableDeleteLevel.OBSERVATION_LEVEL)
                    ,ABSOLUTE_ORIENT(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,ABSOLUTE_TIME_WINDOWS(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,LINK(EDbTableDeleteLevel.LINK_LEVEL)
                    ,VISIT_LINKSPEC(EDbTableDeleteLevel.LINK_LEVEL)
                    ,POINTINGS(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,SPECIAL_COMMANDING_APPROVAL(EDbTableDeleteLevel.VISIT_LEVEL)
                    ,BACKGROUND_NOISE(EDbTableDeleteLevel.VISIT_LEVEL);

    /**
     * The level at which a table's rows are deleted upon update.
     */
    public enum EDbTableDeleteLevel { LINK_LEVEL
                                     ,OBSERVATION_LEVEL
                                     ,VISIT_LEVEL
                                     ,TARGET_LEVEL
                                     ,REFERENCE_STAR_LEVEL
                                     ,PROGRAM_LEVEL
                                     ,NONE
                                    }
    /**
     * Rows of this table are removed at this level on update. The level does not set the deletion
     * order. NIRSPEC_MSA_CONFIG is PROGRAM_LEVEL yet is deleted among the visit-level NIRSpec
     * tables.
     */
    private final EDbTableDeleteLevel level;

    private EDatabaseTable( EDbTableDeleteLevel level ) {
        this.level = level;
    }

    /**
     * NONE marks tables whose rows are not removed per level. DELETED_ENTITIES and PROGRAM are the
     * ones that use it.
     */
    public EDbTableDeleteLevel getLevel() {
        return this.level;
    }


    /**
     * Deletion runs front to back, so every table must come before any table it refers to. The
     * list is filled once, by the static block below.
     */
    private static final List<EDatabaseTable> fTablesSortedForDeletion = new ArrayList<>();
    /**
     * Tables listed here are exempt from the completeness check. The static block adds none, so
     * every constant must appear in the deletion list or class loading fails.
     */
    private static final List<EDatabaseTable> fTablesToIgnore = new ArrayList<>();

    static {
        // The order below is important- the tables further down the list (e.g. the observation
        // table towards the end) are deleted after the tables that refer to them
        // (e.g. the exposure table above this)
        fTablesSortedForDeletion.add(APT_DIAGNOSTICS);

        // The link tables go first. VISIT_LINKSPEC refers to LINK, so it must be deleted before
        // LINK.
        fTablesSortedForDeletion.add(SPECIAL_COMMANDING_APPROVAL);
        fTablesSortedForDeletion.add(VISIT_LINKSPEC);
        fTablesSortedForDeletion.add(LINK);

        // Visit-level detail tables are deleted before EXPOSURE, POINTINGS and VISIT further down,
        // because they hold rows keyed by visit.
        fTablesSortedForDeletion.add(ABSOLUTE_TIME_WINDOWS);
        fTablesSortedForDeletion.add(ABSOLUTE_ORIENT);
        fTablesSortedForDeletion.add(BACKGROUND_NOISE);
        fTablesSortedForDeletion.add(SPECIAL_REQUIREMENTS);
        fTablesSortedForDeletion.add(MOMENTUM_UNLOAD_TEMPLATES);
        fTablesSortedForDeletion.add(REALTIME_COMMANDING_PARAMETERS);
        fTablesSortedForDeletion.add(WFSC_GA_TEMPLATES);
        fTablesSortedForDeletion.add(FGS_FOCUS_DELTAS);
        fTablesSortedForDeletion.add(FGS_IMAGING_DITHER);
        fTablesSortedForDeletion.add(FGS_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(FGS_TEMPLATES);
        fTablesSortedForDeletion.add(NIRISS_FOCUS_DELTAS);
        fTablesSortedForDeletion.add(NIRISS_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(NIRISS_TEMPLATES);
        fTablesSortedForDeletion.add(NIRSPEC_REFERENCE_STARS);
        fTablesSortedForDeletion.add(NIRSPEC_FOCUS_DELTAS);
        fTablesSortedForDeletion.add(NIRSPEC_MSA_CONFIG);
        fTablesSortedForDeletion.add(NIRSPEC_SOURCES_FLUX);
        fTablesSortedForDeletion.add(NIRSPEC_SOURCES);
        fTablesSortedForDeletion.add(NIRSPEC_MSA_AT_POINTING);
        fTablesSortedForDeletion.add(NIRSPEC_MSA_QUADRANT);
        fTablesSortedForDeletion.add(NIRSPEC_MSA_METADATA);
        fTablesSortedForDeletion.add(NIRSPEC_TARGET_ACQ);
        fTablesSortedForDeletion.add(NIRSPEC_POINTING_VERIFICATION_IMAGE);
        fTablesSortedForDeletion.add(NIRSPEC_FSS_DITHER);
        fTablesSortedForDeletion.add(NIRSPEC_IFU_DITHER);
        fTablesSortedForDeletion.add(NIRSPEC_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(NIRSPEC_TEMPLATES);
        fTablesSortedForDeletion.add(NIRCAM_WHEEL);
        fTablesSortedForDeletion.add(NIRCAM_LINEAR_ACTUATOR_POSITIONS);
        fTablesSortedForDeletion.add(NIRCAM_IMAGING_DITHER);
        fTablesSortedForDeletion.add(NIRCAM_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(NIRCAM_TARGET_ACQ);
        fTablesSortedForDeletion.add(NIRCAM_TEMPLATES);
        fTablesSortedForDeletion.add(MIRI_IMAGING_DITHER);
        fTablesSortedForDeletion.add(MIRI_LRS_DITHER);
        fTablesSortedForDeletion.add(MIRI_EXPOSURE_SPECIFICATION);
        fTablesSortedForDeletion.add(MIRI_TARGET_ACQ);
        fTablesSortedForDeletion.add(MIRI_TEMPLATES);
        // EXPOSURE follows every instrument table that carries exposure rows for the same visit.
        fTablesSortedForDeletion.add(EXPOSURE);
        fTablesSortedForDeletion.add(POINTINGS);
        fTablesSortedForDeletion.add(MOVING_TARGET_PROCEDURE);
        fTablesSortedForDeletion.add(VISIT_TARGETS);
        fTablesSortedForDeletion.add(VISIT_TRACK);
        // VISIT follows all of its dependents and precedes the target tables.
        // TARGET_ACQ_REFERENCE_STARS and CONFIRMATION_CHART_TRACK, which are target-related, also
        // sit below it.
        fTablesSortedForDeletion.add(VISIT);
        fTablesSortedForDeletion.add(MOVING_TARGET);
        fTablesSortedForDeletion.add(FIXED_TARGET);
        fTablesSortedForDeletion.add(CONFIRMATION_CHART_TRACK);
        fTablesSortedForDeletion.add(TARGET_ACQ_REFERENCE_STARS);
        fTablesSortedForDeletion.add(TARGET_FLUX);
        // TARGET comes after FIXED_TARGET, MOVING_TARGET, CONFIRMATION_CHART_TRACK,
        // TARGET_ACQ_REFERENCE_STARS and TARGET_FLUX. Those tables refer to it.
        fTablesSortedForDeletion.add(TARGET);
        // OBSERVATION, PROGRAM and DELETED_ENTITIES close the list because every other table is
        // keyed by them.
        fTablesSortedForDeletion.add(OBSERVATION);
        fTablesSortedForDeletion.add(PROGRAM);
        fTablesSortedForDeletion.add(DELETED_ENTITIES);

        // This checks for errors- if this trips a table was added to the database table enum without being added for deletion above.
        // If this table should remain on the database upon update and does not need removal above, add it to the toIgnore list.
        for ( EDatabaseTable table : EDatabaseTable.values() ) {
            // A throw here happens inside the static initializer. The first use of the enum then
            // fails with ExceptionInInitializerError, and later uses fail with
            // NoClassDefFoundError. A missing entry therefore stops all database writing, not just
            // one table.
            if ( !fTablesSortedForDeletion.contains(table) && !fTablesToIgnore.contains(table)) {
                throw new InvalidParameterException("The table " + table + " is not included in the list of tables sorted for deletion.");
            }
        }
    }

    /**
     * Returns a read-only view in deletion order, so callers cannot reorder or extend the list.
     * The backing list never changes after class initialization.
     */
    public static List<EDatabaseTable> getTablesForDeletion() {
        return Collections.unmodifiableList( fTablesSortedForDeletion );
    }
}
