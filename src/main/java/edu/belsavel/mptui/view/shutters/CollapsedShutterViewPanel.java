package edu.belsavel.mptui.view.shutters;

import static edu.belsavel.jwst.msa.instrument.quadrants.MsaQuadRegionModel.MeanBarFractionalWidth;
import static edu.belsavel.jwst.msa.instrument.quadrants.MsaQuadRegionModel.MeanShutterHeightArcsec;
import static edu.belsavel.jwst.msa.instrument.quadrants.MsaQuadRegionModel.MeanShutterWidthArcsec;

import com.google.common.collect.Sets;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.SWEETSPOT_THROUGHPUT;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaFramePoint;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaQuadRegionModel;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.model.MsaPoint;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.rules.MsaSweetSpot;
import edu.belsavel.mptui.api.MptUIContext;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

/**
 * Shows a single averaged MSA shutter with the sources placed at their positions within their shutters,
 * plus a dashed margin marking the selected source centering constraint.
 * <p>
 * A CollapsedShutterViewPanel keeps a reference to the ShutterViewPanel it summarizes, which
 * should be passed in during the constructor.
 */
@SuppressWarnings("serial")
public class CollapsedShutterViewPanel extends AbstractShutterViewPanel {

    /*==========================================================================================
     * Component references
     */
    private final ShutterViewPanel fShutterView;

    private PointingAndOrient fPointing;

    private Element fMargin;
    private Element fShutter;
    private Element fExposureSourceGroup;
    private Element fPrimarySourceGroup;
    private Element fFillerSourceGroup;
    private JComboBox<SWEETSPOT_THROUGHPUT> fMarginSelector = new JComboBox<>();
    private final Box fMarginPanel;

    /*
     * Constructor
     */
    CollapsedShutterViewPanel(ShutterViewPanel shutterViewPanel, MptUIContext context, PointingAndOrient pointing) {
        super(context);

        //Setup margin panel
        fMarginSelector.setModel(new DefaultComboBoxModel<>(SWEETSPOT_THROUGHPUT.values()));
        fMarginSelector.addItemListener(e -> {
            // JComboBox fires a DESELECTED event for the previous item as well, so only the newly
            // selected item updates the margin.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                //Update margin element
                updateMargin(((SWEETSPOT_THROUGHPUT) e.getItem()).getMargin() * MeanShutterWidthArcsec);
            }
        });
        fMarginPanel = Box.createHorizontalBox();
        fMarginPanel.add(new JLabel("Source Centering Constraint"));
        fMarginPanel.add(fMarginSelector);
        fControls.add(BorderLayout.CENTER, fMarginPanel);

        // Set the preferred size
        setPreferredSize(new Dimension(100, 200));

        // Save the reference to the shutterViewPanel
        fShutterView = shutterViewPanel;
        // fShutterView and fPointing are assigned before the document is built, because click
        // handling and source placement read them.
        fPointing = pointing;

        // Recreate document
        fCreateDoc.run();

        // Create document elements
        createShiftGroup();
        // Creation order matters: the shift group, shutter, margin and source groups must all
        // exist before appendGroups attaches them to the shift group.
        createShutters();
        createSourceGroups();

        //Append source and shutter groups
        appendGroups();

        //Select sources
        selectSourcesFromContext();

        // Disable zooming of Collapsed SVG
        fZoomIn.setEnabled(false);
        fZoomOut.setEnabled(false);

