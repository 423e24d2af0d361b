package edu.belsavel.mptui.view.shutters;

import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.catalogs.SourceCatalog;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.mptui.model.ManualConfigurationModel;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.tina.view.TinaOptionPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;
import java.util.Set;

/**
 * Pools view and edit windows, at most MAX_WINS of each. Windows are never removed from the lists.
 * A hidden window counts as free and is reconfigured when it is reused.
 */
public class ConfigurationWindowManager {

    private static ConfigurationWindowManager INSTANCE = null;

    private final static ArrayList<ConfigurationViewWindow> sViewWins = new ArrayList<>();
    private final static ArrayList<ConfigurationEditWindow> sEditWins = new ArrayList<>();

    /**
     * The limit applies separately to view and edit windows, so up to two of each can be open.
     */
    private static final int MAX_WINS = 2;

    /**
     * Accessor for the shared window manager.
     */
    public static synchronized ConfigurationWindowManager getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ConfigurationWindowManager();
        }

        return INSTANCE;
    }

    public void showViewWindow(
        MptUIContext context,
        Plan plan,
        PlannedConfiguration configuration,
        PlannedExposure exposure
    ) {
        // Null means the limit was reached and the user has already been warned, so nothing else
        // happens.
        final ConfigurationViewWindow win = getViewWindow(configuration, exposure);
        if (win != null) {
            // A visible window already showing this configuration and exposure is only focused. A
            // hidden match or a recycled window is rebuilt with the new arguments.
            if (win.isVisible()) {
                win.requestFocus();
            } else {
                win.configureAndDisplay(context, plan, configuration, exposure);
            }
        }
    }

    public void showEditWindow(
        MptUIContext context,
        Configuration.ModifiableConfiguration configuration,
        PlannedExposure exposure,
        PointingAndOrient pointingAndOrient,
        Set<? extends Source> exposureSources,
        Set<? extends Source> primarySources,
        Set<? extends Source> fillerSources,
        Set<? extends Source> contaminantSources,
        Collection<SourceCatalog> sourceCatalogs,
        MsaShutterConflictModel conflictModel,
        MsaSweetSpot sweetSpot,
        ManualConfigurationModel manualModel,
        Optional<SiafEntry> siaf
    ) {
        final ConfigurationEditWindow win = getEditWindow();
        if (win != null) {
            win.configureAndDisplay(
                context,
                configuration,
                exposure,
                pointingAndOrient,
                exposureSources,
                primarySources,
                fillerSources,
                contaminantSources,
                sourceCatalogs,
                conflictModel,
                sweetSpot,
                manualModel,
                siaf
            );
        }
    }

    /**
     * Gets the view window that is tied to the provided config/exposure if one
     * exists.
     *
     * If one doesn't exist and the maximum number of windows hasn't been reached
     * yet, create a new window.
     *
     * Returns null if no view window could be returned.
     *
     * @param configuration
     * @param exposure
     * @return
     */
    private ConfigurationViewWindow getViewWindow(PlannedConfiguration configuration, PlannedExposure exposure) {
        if (sViewWins.isEmpty()) {
            // If no windows exist, make a new one
            ConfigurationViewWindow newWindow = new ConfigurationViewWindow();
            sViewWins.add(newWindow);
            return newWindow;
        } else {
            // A match needs both the configuration and the exposure to be equal. A matching window
            // may be hidden, and it is then reconfigured by the caller.
            for (ConfigurationViewWindow window : sViewWins) {
                if (
                    window.getConfiguration().equals(configuration) && window.getExposure().equals(exposure)
                ) {
                    return window;
                }
            }
        }

        // If there's a closed window available, use it.
        for (ConfigurationViewWindow window : sViewWins) {
            // Reusing a hidden window discards what it last showed.
            if (!window.isVisible()) {
                return window;
            }
        }

        // If we have less than the max open windows, create a new one
        if (sViewWins.size() < MAX_WINS) {
            ConfigurationViewWindow newWindow = new ConfigurationViewWindow();
            sViewWins.add(newWindow);
            return newWindow;
        }

        // If we reach here, that means all windows have reached their maximum
        // and all are currently open. Warn the user.
        TinaOptionPane.showMessageDialog(null, String.format("There is currently a limit of %s " +
            "configuration views.\nPlease close one before opening another.", MAX_WINS));
        return null;

    }

    /**
     * Edit windows are never matched to a configuration. Any hidden one is reused, so the same
     * configuration can be open in two edit windows.
     */
    private ConfigurationEditWindow getEditWindow() {
        if (sEditWins.isEmpty()) {
            // If no windows exist, make a new one
            ConfigurationEditWindow newWindow = new ConfigurationEditWindow();
            sEditWins.add(newWindow);
            return newWindow;
        }

        // If there's a closed window available, use it.
        for (ConfigurationEditWindow window : sEditWins) {
            if (!window.isVisible()) {
                return window;
            }
        }

        // If we have less than the max open windows, create a new one
        if (sEditWins.size() < MAX_WINS) {
            ConfigurationEditWindow newWindow = new ConfigurationEditWindow();
            sEditWins.add(newWindow);
            return newWindow;
        }

        // If we reach here, that means all windows have reached their maximum
        // and all are currently open. Warn the user.
        TinaOptionPane.showMessageDialog(null, String.format("There is currently a limit of %s " +
            "configuration views.\nPlease close one before opening another.", MAX_WINS));
        return null;

    }

}
