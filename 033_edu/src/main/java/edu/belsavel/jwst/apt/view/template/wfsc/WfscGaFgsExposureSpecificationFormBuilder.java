/*
 * Lays out an FGS exposure for the GA template as a two-row grid. The first row holds four
 * field-name headings, and the second is an "Exposure Time" row with the matching editors beneath
 * them; unlike the NIRCam form, there is no Filter row.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaFgsExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import javax.swing.JLabel;

public class WfscGaFgsExposureSpecificationFormBuilder extends JwstFormBuilder<WfscGaFgsExposureSpecification> {

    @Override
    protected String getColumnSpec() {
        // Eleven columns: label, 5dlu gap, then five fill columns split by 3dlu gaps, with the
        // last column growing.
        return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }


    protected void appendEditors() {
        // Offset 2 starts the heading row past the label and gap columns so the headings sit above
        // their editors; reset it to 0 before the label row.
        setLeadingColumnOffset(2);
        append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getCalculatedExpDurationFieldName()));
        append(new JLabel(getFormModel().getExposureType().getPhotonCollectingTimeFieldName()));
        nextLine(1);
        setLeadingColumnOffset(0);
        appendFieldLabel("Exposure Time");
        // The editor order must match the heading order above, since each column pairs a heading
        // with an editor by position.
        appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getCalculatedExpDurationFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getPhotonCollectingTimeFieldName(), 1);
    }

}
