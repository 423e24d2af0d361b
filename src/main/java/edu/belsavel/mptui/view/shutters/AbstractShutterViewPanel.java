/*
 * Base Swing panel that draws catalog sources as SVG markers over the shutter view and tracks
 * which ones are selected. Concrete subclasses build the shift group and the per-style source
 * groups. This class fills those groups with circle, square or cross elements positioned in MSA
 * frame coordinates. A source counts as selected when its element has its own style attribute,
 * which overrides the group's fill with magenta. Clicks and mouseovers bubble up to the group
 * listeners, and the selection is synced from or pushed to the shared MptUIContext when one is
 * set. scaleSources redraws every marker at the inverse of the canvas scale, so markers keep a
 * fixed on-screen size.
 */
package edu.belsavel.mptui.view.shutters;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaFramePoint;
import edu.belsavel.jwst.prd.msa.MsaDimensions;
import edu.belsavel.libmpt.catalogs.Source;
import edu.belsavel.libmpt.model.MsaPoint;
import edu.belsavel.mptui.api.MptUIContext;
import edu.belsavel.tina.view.SvgDocPanel;

import java.awt.geom.AffineTransform;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventTarget;

public abstract class AbstractShutterViewPanel extends SvgDocPanel {

	private static final String STROKE_STYLE = "stroke:none;";
	private static final String SOURCE_SELECTED_STYLE = STROKE_STYLE + "fill:magenta";
	private static final double SOURCE_RADIUS = 4.0;

	protected static final String SOURCE_SVG_SHAPE_KEY = "svg_shape";

	private static final String COLOR_PRIMARY_SOURCE = "rgb(34,139,34)";
	private static final String COLOR_FILLER_SOURCE = "rgb(56,149,211)";
	private static final String COLOR_CONTAMINANT_SOURCE = "rgb(0,0,0)";

	/**
	 * Size of one shutter as a fraction of a quadrant in each axis: one column wide and one row
	 * high.
	 */
	static final MsaFramePoint sAvgShutterSize = new MsaFramePoint(1.0 / MsaDimensions.getMaxColumnsPerQuadrant(), 1.0 / MsaDimensions.getMaxRowsPerQuadrant());

	private final CosiObject<MptUIContext> fContext = new CosiObject<>();

	Set<? extends Source> fDisplaySources = new HashSet<>();

	Element fShiftGroup;


	AbstractShutterViewPanel(MptUIContext context) {

		this.fContext.set(context);
		// The save button inherited from SvgDocPanel is hidden for this view.
		fSaveButton.setVisible(false);
		Cosi.completeInitialization(this, AbstractShutterViewPanel.class);
	}

	MptUIContext getContext() {
		return fContext.get();
	}

	void setContext(MptUIContext context) {
		this.fContext.set(context);
	}

	abstract void createShiftGroup();

	abstract void appendGroups();

	abstract void createSourceGroups();

	abstract List<Element>  getSourceGroups();

	/**
	 * An empty id leaves the group without an id attribute rather than giving it an empty one.
	 */
	Element createGroup(String id) {
		Element group = svgDoc.createElementNS("http://www.w3.org/2000/svg", "g");
		if (!id.isEmpty()) {
			group.setAttribute("id", id);
		}
		return group;
	}

	/**
	 * The group's style supplies the fill for every child marker that has no style of its own. The
	 * shape is stored as user data so scaleSources can later rescale the children. The listeners
	 * are registered for the bubbling phase, so events fired on a child marker reach them with
	 * that child as the target.
	 */
	Element createSourceGroup(String id, SvgSourceStyle style) {
		Element group = createGroup(id);
		group.setAttribute("style", style.getStyle());
		group.setUserData(SOURCE_SVG_SHAPE_KEY, style.getShape(), null);

		((EventTarget) group).addEventListener("mouseover", this::handleMouseoverForSources, false);
		((EventTarget) group).addEventListener("customclick", this::handleMouseClickForSources, false);

		return group;
	}

