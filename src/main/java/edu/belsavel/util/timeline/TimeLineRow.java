package edu.belsavel.util.timeline;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/**
 *  A row of nodes in the GUI version of the timeline.
 *
 *
 */

public class TimeLineRow extends JPanel implements Printable {

    private String fLabelString;
    private String fRightLabelText = null;
    private static Font fScaleFont = new Font("Times", Font.PLAIN, 10);
    private static Color fScaleColor = Color.black;
    JLabel fLabel;
    Box fLayerPanel;
    TlScale fSecondScale;
    TlScale fMinuteScale;

    // Related to printers
    // Stuff for header
    protected JLabel fHeader = new JLabel
            ("<html><h1><font color=\"black\">This is the print header</font></h1></html>");
    protected JLabel fLeftFooter = new JLabel("Page 1");
    protected JLabel fRightFooter = new JLabel("MM/DD/YYYY");
    protected Rectangle fHeaderRect = new Rectangle();
    protected Rectangle fLeftFooterRect = new Rectangle();
    protected Rectangle fRightFooterRect = new Rectangle();

    protected float fPrintXOffset;
    protected float fPrintYOffset;
    protected float fPrintXScale;
    protected float fPrintYScale;

    protected final static int PRINT_HEADER_PAD = 30;
    protected final static int PRINT_FOOTER_PAD = 30;


    // Map of Integer layer numbers to layers
    Map<Integer, TimeLineLayer> fLayers
            = Collections.synchronizedMap(new TreeMap<Integer, TimeLineLayer>());
    int fMinLayer = 0;
    /**
     * Starts one below fMinLayer, so an empty row has no layers and the first addLayer call builds
     * from layer 0 upward.
     */
    int fMaxLayer = fMinLayer - 1;

    /**
     * One Listeners entry per node, kept so the same listener instance can be removed again in
     * removeListenersForNode.
     */
    HashMap<TimeLineNode, Listeners> fListeners = new HashMap<>();

    protected double fDataScale;
    protected double fUserScale;
    protected int fMargin = 0;

    /**
     * Length of the row in seconds, the extent of its scales.
     */
    protected int fRowDuration;

    public TimeLineRow(String label, String rightLabel, double dataScale, double userScale) {
        this(label, rightLabel, dataScale, userScale, 5760);
    }

    public TimeLineRow(String label, String rightLabel, double dataScale, double userScale, int rowDuration) {
        super();
        fRowDuration = rowDuration;
        fLabelString = label;
        fRightLabelText = rightLabel;
        fDataScale = dataScale;
        fUserScale = userScale;
        setupPanel();
    }

