/*
 * Lays out the MIRI anneal template form as a single Detector row. The grid has a label column and
 * two field columns at least 60dlu wide, and the last field column grows.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.miri.MiriAnnealTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class MiriAnnealTemplateFormBuilder<T extends MiriAnnealTemplate> extends JwstFormBuilder<MiriAnnealTemplate> {

	public MiriAnnealTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriAnnealTemplateFormBuilder.class);
    }

	@Override
    protected String getColumnSpec() {
		return "right:max(85dlu;pref), 5dlu,fill:max(60dlu;pref), 3dlu, fill:max(60dlu;pref):grow";
	}

    @Override
    protected void appendEditors() {
        appendFieldRow("Detector", 1);
    }
}
