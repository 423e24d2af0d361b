/*
 * Same-orient link row: the shared link columns come from LinkRecord, with link_type set to
 * SAME_ORIENT.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.links.SameOrientLink;

class SameOrientLinkRecord extends LinkRecord {
  public SameOrientLinkRecord(int program, SameOrientLink link) {
    super(program, link);
    put("link_type", "SAME_ORIENT");
  }
}
