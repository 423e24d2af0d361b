/*
 * Lays out the PSF reference section using a five-column spec.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.jwst.apt.model.PsfReferences;

public class PsfReferencesFormBuilder extends JwstFormBuilder<PsfReferences> {
	@Override
	protected String getColumnSpec() {
		return "right:max(85dlu;pref), 5dlu,left:max(10dlu;pref), 3dlu, left:max(300dlu;pref)";
	}

	@Override
	protected void appendEditors() {
		appendEditorAndLabel("This is a PSF Reference Observation", 1);

		// A PSF reference shows only the zero-month exclusive access note. Otherwise the form adds
		// the references field row and the additional justification editor with its note.
		if (getFormModel().isPsfReference()) {
			appendExplanatoryText("(exclusive access period will be 0 months)", -1000);
			nextLine();
		} else {
			nextLine();
			appendFieldRow("PSF Reference Observations", -1000);
			appendEditorAndLabel("Additional justification", 1);
			appendExplanatoryText("Additional justification of self reference survey "
					+ "will be provided in the science justification.", -1000);
			nextLine();
		}
	}
}
