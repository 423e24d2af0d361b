/*
 * Lays out one exposure specification as two aligned rows: a header row of field-name labels and
 * an editor row holding the matching field editors and an ETC action button. Field names come from
 * the model's exposure type, except number of exposures, which always uses the science type's
 * field name.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionButton;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class MiriExposureSpecificationFormBuilder extends JwstFormBuilder < MiriExposureSpecification > {

    @Override
    protected String getColumnSpec() {
        // One right-aligned label column of at least 85dlu and a 5dlu gap, then ten
        // preferred-width fill columns, the last set off by a 10dlu gap instead of 3dlu.
        return "right:max(85dlu;pref), 5dlu," +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, 3dlu, " +
                "fill:pref, " +
                "10dlu, " +
                "fill:pref";
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void appendEditors() {
        // Offset 2 starts the header row past the label column and its gap, so the headers sit
        // over the editors.
        setLeadingColumnOffset(2);
        // The readout-pattern header is added only when the model has a field of that name, and it
        // is the only centered header.
        if (getTinaField(getFormModel().getExposureType().getReadoutPatternFieldName()) != null) {
            append(new JLabel(getFormModel().getExposureType().getReadoutPatternFieldName(), SwingConstants.CENTER));
        }
        append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
        append(new JLabel(JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalDithersFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalExposureTimeFieldName()));
        append(new JLabel(getFormModel().getExposureType().getEtcIdFieldName()));
        append(new JLabel(EtcActionButton.getEtcActionButtonName()));

        nextLine(1);
        // Resetting to 0 lets the Exposure Time label take the first column; each following editor
        // spans one column, in the same order as the headers.
        setLeadingColumnOffset(0);
        appendFieldLabel("Exposure Time");
        appendFieldEditor(getFormModel().getExposureType().getReadoutPatternFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
        appendFieldEditor(JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalDithersFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalExposureTimeFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getEtcIdFieldName(), 1);
        append(new EtcActionButton(getFormModel()));
    }
}
