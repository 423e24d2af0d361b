/*
 * Adds a header row and a Coron Filter row for the mask/filter, mask and filter fields above the
 * inherited MIRI exposure-time rows.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import javax.swing.JLabel;

public class MiriCoronExposureSpecificationFormBuilder extends MiriExposureSpecificationFormBuilder {

    @Override
    protected void appendEditors() {
        // Observation table
        setLeadingColumnOffset(2);
        append(new JLabel("Coron Mask/Filter", JLabel.CENTER));
        append(new JLabel("Mask", JLabel.CENTER));
        append(new JLabel("Filter", JLabel.CENTER));
        nextLine(1);
		setLeadingColumnOffset(0);
        appendFieldLabel("Coron Filter");
        appendFieldEditor("Coron Mask/Filter", 1);
        appendFieldEditor("Mask", 1);
        appendFieldEditor("Filter", 1);
        nextLine(1);
        // Called last, after nextLine, so the parent's header and Exposure Time rows start on a
        // fresh line below the coronagraph rows.
        super.appendEditors();
    }

}
