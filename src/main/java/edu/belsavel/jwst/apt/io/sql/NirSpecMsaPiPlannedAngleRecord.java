package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.util.angle.Angle;

/**
 * A class that contains all of the values needed to write a planned angle into the database.
 */
public class NirSpecMsaPiPlannedAngleRecord extends JwstAbstractDatabaseRecord {


  public NirSpecMsaPiPlannedAngleRecord(int programId, JwstVisit visit, Angle angle) {
    put("program", programId);
    put("observation", visit.getObservation().getNumber());
    put("visit", visit.getNumber());
    // The angle is stored in degrees.
    put("planned_angle_apa", angle.inDegrees());
    // Records the PRD version that is current when this record is built.
    put("soc_prd_name", PrdManager.getInstance().getCurrentVersion());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.NIRSPEC_MSA_PI_PLANNED_ANGLE;
  }

}
