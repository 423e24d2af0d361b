/*
 * Lays out a commissioning exposure as a Filter row followed by a two-row grid. The first row
 * holds four field-name headings, and the second is an "Exposure Time" row with the four matching
 * editors directly beneath them.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.jwst.apt.model.template.wfsc.WfscCommissioningExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import javax.swing.JLabel;

public class WfscCommssioningExposureSpecificationFormBuilder extends JwstFormBuilder<WfscCommissioningExposureSpecification> {

    @Override
    protected String getColumnSpec() {
        // There are eleven columns: label, 5dlu gap, then five fill columns split by 3dlu gaps,
        // with the last column growing; the four headings and editors use four of the five fill
        // columns.
        return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }


    protected void appendEditors() {
        appendFieldRow("Filter", 1);
        // An offset of 2 skips the label and gap columns, so the first heading lines up over the
        // first editor. It is reset to 0 before the editor row so that the "Exposure Time" label
        // lands in column one.
        setLeadingColumnOffset(2);
        append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getCalculatedExpDurationFieldName()));
        append(new JLabel(getFormModel().getExposureType().getPhotonCollectingTimeFieldName()));
        nextLine(1);
        setLeadingColumnOffset(0);
        appendFieldLabel("Exposure Time");
        // Headings and editors stay paired only while both blocks call the same four exposure-type
        // getters in the same order.
        appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getCalculatedExpDurationFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getPhotonCollectingTimeFieldName(), 1);
    }

}
