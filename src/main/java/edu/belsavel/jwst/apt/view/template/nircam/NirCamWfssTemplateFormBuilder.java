/*
 * Lays out the NIRCam WFSS template form and picks one of two layouts by whether the template is
 * pure parallel. The regular layout shows module, subarray, grism, optional target placement and
 * an Aladin checkbox. It then adds the dither form, an editable table of grism exposure sequences,
 * a shadow table of direct-image exposures and a read-only table of every exposure specification.
 * The pure-parallel layout shows one sequence table, followed by either the associations form or
 * text about observations linking to this one. Every table reads from the template's exposure
 * sequence container.
 */
package edu.belsavel.jwst.apt.view.template.nircam;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.ObservationAssociations;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssDirectImageExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamWfssTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

/**
 * Form Builder for {@link NirCamWfssTemplate}
 */


public class NirCamWfssTemplateFormBuilder extends JwstFormBuilder<NirCamWfssTemplate> {

    public NirCamWfssTemplateFormBuilder() {
        Cosi.completeInitialization(this, NirCamWfssTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return "right:max(85dlu;pref), 5dlu,fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Module", 1);
        appendEditorAndLabel("Subarray", 1);
        // Pure-parallel templates get no grism editor here. The same test later drops the Aladin
        // checkbox and selects the whole lower layout.
        if (!getFormModel().isPureParallel()) {
            appendEditorAndLabel("Grism (Long Wavelength)", 1);
        }
        nextLine();
        // Whether target placement is shown is decided by the model, separately from the
        // pure-parallel test.
        if (getFormModel().allowsTargetPlacement()) {
            appendFieldRow("Target Placement", 1);
        }
        if (!getFormModel().isPureParallel()) {
            withLeadingColumnOffset(2, () -> {
                appendCheckboxWithLabel("Show partial spectra region in Aladin", -1000);
                nextLine();
            });
        }
        if (!getFormModel().isPureParallel()) {
            appendSeparator("Science (Grism) Exposures");
            appendForm(getFormModel().getDither(), -1000);
            appendGrismExposureTable();

            appendSeparator("Direct Image Exposures");
            // The direct-image shadow table gets NirCamWfssDirectImageExposureSpecification as its
            // element class, the container's factory for new rows, no instructions text, a 600 by
            // 120 size and an ETC action column.
            appendShadowTable(new String[]{
                    "Long Filter", "Short Filter",
                    ExposureType.SCIENCE.getReadoutPatternFieldName(), ExposureType.SCIENCE.getNumberOfGroupsFieldName(), ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(), ExposureType.SCIENCE.getEtcIdFieldName()
            },
                    NirCamWfssDirectImageExposureSpecification.class,
                    getFormModel().getExposureSequenceContainer(),
                    FormFactory.getContext(), getFormModel().getExposureSequenceContainer().getFactory(),
                    "Direct Images", null, 600, 120,
                    JwstHelpInfo.NIRCAM_WFSS_DIRECT, new EtcActionColumn());
            // All Exposures
            appendSeparator("Exposure Sequence Display");
            appendExplanatoryTextRow("Note that if GRISM BOTH is selected, exposure sequence will be repeated, first in GRISMR, then GRISMC");

            // Read-only summary of every NirCamWfssExposureSpecification child, with totals
            // columns for dithers, integrations and exposure time. Its null instructions text
            // means no note row is added after it.
            appendAllExposuresShadowTable(new String[]{
                    "Exposure Type", "Long Filter", "Short Filter",
                    ExposureType.SCIENCE.getReadoutPatternFieldName(), ExposureType.SCIENCE.getNumberOfGroupsFieldName(), ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                    ExposureType.SCIENCE.getTotalDithersFieldName(), ExposureType.SCIENCE.getTotalIntegrationsFieldName(), ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                    ExposureType.SCIENCE.getEtcIdFieldName()
            },
                    getFormModel().getExposureSequenceContainer(),
                    FormFactory.getContext(), getFormModel().getExposureSequenceContainer().getFactory(),
                    "Exposures   ", null, 600, 120);
        } else {
            this.appendSeparator("Exposure");
            appendPureParallelExposure();

            // Associations come back as an untyped Optional, and a present value is cast to
            // FormModel to show it as a nested form.
            Optional<?> observations = getFormModel().getAssociations();
            if (observations.isPresent()) {
                appendSeparator("GRISM Observations");
                appendForm((FormModel) observations.get(), -1000);
            } else {
                // Without associations, the observations that link to this one are looked up. An
                // explanatory row is added only if at least one exists, so an empty list adds
                // nothing.
                List linkedObservation = ObservationAssociations.getLinkingObservations(getFormModel().getObservation());
                if (linkedObservation.size() > 0) {
                    appendExplanatoryTextRow(ObservationAssociations.getExplanatoryTextRow(linkedObservation));
                }
            }

        }
    }

