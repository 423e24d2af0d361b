/*
 * Builds the NIRISS dark template form, which holds only one editable exposure table. The table
 * lists the NirissDarkExposureSpecification elements of the template's exposure container, with
 * diagnostic and row-number columns, subarray, readout and timing columns, and an ETC action
 * column, plus buttons for ordering and removing rows. The rebuild check returns true whenever a
 * model is present, so every check rebuilds the form.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissDarkTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

public class NirissDarkTemplateFormBuilder<T extends NirissDarkTemplate> extends JwstFormBuilder<NirissDarkTemplate> {

    public NirissDarkTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirissDarkTemplateFormBuilder.class);

    }

    @Override
    protected void appendEditors() {
        appendTable();

    }

    void appendTable() {

        // Column order is diagnostics, row number, subarray, readout pattern, groups,
        // integrations, total integrations, total exposure time, ETC id, plus the ETC action
        // column.
        DocumentElementColumnModel cmSci = DocumentElementColumnModel.makeDocumentElementColumnModel(
                // Special columns
                new DocumentElementColumnModel.SpecialColumn[] {DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER },
                // Special column
                new EtcActionColumn(),
                // Normal columns
                new String[]{"Subarray", JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()});

        // Rows are the container's NirissDarkExposureSpecification elements, and the flag on the
        // next line lets cells be edited in place.
        DocumentElementRowModel rmSci = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirissDarkExposureSpecification.class, cmSci);
        rmSci.setTableAllowsEditing(true);
        DocumentElementJTable jtSci = new DocumentElementJTable(rmSci);

        DocumentElementTableControls dtc = new DocumentElementTableControls(jtSci, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        // The table height follows the number of rows instead of a fixed preferred size.
        dtc.updateTableHeightDynamically();
        dtc.setShowOrderingButtons(true);
        dtc.setShowRemoveButton(true);

        appendFieldLabel("Exposures");
        // Links the exposure container to the "Exposures" label and its separator just added.
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());

        // Table controls span the remaining columns, and the following nextLine closes that row.
        append(dtc, -1000);
        nextLine(1);

    }

    @Override
    protected boolean shouldRebuildForm() {
        // True for any non-null model and false only when there is none, so every check with a
        // model rebuilds the whole table.
        return (getFormModel() != null) ? true : false;
    }
}
