/*
 * Builds one target description row linking a numbered target of a program to a single category
 * and keyword pair. A target with several keywords takes one record per keyword.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.model.NumberedTarget;

public class TargetDescriptionRecord extends JwstAbstractDatabaseRecord {

  public TargetDescriptionRecord(NumberedTarget target, int proposalID, String category, String keyword) {
    put("program", proposalID);
    put("target_id", target.getNumber());
    put("category", category);
    put("keyword", keyword);
  }

  @Override
  public JwstDbTable getTable() {
    return JwstDbTable.TARGET_DESCRIPTION;
  }
}
