/*
 * Builds one moving-target-procedure row for a visit, keyed by program, observation and visit,
 * storing the target number and the observation's generated script for that visit.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.solarsystem.JwstMovingTarget;

/**
 * A record of all the data to be mapped to the JwstDbTable.MOVING_TARGET_PROCEDURE table.
 *
 */
public class MovingTargetProcedureRecord extends JwstAbstractDatabaseRecord {

  public MovingTargetProcedureRecord(JwstObservation jo, JwstVisit jv, int programNumber) {
    put("program", programNumber);
    put("observation", jo.getNumber());
    put("visit", jv.getNumber());

    // The assert is skipped when assertions are disabled, in which case a target that is not a
    // moving target fails at the cast below with a ClassCastException.
    assert jv.getTarget() instanceof JwstMovingTarget;
    put("target_id", ((JwstMovingTarget) jv.getTarget()).getNumber());

    // Always "N" in this constructor; the script column is filled from the generated script.
    put("use_custom_script", "N");
    putAsVarcharMax("generated_script", jo.getMOSSScript(jv), false);
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MOVING_TARGET_PROCEDURE;
  }
}
