package edu.belsavel.hst.apt.view;

import edu.belsavel.apt.model.OrientRange;
import edu.belsavel.apt.model.ScanLine;
import edu.belsavel.fov.model.apertures.ApertureMap;
import edu.belsavel.fov.stc.STCShape;
import edu.belsavel.hst.apt.model.ExposureRequirements;
import edu.belsavel.tina.view.SvgDocPanel;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import gov.nasa.gsfc.sea.science.ApertureIF;

import java.awt.Dimension;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.apache.batik.swing.gvt.AbstractImageZoomInteractor;
import org.apache.batik.swing.gvt.AbstractResetTransformInteractor;
import org.apache.batik.swing.gvt.AbstractZoomInteractor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Draws the exposure's aperture shapes and its spatial scan lines as SVG. Element nesting is root
 * > ShiftIt (translate) > Scale (scale and rotate) > shapes and ScanLines. The Overlay group hangs
 * directly off root, so its titles, axes and legend are neither scaled nor rotated.
 */
public class SpatialScanVisualizationPanel extends SvgDocPanel {
	
	private final ExposureRequirements fReqs;

	private Element fScanLines;
	// For the auto-scaling image update to work properly, these allow us
	// to access and manipulate specific parts of the image.
	private Element fShiftGroup = null;
	private Element fScaleGroup = null;
	
	private double fScale = 1.0;

	private Element fNoScanLinesMessage = null;
	
	private static final String NO_SCAN_LINES_MESSAGE_STYLE = "fill:crimson;font-size:20px;";
	
	public SpatialScanVisualizationPanel(ExposureRequirements reqs) {
		// Stays null until populateSvgDocument builds the Scale group. regenerateScanLines depends
		// on both being set.
		fScanLines = null;
		fReqs = reqs;
		this.setPreferredSize(new Dimension(400, 400));
		fRefreshButton.setVisible(false);
		fStatusLabel.setVisible(false);
		this.fCreateDoc.run();
		updateInteractors();

	}
	
	@Override
	public double getDocumentWidth() {
		return 450.0;
	}

	@Override
	public double getDocumentHight() {
		return 400.0;
	}
	
	@Override
	protected void updateInteractors() {
		super.updateInteractors();
		
		// Here we add an interactor to react to ctrl-shift-right-click. The purpose
		// of this modification is to reset the zoom.
		fSvgCanvas.getInteractors().add(new AbstractResetTransformInteractor() {

			@Override
			public boolean startInteraction(InputEvent ie) {
				int mods = ie.getModifiers();
		        // Reset is a click, not a drag, and needs right button, shift and ctrl together.
		        return ie.getID() == MouseEvent.MOUSE_CLICKED &&
		        	(mods & InputEvent.BUTTON3_MASK) != 0 &&
		        	(mods & InputEvent.SHIFT_MASK) != 0 &&
		        	(mods & InputEvent.CTRL_MASK) != 0;

			}

			public void mouseReleased(MouseEvent ev) {
		        super.mouseReleased(ev);
		        // Each interactor calls updateScalesAfterZoom once its gesture ends.
		        updateScalesAfterZoom();
		    }
		});

		// Here we add an interactor to switch on ctrl-left-button drag zooming.
		fSvgCanvas.getInteractors().add(new AbstractZoomInteractor() {

			@Override
			public boolean startInteraction(InputEvent ie) {
				int mods = ie.getModifiers();
				return ie.getID() == MouseEvent.MOUSE_PRESSED &&
					(mods & InputEvent.BUTTON1_MASK) != 0 &&
					(mods & InputEvent.CTRL_MASK) != 0;
			}

			public void mouseReleased(MouseEvent ev) {
		        super.mouseReleased(ev);
		        updateScalesAfterZoom();
		    }
		});

		// Here we add an image zoom interactor started by a
		// shift-right-button drag.
		fSvgCanvas.getInteractors().add(new AbstractImageZoomInteractor() {

			@Override
			public boolean startInteraction(InputEvent ie) {
				int mods = ie.getModifiers();
				return ie.getID() == MouseEvent.MOUSE_PRESSED &&
					(mods & InputEvent.BUTTON3_MASK) != 0 &&
					(mods & InputEvent.SHIFT_MASK) != 0;
			}

			public void mouseReleased(MouseEvent ev) {
		        super.mouseReleased(ev);
		        updateScalesAfterZoom();
		    }
		});

	}

