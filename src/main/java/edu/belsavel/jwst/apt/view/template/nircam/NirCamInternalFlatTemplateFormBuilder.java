/*
 * Builds the form for a NIRCam internal flat template: a Module row followed by an editable table
 * of the template's exposure specifications. The table rows come from the model's exposure
 * container, limited to the internal flat exposure specification class. The columns show
 * diagnostics and row number, then the two filters and the science exposure count, integration
 * count, calculated duration and photon collecting time. The table controls use the same
 * container's factory and show remove and ordering buttons.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamInternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamInternalFlatTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class NirCamInternalFlatTemplateFormBuilder<T extends NirCamInternalFlatTemplate> extends JwstFormBuilder<NirCamInternalFlatTemplate> {

    public NirCamInternalFlatTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamInternalFlatTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Module", 1);
        appendExposureTable();
    }

    /**
     * The science column names are read from the SCIENCE exposure type rather than written out, so
     * they follow the field names that type defines.
     */
    void appendExposureTable() {

        // Columns in the exposure-specifications table.
        final DocumentElementColumnModel documentElementColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
            new DocumentElementColumnModel.SpecialColumn[]{
                    DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER
            }, new String[]{"Short Filter", "Long Filter",
            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(), JwstExposureSpecification.ExposureType.SCIENCE
                    .getNumberOfIntegrationsFieldName(), JwstExposureSpecification.ExposureType.SCIENCE.getCalculatedExpDurationFieldName(),
            JwstExposureSpecification.ExposureType.SCIENCE.getPhotonCollectingTimeFieldName()});

        final DocumentElementRowModel documentElementRowModel = new DocumentElementRowModel(
                getFormModel().getExposureContainer(),
                NirCamInternalFlatExposureSpecification.class, documentElementColumnModel);
        // Lets the exposure values be edited directly in the table cells.
        documentElementRowModel.setTableAllowsEditing(true);

        // The contents of the exposure-specifications table.
        // This table allows you to add content.

        final DocumentElementJTable exposureJTable = new DocumentElementJTable(documentElementRowModel);

        // The controls are tied to the same exposure container's factory that backs the row model,
        // along with the current form context.
        final DocumentElementTableControls exposureTableControls = new DocumentElementTableControls(
                exposureJTable,
                getFormModel().getExposureContainer().getFactory(),
                FormFactory.getContext());
        exposureTableControls.setTablePreferredSize(600, 120);
        exposureTableControls.setShowRemoveButton(true);
        exposureTableControls.setShowOrderingButtons(true);

        appendFieldLabel("Filters");
        // Registers the exposure container with the Filters field before the table controls are
        // appended under that label.
        addElementToCurrentFieldAndSeparator(getFormModel().getExposureContainer());
        append(exposureTableControls, -1000);
        nextLine(1);

    }

}
