/*
 * Builds the NIRSpec internal lamp template form as a single editable exposure table. Every
 * setting, including operating mode, subarray, MSA configuration, lamp and grating, is a column of
 * each NirSpecInternalLampExpSpec row rather than a separate template field. appendEditors is
 * public here and only appends that table. The rows come from the template's exposure container.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class NirSpecInternalLampTemplateFormBuilder<T extends NirSpecInternalLampTemplate> extends JwstFormBuilder<NirSpecInternalLampTemplate> {
    public NirSpecInternalLampTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirSpecInternalLampTemplateFormBuilder.class);
    }

    public void appendEditors() {
        appendExposureTable();
    }

    protected void appendExposureTable() {
        // After the diagnostics and row-number columns, this takes an array of two action columns,
        // a ConfigurationEditorColumn followed by an EtcActionColumn. The remaining columns are
        // literal field names and SCIENCE exposure type field names.
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                new DocumentElementColumn[]{
                        new ConfigurationEditorColumn(),
                        new EtcActionColumn()
                },
                new String[]{
                        "Operating Mode",
                        "Subarray",
                        "MSA Configuration",
                        "Lamp",
                        "Grating",
                        JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
                }
        );

        // The rows are the exposure container's NirSpecInternalLampExpSpec elements, shown through
        // the column model above.
        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirSpecInternalLampExpSpec.class, columnModel);
        rowModel.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        DocumentElementTableControls tableControls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        tableControls.updateTableHeightDynamically();
        tableControls.setShowOrderingButtons(true);
        tableControls.setShowRemoveButton(true);

        // There is no Subarray row above the label here, because subarray is a table column on
        // this form.
        appendFieldLabel("Exposures");
        // This attaches the exposure container to the Exposures label and separator just appended,
        // so it must follow appendFieldLabel.
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(tableControls, -1000);
        nextLine(1);
    }

    @Override
    protected boolean shouldRebuildForm() {
        return getFormModel() != null;
    }
}
