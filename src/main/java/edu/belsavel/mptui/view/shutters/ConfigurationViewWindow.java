/*
 * Shows one planned configuration of an exposure in a read-only shutter window.
 * configureAndDisplay first copies the configuration, exposure, pointing, source sets and conflict
 * model into the window's fields. It then calls loadShutterViewPanel, which reads those fields to
 * build the shutter SVG panel on the first call and to redraw that same panel in place on later
 * calls. After that, any planner sweet spot is applied as the collapsed view's margin. Finally the
 * main panel is rebuilt with a full "Shutters" card and a "Collapsed Shutters" card, and the title
 * is set to the exposure name.
 */
package edu.belsavel.mptui.view.shutters;

import com.google.common.base.Preconditions;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.libmpt.planner.specification.SlitletSpecification;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.util.siaf.SiafEntry;

import java.awt.BorderLayout;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.swing.JPanel;

public class ConfigurationViewWindow extends AbstractConfigurationWindow {

    private MptUIContext fMptContext;

    /**
     * Stays null until configureAndDisplay runs; the window manager matches open windows against
     * it.
     */
    private PlannedConfiguration fConfiguration;

    private Optional<SiafEntry> fSiaf;

    /**
     * Should be managed by {@link ConfigurationWindowManager}
     */
    ConfigurationViewWindow() {
        super("Configuration Viewer");
        Cosi.completeInitialization(this, ConfigurationViewWindow.class);
    }

    /**
     * Returns null for a window that has never been configured.
     */
    public PlannedConfiguration getConfiguration() {
        return fConfiguration;
    }

    /**
     * Reads every source field, so it must run only after configureAndDisplay has assigned them.
     * The exposure's target set is passed twice: once as the exposure sources and once in the
     * later source slot.
     */
    private void loadShutterViewPanel() {
        if (fSvgPanel == null) {
            // Only the first call creates the panel. The three true flags sit in the positions
            // that ShutterEditPanel's matching constructor names showMaskToggle, showControls and
            // allowDithering.
            fSvgPanel = new ShutterViewPanel<>(
                fMptContext,
                fConfiguration.getShutterConfig(),
                fShutterConflictModel,
                fMetaData,
                getPointing(),
                fExposureSources,
                fPrimarySources,
                fFillerSources,
                fContaminantSources,
                fExposureSources,
                true,
                true,
                true,
                fSiaf
            );
            // The collapsed view is taken only when the panel is created, and later refreshes
            // reuse it.
            fCollapsedPanel = fSvgPanel.getCollapsedView();
            this.setVisible(true);
        } else {
            // On a reused window the existing panel is redrawn, and the window is shown only from
            // the callback that runs after the redraw.
            fSvgPanel.cleanAndRefreshSvg(
                fMptContext,
                fConfiguration.getShutterConfig(),
                fShutterConflictModel,
                fMetaData,
                getPointing(),
                fExposureSources,
                fPrimarySources,
                fFillerSources,
                fContaminantSources,
                fExposureSources,
                fSiaf,
                () -> { this.setVisible(true); }
            );
        }
    }

    /**
     * Programmatically sets up and displays the view window.
     * @param mptContext
     * @param plan
     * @param configuration
     * @param exposure
     */
    public void configureAndDisplay(MptUIContext mptContext, Plan plan, PlannedConfiguration configuration, PlannedExposure exposure) {
        fMptContext = mptContext;
        // A null configuration or exposure fails here, before any panel work. A null plan fails a
        // few lines further on, where plan is dereferenced.
        fConfiguration = Preconditions.checkNotNull(configuration);
        fExposure = Preconditions.checkNotNull(exposure);
        fMetaData = exposure.getMetaData();
        fPointing.set(exposure.getPointingAndOrient());
        fExposureSources = exposure.getTargetSet();
        fPrimarySources = fConfiguration.getDrivers();
        fFillerSources = fConfiguration.getFillers();
        // The plan may have no planner specification. Wrapping it lets the sweet-spot step below
        // be skipped instead of failing.
        final Optional<PlannerSpecification> plannerSpecs = Optional.ofNullable(plan.getPlannerSpecification());
        fShutterConflictModel = configuration.getShutterConflictModel();

        // Must come before the sweet-spot step, because on the first call this is what assigns
        // fCollapsedPanel.
        loadShutterViewPanel();
        // Optional.map yields empty if either getter returns null, so a margin is set only when
        // the specification, the slit specification and the sweet spot all exist.
        Optional<MsaSweetSpot> sweetSpotOptional = plannerSpecs.map(PlannerSpecification::getSlitSpecification)
            .map(SlitletSpecification::getSweetSpot);
        sweetSpotOptional.ifPresent((sweetSpot) -> {
            fCollapsedPanel.setMarginSelection(sweetSpot);
        });

        // Update the view.
        final JPanel shutterViewPanel = new JPanel(new BorderLayout());
        shutterViewPanel.add(fSvgPanel, BorderLayout.CENTER);
        shutterViewPanel.add(fShutterViewLegend, BorderLayout.EAST);

        // Only candidate sets whose catalog equals the plan's catalog are offered for selection.
        final JPanel sourceCatalogPanel = createSourceCatalogSelection(
            mptContext
                .getCandidateSets()
                .stream()
                .filter(x -> x.getCatalog().equals(plan.findCatalog()))
                .collect(Collectors.toList())
        );
        fScroll.setViewportView(sourceCatalogPanel);

        shutterViewPanel.add(fScroll, BorderLayout.SOUTH);

        final JPanel collapsedPanel = new JPanel(new BorderLayout());
        collapsedPanel.add(fCollapsedPanel, BorderLayout.CENTER);
        collapsedPanel.add(fCollapsedShutterViewLegend, BorderLayout.EAST);

        // Clears the old cards first, so that reconfiguring a reused window replaces its two views
        // instead of adding more.
        fMainPanel.removeAll();
        fMainPanel.add(shutterViewPanel, "Shutters");
        fMainPanel.add(collapsedPanel, "Collapsed Shutters");

        setTitle(fExposure.getName());
    }

}
