/*
 * Lays out the NIRCam coronagraphy template form from top to bottom: module and occulting mask,
 * then target acquisition filter, brightness and a nested acquisition exposure form. An optional
 * astrometric confirmation exposure follows, then the science subarray, dither pattern and
 * exposure table, and last a nested form for PSF reference observations. The confirmation exposure
 * form is added only while isOptionalConfirmImage is true. shouldRebuildForm reads that flag and
 * isPsfReference before deferring to the superclass.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamCoronTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;

import java.util.List;

public class NirCamCoronTemplateFormBuilder<T extends NirCamCoronTemplate> extends NirCamTargetAcqTemplateFormBuilder<T> {

    static {
        // Registration is keyed by builder class, so this subclass registers its own entry,
        // NirCamTargetAcqTemplateFormBuilderEditorsInfo, when it is loaded.
        TinaAdapterFactory.registerTinaAdapter(NirCamTargetAcqTemplateFormBuilderEditorsInfo.class,
                NirCamCoronTemplateFormBuilder.class,
                FormCellEditorProvider.class);
    }

    public NirCamCoronTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamCoronTemplateFormBuilder.class);
    }

    public void appendEditors() {
        appendFieldRow("Module", 1);
        appendFieldRow("Occulting Mask", 1);
        appendSeparator("Target Acquisition Parameters");
        appendTargetAcqEditors("Acq Filter", "Acq Target Brightness");
        appendAcqExposure();
        // This separator carries its own column spec for the confirmation section: a label column
        // and one growing 275dlu column.
        appendSeparator(null, "Astrometric Confirmation Image Parameters", "right:max(85dlu;pref), 5dlu,275dlu:grow");
        appendConfirmExposure();
        appendSeparator("Science Exposures");
        appendFieldRow("Subarray", 1);
        appendFieldRow("Dither Pattern", 1);
        appendExposureTable();
        appendSeparator("PSF Reference Observations");
        appendForm(getFormModel().getPsfReferences(), -1000);
    }

    void appendConfirmExposure() {
        appendFieldRow("Obtain Astrometric Confirmation Images?", 1);
        // When the option is off, only the question row is added, and the confirmation exposure
        // has no editors on the form.
        if (getFormModel().isOptionalConfirmImage()) {
            append(FormFactory.getForm(getFormModel().getConfirmExposure(), this, false), -1000);
        }
        nextLine(1);
    }

    /**
     * This override checks for changes in the Confirm Image option
     * and the PSF reference setting on behalf of the entire form.
     */
    @Override
    public boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            // Both return values are discarded, and neither read happens when no model is
            // attached.
            getFormModel().isOptionalConfirmImage();
            getFormModel().isPsfReference();
        }
        return super.shouldRebuildForm();
    }

    protected void appendAcqExposure() {
        appendForm(getFormModel().getAcqExposure(), -1000);
    }

    protected void appendExposureTable() {

        // Filter columns come first. Joined with the seven science field names below, the table
        // has nine field columns, from Short Filter through the ETC id, besides the diagnostics,
        // row number and ETC action columns.
        final List<String> filterColumnNames = List.of("Short Filter", "Long Filter");
        final DocumentElementColumnModel mod = DocumentElementColumnModel.
                makeDocumentElementColumnModel(
                        new DocumentElementColumnModel.SpecialColumn[]{
                                DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS,
                                DocumentElementColumnModel.SpecialColumn.ROW_NUMBER},
                        new EtcActionColumn(),
                        ImmutableList.<String>builder()
                                .addAll(filterColumnNames)
                                .add(JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
                                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                                        JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()).build().toArray(String[]::new)
                );
        // Each row is a NirCamCoronExposureSpecification held in the template's exposure
        // container, shown through the column model above and editable in place.
        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirCamCoronExposureSpecification.class, mod);
        rowModel.setTableAllowsEditing(true);
        final DocumentElementJTable table = new DocumentElementJTable(rowModel);
        final DocumentElementTableControls tableControls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        // Unlike the dark template table, this one keeps a fixed preferred size of 600 by 120
        // rather than growing with its rows.
        tableControls.setTablePreferredSize(600, 120);
        tableControls.setShowOrderingButtons(true);
        tableControls.setShowRemoveButton(true);

        // The table's row label is "Filters", and the coronagraph filter help topic is attached to
        // it.
        TinaFormBuilder.registerHelpTopic(appendFieldLabel("Filters"), JwstHelpInfo.NIRCAM_CORON_FILTER);
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(tableControls, -1000);
        nextLine(1);
    }
}
