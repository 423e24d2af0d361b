/*
 * Lets the user edit a modifiable shutter configuration drawn as SVG, on top of the read-only
 * shutter view. A click on a quadrant element toggles one shutter between open and closed. An
 * alt-click applies the same change to every shutter in that column, meaning every location with
 * the same dispersion() value. The buttons import shutters from a CSV file or open or close every
 * shutter. Each edit writes the new state to the configuration first, then updates the drawing
 * inside makeChange, then sets the status label. setEditable uses fEditable to turn off the
 * buttons and the click handling together.
 */
package edu.belsavel.mptui.view.shutters;

import static edu.belsavel.libmpt.configuration.ShutterState.CLOSED;
import static edu.belsavel.libmpt.configuration.ShutterState.OPEN;
import static java.util.stream.Collectors.toList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.tracking.AnalyticsTracker;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.msa.instrument.quadrants.Quadrant;
import edu.belsavel.jwst.prd.msa.MsaDimensions;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ConfigurationMetaData;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.io.configuration.ConfigurationIO;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.tina.undo.AnalyticsAction;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.FileExtensionFilter;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;

import org.apache.batik.dom.events.DOMMouseEvent;
import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.svg.SVGLocatable;

/**
 * The shutter edit panel is an extension of the
 * {@link ShutterViewPanel} that lets the user edit
 * the configuration. In addition to prior viewing
 * functionality, it also gives the user capabilities such as:
 *
 * - Opening/closing shutters
 * - Importing an MPT config
 * - Opening/closing all shutters
 */
public class ShutterEditPanel extends ShutterViewPanel<Configuration.ModifiableConfiguration> {

    /**
     * Checked on every click, so clicks are ignored once setEditable(false) has been called.
     */
    private boolean fEditable = true;

    /**
     * With an empty filter array the chooser offers no extension filter. Cancelling the dialog
     * does nothing at all.
     */
    private final JButton fImportCsvButton = AnalyticsAction.addAnalytics(new JButton(new AbstractAction("Import CSV") {
        @Override
        public void actionPerformed(ActionEvent ae) {
            int result = TinaFileChooser.showOpenDialog(
                new FileExtensionFilter[0],
                "Import MPT Configuration(s)"
            );

            if (result == JFileChooser.APPROVE_OPTION) {
                File selectedFile = TinaFileChooser.getSelectedFile();

                try {
                    // The shutters are copied into the existing configuration object rather than
                    // replacing it, so other holders of that object see the import. If the read
                    // throws, setShutters is never reached and the configuration stays unchanged.
                    Configuration.ModifiableConfiguration importedConfig = ConfigurationIO.importConfiguration(
                        selectedFile,
                        MsaInstrumentModel.getInstance()
                    );

                    getShutterConfiguration().setShutters(importedConfig);
                    cleanAndRefreshSvg(getShutterConfiguration());
                } catch (IOException ioe) {
                    // The failure is both logged and reported to the user in a dialog.
                    MessageLogger.getInstance().writeError(this, "Error reading csv file.", false, ioe);
                    TinaOptionPane.showMessageDialog(
                        null,
                        "Failed importing configuration from " + selectedFile
                    );
                }
            }
        }
    }), AnalyticsTracker.Category.FE);

    private final JButton fCloseAllShuttersButton = AnalyticsAction.addAnalytics(
        new JButton(new AbstractAction("Close all") {
            @Override
            public void actionPerformed(ActionEvent ae) {
                closeAllShutters();
            }
        }),
        AnalyticsTracker.Category.FE
    );

    private final JButton fOpenAllShuttersButton = AnalyticsAction.addAnalytics(
        new JButton(new AbstractAction("Open all") {
            @Override
            public void actionPerformed(ActionEvent ae) {
                openAllShutters();
            }
        }),
        AnalyticsTracker.Category.FE
    );

