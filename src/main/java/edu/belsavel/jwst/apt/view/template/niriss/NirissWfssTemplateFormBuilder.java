/*
 * Builds the editing form for a NIRISS WFSS template, with one of two layouts depending on whether
 * the template is pure parallel. The pure-parallel layout shows a single included-element exposure
 * table. It then shows either the observation associations form or, when there are none,
 * explanatory text about linking observations. Otherwise the form shows the dither editor (unless
 * the template is coordinated parallel and non-prime) and an editable sequence table. Below that
 * come a direct-image shadow table and a read-only table of every NIRISS exposure, all fed from
 * the same exposure sequence container. shouldRebuildForm ties rebuilding to the presence of a
 * dither object.
 */
package edu.belsavel.jwst.apt.view.template.niriss;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.ObservationAssociations;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssPureParallelExposureSpecification;
import edu.belsavel.jwst.apt.model.template.niriss.NirissWfssTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;
import java.util.Optional;

public class NirissWfssTemplateFormBuilder<T extends NirissWfssTemplate> extends JwstFormBuilder<NirissWfssTemplate> {

    /**
     * Explanatory text shown under the Direct Images shadow table.
     */
    private static final String sNirissEtcDIExp = "Use NIRISS Imaging mode in the JWST ETC to calculate exposure parameters for Direct Imaging.";
    /**
     * Label column prefix: right-aligned labels at least 60dlu wide (or their preferred width if
     * larger), then a 5dlu gap before the editor columns.
     */
    public static final String WFSS_LABEL_COLUMN_SPEC = "right:max(60dlu;pref), 5dlu,";

