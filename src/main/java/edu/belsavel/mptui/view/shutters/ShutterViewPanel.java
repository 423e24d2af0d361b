/*
 * Builds and keeps up to date an SVG drawing of the MSA shutter array. It draws fixed quadrant,
 * border, slit and grid-pattern elements, and above them dynamic groups of shutter rectangles,
 * mask polygons and source markers, all taken from a configuration, a conflict model, a pointing
 * and several source sets. populateSvgDocument builds the static nodes, then the dynamic ones,
 * then assembles them under one shift group; cleanAndRefreshSvg and refreshSources replace the
 * state fields and rebuild the dynamic groups inside makeChange. createSources must run before
 * createShutters, because shutter creation and the optional collapsed view both read the
 * shutter-to-source map that createSources fills. Mouse moves over a quadrant are mapped back to a
 * shutter location, which is shown in the status label.
 */
package edu.belsavel.mptui.view.shutters;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Sets;

import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaFramePoint;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaQuadRegionModel;
import edu.belsavel.jwst.msa.instrument.quadrants.QuadRegion;
import edu.belsavel.jwst.msa.instrument.quadrants.Quadrant;
import edu.belsavel.jwst.prd.msa.MsaDimensions;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.configuration.Configuration;
import edu.belsavel.libmpt.configuration.ConfigurationMetaData;
import edu.belsavel.libmpt.configuration.Mask.MaskStatus;
import edu.belsavel.libmpt.configuration.ShutterMetaData;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.instrument.InstrumentModel.ShutterIndex;
import edu.belsavel.libmpt.io.configuration.ConfigurationIO;
import edu.belsavel.libmpt.model.MsaPoint;
import edu.belsavel.libmpt.model.MsaShutterConflictModel;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.strategy.MsaSearchEngine;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.tina.controller.TinaFileChooser;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.FileExtensionFilter;
import edu.belsavel.tina.view.TinaOptionPane;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.apache.batik.dom.events.DOMMouseEvent;
import org.apache.batik.dom.svg.SVGOMPoint;
import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.svg.SVGLocatable;
import org.w3c.dom.svg.SVGMatrix;
import org.w3c.dom.svg.SVGPoint;
import org.w3c.dom.svg.SVGRect;

import static edu.belsavel.CoSI.Cosi.completeInitialization;
import static edu.belsavel.apt.tracking.AnalyticsTracker.Category.FE;
import static edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation.INVALID_LOCATION;
import static edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation.getUniverseStream;
import static edu.belsavel.jwst.msa.instrument.quadrants.MsaQuadRegionModel.MeanBarFractionalWidth;
import static edu.belsavel.jwst.msa.instrument.quadrants.MsaQuadRegionModel.getQuadRegions;
import static edu.belsavel.jwst.msa.instrument.quadrants.MsaQuadRegionModel.getSlits;
import static edu.belsavel.libmpt.configuration.Mask.MaskStatus.MASKED;
import static edu.belsavel.libmpt.configuration.Mask.MaskStatus.MASK_CONFLICT;
import static edu.belsavel.libmpt.configuration.Mask.MaskStatus.MASK_STUCK;
import static edu.belsavel.libmpt.configuration.ShutterState.CLOSED;
import static edu.belsavel.libmpt.configuration.ShutterState.OPEN;
import static edu.belsavel.libmpt.configuration.ShutterState.STUCK_CLOSED;
import static edu.belsavel.libmpt.configuration.ShutterState.STUCK_CLOSED_CONFLICT;
import static edu.belsavel.libmpt.configuration.ShutterState.STUCK_OPEN;
import static edu.belsavel.mptui.view.shutters.AbstractShutterViewPanel.SvgSourceStyle.CANDIDATE_FILLER;
import static edu.belsavel.mptui.view.shutters.AbstractShutterViewPanel.SvgSourceStyle.CANDIDATE_PRIMARY;
import static edu.belsavel.mptui.view.shutters.AbstractShutterViewPanel.SvgSourceStyle.EXPOSURE_CONTAMINANT;
import static edu.belsavel.mptui.view.shutters.AbstractShutterViewPanel.SvgSourceStyle.EXPOSURE_FILLER;
import static edu.belsavel.mptui.view.shutters.AbstractShutterViewPanel.SvgSourceStyle.EXPOSURE_PRIMARY;
import static edu.belsavel.mptui.view.shutters.AbstractShutterViewPanel.SvgSourceStyle.SOURCE;
import static edu.belsavel.tina.undo.AnalyticsAction.addAnalytics;
import static java.util.Arrays.asList;

/**
 * A graphical SVG depiction of the MOS shutter configuration.
 */
public class ShutterViewPanel<Config extends Configuration> extends AbstractShutterViewPanel {

    /**
     * Caption of the Aladin export button, given to its AbstractAction as the action name.
     */
    private static final String SHUTTERS_TO_ALADIN_LABEL = "Send shutters to Aladin";

    /**
     * Distance limit passed as the third argument of every skyToMsa call in createSources; a
     * source gets no SVG marker when that call returns an empty Optional.
     */
    private static final double SOURCE_FILTER_DISTANCE_ARCSEC = 360;

    // Scales the document relative to the extent of the quadrants
    private static final double DOCUMENT_SCALING_FACTOR = 5.0;

    // Colors
    //
    //    * CLOSED    < white >
    //    * OPEN      < orange >
    //    * OPEN      < orange > -> Mask < light orange >
    //    * conflict of above
    //
    //    * STUCK_CLOSED   < dark grey >
    //    * STUCK_OPEN     < red >
    //    * STUCK_OPEN -> Mask < light red >
    //    * conflict of above
    //
    //    * conflict between any domestic shutter and any of above

    private static final String COLOR_BORDER = "rgb(169,169,169)";

    /**
     * Fill colours as SVG rgb() strings, written directly into the fill attributes of the shutter
     * and mask groups.
     */
    private static final String COLOR_CLOSED_SHUTTER = "rgb(255,255,255)";

    private static final String COLOR_STUCK_CLOSED_SHUTTER = "rgb(108,108,108)";
    /**
     * Fill for stuck-closed shutters that appear in the configuration's conflict set; it is not in
     * SHUTTER_COLORS, so createShutterGroups uses this constant directly.
     */
    protected static final String COLOR_STUCK_CLOSED_CONFLICT_SHUTTER = "rgb(64,64,64)";

    private static final String COLOR_OPEN_SHUTTER = "rgb(255,140,0)";
    private static final String COLOR_OPEN_SHUTTER_MASK = "rgb(255,209,153)";

    private static final String COLOR_STUCK_OPEN_SHUTTER = "rgb(255,0,0)";
    private static final String COLOR_STUCK_OPEN_SHUTTER_MASK = "rgb(255,153,153)";

    /**
     * Fill of the mask-conflict group, which holds the pairs of polygons that addConflict creates.
     */
    private static final String COLOR_CONFLICT_SHUTTER_MASK = "rgb(230,140,190)";

    /**
     * Line width of the shutter grid drawn by the fill pattern: the average shutter dispersion
     * size times the mean bar fraction, doubled so that each grid line covers the bars of the two
     * shutters it separates.
     */
    private static final double SHUTTER_STROKE_WIDTH = sAvgShutterSize.getDispersion() * MeanBarFractionalWidth * 2.0;
    /**
     * Outline width of the quadrant borders; createQuadElement grows each border rect by this
     * amount so the stroke lies just outside the quadrant.
     */
    private static final double QUAD_STROKE_WIDTH = 2.0;
    /**
     * Outline width of the slit rects, used for the same half-stroke growth in createSlitElement.
     */
    private static final double SLIT_STROKE_WIDTH = 0.2;

    /**
     * Fill per shutter state. Only four states are keys here, so a lookup for
     * STUCK_CLOSED_CONFLICT returns null, which is why that group takes its colour from a separate
     * constant.
     */
    public static final Map<ShutterState, String> SHUTTER_COLORS = ImmutableMap.of(
            CLOSED, COLOR_CLOSED_SHUTTER,
            OPEN, COLOR_OPEN_SHUTTER,
            STUCK_CLOSED, COLOR_STUCK_CLOSED_SHUTTER,
            STUCK_OPEN, COLOR_STUCK_OPEN_SHUTTER);
    /**
     * Fill per mask status, read when the mask groups are built in createMaskGroups and rebuilt in
     * clearMaskedGroup.
     */
    public static final Map<MaskStatus, String> MASK_COLORS = ImmutableMap.of(
            MASKED, COLOR_OPEN_SHUTTER_MASK,
            MASK_STUCK, COLOR_STUCK_OPEN_SHUTTER_MASK,
            MASK_CONFLICT, COLOR_CONFLICT_SHUTTER_MASK);

