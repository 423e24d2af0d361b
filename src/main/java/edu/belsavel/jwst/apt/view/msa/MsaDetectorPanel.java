/*
 * Draws an SVG map of detector regions and quadrant outlines, then one spectral trace per MSA
 * shutter marked TARGET or BACKGROUND, placed by a distortion converter from a shutter position
 * and a wavelength. setMetaData stores the metadata and converter and reruns the inherited
 * document task fCreateDoc, either at once or on the canvas update queue. populateSvgDocument lays
 * out the frame and attaches mouse listeners, and updateMetaDataVisualization adds the traces and
 * a labelled wavelength legend. Selection changes from the shared source context arrive through
 * updateContext and restyle hidden marker lines found by source name.
 */
package edu.belsavel.jwst.apt.view.msa;

import static edu.belsavel.jwst.apt.view.msa.MsaSourceContext.SOURCE_KEY;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.jwst.apt.model.msa.DocumentDescription;
import edu.belsavel.jwst.apt.model.msa.MsaDetectorDistortionConverter;
import edu.belsavel.jwst.apt.model.msa.MsaFramePoint;
import edu.belsavel.jwst.apt.model.msa.MsaLocation;
import edu.belsavel.jwst.apt.model.msa.MsaLocation.QuadRegion;
import edu.belsavel.jwst.apt.model.msa.MsaLocation.Quadrant;
import edu.belsavel.jwst.apt.model.msa.MsaShutterConfigurationMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterMetaData;
import edu.belsavel.jwst.apt.model.msa.MsaShutterMetaData.Reason;
import edu.belsavel.jwst.apt.model.msa.planner.PlannerSource;
import edu.belsavel.jwst.apt.view.msa.MsaShuttersVisualizationPanel.SvgColor;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContext.ContextListener;
import edu.belsavel.jwst.apt.view.msa.MsaSourceContext.ContextTracker;
import edu.belsavel.tina.view.SvgDocPanel;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.batik.dom.events.DOMMouseEvent;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;
import org.w3c.dom.svg.SVGLocatable;
import org.w3c.dom.svg.SVGRect;

/**
 * Acts as a ContextListener through fContextTracker, so selection updates from the source context
 * are pushed into updateContext.
 */
public final class MsaDetectorPanel extends SvgDocPanel implements ContextListener {

	private static final String WAVELENGTH_UNITS = "μm";
	/**
	 * Keeps marker lines invisible until their source is selected.
	 */
	private static final String UNSELECTED_STYLE = "fill:none;stroke:none;stroke-width:0.1";
	private static final String SELECTED_STYLE = "fill:mediumorchid;stroke:mediumorchid;stroke-width:1";

	private final DocumentDescription fSvgDocDescription;
	private Element fAllGroup;
	private Element fSpectraGroup;
	/**
	 * Centre of the document; set on each populateSvgDocument and used as the origin of fAllGroup.
	 */
	private MsaFramePoint fSvgReferencePoint;
	private final MsaFramePoint fSvgDocumentSize;
	/**
	 * Both stay null until setMetaData runs, and updateMetaDataVisualization draws nothing while
	 * either is null.
	 */
	private MsaShutterConfigurationMetaData fMetaData;
	private MsaDetectorDistortionConverter fConverter;

	private final ContextTracker fContextTracker;
	private final MsaSourceContext fSourceContext;

	/**
	 * One color per wavelength segment; addSourceSpectra makes four segments, and any segment
	 * without a color falls back to gray.
	 */
	private static final List<SvgColor> SPECTRA_COLORS = ImmutableList.of(SvgColor.BLUE, SvgColor.GREEN, SvgColor.YELLOW, SvgColor.RED);

