/*
 * Builds the exposure form for a guider exposure: a heading row and an editor row for group count,
 * integrations, total integrations, exposure time and ETC id, plus an ETC action button. Field
 * names come from the model's exposure type, so headings and editors follow whichever type the
 * model reports.
 */
package edu.belsavel.jwst.apt.view.template.wfsc;

import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaFgsExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionButton;

import javax.swing.JLabel;

public class WfscGaFgsExposureSpecificationFormBuilder extends JwstFormBuilder<WfscGaFgsExposureSpecification> {


    @Override
    protected String getColumnSpec() {
        // Label column, then six content columns: two fixed 60dlu columns for groups and
        // integrations, three preferred-width columns, and the button column after a 10dlu gap.
        return ""
                + "right:max(64dlu;pref), 5dlu,"
                + "fill:60dlu, 3dlu, "
                + "fill:60dlu, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref, 3dlu, "
                + "fill:pref, 10dlu, "
                + "fill:pref";
    }

    @Override
    protected void appendEditors() {

        // An offset of 2 skips the label column and its gap, so the six headings sit above the six
        // items in the editor row.
        setLeadingColumnOffset(2);
        append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalExposureTimeFieldName()));
        append(new JLabel(getFormModel().getExposureType().getEtcIdFieldName()));
        append(new JLabel(EtcActionButton.getEtcActionButtonName()));
        nextLine(1);

        setLeadingColumnOffset(0);

        appendFieldLabel("Exposure Time");
        appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalExposureTimeFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getEtcIdFieldName(), 1);
        append(new EtcActionButton(getFormModel()));

    }
}
