/*
 * Shows a fixed message in place of field editors, so a candidate set cannot be edited here; the
 * override of appendMissingEditors adds nothing for its fields.
 */
package edu.belsavel.jwst.apt.view.msa;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.model.beans.BeanTinaDocumentElement;

import javax.swing.JLabel;

public final class MsaPlannerCandidateSetFormBuilder extends JwstFormBuilder<BeanTinaDocumentElement> {

	public MsaPlannerCandidateSetFormBuilder() {
		Cosi.completeInitialization(this, MsaPlannerCandidateSetFormBuilder.class);
	}

	@Override
	protected void appendEditors() {
		append(new JLabel("You can not edit candidate sets. Create new ones using catalog tab."));
		nextLine();
	}

	@Override
	protected void appendMissingEditors() {}
}
