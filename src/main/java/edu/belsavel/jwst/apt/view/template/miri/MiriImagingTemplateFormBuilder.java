/*
 * Builds the editing form for a MIRI imaging template as a subarray row, an optional direct-image
 * prime editor, an optional dither table and a filter table, with the filter table's columns
 * chosen by the template's dither and parallel state. The static block registers the nested
 * editors-info class so that the Subarray field gets a hook that captures the mosaic's row and
 * column overlaps on the undo stack before a new subarray value is committed. Each filter row's
 * ETC action either shows the finished query text or installs a new signal-to-noise query as the
 * exposure's computation through an undoable edit, then hands it to the action performer to run.
 */
package edu.belsavel.jwst.apt.view.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.model.JwstMosaic;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.jwst.etc.EtcImagingData;
import edu.belsavel.jwst.etc.EtcSignalToNoiseQuery;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.queries.RunComputationAction;
import edu.belsavel.tina.queries.TinaComputation;
import edu.belsavel.tina.queries.WebQueryAction;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.undo.UndoableSetterCall;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.regex.Pattern;

import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.SCIENCE;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.ROW_NUMBER;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.makeDocumentElementColumnModel;

public class MiriImagingTemplateFormBuilder extends JwstFormBuilder<MiriImagingTemplate> {
    static {
        // Runs once when the class is loaded and maps MiriImagingTemplateEditorsInfo to this
        // builder as its FormCellEditorProvider adapter, which is where the Subarray hook is
        // registered.
        TinaAdapterFactory.registerTinaAdapter(MiriImagingTemplateEditorsInfo.class, MiriImagingTemplateFormBuilder.class, new Class[] { FormCellEditorProvider.class });
    }

    public MiriImagingTemplateFormBuilder() {
        Cosi.completeInitialization(this, MiriImagingTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        // The editor hook registered in MiriImagingTemplateEditorsInfo is keyed by this same field
        // name, "Subarray", so renaming one without the other detaches the hook.
        appendFieldRow("Subarray", 1);

        // The label and the editor share one row, and nextLine closes it so the tables below start
        // on a fresh line.
        if (getFormModel().isDitherDirectImageActive()) {
            registerHelpTopic(appendFieldLabel("Direct Image Prime"), JwstHelpInfo.MIRI_DIRECT_IMAGE_PRIME);
            appendFieldEditor("Dither Direct Images Primes", 1);
            nextLine();
        }

        // The same isDitherActive flag also decides whether the filter table gets the Dither and
        // total-dithers columns, so both tables change together when it flips.
        if (getFormModel().isDitherActive()) {
            appendImagingDitherTable();
        }
        // Always appended, and after the dither table, so the filter table appears below it.
        appendImagingExposureTable();
    }

    protected void appendImagingDitherTable() {
        // Diagnostics and row-number columns come first, followed by the nine dither fields in
        // display order.
        DocumentElementColumnModel columnModel = makeDocumentElementColumnModel(new SpecialColumn[] { DIAGNOSTICS, ROW_NUMBER },
                MiriImagingDither.DITHER_TYPE,
                MiriImagingDither.STARTING_POINT,
                MiriImagingDither.NUMBER_OF_POINTS,
                MiriImagingDither.POINTS,
                MiriImagingDither.STARTING_SET,
                MiriImagingDither.NUMBER_OF_SETS,
                MiriImagingDither.OPTIMIZED_FOR,
                MiriImagingDither.DIRECTION,
                MiriImagingDither.PATTERN_SIZE);

        // The dither container can be null here, and the row model and table are still built in
        // that case.
        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getDitherContainer(), MiriImagingDither.class, columnModel);
        rowModel.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(rowModel);

        // When there is no dither container, the table is built but never appended, and no label
        // or controls are added.
        if (getFormModel().getDitherContainer() != null) {
            DocumentElementTableControls controls = new DocumentElementTableControls(table, getFormModel().getDitherContainer().getFactory(), FormFactory.getContext());
            controls.setTablePreferredSize(60, 30);
            controls.setShowRemoveButton(true);
            controls.setShowOrderingButtons(true);
            registerHelpTopic(appendFieldLabel("Dithers"), JwstHelpInfo.MIRI_DITHER);
            addTdeToCurrentLabelAndSeparator(getFormModel().getDitherContainer());
            append(controls, -1000);
            nextLine(1);
        }
    }