    // CollapsedShutterViewPanel is the panel that allows for the the zoomed in view of the selected shutters; it is null when no collapsed view was requested
    final CollapsedShutterViewPanel fCollapsedView;

    /**
     * Aperture entry passed through unchanged to the Aladin viewing action; it is replaced on
     * every full refresh.
     */
    private Optional<SiafEntry> fSiaf;

    // populated in createSources()
    private Map<? extends ShutterIndex, Set<Source>> fShutterSourceMap = new HashMap<>();

    /**
     * Configuration that gives every shutter state; it is never left null, because the constructor
     * and cleanAndRefreshSvg fall back to the MSA default configuration.
     */
    private Config fShutterConfiguration;

    /**
     * Supplies the sorted conflict lists for mask polygons and the pairwise conflict tests used by
     * addConflicts, addPlannedOpenConflicts and removeConflicts.
     */
    private MsaShutterConflictModel<MsaLocation> fShutterConflictModel;
    /**
     * Optional per-shutter metadata; when it is null the hover text gives no source description.
     */
    private ConfigurationMetaData fMetaData;

    /**
     * Sky pointing used to project sources into the MSA frame; while it is null createSources
     * draws no sources.
     */
    private PointingAndOrient fPointing;

    /**
     * Set once in the constructor; decides whether createShutters asks createShutter to add mask
     * polygons.
     */
    private boolean fShowMasks;

    /**
     * Sources in the current exposure; combined with the primary and filler sets, it decides which
     * source group and style each displayed source gets.
     */
    private Set<? extends Source> fExposureSources;
    /**
     * Primary candidates; a source that is in both this set and the filler set is treated as
     * primary.
     */
    private Set<? extends Source> fPrimarySources;
    /**
     * Filler candidates; createSources first removes any primary sources from this set.
     */
    private Set<? extends Source> fFillerSources;

    // contaminants is anything in the exposure region that isn't a primary or secondary target.
    private Set<? extends Source> fContaminantSources;

    // variables for the svg groups that contain the source svgs in the svg tree
    private Element fCandidatePrimarySourceGroup;
    /**
     * Source group styled for filler candidates.
     */
    private Element fCandidateFillerSourceGroup;

    /**
     * Group for exposure sources that are neither primary nor filler, drawn in the contaminant
     * style.
     */
    private Element fExposureSourceGroup;
    /**
     * Group for exposure sources that are also primary.
     */
    private Element fExposurePrimarySourceGroup;
    /**
     * Group for exposure sources that are filler but not primary.
     */
    private Element fExposureFillerSourceGroup;

    /**
     * Group that gets primary and filler candidates outside the exposure, each with its candidate
     * style, and unassociated display sources in the plain style.
     */
    private Element fOtherSourceGroup;

    // variables for the svg groups that contain the shutter svgs in the svg tree
    private Element fQuadGroup;
    /**
     * Outlines of the quadrants, filled by createQuadElement as each quadrant rect is made.
     */
    private Element fQuadBorderGroup;
    /**
     * Outlines of the slits; not rotated, unlike the quadrants.
     */
    private Element fSlitGroup;
    /**
     * Stuck-open shutter rects, drawn in red.
     */
    private Element fShutterStuckOpenGroup;
    /**
     * Stuck-closed shutter rects that are not in the configuration's conflict set.
     */
    private Element fShutterStuckClosedGroup;

    // Stuck closed shutters that are listed among the configuration's conflicts
    private Element fShutterStuckClosedConflictGroup;

    /**
     * Open shutter rects; removeShutter and clearShutterOpenGroup work only on this group.
     */
    private Element fShutterOpenGroup;
    /**
     * Mask polygons of open shutters.
     */
    private Element fMaskedGroup;
    /**
     * Mask polygons of stuck-open shutters.
     */
    private Element fMaskStuckGroup;
    /**
     * Pairs of conflict polygons added by addConflict and removed by removeConflict.
     */
    private Element fMaskConflictGroup;

    /**
     * Asks for a CSV file, then writes the current configuration with the MSA instrument model. A
     * cancelled dialog returns null and nothing is written; a failed write is logged and reported
     * in a dialog.
     */
    private final JButton fExportToCsvButton = addAnalytics(new JButton(new AbstractAction("Export to CSV") {

        @Override
        public void actionPerformed(ActionEvent aE) {
            // Null when the user does not approve the save dialog.
            File file = getFileToWrite();

            if (file != null) {
                // Read when the button is pressed, so the export reflects the most recent
                // cleanAndRefreshSvg.
                Config config = getShutterConfiguration();

                try {
                    ConfigurationIO.exportConfiguration(config, file, MsaInstrumentModel.getInstance());
                } catch (IOException e) {
                    // The third argument false is passed as given; the exception is attached so
                    // the log keeps the cause.
                    MessageLogger.getInstance().writeError(this, "Error writing csv file.", false, e);
                    TinaOptionPane.showMessageDialog(null, "Failed exporting configuration to " + file);
                }
            }
        }
    }), FE);

    /**
     * Sends the current shutters to Aladin through the context's action provider.
     */
    private final JButton fExportToAladinButton = addAnalytics(new JButton(new AbstractAction(SHUTTERS_TO_ALADIN_LABEL) {
        @Override
        public void actionPerformed(ActionEvent e) {
            sendToAladin();
        }
    }), FE);

    // TODO: consolidate the number of variable arguments in this method
    public ShutterViewPanel(MptUIContext context, Config aShutterConfig, MsaShutterConflictModel aShutterConflictModel, ConfigurationMetaData aMetaData, PointingAndOrient aPointing,
                            Set<? extends Source> aExposureSources, Set<? extends Source> aPrimarySources, Set<? extends Source> aFillerSources, Set<? extends Source> aContaminantSources,
                            Set<? extends Source> aDisplaySources, boolean aIsCollapsedView, boolean aShowControls, boolean aShowMasks, Optional<SiafEntry> aSiaf) {
        // The context is stored by the superclass and read back later through getContext().
        super(context);

        // Kept only to pass on to sendToAladin.
        fSiaf = aSiaf;

        // Checked only when assertions are enabled; the field is assigned either way.
        assert aShutterConflictModel != null;

        // A null configuration is replaced by the MSA default configuration, cast without a check
        // to Config.
        setShutterConfiguration(aShutterConfig != null ? aShutterConfig : (Config) MSA.getInstance().getConfiguration(null));
        fShutterConflictModel = aShutterConflictModel;
        fMetaData = aMetaData;
        fPointing = aPointing;
        fExposureSources = aExposureSources;
        fPrimarySources = aPrimarySources;
        fFillerSources = aFillerSources;
        fContaminantSources = aContaminantSources;
        fDisplaySources = aDisplaySources;
        fShowMasks = aShowMasks;
        // The collapsed view is made once here; the field is final, so later refreshes can update
        // it but never add or remove it.
        fCollapsedView = aIsCollapsedView ? new CollapsedShutterViewPanel(this, context, aPointing) : null;

        // Controls are added only on request; the Aladin button is enabled only when both a
        // context and a configuration exist at this moment.
        if (aShowControls) {
            fExportToAladinButton.setEnabled((context != null) && (getShutterConfiguration() != null));
            fControls.add(fExportToCsvButton);
            fControls.add(fExportToAladinButton);
            fControls.setVisible(true);
        }

        // All state fields are assigned above, so the interactors and the document build below see
        // complete state.
        updateInteractors();

        // Runs the superclass's document-creation task after every field used during the build has
        // been set.
        fCreateDoc.run();

        // Called last, once this panel is fully set up.
        completeInitialization(this, ShutterViewPanel.class);
    }

    /**
     * Document size is five times the extent of the quadrant layout: dispersion runs from q4's
     * top-left to q2's bottom-right, and spatial from q3's top-left to q4's bottom-right. For an
     * extent of 100 by 80 the document is 500 by 400.
     */
    private MsaFramePoint getDocumentSize() {
        double quadDispersionExtent = MsaQuadRegionModel.q2.getBR().getDispersion() - MsaQuadRegionModel.q4.getTL().getDispersion();
        double quadSpatialExtent = MsaQuadRegionModel.q4.getBR().getSpatial() - MsaQuadRegionModel.q3.getTL().getSpatial();
        return new MsaFramePoint(DOCUMENT_SCALING_FACTOR * quadDispersionExtent, DOCUMENT_SCALING_FACTOR * quadSpatialExtent);
    }

    /**
     * Recomputed from the quadrant model on each call.
     */
    public double getDocumentWidth() { return getDocumentSize().getDispersion(); }

    /**
     * Paired with getDocumentWidth in onRenderingReady and createShiftGroup.
     */
    public double getDocumentHeight() { return getDocumentSize().getSpatial(); }

    /**
     * Null when the panel was built without a collapsed view.
     */
    public CollapsedShutterViewPanel getCollapsedView() {
        return fCollapsedView;
    }