	/**
	 * Both a null range and an unspecified range give 0 degrees.
	 */
	private double getOrient(OrientRange orientRange) {
		if (orientRange == null) {
			return 0;
		} else if (orientRange.isSpecified()) {
			return orientRange.getOrientCentralAngle();
		} else {
			return 0;
		}
	}

	private double getOrient() {
		// Only the first orient range is used; any others are ignored.
		List<OrientRange> orientRanges = fReqs.getExposureSpec().getOrientRanges(false);

		if (orientRanges == null || orientRanges.isEmpty()) {
			return 0;
		} else {
			OrientRange orientRange = orientRanges.get(0);
			return getOrient(orientRange);
		}
	}
	
	@Override
	protected void populateSvgDocument(Document d) {
		
		Element root = d.getDocumentElement();

		// Define markers that we may need for arrowheads.  They are only
		// used when they are referenced in a style markerX="url(#LongPluses)"
		// attribute of some object.
		
		Element defsElement = d.createElementNS("http://www.w3.org/2000/svg", "defs");
		// Markers must sit in defs before any element refers to them by url(#id).
		root.appendChild(defsElement);
	    
	    defsElement.appendChild(createMarker(d, "Arrow1Lend", "M 0.0,0.0 L 5.0,-5.0 L -12.5,0.0 L 5.0,5.0 L 0.0,0.0 z",
	    		"fill-rule:evenodd;stroke:black;stroke-width:1.0pt;marker-start:none;fill:black",
	    		"scale(0.8) rotate(180) translate(12.5,0)"));
	    
		// Overlay is a sibling of ShiftIt, so text placed in it stays in plain document
		// coordinates.
		fShiftGroup = createGroup(d, root, "ShiftIt");
		Element overlayGroupElement = createGroup(d, root, "Overlay");
		
		Point2D.Double docCenter = new Point2D.Double(getDocumentWidth() / 2.0, getDocumentHight() / 2.0);
		
		final ApertureIF aperture = ApertureMap.getInstance().getApertureFromExposure(fReqs.getExposureSpec());
		// Returning here leaves fScaleGroup, fScanLines and fNoScanLinesMessage unset.
		// regenerateScanLines must not run for this document.
		if (aperture == null) {
			// the exposure is not fully configured yet so we inform the user 
			overlayGroupElement.appendChild(
					createText(d, new Point2D.Double(100, 150), "Exposure is not fully configured.", NO_SCAN_LINES_MESSAGE_STYLE));
			return;
		}
		
		// Scale is nested inside ShiftIt, so a point p is drawn at shift + s*R(angle)*p.
		fScaleGroup = createGroup(d, fShiftGroup, "Scale");
		
		final Collection<STCShape> shapes = aperture.getSTCShapes(
				null,		// appShapeGroup
				aperture,	// shapeGenerator
				fReqs.getPosTarg() == null ? null : aperture.getVOffsetFromXYOffset(new Point2D.Double(fReqs.getPosTarg().getX(), fReqs.getPosTarg().getY())),
				true,		// isVisible -- we need to draw invisible shapes as well as we might change the orientation 
				new Coords(),
				Angle.ZERO);
		
		// Shapes may be in R.A.-decl. coordinates and need to be projected onto SVG so we get their extent. 
		Rectangle2D.Double ext = new Rectangle2D.Double();
		// ext starts as a zero-size rectangle at the origin, and add() only grows it. The box
		// therefore always contains (0,0) as well as the shapes.
		for (STCShape s : shapes) {
			Rectangle2D.Double shapeExtent = s.getSvgExtent(new Coords());
			ext.add(shapeExtent.getMaxX(), shapeExtent.getMaxY());
			ext.add(shapeExtent.getMinX(), shapeExtent.getMinY());
		}
		
		// ext is in SVG coordinates now
		fScale = ext.isEmpty() ? 1.0 : getScale(Math.max(ext.getWidth(), ext.getHeight()));

		for (STCShape s : shapes) {
			// the style lines below must be global as they might be referenced by other parts of the document
			Element shapeElement = s.getSvgRepresentation(d, new Coords(), String.format(Locale.ROOT, "stroke-width:%.7f;fill:white;stroke:gray", 1.0 / fScale ));
			fScaleGroup.appendChild(shapeElement);
		}
		
		// Calculate values of the ShiftIt group so that the center of the visualization area coincides
		// with the center of the instrument shapes.
		Point2D.Double translatedSeped = new Point2D.Double(ext.getCenterX(), ext.getCenterY());
		
		// Scaling before rotating matches the transform, because the scale is uniform.
		Point2D.Double scaledShifted = new Point2D.Double(translatedSeped.x * fScale, translatedSeped.y * fScale);

		// shift center instead of the boundaries
    	// scaled and shifted are in SVG coordinates
		
		double groupAngle = 180.0 - getOrient();

		// rotate
		double orientInRadians = Math.toRadians(groupAngle);
		
		// This is the same matrix SVG rotate() applies, so rotated is where the ext centre lands
		// before the shift.
		double x1 = scaledShifted.x * Math.cos(orientInRadians) - scaledShifted.y * Math.sin(orientInRadians);
		double y1 = scaledShifted.x * Math.sin(orientInRadians) + scaledShifted.y * Math.cos(orientInRadians);

		Point2D.Double rotated = new Point2D.Double(x1, y1);

		// The shift puts the ext centre at the document centre, (225, 200).
		double shiftX = docCenter.getX() - rotated.x;
		double shiftY = docCenter.getY() - rotated.y;
		
		fShiftGroup.setAttribute("transform", String.format(Locale.ROOT, "translate(%.7f,%.7f)", shiftX, shiftY));
		// Scale and rotate commute here because the scale is uniform. Their order in this string
		// does not matter.
		fScaleGroup.setAttribute("transform", String.format(Locale.ROOT, "scale(%.7f,%.7f) rotate(%.7f)",
				fScale, fScale, groupAngle));
		
        // Create a stop for our markers with a few different colors.  These markers
        // may not be used depending on how we choose to draw the scan.
        
        // Present the red "end" of the scan line to the user
        defsElement.appendChild(createMarker(d, "ScanEnd", "M 0,0 L 4,0 L 0,4 L 0.0,0.0 z",
        		"fill-rule:evenodd;stroke:red;stroke-width:1.0pt;marker-start:none;fill:red",
        		"scale(1.3) rotate(135) translate(0,0)"));

        // Present the gray "end" of the scan line to the user
        defsElement.appendChild(createMarker(d, "ScanLineEnd", "M 0,0 L 4,0 L 0,4 L 0.0,0.0 z",
        		"fill-rule:evenodd;stroke:#AAAAAA;stroke-width:1.0pt;marker-start:none;fill:#AAAAAA",
        		"scale(1.3) rotate(135) translate(0,0)"));

        // Present the dark yellow "end" of the first scan line to the user
        defsElement.appendChild(createMarker(d, "FirstScanLineEnd", "M 0,0 L 4,0 L 0,4 L 0.0,0.0 z",
        		"fill-rule:evenodd;stroke:#CDAD00;stroke-width:1.0pt;marker-start:none;fill:#CDAD00",
        		"scale(1.3) rotate(135) translate(0,0)"));
        
        // Present the green "start" of the scan line to the user
        defsElement.appendChild(createMarker(d, "ScanStart", "M 0,0 L 4,0 L 0,4 L 0.0,0.0 z",
        		"fill-rule:evenodd;stroke:green;stroke-width:1.0pt;marker-start:none;fill:green",
        		"scale(1.3) rotate(135) translate(-2,-2)"));

        // Present the blue "start" of the last scan line to the user
        defsElement.appendChild(createMarker(d, "LastScanStart", "M 0,0 L 4,0 L 0,4 L 0.0,0.0 z",
        		"fill-rule:evenodd;stroke:blue;stroke-width:1.0pt;marker-start:none;fill:blue",
        		"scale(1.3) rotate(135) translate(-2,-2)"));

        // Present the green "start" of a round trip scan line to the user
        defsElement.appendChild(createMarker(d, "ScanStartRoundTripReverse", "M 0,0 L 4,0 L 0,4 L 0.0,0.0 z",
        		"fill-rule:evenodd;stroke:green;stroke-width:1.0pt;marker-start:none;fill:green",
        		"scale(1.3) rotate(-45) translate(-2,-2)"));

        // Present the red "end" of a round trip scan line to the user
        defsElement.appendChild(createMarker(d, "ScanEndRoundTripReverse", "M 0,0 L 4,0 L 0,4 L 0.0,0.0 z",
        		"fill-rule:evenodd;stroke:red;stroke-width:1.0pt;marker-start:none;fill:red",
        		"scale(1.3) rotate(-45) translate(0,0)"));

        // Add the axis directions, upper right corner
        addCoordinateDirections(d, overlayGroupElement, aperture, groupAngle);

 		// Add the target trajectory title, upper left corner
 		overlayGroupElement.appendChild(
 				createText(d, new Point2D.Double(10, 20), "Approximate target trajectory on detector", "color:black;font-size:20px;"));
 
 		// Always created; regenerateScanLines shows or hides it with display:none.
 		fNoScanLinesMessage = createText(d,new Point2D.Double(10, 150), "No scan lines present. Check your parameters.", NO_SCAN_LINES_MESSAGE_STYLE);
		overlayGroupElement.appendChild(fNoScanLinesMessage);
       
		// An empty ScanLines group has to exist first, because regenerateScanLines removes it
		// before rebuilding.
		fScanLines = createGroup(d, fScaleGroup, "ScanLines");

 		regenerateScanLines();  
        createLegend(d, overlayGroupElement); 
	}

