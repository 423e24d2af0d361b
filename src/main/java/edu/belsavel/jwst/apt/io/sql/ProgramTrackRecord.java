/*
 * Builds the program-tracking row that records when a program was modified, and writes it as an
 * update or an update-or-insert keyed on program.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.SqlSpecialValue;
import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;

class ProgramTrackRecord extends JwstAbstractDatabaseRecord implements UpdateableDatabaseRecord<JwstDbTable> {

	public ProgramTrackRecord(int program) {
		put("program", program);
		// SYSDATETIMEOFFSET is a special value, so the modification time comes from the database
		// clock when the statement runs.
		put("modified_time", SqlSpecialValue.SYSDATETIMEOFFSET);
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.PROGRAM_TRACK;
	}

	@Override
	public String createUpdateSqlStatement() {
		return createSimpleUpdateStatement(new String[] {"program"});
	}

    @Override
	public String createUpdateOrInsertSqlStatement() {
		return createUpdateOrInsertSqlStatement(new String[] {"program"});
	}
}
