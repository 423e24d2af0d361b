/*
 * Puts coronagraph rows ahead of the inherited MIRI exposure editors. First comes a header row of
 * centered labels, then a Coron Filter row with the Coron Mask/Filter, Subarray, Mask and Filter
 * editors under them. Last comes everything that
 * MiriExposureSpecificationFormBuilder.appendEditors adds.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class MiriCoronExposureSpecificationFormBuilder extends MiriExposureSpecificationFormBuilder {

	@Override
	protected void appendEditors() {
		setLeadingColumnOffset(2);
		append(new JLabel("Coron Mask/Filter", SwingConstants.CENTER));
		append(new JLabel("Subarray", SwingConstants.CENTER));
		append(new JLabel("Mask", SwingConstants.CENTER));
		append(new JLabel("Filter", SwingConstants.CENTER));
		nextLine(1);

		setLeadingColumnOffset(0);
		appendFieldLabel("Coron Filter");
		appendFieldEditor("Coron Mask/Filter", 1);

		appendFieldEditor("Subarray", 1);
		appendFieldEditor("Mask", 1);
		appendFieldEditor("Filter", 1);
		nextLine(1);

		super.appendEditors();
	}
}