    /**
     * Never null after construction.
     */
    public Config getShutterConfiguration() { return fShutterConfiguration; }

    /**
     * Changes only the field; nothing is redrawn until a refresh runs.
     */
    public void setShutterConfiguration(Config aShutterConfiguration) { fShutterConfiguration = aShutterConfiguration; }

    /**
     * The set last given to the constructor, refreshSources or cleanAndRefreshSvg.
     */
    public Set<? extends Source> getPrimarySources() { return fPrimarySources; }

    /**
     * The set last given to the constructor, refreshSources or cleanAndRefreshSvg.
     */
    public Set<? extends Source> getFillerSources() { return fFillerSources; }

    /**
     * Shows a save dialog limited to the csv extension and returns the chosen file, or null unless
     * the user approves.
     */
    private static File getFileToWrite() {

        FileFilter fileFilter = new FileExtensionFilter(false, true).addExtension("csv");

        int retval = TinaFileChooser.showSaveDialog(fileFilter);
        if (retval == JFileChooser.APPROVE_OPTION) {
            return TinaFileChooser.getSelectedFile();
        } else {
            return null;
        }
    }

    /**
     * Gets the action provider through getContext() and passes it the current configuration,
     * pointing and aperture entry.
     */
    private void sendToAladin() {
        getContext().getActionProvider().viewShutters(getShutterConfiguration(), fPointing, fSiaf);
    }

    /**
     * Fits the document into the current canvas size; it is run again after each full refresh so a
     * new pointing is framed.
     */
    protected void onRenderingReady() { fitIntoPanel(fSvgCanvas.getSize().width, fSvgCanvas.getSize().height, getDocumentWidth(), getDocumentHeight(), 4.0, true); }

    // return true if sources are in the location
    private boolean doesShutterContainSource(ShutterIndex aLocation) {
        // A missing map entry is treated the same as an empty set.
        Set<Source> sourcesInTheLocation = getSourcesInShutter(aLocation);
        return (sourcesInTheLocation != null) && (!sourcesInTheLocation.isEmpty());
    }

    /**
     * True only when the shutter has an entry in the source map and at least one of its sources is
     * in the contaminant set.
     */
    private boolean doesShutterContainContaminant(ShutterIndex aLocation) {
        if (getSourcesInShutter(aLocation) != null) {
            return getSourcesInShutter(aLocation).stream().anyMatch(s -> fContaminantSources.contains(s));
        } else {
            return false;
        }
    }

    // return the Sources in the location by looking up the locationSourceMap
    private Set<Source> getSourcesInShutter(ShutterIndex aShutter) { return (fShutterSourceMap.get(aShutter)); }

    /**
     * Rescales the source markers inside makeChange so the rescale is applied as a document
     * change.
     */
    protected void updateScalesAfterZoom() {
        makeChange(this::scaleSources);
    }

    @Override
    void handleMouseClickForSources(final Event aEvent) {
        // The superclass handles the click first; the collapsed view is then updated to match.
        super.handleMouseClickForSources(aEvent);
        // for npe
        if (fCollapsedView != null) {
            // The clicked element's id is taken as the source id, the same id the collapsed view
            // uses for its own copy of the marker.
            Element element = (Element) aEvent.getTarget();
            String sourceId = element.getAttribute("id");

            // only toggle the styling here when there is no context
            if (getContext() == null) {
                // With a context, the collapsed view's styling is left to other code; here it is
                // toggled directly only when no context is set.
                fCollapsedView.toggleSourceStyle(sourceId);
            }

            // Refresh the scaling of the collapsed view
            fCollapsedView.updateScalesAfterZoom();
        }
    }

    /**
     * Turns the pointer position over a quadrant into a shutter location and writes its relative
     * name, state, optional source and full name into the status label.
     */
    private void handleMouseMoveForQuads(final Event aEvent, final Quadrant aQuadrant) {
        DOMMouseEvent mouseEvent = (DOMMouseEvent) aEvent;

        // The listener is attached only to quadrant rects, so the target can be located in SVG
        // space.
        final SVGLocatable target = (SVGLocatable) aEvent.getTarget();

        MsaLocation shutterInfo = getShutterInfo(mouseEvent, target, aQuadrant);
        // Positions outside the valid shutter range are ignored and the label keeps its previous
        // text.
        if (shutterInfo == INVALID_LOCATION) {
            return;
        }

        String sourceDescription = "";
        // Adds a source description only when metadata exists, its reason is not INVALID and it
        // names a first source.
        if (fMetaData != null) {
            ShutterMetaData metaData = fMetaData.getShutterMetaData(shutterInfo);

            if (metaData.getReason() != ShutterMetaData.Reason.INVALID && metaData.getFirstSource() != null) {
                // if fMetaData is not null, state the Source ID & coords
                sourceDescription = " for Source " + metaData.getFirstSource().getId() + "; " +
                        metaData.getFirstSource().getCoords().toFormattedString();
            }
        }
        // Example text: the relative location, then " is ", the state, any source description,
        // then the full location in parentheses.
        fStatusLabel.setText(shutterInfo.toStringRelative() + " is " + getShutterConfiguration().getShutterState(shutterInfo) + sourceDescription + " (" + shutterInfo.toString() + ")");
    }

    /**
     * The inverse screen matrix maps client coordinates into the target's own user space, and the
     * index math uses its bounding box. The shutter size is a fraction of the quadrant box.
     * Dispersion counts from the right edge and spatial from the top; both are 1-based and
     * truncated. Example: width 200, fraction 0.01, pointer 150 in from the left gives (200 - 150)
     * / 2 = 25, so the index is 26. Height 300, fraction 0.005, pointer 30 down gives 30 / 1.5 =
     * 20, so the index is 21.
     */
    MsaLocation getShutterInfo(DOMMouseEvent aMouseEvent, SVGLocatable aTarget, Quadrant aQuadrant) {
        SVGMatrix matrix = aTarget.getScreenCTM().inverse();
        SVGPoint pointInSvg = new SVGOMPoint(aMouseEvent.getClientX(), aMouseEvent.getClientY()).matrixTransform(matrix);
        SVGRect bbox = aTarget.getBBox();

        int dispersion = 1 + (int) (((bbox.getWidth() - pointInSvg.getX() + bbox.getX()) / (sAvgShutterSize.getDispersion() * bbox.getWidth())));
        int spatial = 1 + (int) ((pointInSvg.getY() - bbox.getY()) / (sAvgShutterSize.getSpatial() * bbox.getHeight()));

        // Out-of-range indices return the INVALID_LOCATION constant, which the caller compares by
        // identity.
        if (!MsaLocation.isQuadrantLocationValid(dispersion, spatial)) {
            return INVALID_LOCATION;
        }

        // The quadrant comes from the listener that received the event, not from the coordinates.
        return MsaLocation.getLocation(aQuadrant, dispersion, spatial);
    }

    @Override
    void createShiftGroup() {
        // Half of the document size; translating by it moves the MSA frame origin to the document
        // centre, so 500 by 400 gives translate(250.000,200.000).
        MsaFramePoint docSize = new MsaFramePoint(getDocumentWidth() / 2, getDocumentHeight() / 2);

        fShiftGroup = createGroup("shift");
        // Locale.ROOT keeps a '.' decimal separator in the transform whatever the default locale
        // is; scale(1,1) leaves sizes unchanged.
        fShiftGroup.setAttribute("transform", String.format(Locale.ROOT, "translate(%.3f,%.3f) scale(1,1)", docSize.getDispersion(), docSize.getSpatial()));

        Element documentElement = svgDoc.getDocumentElement();
        // The shift group is a direct child of the root, after the defs from createShutterPattern.
        documentElement.appendChild(fShiftGroup);
    }

    /**
     * Assemble structural groups
     */
    @Override
    void appendGroups() {
        // Static groups are appended first so the dynamic groups can be inserted in front of
        // fQuadGroup; this requires fShiftGroup and every group field to exist already.
        appendStaticGroups();
        appendDynamicGroups();
    }

    /**
     * Assemble persistent (ever-present) structural groups
     */
    private void appendStaticGroups() {
        // Order within the shift group: the pattern-filled quadrants, then their borders, then the
        // slits, so outlines paint over the grid.
        fShiftGroup.appendChild(fQuadGroup);
        fShiftGroup.appendChild(fQuadBorderGroup);
        fShiftGroup.appendChild(fSlitGroup);
    }

    /**
     * Assemble transient (user/state dependent) structural groups
     */
    private void appendDynamicGroups() {
        // Masks are inserted before shutters, so the order is masks, shutters, then quadrants;
        // shutters paint over masks, and the quadrant grid paints over both.
        appendMaskGroups();
        appendShutterGroups();
        appendSourceGroups();
    }

