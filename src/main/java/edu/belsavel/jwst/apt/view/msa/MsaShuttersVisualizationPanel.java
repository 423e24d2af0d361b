/*
 * Draws a micro shutter array configuration as an SVG scene in a Batik canvas, and lets the user
 * inspect and toggle shutters and pick sources. populateSvgDocument builds a group that is moved
 * to the document centre and rotated 180 degrees. Bottom to top it holds a backdrop image, a
 * colored rectangle for each shutter whose state has a color, the patterned quadrant rectangles
 * with mouse handlers, and a circle for each candidate source. Public setters and target methods
 * change the DOM directly while the canvas has no update manager, and otherwise queue the change
 * on its update thread, so calls run in the order made. Quadrant clicks turn the mouse position
 * into a shutter location and flip that shutter between open and closed, both in the drawing and
 * in the builder. Target circles carry their source as user data and keep a remembered style, so
 * unselecting can restore it.
 */
package edu.belsavel.jwst.apt.view.msa;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.jwst.apt.model.msa.DocumentDescription;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaPointingProvider;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfiguration;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationBuilder;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterMetaData;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.tina.view.SvgDocPanel;
import edu.belsavel.util.angle.Angle;

import gov.nasa.gsfc.util.MessageLogger;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.FocusListener;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JCheckBox;

import org.apache.batik.dom.events.DOMMouseEvent;
import org.apache.batik.dom.svg.SVGOMPoint;
import org.apache.batik.util.AbstractParsedURLProtocolHandler;
import org.apache.batik.util.Base64EncoderStream;
import org.apache.batik.util.ParsedURL;
import org.apache.batik.util.ParsedURLData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.svg.SVGLocatable;
import org.w3c.dom.svg.SVGMatrix;
import org.w3c.dom.svg.SVGPoint;
import org.w3c.dom.svg.SVGRect;

/**
 * The panel is registered with a ContextTracker when a source context is given, and clicks on
 * target circles set that context's selection.
 */