	void appendSourceGroups() {
		// fShiftGroup must already exist, so createShiftGroup has to run before this.
		getSourceGroups().forEach(fShiftGroup::appendChild);
	}

	void deleteSourceGroups() {
		getSourceGroups().forEach(fShiftGroup::removeChild);
	}

	private void handleMouseoverForSources(Event event) {
		Element target = (Element) event.getTarget();
		if (target != null) {
			fStatusLabel.setText("Source " + target.getAttribute("id"));
		}
	}

	/**
	 * With a context, the element id is parsed as an integer and matched against the ids of
	 * fDisplaySources. The matching set is removed from or added to the context's selection,
	 * depending on whether the element is currently selected. Without a context, only the
	 * element's own style is flipped.
	 */
	void handleMouseClickForSources(Event event) {
		Element target = (Element) event.getTarget();
		String name = target.getAttribute("id");
		if (getContext() != null) {
			if (target.hasAttribute("style")) {
				// Click on a selected target, unselected it
				getContext().removeSelectedTargets(fDisplaySources.stream()
						.filter((src) -> src.getId() == Integer.parseInt(name))
						.collect(Collectors.toSet()));
			} else {
				// Click on a regular target, select it
				getContext().addSelectedTargets(fDisplaySources.stream()
						.filter((src) -> src.getId() == Integer.parseInt(name))
						.collect(Collectors.toSet()));
			}
		} else {
			// Select a source in the shutter view without specifying a context
			toggleSourceStyle(target);
		}
	}

	/**
	 * Toggles on the per-element style attribute: removing it falls back to the group colour, and
	 * adding it applies the magenta selection fill. A null element is ignored, which covers ids
	 * that getElementById cannot find.
	 */
	void toggleSourceStyle(Element svgSource) {
		if (svgSource!= null) {
			if (svgSource.hasAttribute("style")) {
				unselectSource(svgSource);
			} else {
				selectSource(svgSource);
			}
		}
	}

	void toggleSourceStyle(String id) {
		toggleSourceStyle(svgDoc.getElementById(id));
	}

	private void selectSource(Element svgSource) {
	// The attribute check makes selecting an already-selected element a no-op, so the style is
	// never overwritten.
	if (svgSource!= null && !svgSource.hasAttribute("style")) {
			svgSource.setAttribute("style", SOURCE_SELECTED_STYLE);
		}
	}

	private void selectSource(String id){
		selectSource(svgDoc.getElementById(id));
	}

	private void unselectSource(Element svgSource) {
		if (svgSource != null && svgSource.hasAttribute("style")) {
			svgSource.removeAttribute("style");
		}
	}

	/**
	 * Clears the selection style from every child of every source group. Each child node is cast
	 * to Element, so the groups are expected to hold only elements.
	 */
	private void unselectAllSources() {
		getSourceGroups().forEach((group) -> {
			SvgDocPanel.nodeListAsList(group.getChildNodes()).forEach((element) -> {
				unselectSource((Element) element);
			});
		});
	}

	Element createSourceElement(Source source, MsaFramePoint msaPoint, SvgSourceStyle style) {
		Element result = style.getShape().createElement(svgDoc, msaPoint);
		// The element id is the source name. selectSourcesFromContext relies on this when it looks
		// up elements by name.
		result.setAttribute("id", source.getName());
		return result;
	}

	Element createSourceElement(Source source, MsaPoint point, SvgSourceStyle style) {
		return createSourceElement(source, new MsaFramePoint(point), style);
	}