    /**
     * Assemble transient (user/state dependent) structural groups for masks
     */
    private void appendMaskGroups() {
        // Each insertBefore goes immediately in front of fQuadGroup, so the three mask groups keep
        // this order: masked, stuck, conflict.
        fShiftGroup.insertBefore(fMaskedGroup, fQuadGroup);
        fShiftGroup.insertBefore(fMaskStuckGroup, fQuadGroup);
        fShiftGroup.insertBefore(fMaskConflictGroup, fQuadGroup);
    }

    /**
     * Assemble transient (user/state dependent) structural groups for shutters
     */
    private void appendShutterGroups() {
        // Inserted after the masks and before the quadrants, so shutter fills sit above the mask
        // polygons and below the grid lines.
        fShiftGroup.insertBefore(fShutterOpenGroup, fQuadGroup);
        fShiftGroup.insertBefore(fShutterStuckOpenGroup, fQuadGroup);
        fShiftGroup.insertBefore(fShutterStuckClosedGroup, fQuadGroup);
        fShiftGroup.insertBefore(fShutterStuckClosedConflictGroup, fQuadGroup);
    }

    @Override
    void createSourceGroups() {
        // these groups are conditionally filled with the source svgs in createSources()

        // Filtered primary/secondary sources in current exposure
        fExposurePrimarySourceGroup = createSourceGroup("exposure-primary-sources", EXPOSURE_PRIMARY);
        // Empty until createSources appends to it.
        fExposureFillerSourceGroup = createSourceGroup("exposure-filler-sources", EXPOSURE_FILLER);

        // Filtered nonprimary/secondary contaminants in current exposure
        fExposureSourceGroup = createSourceGroup("exposure-sources", EXPOSURE_CONTAMINANT);

        // Filtered primary/filler candidates not in current exposure
        fCandidatePrimarySourceGroup = createSourceGroup("plan-primary-sources", CANDIDATE_PRIMARY);
        // Empty until createSources appends to it.
        fCandidateFillerSourceGroup = createSourceGroup("plan-filler-sources", CANDIDATE_FILLER);

        // Filtered unassociated objects not in current exposure (no styles)
        fOtherSourceGroup = createSourceGroup("other-sources", SOURCE);
    }

    @Override
    List<Element> getSourceGroups() {
        // SVG paints later siblings on top, so exposure primary markers are drawn over all other
        // sources.
        return asList(
                // NOTE: Groups are drawn in this order, rearrange if you want to rearrange drawing of source styles
                fOtherSourceGroup,
                fCandidateFillerSourceGroup,
                fCandidatePrimarySourceGroup,
                fExposureSourceGroup,
                fExposureFillerSourceGroup,
                fExposurePrimarySourceGroup);
    }

    /**
     * Does nothing without a pointing, so the groups stay empty and the shutter-source map keeps
     * its earlier contents. Otherwise it builds the map from the exposure sources and draws each
     * displayed source that projects into the MSA frame. Exposure sources that are primary, filler
     * but not primary, or neither go to the three exposure groups. Primary or filler sources
     * outside the exposure, and display sources in no set, go to the other-sources group with
     * candidate or plain styles. It then applies the context selection and gives the collapsed
     * view a new copy of the exposure set.
     */
    private void createSources() {

        // The shutter-source map and every source projection need a pointing, so both are skipped
        // when it is null.
        if (fPointing == null) {
            return;
        }

        // filler sources that are not also primary sources
        Sets.SetView<? extends Source> fillerSourcesFilteredPrimary = Sets.difference(fFillerSources, fPrimarySources);

        // the candidate set within the msa frame is the sources that can be placed into shutters for the given pointing
        Map<MsaLocation, Set<Source>> locationSourceMap =
                MsaSearchEngine.forModel(MsaInstrumentModel.getInstance())
                               .candidateSetInMsaFrame(fExposureSources, fPointing);

        // Create a Map <shutter, Set<source>> of locations and the sources in those shutters
        fShutterSourceMap = MsaSearchEngine.forModel(MsaInstrumentModel.getInstance()).makeLocationSourceMap(locationSourceMap);

        // This section goes through all the sources and adds the ones that need to be created to a group in the SVG Doc, note the conditional statements

        // Exposure sources matching primary region - filtered by current exposure
        Sets.intersection(fDisplaySources, Sets.intersection(fExposureSources, fPrimarySources))
            .forEach(s -> MSA.getInstance().skyToMsa(s.getCoords(), fPointing, SOURCE_FILTER_DISTANCE_ARCSEC)
                .ifPresent(p -> fExposurePrimarySourceGroup.appendChild(createSourceElement(s, p, EXPOSURE_PRIMARY))));

        // Exposure sources matching filler region but not primary - filtered by current exposure
        Sets.intersection(fDisplaySources, Sets.intersection(fExposureSources, fillerSourcesFilteredPrimary))
            .forEach(s -> MSA.getInstance().skyToMsa(s.getCoords(), fPointing, SOURCE_FILTER_DISTANCE_ARCSEC)
                .ifPresent(p -> fExposureFillerSourceGroup.appendChild(createSourceElement(s, p, EXPOSURE_FILLER))));

        // Exposure sources not within primary or filler - filtered by current exposure
        Sets.intersection(fDisplaySources, Sets.difference(fExposureSources, Sets.union(fPrimarySources, fFillerSources)))
            .forEach(s -> MSA.getInstance().skyToMsa(s.getCoords(), fPointing, SOURCE_FILTER_DISTANCE_ARCSEC)
                .ifPresent(p -> fExposureSourceGroup.appendChild(createSourceElement(s, p, EXPOSURE_CONTAMINANT))));

        // Primary region sources not in current exposure
        Sets.intersection(fDisplaySources, Sets.difference(fPrimarySources, fExposureSources))
            .forEach(s -> MSA.getInstance().skyToMsa(s.getCoords(), fPointing, SOURCE_FILTER_DISTANCE_ARCSEC)
                .ifPresent(p -> fOtherSourceGroup.appendChild(createSourceElement(s, p, CANDIDATE_PRIMARY))));

        // Filler region sources not in current exposure
        Sets.intersection(fDisplaySources, Sets.difference(fillerSourcesFilteredPrimary, fExposureSources))
            .forEach(s -> MSA.getInstance().skyToMsa(s.getCoords(), fPointing, SOURCE_FILTER_DISTANCE_ARCSEC)
                .ifPresent(p -> fOtherSourceGroup.appendChild(createSourceElement(s, p, CANDIDATE_FILLER))));

        // Unassociated objects
        Sets.difference(fDisplaySources, Sets.union(fExposureSources, Sets.union(fPrimarySources, fFillerSources)))
            .forEach(s -> MSA.getInstance().skyToMsa(s.getCoords(), fPointing, SOURCE_FILTER_DISTANCE_ARCSEC)
                .ifPresent(p -> fOtherSourceGroup.appendChild(createSourceElement(s, p, SOURCE))));

        // Take the selected sources SVGs in the context and call toggleSourceStyling on them to turn on the selected styling.
        selectSourcesFromContext();

        // The collapsed view displays a fresh copy of the current exposure sources
        if (fCollapsedView != null)
            fCollapsedView.fDisplaySources = new HashSet<>(fExposureSources);

    }

    /**
     * The border group must exist before the loop because createQuadElement appends each border to
     * it while returning only the quadrant rect.
     */
    private void createQuads() {
        fQuadBorderGroup = createGroup("quadBorders");
        fQuadBorderGroup.setAttribute("fill", "none");
        fQuadBorderGroup.setAttribute("stroke", COLOR_BORDER);
        fQuadBorderGroup.setAttribute("stroke-width", "" + QUAD_STROKE_WIDTH);

        fQuadGroup = createGroup("quads");
        // Fills each quadrant with the grid pattern defined by createShutterPattern, which must
        // already be in the document.
        fQuadGroup.setAttribute("fill", "url(#shuttersPattern)");

        for (QuadRegion q : getQuadRegions()) {
            // The drawing quadrant is looked up by the number of the region's quadrant.
            Quadrant quadrant = Quadrant.getQuadrant(q.getQuadrant().getNumber());
            Element elem = createQuadElement(quadrant, q.getTL().getDispersion(), q.getTL().getSpatial(), q.getSize().getDispersion(), q.getSize().getSpatial(), q.getOrientation().inDegrees());
            fQuadGroup.appendChild(elem);
        }
    }

