/*
 * Builds a target of opportunity activations row for one urgency level of a program, holding its
 * maximum activation count. It also renders update and update-or-insert statements keyed on
 * program and urgency.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;

public class TargetOfOpportunityActivationsRecord extends JwstAbstractDatabaseRecord implements UpdateableDatabaseRecord<JwstDbTable> {
  private static final String[] sPRIMARY_KEYs = new String[]{"program", "urgency"};
  /**
   * Passed to createUpdateStatementValues as exclusions: the two key columns plus
   * activations_used, which this record never puts.
   */
  private static final String[] sUPDATE_EXCLUSIONs = new String[]{"program", "urgency", "activations_used"};

  public TargetOfOpportunityActivationsRecord(int programId, String urgency, int activationsMax) {
    put("program", programId);
    put("urgency", urgency);
    put("activations_maximum", activationsMax);
  }

  /**
   * The statement is the prefix, then the value list, then a WHERE clause on program and urgency,
   * in that order.
   */
  public String createUpdateSqlStatement() {
    return (createUpdateStatementPrefix() +
        createUpdateStatementValues(sUPDATE_EXCLUSIONs) +
        createWhereClause(sPRIMARY_KEYs));
  }

  @Override
  public String createUpdateOrInsertSqlStatement() {
    return createUpdateOrInsertSqlStatement(sPRIMARY_KEYs);
  }


  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.TARGET_OF_OPPORTUNITY_ACTIVATIONS;
  }
}
