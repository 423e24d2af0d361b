/*
 * Builds the target table row for each kind of proposal target: fixed, solar system (moving), a
 * moving target's shadow, target group and generic. Every constructor first fills the common
 * columns through populate, then sets target_type and any kind-specific columns. The shadow
 * constructor reuses the solar system path and then overrides the identifying columns.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstGenericTarget;
import edu.belsavel.jwst.apt.model.JwstTargetGroup;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;
import edu.belsavel.tina.controller.AbstractTinaController;

class TargetRecord extends JwstAbstractDatabaseRecord {

  /**
   * Values written to target_type, one per target kind; shadows use the moving type.
   */
  static final String FIXED_TARGET_TYPE   = "FIXED";
  static final String MOVING_TARGET_TYPE  = "MOVING";
  static final String GENERIC_TARGET_TYPE = "GENERIC";
  static final String GROUP_TARGET_TYPE   = "GROUP";

  public TargetRecord(JwstFixedTarget target, int proposalID) {
    populate(target, proposalID);
    put("target_type", FIXED_TARGET_TYPE);

    // Extended is written only when it is set, upper-cased; for example, yes becomes YES.
    if (target.getExtended() != null)
      put("extended", target.getExtended().toUpperCase());

    // Background is written only when true; otherwise the column is left out.
    if (target.isBackgroundTarget())
      put("background", true);
  }


  public TargetRecord(JwstSolarSystemTarget target, int proposalID) {
    populate(target, proposalID);

    // If this is a Moving Target:
    put("target_type", MOVING_TARGET_TYPE);

    if (target.getExtended() != null)
      put("extended", target.getExtended().toUpperCase());

    if (target.isBackgroundTarget())
      put("background", true);
  }

  public TargetRecord(JwstSolarSystemTarget.JwstMovingTargetShadow shadow, int proposalID) {
    // Shadow rows carry the science target's type, extended and background values but their own
    // number and name. These are put after the delegated constructor so they replace the science
    // target's values.
    this(shadow.getScienceTarget(), proposalID);
    put("target_id", shadow.getNumber());
    put("target_name", shadow.getName());
  }

  public TargetRecord(JwstTargetGroup target, int proposalID) {
    populate(target, proposalID);
    put("target_type", GROUP_TARGET_TYPE);
  }

  public TargetRecord(JwstGenericTarget target, int proposalID) {
    populate(target, proposalID);
    put("target_type", GENERIC_TARGET_TYPE);
  }

  private void populate(NumberedTarget target, int proposalID) {
    put("program", proposalID);
    put("target_id", target.getNumber());
    put("target_name", target.getName());
    // A missing archive name is written as an empty string rather than left out.
    put("standard_target_name", (target.getArchiveName() == null) ? "" : target.getArchiveName());
    put("comment", target.getComment());
    // Each target row records the proposal library version taken from the controller.
    put("plib_revision", AbstractTinaController.getProposalLibraryVersionAsInteger());
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.TARGET;
  }
}
