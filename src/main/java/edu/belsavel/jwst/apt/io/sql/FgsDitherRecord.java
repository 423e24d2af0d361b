/*
 * Builds one row for the FGS dither table, keyed by program, observation and visit, with dither_id
 * always 1.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.dithers.FgsDither;

class FgsDitherRecord extends JwstAbstractDatabaseRecord {

	public FgsDitherRecord(JwstVisit visit, FgsDither fgsDither, int proposalId) {
		put("program", proposalId);
		put("observation", visit.getObservation().getNumber());
		put("visit", visit.getNumber());
		put("dither_id", 1);
		// The dither counts are written only when the dither and both its counts are non-null, so
		// a partial dither leaves just the key columns.
		if ((fgsDither != null) && (fgsDither.getPrimaryDithers() != null) && (fgsDither.getSubpixelPositions() != null)) {
			put("primary_dithers", fgsDither.getPrimaryDithers());
			put("subpixel_positions", fgsDither.getSubpixelPositions());
		}
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.FGS_DITHER;
	}

}
