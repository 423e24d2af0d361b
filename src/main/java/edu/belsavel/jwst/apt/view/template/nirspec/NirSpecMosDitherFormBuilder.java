/*
 * Dither form for NirSpecMosDither that shows only the Dither Type field row.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.jwst.apt.model.dithers.NirSpecMosDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class NirSpecMosDitherFormBuilder extends JwstFormBuilder<NirSpecMosDither> {

	@Override
	protected void appendEditors() {
		appendFieldRow("Dither Type", 1);
	}

}
