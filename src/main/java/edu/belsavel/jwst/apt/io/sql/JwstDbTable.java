/*
 * Enumerates database tables, each tagged with a delete level, and fixes the order in which they
 * are deleted. The first static block fills an ordered deletion list and a separate ignore list.
 * The second block runs after it and checks that every constant is in at least one of the two
 * lists, failing class initialization otherwise. Callers get the order through
 * getTablesForDeletion, the level through getLevel and the table name through tableName.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.DatabaseTable;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The constructor argument of each constant is its delete level, returned by getLevel. A new
 * constant must also be added to one of the two lists below, or the check in the second static
 * block makes the enum unusable.
 */
public enum JwstDbTable implements DatabaseTable {

	/**
	 * DELETED_ENTITIES is declared first yet is the last entry of the deletion list; declaration
	 * order here has no effect on deletion order, which comes only from the add calls below.
	 */
	DELETED_ENTITIES(EDbTableDeleteLevel.NONE),
		PROGRAM(EDbTableDeleteLevel.NONE),
		PROGRAM_TRACK(EDbTableDeleteLevel.NONE),
		OBSERVATION(EDbTableDeleteLevel.OBSERVATION_LEVEL),
		MOSAIC(EDbTableDeleteLevel.OBSERVATION_LEVEL),
	PSF_REFERENCE_OBSERVATION(EDbTableDeleteLevel.PROGRAM_LEVEL),
		TARGET(EDbTableDeleteLevel.TARGET_LEVEL),
		TARGET_DESCRIPTION(EDbTableDeleteLevel.TARGET_LEVEL),
		TARGET_ACQ_REFERENCE_STARS(EDbTableDeleteLevel.OBSERVATION_LEVEL),
		CONFIRMATION_CHART_TRACK(EDbTableDeleteLevel.VISIT_LEVEL),
		FIXED_TARGET(EDbTableDeleteLevel.TARGET_LEVEL),
		MOVING_TARGET(EDbTableDeleteLevel.TARGET_LEVEL),
		GENERIC_TARGET(EDbTableDeleteLevel.TARGET_LEVEL),
		GROUP_TARGETS(EDbTableDeleteLevel.GROUP_LEVEL),
		INSTRUMENTS(EDbTableDeleteLevel.VISIT_LEVEL),
		VISIT(EDbTableDeleteLevel.VISIT_LEVEL),
		VISIT_OVERHEADS(EDbTableDeleteLevel.VISIT_LEVEL),
		VISIT_TRACK(EDbTableDeleteLevel.VISIT_LEVEL),
		VISIT_TARGETS(EDbTableDeleteLevel.VISIT_LEVEL),
		MOVING_TARGET_PROCEDURE(EDbTableDeleteLevel.VISIT_LEVEL),
		LINK_REQUIREMENTS(EDbTableDeleteLevel.PROGRAM_LEVEL),
		MIRI_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL),
		MIRI_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL),
		MIRI_IMAGING_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
		MIRI_CORONAGRAPHY_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
		MIRI_LRS_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
		MIRI_MRS_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
		MIRI_TARGET_ACQ(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRCAM_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRCAM_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRCAM_IMAGING_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRCAM_TARGET_ACQ(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRCAM_LINEAR_ACTUATOR_POSITIONS(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRCAM_WHEEL(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRSPEC_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRSPEC_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRSPEC_FSS_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRSPEC_IFU_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRSPEC_MSA_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRSPEC_FOCUS_DELTAS(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRSPEC_MSA_CONFIG(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRSPEC_SOURCES(EDbTableDeleteLevel.OBSERVATION_LEVEL),
		NIRSPEC_MSA_AT_EXPOSURE_SPEC(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRSPEC_MSA_QUADRANT(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRSPEC_MSA_METADATA(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRSPEC_MSA_SELECTED_ANGLE(EDbTableDeleteLevel.NONE),
		NIRSPEC_MSA_PI_PLANNED_ANGLE(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRSPEC_REFERENCE_STARS(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRSPEC_TARGET_ACQ(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRISS_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRISS_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRISS_FOCUS_DELTAS(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRISS_TARGET_ACQ(EDbTableDeleteLevel.VISIT_LEVEL),
		NIRISS_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
		FGS_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL),
		FGS_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL),
		FGS_FOCUS_DELTAS(EDbTableDeleteLevel.VISIT_LEVEL),
		FGS_DITHER(EDbTableDeleteLevel.VISIT_LEVEL),
		REALTIME_COMMANDING_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL),
		REALTIME_COMMANDING_PARAMETERS(EDbTableDeleteLevel.VISIT_LEVEL),
		ISIM_ASIC_TUNING_EXPOSURE_SPECIFICATION(EDbTableDeleteLevel.VISIT_LEVEL),
		MOMENTUM_UNLOAD_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL),
		WFSC_GA_TEMPLATES(EDbTableDeleteLevel.VISIT_LEVEL),
		APT_DIAGNOSTICS(EDbTableDeleteLevel.PROGRAM_LEVEL),
		SPECIAL_REQUIREMENTS(EDbTableDeleteLevel.OBSERVATION_LEVEL),
		ABSOLUTE_ORIENT(EDbTableDeleteLevel.VISIT_LEVEL),
		ABSOLUTE_TIME_WINDOWS(EDbTableDeleteLevel.VISIT_LEVEL),
		LINK(EDbTableDeleteLevel.LINK_LEVEL),
		VISIT_LINKSPEC(EDbTableDeleteLevel.LINK_LEVEL),
		EXPOSURES(EDbTableDeleteLevel.VISIT_LEVEL),
		SPECIAL_COMMANDING_APPROVAL(EDbTableDeleteLevel.VISIT_LEVEL),
		BACKGROUND_NOISE(EDbTableDeleteLevel.VISIT_LEVEL),
		EXTERNAL_PARALLEL_CONSTRAINTS(EDbTableDeleteLevel.VISIT_LEVEL),
		APPROVED_LIMITED_RESOURCE(EDbTableDeleteLevel.NONE),
		APPROVED_SPECTRAL_ELEMENT(EDbTableDeleteLevel.NONE),
		APPROVED_TARGET(EDbTableDeleteLevel.NONE),
		APPROVED_TEMPLATE(EDbTableDeleteLevel.NONE),
		OBSERVATION_ASSOCIATION_CANDIDATES(EDbTableDeleteLevel.PROGRAM_LEVEL),
		ASSOCIATION_CANDIDATES(EDbTableDeleteLevel.PROGRAM_LEVEL),
		APPROVED_PURE_PARALLEL_SPECIFICATION(EDbTableDeleteLevel.PROGRAM_LEVEL),
		PURE_PARALLEL_VISIT_ATTACHMENT(EDbTableDeleteLevel.PURE_PARALLEL_VISIT_LEVEL),
		TARGET_OF_OPPORTUNITY_ACTIVATIONS(EDbTableDeleteLevel.PROGRAM_LEVEL),
		SCIENCE_REVIEW(EDbTableDeleteLevel.NONE),
		NIRSPEC_MASK_FILES(EDbTableDeleteLevel.OBSERVATION_LEVEL);


	/**
	 * Filled only by the first static block, and its element order is the order
	 * getTablesForDeletion hands out, so moving an add call changes the order callers delete in.
	 */
	private final static List<JwstDbTable> fTablesSortedForDeletion = new ArrayList<JwstDbTable>();

	/**
	 * Read only by the check in the second static block, so an entry here does nothing except
	 * exempt a table from that check.
	 */
	private final static List<JwstDbTable> fTablesToIgnore = new ArrayList<JwstDbTable>();

	static {
		/*
		 ** populate the table deletion list here in the order that the tables should be deleted,
		 ** from the most deeply nested tables to the least nested tables.
		 **
		 ** If a table no longer has any records inserted for it, it should most likely be added
		 ** to fTablesToIgnore below.
		 */

		/*
		** The first group of tables are things that can be deeper than the others and should be deleted first
		*/
		fTablesSortedForDeletion.add(APT_DIAGNOSTICS);
		fTablesSortedForDeletion.add(NIRSPEC_MASK_FILES);
		fTablesSortedForDeletion.add(SPECIAL_COMMANDING_APPROVAL);
		fTablesSortedForDeletion.add(VISIT_LINKSPEC);
		fTablesSortedForDeletion.add(LINK);
		fTablesSortedForDeletion.add(ABSOLUTE_TIME_WINDOWS);
		fTablesSortedForDeletion.add(ABSOLUTE_ORIENT);
		fTablesSortedForDeletion.add(BACKGROUND_NOISE);
		fTablesSortedForDeletion.add(SPECIAL_REQUIREMENTS);
		fTablesSortedForDeletion.add(LINK_REQUIREMENTS);
		fTablesSortedForDeletion.add(MOMENTUM_UNLOAD_TEMPLATES);
		fTablesSortedForDeletion.add(REALTIME_COMMANDING_PARAMETERS);
		fTablesSortedForDeletion.add(REALTIME_COMMANDING_EXPOSURE_SPECIFICATION);
		fTablesSortedForDeletion.add(ISIM_ASIC_TUNING_EXPOSURE_SPECIFICATION);
		fTablesSortedForDeletion.add(WFSC_GA_TEMPLATES);
		fTablesSortedForDeletion.add(EXTERNAL_PARALLEL_CONSTRAINTS);

		// In each instrument group, detail tables such as focus deltas, dithers and exposure
		// specifications come before that instrument's TEMPLATES table, which is always the last
		// entry of its group.
		fTablesSortedForDeletion.add(FGS_FOCUS_DELTAS);
		fTablesSortedForDeletion.add(FGS_DITHER);
		fTablesSortedForDeletion.add(FGS_EXPOSURE_SPECIFICATION);
		fTablesSortedForDeletion.add(FGS_TEMPLATES);

		fTablesSortedForDeletion.add(NIRISS_FOCUS_DELTAS);
		fTablesSortedForDeletion.add(NIRISS_DITHER);
		fTablesSortedForDeletion.add(NIRISS_EXPOSURE_SPECIFICATION);
		fTablesSortedForDeletion.add(NIRISS_TARGET_ACQ);
		fTablesSortedForDeletion.add(NIRISS_TEMPLATES);

		fTablesSortedForDeletion.add(NIRSPEC_REFERENCE_STARS);  // must be deleted before NIRSPEC_FOCUS_DELTAS
		fTablesSortedForDeletion.add(NIRSPEC_FOCUS_DELTAS);
		fTablesSortedForDeletion.add(NIRSPEC_MSA_CONFIG);
		fTablesSortedForDeletion.add(NIRSPEC_SOURCES);
		fTablesSortedForDeletion.add(NIRSPEC_MSA_AT_EXPOSURE_SPEC);
		fTablesSortedForDeletion.add(NIRSPEC_MSA_QUADRANT);
		fTablesSortedForDeletion.add(NIRSPEC_MSA_METADATA);
		// This table has delete level NONE yet is listed for deletion, as are PROGRAM and
		// DELETED_ENTITIES; a table's level does not decide whether it appears in this list.
		fTablesSortedForDeletion.add(NIRSPEC_MSA_SELECTED_ANGLE);
		fTablesSortedForDeletion.add(NIRSPEC_MSA_PI_PLANNED_ANGLE);
		fTablesSortedForDeletion.add(NIRSPEC_TARGET_ACQ);
		fTablesSortedForDeletion.add(NIRSPEC_FSS_DITHER);
		fTablesSortedForDeletion.add(NIRSPEC_IFU_DITHER);
		fTablesSortedForDeletion.add(NIRSPEC_MSA_DITHER);
		fTablesSortedForDeletion.add(NIRSPEC_EXPOSURE_SPECIFICATION);
		fTablesSortedForDeletion.add(NIRSPEC_TEMPLATES);

		fTablesSortedForDeletion.add(NIRCAM_WHEEL);
		fTablesSortedForDeletion.add(NIRCAM_LINEAR_ACTUATOR_POSITIONS);
		fTablesSortedForDeletion.add(NIRCAM_IMAGING_DITHER);
		fTablesSortedForDeletion.add(NIRCAM_EXPOSURE_SPECIFICATION);
		fTablesSortedForDeletion.add(NIRCAM_TARGET_ACQ);
		fTablesSortedForDeletion.add(NIRCAM_TEMPLATES);

		fTablesSortedForDeletion.add(MIRI_IMAGING_DITHER);
		fTablesSortedForDeletion.add(MIRI_MRS_DITHER);
		fTablesSortedForDeletion.add(MIRI_CORONAGRAPHY_DITHER);
		fTablesSortedForDeletion.add(MIRI_LRS_DITHER);
		fTablesSortedForDeletion.add(MIRI_EXPOSURE_SPECIFICATION);
		fTablesSortedForDeletion.add(MIRI_TARGET_ACQ);
		fTablesSortedForDeletion.add(MIRI_TEMPLATES);

		// EXPOSURES and INSTRUMENTS follow every per-instrument table and precede the visit group,
		// where VISIT itself comes last.
		fTablesSortedForDeletion.add(EXPOSURES);
		fTablesSortedForDeletion.add(INSTRUMENTS);

		fTablesSortedForDeletion.add(MOVING_TARGET_PROCEDURE);
		fTablesSortedForDeletion.add(VISIT_TARGETS);
		fTablesSortedForDeletion.add(VISIT_TRACK);
		fTablesSortedForDeletion.add(VISIT_OVERHEADS);
		fTablesSortedForDeletion.add(VISIT);

		// be careful to delete the PURE_PARALLEL_VISIT_ATTACHMENT before group targets
		fTablesSortedForDeletion.add(APPROVED_PURE_PARALLEL_SPECIFICATION);
		fTablesSortedForDeletion.add(PURE_PARALLEL_VISIT_ATTACHMENT);
		fTablesSortedForDeletion.add(GROUP_TARGETS);

		/*
		** next, the target tables, with the TARGET table deleted last among them
		*/

		fTablesSortedForDeletion.add(MOVING_TARGET);
		fTablesSortedForDeletion.add(FIXED_TARGET);
		fTablesSortedForDeletion.add(GENERIC_TARGET);

		// CONFIRMATION_CHART_TRACK is declared with VISIT_LEVEL but is deleted here among the
		// target tables, after VISIT; position in this list, not level, decides when a table is
		// deleted.
		fTablesSortedForDeletion.add(CONFIRMATION_CHART_TRACK);
		fTablesSortedForDeletion.add(TARGET_DESCRIPTION);
		fTablesSortedForDeletion.add(TARGET);

		/*
		** next, observation-level records
		*/
		fTablesSortedForDeletion.add(PSF_REFERENCE_OBSERVATION);
		fTablesSortedForDeletion.add(OBSERVATION_ASSOCIATION_CANDIDATES);
		fTablesSortedForDeletion.add(ASSOCIATION_CANDIDATES);
		fTablesSortedForDeletion.add(TARGET_ACQ_REFERENCE_STARS);
		fTablesSortedForDeletion.add(OBSERVATION);
		fTablesSortedForDeletion.add(MOSAIC);
		/*
		 ** next, program-level records
		 */
		fTablesSortedForDeletion.add(PROGRAM);
		fTablesSortedForDeletion.add(TARGET_OF_OPPORTUNITY_ACTIVATIONS);
		fTablesSortedForDeletion.add(DELETED_ENTITIES);

		/*
		** Now, populate the list of tables that have no deletion logic; these are skipped by the
		** validity check below.
		*/
		fTablesToIgnore.add(PROGRAM_TRACK);
		fTablesToIgnore.add(APPROVED_LIMITED_RESOURCE);
		fTablesToIgnore.add(APPROVED_SPECTRAL_ELEMENT);
		fTablesToIgnore.add(APPROVED_TARGET);
		fTablesToIgnore.add(APPROVED_TEMPLATE);
		fTablesToIgnore.add(SCIENCE_REVIEW);

	}

	static {

		/*
		 ** make sure the table deletion list is valid, and we didn't miss a table
		 */
		for (JwstDbTable table : JwstDbTable.values()) {
			// Static initializers run in source order, so both lists are complete when this loop
			// reads them. Only presence is tested: a table added twice, or placed in both lists,
			// passes the check.
			if (fTablesSortedForDeletion.contains(table) || fTablesToIgnore.contains(table)) {
				continue;
			}
			// Thrown from a static initializer, this surfaces as ExceptionInInitializerError the
			// first time the enum is used, and later uses fail with NoClassDefFoundError.
			throw new InvalidParameterException("The table " + table + " is not included in the list of tables " +
				                                    "sorted for deletion.");
		}
	}
	//
	// --- DATA MEMBER ----------------------------------------------------------------------
	///

	private final EDbTableDeleteLevel level;

	//
	// Construction
	///

	/**
	 * Should not be instantiated outside of this class.
	 */
	private JwstDbTable(EDbTableDeleteLevel inLevel) {
		// The level is the only per-constant state; an enum constructor cannot read the static
		// lists, which are filled only after every constant exists.
		this.level = inLevel;
	}

	@Override
	public EDbTableDeleteLevel getLevel() {
		return level;
	}

	/**
	 * Derived from the constant name, e.g. NIRSPEC_MSA_DITHER gives "nirspec_msa_dither", so
	 * renaming a constant changes the table it maps to.
	 */
	public String tableName() {
		return name().toLowerCase();
	}

	/**
	 * Returns a read-only view of the list built at class initialization; add or remove calls on
	 * the view throw UnsupportedOperationException.
	 */
	public static List<JwstDbTable> getTablesForDeletion() {
		return Collections.unmodifiableList(fTablesSortedForDeletion);
	}

	/**
	 * Values used as the constructor arguments above, exposed to callers through getLevel under
	 * the DatabaseTable.DeleteLevel interface.
	 */
	public enum EDbTableDeleteLevel implements DatabaseTable.DeleteLevel<EDbTableDeleteLevel>  {

		LINK_LEVEL,
		OBSERVATION_LEVEL,
		VISIT_LEVEL,
		PURE_PARALLEL_VISIT_LEVEL,
		GROUP_LEVEL,
		TARGET_LEVEL,
		REFERENCE_STAR_LEVEL,
		PROGRAM_LEVEL,
		NONE;

	}

}
