/*
 * Lays out an external flat dither form as a grid: one row of labels followed by a row of editors,
 * with the primary dither type deciding which fields appear. When the type is null, only "Primary
 * Dither Type" is shown. INTRAMODULE and FULL add Primary Dithers, INTRASCA adds Primary Dithers
 * and Dither Size, and any non-null type adds Subpixel Positions.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirCamExternalFlatDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class NirCamExternalFlatDitherFormBuilder extends JwstFormBuilder<NirCamExternalFlatDither> {

	public NirCamExternalFlatDitherFormBuilder() {
		Cosi.completeInitialization(this, NirCamExternalFlatDitherFormBuilder.class);
	}

	@Override
	protected String getColumnSpec() {
		// The first column is a right-aligned label column at least 85dlu wide, followed by a 5dlu
		// gap. After that come five fill columns, each followed by a 3dlu gap.
		return "right:max(85dlu;pref), 5dlu," +
				"fill:pref, 3dlu, " +
				"fill:pref, 3dlu, " +
				"fill:pref, 3dlu, " +
				"fill:pref, 3dlu, " +
				"fill:pref, 3dlu";
	}

	@Override
	public void appendEditors() {
		// The label row is shifted past the first two columns, so the headings sit over the editor
		// columns. The offset is reset to 0 before the second row, so "Dither Parameters" goes
		// into the label column.
		setLeadingColumnOffset(2);
		appendFieldLabel("Primary Dither Type");
		if (getFormModel().getPrimaryDitherType() != null) {
			switch (getFormModel().getPrimaryDitherType()) {
				case INTRAMODULE:
				case FULL:
					appendFieldLabel("Primary Dithers");
					break;
				case INTRASCA:
					appendFieldLabel("Primary Dithers");
					appendFieldLabel("Dither Size");
					break;
			}
			appendFieldLabel("Subpixel Positions");
		}
		nextLine(1);
		setLeadingColumnOffset(0);
		appendFieldLabel("Dither Parameters");

		// This sequence mirrors the label switch above, so each editor lands under its heading.
		// Changing one switch without the other misaligns the labels and editors.
		appendFieldEditor("Primary Dither Type", 1);
		if (getFormModel().getPrimaryDitherType() != null) {
			switch (getFormModel().getPrimaryDitherType()) {
				case INTRAMODULE:
				case FULL:
					appendFieldEditor("Primary Dithers", 1);
					break;
				case INTRASCA:
					appendFieldEditor("Primary Dithers", 1);
					appendFieldEditor("Dither Size", 1);
					break;
			}
			appendFieldEditor("Subpixel Positions", 1);
		}
	}

	@Override
	protected boolean shouldRebuildForm() {
		if ((getFormModel() != null) && (getFormModel().getPrimaryDitherType() != null)) {
		}
		return super.shouldRebuildForm();
	}


}