	/**
	 * Sizes the document from the first detector region, so the description needs at least one
	 * region; a 100 by 50 region gives a 220 by 60 document.
	 */
	public MsaDetectorPanel(DocumentDescription svgDocDescription, MsaSourceContext sourceContext) {
		super();
		fSvgDocDescription = Preconditions.checkNotNull(svgDocDescription);
		fSvgDocumentSize = new MsaFramePoint(
				svgDocDescription.getDetectorRegions().get(0).getSize().getX() * 2.2,
				svgDocDescription.getDetectorRegions().get(0).getSize().getY() * 1.2);
		setPreferredSize(new Dimension(200, 200));
		fContextTracker = new MsaSourceContext.ContextTracker(sourceContext, this);
		fSourceContext = sourceContext;

		// Metadata and converter are unset at this point, so updateMetaDataVisualization returns
		// before drawing spectra.
		fCreateDoc.run();
		updateInteractors();
	}

	public void setMetaData(MsaShutterConfigurationMetaData metaData, MsaDetectorDistortionConverter converter) {
		// Compares by identity only, so passing the same metadata instance with a different
		// converter skips the rebuild and keeps the old converter.
		if (fMetaData == metaData) return;

		fMetaData = metaData;
		fConverter = converter;

		// Batik expects DOM changes to run on the update manager's queue once the canvas is live;
		// before that the rebuild can run directly.
		if (fSvgCanvas.getUpdateManager() == null) {
			fCreateDoc.run();
		} else {
			fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(fCreateDoc);
		}
	}

	public double getDocumentWidth() {
		return fSvgDocumentSize.getX();
	}

	public double getDocumentHight() {
		return fSvgDocumentSize.getY();
	}

	/**
	 * Turns the mouse x over a trace into a wavelength by linear interpolation across the trace's
	 * bounding box.
	 */
	private void handleMouseMoveOverSpectra(Event event) {
		AffineTransform transform = fSvgCanvas.getRenderingTransform();
		Element element = (Element) event.getTarget();
		SVGRect svgRect = ((SVGLocatable) event.getTarget()).getBBox();

		// Position of BBox in the frame of plot panel
		float[] bBoxTopLeftInPlotPanelFrame = new float[] { 0.0f, 0.0f };
		// The bounding box is in the trace's local frame; adding the reference point undoes the
		// fAllGroup translation before the rendering transform maps it to canvas pixels.
		float[] bBoxTopLeftInCartFrame = new float[]{(float) (svgRect.getX() + fSvgReferencePoint.getX()), (float) (svgRect.getY() + fSvgReferencePoint.getY())};
		transform.transform(bBoxTopLeftInCartFrame, 0, bBoxTopLeftInPlotPanelFrame, 0, 1);

		// Dividing by the x scale turns the pixel offset back into document units; only x is used.
		double relativeToBBoxX = (((DOMMouseEvent) event).getClientX() - bBoxTopLeftInPlotPanelFrame[0]) /
				transform.getScaleX();

		// drawSpectra writes these with a trailing space, which Double.valueOf trims.
		double startWavelength = Double.valueOf(element.getAttribute("startWavelength"));
		double finishWavelength = Double.valueOf(element.getAttribute("finishWavelength"));

		// With start 1.0, finish 2.0, box width 40 and the mouse 10 units in, the result is 1.25.
		double wavelength = startWavelength + (relativeToBBoxX / svgRect.getWidth()) * (finishWavelength - startWavelength);

		String sourceInfo = element.getAttribute("sourceInfo");

		fStatusLabel.setText(String.format("Wavelength %.4g %s for source %s", wavelength, WAVELENGTH_UNITS, sourceInfo));
	}

