/*
 * Lays out the MIRI coronagraph dither form as one Dither Type row. It uses a grid whose label
 * column is at least 54dlu and which has three field columns.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.jwst.apt.model.template.miri.MiriCoronDither;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

public class MiriCoronDitherFormBuilder extends JwstFormBuilder<MiriCoronDither> {

	@Override
	protected String getColumnSpec() {
		return "right:max(pref;54dlu), 5dlu,fill:max(pref;50dlu), 3dlu, fill:max(pref;50dlu)"
				+ ", 3dlu, fill:max(pref;30dlu), 3dlu";
	}

	@Override
	protected void appendEditors() {
        appendFieldRow("Dither Type", 3);
    }
}