    public ShutterEditPanel(
        MptUIContext mptUiContext,
        Configuration.ModifiableConfiguration configuration,
        MsaShutterConflictModel conflictModel,
        ConfigurationMetaData metaData,
        PointingAndOrient pointingAndOrient,
        Set<? extends Source> exposureSources,
        Set<? extends Source> primarySources,
        Set<? extends Source> fillerSources,
        Set<? extends Source> contaminantSources,
        Set<? extends Source> targetSources,
        boolean showMaskToggle,
        boolean showControls,
        boolean allowDithering,
        Optional<SiafEntry> siaf
    ) {
        super(
            mptUiContext,
            configuration,
            conflictModel,
            metaData,
            pointingAndOrient,
            exposureSources,
            primarySources,
            fillerSources,
            contaminantSources,
            targetSources,
            showMaskToggle,
            showControls,
            allowDithering,
            siaf
        );

        setShutterConfiguration(configuration);

        // Without controls the buttons are never added, although setEditable still toggles them.
        if (showControls) {
            fControls.add(fImportCsvButton);
            fControls.add(fOpenAllShuttersButton);
            fControls.add(fCloseAllShuttersButton);
        }

        Cosi.completeInitialization(this, ShutterEditPanel.class);
    }

    /**
     * Keeps the three buttons and the click handling in step with each other.
     */
    public void setEditable(boolean value) {
        fImportCsvButton.setEnabled(value);
        fOpenAllShuttersButton.setEnabled(value);
        fCloseAllShuttersButton.setEnabled(value);
        fEditable = value;
    }

    /**
     * Add an event listener to handle cursor clicks
     */
    @Override
    Element createQuadElement(Quadrant quad, double startX, double startY, double width, double height, double offset) {
        // Each quadrant element gets a "customclick" listener. The listener captures quad, so the
        // handler knows which quadrant was hit.
        Element quadElement = super.createQuadElement(quad, startX, startY, width, height, offset);
        ((EventTarget)quadElement).addEventListener("customclick", e -> handleMouseClickForQuads(e, quad), false);
        return quadElement;
    }

    /**
     * Synchronized, so click events on this panel are handled one at a time.
     */
    private synchronized void handleMouseClickForQuads(Event evt, Quadrant quad) {
        DOMMouseEvent e = (DOMMouseEvent) evt;
        SVGLocatable elem = (SVGLocatable) evt.getTarget();
        MsaLocation shutterLoc = getShutterInfo(e, elem, quad);

        // The location is resolved even when editing is off, but nothing changes unless editing is
        // on and the location is valid.
        if (!fEditable || shutterLoc == MsaLocation.INVALID_LOCATION) return;

        ShutterState shutterState = getShutterConfiguration().getShutterState(shutterLoc);
        // Only shutters that are open or closed react; shutters in any other state ignore clicks.
        if (shutterState == OPEN || shutterState == CLOSED) {
            if (e.getAltKey()) {
                ShutterState targetShutterState;
                // The whole column takes the opposite of the clicked shutter's state. If that
                // transition is not allowed, the column is left untouched.
                if (shutterState == OPEN && shutterState.canTransitionTo(CLOSED)) {
                    targetShutterState = CLOSED;
                } else if (shutterState == CLOSED && shutterState.canTransitionTo(OPEN)) {
                    targetShutterState = OPEN;
                } else {
                    return;
                }

                List<MsaLocation> locsToToggle = new ArrayList<>();
                // Rows run from 1 to getMaxRows() inclusive. A row is added only if its location
                // is valid, it is not already in the target state, and it may move to the target
                // state. Example: alt-clicking an open shutter gives a target of CLOSED, so every
                // open shutter in that column that may close is collected, including the clicked
                // one.
                for (int row = 1; row <= MsaDimensions.getMaxRows(); row++) {
                    MsaLocation testLoc = MsaLocation.getLocation(shutterLoc.dispersion(), row);
                    ShutterState testState = getShutterConfiguration().getShutterState(testLoc);
                    if (testLoc.isValid() && testState != targetShutterState && testState.canTransitionTo(targetShutterState)) {

                        locsToToggle.add(testLoc);
                    }

                }
                // The clicked shutter's original state picks the direction: OPEN leads to
                // closeShutters and CLOSED leads to openShutters.
                toggleShutterStates(locsToToggle, shutterState);
            } else {
                toggleShutterState(shutterLoc, shutterState);
            }
        }
    }