    /**
     * There is no null check here: getExposureContainer must return a non-null container, because
     * its factory is read to build the controls.
     */
    protected void appendImagingExposureTable() {
        DocumentElementColumnModel columnModel = makeImagingExposureColumn();

        DocumentElementRowModel rowModel = new DocumentElementRowModel(getFormModel().getExposureContainer(), MiriImagingExposureSpecification.class, columnModel);
        rowModel.setTableAllowsEditing(true);
        DocumentElementJTable table = new DocumentElementJTable(rowModel);

        DocumentElementTableControls controls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());
        // Unlike the dither table's fixed preferred size, this table's height follows its row
        // count.
        controls.updateTableHeightDynamically();
        controls.setShowRemoveButton(true);
        controls.setShowOrderingButtons(true);
        registerHelpTopic(appendFieldLabel("Filters"), JwstHelpInfo.MIRI_FILTER);
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());
        append(controls, -1000);
        nextLine(1);
    }

    /**
     * Picks one of three column lists. If dithering is active, both the Dither column and total
     * dithers are shown. Otherwise, a coordinated-parallel non-prime template keeps total dithers
     * but drops Dither. Any other template shows neither. Each list starts with the ETC action
     * column and ends with the ETC id.
     */
    private DocumentElementColumnModel makeImagingExposureColumn() {
        return this.getFormModel().isDitherActive() ?
                makeDocumentElementColumnModel(new SpecialColumn[] { DIAGNOSTICS, ROW_NUMBER }, new EtcActionColumn(),
                        "Filter",
                        SCIENCE.getReadoutPatternFieldName(),
                        SCIENCE.getNumberOfGroupsFieldName(),
                        SCIENCE.getNumberOfIntegrationsFieldName(),
                        SCIENCE.getNumberOfExposuresFieldName(),
                        "Dither",
                        SCIENCE.getTotalDithersFieldName(),
                        SCIENCE.getTotalIntegrationsFieldName(),
                        SCIENCE.getTotalExposureTimeFieldName(),
                        SCIENCE.getEtcIdFieldName())
                :
                this.getFormModel().isCoordinatedParallelAndNonPrime() ?
                        makeDocumentElementColumnModel(new SpecialColumn[] { DIAGNOSTICS, ROW_NUMBER }, new EtcActionColumn(),
                                "Filter",
                                SCIENCE.getReadoutPatternFieldName(),
                                SCIENCE.getNumberOfGroupsFieldName(),
                                SCIENCE.getNumberOfIntegrationsFieldName(),
                                SCIENCE.getNumberOfExposuresFieldName(),
                                SCIENCE.getTotalDithersFieldName(),
                                SCIENCE.getTotalIntegrationsFieldName(),
                                SCIENCE.getTotalExposureTimeFieldName(),
                                SCIENCE.getEtcIdFieldName())
                        : makeDocumentElementColumnModel(new SpecialColumn[] { DIAGNOSTICS, ROW_NUMBER }, new EtcActionColumn(),
                                "Filter",
                                SCIENCE.getReadoutPatternFieldName(),
                                SCIENCE.getNumberOfGroupsFieldName(),
                                SCIENCE.getNumberOfIntegrationsFieldName(),
                                SCIENCE.getNumberOfExposuresFieldName(),
                                SCIENCE.getTotalIntegrationsFieldName(),
                                SCIENCE.getTotalExposureTimeFieldName(),
                                SCIENCE.getEtcIdFieldName());
    }

    /**
     * Per-exposure ETC button action; its label and computation stage are both read from the
     * exposure it was built with.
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
        public void actionPerformed(ActionEvent aEvent) {
            // Only a COMPLETE stage shows the dialog. Every other stage, including one still
            // running, starts a new query.
            if (fExposure.getSignalToNoiseStage() == TinaComputation.Stage.COMPLETE) {
                // For now it is a placeholder that just puts up information about the mock query that we use in place of the real query.
                TinaOptionPane.showMessageDialog(aEvent.getSource() instanceof Component ? (Component) aEvent.getSource() : null,
                        "This popup would display in depth query results.\n" +
                                "For now it just shows a mock query:\n    " +
                                fExposure.getEtcImagingData().getQuery().replaceAll(Pattern.quote("\n"), "\n    "));
            } else {
                // The query itself is the computation placed on the exposure, and the exposure's
                // current computation is captured as the old value before anything changes.
                EtcSignalToNoiseQuery query = new EtcSignalToNoiseQuery(fExposure);
                EtcImagingDataEdit edit = new EtcImagingDataEdit("Compute Signal To Noise", fExposure, query, fExposure.getSignalToNoiseComputation());
                // redo installs the new computation on the exposure, and adding the edit
                // afterwards lets undo put back the previous computation. The web query is handed
                // to the performer only after the exposure already holds it.
                edit.redo();
                TinaUndoManager.getInstance().addEdit(edit);
                fPerformer.performAction(new WebQueryAction(query));
            }
        }

        @Override
        public TinaComputation.Stage getComputationStage() {
            // Delegates to the exposure, so the button tracks the progress of whichever
            // computation the exposure currently holds.
            return fExposure.getSignalToNoiseStage();
        }

        @Override
        public String getName() {
            EtcImagingData etcImagingData = fExposure.getEtcImagingData();
            // Shows "Get S/N" until imaging data exists, then "S/N=" followed by the value, for
            // example "S/N=12.5".
            return etcImagingData == null ? "Get S/N" : "S/N=" + etcImagingData.getSignalToNoise();
        }
    }


    /**
     * The base class receives both the new and the prior computation. invokeSetter is the only
     * place where either one reaches the exposure.
     */
    private static class EtcImagingDataEdit extends UndoableSetterCall<MiriImagingExposureSpecification, TinaComputation<EtcImagingData>> {

        protected EtcImagingDataEdit(String name, MiriImagingExposureSpecification target, TinaComputation<EtcImagingData> computation, TinaComputation<EtcImagingData> oldComputation) {
            super(name, target, computation, oldComputation);
        }

        @Override
        protected void invokeSetter(MiriImagingExposureSpecification targetObject, TinaComputation<EtcImagingData> computation) {
            targetObject.setSignalToNoiseComputation(computation);
        }
    }

    public static class MiriImagingTemplateEditorsInfo extends DocumentModelFormCellEditorsInfo<MiriImagingTemplateFormBuilder> {
        public MiriImagingTemplateEditorsInfo() {
            // Attaches the overlap-capturing hook to the Subarray field appended by appendEditors.
            registerEditorHookForField("Subarray", new UpdateMiriSubarrayHook());
        }
    }

    private static class UpdateMiriSubarrayHook extends GuiEditorHook<MiriImagingTemplate> {
        public UpdateMiriSubarrayHook() {

        }

        @Override
        public void beforeValueCommitted() {
            // Nothing is recorded when the container, its observation or its mosaic is null.
            if (this.fContainer != null && fContainer.getObservation() != null && fContainer.getObservation().getMosaic() != null) {
                JwstMosaic lJwstMosaic = this.fContainer.getObservation().getMosaic();
                // The overlaps are read before the new subarray commits, so the edit holds the
                // pre-change values.
                double lRowOverlap = lJwstMosaic.getRowOverlap();
                double lColumnOverlap = lJwstMosaic.getColOverlap();
                TinaUndoManager.getInstance().addEdit(new MiriSubarrayEdit(lRowOverlap, lColumnOverlap, lJwstMosaic));
            }
        }

    }

    /**
     * Holds the mosaic and its earlier row and column overlaps, and is bound to the mosaic's own
     * document.
     */
    private static class MiriSubarrayEdit  extends AbstractTinaFieldUndoableEdit {

        private double lRowOverlap;
        private double lColumnOverlap;
        private JwstMosaic lJwstMosaic;

        public MiriSubarrayEdit(double pRowOverlap, double pColumnOverlap, JwstMosaic pJwstMosaic) {
            super(pJwstMosaic.getTinaDocument());
            lRowOverlap = pRowOverlap;
            lColumnOverlap = pColumnOverlap;
            lJwstMosaic = pJwstMosaic;
        }

        @Override
        public void undo() {
            // Writes back only the two captured overlaps and leaves the rest of the mosaic as it
            // is.
            this.lJwstMosaic.setRowOverlap(lRowOverlap);
            this.lJwstMosaic.setColOverlap(lColumnOverlap);
        }

    }

}