	@Override
	protected void populateSvgDocument(Document document) {
		// Placing the origin at the centre lets detector coordinates run from negative to positive
		// inside fAllGroup.
		fSvgReferencePoint = new MsaFramePoint(getDocumentWidth() / 2, getDocumentHight() / 2);

		// The full-page background clears the status text whenever the mouse is over it and not
		// over a trace.
		Element background = createQuad(document, document.getDocumentElement(), 0, 0, getDocumentWidth(), getDocumentHight(), "fill:white;stroke:none;", 0);
		((EventTarget) background).addEventListener("mousemove", new EventListener() {
			@Override
			public void handleEvent(Event event) {
				fStatusLabel.setText("");
			}
		}, false);

		fAllGroup = createGroup(document, document.getDocumentElement(), "all");
		fAllGroup.setAttribute("transform", String.format(Locale.ROOT, "translate(%.7f,%.7f)", fSvgReferencePoint.getX(), fSvgReferencePoint.getY()));

		for (QuadRegion region : fSvgDocDescription.getDetectorRegions()) {
			createQuad(document, fAllGroup, region.getTL().getX(), region.getTL().getY(), region.getSize().getX(), region.getSize().getY(), "fill:black;stroke:none;", 0);
		}

		for (Map.Entry<Quadrant, QuadRegion> mapEntry : fSvgDocDescription.getQuadRegions().entrySet()) {
			// The stroke width is passed so createQuad widens the rectangle and the gray outline
			// sits around the quadrant rather than over it.
			createQuad(document, fAllGroup, mapEntry.getValue().getTL().getX(), mapEntry.getValue().getTL().getY(), mapEntry.getValue().getSize().getX(), mapEntry.getValue().getSize().getY(), "fill:none;stroke:gray;stroke-width:2", 2);
		}

		fSpectraGroup = createGroup(document, fAllGroup, "spectra");

		((EventTarget) fSpectraGroup).addEventListener("click", new EventListener() {
			@Override
			public void handleEvent(Event event) {
				Element element = (Element) event.getTarget();
				if (element.getUserData(SOURCE_KEY) != null) {
					fSourceContext.setSelection((PlannerSource) element.getUserData(SOURCE_KEY));
				}
			}
		}, false);

		((EventTarget) fSpectraGroup).addEventListener("mousemove", new EventListener() {
			@Override
			public void handleEvent(Event event) {
				if (((Element) event.getTarget()).getUserData(SOURCE_KEY) != null) {
					handleMouseMoveOverSpectra(event);
				}
			}
		}
		, false);

		updateMetaDataVisualization(document);
	}

	/**
	 * Expands the rectangle by half the stroke on each side: x 10, width 100 and stroke 2 give x 9
	 * and width 102.
	 */
	private Element createQuad(Document document, Element parent, double x, double y, double width, double height, String style, double strokeWidth) {
		Element quad = document.createElementNS("http://www.w3.org/2000/svg", "rect");
		quad.setAttribute("x", x - strokeWidth / 2  + "");
		quad.setAttribute("y", y - strokeWidth / 2 + "");
		quad.setAttribute("width", width + strokeWidth + "");
		quad.setAttribute("height", height + strokeWidth + "");
		quad.setAttribute("style", style);
		parent.appendChild(quad);
		return quad;
	}

	/**
	 * A relative moveto with two coordinate pairs treats the second pair as a relative lineto, so
	 * the path is one straight segment from start to finish.
	 */
	private void drawSpectra(Document document, Element parent, MsaFramePoint start, MsaFramePoint finish,
			String color, double width, double startWavelength, double finishWavelength, String sourceInfo, PlannerSource source) {
		Element line = document.createElementNS("http://www.w3.org/2000/svg", "path");
		line.setAttribute("d", String.format(Locale.ROOT, "m %.7f %.7f %.7f %.7f", start.getX(), start.getY(),
				finish.getX() - start.getX(), finish.getY() - start.getY()));
		line.setAttribute("style", String.format(Locale.ROOT, "fill:none;stroke:%s;stroke-width:%.7f", color, width));
		// These attributes and the user data are what the mouse handlers read back from the event
		// target.
		line.setAttribute("startWavelength",startWavelength + " ");
		line.setAttribute("finishWavelength", finishWavelength + " ");
		line.setAttribute("sourceInfo", sourceInfo);
		line.setUserData(SOURCE_KEY, source, null);
		parent.appendChild(line);
	}

