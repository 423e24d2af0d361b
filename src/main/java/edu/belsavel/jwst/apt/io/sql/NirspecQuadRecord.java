/*
 * Builds one quadrant row for a visit, holding two threshold values and an order number; the
 * observation and visit numbers are read from the visit.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class NirspecQuadRecord extends JwstAbstractDatabaseRecord {

	public NirspecQuadRecord(JwstVisit visit, Integer quadrant, Double thresh171, Double thresh365, int program, int orderNumber) {
		put("program", program);
		put("observation", visit.getObservation().getNumber());
		put("visit", visit.getNumber());
		put("order_number", orderNumber);
		put("quadrant", quadrant);
		put("threshold171", thresh171);
		put("threshold365", thresh365);
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.NIRSPEC_MSA_QUADRANT;
	}

}
