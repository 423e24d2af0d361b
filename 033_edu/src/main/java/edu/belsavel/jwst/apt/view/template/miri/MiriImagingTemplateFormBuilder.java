/*
 * Builds the MIRI imaging template form as two field rows, then an editable dither table, then an
 * editable exposure table. Each table is bound to a container from the form model and wrapped in
 * controls for adding, removing and reordering rows. The exposure table carries an S/N action
 * column. Clicking it shows the stored ETC query once the computation is complete. Otherwise it
 * installs a new signal-to-noise query on the exposure through an undoable setter edit, records
 * that edit with the shared undo manager, and then passes a web query action to this builder as
 * performer.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.etc.EtcImagingData;
import edu.belsavel.jwst.etc.EtcSignalToNoiseQuery;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.table.ActionColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.queries.RunComputationAction;
import edu.belsavel.tina.queries.TinaComputation;
import edu.belsavel.tina.queries.TinaComputation.Stage;
import edu.belsavel.tina.queries.WebQueryAction;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.undo.UndoableSetterCall;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.regex.Pattern;

import javax.swing.Action;

public class MiriImagingTemplateFormBuilder<T extends MiriImagingTemplate> extends JwstFormBuilder<MiriImagingTemplate> {

    public MiriImagingTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriImagingTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // Rows are appended in order, so subarray and object type sit above the dither table,
        // which sits above the exposure table.
        appendFieldRow("Subarray", 1);
        appendFieldRow("Object Type", 1);
        appendImagingDitherTable();
        appendImagingExposureTable();
    }

    protected void appendImagingDitherTable() {
        // Diagnostics and row-number columns come first, followed by the five dither properties in
        // the order given.
        DocumentElementColumnModel fColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[] {SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                MiriImagingDither.DITHER_TYPE,
                MiriImagingDither.STARTING_POINT,
                MiriImagingDither.NUMBER_OF_POINTS,
                MiriImagingDither.PATTERN_SIZE,
                MiriImagingDither.SUBPIXEL_SAMPLING);

        // Each table row is an element of the form model's dither container, typed as
        // MiriImagingDither, and edits in the table go to that element.
        DocumentElementRowModel ditherRowModel = new DocumentElementRowModel(
                getFormModel().getDitherContainer(),
                MiriImagingDither.class,
                fColumnModel);
        ditherRowModel.setTableAllowsEditing(true);

        final DocumentElementJTable ditherDocumentElementTable = new DocumentElementJTable(ditherRowModel);
        // New rows are made through the container's own factory, so added dithers have the
        // container's element type.
        DocumentElementTableControls ditherTableControls = new DocumentElementTableControls(
                ditherDocumentElementTable,
                getFormModel().getDitherContainer().getFactory(),
                FormFactory.getContext());
        ditherTableControls.setTablePreferredSize(60, 30);
        ditherTableControls.setShowRemoveButton(true);
        ditherTableControls.setShowOrderingButtons(true);

        appendFieldLabel("Dithers");
        addElementToCurrentFieldAndSeparator(getFormModel().getDitherContainer());
        append(ditherTableControls, -1000);
        nextLine(1);
    }

    /**
     * Mirrors the dither table but binds to the exposure container and adds an action column.
     */
    protected void appendImagingExposureTable() {

        // Readout, groups, integrations, duration and photon-collecting-time columns take their
        // field names from ExposureType.SCIENCE, so this table shows the science exposure fields;
        // Filter and Dither are plain field names.
        DocumentElementColumnModel fColumnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[] {SpecialColumn.DIAGNOSTICS, SpecialColumn.ROW_NUMBER},
                "Filter",
                ExposureType.SCIENCE.getReadoutPatternFieldName(),
                ExposureType.SCIENCE.getNumberOfGroupsFieldName(),
                ExposureType.SCIENCE.getNumberOfIntegrationsFieldName(),
                ExposureType.SCIENCE.getCalculatedExpDurationFieldName(),
                "Dither",
                ExposureType.SCIENCE.getPhotonCollectingTimeFieldName());

        // getAction builds a fresh action for the exposure in the row, with this builder as the
        // performer that will run any web query the action starts.
        fColumnModel.addColumn(new ActionColumn<MiriImagingExposureSpecification>("S/N") {
            @Override
            protected Action getAction(MiriImagingExposureSpecification exposure) {
                return new MiriImagingSignalToNoiseRequestAction(exposure, MiriImagingTemplateFormBuilder.this);
            }
        });

        DocumentElementRowModel exposureRowModel = new DocumentElementRowModel(
                getFormModel().getExposureContainer(),
                MiriImagingExposureSpecification.class,
                fColumnModel);
        exposureRowModel.setTableAllowsEditing(true);

        final DocumentElementJTable exposureDocumentElementTable = new DocumentElementJTable(exposureRowModel);
        DocumentElementTableControls exposureTableControls = new DocumentElementTableControls(exposureDocumentElementTable,
                getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        exposureTableControls.setTablePreferredSize(600, 120);
        exposureTableControls.setShowRemoveButton(true);
        exposureTableControls.setShowOrderingButtons(true);

        appendFieldLabel("Filters");
        addElementToCurrentFieldAndSeparator(getFormModel().getExposureContainer());
        append(exposureTableControls, -1000);
        nextLine(1);
    }


    /**
     * The button label and computation stage are read from the exposure, so the cell follows the
     * state of its signal-to-noise computation.
     */
    public static class MiriImagingSignalToNoiseRequestAction extends RunComputationAction {

        private final MiriImagingExposureSpecification fExposure;
        private final TinaActionPerformer fPerformer;

        public MiriImagingSignalToNoiseRequestAction(MiriImagingExposureSpecification exposure, TinaActionPerformer performer) {
            fExposure = exposure;
            fPerformer = performer;
            Cosi.completeInitialization(this, MiriImagingSignalToNoiseRequestAction.class);
        }

        @Override
        public void actionPerformed(ActionEvent event) {
            // Only a COMPLETE stage shows the dialog; any other stage, including one still
            // running, starts a new query.
            if (fExposure.getSignalToNoiseStage() == Stage.COMPLETE) {
                // Pattern.quote makes the newline match literally, and replacing it with a newline
                // plus four spaces indents every query line after the first; the first is indented
                // by the literal prefix, so "a\nb" shows as "    a" and "    b".
                String s = "This popup would display in depth query results.\n" +
                        "For now it just shows a mock query:\n    " + fExposure.getEtcImagingData().getQuery().replaceAll(Pattern.quote("\n"), "\n    ");
                // The dialog's parent is the event source when that is an AWT Component, otherwise
                // null.
                TinaOptionPane.showMessageDialog((event.getSource() instanceof Component) ? (Component) event.getSource() : null, s);
            } else {
                EtcSignalToNoiseQuery query = new EtcSignalToNoiseQuery(fExposure);

                // The edit holds the new query as its new value and the exposure's current
                // computation as its old value, so undoing restores the previous computation.
                UndoableSetterCall<MiriImagingExposureSpecification, TinaComputation<EtcImagingData>> undoable = new EtcImagingDataEdit(
                        "Compute Signal To Noise",
                        fExposure,
                        query,
                        fExposure.getSignalToNoiseComputation());

                // addEdit only records the edit, so redo is what actually installs the query on
                // the exposure.
                undoable.redo();
                TinaUndoManager.getInstance().addEdit(undoable);

                // The web query is dispatched only after the exposure holds it and the edit is
                // recorded.
                fPerformer.performAction(new WebQueryAction(query));
            }
        }

        @Override
        public Stage getComputationStage() {
            return fExposure.getSignalToNoiseStage();
        }

        /**
         * With no ETC data the label is "Get S/N"; with data whose signal-to-noise is 12.5 it
         * becomes "S/N=12.5".
         */
        public String getName() {
            EtcImagingData etcData = fExposure.getEtcImagingData();
            return (etcData == null)
                    ? "Get S/N"
                    : "S/N=" + etcData.getSignalToNoise();
        }

    }

    /**
     * Undoable edit that writes a signal-to-noise computation onto an exposure via
     * setSignalToNoiseComputation.
     */
    private static class EtcImagingDataEdit extends UndoableSetterCall<MiriImagingExposureSpecification, TinaComputation<EtcImagingData>> {

        protected EtcImagingDataEdit(String name, MiriImagingExposureSpecification exp, TinaComputation<EtcImagingData> n, TinaComputation<EtcImagingData> o) {
            super(name, exp, n, o);
        }

        @Override
        protected void invokeSetter(MiriImagingExposureSpecification t, TinaComputation<EtcImagingData> u) {
            t.setSignalToNoiseComputation(u);
        }

    }

}
