/*
 * Records which science instruments a visit uses, one row per order number, with a prime
 * instrument and optional serial and parallel ones.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;

class InstrumentsRecord extends JwstAbstractDatabaseRecord {

	/**
	 * Column names are kept as package-level constants so other code in the package can use the
	 * same keys.
	 */
	static final String PRIME_SI = "prime_si";
	static final String SERIAL_SI = "serial_si";
	static final String PARALLEL_SI = "parallel_si";

	/**
	 * Prime-only form, which stores null for both the serial and the parallel instrument.
	 */
	public InstrumentsRecord(JwstVisit visit, int proposalId, int orderNumber, String primeSi) {
		this(visit, proposalId, orderNumber, primeSi, null, null);
	}

	public InstrumentsRecord(JwstVisit visit, int proposalId, int orderNumber, String primeSi, String serialSi, String parallelSi) {
		final JwstObservation jwstObservation = visit.getObservation();

		put("program", proposalId);
		put("observation", jwstObservation.getNumber());
		put("visit", visit.getNumber());
		// The caller's order number becomes record_id and tells apart several rows of the same
		// visit.
		put("record_id", orderNumber);
		put(PRIME_SI, primeSi);
		put(SERIAL_SI, serialSi);
		put(PARALLEL_SI, parallelSi);
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.INSTRUMENTS;
	}
}