    /**
     * Does nothing if the state is neither open nor closed, or if the transition is not allowed.
     */
    private void toggleShutterState(MsaLocation location, ShutterState shutterState) {
        if (shutterState == CLOSED && shutterState.canTransitionTo(OPEN)) {
            openShutter(location);
        } else if (shutterState == OPEN && shutterState.canTransitionTo(CLOSED)) {
            closeShutter(location);
        }
    }

    private void toggleShutterStates(List<MsaLocation> locations, ShutterState shutterState) {
        if (shutterState == CLOSED && shutterState.canTransitionTo(OPEN)) {
            openShutters(locations, true);
        } else if (shutterState == OPEN && shutterState.canTransitionTo(CLOSED)) {
            closeShutters(locations);
        }
    }

    /**
     * The model is changed outside makeChange, and only the SVG updates run inside it. The
     * collapsed view is rescaled only if one exists.
     */
    private void openShutter(MsaLocation location) {
        getShutterConfiguration().setShutterState(location, OPEN);
        makeChange(() -> {
            createShutter(location, true);
            addConflicts(location);
            if (fCollapsedView != null) fCollapsedView.updateScalesAfterZoom();
        });
        fStatusLabel.setText("Opened shutter " + location.toString());
    }

    private void closeShutter(MsaLocation location) {
        getShutterConfiguration().setShutterState(location, CLOSED);
        makeChange(() -> {
            removeShutter(location);
            removeConflicts(location);
            if (fCollapsedView != null) fCollapsedView.updateScalesAfterZoom();
        });
        fStatusLabel.setText("Closed shutter " + location.toString());
    }


    /**
     * Every state is written before one makeChange draws all the shutters, so a batch causes a
     * single drawing change. animationEnabled is passed through to createShutter: alt-click passes
     * true and "Open all" passes false.
     */
    private void openShutters(List<MsaLocation> locations, boolean animationEnabled) {
        locations.forEach(loc -> getShutterConfiguration().setShutterState(loc, OPEN));
        makeChange(() -> {
            locations.forEach(loc -> {
                createShutter(loc, animationEnabled);
                addConflicts(loc);
            });
            if (fCollapsedView != null) fCollapsedView.updateScalesAfterZoom();
        });
        fStatusLabel.setText("Opened shutters " + locations.toString());
    }

    private void closeShutters(List<MsaLocation> locations) {
        locations.forEach(loc -> getShutterConfiguration().setShutterState(loc, CLOSED));
        makeChange(() -> {
            locations.forEach(loc -> {
                removeShutter(loc);
                removeConflicts(loc);
            });
            if (fCollapsedView != null) fCollapsedView.updateScalesAfterZoom();
        });
        fStatusLabel.setText("Closed shutters " + locations.toString());
    }

    /**
     * Picks every location in the universe that is closed and allowed to open. It opens them
     * without animation, since there may be many.
     */
    private void openAllShutters() {
        List<MsaLocation> locsToOpen = MsaLocation.getUniverseStream().filter(loc ->
            getShutterConfiguration().getShutterState(loc) == CLOSED)
            .filter(loc -> getShutterConfiguration().getShutterState(loc).canTransitionTo(OPEN)).collect(toList());

        openShutters(locsToOpen, false);

        // Replaces the status set by openShutters, which would otherwise list every opened
        // location.
        fStatusLabel.setText("Opened all shutters");
    }

    /**
     * The list is collected before any state is written, so every filter check sees the states
     * from before this call. Instead of removing shutters one by one, the drawing is reset in one
     * change: the open-shutter and masked groups are cleared and the collapsed view is refreshed.
     */
    private void closeAllShutters() {
        MsaLocation.getUniverseStream().filter(loc -> getShutterConfiguration().getShutterState(loc) == OPEN)
            .filter(loc -> getShutterConfiguration().getShutterState(loc).canTransitionTo(CLOSED))
            .collect(toList())
            .forEach(loc -> getShutterConfiguration().setShutterState(loc, CLOSED));

        makeChange(() -> {
            if (fCollapsedView != null) fCollapsedView.cleanAndRefreshSvg();

            clearShutterOpenGroup();
            clearMaskedGroup();
        });

        fStatusLabel.setText("Closed all shutters");
    }


}
