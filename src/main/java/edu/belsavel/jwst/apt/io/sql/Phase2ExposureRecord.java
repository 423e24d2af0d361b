/*
 * Builds one exposure-table row by storing a program number and per-exposure values under column
 * keys.
 */
package edu.belsavel.jwst.apt.io.sql;

class Phase2ExposureRecord extends AbstractDatabaseRecord {

	/**
	 * Only program is a primitive int; every other argument is boxed and may be passed as null.
	 */
	public Phase2ExposureRecord(int program, Integer obsNumber, Integer visitNumber, Integer orderNumber, Double requestedDuration, Double actualDuration) {
		put("program", program);
		put("observation", obsNumber);
		put("visit", visitNumber);
		put("order_number", orderNumber);
		put("requested_exposure_duration", requestedDuration);
		put("actual_exposure_duration", actualDuration);
	}


	@Override
	public EDatabaseTable getTableName() {
		return EDatabaseTable.EXPOSURE;
	}

}