    /**
     * Border and quadrant share one rotation by the negative orientation about the top-right
     * corner (x + width, y), so they stay aligned. The border grows by half the stroke on each
     * side: with stroke 2, x and y shift by -1 and width and height grow by 2.
     */
    Element createQuadElement(Quadrant aQuadrant, double aDispersion, double aSpatial, double aWidth, double aHeight, double aOrientationInDegrees) {
        String quadTransform = String.format(Locale.ROOT, "rotate(%f, %f, %f)", -aOrientationInDegrees, aDispersion + aWidth, aSpatial);

        Element quadBorderElement = svgDoc.createElementNS("http://www.w3.org/2000/svg", "rect");
        quadBorderElement.setAttribute("id", "q" + aQuadrant + "border");
        quadBorderElement.setAttribute("x", "" + (aDispersion - (QUAD_STROKE_WIDTH / 2.0)));
        quadBorderElement.setAttribute("y", "" + (aSpatial - (QUAD_STROKE_WIDTH / 2.0)));
        quadBorderElement.setAttribute("width", "" + (aWidth + QUAD_STROKE_WIDTH));
        quadBorderElement.setAttribute("height", "" + (aHeight + QUAD_STROKE_WIDTH));
        quadBorderElement.setAttribute("transform", quadTransform);

        Element quadElement = svgDoc.createElementNS("http://www.w3.org/2000/svg", "rect");
        quadElement.setAttribute("id", "q" + aQuadrant);
        quadElement.setAttribute("x", "" + aDispersion);
        quadElement.setAttribute("y", "" + aSpatial);
        quadElement.setAttribute("width", "" + aWidth);
        quadElement.setAttribute("height", "" + aHeight);
        quadElement.setAttribute("transform", quadTransform);

        ((EventTarget) quadElement).addEventListener("mousemove", event -> handleMouseMoveForQuads(event, aQuadrant), false);

        // A side effect of this method: the border goes straight into the border group.
        fQuadBorderGroup.appendChild(quadBorderElement);

        return quadElement;
    }

    /**
     * Draws the outline of every slit region; the group sets only stroke and no fill.
     */
    private void createSlits() {
        fSlitGroup = createGroup("slit");
        fSlitGroup.setAttribute("fill", "none");
        fSlitGroup.setAttribute("stroke", COLOR_BORDER);
        fSlitGroup.setAttribute("stroke-width", "" + SLIT_STROKE_WIDTH);

        // The slit name comes from the region's toString and becomes part of the element id.
        for (QuadRegion slit : getSlits()) {
            createSlitElement(slit.toString(), slit.getTL().getDispersion(), slit.getTL().getSpatial(), slit.getSize().getDispersion(), slit.getSize().getSpatial());
        }
    }

    /**
     * Same half-stroke growth as the quadrant borders: with width 0.2, x and y shift by -0.1 and
     * width and height grow by 0.2.
     */
    private void createSlitElement(String aName, double aDispersion, double aSpatial, double aWidth, double aHeight) {
        Element slitElement = svgDoc.createElementNS("http://www.w3.org/2000/svg", "rect");
        slitElement.setAttribute("id", "slit" + aName);
        slitElement.setAttribute("x", "" + (aDispersion - (SLIT_STROKE_WIDTH / 2.0)));
        slitElement.setAttribute("y", "" + (aSpatial - (SLIT_STROKE_WIDTH / 2.0)));
        slitElement.setAttribute("width", "" + (aWidth + SLIT_STROKE_WIDTH));
        slitElement.setAttribute("height", "" + (aHeight + SLIT_STROKE_WIDTH));
        fSlitGroup.appendChild(slitElement);
    }

    /**
     * Defines the grid used to fill the quadrants. With objectBoundingBox units, one tile is the
     * average shutter size as a fraction of each quadrant's box. The viewBox uses the same
     * numbers, so the inner stroked rect fills the tile exactly, and preserveAspectRatio none
     * stretches it to non-square tiles.
     */
    private void createShutterPattern() {
        Element pattern = svgDoc.createElementNS("http://www.w3.org/2000/svg", "pattern");
        Element shape = svgDoc.createElementNS("http://www.w3.org/2000/svg", "rect");
        Element defsElement = svgDoc.createElementNS("http://www.w3.org/2000/svg", "defs");

        pattern.setAttribute("id", "shuttersPattern");
        pattern.setAttribute("x", "0");
        pattern.setAttribute("y", "0");
        pattern.setAttribute("width", formatString(sAvgShutterSize.getDispersion()));
        pattern.setAttribute("height", formatString(sAvgShutterSize.getSpatial()));
        pattern.setAttribute("patternUnits", "objectBoundingBox");
        pattern.setAttribute("viewBox", String.format(Locale.ROOT, "0 0 %.7f %.7f", sAvgShutterSize.getDispersion(), sAvgShutterSize.getSpatial()));
        pattern.setAttribute("preserveAspectRatio", "none");

        shape.setAttribute("x", "0");
        shape.setAttribute("y", "0");
        shape.setAttribute("width", formatString(sAvgShutterSize.getDispersion()));
        shape.setAttribute("height", formatString(sAvgShutterSize.getSpatial()));
        shape.setAttribute("stroke", "gray");
        shape.setAttribute("stroke-width", formatString(SHUTTER_STROKE_WIDTH));
        shape.setAttribute("fill", "none");

        pattern.appendChild(shape);
        defsElement.appendChild(pattern);

        Element documentElement = svgDoc.getDocumentElement();
        // Must be in the document before any element that references url(#shuttersPattern) is
        // rendered.
        documentElement.appendChild(defsElement);
    }

    /**
     * Adds half the width and subtracts half the height from the shutter centre, since subtracting
     * (-w/2, h/2) gives (cx + w/2, cy - h/2). Example: centre (10, 5) and size (0.2, 0.4) give
     * origin (10.1, 4.8). The size is the quadrant's own shutter size.
     */
    private static MsaFramePoint getShutterOrigin(MsaLocation aLocation) {
        final MsaPoint shutterSize = MSA.getInstance().getQuadrant(aLocation.quadrant()).getShutterSize();
        final MsaPoint shutterFFC = new MsaPoint(-(shutterSize.getDispersion() / 2.0), (shutterSize.getSpatial() / 2.0));
        return new MsaFramePoint(MSA.getInstance().getShutterCenterInMsaFrame(aLocation).minus(shutterFFC));
    }

    /**
     * The dispersion coordinate of getShutterOrigin.
     */
    private static double getShutterXPosition(MsaLocation aLocation) { return getShutterOrigin(aLocation).getDispersion(); }

    /**
     * The spatial coordinate of getShutterOrigin.
     */
    private static double getShutterYPosition(MsaLocation aLocation) { return getShutterOrigin(aLocation).getSpatial(); }

    /**
     * Drawn width is the average fractional dispersion size times the quadrant region's dispersion
     * size, for example 0.005 × 40 = 0.2. It is not the per-quadrant size that getShutterOrigin
     * uses.
     */
    private static double getShutterWidth(final Quadrant aQuadrant) { return sAvgShutterSize.getDispersion() * aQuadrant.getRegion().getSize().getDispersion(); }

    /**
     * Drawn height uses the same scaling on the spatial axis.
     */
    private static double getShutterHeight(final Quadrant aQuadrant) { return sAvgShutterSize.getSpatial() * aQuadrant.getRegion().getSize().getSpatial(); }

    /**
     * A fill-opacity attribute is written only when an opacity is given; a null opacity leaves the
     * SVG default.
     */
    private Element createShutterGroup(String aName, String aFillColor, String aOpacity) {
        Element cellsElem = createGroup(aName);
        cellsElem.setAttribute("fill", aFillColor);

        if (aOpacity != null) {
            cellsElem.setAttribute("fill-opacity", aOpacity);
        }

        return cellsElem;
    }

    /**
     * None of the groups built in this file pass an opacity.
     */
    private Element createShutterGroup(String aName, String aFillColor) {
        return createShutterGroup(aName, aFillColor, null);
    }

    /**
     * Called again for each full refresh after deleteShutterGroups; it replaces the fields with
     * new, empty groups.
     */
    private void createShutterGroups() {
        fShutterOpenGroup = createShutterGroup("open-shutters", SHUTTER_COLORS.get(OPEN));
        fShutterStuckOpenGroup = createShutterGroup("stuck-open-shutters", SHUTTER_COLORS.get(STUCK_OPEN));
        fShutterStuckClosedGroup = createShutterGroup("stuck-closed-shutters", SHUTTER_COLORS.get(STUCK_CLOSED));
        fShutterStuckClosedConflictGroup = createShutterGroup("stuck-closed-conflict-shutters", COLOR_STUCK_CLOSED_CONFLICT_SHUTTER);
    }

    /**
     * Paired with deleteMaskGroups in the same way as the shutter groups.
     */
    private void createMaskGroups() {
        fMaskedGroup = createShutterGroup("masked", MASK_COLORS.get(MASKED));
        fMaskStuckGroup = createShutterGroup("mask-stuck", MASK_COLORS.get(MASK_STUCK));
        fMaskConflictGroup = createShutterGroup("mask-conflict", MASK_COLORS.get(MASK_CONFLICT));
    }