	private void addLabel(Document document, Element parent, MsaFramePoint textOrigin, String text, String color) {
		Element textElement = document.createElementNS("http://www.w3.org/2000/svg", "text");
		textElement.setAttribute("x", textOrigin.getX() + "");
		// Shifts down by the font size of 7 so the text hangs below the point rather than sitting
		// above it.
		textElement.setAttribute("y", textOrigin.getY() + 7 + "");
		textElement.setAttribute("style", "fill:" + color + ";" + "font-size:" + 7);
		textElement.setTextContent(text);
		parent.appendChild(textElement);
	}

	/**
	 * Draws an invisible horizontal line across the whole document at the shutter's detector y; it
	 * starts at minus half the width because the parent group's origin is the centre.
	 */
	private void addSelectionMarker(Document document, Element parent, MsaFramePoint shutterCenter, PlannerSource source) {
		Element line = document.createElementNS("http://www.w3.org/2000/svg", "path");
		line.setAttribute("d", String.format(Locale.ROOT, "m %.7f %.7f %.7f %.7f", -getDocumentWidth() / 2, shutterCenter.getY(),
				getDocumentWidth(), 0.0));
		line.setAttribute("style", UNSELECTED_STYLE);
		// selectTargets finds this marker through getElementById using the source name.
		line.setAttribute("id", source.getName());
		parent.appendChild(line);
	}

	/**
	 * Splits the converter's wavelength range into four equal segments, draws each from converted
	 * end points, and returns the detector point of the shortest wavelength.
	 */
	private MsaFramePoint addSourceSpectra(Document document, Element parent, MsaFramePoint shutterCenter,
			MsaDetectorDistortionConverter converter, List<SvgColor> colors, boolean drawGuidelines,
			String sourceInfo, PlannerSource source, String labelColor) {

		double startWavelength = converter.getMinWavelength();
		// With a range of 0.6 to 5.0 the interval is 1.1, giving boundaries 0.6, 1.7, 2.8, 3.9 and
		// 5.0.
		double wavelengthInterval = (converter.getMaxWavelength() - startWavelength) / 4.0;
		List<Double> wavelengths = ImmutableList.of(
				startWavelength + wavelengthInterval * 0.0,
				startWavelength + wavelengthInterval * 1.0,
				startWavelength + wavelengthInterval * 2.0,
				startWavelength + wavelengthInterval * 3.0,
				startWavelength + wavelengthInterval * 4.0);

		// Legend traces use a fixed width of 3; shutter traces are as thick as one shutter scaled
		// by quadrant ONE's height.
		double strokeWidth = drawGuidelines ? 3 : DocumentDescription.sShutterSize.getY() *
				fSvgDocDescription.getQuadRegions().get(Quadrant.ONE).getSize().getY();

		assert !wavelengths.isEmpty();

		if (source != null) {
			// Markers always go into fSpectraGroup, whatever parent the traces use.
			addSelectionMarker(document, fSpectraGroup, converter.msaToDetector(shutterCenter, wavelengths.get(0)), source);
		}

		for (int i = 1; i < wavelengths.size(); i++) {
			double startW = wavelengths.get(i - 1);
			double finishW = wavelengths.get(i);
			MsaFramePoint start = converter.msaToDetector(shutterCenter, startW);
			MsaFramePoint finish = converter.msaToDetector(shutterCenter, finishW);
			// With a single-color list the first segment takes that color and the rest fall back
			// to gray.
			drawSpectra(document, parent, start, finish, colors.size() > i - 1 ? colors.get(i - 1).toString() :
				SvgColor.GRAY.toString(), strokeWidth, startW, finishW, sourceInfo, source);
			if (drawGuidelines) {
				addLabel(document, parent, finish, String.format("%.2f μm", finishW), labelColor);
			}
		}

		MsaFramePoint startPoint = converter.msaToDetector(shutterCenter, wavelengths.get(0));
		if (drawGuidelines) {
			// The start label has no units, unlike the segment-end labels.
			addLabel(document, parent, startPoint, String.format("%.2f", wavelengths.get(0)), labelColor);
		}
		return startPoint;
	}

