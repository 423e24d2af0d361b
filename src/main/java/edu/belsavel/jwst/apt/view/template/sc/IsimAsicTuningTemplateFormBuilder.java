/*
 * Builds the edit form for an ISIM ASIC tuning template as four labelled rows in a six-column
 * grid.
 */
package edu.belsavel.jwst.apt.view.template.sc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.sc.IsimAsicTuningTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class IsimAsicTuningTemplateFormBuilder extends JwstFormBuilder<IsimAsicTuningTemplate> {
	public IsimAsicTuningTemplateFormBuilder() {
		Cosi.completeInitialization(this, IsimAsicTuningTemplateFormBuilder.class);
	}

	@Override
	protected String getColumnSpec() {
		// A right-aligned label column of at least 85dlu, a 5dlu gap, then editor columns; the
		// file name row passes 3 here, where two rows pass 2 and Science Instrument passes 1.
		return "right:max(85dlu;pref), 5dlu,left:max(100dlu;pref), 3dlu, left:max(10dlu;pref):grow, left:max(10dlu;pref):grow";
	}

	@Override
	protected void appendEditors() {
		appendFieldRow("Science Instrument", 1);
		appendFieldRow("ASIC Tuning File Name", 3);
		appendFieldRow("Data Volume (MiB)", 2);
		appendFieldRow("Duration", 2);
	}
}