    /**
     * The element id is the location string, which removeShutter uses with getElementById to find
     * the rect again.
     */
    private Element createShutterElement(MsaLocation aLocation) {
        Quadrant quadrant = aLocation.getQuadrant();

        MsaFramePoint shutterOrigin = getShutterOrigin(aLocation);

        Element shutterElement = svgDoc.createElementNS("http://www.w3.org/2000/svg", "rect");
        shutterElement.setAttribute("id", aLocation.toString());
        shutterElement.setAttribute("x", "" + shutterOrigin.getDispersion());
        shutterElement.setAttribute("y", "" + shutterOrigin.getSpatial());
        shutterElement.setAttribute("width", "" + getShutterWidth(quadrant));
        shutterElement.setAttribute("height", "" + getShutterHeight(quadrant));
        return shutterElement;
    }

    // Create a new shutter svg in the correct group from scratch
    void createShutter(MsaLocation aLocation, boolean aShowMask) {
        // State decides the group: stuck-closed goes to the conflict or plain group, stuck-open
        // and open go to their groups with optional masks. Sources in the shutter are sent to the
        // collapsed view: for open and stuck-open shutters any sources, for other states only when
        // a contaminant is present.
        ShutterState state = getShutterConfiguration().getShutterState(aLocation);

        Element rectElement = createShutterElement(aLocation);

        // Both stuck-closed states are sorted by membership in the configuration's conflict set,
        // not by which of the two states is reported.
        if ((state == STUCK_CLOSED) || (state == STUCK_CLOSED_CONFLICT)) {
            boolean conflictingShutter = getShutterConfiguration().getConflicts().contains(aLocation);

            if (conflictingShutter) {
                fShutterStuckClosedConflictGroup.appendChild(rectElement);
            } else {
                fShutterStuckClosedGroup.appendChild(rectElement);
            }

            // Stuck-closed shutters send sources to the collapsed view only when one of them is a
            // contaminant.
            if ((fCollapsedView != null) && doesShutterContainContaminant(aLocation)) {
                fCollapsedView.createSources(getSourcesInShutter(aLocation));
            }
        } else if (state == STUCK_OPEN) {
            // Stuck-open shutters get their rect, conflict polygons and mask before any sources go
            // to the collapsed view.
            fShutterStuckOpenGroup.appendChild(rectElement);

            // Mark conflicts with planned open shutters
            if (!fShutterConflictModel.ignoreStuckOpenShutters()) {
                // Conflict polygons are drawn against every shutter that is planned open, unless
                // the conflict model says stuck-open shutters are ignored.
                addPlannedOpenConflicts(aLocation);
            }

            // The mask is added only when the caller asks for masks.
            if (aShowMask) {
                createMask(aLocation);
            }

            // Any source in a stuck-open shutter is passed on, not just contaminants.
            if ((fCollapsedView != null) && doesShutterContainSource(aLocation)) {
                fCollapsedView.createSources(getSourcesInShutter(aLocation));

            }

        } else if (state == OPEN) {
            // Open shutters get a rect in the open group and an optional mask.
            fShutterOpenGroup.appendChild(rectElement);

            if (aShowMask) {
                createMask(aLocation);
            }

            // Any source in an open shutter is passed on to the collapsed view.
            if ((fCollapsedView != null) && doesShutterContainSource(aLocation)) {
                fCollapsedView.createSources(getSourcesInShutter(aLocation));
            }
        } else if ((fCollapsedView != null) && doesShutterContainContaminant(aLocation)) {      // For the case a shutter is closed but something got left in it somehow
            // In this branch the rect built above is attached to no group; only the shutter's
            // sources go to the collapsed view.
            fCollapsedView.createSources(getSourcesInShutter(aLocation));
        }

    }

    /**
     * Removes a shutter rect and its "mask"-prefixed polygon, looked up by the ids set in
     * createShutterElement and createMaskElement. DOM removeChild needs the rect to be a child of
     * fShutterOpenGroup, and the mask a child of fMaskedGroup.
     */
    void removeShutter(MsaLocation aLocation) {
        // Find and remove the shutter
        Element elementToRemove = svgDoc.getElementById(aLocation.toString());
        // The "mask" prefix matches the id that createMask passes to createMaskElement.
        Element maskElementToRemove = svgDoc.getElementById("mask" + aLocation.toString());

        // TODO: determine the correct group contains the element and remove the correct group
        if (elementToRemove != null) {
            // Only the open group is searched here.
            fShutterOpenGroup.removeChild(elementToRemove);

            if (maskElementToRemove != null) {
                fMaskedGroup.removeChild(maskElementToRemove);
            }

            // Sources leave the collapsed view only when the shutter rect was found.
            if ((fCollapsedView != null) && doesShutterContainSource(aLocation)) {

                // Remove sources in the shutter
                fCollapsedView.removeSources(getSourcesInShutter(aLocation));
            }
        }
    }

    /**
     * Visits every location and creates only shutters that are not CLOSED or that hold a
     * contaminant, so plain closed shutters have no elements. Selection from the context is
     * applied to the collapsed view only after all of its sources exist.
     */
    private void createShutters() {
        // This creates the shutters by iterating over all the possible shutters and creating those that are not closed or that hold contaminants, with their masks.
        getUniverseStream()
            .filter(((aShutter) -> (doesShutterContainContaminant(aShutter) || (getShutterConfiguration().getShutterState(aShutter) != CLOSED))))
            .forEach(aLocation -> createShutter(aLocation, fShowMasks));

        if (fCollapsedView != null) {
            fCollapsedView.selectSourcesFromContext();
        }

    }

    /**
     * With a conflict model the polygon traces the shutter's conflicting shutters; without one it
     * spans the whole row. Points are written as "x,y " pairs and the trailing space is trimmed.
     * The id is the prefix ("mask" or "conflict") plus the location string.
     */
    private Element createMaskElement(MsaLocation aLocation, String aId) {

        ArrayList<ShutterPoint> corners;
        if (fShutterConflictModel == null) {
            corners = locateMaskPoints(aLocation);
        } else {
            corners = locateMaskPoints(aLocation, fShutterConflictModel);
        }

        StringBuilder pointsTmp = new StringBuilder();
        for (ShutterPoint sp : corners) {
            pointsTmp.append(sp.toString());
        }

        Element maskElement = svgDoc.createElementNS("http://www.w3.org/2000/svg", "polygon");
        maskElement.setAttribute("id", aId + aLocation.toString());
        maskElement.setAttribute("points", pointsTmp.toString().trim());

        return maskElement;
    }

    /**
     * Builds a twelve-point polygon covering the location's whole row across both halves. It runs
     * along the top from column 1 to the last column of the first half, steps to the row's origin
     * y to cross the gap at x positions from the columns on each side, runs to the last column,
     * and returns along the bottom edge.
     */
    private ArrayList<ShutterPoint> locateMaskPoints(MsaLocation aLocation) {

        ArrayList<ShutterPoint> corns = new ArrayList<>();

        // Only the row index is used; the location's dispersion does not change the outline.
        int i = aLocation.spatial();
        double midPoint = getShutterYPosition(aLocation);
        // x positions of the columns on either side of the half boundary, used for the points that
        // cross the gap.
        double bottomLeft = getShutterXPosition(MsaLocation.getLocation(MsaDimensions.getMaxColumnsPerQuadrant(), i));
        double bottomRight = getShutterXPosition(MsaLocation.getLocation(MsaDimensions.getMaxColumnsPerQuadrant() + 1, i));

        corns.add(getTR(MsaLocation.getLocation(1, i)));
        corns.add(getTL(MsaLocation.getLocation(MsaDimensions.getMaxColumnsPerQuadrant(), i)));
        corns.add(new ShutterPoint(bottomLeft, midPoint));
        corns.add(new ShutterPoint(bottomRight, midPoint));
        corns.add(getTR(MsaLocation.getLocation(MsaDimensions.getMaxColumnsPerQuadrant() + 1, i)));
        corns.add(getTL(MsaLocation.getLocation(MsaDimensions.getMaxColumns(), i)));
        corns.add(getBL(MsaLocation.getLocation(MsaDimensions.getMaxColumns(), i)));
        corns.add(getBR(MsaLocation.getLocation(MsaDimensions.getMaxColumnsPerQuadrant() + 1, i)));
        corns.add(new ShutterPoint(bottomRight, midPoint));
        corns.add(new ShutterPoint(bottomLeft, midPoint));
        corns.add(getBL(MsaLocation.getLocation(MsaDimensions.getMaxColumnsPerQuadrant(), i)));
        corns.add(getBR(MsaLocation.getLocation(1, i)));

        return corns;
    }

