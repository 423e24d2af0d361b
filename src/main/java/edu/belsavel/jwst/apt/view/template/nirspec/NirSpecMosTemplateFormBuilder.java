/*
 * Builds the Swing editing form for a NIRSpec MOS template and handles the actions that attach MSA
 * shutter configurations to its exposure specifications. The form is laid out in this order:
 * target-acquisition rows, science parameters, a table of configuration/pointing rows, then an
 * optional confirmation-image table. The builder is also the consumer for imported configurations:
 * each one becomes a ManualConfiguration on a selected or new exposure spec. Each table row's Edit
 * action opens a shutter-configuration window seeded from that row's configuration. Two COSI
 * constraints then apply the window's result through flags on fManualConfigModel. updateConfig
 * either changes the configuration in place or sets the create flag, and createConfig then builds
 * and assigns a new configuration.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.apt.view.DocumentModelFormCellEditorsInfo;
import edu.belsavel.jwst.apt.actions.MsaReplanAction;
import edu.belsavel.jwst.apt.actions.MsaViewPlanAction;
import edu.belsavel.jwst.apt.model.msa.MsaCatalogTarget;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersField;
import edu.belsavel.jwst.apt.model.msa.MsaShuttersMetaDataField;
import edu.belsavel.jwst.apt.model.msa.planner.ManualConfiguration;
import edu.belsavel.jwst.apt.model.msa.planner.PredefinedConfiguration;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosConfirmationExpSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosExposureSpec;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.etc.EtcActionColumn;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.SWEETSPOT_THROUGHPUT;
import edu.belsavel.jwst.msa.instrument.ShutterConflictModel;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.Configuration.ModifiableConfiguration;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.NamedMsaObject;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.mptui.view.ImportConfigurationsAction;
import edu.belsavel.mptui.view.shutters.ConfigurationWindowManager;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.form.FormCellEditorProvider;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.form.TinaFormBuilder;
import edu.belsavel.tina.form.actions.AddChildAction;
import edu.belsavel.tina.form.table.DocumentElementColumnModel;
import edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementRowModel;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.form.table.DocumentElementTableControls.CustomTableAction;
import edu.belsavel.tina.form.table.TinaTableCellEditorProvider;
import edu.belsavel.tina.table.DefaultTinaCosiFieldEditor;
import edu.belsavel.tina.tools.FormEditor;
import edu.belsavel.tina.undo.AbstractTinaUndoableEdit;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.tina.undo.TinaUndoManager;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.SystemProperties;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.undo.CannotUndoException;

import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.CONFIRMATION;
import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.SCIENCE;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.DIAGNOSTICS;
import static edu.belsavel.tina.form.table.DocumentElementColumnModel.SpecialColumn.ROW_NUMBER;

public class NirSpecMosTemplateFormBuilder extends NirSpecScienceTemplateFormBuilder<NirSpecMosTemplate>
        implements Consumer<Collection<ModifiableConfiguration>> {

    /**
     * Passes this builder as the consumer, so the configurations chosen by the import action
     * arrive in accept, which reads this action's selected row to decide where the first one goes.
     */
    private final CustomTableAction fImportAction = new ImportConfigurationsAction("Import Configurations", this);
    /**
     * Removes the selected row's configuration as an undoable edit. template, exp and config are
     * captured when the action fires, so later undo/redo act on those same objects whatever the
     * selection is by then. A row without a configuration produces no edit. The action starts
     * disabled and is enabled only while the table has a selected row.
     */
    private final CustomTableAction fDeleteAction = new CustomTableAction("Delete Configuration") {
        @Override
        public void customAction(ActionEvent aEvent) {
            NirSpecMosTemplate template = getFormModel();
            NirSpecMosExposureSpec exp = (NirSpecMosExposureSpec) getSelectedElement();
            PlannedConfiguration config = (PlannedConfiguration) exp.getMsaConfiguration();
            if (config != null) {
                // redo is the forward step: it drops the configuration from the template and
                // clears the spec's reference. undo puts the configuration back into the template
                // before the spec points at it again.
                TinaUndoManager.getInstance().addAndDo(new AbstractTinaUndoableEdit(getFormModel().getTinaDocument()) {
                    @Override
                    public void undo() throws CannotUndoException {
                        template.addConfiguration(config);
                        exp.setMsaConfiguration((MsaConfigurationProvider) config);
                    }

                    @Override
                    public void redo() throws CannotUndoException {
                        template.removeConfiguration(config);
                        exp.setMsaConfiguration(null);
                    }
                });
            }
        }
    };

    private static final String REPLAN_IN_MPT = "Replan In MPT";
    /**
     * Analytics-wrapped button that starts an MSA replan for this observation. It is placed on the
     * form only when the observation lists MPT plan names, in appendScienceParameters.
     */
    private final JButton fReplanInMptAction = AnalyticsAction.addAnalytics(
            new JButton(new AbstractAction(REPLAN_IN_MPT, FormEditor.fRightIcon) {
                @Override
                public void actionPerformed(ActionEvent event) {
                    performAction(new MsaReplanAction(getFormModel().getObservation()));
                }
            }), AnalyticsTracker.Category.FE, REPLAN_IN_MPT);

    private static final String REVIEW_IN_MPT = "Review In MPT";
    private final CustomTableAction fReviewInMptAction = new CustomTableAction(REVIEW_IN_MPT) {
        @Override
        public void customAction(ActionEvent event) {
            performAction(new MsaViewPlanAction(getFormModel().getObservation()));
        }
    };

    {
        // The instance initializer runs before the constructor body and reuses the button label as
        // its tooltip.
        fReplanInMptAction.setToolTipText(REPLAN_IN_MPT);
    }


    /**
     * The delete action stays disabled until the configuration table's selection listener sees a
     * selected row. COSI initialization is completed last, after all field initializers have built
     * the actions.
     */
    public NirSpecMosTemplateFormBuilder() {

        fDeleteAction.setEnabled(false);
        Cosi.completeInitialization(this, NirSpecMosTemplateFormBuilder.class);
    }


    @Override
    protected DocumentElementColumnModel getColumnModel() {
        // The exposure table has diagnostics and row-number columns, an ETC action column, then
        // the grating/filter field and the science readout fields looked up by their SCIENCE field
        // names.
        return DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{DIAGNOSTICS, ROW_NUMBER},
                new EtcActionColumn(),
                new String[]{
                        "Grating/Filter",
                        SCIENCE.getReadoutPatternFieldName(),
                        SCIENCE.getNumberOfGroupsFieldName(),
                        SCIENCE.getNumberOfIntegrationsFieldName(),
                        SCIENCE.getAutocalFieldName(),
                        SCIENCE.getEtcIdFieldName()
                }
        );
    }

    @Override
    protected IncludedElementContainer getExposureContainer() {
        return getFormModel().getExposureSpecContainer();
    }

    @Override
    protected String getColumnSpec() {
        // FormLayout columns alternate content and gap columns: a right-aligned label column at
        // least 85dlu wide, then filter, readout and groups columns, and a last column that takes
        // any spare width. The span arguments given to the append calls count columns of this
        // spec.
        return "right:max(85dlu;pref), 5dlu,"
                + "fill:max(120dlu;pref), 3dlu, "  // filter
                + "fill:max(100dlu;pref), 3dlu, "  // read
                + "fill:max(40dlu;pref), 3dlu, "  // groups
                + "left:max(60dlu;pref):grow"; // images
    }

    /**
     * Rows are appended top to bottom in call order, so moving a call moves its section on the
     * form. The confirmation table exists only while optional confirmation images are on. Because
     * shouldRebuildForm reads that flag, toggling it rebuilds the form.
     */
    @Override
    protected void appendEditors() {

        appendConditionalTaMethod();

        appendSeparator("Science Parameters");
        appendScienceParameters();

        // The spectral-overlap rows are shown only when the target is an MSA catalog target and
        // the application runs in developer mode. Both conditions must hold.
        if (getFormModel().getObservationTarget() instanceof MsaCatalogTarget
            && SystemProperties.isDeveloperMode()) {
            appendEditorAndLabel("Spectral Overlap Map", 1);
            appendEditorAndLabel("Spectral Overlap Threshold", 1);
            nextLine();
        }
        appendPointingsAndConfigurations();

        appendSeparator("Confirmation Images");
        appendFieldRow("Obtain Confirmation Images", 1);
        if (getFormModel().isOptionalConfirmImage()) {
            appendConfirmationExposureTable();
        }
    }

    @Override
    protected void appendScienceParameters() {

        String labelText;
        // When the observation came from MPT plans, this adds one explanatory row plus the replan
        // button. For example, names [A, B] give "This observation was created from plans: A, B",
        // while a single name keeps "plan".
        List<String> mptPlanNames = getFormModel().getMptPlanNames();
        if (!mptPlanNames.isEmpty()) {
            // The offset is raised only for this row and reset to 0 afterwards, so later rows
            // start again in the first column.
            setLeadingColumnOffset(2);
            labelText = "This observation was created from plan";
            if (mptPlanNames.size() > 1) {
                labelText += "s";
            }
            appendExplanatoryText(String.format("%s: %s", labelText, String.join(", ", mptPlanNames)), 3);
            append(fReplanInMptAction, 1);
            nextLine();
            setLeadingColumnOffset(0);
        }

        // Candidate lists and aperture PA apply only to catalog targets. shouldRebuildForm reads
        // the target, so changing its type rebuilds the form and adds or drops these rows.
        if (getFormModel().getObservationTarget() instanceof MsaCatalogTarget) {
            appendFieldRow("Primary Candidate List", 3);
            appendFieldRow("Filler Candidate List", 3);
            appendForm(getFormModel().getAperturePA(), -1000);
        }

        if (getFormModel().isActiveDitherOptions()) {
            appendForm(getFormModel().getDither(), -1000);
        }
        appendFieldRow("MSA Configuration", -1000);
        appendFieldRow("Science Aperture", 1);

        // The parent's science rows are appended after the MOS-specific rows above.
        super.appendScienceParameters();

        // Attaches the MOS filter help topic to fExposureLabel as it stands after the parent's
        // rows have been appended.
        TinaFormBuilder.registerHelpTopic(fExposureLabel, JwstHelpInfo.NIRSPEC_MOS_FILTER);
    }

    private void appendPointingsAndConfigurations() {

        // Columns of the configuration/pointing table. The custom MosConfigurationEditorColumn
        // supplies a per-row Edit action. The two offset headers use HTML line breaks, which is
        // why the header height is raised below.
        DocumentElementColumnModel configExpColumns = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{DIAGNOSTICS, ROW_NUMBER},
                new MosConfigurationEditorColumn(),
                new String[]{
                        "MSA Configuration",
                        "Exposure Specification",
                        "Pointing",
                        "Aperture PA",
                        "<html>Dispersion<br>Offset (Shutters)</html>",
                        "<html>Cross-Dispersion<br>Offset (Shutters)</html>",
                        "Nod Pattern",
                        SCIENCE.getTotalIntegrationsFieldName(),
                        SCIENCE.getTotalExposureTimeFieldName()
                }
        );

        // Each row is a NirSpecMosExposureSpec child of the template's exposure container, and
        // cells may be edited in place.
        DocumentElementRowModel configExpRows = new DocumentElementRowModel(getFormModel().getExposureContainer(), NirSpecMosExposureSpec.class, configExpColumns);
        configExpRows.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(configExpRows);
        // A 32-pixel header height leaves room for the two-line HTML headers; the width is the
        // table's total column width.
        table.getTableHeader().setPreferredSize(new Dimension(table.getColumnModel().getTotalColumnWidth(), 32));
        // Keeps the delete action in step with the selection: enabled for one or more selected
        // rows, disabled when none is selected.
        table.getSelectionModel().addListSelectionListener(event ->
                fDeleteAction.setEnabled(table.getSelectedRows().length != 0));

        // The controls receive the exposure container's factory, together with the form context,
        // and show ordering and remove buttons but no insert button.
        DocumentElementTableControls controls = new DocumentElementTableControls(table, getFormModel().getExposureContainer().getFactory(), FormFactory.getContext());

        controls.setTablePreferredSize(600, 160);
        controls.setShowOrderingButtons(true);
        controls.setShowInsertButton(false);

        controls.setShowRemoveButton(true);

        // These actions read the selected row through getSelectedElement: the import action to
        // decide where the first imported configuration goes, the delete action to find the
        // configuration to remove.
        controls.setCustomActions(new CustomTableAction[]{fImportAction, fDeleteAction, fReviewInMptAction});

        // Reassigns fExposureLabel to this table's label and registers the MOS filter help topic
        // on it.
        fExposureLabel = appendFieldLabel("Configurations/Pointings");
        TinaFormBuilder.registerHelpTopic(fExposureLabel, JwstHelpInfo.NIRSPEC_MOS_FILTER);
        addTdeToCurrentLabelAndSeparator(getFormModel().getExposureContainer());

        append(controls, -1000);
        nextLine(1);
    }

    /**
     * The confirmation table lists NirSpecMosConfirmationExpSpec rows from the confirmation
     * container. It has only a diagnostics special column, no ETC or edit column, and its controls
     * hide the duplicate button.
     */
    private void appendConfirmationExposureTable() {

        DocumentElementColumnModel columnModel = DocumentElementColumnModel.makeDocumentElementColumnModel(
                new SpecialColumn[]{DIAGNOSTICS},
                new String[]{
                        NirSpecMosConfirmationExpSpec.CONFIRMATION_TYPE_FIELD_NAME,
                        CONFIRMATION.getReadoutPatternFieldName(),
                        CONFIRMATION.getNumberOfGroupsFieldName(),
                        CONFIRMATION.getNumberOfIntegrationsFieldName(),
                        CONFIRMATION.getTotalIntegrationsFieldName(),
                        CONFIRMATION.getTotalExposureTimeFieldName()
                }
        );
        DocumentElementRowModel configExpRows = new DocumentElementRowModel(getFormModel().getConfirmationExposureContainer(), NirSpecMosConfirmationExpSpec.class, columnModel);
        configExpRows.setTableAllowsEditing(true);

        DocumentElementJTable table = new DocumentElementJTable(configExpRows);
        DocumentElementTableControls controls = new DocumentElementTableControls(table, FormFactory.getContext());
        controls.setTablePreferredSize(600, 120);
        controls.setShowDuplicateButton(false);

        appendFieldLabel("Confirmation Images");
        addTdeToCurrentLabelAndSeparator(getFormModel().getConfirmationExposureContainer());

        append(controls, -1000);
        nextLine(1);
    }

    /**
     * Reading these values inside the rebuild query makes them dependencies of it; the return
     * values are discarded on purpose. The confirmation flag and the observation target choose
     * branches in appendEditors and appendScienceParameters.
     */
    @Override
    public boolean shouldRebuildForm() {
        if (getFormModel() != null) {
            // COSI doesn't recognize these as visual dependencies for the form's 'should_rebuild' query.
            getFormModel().isOptionalConfirmImage();
            getFormModel().isCoordinatedParallelAndPrime();
            getFormModel().getObservationTarget();
        }
        return super.shouldRebuildForm();
    }

    @Override
    protected String getExposureTableLabel() {
        return "Exposure Specification";
    }

    /**
     * Applies imported configurations in order. The first goes to the row selected in the import
     * action, replacing its configuration, and each later one gets a new exposure spec added to
     * the container. Example: three configurations with a row selected give that row the first and
     * add two new rows; with no selection, three rows are added; an empty collection changes
     * nothing.
     */
    @Override
    public void accept(Collection<ModifiableConfiguration> configurations) {
        NirSpecMosExposureSpec selectedElement = (NirSpecMosExposureSpec) fImportAction.getSelectedElement();
        for (ModifiableConfiguration configuration : configurations) {
            // Each imported shutter setting is turned into a ManualConfiguration by the template
            // before it is assigned.
            ManualConfiguration newConfig = getFormModel().makeConfiguration(configuration);
            if (selectedElement == null) {
                selectedElement = new NirSpecMosExposureSpec(getFormModel());
                performAction(new AddChildAction(getFormModel().getExposureContainer(), selectedElement));
            }
            selectedElement.setMsaConfiguration(newConfig);
            selectedElement = null; // add subsequent configurations to the container, not to this element
        }
    }

    static {
        // Runs once at class load and registers NirSpecMosTemplateEditorsInfo as the
        // FormCellEditorProvider adapter for this builder class.
        TinaAdapterFactory.registerTinaAdapter(NirSpecMosTemplateEditorsInfo.class,
                NirSpecMosTemplateFormBuilder.class,
                new Class[]{FormCellEditorProvider.class});
    }


    public static class NirSpecMosTemplateEditorsInfo extends DocumentModelFormCellEditorsInfo<NirSpecMosTemplateFormBuilder> {

        /**
         * The provider is a shared singleton, so these factories apply to every table that edits
         * these two field types, not only this form's. They are set again each time an instance is
         * constructed.
         */
        public NirSpecMosTemplateEditorsInfo() {
            // Always use default text-field editors, no matter which Java types these fields might resolve to.
            TinaTableCellEditorProvider.getInstance().setCellEditorFactory(MsaShuttersField.class, (field) -> new DefaultTinaCosiFieldEditor());
            TinaTableCellEditorProvider.getInstance().setCellEditorFactory(MsaShuttersMetaDataField.class, (field) -> new DefaultTinaCosiFieldEditor());
        }

    }

    /**
     * Column to provide Edit action for exposure specifications' MSA configurations.
     */
    public class MosConfigurationEditorColumn extends ConfigurationEditorColumn<NirSpecMosExposureSpec> {

        /**
         * Each row element gets its own edit action, bound to that exposure spec.
         */
        @Override
        protected Action getAction(NirSpecMosExposureSpec elementToGetActionFor) {
            return new MosConfigurationEditAction(elementToGetActionFor);
        }

        /**
         * When the template's aperture PA reports thetaFailed, the Edit action is unavailable even
         * if the parent column would allow it.
         */
        @Override
        public boolean isEditable(NirSpecMosExposureSpec expSpec, boolean forTable) {
            return super.isEditable(expSpec, forTable)
                    && !getFormModel().getAperturePA().thetaFailed();
        }

        private class MosConfigurationEditAction extends ConfigurationEditAction<NirSpecMosExposureSpec> {

            /**
             * COSI initialization completes after the parent constructor has run; updateConfig and
             * createConfig below are declared as COSI constraints.
             */
            private MosConfigurationEditAction(NirSpecMosExposureSpec elementToGetActionFor) {
                super(elementToGetActionFor);
                Cosi.completeInitialization(this, MosConfigurationEditAction.class);
            }

            @Override
            public void actionPerformed(ActionEvent event) {

                // Seeds the dialog state from this row's spec and then opens the shutter edit
                // window. fManualConfig and fManualConfigModel carry that state to the
                // updateConfig and createConfig constraints.
                NirSpecMosExposureSpec spec = (NirSpecMosExposureSpec) fElementToGetActionFor;
                // A spec without a configuration gives an empty Optional, and each step below then
                // falls back to a default.
                Optional<PlannedConfiguration> plannedConf = Optional.ofNullable((PlannedConfiguration) spec.getMsaConfiguration());

                // Without a planned configuration, the starting shutter setting comes from the
                // MSA's configuration for a null argument. The same shutterSetting object is
                // handed both to fManualConfig and to the edit window.
                ModifiableConfiguration shutterSetting = plannedConf.isPresent()
                        ? MsaInstrumentModel.getInstance()
                                .copyConfiguration(plannedConf.get().getShutterConfig())
                        : MsaInstrumentModel.getInstance().copyConfiguration(
                                MSA.getInstance().getConfiguration(null));
                // With no configuration the name is empty, and both fManualConfig and the model
                // receive that empty name.
                String confName = plannedConf.map(NamedMsaObject::getName).orElse("");
                fManualConfig = new ManualConfiguration(confName, shutterSetting);
                fManualConfigModel.setName(confName);

                // Get the pointing and dither offsets
                fManualConfigModel.setCoords(spec.getPointing());
                fManualConfigModel.setDispersionOffset(spec.getDispersionOffset());
                fManualConfigModel.setSpatialOffset(spec.getCrossDispersionOffset());
                // The pointing stays editable only for specs that MPT did not generate.
                fManualConfigModel.makePointingEditable(!spec.isMptGenerated());

                // Get the master background checkbox
                plannedConf.map(PlannedConfiguration::getMasterBackground).ifPresent(fManualConfigModel::setMasterBackground);

                // if config exists and shutter config is predefined, then we can't modify it but we'll create a copy
                plannedConf.map(PlannedConfiguration::getShutterConfig)
                        .map(Configuration.ModifiableConfiguration::isCustomConfiguration)
                        .ifPresent(fManualConfigModel::setAllowUpdateConfig);


                // Uses the configuration's own conflict model when there is one, and the
                // template's conflict model otherwise.
                ShutterConflictModel conflicts = plannedConf.map(PlannedConfiguration::getShutterConflictModel)
                        .map(ShutterConflictModel.class::cast)
                        .orElse(getFormModel().getConflictModel());
                // Without a configuration the sweet-spot constraint defaults to PERCENT_0.
                MsaSweetSpot sweetSpot = plannedConf.map(PlannedConfiguration::getShutterConstraint)
                        .orElse(SWEETSPOT_THROUGHPUT.PERCENT_0);

                // Set conflict model of new ManualConfiguration
                fManualConfig.setShutterConflictModel(conflicts);

                // targets is the union of the target sets of all planned exposures; with no
                // exposures it is an empty immutable set.
                Set<Source> targets = !spec.getMsaExposures().isEmpty()
                        ? spec.getMsaExposures().stream()
                        .map(PlannedExposure::getTargetSet)
                        .flatMap(Collection::stream)
                        .collect(Collectors.toSet())
                        : ImmutableSet.of();

                // Backgrounds are targets that are neither drivers nor fillers of the first
                // exposure's config. Example: targets {a,b,c}, drivers {a} and fillers {b} give
                // backgrounds {c}. Candidate sets then drop those background sources. Guava's
                // Sets.difference and Sets.union return unmodifiable views.
                Set<Source> backgrounds = ImmutableSet.of();
                PlannedExposure exposure = !spec.getMsaExposures().isEmpty() ? spec.getMsaExposures().get(0) : null;
                Set<? extends Source> primaries;
                Set<? extends Source> fillers;
                if (exposure != null && exposure.getConfig() != null) {
                    backgrounds = Sets.difference(targets, Sets.union(exposure.getConfig().getDrivers(), exposure.getConfig().getFillers()));
                    primaries = getFormModel().getPrimaryCandidateSet().isPresent()
                            ? Sets.difference(getFormModel().getPrimaryCandidateSet().get().getCandidates(), backgrounds)
                            : ImmutableSet.of();
                    fillers = getFormModel().getFillerCandidateSet().isPresent()
                            ? Sets.difference(getFormModel().getFillerCandidateSet().get().getCandidates(), backgrounds)
                            : ImmutableSet.of();
                } else {
                    primaries = getFormModel().getPrimaryCandidateSet().isPresent()
                            ? getFormModel().getPrimaryCandidateSet().get().getCandidates()
                            : ImmutableSet.of();
                    fillers = getFormModel().getFillerCandidateSet().isPresent()
                            ? getFormModel().getFillerCandidateSet().get().getCandidates()
                            : ImmutableSet.of();
                }

                PointingAndOrient basePointing = getShutterVisualizationBasePointing(spec);
                // Opens the edit window with the same shutterSetting, the first planned exposure
                // or null, and the source sets computed above. The default aperture is wrapped in
                // an Optional, so a null template yields Optional.empty().
                ConfigurationWindowManager.getInstance().showEditWindow(getFormModel().getTinaDocument().getMptContext(),
                        shutterSetting, // ModifiableConfiguration
                        !spec.getMsaExposures().isEmpty() ? spec.getMsaExposures().get(0) : null,
                        basePointing,
                        targets,     // Target Sources in Configuration
                        primaries,   // Candidate Target Sources
                        fillers,     // Candidate Filler Sources
                        backgrounds, // Background Sources in Configuration
                        getFormModel().getSourceCatalogs(),
                        conflicts,
                        sweetSpot,
                        fManualConfigModel,
                        Optional.ofNullable(getFormModel()).map(NirSpecMosTemplate::getDefaultAperture));
            }

            /**
             * Returns the template's base MSA pointing for the shutter-visualization part of the dialog,
             * with the position angles set to zero when the template has no aperture PA.
             */
            private static PointingAndOrient getShutterVisualizationBasePointing(NirSpecMosExposureSpec spec) {
                NirSpecMosTemplate template = spec.getTemplate();
                PointingAndOrient baseMsaPositioning = template.getBaseMsaPointingAndOrient();
                if (template.getAperturePA().getAperturePA().isEmpty()) {
                    // No aperture PA, so zero-out the current PA.
                    baseMsaPositioning = new PointingAndOrient(MSA.getInstance(),
                            baseMsaPositioning.getPointing(), Angle.ZERO, Angle.ZERO, baseMsaPositioning.getFilter());
                }
                // Returns the template's base pointing unchanged whenever an aperture PA is
                // present.
                return baseMsaPositioning;
            }

            /**
             * Either modify the shutter configuration by updating the fields presented
             * on the dialog, or request creation of a new configuration from the edits
             * made in the dialog.
             */
            @CosiConstraint
            protected void updateConfig() {
                // Acts only when the model's update flag is set, and clears that flag afterwards
                // in both branches. In-place update needs an existing configuration that is not a
                // PredefinedConfiguration and whose shutter config is modifiable. In any other
                // case the create flag is set instead, which hands the work to createConfig.
                if (fManualConfigModel != null
                        && fManualConfigModel.getUpdateConfig()) {
                    PlannedConfiguration config = (PlannedConfiguration) ((NirSpecMosExposureSpec) fElementToGetActionFor).getMsaConfiguration();
                    if (config != null
                            && !(config instanceof PredefinedConfiguration)
                            && config.getShutterConfig() instanceof ModifiableConfiguration) {
                        assert !config.isPredefinedConfiguration();
                        config.setShutterConfig(fManualConfig.getShutterConfig(), false);
                        config.setShutterConflictModel(fManualConfig.getShutterConflictModel());
                        config.setName(computeName(fManualConfigModel.getName()));
                        ((NirSpecMosExposureSpec) fElementToGetActionFor).setPointing(fManualConfigModel.getCoords());
                        ((NirSpecMosExposureSpec) fElementToGetActionFor).setDispersionOffset(fManualConfigModel.getDispersionOffset());
                        ((NirSpecMosExposureSpec) fElementToGetActionFor).setCrossDispersionOffset(fManualConfigModel.getSpatialOffset());
                        config.setMasterBackground(fManualConfigModel.getMasterBackground());

                        // Runs after the spec's pointing and offsets are written, so the drivers
                        // and fillers are computed from the spec as edited.
                        updateSources(config);
                        // Make every exposure specification that uses this configuration re-select it.
                        getFormModel().getExposures().stream().filter(exp -> config.equals(exp.getMsaConfiguration())).forEach(exp -> {
                            exp.setMsaConfiguration(null);
                            exp.setMsaConfiguration((MsaConfigurationProvider) config);
                        });
                    } else {
                        fManualConfigModel.setCreateConfig(true);
                    }
                    fManualConfigModel.setUpdateConfig(false);
                }
            }

            /**
             * Use the ManualConfiguration stored in fManualConfig to create a new
             * MSA Configuration from user settings and assign it to the exposure specification.
             */
            @CosiConstraint
            protected void createConfig() {
                // Acts only when the create flag is set, either by the dialog or by updateConfig's
                // fallback. It adds fManualConfig to the template, makes it this spec's
                // configuration, renames it, copies pointing, offsets and master background,
                // recomputes sources, and clears the flag.
                if (fManualConfigModel != null
                        && fManualConfigModel.getCreateConfig()) {
                    // Replace the previously selected config with the new config
                    getFormModel().addConfiguration(fManualConfig);
                    ((NirSpecMosExposureSpec) fElementToGetActionFor).setMsaConfiguration(fManualConfig);
                    // Renaming happens after the configuration has been added to the template and
                    // assigned to the spec.
                    fManualConfig.rename(computeName(fManualConfigModel.getName()));
                    ((NirSpecMosExposureSpec) fElementToGetActionFor).setPointing(fManualConfigModel.getCoords());
                    ((NirSpecMosExposureSpec) fElementToGetActionFor).setDispersionOffset(fManualConfigModel.getDispersionOffset());
                    ((NirSpecMosExposureSpec) fElementToGetActionFor).setCrossDispersionOffset(fManualConfigModel.getSpatialOffset());
                    ((NirSpecMosExposureSpec) fElementToGetActionFor).getMsaConfiguration().setMasterBackground(fManualConfigModel.getMasterBackground());

                    // Sources are recomputed after the spec's pointing and offsets are set, for
                    // the same reason as in updateConfig.
                    updateSources(fManualConfig);
                    fManualConfigModel.setCreateConfig(false);
                }
            }

            /**
             * Drivers are recomputed from the primary candidate catalog and fillers from the
             * filler catalog. A catalog that is absent leaves the matching list as it was.
             */
            private void updateSources(PlannedConfiguration config) {
                PointingAndOrient pao = ((NirSpecMosExposureSpec) fElementToGetActionFor).getMsaPointingAndOrient();

                getFormModel().getPrimaryCandidateSet().ifPresent(sourceCatalog ->
                        config.setDrivers(getObservedSources(sourceCatalog, pao, config)));
                getFormModel().getFillerCandidateSet().ifPresent(sourceCatalog ->
                        config.setFillers(getObservedSources(sourceCatalog, pao, config)));
            }

            /**
             * Maps the catalog's sources to MSA shutter locations for the given pointing, then
             * keeps the sources under keys whose shutter is planned open in the configuration.
             * Entries under a null key are skipped. Example: s1 behind an open shutter, s2 behind
             * a closed one and s3 under a null key give {s1}. The HashSet collapses duplicates.
             */
            private Set<Source> getObservedSources(SourceCatalog sourceCatalog, PointingAndOrient pao, PlannedConfiguration config) {
                HashSet<Source> out = new HashSet<>();
                MsaSearchEngine.forModel(MsaInstrumentModel.getInstance())
                        .makeLocationSourceMap(sourceCatalog.getSources(), pao)
                        .forEach((key, value) -> {
                            if (key != null && config.getConfig().getShutterState(key).isPlannedOpen()) {
                                out.addAll(value);
                            }
                        });
                return out;
            }
        }

    }

}