    public void setupPanel() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createCompoundBorder (
                new LineBorder(Color.black, 1),
                BorderFactory.createEmptyBorder(10, 30, 10, 30)
        ));
        setBackground(Color.white);

        // Create a layered panel to hold the layers in this row
        fLayerPanel = new Box(BoxLayout.Y_AXIS);
        add(fLayerPanel, BorderLayout.CENTER);

        // Create the top panel, put in the label on the right, add
        // to the row
        Box labelPanel = new Box(BoxLayout.X_AXIS);
        fLabel = new JLabel(fLabelString);
        fLabel.setMaximumSize(fLabel.getPreferredSize());
        labelPanel.add(fLabel);

        add(labelPanel, BorderLayout.NORTH);

        // Put in the scales
        makeMinuteScale();
        makeSecondScale();
        setScaleUnits(1);

        // If there is a right label, add it

        if (fRightLabelText != null) {
            JLabel rightLabel = new JLabel(fRightLabelText);
            rightLabel.setMaximumSize(rightLabel.getPreferredSize());
            // Pushes the right label so its right edge ends 60 pixels short of the seconds scale's
            // minimum width.
            labelPanel.add(Box.createHorizontalStrut(fSecondScale.getMinimumSize().width -
                                                             rightLabel.getPreferredSize().width - 60));
            labelPanel.add(rightLabel);
        }
    }

    /**
     * A value of 1 shows the seconds scale; any other value shows the minutes scale.
     */
    public void setScaleUnits(int units) {
        // Units of 1 show the seconds scale, anything else the minutes scale
        boolean showSeconds = (units == 1);
        fMinuteScale.setVisible(!showSeconds);
        fSecondScale.setVisible(showSeconds);
    }

    /**
     * Set the printer header and footer labels.
     *
     * @param header The text for the header.  It is an HTML string.
     * @param leftFooter The text on the left of the footer.
     * @param rightFooter The text on the right of the footer.
     */
    public void setPrintLabels(String header, String leftFooter, String rightFooter) {
        // Set them for later
        fHeader.setText(header);
        fLeftFooter.setText(leftFooter);
        fRightFooter.setText(rightFooter);
    }

    /**
     * Do the actual printing.<p>
     *
     * This method lays out the component for printing, then prints.
     */
    public int print(Graphics graphics, PageFormat pf, int pageIndex) {
        // Each row is one page of the Book that TimeLine.printTimeline builds, and the job passes
        // the book's page index, so every index asked of a row is that row's page.

        Graphics2D gfx2D = (Graphics2D )graphics;
        gfx2D.setRenderingHint(RenderingHints.KEY_RENDERING,
                               RenderingHints.VALUE_RENDER_QUALITY);

        // Do the layout of the page and footers

        Dimension hdrSize = fHeader.getPreferredSize();
        Dimension leftFooterSize = fLeftFooter.getPreferredSize();
        Dimension rightFooterSize = fRightFooter.getPreferredSize();

        int imageWidth = (int )pf.getImageableWidth();
        int imageHeight = (int )pf.getImageableHeight();
        int imageX = (int )pf.getImageableX();
        int imageY = (int )pf.getImageableY();
        Dimension rowSize = this.getPreferredSize();

        // The header
        fHeaderRect.setBounds(imageX + (imageWidth - hdrSize.width + 5) / 2, imageY, hdrSize.width + 5, hdrSize.height);
        fHeader.setBounds(fHeaderRect);

        // The left footer
        fLeftFooterRect.setBounds(imageX, imageY + imageHeight - leftFooterSize.height, leftFooterSize.width + 5, leftFooterSize.height);
        fLeftFooter.setBounds(fLeftFooterRect);

        // THe right footer
        fRightFooterRect.setBounds(imageX + imageWidth - rightFooterSize.width - 5, imageY + imageHeight - rightFooterSize.height, rightFooterSize.width + 5, rightFooterSize.height);
        fRightFooter.setBounds(fRightFooterRect);

        // Calculate the remaining useable height for the row
        int row_height =
                imageHeight - (hdrSize.height + PRINT_HEADER_PAD + leftFooterSize.height + PRINT_FOOTER_PAD);
        fPrintXOffset = imageX;
        fPrintYOffset = imageY + hdrSize.height + PRINT_HEADER_PAD;
        // Scale factors that fit the row's preferred size into the imageable width and the
        // remaining height.
        fPrintXScale = (float )imageWidth / rowSize.width;
        fPrintYScale = (float )row_height / rowSize.height;

        // Keep the ratio of the y scale to the x scale at the user scale,
        // shrinking whichever of the two is too large
        if (fPrintXScale * fUserScale < fPrintYScale) {
            fPrintYScale = (float )(fPrintXScale * fUserScale);
        }
        else if (fPrintXScale * fUserScale > fPrintYScale) {
            fPrintXScale = (float )(fPrintYScale / fUserScale);
        }

        // Print the header, footers and the row
        this.print(gfx2D);
        return Printable.PAGE_EXISTS;
    }

    /**
     * Print the component, including the header and footers.
     */
    public void printComponent(Graphics gfx) {

        Graphics2D gfx2D = (Graphics2D )gfx;
        // Each header and footer label is printed in its own Graphics clipped to the rectangle
        // laid out in print.
        Graphics hdrGraphics
                = gfx2D.create(fHeaderRect.x,
                               fHeaderRect.y,
                               fHeaderRect.width,
                               fHeaderRect.height);
        Graphics leftFooterGraphics
                = gfx2D.create(fLeftFooterRect.x,
                               fLeftFooterRect.y,
                               fLeftFooterRect.width,
                               fLeftFooterRect.height);
        Graphics rightFooterGraphics
                = gfx2D.create(fRightFooterRect.x,
                               fRightFooterRect.y,
                               fRightFooterRect.width,
                               fRightFooterRect.height);

        // The header
        fHeader.print(hdrGraphics);

        // The footer
        fLeftFooter.print(leftFooterGraphics);
        fRightFooter.print(rightFooterGraphics);

        // Print the actual component
        // First set up the Graphics context for the data portion
        gfx2D.translate(fPrintXOffset, fPrintYOffset);
        gfx2D.scale(fPrintXScale, fPrintYScale);
        super.printComponent(gfx2D);
    }

    public void printHeader(Graphics gfx) {
    }

    public void printFooters(Graphics gfx) {
    }
    protected void dumpPrintInfo(Graphics gfx, PageFormat pf) {
        System.err.println("Preferred Size = " + getPreferredSize());
        System.err.println("Size =           " + getSize());
        dumpGraphicsInfo(gfx);
        dumpPageInfo(pf);
    }

    private void dumpGraphicsInfo(Graphics gfx) {
        Graphics2D gfx2D = (Graphics2D )gfx;
        AffineTransform transform = gfx2D.getTransform();
        GraphicsConfiguration gc = gfx2D.getDeviceConfiguration();
        AffineTransform defaultXform = gc.getDefaultTransform();
        System.err.println("Rendering hints: " + gfx2D.getRenderingHints());

        System.err.println("Graphics Info:");
        if (defaultXform.equals(transform)) {
            System.err.println("Transforms equal.");
        }
        else {
            System.err.println("Transforms NOT equal.");
        }

        System.err.println("Transform info:");
        dumpTransformInfo(transform);
        System.err.println("GC Transform info:");
        dumpTransformInfo(defaultXform);
        System.err.println("GC bounds: " + gc.getBounds());
    }

    public void dumpTransformInfo(AffineTransform xform) {
        System.err.println(xform);
    }

    public void dumpPageInfo(PageFormat pf) {
        System.err.println("PageFormat = [" +
                                   pf.getImageableX() + ", " + pf.getImageableY() + ", " +
                                   pf.getImageableWidth() + ", " + pf.getImageableHeight() + "]");
    }

    public void makeMinuteScale() {
        // Establish the labels
        Hashtable minuteLabels = new Hashtable(10);
        for (int i = 0; i * 60 <= fRowDuration - 360; i += 10) {
            JLabel label = new JLabel(Integer.toString(i));
            label.setFont(fScaleFont);
            label.setForeground(fScaleColor);
            minuteLabels.put(new Integer(i * 60), label);
        }
        JLabel label = new JLabel("mins.");
        label.setFont(fScaleFont);
        label.setForeground(fScaleColor);
        minuteLabels.put(new Integer(fRowDuration - 170), label);

        // Create the scale
        fMinuteScale = new TlScale(0, fRowDuration, fDataScale, fUserScale, 60, 300, 600,
                                   minuteLabels, 1);
    }

    public void makeSecondScale() {

        // Establish the labels
        Hashtable secondLabels = new Hashtable(10);
        // Labels every 500 seconds, the last at least 260 seconds before the end of the row.
        for (int i = 0; i <= fRowDuration - 260; i += 500) {
            JLabel label = new JLabel(Integer.toString(i));
            label.setFont(fScaleFont);
            label.setForeground(fScaleColor);
            secondLabels.put(new Integer(i), label);
        }
        JLabel label = new JLabel("secs.");
        label.setFont(fScaleFont);
        label.setForeground(fScaleColor);
        secondLabels.put(new Integer(fRowDuration + 10), label);

        // Create the scale
        fSecondScale = new TlScale(0, fRowDuration, fDataScale, fUserScale, 100, 500, 500,
                                   secondLabels, 1);
        // Get the margin to size the layers
        fMargin = fSecondScale.getMargin();
    }

    public void setFLabel(String label) {
        fLabel.setText(label);
    }

    public String getFLabel() {
        return fLabel.getText();
    }

    public void addNode(TimeLineNode node) {
        int layer = node.getLayer();
        getLayer(layer).addNode(node);
        addListenersForNode(node);
    }

    /**
     * An emptied layer is dropped only when it is the top one, since removeLayer ignores lower
     * layers.
     */
    public void removeNode(TimeLineNode node) {
        int layer = node.getLayer();
        TimeLineLayer fLayer = getLayer(layer);
        fLayer.removeNode(node);
        if (fLayer.isEmpty()) {
            removeLayer(layer);
        }
        removeListenersForNode(node);
    }

    public void addListenersForNode(TimeLineNode node) {
        Listeners listeners = new Listeners();
        fListeners.put(node, listeners);
        node.addPropertyChangeListener(TimeLineNodeModel.LAYER_PROPERTY,
                                       listeners.layerListener);
    }

    public void removeListenersForNode(TimeLineNode node) {
        Listeners listeners = fListeners.remove(node);
        if (listeners != null) {
            node.removePropertyChangeListener(TimeLineNodeModel.LAYER_PROPERTY,
                                              listeners.layerListener);
        }
    }
    public boolean isEmpty () {
        return fLayers.isEmpty();
    }

    /**
     * Creates every layer from fMaxLayer + 1 through the requested one, so layer numbers stay
     * contiguous. The scales are added right after layer 0, which places them below it in the
     * vertical box. Returns the requested layer, or null if layer is not above fMaxLayer.
     */
    protected synchronized TimeLineLayer addLayer(int layer) {
        TimeLineLayer fLayer = null;
        // Add all missing layers up to the requested one
        for (int i = fMaxLayer + 1; i <= layer; i++) {
            fLayer = new TimeLineLayer(fDataScale, fUserScale, fMargin, (i == 0));
            fLayers.put(new Integer(i), fLayer);
            fLayerPanel.add(fLayer);
            if ((i == 0)) {
                fLayerPanel.add(fSecondScale);
                fLayerPanel.add(fMinuteScale);
            }
        }
        // Set even when the loop made nothing; a call with layer at or below fMaxLayer would lower
        // the maximum without removing any layer.
        fMaxLayer = layer;
        return fLayer;
    }

    /**
     * Does nothing unless layer is the current top. It then removes that layer and every empty
     * layer below it, stopping at the first non-empty or absent one. Example: layers 0..3 with 2
     * and 3 empty, removing 3 leaves 0..1 and fMaxLayer = 1.
     */
    protected synchronized void removeLayer(int layer) {
        int thisLayer = layer;
        boolean done = false;

        // Only the top layer is removed, together with any empty layers below it
        if (layer == fMaxLayer) {
            for (int i = thisLayer; ((i >= fMinLayer) && !done); i--) {
                Integer thisLayerInt = new Integer(i);
                TimeLineLayer fLayer = fLayers.get(thisLayerInt);
                if ((fLayer != null) &&
                        fLayer.isEmpty()) {
                    fLayers.remove(thisLayerInt);
                    fLayerPanel.remove(fLayer);
                    // The scales sit beside layer 0 in the panel, so they go when it goes.
                    if (i == 0) {
                        fLayerPanel.remove(fSecondScale);
                        fLayerPanel.remove(fMinuteScale);
                    }
                    fMaxLayer--;
                }
                else {
                    done = true;
                }
            }
        }
    }

    /**
     * Returns the layer with that number, creating it and any missing layers below it when it does
     * not exist.
     */
    protected TimeLineLayer getLayer(int layer) {
        TimeLineLayer fLayer = fLayers.get(new Integer(layer));
        if (fLayer == null) {
            // This layer is discarded; the one kept is the one addLayer builds and registers.
            fLayer = new TimeLineLayer(fDataScale, fUserScale, fMargin, (layer == 0));
            fLayer = addLayer(layer);
        }
        return fLayer;
    }

    /**
     * Nothing happens when the scale is unchanged; otherwise both scales and every layer get the
     * new value.
     */
    public void setFDataScale(double scale) {
        if (scale != fDataScale) {
            fDataScale = scale;
            fSecondScale.setDataScale(scale);
            fMinuteScale.setDataScale(scale);
            setLayersDataScale();
            redoLayout();
        }
    }

    public void setFUserScale(double scale) {
        if (scale != fUserScale) {
            fUserScale = scale;
            fSecondScale.setUserScale(scale);
            fMinuteScale.setUserScale(scale);
            setLayersUserScale();
            redoLayout();
        }
    }

    public void setLayersDataScale() {
        Iterator<TimeLineLayer> layers = fLayers.values().iterator();
        TimeLineLayer layer;
        while (layers.hasNext()) {
            layer = layers.next();
            layer.setDataScale(fDataScale);
        }
    }

    public void setLayersUserScale() {
        Iterator<TimeLineLayer> layers = fLayers.values().iterator();
        TimeLineLayer layer;
        while (layers.hasNext()) {
            layer = layers.next();
            layer.setUserScale(fUserScale);
        }
    }

    protected void redoLayout() {
    }

    /**
     * Caps the maximum height at the preferred height so a vertical box layout does not stretch
     * the row; the width stays unbounded.
     */
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        setMaximumSize(new Dimension(Integer.MAX_VALUE, size.height));
        return size;
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
    }
    /**
     * A collection of listeners.  A single instance of this class wraps the
     * listeners registered on one node of this TimeLineRow.
     */

    protected class Listeners {
        PropertyChangeListener layerListener;

        public Listeners() {
            layerListener = new LayerListener();
        }
    }

    /**
     * Listens for changes to the layer of a node.
     */
    protected class LayerListener implements PropertyChangeListener {

        /**
         * The old and new layer numbers come as Integer values in the event. The new layer is
         * looked up again after the old one is removed, so it exists even if that trims the top.
         */
        public void propertyChange(PropertyChangeEvent evt) {
            TimeLineNode node = (TimeLineNode )evt.getSource();
            int oldLayerNumber = ((Integer )evt.getOldValue()).intValue();
            int newLayerNumber = ((Integer )evt.getNewValue()).intValue();
            TimeLineLayer oldLayer = getLayer(oldLayerNumber);
            TimeLineLayer newLayer = getLayer(newLayerNumber);
            // Removing first lets an emptied old layer be dropped before the node is added to its
            // new one.
            oldLayer.removeNode(node);
            if (oldLayer.isEmpty()) {
                removeLayer(oldLayerNumber);
            }
            newLayer = getLayer(newLayerNumber);
            newLayer.addNode(node);
        }
    }
}
