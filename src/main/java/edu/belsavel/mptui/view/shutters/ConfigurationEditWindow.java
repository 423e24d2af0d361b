package edu.belsavel.mptui.view.shutters;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.model.ManualConfigurationModel;
import edu.belsavel.mptui.view.ManualConfigurationFormBuilder;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.form.actions.TinaAction;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.EmptyUtils;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Optional;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Manual MSA configuration edit window
 */
public class ConfigurationEditWindow extends AbstractConfigurationWindow implements TinaActionPerformer {
    private static final String SAVE_MESSAGE = "Would you like to update the existing configuration or create a new one?\n\nUpdating the configuration will affect all exposures in this observation currently using it.";
    private static final String NAME_MESSAGE = "Please enter a new configuration name";

   //The configuration model
    private final CosiObject<ManualConfigurationModel> fConfigurationModel = new CosiObject<>();
    private Configuration.ModifiableConfiguration fConfiguration;
    private TinaController fController;
    private MptUIContext fMptContext;
    private Component fForm;
    private Optional<SiafEntry> fSiaf = Optional.empty();
    private ManualConfigurationFormBuilder fBuilder = new ManualConfigurationFormBuilder();

    private final JButton fCancelButton = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Cancel") {
        @Override
        public void actionPerformed(ActionEvent event) {
            // Hide the dialog
            setVisible(false);
        }

    }), AnalyticsTracker.Category.FE);

    private final JButton fSaveButton = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Save") {
        @Override
        public void actionPerformed(ActionEvent event) {
            // A null or empty name blocks saving, and the dialog stays open.
            if (fConfigurationModel.get().getName() == null || fConfigurationModel.get().getName().isEmpty()) {
                TinaOptionPane.showMessageDialog(getParent(), NAME_MESSAGE);
            }
            else {
                // If updating is allowed, ask the user whether to create a new
                // configuration or update the existing one
                final int answer = !fConfigurationModel.get().allowUpdateConfig() ?
                        JOptionPane.NO_OPTION :
                        TinaOptionPane.showOptionDialog(getParent(), SAVE_MESSAGE, "Save Configuration", JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, new String[]{"Update", "Create", "Cancel"}, "Cancel");
                // If updating isn't allowed, no dialog is shown and answer is NO_OPTION, which is
                // 1, so it falls into the Create case. Otherwise the answer is the index of the
                // chosen option in the array below.
                switch (answer) {
                    case 0: // Update
                        // Only a flag is set on the model and the window is hidden. The
                        // configuration itself is not changed here.
                        fConfigurationModel.get().setUpdateConfig(true);
                        setVisible(false);
                        break;

                    case 1: // Create
                        fConfigurationModel.get().setCreateConfig(true);
                        setVisible(false);
                        break;

                    case 2: // Cancel
                    // JOptionPane returns -1 (CLOSED_OPTION) when the dialog is closed without a
                    // choice. That is treated like Cancel.
                    case -1: // Window Closed
                        break;

                    default:
                        throw new IllegalStateException(answer + " isn't a legal return from showOptionDialog.");
                }
            }
        }

    }), AnalyticsTracker.Category.FE);


    /**
     * Instantiates the Manual MSA Configuration Edit Window
     */
    public ConfigurationEditWindow() {

        super("Configuration Editor");

        // A blank model is set so the form and CoSI constraints have a model before
        // configureAndDisplay supplies the real one.
        fConfigurationModel.set(new ManualConfigurationModel());

        //Get the builder form
        fForm = fBuilder.getForm(fConfigurationModel.get(), this);

        Box buttons = Box.createHorizontalBox();
        buttons.add(Box.createGlue());
        buttons.add(fForm);
        buttons.add(fCancelButton);
        buttons.add(fSaveButton);
        fRootPanel.add(buttons, BorderLayout.PAGE_END);

        setMinimumSize(new Dimension(930, 600));

        Cosi.completeInitialization(this, ConfigurationEditWindow.class);

    }

    @Override
    public void performAction(TinaAction action) {
        action.performAction(fController);
    }

    @Override
    protected PointingAndOrient getPointing() {
        // Get the pointing
        PointingAndOrient pointing = super.getPointing();
        // A null pointing is returned unchanged, and no coordinates or offsets are applied.
        if (pointing != null) {

            // Get model
            ManualConfigurationModel model = fConfigurationModel.get();

            // Get optional offsets
            Optional<Double> dispOffset = Optional.ofNullable(model.getDispersionOffset());
            Optional<Double> spatOffset = Optional.ofNullable(model.getSpatialOffset());

            // Set new pointing based on new coordinates
            if (model.getCoords() != null) {
                MsaCoords coords = MsaCoords.fromCoords(model.getCoords());
                pointing = pointing.translatedTo(MSA.getInstance(), coords);
            }

            // Set new pointing based on offset
            if (dispOffset.isPresent() || spatOffset.isPresent()) {
                // Offsets are applied after any coordinate translation, so they shift from the
                // translated pointing. A missing offset component counts as 0.
                MsaCoords offsetCoords = MSA.getInstance().getPointingForShutterOffset(dispOffset.orElse(0D), spatOffset.orElse(0D), pointing);
                pointing = pointing.translatedTo(MSA.getInstance(), offsetCoords);
            }
        }
        return pointing;
    }

    /**
     * Loads the main view panel.
     */
    private void loadShutterEditPanel() {
        // The panel and its collapsed view are built only on the first call. Later calls reuse
        // them and show the window only after the refresh callback runs.
        if (fSvgPanel == null) {
            // Create new panel
            fSvgPanel = new ShutterEditPanel(fMptContext, fConfiguration, fShutterConflictModel, fMetaData, getPointing(), fExposureSources, fPrimarySources, fFillerSources, fContaminantSources, fDisplaySources, true, true, true, fSiaf);
            // fCollapsedPanel is only available after this point. configureAndDisplay relies on
            // that when it sets the margin selection.
            fCollapsedPanel = fSvgPanel.getCollapsedView();

            // Enable or disable panel
            setEditable();

            // Show the window
            setVisible(true);

        }
        else {
            // Refresh panel
            fSvgPanel.cleanAndRefreshSvg(fMptContext, fConfiguration, fShutterConflictModel, fMetaData, getPointing(), fExposureSources, fPrimarySources, fFillerSources, fContaminantSources, fDisplaySources, fSiaf, () -> {
                // Show the window
                setVisible(true);
            });
        }
    }

    /**
     * Configure the window for the given configuration and observing plan
     *
     * @param configuration - Base configuration that we'll work off
     */
    public void configureAndDisplay(
            MptUIContext context,
            Configuration.ModifiableConfiguration configuration,
            PlannedExposure exposure,
            PointingAndOrient pointing,
            Set<? extends Source> exposureSources,
            Set<? extends Source> primarySources,
            Set<? extends Source> fillerSources,
            Set<? extends Source> contaminantSources,
            Collection<SourceCatalog> catalogs,
            MsaShutterConflictModel conflictModel,
            MsaSweetSpot throughput,
            ManualConfigurationModel model,
            Optional<SiafEntry> siaf) {

        // The assert runs only when assertions are enabled. Configuration, by contrast, is always
        // checked and throws on null.
        fSiaf = siaf;

        // Check conflict model
        assert conflictModel != null;

        // Cache model
        fConfigurationModel.set(model);

        // Cache mpt context
        fMptContext = context;

        // Cache configuration
        fConfiguration = Preconditions.checkNotNull(configuration);

        // Cache planned exposure
        fExposure = exposure;

        // Cache conflict model
        fShutterConflictModel = conflictModel;

        // Reset the meta data
        fMetaData = fExposure != null ? fExposure.getMetaData() : null;

        // Set the FOV pointing
        fPointing.set(pointing);

        // Set exposure sources
        fExposureSources = exposureSources;

        // Set primary sources
        fPrimarySources = primarySources;

        // Set filler sources
        fFillerSources = fillerSources;

        // Set contaminant sources
        fContaminantSources = contaminantSources;

        // Display exposure sources
        fDisplaySources = fExposureSources;

        // Cache Siaf
        fSiaf = siaf;

        // Load shutter edit view (shutters and collapsed panel)
        loadShutterEditPanel();

        // Build main shutter panel
        JPanel shutters = new JPanel(new BorderLayout());
        // Panels are added only after loadShutterEditPanel, because before that fSvgPanel may
        // still be null.
        shutters.add(fSvgPanel, BorderLayout.CENTER);
        shutters.add(fShutterViewLegend, BorderLayout.EAST);

        // Add catalog selector panel
        JPanel panel = createSourceCatalogSelection(catalogs);
        fScroll.setViewportView(panel);
        shutters.add(fScroll, BorderLayout.SOUTH);

        // Apply throughput marker to collapsed panel
        fCollapsedPanel.setMarginSelection(throughput);

        // Build collapsed shutter panel
        JPanel collapsed = new JPanel(new BorderLayout());
        collapsed.add(fCollapsedPanel, BorderLayout.CENTER);
        collapsed.add(fCollapsedShutterViewLegend, BorderLayout.EAST);

        // Build main panel
        fMainPanel.removeAll();
        // removeAll runs first so that repeated calls replace the panels instead of stacking them.
        fMainPanel.add(shutters, "Shutters");
        fMainPanel.add(collapsed, "Collapsed Shutters");

        // Set title
        setTitle(fConfigurationModel.get().getName());

        // Set form
        fForm = fBuilder.getForm(fConfigurationModel.get(), this);
    }

    /**
     * Refresh pointing value based on model and inner panel.
     */
    @CosiConstraint
    private void refreshPointing() {

        // Get pointing
        PointingAndOrient pointing = getPointing();

        // Refresh inner panel
        if (isVisible()) {
            // Refresh sources
            fSvgPanel.refreshSources(pointing, fExposureSources, fPrimarySources, fFillerSources, fDisplaySources);
        }
    }

    /**
     * Adjust editable state of the configuration based on the model's state
     */
    @CosiConstraint
    private void setEditable() {
        // Both the model and fSvgPanel may be null. In the constructor fSvgPanel doesn't exist
        // yet, so loadShutterEditPanel calls this again once the panel is created.
        EmptyUtils.ifNonNull(fConfigurationModel.get(), model -> {
            // Disable save button
            fSaveButton.setEnabled(model.isEditable());

            // Disable inner panel
            EmptyUtils.ifNonNull(fSvgPanel, panel -> ((ShutterEditPanel) panel).setEditable(model.isEditable()));
        });
    }
}
