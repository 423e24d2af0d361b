package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaTemplate;

class WfscGaTemplatesRecord extends TemplatesRecord {

  /**
   * Adds the GA columns on top of the common template record fields.
   */
  public WfscGaTemplatesRecord(JwstVisit visit, WfscGaTemplate ga, int programId) {
    super(visit, programId);
    put("ga_type", ga.getGaIterationTypeAsString());

    // The DeltaX and DeltaY fields are only output when the ga_type
    // is set to BSCORRECT

    if (ga.getGaIterationType() != null && ga.getGaIterationType() == WfscGaTemplate.WfscGaIterationType.BSCORRECT) {
      put("delta_x", ga.getDeltaXAsString());
      put("delta_y", ga.getDeltaYAsString());
    }
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.WFSC_GA_TEMPLATES;
  }
}