	private double getScale(double detectorSide) {
		// The longer side of the extent fills two thirds of the document height. A side of 100
		// gives 400 / 100 / 1.5 ≈ 2.667.
		return getDocumentHight() / detectorSide / 1.5;
	}
	
	private void createLegend(Document document, Element related) {
        // Display a color based legend for Aladin.  Be sure to
        // update the text above if you change/add anything in here!
        
		Integer linesCount = fReqs.getSpatialScan().getNumLines(); 
		 Point2D.Double legendCorner = new Point2D.Double(0, 300);
        
		if (linesCount == null || linesCount.intValue() == 0) {
			// With no first and last entries the legend is 40 units shorter, so it starts lower to
			// keep its bottom in place.
			legendCorner = new Point2D.Double(0, 340);
		}
		
		// Add the green start of the scan arrowhead
		related.appendChild(createLine(document, legendCorner.x + 10, legendCorner.y + 0, legendCorner.x + 10, legendCorner.y + 0,
       		 "stroke-width:%.7f;stroke:black;marker-start:url(#ScanStart);"));
		// Add the scan start title
		related.appendChild(
				createText(document, new Point2D.Double(legendCorner.x + 20, legendCorner.y + 5), "Scan start","fill:green;font-size:15px;"));
		
    	if (linesCount != null && linesCount > 0) {
			// yellowish first scan line
			related.appendChild(createLine(document, legendCorner.x + 14, legendCorner.y + 20, legendCorner.x + 14, legendCorner.y + 20, 
					"stroke-width:%.7f;stroke:#CDAD00;marker-start:url(#FirstScanLineEnd);"));
			related.appendChild(
					createText(document, new Point2D.Double(legendCorner.x + 20, legendCorner.y + 5 + 20), "End of first scan line", "fill:#CDAD00;font-size:15px;"));
    		
			// blue last scan line
			related.appendChild(createLine(document, legendCorner.x + 10, legendCorner.y + 2 * 20, legendCorner.x + 10, legendCorner.y + 2 * 20, 
					"stroke-width:%.7f;stroke:black;marker-start:url(#LastScanStart);"));
			related.appendChild(
					createText(document, new Point2D.Double(legendCorner.x + 20, legendCorner.y + 5 + 2 * 20), "Start of last scan line", "fill:blue;font-size:15px;"));
    		// Pushes the "Scan end" entry and the note below the two extra entries.
    		legendCorner = new Point2D.Double(legendCorner.x, legendCorner.y + 40);
		}
		
    	// red scan end
		related.appendChild(createLine(document, legendCorner.x + 14, legendCorner.y + 20, legendCorner.x + 14, legendCorner.y + 20, 
				"stroke-width:%.7f;stroke:black;marker-start:url(#ScanEnd);"));
		related.appendChild(
				createText(document, new Point2D.Double(legendCorner.x + 20, legendCorner.y + 5 + 20), "Scan end","fill:red;font-size:15px;"));
		related.appendChild(
				createText(document, new Point2D.Double(legendCorner.x + 5, legendCorner.y + 5 + 2 * 20), "These scan positions are shown in the same colors in Aladin.",
						"font-style:italic;fill:black;font-size:15px;"));
	}

