/*
 * Lays out the NIRCam dark template form: a science template row, an occulting mask row only when
 * that template is Coronagraphy, then subarray, module and output channel rows, and last an
 * editable table of dark exposures. shouldRebuildForm reads the dark science template, the value
 * the mask row depends on, before deferring to the superclass.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class NirCamDarkTemplateFormBuilder<T extends NirCamDarkTemplate> extends JwstFormBuilder<NirCamDarkTemplate> {

    public NirCamDarkTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamDarkTemplateFormBuilder.class);
    }

    @Override
    public boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            // The value read here is discarded, and nothing is read without a model.
            getFormModel().getDarkScienceTemplate();
        }
        return super.shouldRebuildForm();
    }

    protected void appendEditors() {
        this.appendFieldRow("Science Template", 1);
        // The null check comes first, so an unset template hides the mask row instead of calling
        // equals on null.
        if ((getFormModel().getDarkScienceTemplate() != null) && getFormModel().getDarkScienceTemplate().equals(NirCamInstrument.NirCamDarkScienceTemplate.Coronagraphy)) {
            this.appendFieldRow("Occulting Mask", 1);
        }
        this.appendFieldRow("Subarray", 1);
        this.appendFieldRow("Module", 1);
        // Unlike the rows above, this one is followed by an explicit nextLine, which ends the row
        // before the table label is appended.
        this.appendEditorAndLabel("No. of Output Channels", 1);
        this.nextLine();
        appendExposureTable();
    }


    void appendExposureTable() {
        // There are seven science field columns, with number of exposures where the coronagraphy
        // table has total dithers, plus the diagnostics, row number and ETC action columns.
        final DocumentElementColumnModel mod = DocumentElementColumnModel.
                makeDocumentElementColumnModel(
                        new DocumentElementColumnModel.SpecialColumn[]{
                                DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                                DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                        new EtcActionColumn(),
                        new String[]{
                                JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(),
                                JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                                JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                                JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()});

        // Rows are NirCamDarkExposureSpecification elements of the template's exposure container.
        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(),
                NirCamDarkExposureSpecification.class,
                mod);
        rowModel.setTableAllowsEditing(true);
        final DocumentElementJTable table = new DocumentElementJTable(rowModel);
        final DocumentElementTableControls tableControls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        // The table height follows the number of rows instead of keeping a fixed preferred size.
        tableControls.updateTableHeightDynamically();
        tableControls.setShowRemoveButton(true);
        tableControls.setShowOrderingButtons(true);

        appendFieldLabel("Exposures");
        // Ties the exposure container to the "Exposures" label just appended.
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(tableControls, -1000);
        this.nextLine(1);

    }
}
