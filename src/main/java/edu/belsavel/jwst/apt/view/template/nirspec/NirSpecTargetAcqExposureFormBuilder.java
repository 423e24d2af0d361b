/*
 * Lays out the editor form for a NIRSpec target-acquisition exposure as a grid. The form has a row
 * of column headings, then a "Target ACQ" row with the acquisition filter, the MSA configuration
 * editor and a configuration-edit button, then whatever the superclass appends. The overridden
 * exposure-time section follows the same pattern. Each section writes its heading labels first and
 * its editors on the next line in the same order, so each editor sits under its heading.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqExposure;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionButton;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Form builder for NIRSpec target acquisition exposures: acquisition filter, MSA configuration
 * and exposure time parameters.
 */
public class NirSpecTargetAcqExposureFormBuilder extends JwstExposureSpecificationFormBuilder<NirSpecTargetAcqExposure> {
    public NirSpecTargetAcqExposureFormBuilder() {
        super();
    }

    @Override
    protected String getColumnSpec() {
        // One right-aligned label column at least 85dlu wide, a 5dlu gap, then fill columns
        // separated by 3dlu gaps; a wider 10dlu gap sets off the final column.
        return "right:max(85dlu;pref), 5dlu,"
                + "fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref," // Filter & MSA configuration
                + " 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 10dlu, fill:pref";
    }

    @Override
    public void appendEditors() {
        setLeadingColumnOffset(2);
        append(new JLabel("Acq Filter", SwingConstants.LEFT), 1);
        // The MSA configuration heading is added only when the model has a form cell stored under
        // exactly this key.
        if (getFormModel().getFormCells().containsKey("Acq MSA Configuration")) {
            append(new JLabel("Acq MSA Configuration", SwingConstants.LEFT), 3);
        }
        nextLine(1);
        // Offset 2 skips the label column and its gap so the headings sit over the editors;
        // resetting it to 0 lets the next row begin with its field label.
        setLeadingColumnOffset(0);

        appendFieldLabel("Target ACQ");
        appendFieldEditor("AcqFilter", 1);
        appendFieldEditor("Acq MSA Configuration", 3);
        append(new JButton(new ConfigurationEditorColumn.ConfigurationEditAction(getFormModel())));
        nextLine(1);

        // Runs after the acquisition rows, so the superclass content appears below them.
        super.appendEditors();
    }

    @Override
    protected void appendExpTimeParameters() {
        // Headings and editors use the same exposure-type field names in the same order; changing
        // one list without the other shifts every column after the change.
        setLeadingColumnOffset(2);
        append(new JLabel(getFormModel().getExposureType().getReadoutPatternFieldName(), SwingConstants.CENTER));
        append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalExposureTimeFieldName()));
        append(new JLabel(getFormModel().getExposureType().getEtcIdFieldName()));
        append(new JLabel(EtcActionButton.getEtcActionButtonName()));
        nextLine(1);
        setLeadingColumnOffset(0);
        appendFieldLabel(getFormModel().getExposureType().getPrefix() + "Exposure Time");
        appendFieldEditor(getFormModel().getExposureType().getReadoutPatternFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalExposureTimeFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getEtcIdFieldName(), 1);
        // The cast is needed because the ETC button takes the specification type rather than the
        // form model type.
        append(new EtcActionButton((JwstExposureSpecification) getFormModel()));
        nextLine(1);
    }

}