    /**
     * Splits the sorted conflict list into runs of equal dispersion, putting each run's first
     * member in top and its last member in bottom. Dispersions [5,5,5,6,6] give top = {first 5,
     * first 6} and bottom = {last 5, last 6}. The list must not be empty, since the last previous
     * is always added to bottom.
     */
    private ArrayList<ShutterPoint> locateMaskPoints(final MsaLocation aLocation, final MsaShutterConflictModel<MsaLocation> aShutterConflictModel) {

        List<MsaLocation> top = new ArrayList<>();
        List<MsaLocation> bottom = new ArrayList<>();

        List<MsaLocation> conflicts = aShutterConflictModel.getSortedConflictingShutters(aLocation);

        MsaLocation previous = null;

        for (MsaLocation c : conflicts) {
            if (previous == null) {
                top.add(c);
            } else if ((c.dispersion() != previous.dispersion())) {
                top.add(c);
                bottom.add(previous);
            }
            previous = c;
        }
        // Closes the final run, which the loop never ends because no later element follows it.
        bottom.add(previous);
        // Reversed so the outline goes forward along the top and back along the bottom, making one
        // closed polygon.
        Collections.reverse(bottom);

        return shutterPoints(top, bottom);
    }

    /**
     * Traces the top edge through TR/TL corners, then the bottom edge through BL/BR corners. A
     * spatial change adds a step between the two shutters, and a quadrant change adds two extra
     * points at y = 0 to bridge the gap between quadrants. The first pass of each loop compares an
     * element with itself, so it adds nothing.
     */
    private ArrayList<ShutterPoint> shutterPoints(List<MsaLocation> top, List<MsaLocation> bottom) {
        assert !top.isEmpty();
        assert !bottom.isEmpty();

        ArrayList<ShutterPoint> shprs = new ArrayList<>();

        MsaLocation previous = top.get(0);
        shprs.add(getTR(previous));

        for (MsaLocation c : top) {

            // Condition for when going from previous quadrant to current quadrant
            if (c.quadrant() != previous.quadrant()) {
                // Add point on previous shutter
                shprs.add(getTL(previous));
                // Add point at right side of previous quad
                shprs.add(new ShutterPoint(getTL(previous).getX(), 0));
                // Add point at left side of current quad
                shprs.add(new ShutterPoint(getTR(c).getX(), 0));
                // Add point on current shutter
                shprs.add(getTR(c));
            }

            // Condition for when going from previous spatial to current spatial
            if (c.spatial() != previous.spatial()) {
                // Add point on previous shutter
                shprs.add(getTL(previous));
                // Add point on current shutter
                shprs.add(getTR(c));
            }
            // Updated after the checks, so each pair of neighbours is compared once.
            previous = c;
        }

        // Add points at to TL of last shutter added
        shprs.add(getTL(previous));

        // The bottom list is already reversed, so this starts at the far end of the top edge.
        previous = bottom.get(0);
        shprs.add(getBL(previous));

        for (MsaLocation c : bottom) {

            // Condition for when going from previous quadrant to current quadrant
            if (c.quadrant() != previous.quadrant()) {
                // Add point on previous shutter
                shprs.add(getBR(previous));
                // Add point at right side of previous quad
                shprs.add(new ShutterPoint(getBR(previous).getX(), 0));
                // Add point at left side of current quad
                shprs.add(new ShutterPoint(getBL(c).getX(), 0));
                // Add point on current shutter
                shprs.add(getBL(c));
            }

            // Condition for when going from previous spatial to current spatial
            if (c.spatial() != previous.spatial()) {
                // Add point on previous shutter
                shprs.add(getBR(previous));
                // Add point on current shutter
                shprs.add(getBL(c));
            }
            // Updated after the checks, as in the top loop.
            previous = c;
        }

        // Add points at to BR of last shutter added
        shprs.add(getBR(previous));

        // The point order is the polygon vertex order; changing it changes the shape that is
        // drawn.
        return shprs;
    }

    /**
     * Builds a "mask"-id polygon and attaches it only for OPEN (masked group) or STUCK_OPEN (stuck
     * mask group); for any other state the polygon is dropped.
     */
    private void createMask(MsaLocation aLocation) {
        Element shutterElement = createMaskElement(MsaLocation.getLocation(aLocation.dispersion(), aLocation.spatial()), "mask");
        ShutterState state = getShutterConfiguration().getShutterState(aLocation);
        switch(state) {
            case OPEN:
                fMaskedGroup.appendChild(shutterElement);
                break;
            case STUCK_OPEN:
                fMaskStuckGroup.appendChild(shutterElement);
                break;
            case CLOSED:
            case STUCK_CLOSED:
            default:
                break;
        }
    }

    /**
     * For every open shutter that the model says conflicts with the location, adds a pair of
     * conflict polygons; the location gets one polygon per partner, all with the same id.
     */
    void addConflicts(MsaLocation aLocation) {
        if (fShutterConflictModel != null) {
            getUniverseStream()
                .filter(a -> getShutterConfiguration().getShutterState(a).isOpen())
                .filter(a -> fShutterConflictModel.doShuttersConflict(a, aLocation))
                .forEach(a -> addConflict(a, aLocation));
        }
    }

    /**
     * Same as addConflicts, but partners are chosen by planned-open state; createShutter uses it
     * for stuck-open shutters.
     */
    void addPlannedOpenConflicts(MsaLocation aLocation) {
        if (fShutterConflictModel != null) {
            getUniverseStream()
                .filter(a -> getShutterConfiguration().getShutterState(a).isPlannedOpen())
                .filter(a -> fShutterConflictModel.doShuttersConflict(a, aLocation))
                .forEach(a -> addConflict(a, aLocation));
        }
    }

    /**
     * Both polygons get the "conflict" prefix, which removeConflict uses to find them.
     */
    private void addConflict(MsaLocation aLocation0, MsaLocation aLocation1) {
        Element mask0 = createMaskElement(aLocation0, "conflict");
        Element mask1 = createMaskElement(aLocation1, "conflict");

        fMaskConflictGroup.appendChild(mask0);
        fMaskConflictGroup.appendChild(mask1);
    }

    /**
     * Uses the same open-state filter and conflict test as addConflicts, so it finds the same
     * partners.
     */
    void removeConflicts(MsaLocation aLocation) {
        if (fShutterConflictModel != null) {
            getUniverseStream()
                .filter(a -> getShutterConfiguration().getShutterState(a).isOpen())
                .filter(a -> fShutterConflictModel.doShuttersConflict(a, aLocation))
                .forEach(a -> removeConflict(a, aLocation));
        }
    }

    /**
     * getElementById returns one element per id; lookups that find nothing are skipped.
     */
    private void removeConflict(MsaLocation aLocation0, MsaLocation aLocation1) {
        Element mask0 = svgDoc.getElementById("conflict" + aLocation0.toString());
        Element mask1 = svgDoc.getElementById("conflict" + aLocation1.toString());

        if (mask0 != null) {
            fMaskConflictGroup.removeChild(mask0);
        }
        if (mask1 != null) {
            fMaskConflictGroup.removeChild(mask1);
        }
    }

    /**
     * Groups are deleted, rebuilt, filled and appended again in that order, because createSources
     * appends into the new group fields.
     */
    private void refreshSourceGroups() {
        deleteSourceGroups();
        createSourceGroups();
        createSources();
        appendSourceGroups();
    }

    /**
     * Updates pointing and source sets and then rebuilds only the source groups; shutters, masks
     * and the contaminant set are left as they are. The fields are set before makeChange, so the
     * queued change reads the new values.
     */
    public void refreshSources(PointingAndOrient aPointing, Set<? extends Source> aExposureSources, Set<? extends Source> aPrimarySources, Set<? extends Source> aFillerSources,
                               Set<? extends Source> aDisplaySources) {
        this.fPointing = aPointing;
        this.fExposureSources = aExposureSources;
        this.fPrimarySources = aPrimarySources;
        this.fFillerSources = aFillerSources;
        this.fDisplaySources = aDisplaySources;

        makeChange(() -> {

            // Refresh source locations (due to catalog/model changes)
            refreshSourceGroups();

            // Refresh source scaling (due to zoom / subregion resize)
            scaleSources();

            // Rebuild the relevant snapshot of sources
            if (fCollapsedView != null) {
                // Collects the sources of every open shutter from the map just rebuilt and sends
                // them to the collapsed view's own refresh.
                Set<Source> resultSources = new HashSet<>();
                getUniverseStream()
                    .filter(a -> getShutterConfiguration().getShutterState(a).isOpen())
                    .filter(this::doesShutterContainSource)
                    .forEach(a -> resultSources.addAll(getSourcesInShutter(a)));

                fCollapsedView.cleanAndRefreshSvg(fPointing, resultSources);
            }
        });
    }

