/*
 * Builds the MIRI dark template form, with a layout chosen by the template's detector. The imager
 * gets a Subarray row and an exposure table with one groups column and one integrations column.
 * Any other detector gets a table that splits groups and integrations into short and long columns.
 * Both tables edit MiriDarkExposureSpecification rows in the template's exposure container, with
 * remove and ordering buttons. shouldRebuildForm reads the detector because the layout depends on
 * it, and Subarray is reported as an embedded cell name.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriDarkTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import java.util.Collection;

@SuppressWarnings("nls")
public class MiriDarkTemplateFormBuilder<T extends MiriDarkTemplate> extends JwstFormBuilder<MiriDarkTemplate> {

    public MiriDarkTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriDarkTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Detector", 1);
        // Compares by identity against the IMAGER constant. Every other detector value, including
        // null, takes the MRS-style branch.
        if (getFormModel().getDetector() == MiriInstrument.MiriDetector.IMAGER) {
            // Subarray is added only in the imager layout. It is also the one name returned by
            // getEmbeddedCellNames.
            appendFieldRow("Subarray", 1);
            appendDarkImagerExposureTable();
        } else {
            appendDarkMrsExposureTable();
        }
    }

    /**
     * Imager table: besides diagnostics and row number, the column names come from
     * ExposureType.SCIENCE. They cover number of exposures, readout pattern, groups, integrations,
     * calculated duration and photon collecting time.
     */
    void appendDarkImagerExposureTable() {
        // Exposure table columns
        final DocumentElementColumnModel asteroidTrackingTableColumnSpecification = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                new String[]{
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getCalculatedExpDurationFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getPhotonCollectingTimeFieldName()}
        );

        // Rows are MiriDarkExposureSpecification elements of the exposure container. The controls
        // below add new rows through that same container's factory.
        final DocumentElementRowModel exposuresRowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), MiriDarkExposureSpecification.class, asteroidTrackingTableColumnSpecification);
        exposuresRowModel.setTableAllowsEditing(true);
        final DocumentElementJTable exposuresTable = new DocumentElementJTable(exposuresRowModel);
        final DocumentElementTableControls exposuresTableControls = new DocumentElementTableControls(exposuresTable, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        // The table is sized 600 by 120, with remove and ordering buttons shown. Add, insert and
        // duplicate buttons are left at the controls' own settings.
        exposuresTableControls.setTablePreferredSize(600, 120);
        exposuresTableControls.setShowRemoveButton(true);
        exposuresTableControls.setShowOrderingButtons(true);

        appendFieldLabel("Exposures");
        addElementToCurrentFieldAndSeparator(getFormModel().getExposureContainer());
        append(exposuresTableControls, -1000);

        nextLine(1);
    }

    /**
     * Set up the same way as the imager table. The difference is that groups and integrations
     * become four literal columns, short and long of each, while the other names still come from
     * ExposureType.SCIENCE.
     */
    void appendDarkMrsExposureTable() {
        final DocumentElementColumnModel crowdedFieldTableColumnSpecification = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new DocumentElementColumnModel.SpecialColumn[]{DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS, DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                new String[]{
                JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfExposuresFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                "Short Groups",
                "Short Integrations",
                "Long Groups",
                "Long Integrations",
                JwstExposureSpecification.ExposureType.SCIENCE.getCalculatedExpDurationFieldName(),
                JwstExposureSpecification.ExposureType.SCIENCE.getPhotonCollectingTimeFieldName()}
        );

        final DocumentElementRowModel exposuresRowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), MiriDarkExposureSpecification.class, crowdedFieldTableColumnSpecification);
        exposuresRowModel.setTableAllowsEditing(true);
        final DocumentElementJTable exposuresTable = new DocumentElementJTable(exposuresRowModel);
        final DocumentElementTableControls exposuresTableControls = new DocumentElementTableControls(exposuresTable, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        exposuresTableControls.setTablePreferredSize(600, 120);
        exposuresTableControls.setShowRemoveButton(true);
        exposuresTableControls.setShowOrderingButtons(true);

        appendFieldLabel("Exposures");
        addElementToCurrentFieldAndSeparator(getFormModel().getExposureContainer());
        append(exposuresTableControls, -1000);

        nextLine(1);
    }

    /**
     * A new mutable list is built on every call, holding only "Subarray".
     */
    @Override
    protected Collection<String> getEmbeddedCellNames() {
        return Lists.newArrayList("Subarray");
    }

    @Override
    protected boolean shouldRebuildForm() {
        // When no form model is set yet there is no detector to read, and the decision is left to
        // the superclass alone.
        if (getFormModel() != null) {
            // The detector is read here so the rebuild check depends on it
            getFormModel().getDetector();
        }
        return super.shouldRebuildForm();
    }

}
