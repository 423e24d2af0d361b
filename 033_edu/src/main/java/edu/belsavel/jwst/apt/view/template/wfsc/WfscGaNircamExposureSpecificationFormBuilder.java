/*
 * Lays out a NIRCam exposure for the GA template as a Filter row followed by a two-row grid. The
 * first row holds four field-name headings, and the second is an "Exposure Time" row with the four
 * matching editors beneath them.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaNircamExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import javax.swing.JLabel;

public class WfscGaNircamExposureSpecificationFormBuilder extends JwstFormBuilder<WfscGaNircamExposureSpecification> {

    @Override
    protected String getColumnSpec() {
        // Eleven columns: label, 5dlu gap, then five fill columns split by 3dlu gaps, with the
        // last one growing to take any spare width.
        return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }


    protected void appendEditors() {
        appendFieldRow("Filter", 1);
        // Offset 2 skips the label and gap columns so the headings start over the editors;
        // resetting it to 0 lets the "Exposure Time" label use column one.
        setLeadingColumnOffset(2);
        append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getCalculatedExpDurationFieldName()));
        append(new JLabel(getFormModel().getExposureType().getPhotonCollectingTimeFieldName()));
        nextLine(1);
        setLeadingColumnOffset(0);
        appendFieldLabel("Exposure Time");
        // These four editor calls must keep the same getter order as the headings, or the columns
        // will be mislabelled.
        appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getCalculatedExpDurationFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getPhotonCollectingTimeFieldName(), 1);
    }

}
