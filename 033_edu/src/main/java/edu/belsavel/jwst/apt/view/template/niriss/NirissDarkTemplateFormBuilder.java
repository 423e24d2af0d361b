/*
 * Lays out the NIRISS dark form as a single editable Exposures table over the template's exposure
 * container, built as column model, row model, table and controls. It overrides shouldRebuildForm
 * so that a rebuild happens only when a template is attached, since the table code reads the
 * exposure container from the model.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.SCIENCE;

/**
 * Form builder for NIRISS dark exposure.
 */
@SuppressWarnings("serial")
public class NirissDarkTemplateFormBuilder<T extends NirissDarkTemplate> extends JwstFormBuilder<NirissDarkTemplate> {

    public NirissDarkTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirissDarkTemplateFormBuilder.class);
    }

    protected void appendEditors() {
        appendTable();
    }

    void appendTable() {
        // No filter column here: after diagnostics and row number, the columns are just the
        // SCIENCE readout pattern, groups, integrations, calculated duration and photon-collecting
        // time fields.
        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(new SpecialColumn[] { SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER },
                SCIENCE.getReadoutPatternFieldName(), SCIENCE.getNumberOfGroupsFieldName(),
                SCIENCE.getNumberOfIntegrationsFieldName(), SCIENCE.getCalculatedExpDurationFieldName(),
                SCIENCE.getPhotonCollectingTimeFieldName());
        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirissDarkExposureSpecification.class, columnModel);
        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rowModel);

        DocumentElementTableControls tableControls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        tableControls.setTablePreferredSize(600, 120);
        tableControls.setShowOrderingButtons(true);
        tableControls.setShowRemoveButton(true);

        appendFieldLabel("Exposures");
        addElementToCurrentFieldAndSeparator(getFormModel().getExposureContainer());
        append(tableControls, -1000);
        nextLine(1);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // appendTable reads the exposure container from getFormModel() unchecked, so a null model
        // answers false here.
        return getFormModel() != null;
    }
}