    /**
     * Builds the single pure-parallel table over the container's NirCamWfssExposureSequence
     * elements, with a MODE column, the two filters, readout settings and the ETC id.
     */
    private void appendPureParallelExposure() {

        appendIncludedElementTable(getFormModel().getExposureSequenceContainer(),
                NirCamWfssTemplate.NirCamWfssExposureSequence.class,
                "Filter",
                1,
                DocumentElementColumnModel.makeDocumentElementColumnModel(
                        new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                        new EtcActionColumn(),
                        "MODE", "Long Filter", "Short Filter",
                        ExposureType.SCIENCE.getReadoutPatternFieldName(), ExposureType.SCIENCE.getNumberOfGroupsFieldName(), ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(), ExposureType.SCIENCE.getEtcIdFieldName()
                )
        );
    }

    /**
     * Builds the editable grism table. Each row is a NirCamWfssExposureSequence, remove and
     * reorder buttons are shown, and new rows come from the container's factory.
     */
    void appendGrismExposureTable() {

        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                new EtcActionColumn(),
                "Direct Image", "Long Filter", "Short Filter",
                ExposureType.SCIENCE.getReadoutPatternFieldName(), ExposureType.SCIENCE.getNumberOfGroupsFieldName(), ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(), ExposureType.SCIENCE.getEtcIdFieldName()
        );

        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureSequenceContainer(), NirCamWfssTemplate.NirCamWfssExposureSequence.class, columnModel);
        rowModel.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        DocumentElementTableControls controls = new DocumentElementTableControls(table, getFormModel().getExposureSequenceContainer().getFactory(), FormFactory.getContext());
        controls.setTablePreferredSize(600, 120);
        controls.setShowRemoveButton(true);
        controls.setShowOrderingButtons(true);

        // The label returned by appendFieldLabel carries the help topic. The container is then
        // bound to that label and separator before the controls are appended.
        TinaFormBuilder.registerHelpTopic(appendFieldLabel("Science  "), JwstHelpInfo.NIRCAM_WFSS_SCIENCE);
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureSequenceContainer());
        append(controls, -1000);
        nextLine(1);
    }

    /**
     * Builds a display-only table whose rows come from a Calculator rather than a fixed element
     * class. Every NirCamWfssExposureSpecification child of the given element is listed, whatever
     * sequence it belongs to.
     */
    private void appendAllExposuresShadowTable(String[] columnNames,
                                               TinaDocumentElement tinaDocumentElement,
                                               TinaContext context,
                                               CreationAction action,
                                               String creationHint,
                                               String instructionsText,
                                               Integer tableWidth,
                                               Integer tableHeight) {
        // MULTI_ROW_NUMBER takes the place of the diagnostics and row-number columns used by the
        // editable tables.
        DocumentElementColumnModel columnModel =
                DocumentElementColumnModel.makeDocumentElementColumnModel(new SpecialColumn[]{
                        SpecialColumn.MULTI_ROW_NUMBER}, columnNames);

        // Unchecked cast of getChildren's result. Each evaluation of the Calculator queries the
        // element's children afresh.
        Calculator<Collection<NirCamWfssExposureSpecification>> eSpecs = () -> { return (Collection<NirCamWfssExposureSpecification>) tinaDocumentElement.getChildren(NirCamWfssExposureSpecification.class); };

        DocumentElementRowModel rowModel = new DocumentElementRowModel(tinaDocumentElement, eSpecs,
                columnModel);
        // Editing is turned off, and below every add, insert, duplicate, remove and ordering
        // button is hidden, so the table only displays rows.
        rowModel.setTableAllowsEditing(false);
        DocumentElementJTable table = new DocumentElementJTable(rowModel);
        DocumentElementTableControls controls = new DocumentElementTableControls(table, action, context);

        // Falls back to 600 by 120 if either size is null. Its one caller passes 600 and 120.
        if (tableHeight != null && tableWidth != null) {
            controls.setTablePreferredSize(tableWidth, tableHeight);
        } else {
            controls.setTablePreferredSize(600, 120);
        }
        controls.setShowOrderingButtons(false);
        controls.setShowRemoveButton(false);
        controls.setShowAddButton(false);
        controls.setShowDuplicateButton(false);
        controls.setShowInsertButton(false);

        TinaFormBuilder.registerHelpTopic(appendFieldLabel(creationHint), JwstHelpInfo.NIRCAM_WFSS_EXP);
        append(controls, -1000);

        // An instructions row is added only for non-null, non-empty text.
        if (instructionsText != null && !instructionsText.isEmpty()) {
            nextLine(1);
            appendExplanatoryTextRow(instructionsText);
        }
    }
}
