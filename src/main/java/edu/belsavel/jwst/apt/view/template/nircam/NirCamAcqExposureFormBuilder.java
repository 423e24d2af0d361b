/*
 * Lays out the form for a NIRCam target acquisition exposure as two rows: a header row naming each
 * exposure-time field, then a row labelled "Acq Exposure Time" that holds the matching editors and
 * an ETC action button. A static block registers NirCamAcqExposureEditorsInfo as this builder's
 * FormCellEditorProvider, so the acquisition number-of-groups field is edited by picking from
 * NirCamTargetAcqTemplate.LEGAL_GROUPS. When the form model is null or inactive,
 * appendExpTimeParameters adds nothing.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamAcqExposure;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamTargetAcqTemplate;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionButton;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection;

import javax.swing.JLabel;

public class NirCamAcqExposureFormBuilder extends JwstExposureSpecificationFormBuilder<NirCamAcqExposure> {

    public NirCamAcqExposureFormBuilder() {
        Cosi.completeInitialization(this, NirCamAcqExposureFormBuilder.class);
    }

    static {
        // Runs once when the class is loaded, so the editor override is registered before any form
        // from this builder asks for editors.
        TinaAdapterFactory.registerTinaAdapter(NirCamAcqExposureEditorsInfo.class,
                NirCamAcqExposureFormBuilder.class,
                FormCellEditorProvider.class);
    }

    public static class NirCamAcqExposureEditorsInfo extends DocumentModelFormCellEditorsInfo<NirCamAcqExposureFormBuilder> {

        public NirCamAcqExposureEditorsInfo() {
            // Only the CosiConstrainedInt field named by the acquisition type's number-of-groups
            // name is affected. Its editor offers a selection whose choices come from LEGAL_GROUPS
            // through a supplier, and a second supplier returns "DEFAULT".
            setEditorForField(CosiConstrainedInt.class,
                    JwstExposureSpecification.ExposureType.ACQUISITION.getNumberOfGroupsFieldName(),
                    (field) -> new CosiFieldEditorFromSelection((CosiTinaField) field,
                            () -> NirCamTargetAcqTemplate.LEGAL_GROUPS,
                            () -> "DEFAULT"));
        }

    }

    @Override
    protected String getColumnSpec() {
        // A label column and its 5dlu gap, then seven fill:pref columns, one for each item in a
        // row of appendExpTimeParameters, from readout pattern through the ETC button. The wider
        // 10dlu gap sets off the last column.
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 10dlu, fill:pref";
    }

    @Override
    protected void appendExpTimeParameters() {
        // Headers start two columns in, past the label column and its gap, so each one sits above
        // its editor. The offset goes back to 0 before the editor row so that its label lands in
        // the first column.
        setLeadingColumnOffset(2);
        if (getFormModel() != null && getFormModel().isActive()) {
            if (getTinaField(getFormModel().getExposureType().getReadoutPatternFieldName()) != null) {
                append(new JLabel(getFormModel().getExposureType().getReadoutPatternFieldName()));
            }
            append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
            append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
            append(new JLabel(getFormModel().getExposureType().getTotalIntegrationsFieldName()));
            append(new JLabel(getFormModel().getExposureType().getTotalExposureTimeFieldName()));
            append(new JLabel(getFormModel().getExposureType().getEtcIdFieldName()));
            append(new JLabel(EtcActionButton.getEtcActionButtonName()));
            nextLine(1);
            setLeadingColumnOffset(0);
            appendFieldLabel("Acq Exposure Time");
            appendFieldEditor(getFormModel().getExposureType().getReadoutPatternFieldName(), 1);
            appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
            appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
            appendFieldEditor(getFormModel().getExposureType().getTotalIntegrationsFieldName(), 1);
            appendFieldEditor(getFormModel().getExposureType().getTotalExposureTimeFieldName(), 1);
            appendFieldEditor(getFormModel().getExposureType().getEtcIdFieldName(), 1);
            append(new EtcActionButton(getFormModel()));
        }
    }


}
