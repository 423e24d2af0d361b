/*
 * Builds an ORIENT_FROM link row, adding the link's minimum and maximum orientation in the
 * database angle format to the base link fields.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.SqlExporter;
import edu.belsavel.jwst.apt.model.links.OrientFromLink;

class OrientFromLinkRecord extends LinkRecord {

	public OrientFromLinkRecord(int program, OrientFromLink link) {
		super(program, link);
		put("link_type", "ORIENT_FROM");
		put("orient_from_min_v3", SqlExporter.dbReadyAngleFormat(link.getMinOrientation()));
		put("orient_from_max_v3", SqlExporter.dbReadyAngleFormat(link.getMaxOrientation()));
	}
}