	/**
	 * Only TARGET and BACKGROUND shutters get traces; every other reason draws nothing.
	 */
	private void updateMetaDataVisualization(Document document) {
		if (fMetaData == null || fConverter == null) return;

		for (MsaLocation shutter : MsaLocation.getUniverseIterator()) {
			MsaShutterMetaData shutterMetaData = fMetaData.getShutterMetaData(shutter);
			MsaFramePoint shutterPosition = shutter.getShutterCenterInMsaFrame();
			if (shutterMetaData.getReason() == Reason.TARGET) {
				assert shutterMetaData.getSources() != null && !shutterMetaData.getSources().isEmpty();
				// A target trace is named after, and linked to, only the first source of the
				// shutter.
				addSourceSpectra(document, fSpectraGroup, shutterPosition, fConverter, SPECTRA_COLORS,
						false, shutterMetaData.getFirstSource().getName(), shutterMetaData.getFirstSource(), "white");
			} else if (shutterMetaData.getReason() == Reason.BACKGROUND) {
				// Background traces pass a null source, so they get no marker and cannot be
				// clicked to select.
				addSourceSpectra(document, fSpectraGroup, shutterPosition, fConverter, ImmutableList.of(
						SvgColor.GRAY), false, "Shutter " + shutter.toString(), null, "white");
			}
		}

		Element wavelengthSampleGroup = createGroup(document, fAllGroup, "Label");
		// The legend is drawn at the MSA origin first so its offset can be measured and cancelled
		// below.
		MsaFramePoint wavelengthSampleOffset = addSourceSpectra(document, wavelengthSampleGroup, new MsaFramePoint(0, 0),
				fConverter, SPECTRA_COLORS, true, "", null, "black");

		// Move sample group to the top-left corner
		MsaFramePoint sampleGroupTarget = new MsaFramePoint(5, 5);
		// Subtracting the offset and the reference point puts the legend's start at (5, 5): with
		// reference (110, 30) and offset (-40, 2) the translate is (-65, -27), and 110 - 65 - 40
		// gives 5.
		wavelengthSampleGroup.setAttribute("transform", String.format(Locale.ROOT, "translate(%.7f,%.7f)",
				sampleGroupTarget.getX() - wavelengthSampleOffset.getX() - fSvgReferencePoint.getX(),
				sampleGroupTarget.getY() - wavelengthSampleOffset.getY() - fSvgReferencePoint.getY()));
	}

	@Override
	public void updateContext(Collection<PlannerSource> unselectedSources, Collection<PlannerSource> selectedSources) {
		// Unmarking first means a source listed in both collections ends up selected.
		unmarkSelection(unselectedSources);
		markSelection(selectedSources);
	}

	public void markSelection(final Iterable<? extends PlannerSource> set) {
		changeSelection(set, SELECTED_STYLE, true);
	}

	public void unmarkSelection(final Iterable<? extends PlannerSource> set) {
		changeSelection(set, UNSELECTED_STYLE, false);
	}

	/**
	 * When queued, the set is iterated when the task runs, not when this method is called.
	 */
	private void changeSelection(final Iterable<? extends PlannerSource> iSet, final String iStyle, final boolean iAnimate) {
		Preconditions.checkNotNull(iSet, "Set must exist.");
		if (fSvgCanvas.getUpdateManager() == null) {
			selectTargets(iSet, iStyle, iAnimate);
		} else {
			fSvgCanvas.getUpdateManager().getUpdateRunnableQueue().invokeLater(new Runnable() {
				@Override
				public void run() {
					selectTargets(iSet, iStyle, iAnimate);
				}
			});
		}
	}

	private void selectTargets(Iterable<? extends PlannerSource> iterable, String style, boolean animate) {
		Document svgDoc = fSvgCanvas.getSVGDocument();
		// No document yet means there are no markers to restyle.
		if (svgDoc == null) return;

		for (PlannerSource source : iterable) {
			Element element = svgDoc.getElementById(source.getName());
			// Sources with no marker, such as those not on any target shutter, are skipped.
			if (element == null) continue;
			element.setAttribute("style", style);
		}
	}

}
