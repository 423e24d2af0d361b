/*
 * Builds one row linking an MSA configuration and its metadata to an exposure specification of a
 * visit, with the default shutter state and the master-background flag.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.JwstCompatibility;
import edu.belsavel.libmpt.configuration.ShutterState;

class NirspecMsaAtExposureSpecRecord extends JwstAbstractDatabaseRecord {

	public NirspecMsaAtExposureSpecRecord(int program, int visitNumber, int observation, int msaConfigId, Integer id, int exposureSpecOrderNumber, boolean useMasterBkg, ShutterState msaDefaultState, String name) {
		put("program", program);
		put("observation", observation);
		put("visit", visitNumber);
		put("msa_config_id", msaConfigId);
		// The metadata id is a nullable Integer and is stored as given.
		put("msa_metadata_id", id);
		put("exposure_spec_order_number", exposureSpecOrderNumber);
		put("msa_default_state", msaDefaultState);
		put("master_background_processing", useMasterBkg);
		// The name column is written only when the PPSDB compatibility level is "108" or later, so
		// older schemas receive rows without it.
		if (JwstCompatibility.PPSDB.equalOrAfter("108")) {
			put("name", name);
		}
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.NIRSPEC_MSA_AT_EXPOSURE_SPEC;
	}

}
