/*
 * Builds the dark-template form: Module and Subarray rows, then an editable table of dark
 * exposures bound to the model's exposure container. The table combines a column model, a row
 * model and table controls, and the controls use the container's factory to create new rows.
 * Unlike the other builders in this package, this one keeps the inherited column spec and
 * registers no editor overrides.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamDarkTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class NirCamDarkTemplateFormBuilder<T extends NirCamDarkTemplate> extends JwstFormBuilder<NirCamDarkTemplate> {

    public NirCamDarkTemplateFormBuilder() {
        super();

        // Runs after super() so Cosi completes set-up for this builder.
        Cosi.completeInitialization(this, NirCamDarkTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Module", 1);
        appendFieldRow("Subarray", 1);
        // The table is appended last, so it sits below the two single-field rows.
        appendExposureTable();
    }


    /**
     * Set up table to enter exposures.
     */
    void appendExposureTable() {
        // The first named column is the number of exposures rather than a filter; the diagnostics
        // and row-number columns come before the named fields.
        DocumentElementColumnModel cmodel =
                DocumentElementColumnModel.makeDocumentElementColumnModel(new DocumentElementColumnModel.SpecialColumn[]{
                                DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                                DocumentElementColumnModel.SpecialColumn.ROW_NUMBER
                        }, new String[]{
                                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(),
                                JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                                JwstExposureSpecification.ExposureType.SCIENCE.getCalculatedExpDurationFieldName(),
                                JwstExposureSpecification.ExposureType.SCIENCE.getPhotonCollectingTimeFieldName()});
        DocumentElementRowModel<NirCamDarkExposureSpecification> rmodel =
                new DocumentElementRowModel<NirCamDarkExposureSpecification>(getFormModel().getExposureContainer(), NirCamDarkExposureSpecification.class, cmodel);
        // Lets users edit cells directly in the table.
        rmodel.setTableAllowsEditing(true);
        DocumentElementJTable atable2 = new DocumentElementJTable(rmodel);
        // Passing the container's factory means add, insert and duplicate create rows through the
        // exposure container.
        DocumentElementTableControls controls2 = new DocumentElementTableControls(atable2, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        controls2.setTablePreferredSize(600, 120);
        controls2.setShowRemoveButton(true);
        controls2.setShowOrderingButtons(true);

        appendFieldLabel("Exposures");
        // Links the Exposures label to the exposure container.
        addElementToCurrentFieldAndSeparator(getFormModel().getExposureContainer());

        // The controls follow the label on the same row, and nextLine ends that row.
        append(controls2, -1000);
        nextLine(1);
    }
}
