/*
 * Base for JWST SQL rows that binds records to JwstDbTable. It supplies helpers that turn
 * possibly-missing model numbers into integer keys, and the column order that every subclass
 * shares.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.AbstractDatabaseRecord;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;

import java.util.List;

abstract class JwstAbstractDatabaseRecord extends AbstractDatabaseRecord<JwstDbTable> implements JwstDatabaseRecord {

	// Missing numbers are written as -1 instead of null.
	protected static Integer getSqlObservationNumber(JwstObservation observation) {
		return ((observation == null) || (observation.getNumber() == null)) ? -1 : observation.getNumber();
	}

	/**
	 * A visit is keyed by a single integer, observation * 1000 + visit, so observation 12, visit 3
	 * gives 12003. It returns -1 if the visit, its observation or either number is missing.
	 */
	protected static Integer getSqlVisitNumber(JwstVisit visit) {
		if (visit == null) return -1;
		final JwstObservation observation = visit.getObservation();
		if (observation == null) return -1;
		if ((observation.getNumber() == null) || (visit.getNumber() == null)) {
			return -1;
		} else {
			return observation.getNumber() * 1000 + visit.getNumber();
		}
	}

	/**
	 * Same -1 fallback for a null target or a target without a number.
	 */
	protected static Integer getSqlTargetNumber(NumberedTarget target) {
		if (target == null) return -1;
		final Integer nativeNumber = target.getNumber();
		return (nativeNumber == null) ? -1 : nativeNumber;
	}

	/**
	 * The list is cached once in sFixedOrderFields under JwstAbstractDatabaseRecord.class, so all
	 * subclasses share one list instead of one per subclass.
	 */
	protected List<String> getFixedOrderFields() {
		return (List) sFixedOrderFields.computeIfAbsent(JwstAbstractDatabaseRecord.class, c -> List.of(
				"program",
				"observation",
				"visit",
				"exposure",
				"pointing_sequence_number",
				"visit_file_sequence",
				"exposure_spec_order_number",
				"target_id",
				"target_order_number"));
	}
}
