/*
 * Draws one MSA shutter as an SVG document, with each planned target source that falls in the
 * given exposures' shutters shown as a small circle placed by its normalized position inside the
 * shutter. The document is built by populateSvgDocument: a centering group holds the shutter
 * rectangle and a targets group, and the targets group listens for mouse events. Clicks push the
 * source stored on a circle into the shared MsaSourceContext. Context changes come back through
 * updateContext, which restyles circles looked up by source name. Any DOM change made after the
 * canvas has an update manager is queued on its update queue.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.msa.DocumentDescription;
import edu.belsavel.jwst.apt.model.msa.MsaExposureInformation;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaPhysicalParameters;
import edu.belsavel.jwst.apt.model.msa.MsaShutterMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaThroughputProvider;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.tina.view.SvgDocPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public class MsaCollapsedShutterViewPanel extends SvgDocPanel implements MsaSourceContext.ContextListener {

    //@formatter:off
    private static double TARGET_SIZE =          DocumentDescription.sShutterSize.getX() * 0.2 * 0.2 * ((MsaLocation.QuadRegion) MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE)).getSize().getX();
    private static double SELECTED_TARGET_SIZE = DocumentDescription.sShutterSize.getX() * 0.2 * 0.4 * ((MsaLocation.QuadRegion) MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE)).getSize().getX();
    //@formatter:on

    private Collection<? extends MsaExposureInformation> fShutters;
    /**
     * The outer group that centers the shutter. The targets group is detached from it and
     * re-attached during restyling.
     */
    private Element fAllGroup;
    private Element fTargetsGroup;
    /**
     * Links this panel to the source context so selection changes arrive through updateContext. It
     * is null when the panel is built with no context.
     */
    private final MsaSourceContext.ContextTracker fContextTracker;
    private final MsaSourceContext fSourceContext;

    public MsaCollapsedShutterViewPanel() {
        setPreferredSize(new Dimension(100, 200));
        // Builds the document before the context fields are set. With no shutters set,
        // updateMetaData adds no targets.
        fCreateDoc.run();
        fContextTracker = null;
        fSourceContext = null;
    }

    public MsaCollapsedShutterViewPanel(MsaExposureInformation iShutter, MsaSourceContext sourceContext) {
        this(ImmutableList.of(iShutter), sourceContext);
    }

    public MsaCollapsedShutterViewPanel(Collection<? extends MsaExposureInformation> iShutters, MsaSourceContext sourceContext) {
        setPreferredSize(new Dimension(100, 200));
        // Shutters are stored first, so the document built on the next line already holds their
        // targets.
        setShutters(iShutters);
        fCreateDoc.run();
        fContextTracker = new MsaSourceContext.ContextTracker(sourceContext, this);
        fSourceContext = sourceContext;
    }

    public double getDocumentWidth() {
        // The canvas is twice one shutter width wide and 1.5 shutter heights tall, which leaves a
        // margin around the centered shutter.
        return 2 * DocumentDescription.sShutterSize.getX() * ((MsaLocation.QuadRegion) MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE)).getSize().getX();
    }

    public double getDocumentHight() {
        return 1.5 * DocumentDescription.sShutterSize.getY() * ((MsaLocation.QuadRegion) MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE)).getSize().getY();
    }

    public void setShutters(MsaExposureInformation iShutter) {
        setShutters(ImmutableList.of(iShutter));
    }

    public void setShutters(Collection<? extends MsaExposureInformation> iShutters) {
        fShutters = iShutters;
        // With no update manager, the canvas is not yet live and the document is rebuilt at once.
        // Otherwise the rebuild is queued so the DOM changes on the canvas's update thread.
        if (fSvgCanvas.getUpdateManager() == null) {
            fCreateDoc.run();
        } else {
            fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(fCreateDoc);
        }
    }

    private Element createTarget(Document iDoc, PlannerSource iSource, MsaFramePoint iLocation, String iStyle, MsaThroughputProvider iProvider) {
        Element e = iDoc.createElementNS("http://www.w3.org/2000/svg", "circle");
        // The id is the source name. selectTargets finds circles by this id, so two sources with
        // the same name resolve to a single element.
        e.setAttribute("id", iSource.getName());
        // The location is a fraction of the shutter, so x = 0.5 lands at half the shutter width,
        // the horizontal middle.
        e.setAttribute("cx", getShutterWidth() * iLocation.getX() + "");
        e.setAttribute("cy", getShutterHeight() * iLocation.getY() + "");
        // Locale.ROOT keeps a '.' decimal separator whatever the default locale, so SVG can parse
        // the number.
        e.setAttribute("r", String.format(Locale.ROOT, "%.7f", TARGET_SIZE));

        if (iProvider != null) {
            final Double th = iProvider.getThroughput(iLocation);
            // A provider with no value at this point is recorded as "???".
            e.setAttribute("throughput", (th == null) ? "???" : th + "");
        }

        e.setAttribute("style", iStyle);

        // Put reference to the Source object for the purpose of selection.
        e.setUserData(MsaSourceContext.SOURCE_KEY, iSource, null);

        return e;
    }

    protected void populateSvgDocument(Document iDoc) {
        fAllGroup = createGroup(iDoc, iDoc.getDocumentElement(), "all");
        // The shift is ((2w − w) / 2, (1.5h − h) / 2) = (w/2, h/4). For w = h = 1 the group moves
        // by (0.5, 0.25), which centers the shutter in the 2 × 1.5 canvas.
        fAllGroup.setAttribute("transform", String.format(Locale.ROOT, "translate(%.7f,%.7f)", (getDocumentWidth() - DocumentDescription.sShutterSize.getX() * ((MsaLocation.QuadRegion) MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE)).getSize().getX()) / 2, (getDocumentHight() - DocumentDescription.sShutterSize.getY() * ((MsaLocation.QuadRegion) MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE)).getSize().getY()) / 2));

        createShutter(iDoc, fAllGroup);

        // Created after the shutter rectangle, so targets are painted on top of it.
        fTargetsGroup = createGroup(iDoc, fAllGroup, "targets");
        ((EventTarget) fTargetsGroup).addEventListener("mouseover", new EventListener() {

            @Override
            public void handleEvent(Event evt) {
                // Events bubble up from the circles, so the target is the circle the pointer is
                // over. The location comes from the user data set in updateMetaData.
                Element el = (Element) evt.getTarget();
                fStatusLabel.setText("Source " + el.getAttribute("id") + " @ " + el.getUserData("location"));
            }

        }, false);

        ((EventTarget) fTargetsGroup).addEventListener("click", new EventListener() {

            @Override
            public void handleEvent(Event evt) {
                Element el = (Element) evt.getTarget();
                fStatusLabel.setText("Source " + el.getAttribute("id") + " @ " + el.getUserData("location"));
                // The Source object stored in createTarget is passed on as the new selection in
                // the shared context.
                fSourceContext.setSelection((PlannerSource) el.getUserData(MsaSourceContext.SOURCE_KEY));
            }

        }, false);

        updateMetaData(iDoc);
    }

    private Element createThroughputElement(Document iDoc, MsaThroughputProvider iProvider) {
        // First create a buffered image with throughput data on it.
        BufferedImage img = new BufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB);

        // Samples the throughput on a 10 × 10 grid at fractions 0.0 to 0.9. Each value must lie in
        // [0, 1], or the Color constructor throws. Points with no value stay fully transparent.
        for (int x = 0; x < 10; x++) {
            for (int y = 0; y < 10; y++) {
                final Double a = iProvider.getThroughput(new MsaFramePoint(x / 10d, y / 10d));
                if (a != null) {
                    float c = a.floatValue();
                    // Equal red and green with no blue gives a yellow that brightens with
                    // throughput, at 70% opacity.
                    Color color = new Color(c, c, 0, 0.7f);
                    img.setRGB(x, y, color.getRGB());
                }
            }
        }

        // Encode it as a PNG string usable in SVG
        final String s = MsaShuttersVisualizationPanel.encodeToSvgString(img, MsaShuttersVisualizationPanel.SvgEncoding.png);

        // Create SVG image element.
        Element e = iDoc.createElementNS("http://www.w3.org/2000/svg", "image");
        scaleElementToShutter(e);
        // The 10 × 10 image is stretched to the shutter's exact width and height, ignoring its
        // aspect ratio.
        e.setAttribute("preserveAspectRatio", "none");
        e.setAttributeNS("http://www.w3.org/1999/xlink", "href", s);

        return e;
    }

    /**
     * Utility routine used mostly for debugging. Recursively formats an XML DOM node and its children as text.
     */
    public static String printElement(String aMsg, Node iNode) {
        if (iNode == null) {
            return ("Element is Null");
        }
        // The prefix grows by two spaces per level of depth. Each line holds the node name, its
        // text content and its attributes.
        StringBuffer msg = new StringBuffer(aMsg + iNode.getNodeName() + " = " + iNode.getTextContent() + "(" + getAttributesAsString(iNode) + ")" + '\n');
        NodeList nodes = iNode.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i) != null) {
                msg.append(printElement(aMsg + "  ", nodes.item(i)));
            }
        }
        return msg.toString();
    }

    /**
     * Utility routine for DOM parsing.
     *
     * @formatter:off
     */
    private static String getAttributesAsString(Node obj) {
        StringBuffer txt = new StringBuffer("");
        if (obj.getAttributes() == null) {
            return "";
        }

        for (int i = 0; i < obj.getAttributes().getLength(); i++) {
            // Each attribute is printed through printElement as its own node with an "a:" prefix.
            txt.append(printElement("a:",obj.getAttributes().item(i)));
        }
        return txt.toString();
    }

    public void markSelection(final Iterable<? extends PlannerSource> iSet) {
        changeSelection(iSet, "stroke:none;fill:mediumorchid", SELECTED_TARGET_SIZE);
    }

    public void unmarkSelection(final Iterable<? extends PlannerSource> iSet) {
        changeSelection(iSet, "stroke:none;fill:white", TARGET_SIZE);
    }

    private void changeSelection(final Iterable<? extends PlannerSource> iSet, final String iStyle, final double iRadius) {
        // A null set fails here, on the caller's thread, before any update is queued.
        Preconditions.checkNotNull(iSet, "Set must exist.");

        // Uses the same immediate-or-queued choice as setShutters.
        if (fSvgCanvas.getUpdateManager() == null) {
            selectTargets(iSet, iStyle, iRadius);
        } else {
            fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {

                @Override
                public void run() {
                    selectTargets(iSet, iStyle, iRadius);
                }
            });
        }
    }

    private void selectTargets(Iterable<? extends PlannerSource> iSet, String iStyle, double iRadius) {
        Document doc = fSvgCanvas.getSVGDocument();
        Collection<Element> selected = new Vector<>();
        for (PlannerSource source : iSet) {
            final Element el = doc.getElementById(source.getName());
            // Sources with no circle in the current document are skipped.
            if (el == null) {
                continue;
            }
            selected.add(el);

        }

        // The targets group is detached while the selected circles are edited and re-attached once
        // all edits are done.
        fAllGroup.removeChild(fTargetsGroup);

        for (Element el : selected) {
            Node parent = el.getParentNode();
            // Removing and re-appending moves the circle to the end of its parent, so in SVG paint
            // order it is drawn above the unchanged circles.
            parent.removeChild(el);

            el.setAttribute("style", iStyle);
            el.setAttribute("r", String.format(Locale.ROOT, "%.7f", iRadius));

            parent.appendChild(el);
        }

        // Re-appended last in fAllGroup, so targets still paint above the shutter rectangle.
        fAllGroup.appendChild(fTargetsGroup);
    }

    private void updateMetaData(Document iDoc) {
        // With no shutters the document holds only the shutter rectangle.
        if (fShutters == null || fShutters.isEmpty()) {
            return;
        }

        // Every location is checked against every shutter. A source found in several shutters or
        // locations gets one circle for each.
        for (MsaLocation location : MsaLocation.getUniverseIterator()) {
            for (MsaExposureInformation shutter : fShutters) {
                final MsaShutterMetaData shutterMetaData = shutter.getMetaData().getShutterMetaData(location);

                if (shutterMetaData.getReason() == MsaShutterMetaData.Reason.TARGET
                        && !shutterMetaData.getSources().isEmpty()) {
                    for (PlannerSource source : shutterMetaData.getSources()) {
                        // Each shutter is also passed as the throughput provider for its own
                        // targets.
                        final Element e = createTarget(iDoc, source, location.getNormalizedLocationInShutter(source.getCoords(), shutter.getPosition(), shutter.getRoll()), "fill:white", shutter);
                        fTargetsGroup.appendChild(e);
                        e.setUserData("location", location, null);
                    }
                }
            }
        }

    }

    private void createShutter(Document iDoc, Element iGroup) {
        Element rect = iDoc.createElementNS("http://www.w3.org/2000/svg", "rect");
        scaleElementToShutter(rect);
        rect.setAttribute("id", "shutter");
        rect.setAttribute("fill", "black");
        rect.setAttribute("stroke", "gray");
        // The outline is a fifth of the shutter width.
        rect.setAttribute("stroke-width", formatDimension(0.2 * getShutterWidth()));
        iGroup.appendChild(rect);
    }

    private void scaleElementToShutter(final Element iElement) {
        iElement.setAttribute("x", getShutterX());
        iElement.setAttribute("y", getShutterY());
        iElement.setAttribute("width", formatDimension(getShutterWidth()));
        iElement.setAttribute("height", formatDimension(getShutterHeight()));
    }

    private String formatDimension(final double iDimension) {
        return String.format(Locale.ROOT, "%.7f", iDimension);
    }

    private double getShutterWidth() {
        return DocumentDescription.sShutterSize.getX() * ((MsaLocation.QuadRegion) MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE)).getSize().getX();
    }

    private double getShutterHeight() {
        return DocumentDescription.sShutterSize.getY() * ((MsaLocation.QuadRegion) MsaPhysicalParameters.getInstance().getQuadRegions().get(MsaLocation.Quadrant.ONE)).getSize().getY();
    }

    private String getShutterX() {
        // Elements start at the origin; the translate on fAllGroup does the centering.
        return "0";
    }

    private String getShutterY() {
        return "0";
    }

    @Override
    public void updateContext(Collection<PlannerSource> iRemoved, Collection<PlannerSource> iAdded) {
        // Unmarking runs before marking, so a source in both collections ends up marked.
        unmarkSelection(iRemoved);
        markSelection(iAdded);
    }
}
