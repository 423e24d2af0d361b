/*
 * Common statement type for the Roman table records, plus helpers that build zero-padded id
 * strings.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.SqlStatement;

public interface RomanDatabaseRecord extends SqlStatement<RomanSqlExporter.RomanDbTable>
{
	static String segmentId(int programNumber, int executionPlan, int passPlan, int observationSpecification)
	{
		// Example: program 1234, plan 1, pass 2, spec 3 gives "0123401002003". Values wider than
		// their field are not cut.
		return String.format("%05d%02d%03d%03d", programNumber, executionPlan, passPlan, observationSpecification);
	}

	static String visitId(int programNumber, int executionPlan, int passPlan, int observationSpecification,
		int observation, int exposure)
	{
		return String.format("%s%03d%03d", segmentId(programNumber, executionPlan, passPlan, observationSpecification),
			observation, exposure);
	}
}