        // Runs last so every field is set before CoSI finishes initializing this panel.
        Cosi.completeInitialization(this, CollapsedShutterViewPanel.class);
    }

    /**
     * The document is twice the quadrant width, so createShiftGroup's translate centers the
     * quadrant-sized area horizontally: (2Q - Q) / 2 gives an x shift of half the quadrant width.
     */
    @Override
    public double getDocumentWidth() {
        //Twice the quadrant width, leaving room to center the shutter
        return sAvgShutterSize.getDispersion() * 2.0 * MsaQuadRegionModel.q1.getSize().getDispersion();
    }

    /**
     * With 1.5 times the quadrant height, the shift group's y translate is (1.5Q - Q) / 2, a
     * quarter of the quadrant height. Change this factor and the centering shift changes with it.
     */
    public double getDocumentHeight() {
        //One and a half times the quadrant height, leaving room to center the shutter
        return sAvgShutterSize.getSpatial() * 1.5 * MsaQuadRegionModel.q1.getSize().getSpatial();
    }

    void setMarginSelection(MsaSweetSpot spot) {
        fMarginSelector.setSelectedItem(spot);
    }

    @Override
    protected boolean enableZoom() {
        return false;
    }

    @Override
    protected void onRenderingReady() {
        // Scale the SVG to fit the canvas
        fitIntoPanel(fSvgCanvas.getSize().width, fSvgCanvas.getSize().height, getDocumentWidth(), getDocumentHeight(), 1, false);
    }

    @Override
    protected void updateScalesAfterZoom() {
        // Scale the contaminants
        makeChange(this::scaleSources);
    }

    /**
     * Listen for click events it the parent, set parent selection and keep track of new selection
     *
     * @param event - Mouse event generated from user action
     */
    @Override
    void handleMouseClickForSources(Event event) {
        super.handleMouseClickForSources(event);

        //Set parent selection
        if (fShutterView != null) {
            // The clicked element's id is the source name. removeSources looks sources up by the
            // same id.
            final String sourceName = ((Element) event.getTarget()).getAttribute("id");

            //Call the parent to toggle selection state of the target
            if (getContext() == null) {
                // The parent's style is toggled here only when there is no context.
                fShutterView.toggleSourceStyle(sourceName);
            }
            // Call updateScales on parent.
            // TODO - this can be optimized to really only scale the contaminants,
            // but we'd need to suppress the scaleSources in handleMouseClickForSources
            fShutterView.updateScalesAfterZoom();
        }
    }

    /*==========================================================================================
     * Document creation operations
     */

    @Override
    void createShiftGroup() {

        // Create the shift group
        fShiftGroup = createGroup("shift");

        // Set shift group transform
        fShiftGroup.setAttribute("transform", String.format(Locale.ROOT, "translate(%.3f,%.3f)", (getDocumentWidth() - (sAvgShutterSize.getDispersion() * MsaQuadRegionModel.q1.getSize().getDispersion())) / 2 , (getDocumentHeight() - (sAvgShutterSize.getSpatial() * MsaQuadRegionModel.q1.getSize().getSpatial())) / 2));

        // Append shift group to the document
        Node doc = svgDoc.getDocumentElement();
        doc.appendChild(fShiftGroup);
    }

    @Override
    void appendGroups() {
        //Append the shutter and margin
        fShiftGroup.appendChild(fShutter);
        // SVG paints in document order, so appending the margin after the shutter draws the dashed
        // outline on top of the gold fill.
        fShiftGroup.appendChild(fMargin);

        //Append source groups
        appendSourceGroups();
    }

    @Override
    Element createSourceGroup(String name, SvgSourceStyle style) {
        Element group = super.createSourceGroup(name, style);
        EventTarget target = (EventTarget) group;
        // Each source group gets its own click listener, so clicks on sources in any group reach
        // handleMouseClickForSources.
        target.addEventListener("click", this::handleMouseClickForSources, false);
        return group;
    }

    @Override
    void createSourceGroups() {
        fExposureSourceGroup = createSourceGroup("exposure-sources", SvgSourceStyle.EXPOSURE_CONTAMINANT);
        fPrimarySourceGroup = createSourceGroup("primary-sources", SvgSourceStyle.EXPOSURE_PRIMARY);
        fFillerSourceGroup = createSourceGroup("filler-sources", SvgSourceStyle.EXPOSURE_FILLER);
    }

    @Override
    List<Element> getSourceGroups() {
        return Arrays.asList(fExposureSourceGroup, fFillerSourceGroup, fPrimarySourceGroup);
    }

    void refreshSourceGroups() {
        //Create shutter and source groups
        createSourceGroups();

        //Append source and shutter groups
        appendSourceGroups();
    }

    @Override
    public void populateSvgDocument() {}

    /**
     * fDisplaySources is reset before the DOM edits so that createSources rebuilds it from the new
     * targets only.
     */
    void cleanAndRefreshSvg(MptUIContext context, PointingAndOrient pointing, Set<Source> targets) {

        //Set the context
        setContext(context);

        //Update pointing
        fPointing = pointing;

        //Reset the display sources
        fDisplaySources = new HashSet<>();

        //Remove old groups
        makeChange(() -> {
            // Old groups are deleted before new ones are created and appended, so groups are never
            // duplicated in the shift group.
            deleteSourceGroups();

            //Refresh groups
            refreshSourceGroups();

            //Create targets
            createSources(targets);

            //Rescale sources
            scaleSources();
        });
    }

    void cleanAndRefreshSvg(MptUIContext context, PointingAndOrient pointing) {
        // Refresh with an empty set of targets
        cleanAndRefreshSvg(context, pointing, Collections.emptySet());
    }

    void cleanAndRefreshSvg(PointingAndOrient pointing, Set<Source> targets) {
        // Use the existing context
        cleanAndRefreshSvg(getContext(), pointing, targets);
    }

    /**
     * Keeps the current context and pointing but clears all sources from the view.
     */
    void cleanAndRefreshSvg() {
        // Use the existing context and pointing with an empty set of targets
        cleanAndRefreshSvg(getContext(), fPointing, Collections.emptySet());
    }

    void createSources(Set<Source> targets) {
        // Guava's Sets.union returns an unmodifiable live view over both sets, not a copy.
        fDisplaySources = Sets.union(fDisplaySources, targets);
        for (Source source : targets) {
            Optional<? extends MsaPoint> location = MSA.getInstance().getLocationOfSourceWithinShutter(MsaCoords.fromCoords(source.position()), fPointing);
            // Sources with no location inside a shutter are not drawn but still count as display
            // sources.
            if (location.isPresent()) {
                //Invert the dispersion so that it follows the parent image orientation
                double dispX = (1 - location.get().getDispersion()) * MeanShutterWidthArcsec;
                // The location is a fraction of the shutter, and dispersion is mirrored. A
                // dispersion of 0.25 is drawn at 0.75 of the shutter width.
                double spatY = location.get().getSpatial() * MeanShutterHeightArcsec;
                SvgSourceStyle style = SvgSourceStyle.EXPOSURE_CONTAMINANT;
                // A source in both the primary and filler sets goes to the primary group, because
                // primary is checked first.
                Element unscaledSource = createSourceElement(source, new MsaFramePoint(dispX, spatY), style);

                //Add source to the correct group
                if (fShutterView.getPrimarySources().contains(source)) {
                    fPrimarySourceGroup.appendChild(unscaledSource);
                }
                else if (fShutterView.getFillerSources().contains(source)) {
                    fFillerSourceGroup.appendChild(unscaledSource);
                }
                else {
                    fExposureSourceGroup.appendChild(unscaledSource);
                }
            }
        }
    }

    void removeSources(Set<Source> targets) {
        fDisplaySources = Sets.difference(fDisplaySources, targets);
        for (Source source : targets) {
            // The group chosen below must match the one createSources used. DOM removeChild only
            // accepts a node that is a child of that group.
            Element target = svgDoc.getElementById(source.getName());
            if (target == null) {
                continue;
            }

            //Remove source from the correct group
            if (fShutterView.getPrimarySources().contains(source)) {
                fPrimarySourceGroup.removeChild(target);
            }
            else if (fShutterView.getFillerSources().contains(source)) {
                fFillerSourceGroup.removeChild(target);
            }
            else {
                fExposureSourceGroup.removeChild(target);
            }
        }
    }

    /*==========================================================================================
      SVG Element Manipulation
     */

    private void createShutters() {
        fShutter = createShutterElement();
        fMargin = createMarginElement();
    }

    private Element createShutterElement() {
        Element shutter = svgDoc.createElementNS("http://www.w3.org/2000/svg", "rect");
        shutter.setAttribute("id","shutter");
        shutter.setAttribute("x", "0");
        shutter.setAttribute("y", "0");
        shutter.setAttribute("width", formatString(MeanShutterWidthArcsec));
        shutter.setAttribute("height", formatString(MeanShutterHeightArcsec));
        shutter.setAttribute("fill", "gold");
        shutter.setAttribute("stroke", "gray");
        // The outline is twice the mean bar width, scaled from the bar's fraction of the shutter
        // width.
        shutter.setAttribute("stroke-width", formatString(MeanBarFractionalWidth * MeanShutterWidthArcsec * 2D));
        return shutter;
    }

    private Element createMarginElement() {
        Element shutter = svgDoc.createElementNS("http://www.w3.org/2000/svg", "rect");
        shutter.setAttribute("id","margin");
        shutter.setAttribute("x", "0");
        shutter.setAttribute("y", "0");
        shutter.setAttribute("width", formatString(MeanShutterWidthArcsec));
        shutter.setAttribute("height", formatString(MeanShutterHeightArcsec));
        shutter.setAttribute("fill", "none");
        shutter.setAttribute("stroke", "white");
        shutter.setAttribute("stroke-width", formatString(MeanBarFractionalWidth * MeanShutterWidthArcsec * .1D));
        // The dash pattern has equal dash and gap lengths, each half a bar width.
        String dash = formatString(MeanBarFractionalWidth * MeanShutterWidthArcsec * .5D);
        shutter.setAttribute("stroke-dasharray", dash + "," + dash);
        return shutter;
    }

    private void updateMargin(double margin) {
        // The inset is the same on all four sides, and the box shrinks by twice the inset on each
        // axis. For example, an inset of 0.02 gives x = y = 0.02 and reduces width and height by
        // 0.04. The inset comes from the shutter width even on the vertical sides.
        makeChange(() -> {
            //Update coordinates
            fMargin.setAttribute("x", formatString(margin));
            fMargin.setAttribute("y", formatString(margin));
            //Update dimensions
            fMargin.setAttribute("width", formatString(MeanShutterWidthArcsec - (margin * 2)));
            fMargin.setAttribute("height", formatString(MeanShutterHeightArcsec - (margin * 2)));
        });
    }
}
