/*
 * Builds the form for a NIRISS acquisition exposure as a small grid: a header row of field names,
 * then an "Acq Exposure Time" row holding the matching editors and an ETC action button. The
 * header names and the editor keys come from the same exposure-type getters, so each editor lands
 * under its header as long as both lists keep the same order. The static block pairs the nested
 * editors-info class with this builder, so the acquisition number-of-groups field gets a selection
 * editor instead of the default one.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissAcqExposure;
import edu.belsavel.jwst.apt.model.template.niriss.NirissTargetAcqTemplate;
import edu.belsavel.jwst.apt.view.JwstExposureSpecificationFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionButton;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.tina.table.CosiFieldEditorFromSelection;

import javax.swing.JLabel;

public class NirissAcqExposureFormBuilder extends JwstExposureSpecificationFormBuilder<NirissAcqExposure> {

    /** Static block to register CellEditor information. */
    static {
        // Runs once when the class is loaded, registering the nested editors-info class as this
        // builder's FormCellEditorProvider adapter before any form is built.
        TinaAdapterFactory.registerTinaAdapter(NirissAcqExposureEditorsInfo.class, NirissAcqExposureFormBuilder.class, FormCellEditorProvider.class);
    }

    public NirissAcqExposureFormBuilder() {
        Cosi.completeInitialization(this, NirissAcqExposureFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // One right-aligned label column at least 85dlu wide, then seven fill columns for the six
        // fields and the ETC button; the wider 10dlu gap sets the button apart from the fields.
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, " +
                "fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 10dlu, fill:pref";
    }

    @Override
    protected void appendExpTimeParameters() {
        // Extra set of labels that get put inside the exposure time parameters box.
        setLeadingColumnOffset(2);
        // The offset of 2 set just above skips the label column and its gap, so these header
        // labels start above the first editor column rather than in the label column.
        append(new JLabel(getFormModel().getExposureType().getReadoutPatternFieldName()));
        append(new JLabel(getFormModel().getExposureType().getNumberOfGroupsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getNumberOfIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalIntegrationsFieldName()));
        append(new JLabel(getFormModel().getExposureType().getTotalExposureTimeFieldName()));
        append(new JLabel(getFormModel().getExposureType().getEtcIdFieldName()));
        append(new JLabel(EtcActionButton.getEtcActionButtonName()));
        // Ends the header row so the editors below form a second row.
        nextLine(1);

        // Back to offset 0 so the row label goes into the right-aligned first column.
        setLeadingColumnOffset(0);
        appendFieldLabel("Acq Exposure Time");
        // Each editor spans one column, keeping it under the header built from the same field name
        // above.
        appendFieldEditor(getFormModel().getExposureType().getReadoutPatternFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfGroupsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getNumberOfIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalIntegrationsFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getTotalExposureTimeFieldName(), 1);
        appendFieldEditor(getFormModel().getExposureType().getEtcIdFieldName(), 1);
        // Takes the seventh content column, after the 10dlu gap, under the ETC button header.
        append(new EtcActionButton(getFormModel()));
    }

    /**
     * Custom editors for NirissAcqExposure documents.
     */
    public static class NirissAcqExposureEditorsInfo extends DocumentModelFormCellEditorsInfo<NirissAcqExposureFormBuilder> {

        public NirissAcqExposureEditorsInfo() {
            // Only the acquisition number-of-groups field is replaced; its choices are read from
            // NirissTargetAcqTemplate.LEGAL_GROUPS through a supplier, so the list is fetched when
            // the editor asks for it, and the second supplier returns the string "DEFAULT".
            setEditorForField(CosiConstrainedInt.class, JwstExposureSpecification.ExposureType.ACQUISITION.getNumberOfGroupsFieldName(),
                    field -> new CosiFieldEditorFromSelection((CosiTinaField<Integer>)field,
                            () -> NirissTargetAcqTemplate.LEGAL_GROUPS,
                            () -> "DEFAULT"
                    )
            );
        }
    }
}
