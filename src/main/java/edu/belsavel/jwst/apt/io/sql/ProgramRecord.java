/*
 * Builds the program row from the proposal information: title, category, abstract, version data
 * and optional fields. The row can be written as an update or as an update-or-insert, both keyed
 * on the program column.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.apt.io.sql.SqlSpecialValue;
import edu.belsavel.apt.io.sql.UpdateableDatabaseRecord;
import edu.belsavel.jwst.apt.model.JwstPrincipalInvestigator;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.controller.TinaController;

import java.util.Optional;

public class ProgramRecord extends JwstAbstractDatabaseRecord implements UpdateableDatabaseRecord<JwstDbTable> {

	public ProgramRecord(JwstProposalSpecification jps, int programNumber) {

		JwstProposalInformation pi = jps.getProposalInformation();

		put("program", programNumber);
		put("title", pi.getTitle(), true);
		put("category", pi.getCategory());
		// A missing subcategory is written explicitly as SQL NULL instead of being left out, so an
		// update clears any earlier value.
		if (pi.getSubCategory() != null) {
			put("subcategory", pi.getSubCategory());
		}
		else {
			put("subcategory", SqlSpecialValue.NULL);
		}

		// Proposal Library Version
		put("plib_revision", AbstractTinaController.getProposalLibraryVersionAsInteger());
		// apt_version is written only when a controller exists, and then with its short
		// application version.
		Optional.ofNullable(AbstractTinaController.getController()).map(TinaController::getApplicationShortVersion).ifPresent(version -> put("apt_version", version));

		// pure_parallel is written only when true; otherwise the column is not set.
		if (jps.isPureParallel())
			put ("pure_parallel", true);
		put("abstract", pi.getAbstract(), true);
		String obsDesc = pi.getProposalDescription().getObservingDescription();
		// An empty or null observing description is left out of the row.
		if(obsDesc != null && !obsDesc.isEmpty())
			put("observing_description", obsDesc, true);

		// gto_time_source is written only for GTO proposals whose principal investigator has a
		// time source.
		if (JwstProposalInformation.Category.GTO.equals(pi.getCategory())) {
			JwstPrincipalInvestigator pri = pi.getPrincipalInvestigator();
			if (pri.getGTOTimeSource() != null) {
				put("gto_time_source", pri.getGTOTimeSource().UniqueID);
			}
		}
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.PROGRAM;
	}

	@Override
	public String createUpdateSqlStatement() {
		// Updates match rows on the program column only.
		return createSimpleUpdateStatement(new String[] {"program"});
	}

    @Override
	public String createUpdateOrInsertSqlStatement() {
		return createUpdateOrInsertSqlStatement(new String[] {"program"});
	}
}