	/**
	 * Uses the smaller of the two axis scales, or 1.0 when the canvas has no rendering transform
	 * yet. For example, at scale 2 a circle's radius becomes 4 / 2 = 2 user units, which still
	 * renders as 4 pixels. Groups with no stored shape are skipped.
	 */
	void scaleSources() {
		AffineTransform transform = fSvgCanvas.getRenderingTransform();
		double scale = (transform == null) ? 1.0 : Math.min(transform.getScaleX(), transform.getScaleY());
		getSourceGroups().forEach((group) -> {
			SvgShape shape = (SvgShape) group.getUserData(SOURCE_SVG_SHAPE_KEY);
			if (shape != null) {
				SvgDocPanel.nodeListAsList(group.getChildNodes()).forEach((element) -> {
					shape.scaleElement((Element) element, scale);
				});
			}
		});
	}

	void whenUpdateComplete(Runnable task) {
		makeChange(task);
	}

	/**
	 * Locale.ROOT forces a dot as the decimal separator, as SVG attributes require, whatever the
	 * default locale is. Seven decimals keep fractional MSA coordinates precise.
	 */
	static String formatString(final double value) {
		final String format = "%.7f";
		return String.format(Locale.ROOT, format, value);
	}

	//All drawing classes must implement this interface and its methods
	interface SvgShape {

		Element createElement(Document doc, MsaFramePoint msaPoint);

		void scaleElement(Element element, double scale);
	}

	private static class SvgCircle implements SvgShape {

		@Override
		public Element createElement(Document doc, MsaFramePoint msaPoint) {
			Element result = doc.createElementNS("http://www.w3.org/2000/svg", "circle");
			result.setAttribute("cx", String.format(Locale.ROOT, "%f", msaPoint.getDispersion()));
			result.setAttribute("cy", String.format(Locale.ROOT, "%f", msaPoint.getSpatial()));
			// The radius is in user units, and scaleElement later replaces it to keep a constant
			// screen size.
			result.setAttribute("r", String.format(Locale.ROOT, "%f", SOURCE_RADIUS));
			return result;
		}

		@Override
		public void scaleElement(Element element, double scale) {
			element.setAttribute("r", String.format(Locale.ROOT, "%.10f", SOURCE_RADIUS / scale));
		}

	}

	private static class SvgPath implements SvgShape {

		/**
		 * Flat list of x,y offset pairs, each drawn as a relative line from the previous point.
		 */
		final ImmutableList<Double> fPath;

		private SvgPath(ImmutableList<Double> path) {
			Preconditions.checkArgument(path.size() % 2 == 0, "There should be even number of points");
			this.fPath = path;
		}

		/**
		 * Builds the path data from the given move-to prefix plus one relative "l" segment per
		 * pair, each divided by divisor, then closes it with "z". For example, with divisor 2 the
		 * pair (6.0, 0.0) becomes "l3.0,0.0 ".
		 */
		private String createPath(String initialSequence, double divisor) {
			StringBuilder sb = new StringBuilder(initialSequence);
			for (int i = 0; i < fPath.size(); i += 2) {
				sb.append("l");
				sb.append(fPath.get(i) / divisor);
				sb.append(",");
				sb.append(fPath.get(i + 1) / divisor);
				sb.append(" ");
			}
			sb.append("z");
			return sb.toString();
		}

		@Override
		public Element createElement(Document doc, MsaFramePoint msaPoint) {
			Element result = doc.createElementNS("http://www.w3.org/2000/svg", "path");
			String initialSequence = String.format(Locale.ROOT, "m %f,%f", msaPoint.getDispersion(), msaPoint.getSpatial());
			// The unscaled move-to is kept in its own attribute so each rescale rebuilds "d" from
			// the source position. Rewriting "d" alone would compound successive scalings.
			result.setAttribute("originalPrefix", initialSequence);
			result.setAttribute("d", createPath(result.getAttribute("originalPrefix"), 1.0));
			return result;
		}

		@Override
		public void scaleElement(Element element, double scale) {
			element.setAttribute("d", createPath(element.getAttribute("originalPrefix"), scale));
		}

	}

	private static class SvgCross extends SvgPath {

		private SvgCross() {
			// Eight offset pairs tracing a plus shape around the source position.
			super(ImmutableList.of(0.0, -5.0, 1.0, 4.0, 4.0, 1.0, -4.0, 1.0, -1.0, 4.0, -1.0, -4.0, -4.0, -1.0, 4.0, -1.0));
		}

	}