public class MsaShuttersVisualizationPanel extends SvgDocPanel
            implements MsaSourceContext.ContextListener {


    /**
     * Style given to a selected target circle; it replaces the style attribute, and unselecting
     * copies the saved originalStyle back.
     */
    public static final String TARGET_SELECTED_STYLE = "stroke:none;fill:mediumorchid";

    /**
     * Width of the grid lines in the shutter pattern, one fifth of a shutter's width, in the
     * pattern's shutter-sized viewBox units; it is used for both the vertical and the horizontal
     * line.
     */
    private final static double sStrokeWidth = DocumentDescription.sShutterSize.getX() * 0.2;
    /**
     * Target radius and stroke factor; makeTargetsScaleIndependent divides the radius by the zoom
     * and multiplies it by the factor, so circles keep a constant size on screen.
     */
    private final static double sSvgTargetStrokeWidth = 0.3;
    private final static double sSvgTargetRadius = 4;

    /**
     * Supplies the document size, the quadrant regions and the sky-to-MSA mapping.
     */
    private final DocumentDescription fSvgDocDescription;

    /**
     * Groups created by populateSvgDocument; their sibling order decides what paints on top and
     * which element gets mouse events. All are null until the document is populated.
     */
    private Element fTargetsGroup;
    private Element fQuadrantGroup;
    private Element fShutterGroup;
    private Element fImageGroup;

    /**
     * Toggles whether targets or quadrants lie on top. insertBefore moves the existing node, and
     * the move runs on the update thread because the canvas DOM may be live.
     */
    private final Action fTargetSelectionSwitchAction = new AbstractAction("Do not select targets") {
        public void actionPerformed(final ActionEvent iEvent) {
            fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
                public void run() {
                    if (fTargetSelectionSwitch.isSelected()) {
                        // Checked: targets go below the quadrants, so the quadrant rectangles take
                        // the clicks and targets cannot be picked.
                        fTargetsGroup.getParentNode().insertBefore(fTargetsGroup, fQuadrantGroup);
                    } else {
                        // Unchecked: the quadrants go back below the targets, which restores
                        // target hovering and clicking.
                        fTargetsGroup.getParentNode().insertBefore(fQuadrantGroup, fTargetsGroup);
                    }
                }
            });
        }
    };

    /**
     * Declared after the action, but the action reads this field only when fired, and by then it
     * is set.
     */
    private final JCheckBox fTargetSelectionSwitch = new JCheckBox(fTargetSelectionSwitchAction);

    /**
     * Path of the backdrop image file; empty means no backdrop.
     */
    private String fBackDropImageFileName = "";

    /**
     * fShutters is what gets drawn; fShuttersBuilder, when set through setShuttersBuilder, is the
     * same object and receives edits from quadrant clicks. fMetaData only adds source names to the
     * hover text.
     */
    private MsaShutterConfiguration fShutters;
    private MsaShutterConfigurationMetaData fMetaData;
    private MsaShutterConfigurationBuilder fShuttersBuilder;

    // The reference point in MSA, in pixels: the center of the svg document
    private MsaFramePoint fSvgReferencePoint;

    /**
     * Both are null when the panel is built without a source context; target clicks then change no
     * selection.
     */
    private final MsaSourceContext.ContextTracker fContextTracker;
    private final MsaSourceContext fSourceContext;

    /**
     * Builds an empty scene, with no shutters, metadata or targets yet.
     */
    public MsaShuttersVisualizationPanel(DocumentDescription iddoc, MsaSourceContext iSourceContext) {
        super();
        setPreferredSize(new Dimension(400, 400));

        fSvgDocDescription = iddoc;

    	// The switch goes into the controls but stays hidden, so the target/quadrant order stays
    	// as populateSvgDocument makes it unless the switch is made visible.
    	fControls.add(fTargetSelectionSwitch);
    	fTargetSelectionSwitch.setVisible(false);

        // This is needed to get image handled by custom handler
        ParsedURL.registerHandler(new MyProtocolHanlder("apt"));

        // After model is set, update document
        fCreateDoc.run();
        // fSourceContext is still null while the document is built above; the target click
        // listener reads it at event time, so it sees the value set below.
        updateInteractors();

        if (iSourceContext == null) {
            fContextTracker = null;
            fSourceContext = null;
        } else {
            fContextTracker = new MsaSourceContext.ContextTracker(iSourceContext, this);
            fSourceContext = iSourceContext;
        }
    }

    public MsaShuttersVisualizationPanel(DocumentDescription iddoc,
                                         MsaShutterConfiguration iShutters, MsaShutterConfigurationMetaData iMetaData,
                                         MsaPointingProvider iphp,
                                         Collection<? extends PlannerSource> iCandidates, Collection<? extends PlannerSource> iTop, Collection<? extends PlannerSource> iBlue,
                                         MsaSourceContext iSourceContext) {
        this(iddoc, iSourceContext);
        setShutters(iShutters);
        setMetaData(iMetaData);
        // Order matters: targets must exist before they are recolored, and rememberTargetStates
        // runs last so the saved originalStyle holds the blue or green colors, not the black
        // default. Each step either runs now or is queued on the same update queue, so the order
        // holds in both cases. iphp must not be null.
        addCandidates(iCandidates, iphp.getPosition(), iphp.getRoll());
        changeTargetColor(iBlue, "stroke:none;fill:blue");
        markTargets(iTop);
        rememberTargetStates(iCandidates);
    }

    /**
     * Stores the file name and rebuilds the backdrop, directly if the canvas has no update manager
     * yet, and otherwise on Batik's update thread, where changes to a live DOM must run.
     */
    public void setAssociatedImage(String iResName) {
        fBackDropImageFileName = iResName;

    	if (fSvgCanvas.getUpdateManager() == null) {
    		refreshBackdrop();
    	} else {
    		fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
    			public void run() {
    				refreshBackdrop();
    			}
    		});
    	}
    }

    public void setShutters(final MsaShutterConfiguration iShutters) {
        // Compared by identity, so passing the same object again after changing it does not
        // redraw; only a different object triggers a refresh.
        if (fShutters == iShutters) return;

        fShutters = iShutters;

    	if (fSvgCanvas.getUpdateManager() == null) {
    		refreshShutters(fSvgCanvas.getSVGDocument());
    	} else {
    		fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
    			public void run() {
    				refreshShutters(fSvgCanvas.getSVGDocument());
    			}
    		});
    	}
    }

    public void setMetaData(final MsaShutterConfigurationMetaData iMetaData) {
        if (fMetaData == iMetaData) return;

    	fMetaData = iMetaData;
    }

    /**
     * The builder is handed to setShutters, so drawing reads state from the same object that
     * clicks write to. A null builder clears the shutters and turns off editing.
     */
    public void setShuttersBuilder(MsaShutterConfigurationBuilder shuttersBuilder) {
    	fShuttersBuilder = shuttersBuilder;
    	setShutters(fShuttersBuilder);
    }

    public double getDocumentWidth() {
        return fSvgDocDescription.getSvgDocumentSize().getX();
    }

    public double getDocumentHight() {
        return fSvgDocDescription.getSvgDocumentSize().getY();
    }

    /**
     * Clears and rebuilds the image group; getImageHRef reads and tints the file again each time.
     */
    private void refreshBackdrop() {
        // Remove the backdrop image right now
        removeAllChildren(fImageGroup);

        // Create the backdrop again:
        createBackdrop(fSvgCanvas.getSVGDocument(), fImageGroup);
    }

    private void refreshShutters(Document iDoc) {
        // Remove the shutters right now
        NodeList CurretShutters = fShutterGroup.getChildNodes();
        // Removes from the end because the NodeList is live and shrinks with each removal.
        while (CurretShutters.getLength() > 0) {
            fShutterGroup.removeChild(CurretShutters.item(CurretShutters.getLength() - 1));
        }

        // With no configuration the group is left empty.
        if (fShutters == null) {
            return;
        }

        // Actually create shutters here:
        for (MsaLocation ml : MsaLocation.getUniverseIterator()) {
            // Every location in the universe is visited, and createShutter decides whether it gets
            // a rectangle.
            MsaShutterData.State sd = fShutters.getShutter(ml);
            createShutter(iDoc, fShutterGroup, ml, sd);
        }
    }

    private MsaLocation getShutterInfo(DOMMouseEvent iEvent, SVGLocatable iQuad,
                                       MsaLocation.Quadrant iRegion) {
        // Maps the mouse's client coordinates into the quadrant rectangle's user space through the
        // inverse screen CTM, which undoes the canvas zoom and the 180-degree rotation of the
        // parent group.
        SVGMatrix m = iQuad.getScreenCTM();
        SVGPoint srcPoint = new SVGOMPoint(iEvent.getClientX(), iEvent.getClientY());
        SVGMatrix m1 = m.inverse();
        SVGPoint mouseSVGPoint = srcPoint.matrixTransform(m1);
        SVGRect bb = iQuad.getBBox();

        // The offset from the box corner is divided by one shutter's size, which is sShutterSize
        // taken as a fraction of the box; the cast truncates and +1 makes the index 1-based.
        // Example: box x 10, width 200 and fraction 0.01 give 2-unit shutters, so mouse x 15
        // yields (15-10)/2 = 2.5, truncated to 2, which is index 3. The x offset gives the first
        // index and y the second.
        return MsaLocation.getLocation(iRegion,
        		(int) ((mouseSVGPoint.getX() - bb.getX()) / (DocumentDescription.sShutterSize.getX() * bb.getWidth())) + 1,
        		(int) ((mouseSVGPoint.getY() - bb.getY()) / (DocumentDescription.sShutterSize.getY() * bb.getHeight())) + 1);
    }

    private void removeShutter(Document iDoc, MsaLocation iInfo) {
        // Shutter rectangles use the location's toString as their id, the same id createShutter
        // sets.
        Element shutter = iDoc.getElementById(iInfo.toString());
        Preconditions.checkNotNull(shutter, "Shutter should exist in the svg document.");

        shutter.getParentNode().removeChild(shutter);
    }

    private void createShutter(Document iDoc, Element iParent, MsaLocation iInfo, MsaShutterData.State iStatus) {
        // Closed shutters get no rectangle, so the pattern background shows through; removeShutter
        // and the click toggle rely on this.
        if (iStatus == MsaShutterData.State.CLOSED) return;

        // A state with no entry in SHUTTER_COLORS is logged and not drawn.
        SvgColor c = SHUTTER_COLORS.get(iStatus);
        if (c == null) {
            MessageLogger.getInstance().writeError(this, "Don't have a color for " + iStatus);
            return;
        }

        // Create small svg rectangle for this shutter
        Element shutter = iDoc.createElementNS("http://www.w3.org/2000/svg", "rect");
        shutter.setAttribute("id", iInfo.toString());
        // The inverse of getShutterInfo: the quadrant corner plus (index - 1) shutter widths,
        // where one shutter width is the fraction times the quadrant size. Example: corner x 10,
        // quadrant width 200, fraction 0.01 and row 3 give x = 10 + 2*2 = 14 and width 2, which is
        // the cell that mouse x 15 maps back to.
        shutter.setAttribute("x", (fSvgDocDescription.getQuadRegions().get(iInfo.getQuadrant()).getTL().getX()
        		+ (iInfo.getQuadrantRow() - 1) * DocumentDescription.sShutterSize.getX() * fSvgDocDescription.getQuadRegions().get(iInfo.getQuadrant()).getSize().getX()) + "");
        shutter.setAttribute("y", (fSvgDocDescription.getQuadRegions().get(iInfo.getQuadrant()).getTL().getY()
        		+ (iInfo.getQuadrantColumn() - 1) * DocumentDescription.sShutterSize.getY() * fSvgDocDescription.getQuadRegions().get(iInfo.getQuadrant()).getSize().getY()) + "");
        shutter.setAttribute("width", (DocumentDescription.sShutterSize.getX()
        		* fSvgDocDescription.getQuadRegions().get(iInfo.getQuadrant()).getSize().getX()) + "");
        shutter.setAttribute("height", (DocumentDescription.sShutterSize.getY()
        		* fSvgDocDescription.getQuadRegions().get(iInfo.getQuadrant()).getSize().getY()) + "");
        shutter.setAttribute("fill", c.fSvgString);
        iParent.appendChild(shutter);
    }


    /**
     * Hover handler: shows the shutter location and, when a configuration is set, its state as
     * well.
     */
    private void handleMouseMoveForQuads(Event iEvent, final MsaLocation.Quadrant iQuad) {
	    MsaLocation m = getShutterInfo((DOMMouseEvent)iEvent, (SVGLocatable)iEvent.getTarget(), iQuad);

        String comment = "";
	    if (fMetaData != null) {
    		MsaShutterMetaData md = fMetaData.getShutterMetaData(m);
    		// The first source's name is added only when the reason is not INVALID and the source
    		// is non-null.
    		if (md.getReason() != MsaShutterMetaData.Reason.INVALID && md.getFirstSource() != null) {
    			comment = " for " + md.getFirstSource().toString();
    		}
	    }

        if (fShutters == null) {
	    	// With no configuration, only the absolute location is shown.
	    	this.fStatusLabel.setText(m.toString());
	    } else {
            this.fStatusLabel.setText(m.toStringRelative() + " is " + fShutters.getShutter(m) + comment + " (" + m.toString() + ")");
	    }
    }

    // Will handle the right mouse button
    private void handleShutterSelectForQuad(Event iEvent, MsaLocation.Quadrant iRegion) {
        // Right now this button will do nothing!
    }

    private void handleMouseClickForQuads(Event iEvent, final Document iDoc, final Element iShutterParent,
                                          final MsaLocation.Quadrant iId) {

        // The right mouse button goes to another handler
        if (((DOMMouseEvent) iEvent).getButton() == 2) {
        	// In DOM events, button 2 is the right button (0 is left, 1 is middle).
        	handleShutterSelectForQuad(iEvent, iId);
        	return;
        }

    	// Without a builder the view is read-only, and left clicks do nothing.
    	if (fShuttersBuilder == null) return;

        // The location is worked out now, from the event's coordinates, before the DOM change is
        // queued.
        final MsaLocation lInfo = getShutterInfo((DOMMouseEvent)iEvent, (SVGLocatable)iEvent.getTarget(), iId);

    	fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
			public void run() {
				// An open shutter is closed and its rectangle removed; any other state, including
				// CLOSED and the stuck ones, is set to OPEN and gets a red rectangle. When the
				// builder is also fShutters, as setShuttersBuilder makes it, the next click reads
				// the new state.
				if (fShutters.getShutter(lInfo) == MsaShutterData.State.OPEN) {
		            removeShutter(iDoc, lInfo);
		            fShuttersBuilder.setShutter(lInfo, MsaShutterData.State.CLOSED);
			        fStatusLabel.setText("Closed shutter " + lInfo.toString());
		        } else {
		            createShutter(iDoc, iShutterParent, lInfo, MsaShutterData.State.OPEN);
		            fShuttersBuilder.setShutter(lInfo, MsaShutterData.State.OPEN);
			        fStatusLabel.setText("Opened shutter " + lInfo.toString());
		        }
			}
    	});
    }

    /**
     * Create an SVG rectangle for the shutter area of the
     * Micro Shutter Array
     */
    private void createQuad(final Document iDoc, Element iQuad, final Element iShutterParent,
                            final MsaLocation.Quadrant iId,
                            double iX, double iY, double iW, double iH) {
    	// Create the border first:
    	Element border = iDoc.createElementNS("http://www.w3.org/2000/svg", "rect");
        // The border is a separate rect one unit larger on every side, with a 2-unit gray stroke,
        // so the outline sits outside the shutter area.
        border.setAttribute("id", "q" + iId + "border");
        border.setAttribute("x", (iX - 1) + "");
        border.setAttribute("y", (iY - 1) + "");
        border.setAttribute("width", (iW + 2) + "");
        border.setAttribute("height", (iH + 2) + "");
        border.setAttribute("fill", "none");
        border.setAttribute("stroke", "gray");
        border.setAttribute("stroke-width", "2.0");
        iQuad.appendChild(border);

        // Create small svg rectangle for this quadrant
        Element quad = iDoc.createElementNS("http://www.w3.org/2000/svg", "rect");
        quad.setAttribute("id", "q" + iId);
        quad.setAttribute("x", iX + "");
        quad.setAttribute("y", iY + "");
        quad.setAttribute("width", iW + "");
        quad.setAttribute("height", iH + "");
        // The grid pattern leaves its cells unfilled, so shutter rectangles in the shutters group
        // below show through, while this rect still takes the mouse events. Its box equals the
        // quadrant region, which getShutterInfo reads back through getBBox.
        quad.setAttribute("fill", "url(#shuttersPattern)");
        quad.setAttribute("stroke", "none");
        iQuad.appendChild(quad);

        EventTarget et = (EventTarget) quad;

        // Each listener keeps its own quadrant id, document and shutter parent, so each quadrant
        // resolves its own shutter locations.
        et.addEventListener("mousemove",
        		new EventListener() {
		            public void handleEvent(Event iEvent) {
		                handleMouseMoveForQuads(iEvent, iId);
		            }
        		},
        		false);
        et.addEventListener("click",
        		new EventListener() {
		            public void handleEvent(Event iEvent) {
		                handleMouseClickForQuads(iEvent, iDoc, iShutterParent, iId);
		            }
        		},
        		false);
    }

    /**
     * Creates an open shutter for every location of the quadrant
     */
    public void createManyShutters(Document iDoc, Element iParent, MsaLocation.Quadrant iQuadrant) {
        // Walks a 182 by 171 grid, 31,122 locations in one quadrant, passing each to createShutter
        // as OPEN.
        for (int I = 1; I <= 182; I++) {
            for (int J = 1; J <= 171; J++) {
                createShutter(iDoc, iParent, MsaLocation.getLocation(iQuadrant, I, J), MsaShutterData.State.OPEN);
            }
        }
    }

    /**
     * Define shutter Pattern
     */
    private void createPattern(Document iDoc, Element iParent) {
    	// Define pattern
        Element def = iDoc.createElementNS("http://www.w3.org/2000/svg", "defs");
        // The pattern uses objectBoundingBox units, so its width and height are shutter fractions
        // of the filled rect and one tile repeats per shutter. The viewBox has the same size, so
        // the stroke rects are given in shutter units. The origin moves back half a stroke so each
        // gray line straddles a shutter boundary. Locale.US keeps '.' as the decimal separator,
        // which SVG number syntax needs.
        Element shutterPattern = iDoc.createElementNS("http://www.w3.org/2000/svg", "pattern");
        shutterPattern.setAttribute("id", "shuttersPattern");
        shutterPattern.setAttribute("x", String.format(Locale.US, "%.7f", -sStrokeWidth / 2));
        shutterPattern.setAttribute("y", String.format(Locale.US, "%.7f", -sStrokeWidth / 2));
        shutterPattern.setAttribute("width", String.format(Locale.US, "%.7f", DocumentDescription.sShutterSize.getX()));
        shutterPattern.setAttribute("height", String.format(Locale.US, "%.7f", DocumentDescription.sShutterSize.getY()));
        shutterPattern.setAttribute("patternUnits", "objectBoundingBox");
        shutterPattern.setAttribute("viewBox", String.format(Locale.US, "0 0 %.7f %.7f",
        		DocumentDescription.sShutterSize.getX(), DocumentDescription.sShutterSize.getY()));
        shutterPattern.setAttribute("preserveAspectRatio", "none");

        // Vertical bar: one stroke wide and a full shutter high.
        Element stroke = iDoc.createElementNS("http://www.w3.org/2000/svg", "rect");
        stroke.setAttribute("x", "0");
        stroke.setAttribute("y", "0");
        stroke.setAttribute("width", String.format(Locale.US, "%.7f", sStrokeWidth));
        stroke.setAttribute("height", String.format(Locale.US, "%.7f", DocumentDescription.sShutterSize.getY()));
        stroke.setAttribute("fill", "gray");
        shutterPattern.appendChild(stroke);

        // Horizontal bar: a full shutter wide and one stroke high; with the vertical bar it draws
        // the left and top edge of each cell.
        Element stroke1 = iDoc.createElementNS("http://www.w3.org/2000/svg", "rect");
        stroke1.setAttribute("x", "0");
        stroke1.setAttribute("y", "0");
        stroke1.setAttribute("width", String.format(Locale.US, "%.7f", DocumentDescription.sShutterSize.getX()));
        stroke1.setAttribute("height", String.format(Locale.US, "%.7f", sStrokeWidth));
        stroke1.setAttribute("fill", "gray");
        shutterPattern.appendChild(stroke1);

        def.appendChild(shutterPattern);
        iParent.appendChild(def);
    }

	/**
	 * Unselects first, then selects, so a source found in both sets ends up selected; when the
	 * calls are queued, they keep that order.
	 */
	public void updateContext(Collection<PlannerSource> unselected, Collection<PlannerSource> selected) {
        unselectTargets(unselected);
        selectTargets(selected);
	}


	/**
	 * Channel helpers for packed ARGB ints as returned by BufferedImage.getRGB: alpha in bits
	 * 24-31, red in 16-23, green in 8-15, blue in 0-7.
	 */
	private int getRed(int iPixel) {
        return ((iPixel >> 16) & 0x000000FF);
    }

    private int getGreen(int iPixel) {
        return ((iPixel >> 8) & 0X000000FF);
    }

    private int getBlue(int iPixel) {
        return ((iPixel >> 0) & 0X000000FF);
    }

    private int getAlpha(int iPixel) {
        return ((iPixel >> 24) & 0X000000FF);
    }

    /**
     * Adding the shifted parts equals a bitwise OR only while each channel is within 0..255;
     * otherwise a carry spills into the next channel.
     */
    private static int toPixel(int iRed, int iGreen, int iBlue, int iAlpha) {
        return (iAlpha << 24) + (iRed << 16) + (iGreen << 8) + (iBlue);
    }

    /**
     * Masks each channel to 8 bits first, so an out-of-range value wraps instead of leaking into
     * its neighbour; red 300 becomes 44.
     */
    public static int toPixelNoOverflow(int iRed, int iGreen, int iBlue, int iAlpha) {
        return toPixel(iRed & 0xff, iGreen & 0xff, iBlue & 0xff, iAlpha & 0xff);
    }

    /**
     * Adds 100 to red, wrapping modulo 256: red 200 becomes 44, and red 100 becomes 200. Green,
     * blue and alpha stay the same.
     */
    private int modifyPixel(int iPixel) {
        int A = getAlpha(iPixel);
        int R = getRed(iPixel);
        final int V = 100;
        R = (R + V) & 0xFF;
        int G = getGreen(iPixel);
        int B = getBlue(iPixel);
    	return toPixelNoOverflow(R, G, B, A);
    }

    /**
     * Builds the backdrop's href. It is empty when no file is set, when the file cannot be
     * decoded, or when reading fails, in which case the stack trace is printed. Otherwise it is a
     * JPEG data URI of the image with its corner tinted.
     */
    private String getImageHRef() {
    	try {
	    	String iResName = fBackDropImageFileName;
	    	if (iResName.isEmpty()) return "";

	    	// ImageIO.read returns null for a file it cannot decode, and then there is no
	    	// backdrop. A smaller image is tinted only as far as it reaches.
	    	BufferedImage image = ImageIO.read(new File(iResName));
	    	if (image == null) return "";

	        // Tint the top-left 10x10 pixels
	        for (int X = 0; X < Math.min(10, image.getWidth()); X++) {
	        	for (int Y = 0; Y < Math.min(10, image.getHeight()); Y++) {
	        		image.setRGB(X, Y, modifyPixel(image.getRGB(X, Y)));
	        	}
	        }

            // The tint is applied to the decoded image in memory; the file itself is not written.
            return encodeToSvgString(image, SvgEncoding.jpg);
    	} catch (IOException iE) {
    		iE.printStackTrace();
    	}
    	return "";
    }

    /**
     * Encodes the image as a base64 data URI usable in an svg image element.
     */
    public static String encodeToSvgString(RenderedImage image, SvgEncoding encoding) {
        // Create a ByteArrayOutputStream to get the result.
        ByteArrayOutputStream bOut = new ByteArrayOutputStream();

        // Find a writer for the format
        String format = encoding.name();
	    // next() throws NoSuchElementException when ImageIO has no writer for the format; both
	    // enum names, jpg and png, have standard JDK writers.
	    ImageWriter writer = ImageIO.getImageWritersByFormatName(format).next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        if (encoding.fCompress) {
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(1f);
        }

        // Bytes written to this stream reach bOut base64-encoded; close flushes the final partial
        // group and its padding, so it must run before bOut is read.
        Base64EncoderStream base64 = new Base64EncoderStream( bOut );
        try {
            ImageIO.write(image, format, base64);
            base64.close();
        } catch (IOException iE) {
            throw new IllegalStateException("Problem encoding image. What happened!", iE);
        }

        // Turn the result into a byte[].
        byte[] data = bOut.toByteArray();

        // Turn the byte[] into a String representing the image as base64.
        String encodedImage;
        // Base64 output is plain ASCII, so decoding it as ASCII gives back the exact text.
        try {
            encodedImage = new String(data,"ASCII");
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException("Can't find ASCII encoding. What happened!", ex);
        }

        // Create the embedded image string.
        return "data:image/" + format + ";base64," + encodedImage;
    }

    /**
     * Adds nothing when getImageHRef returns empty. The image copies the root element's width and
     * height attributes.
     */
    private void createBackdrop(Document iDoc, Element iParent) {
        String hRef = getImageHRef();
        if (hRef.isEmpty()) return;

        Element im = iDoc.createElementNS("http://www.w3.org/2000/svg", "image");
    	im.setAttributeNS("http://www.w3.org/1999/xlink", "href", hRef);
		im.setAttribute("width", iDoc.getDocumentElement().getAttribute("width"));
		im.setAttribute("height", iDoc.getDocumentElement().getAttribute("height"));

		EventTarget et = (EventTarget) im;
        // Hovering the backdrop, outside any quadrant or target above it, clears the status text.
        et.addEventListener("mouseover",
        		new EventListener() {
		            public void handleEvent(Event iEvent) {
				        fStatusLabel.setText("");
		            }
        		},
        		false);

        iParent.appendChild(im);
    }

    /**
     * Each circle's id is the source name, which changeTargetColor, rememberTargetState and
     * selectTargets look up with getElementById. The PlannerSource itself is attached as DOM user
     * data for the click handler.
     */
    private void createTarget(Document iDoc, PlannerSource iSource, MsaFramePoint iPoint,
    		                  String iStyle, String iInfo) {
    	Element targ = iDoc.createElementNS("http://www.w3.org/2000/svg", "circle");
    	targ.setAttribute("id", iSource.getName());
    	targ.setAttribute("info", iInfo);
    	targ.setAttribute("cx", iPoint.getX()+"");
    	targ.setAttribute("cy", iPoint.getY()+"");
    	targ.setAttribute("r", sSvgTargetRadius+"");
    	targ.setAttribute("style", iStyle);
    	// Starting stroke width; makeTargetsScaleIndependent overwrites it, and the radius, after
    	// each conversion.
    	targ.setAttribute("stroke-width", sSvgTargetStrokeWidth*4+"");

    	targ.setUserData(MsaSourceContext.SOURCE_KEY, iSource, null);

    	fTargetsGroup.appendChild(targ);
    }

    /**
     * Builds the scene once per document. The order in which groups are created sets the stacking,
     * bottom to top: image, shutters, quadrants, targets.
     */
    protected void populateSvgDocument(Document iDoc) {
        Element svgRoot = iDoc.getDocumentElement();

        // Create different groups
        createPattern(iDoc, svgRoot);
        Element starGroup = createGroup(iDoc, svgRoot, "ShiftIt");

        // The document centre. The translate moves the MSA origin there and rotate(180) reverses
        // both axes, so frame points and quadrant regions are drawn around the centre with x and y
        // flipped.
        fSvgReferencePoint = new MsaFramePoint(getDocumentWidth()/2,getDocumentHight()/2);
        starGroup.setAttribute("transform", String.format(Locale.US, "translate(%.7f,%.7f) scale(1,1) rotate(180)",
        		fSvgReferencePoint.getX(), fSvgReferencePoint.getY()));

        fImageGroup =  createGroup(iDoc, starGroup, "image");
        fShutterGroup =  createGroup(iDoc, starGroup, "shutters");
        // Shutters are drawn as soon as their group exists; on the first build fShutters is still
        // null, so the group stays empty.
        refreshShutters(iDoc);
        fQuadrantGroup =  createGroup(iDoc, starGroup, "quads");
        fTargetsGroup =  createGroup(iDoc, starGroup, "targets");

        // The listeners sit on the group rather than on each circle. Events from a circle bubble
        // up and getTarget returns that circle, so circles recreated by convertToTargets need no
        // new listeners. Each handler casts the target to Element and reads its info attribute or
        // its source user data.
        EventTarget et = (EventTarget) fTargetsGroup;
        et.addEventListener("mouseover",
        		new EventListener() {
		            public void handleEvent(Event iEvent) {
		            	Element targ = (Element) iEvent.getTarget();
				    	fStatusLabel.setText("Source " + targ.getAttribute("info"));
		            }
        		},
        		false);
        et.addEventListener("click",
        		new EventListener() {
		            public void handleEvent(Event iEvent) {
		            	Element targ = (Element) iEvent.getTarget();
		            	if (fSourceContext != null) {
	            			fSourceContext.setSelection((PlannerSource) targ.getUserData(MsaSourceContext.SOURCE_KEY));
		            	}
		            }
        		},
        		false);

        // Create regions of MSA
        for (Map.Entry<MsaLocation.Quadrant, MsaLocation.QuadRegion> I : fSvgDocDescription.getQuadRegions().entrySet()) {
        	// Each quadrant gets a border and a patterned rect in the quadrant group, wired to add
        	// shutter rectangles to the shutter group.
        	createQuad(iDoc, fQuadrantGroup, fShutterGroup,
        			I.getKey(),
        			I.getValue().getTL().getX(), I.getValue().getTL().getY(),
        			I.getValue().getSize().getX(), I.getValue().getSize().getY());
        }

        // Created last, yet painted first, because fImageGroup was the first group added to the
        // shifted group.
        createBackdrop(iDoc, fImageGroup);
    }

    private void convertToTargets(Iterable<? extends PlannerSource> iSet, MsaCoords iRefPoint, Angle iRoll) {
        // Remove the targets and refill them:
        NodeList CurrentTargets = fTargetsGroup.getChildNodes();
        // Removed from the end, since the live NodeList shrinks with each removal.
        while (CurrentTargets.getLength() > 0) {
            fTargetsGroup.removeChild(CurrentTargets.item(CurrentTargets.getLength()-1));
        }

        // With any null argument the view is left with no targets at all.
        if (iSet == null || iRefPoint == null || iRoll == null) return;

        for (PlannerSource src : iSet) {
            final MsaFramePoint mp = fSvgDocDescription.skyToMsa(src.getCoords(), iRefPoint, iRoll);
            createTarget(fSvgCanvas.getSVGDocument(), src, mp, "stroke:none;fill:black", src.getName());
        }

		// New circles start at fixed sizes, so they are rescaled to the current zoom right away.
		makeTargetsScaleIndependent();
    }

    /**
     * Restyles each named target and appends it again, which moves it to the end of the group so
     * it paints above the other targets. Unknown names are reported on standard output and
     * skipped.
     */
    private void changeTargetColor(Iterable<? extends PlannerSource> iSet, String iStyle) {
    	Document doc = fSvgCanvas.getSVGDocument();
    	for (PlannerSource tg : iSet) {
    		Element e = doc.getElementById(tg.getName());
    		if (e == null) {
    			System.out.println("!!! ERRROR an unknown target.");
    			continue;
    		}

    		// Move the target on the top:
    		Node parent = e.getParentNode();
    		parent.removeChild(e);
    		e.setAttribute("style", iStyle);
    		parent.appendChild(e);
    	}
    }

	/**
	 * Saves each target's current style in an originalStyle attribute, which unselecting later
	 * copies back.
	 */
	private void rememberTargetState(Iterable<? extends PlannerSource> iSet) {
    	Document doc = fSvgCanvas.getSVGDocument();
    	for (PlannerSource tg : iSet) {
    		Element e = doc.getElementById(tg.getName());
    		if (e == null) {
    			System.out.println("!!! ERRROR an unknown target.");
    			continue;
    		}

    		// remember the target state
    		e.setAttribute("originalStyle", e.getAttribute("style"));
    	}
	}

    /**
     * Selecting appends the circle again on top with the selected style; unselecting restores
     * originalStyle, so it relies on rememberTargetStates having run for that target. Names with
     * no circle are skipped without a message.
     */
    private void selectTargets(Iterable<? extends PlannerSource> iSet, boolean iIsSelect) {
    	Document doc = fSvgCanvas.getSVGDocument();
    	for (PlannerSource tg : iSet) {
    		Element e = doc.getElementById(tg.getName());
    		if (e == null) continue;

            if (iIsSelect) {
        		// Move the target on the top:
        		Node parent = e.getParentNode();
        		parent.removeChild(e);
        		e.setAttribute("style", TARGET_SELECTED_STYLE);
        		parent.appendChild(e);
            } else {
                e.setAttribute("style", e.getAttribute("originalStyle"));
            }
    	}
	}

	public void selectTargets(final Iterable<? extends PlannerSource> iSet) {
        // The null check runs at call time, not inside the queued task, so the error reaches the
        // caller.
        Preconditions.checkNotNull(iSet, "Set must exist.");

        if (fSvgCanvas.getUpdateManager() == null) {
            selectTargets(iSet, true);
        } else {
            fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
                public void run() {
                    selectTargets(iSet, true);
                }
            });
        }
	}

    public void unselectTargets(final Iterable<? extends PlannerSource> iSet) {
        Preconditions.checkNotNull(iSet, "Set must exist.");

        if (fSvgCanvas.getUpdateManager() == null) {
            selectTargets(iSet, false);
        } else {
            fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
                public void run() {
                    selectTargets(iSet, false);
                }
            });
        }
    }

    /**
     * Colors the given targets green and brings them to the top.
     */
    public void markTargets(final Iterable<? extends PlannerSource> iSet) {
        Preconditions.checkNotNull(iSet, "Set must exist.");

        if (fSvgCanvas.getUpdateManager() == null) {
            changeTargetColor(iSet, "stroke:none;fill:green");
        } else {
            fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
                public void run() {
                    changeTargetColor(iSet, "stroke:none;fill:green");
                }
            });
        }
    }

    /**
     * Queued the same way as the styling calls, so when it is called after them it saves the
     * styles they set.
     */
    private void rememberTargetStates(final Iterable<? extends PlannerSource> iSet) {
        if (fSvgCanvas.getUpdateManager() == null) {
        	rememberTargetState(iSet);
        } else {
            fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
                public void run() {
                	rememberTargetState(iSet);
                }
            });
        }
    }


    /**
     * Replaces all targets. iSet, iRefPoint or iRoll may be null, which leaves no targets.
     */
    public void addCandidates(final Iterable<? extends PlannerSource> iSet,
    		final MsaCoords iRefPoint, final Angle iRoll) {
        if (fSvgCanvas.getUpdateManager() == null) {
        	convertToTargets(iSet, iRefPoint, iRoll);
        } else {
            fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
                public void run() {
                	convertToTargets(iSet, iRefPoint, iRoll);
                }
            });
        }
    }

    /**
     * Rescales the target circles, on the update thread when the canvas is live.
     */
    @Override
	protected void updateScales() {
		if (fSvgCanvas.getUpdateManager() == null) {
			makeTargetsScaleIndependent();
		} else {
			// Run it in the update manager's queue:
			fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
				public void run() {
					makeTargetsScaleIndependent();
				}
			});
		}
	}

	private void makeTargetsScaleIndependent() {
        // Make changes scale-independent:
        NodeList targets = fTargetsGroup.getChildNodes();
        // The rendering transform holds the canvas zoom; the smaller of its x and y scales is
        // used, or 1 when there is no transform.
        AffineTransform docTransform = fSvgCanvas.getRenderingTransform();
        double scaleFactor = (docTransform == null) ? 1 : Math.min(docTransform.getScaleX(), docTransform.getScaleY());
        // Dividing by the zoom keeps the size on screen fixed: at zoom 2 the radius is 4/2 = 2
        // user units (4 on screen) and the stroke is 2 * 0.3 = 0.6 units (1.2 on screen).
        double strokeWidth = sSvgTargetRadius / scaleFactor * sSvgTargetStrokeWidth;
        for (int I = 0; I < targets.getLength(); I++) {
        	// Every child is cast to Element, so the targets group must hold only elements.
        	Element target = (Element) targets.item(I);
        	target.setAttribute("stroke-width", String.format(Locale.US, "%.10f", strokeWidth));
        	target.setAttribute("r", String.format(Locale.US, "%.10f", sSvgTargetRadius / scaleFactor));
        }
	}

	/**
	 * Focus listeners are attached to the inner SVG canvas, so callers see the canvas's focus
	 * changes rather than this panel's.
	 */
	@Override
	public synchronized void addFocusListener(FocusListener iListener) {
	    fSvgCanvas.addFocusListener(iListener);
	}

	@Override
	public synchronized void removeFocusListener(FocusListener iListener) {
	    fSvgCanvas.removeFocusListener(iListener);
	}

	// Custom protocol handler for "apt" URLs:
	class MyParsedURLData extends ParsedURLData {
	    /**
	     * Data for 'apt' URLs: complete() reports the URL as fully parsed, and the constructor
	     * sets a fixed protocol and path whatever the resource string is.
	     */
	    private String fResource;

	    public boolean complete(){
			return true;
	    }

	    public MyParsedURLData(String resource){
			protocol = "apt";
			path = "/Users/jdoe/Develop/APTCode/PRMain/JwstDocumentModel/resources/images/JwstObservationIcon.gif";
			fResource = resource;
	    }

	    /**
	     * Opens the same fixed local image file for every 'apt' URL; the MIME type, the encodings
	     * and the resource are not consulted.
	     */
	    public InputStream openStreamRaw(String mimeType, Iterator acceptedEncodings) throws IOException {
			return new File("/Users/jdoe/Develop/APTCode/PRMain/JwstDocumentModel/resources/images/JwstVisitIcon.gif").toURI().toURL().openStream();
	    }

	}

	/**
	 * Registered for the 'apt' scheme in the panel's constructor; both overloads ignore any base
	 * URL and wrap the whole string.
	 */
	class MyProtocolHanlder extends AbstractParsedURLProtocolHandler {
	    public MyProtocolHanlder(String s){
			super(s);
	    }

	    public ParsedURLData parseURL(ParsedURL baseURL, String urlString){
			return new MyParsedURLData(urlString);
	    }

	    public ParsedURLData parseURL(String urlString){
			return new MyParsedURLData(urlString);
	    }
	}

	/**
	 * Fill color for each drawn shutter state. CLOSED has no entry because createShutter returns
	 * before the lookup; any other state without an entry is logged and skipped.
	 */
	public static final Map<MsaShutterData.State, SvgColor> SHUTTER_COLORS = ImmutableMap.of(
	        MsaShutterData.State.OPEN, SvgColor.RED,
	        MsaShutterData.State.STUCK_CLOSED, SvgColor.BLUE,
	        MsaShutterData.State.STUCK_OPEN, SvgColor.MAGENTA
    		);

    /**
     * The constant's name is both the ImageIO format name and the MIME subtype in the data URI;
     * fCompress is true for jpg.
     */
    public enum SvgEncoding {
        jpg(true),
        png(false);

        private final boolean fCompress;

        private SvgEncoding(boolean iCompress) {
            fCompress = iCompress;
        }
    }

    /**
     * fSvgString is the SVG color keyword used as a fill value; asRgb gives the same color in
     * rgb() notation.
     */
    public enum SvgColor {
        BLACK("black", "rgb(0,0,0)"),
        RED("red", "rgb(255,0,0)"),
        GREEN("green", "rgb(0,255,0)"),
        BLUE("blue", "rgb(0,0,255)"),
        GRAY("gray", "rgb(127,127,127)"),
        MAGENTA("magenta", "rgb(255,0,255)"),
        YELLOW("yellow", "rgb(255,255,0)")
        ;

        private final String fSvgString;
        private final String fRgb;

        private SvgColor(String iSvgString, String iRgb) {
            fSvgString = iSvgString;
            fRgb = iRgb;
        }

        public String asRgb() {
            return fRgb;
        }
    }


}
