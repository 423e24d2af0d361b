/*
 * Reuses the templates row built by TemplatesRecord for a visit and sends it to the MIRI templates
 * table.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;

class MiriTemplatesRecord extends TemplatesRecord {

  // Constructor

  public MiriTemplatesRecord(JwstVisit visit, int programId) {
    super(visit, programId);
  }

  // JwstAbstractDatabaseRecord interface

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.MIRI_TEMPLATES;
  }

}