	private static class SvgSquare extends SvgPath {

		private SvgSquare() {
			// Five pairs: the first moves out to the corner at (-3,-3), and the next four trace a
			// 6-by-6 square.
			super(ImmutableList.of(-3.0, -3.0, 6.0, 0.0, 0.0, 6.0, -6.0 , 0.0, 0.0, -6.0));
		}

	}

	/**
	 * Enum singletons for each shape implementation, so styles can share one shape instance. Every
	 * method delegates to the wrapped shape.
	 */
	enum SvgShapeProvider implements SvgShape {
		CIRCLE(new SvgCircle()),
		SQUARE(new SvgSquare()),
		CROSS(new SvgCross());

		private final SvgShape fShape;

		private SvgShapeProvider(SvgShape shape){
			this.fShape = Preconditions.checkNotNull(shape);
		}

		@Override
		public Element createElement(Document doc, MsaFramePoint msaPoint) {
			return fShape.createElement(doc, msaPoint);
		}

		@Override
		public void scaleElement(Element element, double scale) {
			fShape.scaleElement(element, scale);
		}
	}

	public enum SvgSourceStyle {
		EXPOSURE_PRIMARY("Exposure Primary", COLOR_PRIMARY_SOURCE, SvgShapeProvider.CIRCLE),
		EXPOSURE_FILLER("Exposure Filler", COLOR_FILLER_SOURCE, SvgShapeProvider.CIRCLE),
		EXPOSURE_CONTAMINANT("Exposure Contaminant", COLOR_CONTAMINANT_SOURCE, SvgShapeProvider.CIRCLE),
		SELECTED_SOURCE("Selected", SOURCE_SELECTED_STYLE, SvgShapeProvider.CIRCLE),

		CANDIDATE_PRIMARY("Candidate Primary", COLOR_PRIMARY_SOURCE, SvgShapeProvider.SQUARE),
		CANDIDATE_FILLER("Candidate Filler", COLOR_FILLER_SOURCE, SvgShapeProvider.SQUARE),
		SOURCE("Candidate", COLOR_CONTAMINANT_SOURCE, SvgShapeProvider.SQUARE),
		SELECTED_CANDIDATE("Selected Candidate", SOURCE_SELECTED_STYLE, SvgShapeProvider.SQUARE);

		 /**
		  * The colour is placed after "fill:" by getStyle and is also returned raw by getColor.
		  */
		 final String fName;
		 final String fColor;
		 final SvgShape fShape;

		 SvgSourceStyle(String name, String color, SvgShape shape) {
			this.fName = name;
			this.fColor = color;
			this.fShape = shape;
		}

		String getName() {
			return fName;
		}

		String getStyle() {
			return STROKE_STYLE + "fill:" + fColor;
		}

		SvgShape getShape() {
			return fShape;
		}

		String getColor() {
			return fColor;
		}
	}

	void selectSourcesFromContext() {
		if (getContext() != null) {
			if (getContext().getSelectedTargets() != null) {
				//Copy elements because of concurrency
				final Set<Source> sources = new HashSet<>(getContext().getSelectedTargets());
				if (!sources.isEmpty()) {
					// Clears every selection first, so sources dropped from the context lose their
					// highlight. Each name is then looked up by id; names with no element are
					// skipped.
					makeChange(() -> {
						unselectAllSources();
						sources.forEach(source -> selectSource(source.getName()));
					});
				} else {
					makeChange(this::unselectAllSources);
				}
			}
		}
	}

	/**
	 * Constraint method that runs selectSourcesFromContext when a context with a non-null
	 * selection is present.
	 */
	@CosiConstraint(priority=40)
	private void refreshSourcesFromContext() {
		if (getContext() != null) {
			if (getContext().getSelectedTargets() != null) {
				selectSourcesFromContext();
			}
		}
	}

}
