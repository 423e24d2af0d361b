/*
 * Builds the editing form for the MIRI WFSS template and picks one of two layouts from the form
 * model. A pure parallel template gets one exposure table, whose second column depends on whether
 * its exposure is a direct image. That table is followed either by the associations form or by a
 * note naming the observations that link to this one. Any other template gets the dither form, an
 * editable table of exposure sequences, a table of direct image exposures and a read-only table of
 * every MIRI exposure in the sequence container. shouldRebuildForm reads the model values that
 * decide between these layouts.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.ObservationAssociations;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.tina.controller.TinaContext;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.FormModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;
import java.util.Optional;

import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.MULTI_ROW_NUMBER;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.ROW_NUMBER;

public class MiriWfssTemplateFormBuilder extends JwstFormBuilder<MiriWfssTemplate> {


    /**
     * Note passed to appendShadowTable and shown with the Direct Images table, below the controls.
     */
    private static final String sMiriEtcDIExp =
            "Use MIRI Imaging mode in the JWST ETC to calculate exposure parameters for Direct Imaging.\n";

    /**
     * Prefix for the label column. getColumnSpec appends five fill:pref editor columns, separated
     * by 3dlu gaps, to it, and the trailing comma is what lets that concatenation yield one valid
     * spec.
     */
    public static final String WFSS_LABEL_COLUMN_SPEC = "right:max(60dlu;pref), 5dlu,";

    public MiriWfssTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriWfssTemplateFormBuilder.class);
    }

    @Override
    protected String getColumnSpec() {
        return WFSS_LABEL_COLUMN_SPEC + "fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref, 3dlu, fill:pref:grow";
    }

    @Override
    protected void appendEditors() {

        appendSeparatorSameColumnSpec("Science (Dispersed) Exposures");

        // Pure parallel templates show no dither, sequence or direct image tables; only the
        // parallel exposure table and association details.
        if (getFormModel().isPureParallel()) {
            appendSeparator("Exposure");
            appendPureParallelExposureTable();
            Optional<ObservationAssociations> maybeAssociations = getFormModel().getAssociations();
            if (maybeAssociations.isPresent()) {
                appendSeparator("Dispersed Observations");
                // The associations object is embedded as a sub-form, so it must also be a
                // FormModel or this cast fails.
                appendForm((FormModel) maybeAssociations.get(), -1000);
            } else {
                // Pure parallel without associations: point to the observations linking to this one
                List<JwstObservation> linkingObservations = ObservationAssociations.getLinkingObservations(getFormModel().getObservation());
                // With no linking observations, nothing further is appended to this section.
                if (!linkingObservations.isEmpty()) {
                    appendExplanatoryTextRow(ObservationAssociations.getExplanatoryTextRow(linkingObservations));
                }
            }

        } else {



            // The dither form is added before the sequence table, so the dither settings appear
            // above the exposures.
            append(FormFactory.getForm(getFormModel().getDither(), this, false), -1000);
            nextLine(1);
            appendExposureTable();

            appendSeparatorSameColumnSpec("Direct Image Exposure Parameters");

            // Column names for the direct image table. The Filter and "Two Extra Dithers" entries
            // are plain field names rather than names taken from ExposureType.
            String[] shadowColumns = Lists.newArrayList(
                    ExposureType.SCIENCE.getReadoutPatternFieldName(),
                    "Filter",
                    ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                    ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                    "Two Extra Dithers",
                    ExposureType.SCIENCE.getEtcIdFieldName()

            ).toArray(new String[0]);

            // Rows are the MiriWfssInitialDirectExposureSpecification elements in the exposure
            // sequence container, shown at 600 by 120 with an ETC action column.
            appendShadowTable(shadowColumns, MiriWfssTemplate.MiriWfssInitialDirectExposureSpecification.class, getFormModel().getExposureSequenceContainer(),
                    FormFactory.getContext(), getFormModel().getExposureSequenceContainer().getFactory(),
                    "Direct Images", sMiriEtcDIExp, 600, 120,
                    JwstHelpInfo.MIRI_WFSS_DIRECTIMAGES, new EtcActionColumn());

            appendSeparatorSameColumnSpec("All Exposures Display");

            // Summary columns shared by the dispersed and direct image rows; the Filter or
            // Disperser cell applies only to one kind of row.
            String[] allExposureColumns = {
                    "Exposure Type",
                    "Filter",
                    "Disperser",
                    ExposureType.SCIENCE.getReadoutPatternFieldName(),
                    ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                    ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                    ExposureType.SCIENCE.getTotalDithersFieldName(),
                    ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                    ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                    ExposureType.SCIENCE.getEtcIdFieldName(),
            };

            // Passing a null note means no explanatory row follows this table.
            appendAllExposuresShadowTable(allExposureColumns, getFormModel().getExposureSequenceContainer(), FormFactory.getContext(),
                    getFormModel().getExposureSequenceContainer().getFactory(),
                    "Exposures", null, 600, 120);

        }
    }

    /**
     * Editable table of the exposure sequences that MiriWfssExposureSequenceSelector picks from
     * the sequence container, with add, remove and reorder controls.
     */
    protected void appendExposureTable() {

        DocumentElementColumnModel exposureColumns = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{DIAGNOSTICS, ROW_NUMBER}, new EtcActionColumn(),

                "Disperser",
                ExposureType.SCIENCE.getReadoutPatternFieldName(),
                ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                ExposureType.SCIENCE.getEtcIdFieldName()
        );

        DocumentElementRowModel exposureRows = new DocumentElementRowModel(getFormModel().getExposureSequenceContainer(),
                MiriWfssTemplate.MiriWfssExposureSequenceSelector.class, exposureColumns);
        exposureRows.setTableAllowsEditing(true);

        DocumentElementJTable exposureTable = new DocumentElementJTable(exposureRows);
        // With no sequence container, the table object is built but nothing is appended: no label,
        // no controls and no line break.
        if (getFormModel().getExposureSequenceContainer() != null) {
            DocumentElementTableControls exposureControls = new DocumentElementTableControls(exposureTable,
                    getFormModel().getExposureSequenceContainer().getFactory(), FormFactory.getContext());
            exposureControls.setTablePreferredSize(60, 30);
            exposureControls.setShowRemoveButton(true);
            exposureControls.setShowOrderingButtons(true);

            // The "Sequences" label is created and tied to its help topic before the container is
            // attached to that current label.
            registerHelpTopic(appendFieldLabel("Sequences"), JwstHelpInfo.MIRI_WFSS_SEQUENCES);

            addTdeToCurrentLabelAndSeparator(getFormModel().getExposureSequenceContainer());

            append(exposureControls, -1000);
            nextLine(1);
        }
    }

    /**
     * Read-only table of every MiriExposureSpecification child of model. The factory and context
     * are passed only to the controls constructor, because every editing button is hidden below.
     */
    private void appendAllExposuresShadowTable(String[] columnNames, TinaDocumentElement model, TinaContext context,
                                               CreationAction<?> factory, String label, String note,
                                               Integer tableWidth, Integer tableHeight) {

        // Set up each column
        DocumentElementColumnModel shadowColumns =
                DocumentElementColumnModel.makeDocumentElementColumnModel(new SpecialColumn[]{MULTI_ROW_NUMBER}, columnNames);

        // Rows are all MiriExposureSpecification children of the given document element.
        Calculator<List<MiriExposureSpecification>> calculator = () ->
                model.getChildren(MiriExposureSpecification.class);

        // Create RowModel based on our calculator and static list of column content definitions
        DocumentElementRowModel shadowRows = new DocumentElementRowModel(model, calculator, shadowColumns);
        // Rows mix several exposure kinds, so edits go through the other tables, never through
        // this one.
        shadowRows.setTableAllowsEditing(false);

        DocumentElementJTable shadowTable = new DocumentElementJTable(shadowRows);
        DocumentElementTableControls shadowControls = new DocumentElementTableControls(shadowTable, factory, context);

        // Both dimensions are needed; if either is null the size falls back to 600 by 120, the
        // same size the one caller in this class passes.
        if (tableHeight != null && tableWidth != null) {
            shadowControls.setTablePreferredSize(tableWidth, tableHeight);
        } else {
            shadowControls.setTablePreferredSize(600, 120);
        }

        // Hiding every ordering and editing button leaves this table as display only.
        shadowControls.setShowOrderingButtons(false);
        shadowControls.setShowRemoveButton(false);
        shadowControls.setShowAddButton(false);
        shadowControls.setShowDuplicateButton(false);
        shadowControls.setShowInsertButton(false);

        registerHelpTopic(appendFieldLabel(label), JwstHelpInfo.MIRI_WFSS_EXPOSURES);

        append(shadowControls, -1000);

        // A null or empty note skips both the extra line and the text row.
        if (note != null && !note.isEmpty()) {
            nextLine(1);
            appendExplanatoryTextRow(note);
        }
    }

    /**
     * Exposure table for the pure parallel layout. Its second column is Filter when the pure
     * parallel exposure is a direct image and Disperser otherwise; the other columns match in both
     * cases.
     */
    protected void appendPureParallelExposureTable() {

        // MiriExposureSpecification columns:
        DocumentElementColumnModel exposureColumns;

        // Chosen once while the form is built; shouldRebuildForm reads the exposure mode, so a
        // mode change leads to a rebuild and a new column choice.
        if (getFormModel().getPureParallelExposure().isDirectImage()) {
            exposureColumns = DocumentElementColumnModel.makeDocumentElementColumnModel(
                    new SpecialColumn[]{DIAGNOSTICS, ROW_NUMBER}, new EtcActionColumn(),

                    "Mode",
                    "Filter",
                    ExposureType.SCIENCE.getReadoutPatternFieldName(),
                    ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                    ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                    ExposureType.SCIENCE.getTotalDithersFieldName(),
                    ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                    ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                    ExposureType.SCIENCE.getEtcIdFieldName()
            );
        } else {
            exposureColumns = DocumentElementColumnModel.makeDocumentElementColumnModel(
                    new SpecialColumn[]{DIAGNOSTICS, ROW_NUMBER}, new EtcActionColumn(),

                    "Mode",
                    "Disperser",
                    ExposureType.SCIENCE.getReadoutPatternFieldName(),
                    ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                    ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                    ExposureType.SCIENCE.getTotalDithersFieldName(),
                    ExposureType.SCIENCE.getTotalIntegrationsFieldName(),
                    ExposureType.SCIENCE.getTotalExposureTimeFieldName(),
                    ExposureType.SCIENCE.getEtcIdFieldName()
            );
        }

        // Rows are MiriWfssPureParallelExposureSpecification elements from the parallel exposure
        // container, not from the sequence container used by the other layout.
        appendIncludedElementTable(
                getFormModel().getParallelExposureContainer(),
                MiriWfssPureParallelExposureSpecification.class,
                "Filter",
                1, exposureColumns);
    }

    @Override
    protected boolean shouldRebuildForm() {
        // Without a form model nothing can be read, so no rebuild is requested.
        if (getFormModel() == null) { return false;  }

        // Read so the form rebuilds when the need for associations changes
        getFormModel().requiresAssociations();
        // Read so the form rebuilds when the pure parallel exposure mode changes
        if (getFormModel().isPureParallel()) {
            getFormModel().getPureParallelExposure().getModeAsString();
        }
        // A rebuild is requested only when the template has a dither; a template without one
        // returns false here.
        return (getFormModel().getDither()) != null;

    }

}
