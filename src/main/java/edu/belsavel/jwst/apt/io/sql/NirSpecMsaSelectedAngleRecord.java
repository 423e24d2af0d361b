/*
 * Holds the selected angle in degrees for one visit and can produce either an update statement or
 * an update-or-insert statement for it.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.util.angle.Angle;

/**
 * A class that contains all of the values needed to write a selected angle into the database.
 */
public class NirSpecMsaSelectedAngleRecord extends JwstAbstractDatabaseRecord implements UpdateableDatabaseRecord<JwstDbTable> {

  public NirSpecMsaSelectedAngleRecord(int programId, JwstVisit visit, Angle angle) {
    put("program", programId);
    put("observation", visit.getObservation().getNumber());
    put("visit", visit.getNumber());
    put("angle", angle.inDegrees());
  }

  /**
   * Both statements match rows on program, observation and visit, the three columns put first in
   * the constructor, so the two key lists must stay in step.
   */
  public String createUpdateSqlStatement() {
    return createSimpleUpdateStatement(new String[]{"program", "observation", "visit"});
  }

  public String createUpdateOrInsertSqlStatement() {
    return createUpdateOrInsertSqlStatement(new String[]{"program", "observation", "visit"});
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRSPEC_MSA_SELECTED_ANGLE;
  }
}
