/*
 * Lays out MIRI exposure timing as a header row of field names over one Exposure Time row of
 * editors. Every name comes from the model's exposure type, so the same builder serves whichever
 * type the model has. The readout pattern header is added only when the builder has a field under
 * that name.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.jwst.apt.model.template.miri.MiriExposureSpecification;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

import javax.swing.JLabel;

public class MiriExposureSpecificationFormBuilder extends JwstFormBuilder<MiriExposureSpecification> {

    protected String getColumnSpec() {
        return "right:pref, 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    protected void appendEditors() {

        // Observation table
        setLeadingColumnOffset(2);
        // getTinaField returns null when no field exists under the readout pattern name. In that
        // case the header label is left out.
        if (getTinaField(getFormModel().getExposureType().getReadoutPatternFieldName()) != null) {
            append(new JLabel(getFormModel().getExposureType().getReadoutPatternFieldName(), JLabel.CENTER));
        }
        append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getCalculatedExpDurationFieldName()));
        append(new JLabel(getFormModel().getExposureType().getPhotonCollectingTimeFieldName()));
        nextLine(1);

        // Back to offset 0 so the Exposure Time label takes the first column. The editors then
        // fall under the header labels placed two columns in.
        setLeadingColumnOffset(0);
        appendFieldLabel("Exposure Time");
        appendFieldEditor(getFormModel().getExposureType().getReadoutPatternFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getCalculatedExpDurationFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getPhotonCollectingTimeFieldName(), 1);

    }
}
