/*
 * Legend panel explaining the collapsed shutter view, laid out as a grid of SVG swatches in column
 * 0 and text labels in column 1. Under a header spanning both columns, it adds one row showing the
 * open shutter area in gold and one showing the centering margin as a dashed white outline on
 * gray. It then appends the exposure source markers provided by the base legend. Each swatch gets
 * its own freshly created SVG document and canvas.
 */
package edu.belsavel.mptui.view.shutters;

import java.util.function.Supplier;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.batik.swing.JSVGCanvas;
import org.w3c.dom.Element;

public class CollapsedShutterViewLegend extends AbstractShutterViewLegend {

	/**
	 * The open shutter fills the whole swatch document, so the rectangle offsets computed below
	 * come out as zero.
	 */
	private static final double OPEN_SHUTTER_WIDTH = SHUTTER_DOC_WIDTH;
	private static final double OPEN_SHUTTER_HEIGHT = SHUTTER_DOC_HEIGHT;

	public CollapsedShutterViewLegend() {
		populateLegend();

		super.topAlignLegend();
	}

	private void populateLegend() {
		fGbc.gridwidth = 2;
		fLegendViewPanel.add(new JLabel("Collapsed Shutter View"), fGbc);
		fGbc.gridwidth = 1;
		fGbc.gridy++;

		// These must be set before the rows are added, because the element builders centre their
		// rectangles using them.
		fSvgDocWidth = SHUTTER_DOC_WIDTH;
		fSvgDocHeight = SHUTTER_DOC_HEIGHT;
		// Add open shutter and margin to the legend
		addLegendRow(this::createOpenShutterElement, "Open Shutter Area");
		addLegendRow(this::createMarginElement, "Source Centering Constraint Margin");

		// Add reference sources to the legend
		super.addExposureSources();
	}

	private void addLegendRow(Supplier<Element> elementSupplier, String labelText) {
		JPanel svgPanel = new JPanel();
		JSVGCanvas svgCanvas = new JSVGCanvas();
		// createSvgDoc replaces fSvgDoc, so it must run before the supplier builds elements from
		// that document. Each canvas keeps the document it was given, even after the next row
		// replaces fSvgDoc.
		createSvgDoc();
		fSvgDoc.getDocumentElement().appendChild(elementSupplier.get());

		svgPanel.add(svgCanvas);
		fLegendViewPanel.add(svgPanel, fGbc);

		// The document state is set before the document is assigned, so the canvas loads it in
		// dynamic mode.
		svgCanvas.setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
		svgCanvas.setDocument(fSvgDoc);

		fGbc.gridx = 1;
		JLabel label = new JLabel(labelText);
		fLegendViewPanel.add(label, fGbc);
		// Resets to column 0 and moves down one row, ready for the next swatch.
		fGbc.gridx = 0;
		fGbc.gridy++;
	}

	private Element createOpenShutterElement() {
		Element rect = fSvgDoc.createElementNS("http://www.w3.org/2000/svg", "rect");

		// Figure out where the rectangle should go
		// Note, y is measured from the top
		double xRect = (fSvgDocWidth - OPEN_SHUTTER_WIDTH) / 2;
		double yRect = (fSvgDocHeight - OPEN_SHUTTER_HEIGHT) / 2;

		rect.setAttribute("id", "shutter");
		rect.setAttribute("x", AbstractShutterViewPanel.formatString(xRect));
		rect.setAttribute("y", AbstractShutterViewPanel.formatString(yRect));
		rect.setAttribute("width", AbstractShutterViewPanel.formatString(OPEN_SHUTTER_WIDTH));
		rect.setAttribute("height", AbstractShutterViewPanel.formatString(OPEN_SHUTTER_HEIGHT));
		rect.setAttribute("fill", "gold");

		return rect;
	}

	private Element createMarginElement() {
		Element parent = fSvgDoc.createElementNS("http://www.w3.org/2000/svg", "g");

		// Note, y is measured from the top
		double xRect = (fSvgDocWidth - OPEN_SHUTTER_WIDTH) / 2;
		double yRect = (fSvgDocHeight - OPEN_SHUTTER_HEIGHT) / 2;

		Element bgRect = fSvgDoc.createElementNS("http://www.w3.org/2000/svg", "rect");
		bgRect.setAttribute("id", "background");
		bgRect.setAttribute("x", AbstractShutterViewPanel.formatString(xRect));
		bgRect.setAttribute("y", AbstractShutterViewPanel.formatString(yRect));
		bgRect.setAttribute("width", AbstractShutterViewPanel.formatString(OPEN_SHUTTER_WIDTH));
		bgRect.setAttribute("height", AbstractShutterViewPanel.formatString(OPEN_SHUTTER_HEIGHT));
		bgRect.setAttribute("fill", "gray");

		Element marginRect = fSvgDoc.createElementNS("http://www.w3.org/2000/svg", "rect");
		String smallWidth = AbstractShutterViewPanel.formatString(2.5);
		// Insets the dashed outline by 3 units on each side: for a document width W, the margin
		// width is W - 6 and marginX = (W - (W - 6)) / 2 = 3.
		double marginWidth = OPEN_SHUTTER_WIDTH - (2 * 3);
		double marginHeight = OPEN_SHUTTER_HEIGHT - (2 * 3);
		double marginX = (fSvgDocWidth - marginWidth) / 2;
		double marginY = (fSvgDocHeight - marginHeight) / 2;

		marginRect.setAttribute("id", "margin");
		marginRect.setAttribute("x", AbstractShutterViewPanel.formatString(marginX));
		marginRect.setAttribute("y", AbstractShutterViewPanel.formatString(marginY));
		marginRect.setAttribute("width", AbstractShutterViewPanel.formatString(marginWidth));
		marginRect.setAttribute("height", AbstractShutterViewPanel.formatString(marginHeight));
		marginRect.setAttribute("fill", "none");
		marginRect.setAttribute("stroke", "white");
		marginRect.setAttribute("stroke-width", AbstractShutterViewPanel.formatString(1));
		// Dash and gap are both 2.5 units long.
		marginRect.setAttribute("stroke-dasharray", smallWidth + "," + smallWidth);

		parent.appendChild(bgRect);
		parent.appendChild(marginRect);

		return parent;
	}

}