	// Add the arrows showing the detector X & Y axis directions to the SVG document
	private void addCoordinateDirections(Document document, Element group, ApertureIF aperture, double orient) {
        // The axes sit 40 units in from the right edge and 60 down.
        Point2D.Double arrowsBase = new Point2D.Double(getDocumentWidth() - 40, 60);

        // Add axes.  To be consistent with Aladin's view we line up the axes in opposite
        // directions with those displayed in the Aladin window corner.  We do this by
        // using negative offsets below.
		Point2D.Double a = aperture.getVOffsetFromXYOffset(new Point2D.Double(0, 0));
		// If the origin has no offset, the arrows start at (0,0).
		Point2D.Double axesBase = a == null ? new Point2D.Double(0, 0) : a;
		Point2D.Double xAxis = aperture.getVOffsetFromXYOffset(new Point2D.Double(-30, 0));
		Point2D.Double yAxis = aperture.getVOffsetFromXYOffset(new Point2D.Double(0,-30));
		
		Element g = createGroup(document, group, "Axes");
		// Rotating by the same angle as the Scale group keeps the arrows aligned with the drawn
		// detector.
		g.setAttribute("transform", String.format(Locale.ROOT, "translate(%.7f,%.7f) rotate(%.7f)",
				arrowsBase.x, arrowsBase.y, orient));
		 
	    g.appendChild(createLine(document, axesBase.x, axesBase.y, xAxis.x, xAxis.y, "stroke:black;marker-end:url(#Arrow1Lend)"));
	    g.appendChild(createLine(document, axesBase.x, axesBase.y, yAxis.x, yAxis.y, "stroke:black;marker-end:url(#Arrow1Lend)"));
	    
	    Element textElement = createText(document, new Point2D.Double(0, 0), "X", "fill:blue");
	    // Within g, the -orient rotation cancels g's rotation, so the labels stay upright.
	    textElement.setAttribute("transform", String.format(Locale.ROOT, "translate(%.7f,%.7f) rotate(%.7f)",
	    		xAxis.x + 5, xAxis.y + 5, -orient));
	    g.appendChild(textElement);
	    
	    textElement = createText(document, new Point2D.Double(0, 0), "Y", "fill:blue");
	    textElement.setAttribute("transform", String.format(Locale.ROOT, "translate(%.7f,%.7f) rotate(%.7f)",
	    	yAxis.x - 5, yAxis.y + 5, -orient));
	    g.appendChild(textElement);
    }
	
