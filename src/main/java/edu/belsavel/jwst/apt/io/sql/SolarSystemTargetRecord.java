/*
 * Builds a moving target row holding a solar system target's number and its three level values. It
 * can do this for the science target itself or for one of its shadows.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;

public class SolarSystemTargetRecord extends JwstAbstractDatabaseRecord {

  public SolarSystemTargetRecord(JwstSolarSystemTarget target, int proposalID) {
    put("program", proposalID);
    put("target_id", target.getNumber());
    put("level_1", target.getLevel1());
    put("level_2", target.getLevel2());
    put("level_3", target.getLevel3());
  }

  public SolarSystemTargetRecord(JwstSolarSystemTarget.JwstMovingTargetShadow shadow, int proposalID) {
    // Copies the science target's levels, then replaces target_id with the shadow's own number.
    this(shadow.getScienceTarget(), proposalID);
    put("target_id", shadow.getNumber());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MOVING_TARGET;
  }
}
