/*
 * Builds the fixed-target form: name and number, J2000 coordinates with RA/Dec uncertainty, an
 * ETC-backed spectral information section and acquisition-flux table, then proper motion, epoch,
 * parallax and comments. ETC queries start from three places: editing the ETC Number field, a
 * row's ETC button, or the "Populate from ETC" table button. The two flux paths share
 * AcqFluxQueryEdit, which runs a web query on redo and restores the earlier flux on undo. Cosi
 * constraints keep the spectral panel and the populate button in step with the form model.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.apt.actions.StringEditThenQuery;
import edu.belsavel.jwst.apt.model.AcqFluxTableEntry;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.etc.EtcAcqFluxQuery;
import edu.belsavel.jwst.etc.EtcSpectralInfoQuery;
import edu.belsavel.tina.TinaConstants;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.GuiEditorHook;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.form.table.ActionColumn;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.TinaCosiStringField;
import edu.belsavel.tina.queries.RunComputationAction;
import edu.belsavel.tina.queries.TinaComputation;
import edu.belsavel.tina.queries.WebQueryAction;
import edu.belsavel.tina.table.BigDefaultTinaCosiFieldEditor;
import edu.belsavel.tina.undo.AbstractTinaFieldUndoableEdit;
import edu.belsavel.tina.undo.TinaUndoManager;

import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

public class JwstFixedTargetFormBuilder extends JwstFormBuilder<JwstFixedTarget> {

    /**
     * This panel shows the spectral query state. Its target is handed over by the
     * propagateFormIntoSpectralDataComponent constraint.
     */
    private final SpectralDataComponent fSpectralDataComponent = new SpectralDataComponent();

    /**
     * This is the custom button on the flux table controls. updatePopulateFromEtcButton keeps its
     * enabled state and tooltip current.
     */
    private final DocumentElementTableControls.CustomTableAction fLoadFromEtc = new DocumentElementTableControls.CustomTableAction("Populate from ETC") {
        @Override
        public void customAction(ActionEvent e) {
            populateFromEtc();
        }
    };

    public JwstFixedTargetFormBuilder() {
        Cosi.completeInitialization(this, JwstFixedTargetFormBuilder.class);
    }

    /**
     * For each flux instrument and each of its acquisition filters, this re-queries every entry
     * that already matches, or creates and queries one new entry when none matches. Throws
     * IllegalStateException when no ETC run number is set. Example: an instrument with two
     * acquisition filters and an existing entry only for the first gives one re-query and one new
     * entry.
     */
    public void populateFromEtc() {
        if (getFormModel().getEtcRunNumber() == null) { throw new IllegalStateException("Can't populate from ETC with no Run Number!"); }

        // beginUpdate and endUpdate group every edit recorded in between, so the whole populate is
        // undone as one step.
        TinaUndoManager.getInstance().beginUpdate("Populate from ETC");

        for (JwstInstrument instrument : AcqFluxTableEntry.FLUX_INSTRUMENTS) {
            for (JwstFilter filter : instrument.getAcqFilters()) {
                boolean needsNewEntry = true;
                for (AcqFluxTableEntry entry : getFormModel().getAcqFluxes()) {
                    // Matching uses reference equality on instrument and filter. Duplicate entries
                    // for the same pair are each re-queried and suppress creation.
                    if (entry.getInstrument() == instrument && entry.getFilter() == filter) {
                        needsNewEntry = false;
                        AcqFluxQueryEdit edit = new AcqFluxQueryEdit(entry, this);
                        // redo starts the query at once, then addEdit records it. Undo restores
                        // the flux captured when the edit was constructed.
                        edit.redo();
                        TinaUndoManager.getInstance().addEdit(edit);
                    }
                }
                if (needsNewEntry) {
                    // The entry is created through the container's factory with this builder as
                    // performer. Instrument and filter are set before the edit is built, so the
                    // query made in redo sees a complete entry.
                    AcqFluxTableEntry entry = (AcqFluxTableEntry)getFormModel().getAcqFluxContainer().getFactory().performCreation(this);
                    entry.setInstrument(instrument);
                    entry.setFilter(filter);
                    AcqFluxQueryEdit edit = new AcqFluxQueryEdit(entry, this);
                    edit.redo();
                    TinaUndoManager.getInstance().addEdit(edit);
                }
            }
        }

        TinaUndoManager.getInstance().endUpdate();
    }

    @Override
    protected String getColumnSpec() {
        // There are fifteen columns: a right-aligned label column, then alternating content and
        // 3dlu gap columns, with the last column growing. The uncertainty and proper-motion rows
        // fill them as "RA:", value, units, "Dec:", value, units.
        return "right:pref, 5dlu," +
                "left:max(10dlu;pref), 3dlu, fill:max(30dlu;pref), 3dlu, " +
                        "left:max(10dlu;pref), 3dlu," +
                        "left:max(10dlu;pref), 3dlu, fill:max(30dlu;pref), 3dlu, " +
                        "left:max(10dlu;pref), 3dlu, left:max(10dlu;pref):grow";
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Number", -1000);
        appendFieldRow("Name", -1000);
        appendFieldLabel("J2000 Coordinates", 1);
        append(new JLabel("(ICRS)"), 1);
        appendFieldEditor("J2000 Coordinates", 10);
        nextLine(1);
        appendFieldLabel("Uncertainty");
        append(new JLabel("RA:"));
        appendFieldEditor("RA Uncertainty", 1);
        appendFieldEditor("RA Uncertainty Units", 1);
        append(new JLabel("Dec:"));
        appendFieldEditor("DEC Uncertainty", 1);
        appendFieldEditor("DEC Uncertainty Units", 1);
        nextLine(1);

        appendSeparator("Spectral Information");
        // Editing this field fires the hook registered in JwstFixedTargetEditorsInfo, which runs
        // the spectral information query.
        appendEditorAndLabel("ETC Number", 4);
        append(fSpectralDataComponent, -1000);
        appendFluxesTable();
        appendSeparatorNewColumnSpec();

        append(new JLabel("Proper Motion"));
        append(new JLabel("RA:"));
        appendFieldEditor("RA PM", 1);
        appendFieldEditor("RA PM units", 1);
        append(new JLabel("Dec:"));
        appendFieldEditor("DEC PM", 1);
        appendFieldEditor("DEC PM units", 1);
        nextLine(1);

        appendFieldRow("Epoch", 3);
        appendFieldLabel("Annual Parallax (arcsec)");
        appendFieldEditor("Annual Parallax", 3);
        nextLine();
        appendSeparatorNewColumnSpec();
        appendFieldRowAutoSpan("Comments");
    }

    void appendFluxesTable() {
        append(new JLabel("<html><I>Enter Flux data for Instruments that need to know the Flux of this Target through the Acquisition filter</I></html>"), -1001);
        nextLine(1);

        final DocumentElementColumnModel cm = DocumentElementColumnModel.makeDefaultDocumentElementColumnModel(new String[]{
                AcqFluxTableEntry.INSTRUMENT,
                AcqFluxTableEntry.ACQ_FILTER,
                AcqFluxTableEntry.FLUX_VALUE});

        // Adds an extra column whose per-row button runs an ETC flux query for that entry.
        cm.addColumn(new ActionColumn<AcqFluxTableEntry>("ETC") {

            @Override
            protected Action getAction(AcqFluxTableEntry element) {
                return new AcqFluxQueryAction(element, JwstFixedTargetFormBuilder.this);
            }

            @Override
            public boolean isEditable(AcqFluxTableEntry item) {
                // The button works only when the row has both instrument and filter and the form
                // has an ETC run number without severe diagnostics. This is the same run-number
                // test that enables Populate from ETC.
                return super.isEditable(item)
                        && item.getInstrument() != null
                        && item.getFilter() != null
                        && !getFormModel().hasEtcRunNumberHasSevereDiagnostics()
                        && getFormModel().getEtcRunNumber() != null;
            }
        });

        final DocumentElementRowModel<AcqFluxTableEntry> rowModel = new DocumentElementRowModel<AcqFluxTableEntry>(
                getFormModel().getAcqFluxContainer(), AcqFluxTableEntry.class, cm);
        rowModel.setTableAllowsEditing(true);

        final DocumentElementJTable<AcqFluxTableEntry> fluxTable = new DocumentElementJTable<AcqFluxTableEntry>(rowModel);

        final DocumentElementTableControls<AcqFluxTableEntry> tableControls = new DocumentElementTableControls<AcqFluxTableEntry>(
                fluxTable,
                getFormModel().getAcqFluxContainer().getFactory(),
                FormFactory.getContext());
        // Places the Populate from ETC action on the table controls.
        tableControls.setCustomAction(fLoadFromEtc);

        tableControls.setTablePreferredSize(600, 120);
        tableControls.setShowRemoveButton(true);

        appendFieldLabel("Acq Fluxes");
        addElementToCurrentFieldAndSeparator(getFormModel().getAcqFluxContainer());
        append(tableControls, -1000);
        nextLine(1);
    }

    // Misc constraints
    @CosiConstraint(priority = 40)
    private void propagateFormIntoSpectralDataComponent() {
        fSpectralDataComponent.setTarget(getFormModel());
    }

    @CosiConstraint
    private void updatePopulateFromEtcButton() {
        // The null check covers runs of the constraint when no form model is set yet, which leaves
        // the button disabled.
        boolean enable = (getFormModel() != null) && !getFormModel().hasEtcRunNumberHasSevereDiagnostics() && (getFormModel().getEtcRunNumber() != null);
        fLoadFromEtc.setEnabled(enable);
        fLoadFromEtc.putValue(javax.swing.Action.SHORT_DESCRIPTION,
                enable ? "Automatically generate Acqusition Fluxes using the ETC" :
                         "A legal ETC ID must be supplied to use this feature.");
    }


    static {
        // At class load, registers JwstFixedTargetEditorsInfo with TinaAdapterFactory as this
        // builder's FormCellEditorProvider adapter.
        TinaAdapterFactory.registerTinaAdapter(JwstFixedTargetEditorsInfo.class, JwstFixedTargetFormBuilder.class, FormCellEditorProvider.class);
    }

    /**
     * An undoable edit for one flux entry. It must be constructed before redo so that fInitialFlux
     * holds the value from before the query. Undo highlights the flux field, then writes the
     * captured value back.
     */
    private static class AcqFluxQueryEdit extends AbstractTinaFieldUndoableEdit {
        private final AcqFluxTableEntry fFluxElement;
        private final Double fInitialFlux;
        private final TinaActionPerformer fActionPerformer;

        protected AcqFluxQueryEdit(AcqFluxTableEntry element, TinaActionPerformer actionPerformer) {
            super(element.getTinaDocument());
            this.fFluxElement = element;
            fInitialFlux = fFluxElement.getFlux();
            fActionPerformer = actionPerformer;
        }

        @Override
        public void undo() throws CannotUndoException {
            highlightField(fFluxElement.getTinaField(AcqFluxTableEntry.FLUX_VALUE));
            fFluxElement.setFlux(fInitialFlux);
        }

        @Override
        public void redo() throws CannotRedoException {
            EtcAcqFluxQuery newQuery = new EtcAcqFluxQuery(fFluxElement);
            // The new query is stored on the entry as its flux computation. AcqFluxQueryAction
            // reports the entry's computation stage.
            fFluxElement.setAcqFluxComputation(newQuery);
            fActionPerformer.performAction(new WebQueryAction(newQuery));
        }
    }



    /**
     * A string edit on the ETC ID. Its runQuery attaches a fresh EtcSpectralInfoQuery to the
     * target and performs it as a web query.
     */
    public static class EtcIdEdit extends StringEditThenQuery<JwstFixedTarget> {

        protected EtcIdEdit(TinaField field, String oldValue, String newValue,
                JwstFixedTarget fixedTarget, TinaActionPerformer actionPerformer) {
            super(field, oldValue, newValue, fixedTarget, actionPerformer);
        }

        @Override
        public void runQuery(JwstFixedTarget container, TinaActionPerformer performer) {
            EtcSpectralInfoQuery q = new EtcSpectralInfoQuery(container);
            container.setEtcSpectralDataComputation(q);
            performer.performAction(new WebQueryAction(q));
        }
    }

    /**
     * Sets up fixed-target editors: a large string editor for Comments, and a hook on ETC Number
     * that queries ETC after an edit.
     */
    public static class JwstFixedTargetEditorsInfo extends JwstFormCellEditorsInfo<JwstFixedTargetFormBuilder> {

        public JwstFixedTargetEditorsInfo() {
            setEditorForField(TinaCosiStringField.class, "Comments",
                    BigDefaultTinaCosiFieldEditor.DEFAULT_BIG_STRING_EDITOR_FACTORY);

            // Editing the ETC ID runs the spectral information query right away.
            registerEditorHookForField("ETC Number", new GuiEditorHook<JwstFixedTarget>() {
                @Override
                public void createThroughStringUndo(TinaField field, String initialValue, String newValue, String analyticsValue) {
                    // An unchanged value returns early, so no analytics, query or undo entry is
                    // produced.
                    if (TinaUndoManager.areValuesTheSame(initialValue, newValue)) {
                        return;
                    }

                    updateAnalytics(field, analyticsValue);

                    EtcIdEdit edit = new EtcIdEdit(field, initialValue, newValue,
                            (JwstFixedTarget)fContainer, getDelegate());
                    // The query runs immediately, and only then is the edit recorded with the undo
                    // manager.
                    edit.runQuery((JwstFixedTarget)fContainer, getDelegate());
                    TinaUndoManager.getInstance().addEdit(edit);
                }
            });
        }
    }

    /**
     * Shows spectral information for one target. It displays a loading label while the query runs,
     * a placeholder when there is no data, and otherwise one label per line of the data text. The
     * target is held in a CosiObject so that configureLabel re-runs when it is set.
     */
    public static class SpectralDataComponent extends JPanel {

        private final CosiObject<JwstFixedTarget> fTarget = new CosiObject<>();

        public SpectralDataComponent() {
            super();
            setLayout(new FlowLayout(FlowLayout.LEFT));
            Cosi.completeInitialization(this, SpectralDataComponent.class);
        }

        public void setTarget(JwstFixedTarget target) {
            this.fTarget.set(target);
        }

        @CosiConstraint(priority = 40)
        private void configureLabel() {
            // The constraint replaces the constructor's FlowLayout with a one-cell GridLayout on
            // every run.
            setLayout(new GridLayout(1, 1));
            // Clearing first stops repeated runs from stacking labels. A null target leaves the
            // panel empty.
            removeAll();

            if (fTarget.get() == null) {
                return;
            }

            if (fTarget.get().getEtcSpectralDataStage() == TinaComputation.Stage.IN_PROGRESS) {
                add(new JLabel("Query in progress...", TinaConstants.ASYNC_LOADING, JLabel.LEFT));
            } else if (fTarget.get().getEtcSpectralData() == null) {
                add(new JLabel("Spectral information will be retrieved for this ID."));
            } else {
                Box b = Box.createVerticalBox();
                // The data text is split on newlines, so "A\nB" yields two stacked labels.
                for (String line : fTarget.get().getEtcSpectralData().split("\n")) {
                    b.add(new JLabel(line));
                }
                Box fixedWidth = Box.createHorizontalBox();
                // A 10-pixel strut indents the text, and the trailing glue takes up spare width so
                // the text stays left.
                fixedWidth.add(Box.createHorizontalStrut(10));
                fixedWidth.add(b);
                fixedWidth.add(Box.createGlue());

                add(fixedWidth);
            }
            // revalidate makes the layout pick up the rebuilt children.
            revalidate();
        }
    }


    /**
     * The action behind each row's ETC button. Every click builds, runs and records a new
     * AcqFluxQueryEdit, and the stage it reports comes from the entry.
     */
    public static final class AcqFluxQueryAction extends RunComputationAction {

        private final AcqFluxTableEntry fElementToGetActionFor;
        private final TinaActionPerformer fPerformer;

        public AcqFluxQueryAction(AcqFluxTableEntry element, TinaActionPerformer actionPerformer) {
            super();
            this.fElementToGetActionFor = element;
            this.fPerformer = actionPerformer;
            Cosi.completeInitialization(this, AcqFluxQueryAction.class);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            AcqFluxQueryEdit edit = new AcqFluxQueryEdit(fElementToGetActionFor, fPerformer);
            edit.redo();
            TinaUndoManager.getInstance().addEdit(edit);
        }

        @Override
        public TinaComputation.Stage getComputationStage() {
            return fElementToGetActionFor.getAcqFluxComputationStage();
        }

        @Override
        public String getName() {
            return "ETC";
        }
    }

}
