package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;

public class TargetOfOpportunityActivationsRecord extends AbstractRomanDatabaseRecord implements UpdateableDatabaseRecord<RomanSqlExporter.RomanDbTable> {

    public TargetOfOpportunityActivationsRecord(int program, int activationsMaximum) {
        super();
        put("program", program);
        put("activations_maximum", activationsMaximum);
    }

    @Override
    public RomanSqlExporter.RomanDbTable getTable() {
        return RomanSqlExporter.RomanDbTable.TARGET_OF_OPPORTUNITY_ACTIVATIONS;
    }

    @Override
    public String createUpdateSqlStatement() {
        // Updates match on program only, so there is at most one activations row per program.
        return createSimpleUpdateStatement(new String[] { "program" });
    }

    /**
     * Returns a SQL statement that updates this record, or inserts it, matched on the program column.
     *
     * @return String The SQL statement.
     */
    public String createUpdateOrInsertSqlStatement() {
        return createUpdateOrInsertSqlStatement(new String[] { "program" });
    }
}