    /**
     * Each group must currently be a child of fShiftGroup, or DOM removeChild throws.
     */
    private void deleteShutterGroups() {
        fShiftGroup.removeChild(fShutterOpenGroup);
        fShiftGroup.removeChild(fShutterStuckOpenGroup);
        fShiftGroup.removeChild(fShutterStuckClosedGroup);
        fShiftGroup.removeChild(fShutterStuckClosedConflictGroup);
    }

    /**
     * Same precondition as deleteShutterGroups, for the three mask groups.
     */
    private void deleteMaskGroups() {
        fShiftGroup.removeChild(fMaskedGroup);
        fShiftGroup.removeChild(fMaskStuckGroup);
        fShiftGroup.removeChild(fMaskConflictGroup);
    }

    /**
     * Replaces every state field, then inside makeChange refreshes the collapsed view, clears and
     * rebuilds the dynamic groups, refits the document and rescales the collapsed view. The static
     * quadrants and slits are kept. The optional callback is registered to run once the update
     * completes.
     */
    public void cleanAndRefreshSvg(MptUIContext context, Config aShutterConfig, MsaShutterConflictModel aShutterConflictModel, ConfigurationMetaData aMetaData, PointingAndOrient aPointing,
                                   Set<? extends Source> aExposureSources, Set<? extends Source> aPrimarySources, Set<? extends Source> aFillerSources, Set<? extends Source> aContaminantSources,
                                   Set<? extends Source> aDisplaySources, Optional<SiafEntry> aSiaf, Runnable aCallback) {

        assert aShutterConflictModel != null;

        setContext(context);
        // Falls back to the default MSA configuration, as in the constructor.
        setShutterConfiguration(aShutterConfig != null ? aShutterConfig : (Config) MSA.getInstance().getConfiguration(null));
        fShutterConflictModel = aShutterConflictModel;
        fMetaData = aMetaData;
        fPointing = aPointing;
        fExposureSources = aExposureSources;
        fPrimarySources = aPrimarySources;
        fFillerSources = aFillerSources;
        fContaminantSources = aContaminantSources;
        fDisplaySources = aDisplaySources;

        fSiaf = aSiaf;

        makeChange(() -> {
            if (fCollapsedView != null) {
                // The collapsed view is reset first, so createShutters can fill it again during
                // populateDynamicElements.
                fCollapsedView.cleanAndRefreshSvg(context, aPointing);
            }

            clearDynamicElements();
            populateDynamicElements();
            // Must follow populateDynamicElements, because appending uses the new group fields.
            appendDynamicGroups();

            // Refit the document after refreshing from a new PointingAndOrient
            onRenderingReady();

            // Refresh the scaling of the collapsed view
            if (fCollapsedView != null) {
                fCollapsedView.updateScalesAfterZoom();
            }

            if (aCallback != null) {
                whenUpdateComplete(aCallback);
            }
        });
    }

    public void cleanAndRefreshSvg(MptUIContext context, Config aShutterConfig, MsaShutterConflictModel aShutterConflictModel, ConfigurationMetaData aMetaData, PointingAndOrient aPointing,
                                   Set<? extends Source> aExposureSources, Set<? extends Source> aPrimarySources, Set<? extends Source> aFillerSources, Set<? extends Source> aContaminantSources,
                                   Set<? extends Source> aDisplaySources, Optional<SiafEntry> aSiaf) {
        // Same full refresh with no completion callback.
        cleanAndRefreshSvg(context, aShutterConfig, aShutterConflictModel, aMetaData, aPointing, aExposureSources, aPrimarySources, aFillerSources, aContaminantSources, aDisplaySources, aSiaf, null);
    }

    public void cleanAndRefreshSvg(Config aShutterConfig) {
        // Keeps the current context, model, metadata, pointing, sources and aperture entry, and
        // changes only the configuration.
        cleanAndRefreshSvg(getContext(), aShutterConfig, fShutterConflictModel, fMetaData, fPointing, fExposureSources, fPrimarySources, fFillerSources, fContaminantSources, fDisplaySources, fSiaf);
    }

    /**
     * Swaps in an empty open-shutter group at its old place, in front of the stuck-open group, so
     * the paint order is kept.
     */
    void clearShutterOpenGroup() {
        fShiftGroup.removeChild(fShutterOpenGroup);
        fShutterOpenGroup = createShutterGroup("open-shutters", SHUTTER_COLORS.get(OPEN));
        fShiftGroup.insertBefore(fShutterOpenGroup, fShutterStuckOpenGroup);
    }

    /**
     * Swaps in empty masked and conflict groups and keeps the stuck mask group. Re-inserting them
     * before fMaskStuckGroup and fShutterOpenGroup rebuilds the order masked, stuck, conflict,
     * then shutters.
     */
    void clearMaskedGroup() {
        fShiftGroup.removeChild(fMaskedGroup);
        fShiftGroup.removeChild(fMaskConflictGroup);

        fMaskedGroup = createShutterGroup("masked", MASK_COLORS.get(MASKED));
        fMaskConflictGroup = createShutterGroup("mask-conflict", MASK_COLORS.get(MASK_CONFLICT));

        fShiftGroup.insertBefore(fMaskedGroup, fMaskStuckGroup);
        fShiftGroup.insertBefore(fMaskConflictGroup, fShutterOpenGroup);
    }

    /**
     * Builds the defs pattern first so the quadrant fill reference resolves, then the shift group,
     * quadrants and slits; these are built once per document.
     */
    private void populateStaticElements() {
        // Shutter grid pattern used to fill the quadrants
        createShutterPattern();

        // Universal shift applied to the svg elements used to represent sources, quads, slits and shutters
        createShiftGroup();

        // Create permanent shapes
        createQuads();
        createSlits();
    }

    /**
     * Removes the source, mask and shutter groups from the tree; static groups stay.
     */
    private void clearDynamicElements() {
        // Clear dynamic groups (virtual elements)
        deleteSourceGroups();
        deleteMaskGroups();
        deleteShutterGroups();
    }

    /**
     * Sources come first because createShutters and the collapsed-view feed read the
     * shutter-source map that createSources fills.
     */
    private void populateDynamicElements() {

        // Create virtual source groups
        createSourceGroups();
        createSources();

        // Create virtual shutters groups
        createShutterGroups();
        createMaskGroups();
        createShutters();
    }

    /**
     * Builds every node before appending any, since appendGroups inserts relative to fQuadGroup
     * and needs all group fields.
     */
    public void populateSvgDocument() {

        // Build nodes
        populateStaticElements();
        populateDynamicElements();

        // Assemble hierarchy
        appendGroups();
    }

    /**
     * Returns the shutter origin unchanged, which is (centre x + w/2, centre y - h/2).
     */
    ShutterPoint getTL(MsaLocation aLocation) {
        MsaFramePoint shutterOrigin = getShutterOrigin(aLocation);
        return new ShutterPoint(shutterOrigin.getDispersion(), shutterOrigin.getSpatial());
    }

    /**
     * The origin plus the drawn width; origin (10.1, 4.8) and width 0.2 give (10.3, 4.8).
     */
    ShutterPoint getTR(MsaLocation aLocation) {
        MsaFramePoint shutterOrigin = getShutterOrigin(aLocation);
        return new ShutterPoint(shutterOrigin.getDispersion() + getShutterWidth(aLocation.getQuadrant()), shutterOrigin.getSpatial());
    }

    /**
     * The origin plus the drawn height; height 0.4 gives (10.1, 5.2).
     */
    ShutterPoint getBL(MsaLocation aLocation) {
        MsaFramePoint shutterOrigin = getShutterOrigin(aLocation);
        return new ShutterPoint(shutterOrigin.getDispersion(), shutterOrigin.getSpatial() + getShutterHeight(aLocation.getQuadrant()));
    }

    /**
     * The origin plus both width and height, for example (10.3, 5.2).
     */
    ShutterPoint getBR(MsaLocation aLocation) {
        MsaFramePoint shutterOrigin = getShutterOrigin(aLocation);
        return new ShutterPoint(shutterOrigin.getDispersion() + getShutterWidth(aLocation.getQuadrant()), shutterOrigin.getSpatial() + getShutterHeight(aLocation.getQuadrant()));
    }

    /**
     * Plain x/y pair with no setters, used as the vertices of mask polygons.
     */
    private static class ShutterPoint {

        private double xPoint;
        private double yPoint;

        ShutterPoint(double x, double y) {
            xPoint = x;
            yPoint = y;
        }

        double getX() { return xPoint; }

        double getY() { return yPoint; }

        @Override
        public String toString() {
            // Seven decimals in Locale.ROOT, followed by a space so points can be joined; (1.5, 2)
            // gives "1.5000000,2.0000000 ".
            return String.format(Locale.ROOT, "%.7f", getX()) + "," + String.format(Locale.ROOT, "%.7f", getY()) + " ";
        }
    }
}
