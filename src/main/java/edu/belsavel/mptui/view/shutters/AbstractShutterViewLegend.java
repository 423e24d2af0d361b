/*
 * Builds a titled legend panel in which each row pairs a small Batik SVG rendering of a source
 * marker style with that style's name, beside a vertical button that hides or shows the rows. Rows
 * are placed through one shared GridBagConstraints cursor, fGbc, which every add method reads and
 * advances, so rows appear in call order. addExposureSources sets the 10 by 10 document size that
 * createSvgDoc reads and must run before addCandidateSources, which adds rows without setting it;
 * topAlignLegend goes last to keep the rows at the top. The shutter size constants follow the
 * shutter view panel's average shutter shape.
 */
package edu.belsavel.mptui.view.shutters;

import edu.belsavel.jwst.msa.instrument.quadrants.MsaFramePoint;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaQuadRegionModel;
import edu.belsavel.util.swing.TextIcon;

import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import org.apache.batik.anim.dom.SVGDOMImplementation;
import org.apache.batik.swing.JSVGCanvas;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class AbstractShutterViewLegend extends JPanel {
	
    private static final String TITLE = "Legend";

    protected static final double SHUTTER_WIDTH = 9.0;
    // Ensure the ratio between width and height is the same as AbstractShutterViewPanel.sAvgShutterSize.
    protected static final double SHUTTER_HEIGHT = SHUTTER_WIDTH * (AbstractShutterViewPanel.sAvgShutterSize.getSpatial() / AbstractShutterViewPanel.sAvgShutterSize.getDispersion());
    /**
     * The stroke is twice the mean bar fraction of the shutter width, and the document sizes leave
     * one stroke width of margin on each side of the shutter.
     */
    protected static final double SHUTTER_STROKE_WIDTH = SHUTTER_WIDTH * MsaQuadRegionModel.MeanBarFractionalWidth * 2.0;
    protected static final double SHUTTER_DOC_WIDTH = SHUTTER_WIDTH + (2.0 * SHUTTER_STROKE_WIDTH);
    protected static final double SHUTTER_DOC_HEIGHT = SHUTTER_HEIGHT + (2.0 * SHUTTER_STROKE_WIDTH);

    /**
     * Legend source documents are 10 by 10 units, so createSourceElement centers each marker at
     * (5, 5).
     */
    private static final double SOURCE_DOC_WIDTH = 10.0;
    private static final double SOURCE_DOC_HEIGHT = 10.0;
    
    protected JPanel fLegendViewPanel = new JPanel();
    private JScrollPane fLegendViewScrollPane = new JScrollPane(fLegendViewPanel);
    /**
     * Shared placement cursor: gridx alternates between 0 for the marker and 1 for the label, and
     * gridy advances by one per row.
     */
    protected GridBagConstraints fGbc = new GridBagConstraints();
    protected Document fSvgDoc;
    protected double fSvgDocWidth;
    protected double fSvgDocHeight;

    AbstractShutterViewLegend() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setBorder(BorderFactory.createTitledBorder(TITLE));
        fLegendViewPanel.setLayout(new GridBagLayout());
        fGbc.fill = GridBagConstraints.BOTH;
        fGbc.gridx = 0;
        fGbc.gridy = 0;
        fLegendViewScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        fLegendViewScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        add(fLegendViewScrollPane);
        add(createHideShowButton());
    }
    
    private boolean isLegendVisible() {
        return fLegendViewScrollPane.isVisible();
    }
    
    /**
     * revalidate re-runs the layout so the button moves into the space the hidden scroll pane
     * leaves.
     */
    private void setLegendVisible(boolean visible) {
        fLegendViewScrollPane.setVisible(visible);
        revalidate();
    }

    private JButton createHideShowButton() {
        JButton hideShowButton = new JButton();
        // Swapping the reported width and height makes the button size itself for text that runs
        // vertically.
        TextIcon hideShowButtonIcon = new TextIcon(hideShowButton, "Hide/Show Legend", TextIcon.Layout.HORIZONTAL) {
            public int getIconWidth() {
                return super.getIconHeight();
            }
            public int getIconHeight() {
                return super.getIconWidth();
            }
            public void paintIcon(Component c, Graphics g, int x, int y) {
                Graphics2D g2d = (Graphics2D)g.create();
                // Moves the origin to the center of the swapped box, turns a quarter turn
                // clockwise, then paints the unrotated text centered on that origin. Example: text
                // 120 wide and 16 high reports a 16 by 120 icon, so the center is (x + 8, y + 60)
                // and the text is drawn from (-60, -8).
                g2d.translate(x + getIconWidth() / 2, y + getIconHeight() / 2);
                g2d.rotate(Math.toRadians(90));
                super.paintIcon(c, g2d, -super.getIconWidth() / 2, -super.getIconHeight() / 2);
            }
        };
        hideShowButtonIcon.setFont(new Font("Dialog", Font.PLAIN, 13));
        hideShowButton.setMargin(new Insets(10, 0, 10, 0));
        hideShowButton.setIcon(hideShowButtonIcon);
        hideShowButton.addActionListener(e -> setLegendVisible(!isLegendVisible()));
        return hideShowButton;
    }

    /**
     * Sets the document size before any row, because createSvgDoc reads fSvgDocWidth and
     * fSvgDocHeight; the heading spans both columns, then the width returns to one cell for each
     * marker and label pair.
     */
    protected void addExposureSources() {
        fSvgDocWidth = SOURCE_DOC_WIDTH;
        fSvgDocHeight = SOURCE_DOC_HEIGHT;
        fGbc.gridwidth = 2;
        fLegendViewPanel.add(new JLabel("Sources"), fGbc);
        fGbc.gridwidth = 1;
        fGbc.gridy++;
        addLegendRow(AbstractShutterViewPanel.SvgSourceStyle.EXPOSURE_PRIMARY);
        addLegendRow(AbstractShutterViewPanel.SvgSourceStyle.EXPOSURE_FILLER);
        addLegendRow(AbstractShutterViewPanel.SvgSourceStyle.EXPOSURE_CONTAMINANT);
        addLegendRow(AbstractShutterViewPanel.SvgSourceStyle.SELECTED_SOURCE);
    }

    /**
     * Adds no heading and sets no document size, so it relies on addExposureSources having run
     * first; otherwise the fields still hold their default 0 and documents are created 0 by 0.
     */
    protected void addCandidateSources() {
        addLegendRow(AbstractShutterViewPanel.SvgSourceStyle.SOURCE);
        addLegendRow(AbstractShutterViewPanel.SvgSourceStyle.SELECTED_CANDIDATE);
    }

    private void addLegendRow(AbstractShutterViewPanel.SvgSourceStyle style) {
        JPanel canvasPanel = new JPanel();
        JSVGCanvas canvas = new JSVGCanvas();
        // A new document per row replaces fSvgDoc, while the previous document stays with the
        // canvas it was given to.
        createSvgDoc();
        fSvgDoc.getDocumentElement().appendChild(createSourceElement(style));
        canvasPanel.add(canvas);
        // The top inset and internal padding space the marker cells apart; the insets are cleared
        // for the label, while ipady stays 5 for it and is reset only after.
        fGbc.insets = new Insets(5, 0, 0, 0);
        fGbc.ipady = 5;
        fLegendViewPanel.add(canvasPanel, fGbc);
        // The state is set before setDocument so the canvas loads the document as dynamic.
        canvas.setDocumentState(JSVGCanvas.ALWAYS_DYNAMIC);
        canvas.setDocument(fSvgDoc);
        fGbc.gridx = 1;
        fGbc.insets = new Insets(0, 0, 0, 0);
        JLabel label = new JLabel(style.getName());
        fLegendViewPanel.add(label, fGbc);
        fGbc.ipady = 0;
        fGbc.gridx = 0;
        fGbc.gridy++;
    }

    /**
     * Width and height come from fSvgDocWidth and fSvgDocHeight, passed through the shutter view
     * panel's formatter, so they must be set beforehand.
     */
    protected void createSvgDoc() {
        DOMImplementation domImpl = SVGDOMImplementation.getDOMImplementation();
        fSvgDoc = domImpl.createDocument(SVGDOMImplementation.SVG_NAMESPACE_URI, "svg", null);
        Element rootElement = fSvgDoc.getDocumentElement();
        rootElement.setAttribute("width", AbstractShutterViewPanel.formatString(fSvgDocWidth));
        rootElement.setAttribute("height", AbstractShutterViewPanel.formatString(fSvgDocHeight));
    }

    private Element createSourceElement(AbstractShutterViewPanel.SvgSourceStyle style) {
        // Push the source into the center of the document.
        MsaFramePoint pos = new MsaFramePoint((fSvgDocWidth / 2.0), (fSvgDocHeight / 2.0));
        Element shape = style.getShape().createElement(fSvgDoc, pos);
        shape.setAttribute("style", style.getStyle());
        // The shape provider is stored on the element and read back, giving the same object as
        // style.getShape() for the scaling call below.
        shape.setUserData("svg_shape", style.getShape(), null);
        AbstractShutterViewPanel.SvgShape shapeProvider = (AbstractShutterViewPanel.SvgShape)shape.getUserData("svg_shape");
        // Circles are scaled to 80%, other shapes to 60%.
        if (style.getShape().equals(AbstractShutterViewPanel.SvgShapeProvider.CIRCLE)) {
            shapeProvider.scaleElement(shape, 0.8);
        } else {
            shapeProvider.scaleElement(shape, 0.6);
        }
        return shape;
    }
    
    /**
     * An empty label with vertical weight 1 takes all spare height below the rows, keeping them at
     * the top; the weight returns to 0 so later cells do not compete for that space.
     */
    protected void topAlignLegend() {
        fGbc.weighty = 1;
        fLegendViewPanel.add(new JLabel(""), fGbc);
        fGbc.gridy++;
        fGbc.weighty = 0;
    }

}
