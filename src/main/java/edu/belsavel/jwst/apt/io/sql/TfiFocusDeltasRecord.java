/*
 * Builds one row for the TFI focus deltas table from a visit, a program number and a single focus
 * delta.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.tfi.TfiFocusDelta;
import edu.belsavel.tina.form.table.RowNumberColumn;

class TfiFocusDeltasRecord extends AbstractDatabaseRecord {

	public TfiFocusDeltasRecord(JwstVisit visit, TfiFocusDelta focusDelta, int program) {
		put("program", program);
		put("observation", visit.getObservation().getNumber());
		put("visit", visit.getNumber());
		// The order number is obtained from the focus delta through RowNumberColumn rather than
		// passed in by the caller.
		put("order_number", RowNumberColumn.getOrderNumber(focusDelta));
		put("focus_delta", focusDelta.getDelta());
	}

	@Override
	public EDatabaseTable getTableName() {
		return EDatabaseTable.TFI_FOCUS_DELTAS;
	}

}
