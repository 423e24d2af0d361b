/*
 * Records which software produced an export: the program, the optional reprocess id, the PRD
 * version, the application short version and the SOSE version string passed in.
 */
package edu.belsavel.apt.roman.io.sql;

import edu.belsavel.roman.prd.RomanPrdManager;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;

import java.util.Optional;

public class ReprocessTrackRecord extends AbstractRomanDatabaseRecord
{
	public ReprocessTrackRecord(Integer reprocessId, int programNumber, String soseVersionString)
	{
		put("program", programNumber);
		if (reprocessId != null) {
			put("reprocess_id", reprocessId);
		}

		put("apt_prd_name", RomanPrdManager.getInstance().version());

		// When no controller is active, apt_version is simply left unset.
		Optional.ofNullable(AbstractTinaController.getController())
			.map(TinaController::getApplicationShortVersion)
			.ifPresent(ver -> put("apt_version", ver));

		put("sose_version", soseVersionString);
	}

	@Override
	public RomanSqlExporter.RomanDbTable getTable()
	{
		return RomanSqlExporter.RomanDbTable.REPROCESS_TRACK;
	}
}
