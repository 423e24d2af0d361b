/*
 * Builds the shutter legend as a grid of rows, each pairing an SVG swatch in column 0 with a text
 * label in column 1. The constructor adds a "Shutters" header, then one row per entry of the
 * panel's shutter colour map, one row for stuck-closed conflicts, and one row per mask colour.
 * Then come the exposure and candidate source entries and the final top alignment from the base
 * class. Row order within each group follows the key iteration order of those colour maps.
 */
package edu.belsavel.mptui.view.shutters;

import edu.belsavel.libmpt.configuration.Mask;
import edu.belsavel.libmpt.configuration.ShutterState;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.apache.batik.swing.JSVGCanvas;
import org.w3c.dom.Element;

public class ShutterViewLegend extends AbstractShutterViewLegend {

    public ShutterViewLegend() {
        super();
        populateLegend();

        super.topAlignLegend();
    }

    private void populateLegend() {
        addShutters();
        super.addExposureSources();
        super.addCandidateSources();
    }

    private void addShutters() {
        // The document size must be set before any row is created, because each swatch is centred
        // within it.
        fSvgDocWidth = SHUTTER_DOC_WIDTH;
        fSvgDocHeight = SHUTTER_DOC_HEIGHT;

        // The header spans both columns. The width is reset to 1 and gridy is advanced, so the
        // rows start below the header.
        fGbc.gridwidth = 2;
        fLegendViewPanel.add(new JLabel("Shutters"), fGbc);

        fGbc.gridwidth = 1;
        fGbc.gridy++;


        for (ShutterState state : ShutterViewPanel.SHUTTER_COLORS.keySet()) {
            String shutterColor = ShutterViewPanel.SHUTTER_COLORS.get(state);

            addLegendRow(shutterColor, state.getName());
        }

        String stuckColor = "rgb(64,64,64)"; // Dark gray
        addLegendRow(stuckColor, "Stuck Closed Conflict");

        for (Mask.MaskStatus maskStatus : ShutterViewPanel.MASK_COLORS.keySet()) {
            String maskColor = ShutterViewPanel.MASK_COLORS.get(maskStatus);

            addLegendRow(maskColor, maskStatus.getName());
        }
    }

    /**
     * Each row gets a fresh SVG document, so every canvas shows only its own swatch. The swatch
     * goes in the current grid cell and the label in column 1. Resetting gridx to 0 and
     * incrementing gridy afterwards starts the next row on a new line.
     */
    private void addLegendRow(String fillColor, String labelText) {
        JPanel panel = new JPanel();
        JSVGCanvas canvas = new JSVGCanvas();
        createSvgDoc();

        Element selectedIcon = createShutterElement(fillColor);

        fSvgDoc.getDocumentElement().appendChild(selectedIcon);

        panel.add(canvas);
        fLegendViewPanel.add(panel, fGbc);
        canvas.setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
        canvas.setDocument(fSvgDoc);

        fGbc.gridx = 1;

        JLabel label = new JLabel(labelText);
        fLegendViewPanel.add(label, fGbc);

        fGbc.gridx = 0;
        fGbc.gridy++;
    }

    /**
     * The fixed 9.0 width and SHUTTER_HEIGHT are subtracted from the document size and halved,
     * which centres the rectangle both horizontally and vertically.
     */
    private Element createShutterElement(String fillColor) {
        double width = 9.0;
        double x = (fSvgDocWidth - width) / 2;
        double y = (fSvgDocHeight - SHUTTER_HEIGHT) / 2;

        Element shutter = fSvgDoc.createElementNS("http://www.w3.org/2000/svg", "rect");
        shutter.setAttribute("x", ShutterViewPanel.formatString(x));
        shutter.setAttribute("y", ShutterViewPanel.formatString(y));
        shutter.setAttribute("width", ShutterViewPanel.formatString(width));
        shutter.setAttribute("height", ShutterViewPanel.formatString(SHUTTER_HEIGHT));
        shutter.setAttribute("fill", fillColor);
        shutter.setAttribute("stroke", "gray");
        shutter.setAttribute("stroke-width", ShutterViewPanel.formatString(SHUTTER_STROKE_WIDTH));

        return shutter;
    }




}
