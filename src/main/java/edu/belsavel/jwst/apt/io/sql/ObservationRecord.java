/*
 * Builds the observation row: program, number, labels, comment, proposal-library revision and, for
 * PSF-reference templates, two PSF flags.
 */
package edu.belsavel.jwst.apt.io.sql;

import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.tina.controller.AbstractTinaController;

class ObservationRecord extends JwstAbstractDatabaseRecord {

	public ObservationRecord(JwstObservation obs, int program) {
		put("program", program);
		put("observation", obs.getNumber());
		put("label", obs.getLabel());
		put("folder", obs.getFolderLabel());
		put ("comment", obs.getComments(), true);
		put("plib_revision", AbstractTinaController.getProposalLibraryVersionAsInteger());
		JwstTemplate template = obs.getTemplate();
		// The PSF flags are written only when the observation's template is a
		// PsfReferenceTemplate; for any other template they stay unset.
		if (template instanceof PsfReferenceTemplate) {
			PsfReferenceTemplate ptemp = (PsfReferenceTemplate)template;
			put("psf_reference", ptemp.isPsfReference());
			put("self_reference_survey", ptemp.isSelfReferenceSurvey());
		}
	}

	@Override
	public JwstDbTable getTable() {
		return JwstDbTable.OBSERVATION;
	}

}
