/*
 * Builds the dialog form for an EtcTargetImporter. The form shows the ETC Number field, a
 * read-only preview of the candidate target once one exists, a Cancel button and, only with a
 * candidate, an Import button. Edits to the ETC number go through EtcIdEdit. Its runQuery installs
 * a fresh EtcTargetInstantiationQuery as the importer's computation and launches it as a web
 * query. Import re-records the ETC id edit, adds the candidate to the parent's fixed target folder
 * and closes the dialog, all inside one undo update.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.apt.actions.StringEditThenQuery;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.view.JwstFixedTargetFormBuilder;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.jwst.apt.view.JwstFormCellEditorsInfo;
import edu.belsavel.jwst.etc.EtcTargetInstantiationQuery;
import edu.belsavel.tina.form.FormCellEditorProviders;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.actions.AddChildAction;
import edu.belsavel.tina.form.actions.DialogCloseRequest;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.queries.TinaComputation;
import edu.belsavel.tina.queries.WebQueryAction;
import edu.belsavel.tina.table.TinaTableCellEditor;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.tina.undo.UndoableSetterCall;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

public class EtcTargetImporterFormBuilder extends JwstFormBuilder<EtcTargetImporter> {

    /**
     * Cancel records an analytics event and closes the dialog without touching the model.
     */
    final JButton fCancelButton = new JButton(new AbstractAction("Cancel") {
        @Override
        public void actionPerformed(final ActionEvent event) {
            AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.ETC, "Cancel Target Import");
            performAction(new DialogCloseRequest());
        }
    });

    final JButton fImportButton = new JButton(new AbstractAction("Import") {
        @Override
        public void actionPerformed(final ActionEvent event) {
            doImport();
        }
    });

    static {
        FormCellEditorProviders.register(EtcTargetImporterEditorsInfo.class, EtcTargetImporterFormBuilder.class);
    }

    public EtcTargetImporterFormBuilder() {
        Cosi.completeInitialization(this, EtcTargetImporterFormBuilder.class);
    }

    public void doImport() {
        AnalyticsTracker.getInstance().trackEvent(AnalyticsTracker.Category.ETC, "Import Target");

        // An incomplete computation only logs an error. Execution continues to the candidate check
        // below.
        if (getFormModel().getStageOfTargetInstantiation() != TinaComputation.Stage.COMPLETE) {
            MessageLogger.getInstance().writeError(this, "Import can't be performed until the ETC computation is complete.", true);
        }
        final JwstFixedTarget importCandidate = getFormModel().getImportCandidate();

        // This return happens before beginUpdate, so no undo update is left open when no candidate
        // exists.
        if (importCandidate == null) {
            MessageLogger.getInstance().writeError(this, "No Target available. Import is impossible. How did this happen?", true);
            return;
        }
        // beginUpdate and endUpdate group the ETC id edit and the child addition into one undoable
        // step labelled "Import Target from ETC".
        TinaUndoManager.getInstance().beginUpdate("Import Target from ETC");
        // The current ETC id is passed as the new value and null as the old value.
        final EtcIdEdit edit = new EtcIdEdit(getFormModel().getTinaField("ETC Number"),
                getFormModel().getEtcId(),
                null,
                getFormModel(),
                this);
        edit.redo();
        TinaUndoManager.getInstance().addEdit(edit);

        // The candidate added is the one captured before the edit ran, not one read from the
        // importer afterwards.
        performAction(new AddChildAction(getFormModel().getParent().getFixedTargetFolder(), importCandidate));
        performAction(new DialogCloseRequest());
        TinaUndoManager.getInstance().endUpdate();
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("ETC Number", -1000);

        // The model can be null while the form is built, so both the preview and the Import button
        // depend on this check.
        final boolean hasImportCandidate = getFormModel() != null && getFormModel().getImportCandidate() != null;

        if (hasImportCandidate) {
            // The candidate is shown through the read-only builder below, so its fields cannot be
            // edited from this dialog.
            append(new FixedTargetUnedibleFormBuilder().getForm(getFormModel().getImportCandidate(), this), -1000);
        } else {
            append(new JLabel("Once the interface with the ETC is functional, this will allow the import of ETC data into the proposal as a target."));
        }
        appendSeparatorNewColumnSpec();
        append(fCancelButton);
        if (hasImportCandidate) {
            append(fImportButton);
        }
    }

    @Override
    protected boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            getFormModel().getImportCandidate();
        }
        return super.shouldRebuildForm();
    }

    /**
     * Undoable setter that swaps the importer's target computation. It passes the new value or the
     * old value to setTargetInstantiationComputation.
     */
    public static class UndoableSetImportCandidate extends UndoableSetterCall<EtcTargetImporter, TinaComputation<JwstFixedTarget>> {

        protected UndoableSetImportCandidate(
                final EtcTargetImporter container,
                final TinaComputation<JwstFixedTarget> newValue,
                final TinaComputation<JwstFixedTarget> oldValue) {
            super("Import Candidate", container, newValue, oldValue);
        }

        @Override
        protected void invokeSetter(EtcTargetImporter container, TinaComputation<JwstFixedTarget> value) {
            container.setTargetInstantiationComputation(value);
        }
    }

    /**
     * String edit on the ETC number whose query step starts a target lookup.
     */
    private static class EtcIdEdit extends StringEditThenQuery<EtcTargetImporter> {

        protected EtcIdEdit(final TinaField field,
                            final String newString, final String oldString,
                            final EtcTargetImporter container,
                            final TinaActionPerformer performer) {
            super(field, newString, oldString, container, performer);
        }

        @Override
        public void runQuery(EtcTargetImporter container, TinaActionPerformer performer) {
            EtcTargetInstantiationQuery query = new EtcTargetInstantiationQuery(container);
            // The query is installed before it is launched. From that point the importer's stage
            // and candidate reflect this query rather than the previous one.
            container.setTargetInstantiationComputation(query);
            performer.performAction(new WebQueryAction(query));
        }
    }

    public static class EtcTargetImporterEditorsInfo extends JwstFormCellEditorsInfo<EtcTargetImporterFormBuilder> {

        public EtcTargetImporterEditorsInfo() {
            // Routes string edits of the ETC Number field through EtcIdEdit, so every change is
            // undoable and triggers a new query.
            registerEditorHookForField("ETC Number", new GuiEditorHook<EtcTargetImporter>() {
                @Override
                public void createThroughStringUndo(final TinaField stringField, final String newString, final String oldString, final String tag) {
                    // An unchanged value creates no edit and starts no query.
                    if (TinaUndoManager.areValuesTheSame(newString, oldString)) return;

                    updateAnalytics(stringField, tag);

                    // The hook's container is cast to the importer, and the editors info's
                    // delegate is cast to the action performer that will run the web query.
                    final EtcIdEdit edit = new EtcIdEdit(stringField, newString, oldString, (EtcTargetImporter) fContainer,
                            (TinaActionPerformer) EtcTargetImporterEditorsInfo.this.getDelegate());
                    edit.redo();
                    TinaUndoManager.getInstance().addEdit(edit);
                }
            });
        }
    }

    /**
     * Read-only preview of a fixed target: its name, coordinates and ETC number rows plus a
     * spectral data panel.
     */
    private static final class FixedTargetUnedibleFormBuilder extends JwstFormBuilder<JwstFixedTarget> {

        private final JwstFixedTargetFormBuilder.SpectralDataComponent fSpectralDataComponent = new JwstFixedTargetFormBuilder.SpectralDataComponent();

        public FixedTargetUnedibleFormBuilder() {
            addBorder(false);
            fSpectralDataComponent.setBorder(new EtchedBorder());
            Cosi.completeInitialization(this, FixedTargetUnedibleFormBuilder.class);
        }

        @Override
        protected void appendEditors() {
            appendFieldRow("Name", -1000);
            appendFieldRow("J2000 Coordinates", -1000);
            appendFieldRow("ETC Number", -1000);
            appendFieldLabel("Spectral Data");
            append(fSpectralDataComponent, -1000);
        }

        @Override
        protected void appendMissingEditors() {
        }

        @Override
        protected TinaTableCellEditor getFormCellEditor(final TinaField field) {
            // Every field gets an uneditable cell in a single-cell grid layout, whatever the
            // field's type.
            TinaTableCellEditor.UneditableCell editor = new TinaTableCellEditor.UneditableCell(field, "");
            editor.setLayout(new GridLayout(1, 1));
            return editor;
        }

        // Keeps the spectral data component showing the current form model.
        @CosiConstraint(priority = 40)
        private void propagateFormIntoSpectralDataComponent() {
            fSpectralDataComponent.setTarget(getFormModel());
        }
    }
}
