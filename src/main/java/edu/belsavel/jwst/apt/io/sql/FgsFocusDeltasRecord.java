/*
 * Writes one focus delta of a visit as a row in the FGS focus deltas table, ordered by the delta's
 * row position.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusDelta;
import edu.belsavel.tina.form.table.RowNumberColumn;

class FgsFocusDeltasRecord extends JwstAbstractDatabaseRecord {

	public FgsFocusDeltasRecord(JwstVisit visit, FgsFocusDelta spec, int proposalId) {
		put("program", proposalId);
		put("observation", visit.getObservation().getNumber());
		put("visit", visit.getNumber());

		// The spec must be non-null, because both this line and the next dereference it without a
		// check.
		put("order_number", RowNumberColumn.getOrderNumber(spec));
		put("focus_delta", spec.getDelta());
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.FGS_FOCUS_DELTAS;
	}

}