    public NirissWfssTemplateFormBuilder() {
        super();
        Cosi.completeInitialization(this, NirissWfssTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        // After the label column come five preferred-width columns separated by 3dlu gaps; only
        // the last one grows to take any spare width.
        return WFSS_LABEL_COLUMN_SPEC + "fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    @Override
    public void appendEditors() {
        // This separator is added in both layouts, so the pure-parallel branch adds its own
        // separator beneath it.
        appendSeparatorSameColumnSpec("Science (Grism) Exposures");
        if (getFormModel().isPureParallel()) {
            appendSeparator("Exposure");
            appendPureParallelExposureTable();
            Optional<ObservationAssociations> associations = getFormModel().getAssociations();
            if (associations.isPresent()) {
                appendSeparator("GRISM Observations");
                appendForm(associations.get(), -1000);
            } else {
                // Only reached when no associations exist; the observations returned here are
                // turned into an explanatory row, and nothing is added if the list is empty.
                List linkingObservations = ObservationAssociations.getLinkingObservations(getFormModel().getObservation());
                if (linkingObservations.size() > 0) {
                    appendExplanatoryTextRow(ObservationAssociations.getExplanatoryTextRow(linkingObservations));
                }
            }
        } else {
            // Coordinated parallel non-prime templates get no dither editor; nextLine moves the
            // following tables onto a new row below it.
            if (!getFormModel().isCoordinatedParallelAndNonPrime()) {
                append(FormFactory.getForm(getFormModel().getDither(), this, false), -1000);
                nextLine(1);
            }
            appendExposureTable();
            appendSeparatorSameColumnSpec("Direct Image Exposure Parameters");
            // Generate the list of columns to display in the Initial Exposure table.
            List<String> columns = Lists.newArrayList(
                    JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                    JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                    JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                    "Two Extra Dithers",
                    JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
            );
            // Removal is by value, so a coordinated parallel non-prime template gets a four-column
            // direct-image table: readout pattern, groups, integrations and ETC id.
            if (getFormModel().isCoordinatedParallelAndNonPrime() || getFormModel().isPureParallel()) {
                columns.remove("Two Extra Dithers");
            }
            // Shadow table over the same exposure sequence container, limited to initial direct
            // exposure elements, sized 600 by 120 and given an ETC action column.
            appendShadowTable(columns.toArray(new String[0]),
                    NirissWfssTemplate.NirissWfssInitialDirectExposureSpecification.class,
                    getFormModel().getExposureSequenceContainer(),
                    FormFactory.getContext(),
                    getFormModel().getExposureSequenceContainer().getFactory(),
                    "Direct Images", sNirissEtcDIExp, 600, 120,
                    JwstHelpInfo.NIRISS_WFSS_IMG, new EtcActionColumn());

            // Read-only summary of all exposures; passing null as explanatory text means no text
            // row is added beneath it.
            appendSeparatorSameColumnSpec("All Exposures Display");
            appendAllExposuresShadowTable(
                    new String[] {
                            "Exposure Type",
                            "Filter",
                            "Grism",
                            JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                            JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName()
                    },
                    getFormModel().getExposureSequenceContainer(),
                    FormFactory.getContext(),
                    getFormModel().getExposureSequenceContainer().getFactory(),
                    "Exposures", null, 600, 120);
        }
    }

    /**
     * Builds the editable sequence table, whose rows are selected from the exposure sequence
     * container by the sequence selector class, with diagnostics, row number and ETC action
     * columns ahead of the named fields.
     */
    protected void appendExposureTable() {
        DocumentElementColumnModel columns =
                DocumentElementColumnModel.makeDocumentElementColumnModel(
                        new SpecialColumn[]{ SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER },
                        new EtcActionColumn(),
                        "Grism", "Filter",
                        JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName());
        DocumentElementRowModel table = new DocumentElementRowModel(getFormModel().getExposureSequenceContainer(), NirissWfssTemplate.NirissWfssExposureSequenceSelector.class, columns);
        table.setTableAllowsEditing(true);
        DocumentElementJTable tdeTable = new DocumentElementJTable(table);

        // Only attach a create new element button if there's a container in which to make objects.
        if (getFormModel().getExposureSequenceContainer() != null) {
            // Table controls that allow removing and reordering sequences.
            DocumentElementTableControls controls =
                    new DocumentElementTableControls(tdeTable,
                            getFormModel().getExposureSequenceContainer().getFactory(),
                            FormFactory.getContext());

            // Width comes first, then height, matching how appendAllExposuresShadowTable passes
            // its arguments.
            controls.setTablePreferredSize(60, 30);
            controls.setShowRemoveButton(true);
            controls.setShowOrderingButtons(true);

            // The label returned by appendFieldLabel is what gets the WFSS sequence help topic;
            // the container is then attached to that label and the current separator before the
            // controls are placed.
            registerHelpTopic(appendFieldLabel("Sequences"), JwstHelpInfo.NIRISS_WFSS_SEQ);
            addTdeToCurrentLabelAndSeparator(getFormModel().getExposureSequenceContainer());
            append(controls, -1000);
            nextLine(1);
        }
    }

    /**
     * Pure-parallel exposures are listed through the included-element table, from the parallel
     * exposure container rather than the sequence container, and add the total dithers,
     * integrations and exposure time columns.
     */
    protected void appendPureParallelExposureTable() {
        DocumentElementColumnModel columns =
                DocumentElementColumnModel.makeDocumentElementColumnModel(
                        new SpecialColumn[]{ SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER },
                        new EtcActionColumn(),
                        "Mode", "Filter",
                        JwstExposureSpecification.ExposureType.SCIENCE.getReadoutPatternFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalDithersFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                        JwstExposureSpecification.ExposureType.SCIENCE.getEtcIdFieldName());
        appendIncludedElementTable(getFormModel().getParallelExposureContainer(), NirissWfssPureParallelExposureSpecification.class, "Filter", 1, columns);
    }

    /**
     * Appends a display-only table of every NirissExposureSpecification child of the given
     * container, labelled with the given text and tied to the WFSS exposure help topic.
     */
    private void appendAllExposuresShadowTable(
            String[] aColumnNames,
            TinaDocumentElement aContainer,
            TinaContext aApplicationContext,
            CreationAction aCreationAction,
            String aLabel,
            String aExplanatoryText,
            Integer aTableWidth,
            Integer aTableHeight) {
        // Create the columns model from the list.
        DocumentElementColumnModel columns
                = DocumentElementColumnModel.makeDocumentElementColumnModel(new SpecialColumn[] { SpecialColumn.MULTI_ROW_NUMBER }, aColumnNames);
        // Create the row model to store and interface to the document elements.
        Calculator elementsVector = () -> aContainer.getChildren(NirissExposureSpecification.class);
        DocumentElementRowModel table = new DocumentElementRowModel(aContainer, elementsVector, columns);
        // Editing is turned off because this table only mirrors exposures that are edited in the
        // other tables.
        table.setTableAllowsEditing(false);
        DocumentElementJTable tdeTable = new DocumentElementJTable(table);

        DocumentElementTableControls controls = new DocumentElementTableControls(tdeTable, aCreationAction, aApplicationContext);
        // If either dimension is null, both fall back to 600 by 120; for example, width 800 with a
        // null height still gives 600 by 120.
        if (aTableHeight != null && aTableWidth != null) {
            controls.setTablePreferredSize(aTableWidth, aTableHeight);
        } else {
            controls.setTablePreferredSize(600, 120);
        }

        // Every add, insert, duplicate, remove and reorder button is hidden, so the controls only
        // frame the table.
        controls.setShowOrderingButtons(false);
        controls.setShowRemoveButton(false);
        controls.setShowAddButton(false);
        controls.setShowDuplicateButton(false);
        controls.setShowInsertButton(false);

        registerHelpTopic(appendFieldLabel(aLabel), JwstHelpInfo.NIRISS_WFSS_EXP);
        append(controls, -1000);
        // A text row is only added for non-null, non-empty text; it goes on a new line beneath the
        // table.
        if (aExplanatoryText != null && !aExplanatoryText.isEmpty()) {
            nextLine(1);
            appendExplanatoryTextRow(aExplanatoryText);
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() == null) {
            return false;
        } else if (getFormModel().getDither() != null) {
            return true;
        }

        return false;
    }
}
