/*
 * Lays out the FGS internal-flat dither form as two field rows, Primary Dithers and Subpixel
 * Positions.
 */
package edu.belsavel.jwst.apt.view.template.fgs;

import edu.belsavel.jwst.apt.model.dithers.FgsInternalFlatDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class FgsInternalFlatDitherFormBuilder extends JwstFormBuilder<FgsInternalFlatDither> {
	protected void appendEditors() {
		appendFieldRow("Primary Dithers", 1);
		appendFieldRow("Subpixel Positions", 1);
	}
}