	/**
	 * Walks the whole collection; returns null when it is empty.
	 */
	private ScanLine lastScanLine(Collection<ScanLine> lines) {
		ScanLine result = null;
		
		for (Iterator<ScanLine> i = lines.iterator(); i.hasNext();) {
			result = i.next();
		}
		
		return result;
	}
	
	private void regenerateScanLines() {
		// Removing and recreating the group keeps repeated calls from piling up lines. The new
		// group is appended last, so it draws over the aperture shapes.
		if (fScaleGroup == null || fScanLines == null) {
			return;
		}
		fScaleGroup.removeChild(fScanLines);
		fScanLines = createGroup(fScanLines.getOwnerDocument(), fScaleGroup, "ScanLines");

		final ApertureIF aperture = ApertureMap.getInstance().getApertureFromExposure(fReqs.getExposureSpec());
		
		// A non-null aperture is assumed here.
		Collection<ScanLine> lines = fReqs.getExposureSpec().getSpatialScanLines(aperture.getAngleOffset(), fReqs.getExposureSpec().getScanDirection());

    	if (lines.isEmpty()) {
    		fNoScanLinesMessage.setAttribute("style", NO_SCAN_LINES_MESSAGE_STYLE);
    	} else {
    		// Appending display:none hides the message but keeps its colour and size for when it
    		// is shown again.
    		fNoScanLinesMessage.setAttribute("style", NO_SCAN_LINES_MESSAGE_STYLE + "display:none");
    		
    		// Generate visualization for every scan line. Markers in defs section specify how
    		// line and arrowheads are drawn.

       		ScanLine first = lines.iterator().next();
       		ScanLine last = lastScanLine(lines);
    		
    		// first and last are compared by identity. A single line is both, which selects the
    		// single-line branch.
    		for (ScanLine line : lines) {
    			
    			// use the clipped positions
    			Point2D.Double begin = aperture.rotateCoord(line.fBegin, 0);
    			Point2D.Double end = aperture.rotateCoord(line.fEnd, 0);

        		// Round trip draws the same segment twice, with reversed markers and then forward
        		// ones, so each end shows both a start and an end arrowhead.
        		if (fReqs.getExposureSpec().isRoundTrip()) {
        			// round trip case
       				fScanLines.appendChild(createLine(fScanLines.getOwnerDocument(), begin.x, begin.y, end.x, end.y,
    					String.format(Locale.ROOT, "stroke-width:%.7f;stroke:black;marker-start:url(#ScanEndRoundTripReverse);marker-end:url(#ScanStartRoundTripReverse)", 1 / fScale)));
       				fScanLines.appendChild(createLine(fScanLines.getOwnerDocument(), begin.x, begin.y, end.x, end.y,
        				String.format(Locale.ROOT, "stroke-width:%.7f;stroke:black;marker-start:url(#ScanStart);marker-end:url(#ScanEnd)", 1 / fScale)));
        		} else if (line == first && line == last) {
        			// normal case: single scan line
       				fScanLines.appendChild(createLine(fScanLines.getOwnerDocument(), begin.x, begin.y, end.x, end.y,
    					String.format(Locale.ROOT, "stroke-width:%.7f;stroke:black;marker-start:url(#ScanStart);marker-end:url(#ScanEnd)", 1 / fScale)));
        		} else {
        			// normal case: multiple scan lines
	       			if (line == first) {
	    				fScanLines.appendChild(createLine(fScanLines.getOwnerDocument(), begin.x, begin.y, end.x, end.y,
	        				String.format(Locale.ROOT, "stroke-width:%.7f;stroke:black;marker-start:url(#ScanStart);marker-end:url(#FirstScanLineEnd)", 1 / fScale)));
	        		} else if (line == last) {
	    				fScanLines.appendChild(createLine(fScanLines.getOwnerDocument(), begin.x, begin.y, end.x, end.y,
	        				String.format(Locale.ROOT, "stroke-width:%.7f;stroke:black;marker-end:url(#ScanEnd);marker-start:url(#LastScanStart);", 1 / fScale)));
	        		} else {
	    				fScanLines.appendChild(createLine(fScanLines.getOwnerDocument(), begin.x, begin.y, end.x, end.y,
	        				String.format(Locale.ROOT, "stroke-width:%.7f;stroke:black;marker-end:url(#ScanLineEnd)", 1 / fScale)));
	        		}
        		}

    		}
    	}
    
	}
	
    public synchronized void updateScanLines() {
       	// Before the canvas has an update manager, the DOM can be changed directly. Once it has
       	// one, Batik expects document changes to run on its update queue.
       	if (this.fSvgCanvas.getUpdateManager() == null) {
			regenerateScanLines();
		} else {
		    fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
				
				public void run() {
					regenerateScanLines();
				}
			});
		}
	}
    
    /**
     * Listeners go to the canvas, since it is the component that receives focus.
     */
    public synchronized void addFocusListener(FocusListener l) {
    	this.fSvgCanvas.addFocusListener(l);
    }
    
    public synchronized void removeFocusListener(FocusListener l) {
    	this.fSvgCanvas.removeFocusListener(l);
    }
    
}
