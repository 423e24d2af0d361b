package edu.belsavel.tina.view;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel showing centred HTML text over a background image tiled from a classpath resource.
 */
public class ToolAboutBox extends javax.swing.JPanel
{
    // Panel for the about box
    protected JPanel fAboutPanel = new JPanel();

    // Text to display in the about box
    protected JLabel displayString;

    // Texture to paint, from a background image, and its bounding rectangle.
    protected TexturePaint paint;
    /**
     * Anchors the tiling at the panel origin, with one tile per image size.
     */
    protected Rectangle textureRectangle;

    // The background image for the about box
    protected String fBackgroundImage = "/resources/images/AboutBoxBG.gif";


    public ToolAboutBox(String toolName)
    {
        // Build the display String and initialize the about box
        String toolString = makeToolNameHtml(toolName);
        toolString = "<html><center>"+toolString+"</center></html>";
        initialize(toolString);
    }

    public ToolAboutBox(String toolName, String version) {
        // Build the display String and initialize the about box
        String toolString = makeToolNameHtml(toolName) + "<br>" + makeToolVersionHtml(version);
        toolString = "<html><center>"+toolString+"</center></html>";
        initialize(toolString);
    }

    public ToolAboutBox(String toolName, String version, String[] acknowledgements) {
        // Build the display String and initialize the about box
        String toolString = makeToolNameHtml(toolName) + "<br>" + makeToolVersionHtml(version);
        String acknowledgementString = makeAcknowledgementsHtml(acknowledgements);
        // Acknowledgements sit between a double and a single rule and are not centred; an empty or
        // null list leaves just the rules.
        toolString = "<html><center>"+toolString+"</center><hr><hr>"+acknowledgementString+"<hr></html>";
        initialize(toolString);
    }

    public ToolAboutBox(String toolName, String version, String detailedVersion, String[] acknowledgements) {
        // Build the display String and initialize the about box
        String toolString = makeToolNameHtml(toolName) + "<br>" + makeToolVersionHtml(version);
        String acknowledgementString = makeAcknowledgementsHtml(acknowledgements);
        String detailedString = makeToolDetailedVersionHtml(detailedVersion);
        toolString = "<html><center>"+toolString+
            "</center><hr><hr>"+acknowledgementString+
            "<hr><center>"+detailedString+
            "</center><hr></html>";
        initialize(toolString);
    }

    private static final String makeAcknowledgementsHtml(String[] acknowledgements) {
        String text = "";

        // Null or empty entries are dropped. The ul wrapper is added only when at least one item
        // remains, so no items yields an empty string.
        if (acknowledgements != null && acknowledgements.length > 0) {
            for (int i=0; i<acknowledgements.length; i++) {
                if (acknowledgements[i] != null && acknowledgements[i].length() > 0) {
                    text += "<li>" + acknowledgements[i] + "</li>";
                }
            }
            if (text.length() > 0) {
                text = "<ul>" + text + "</ul>";
            }
        }
        return text;
    }

    private static final String makeToolNameHtml(String toolName) {
        return "<b><font color=\"#0000A0\"><font size=+4>" + toolName + "</font></font></b>";
    }

    private static final String makeToolVersionHtml(String toolVersion) {
        return "<i><font color=\"#000000\"><font size=+1>" + toolVersion + "</font></font></i>";
    }

    private static final String makeToolDetailedVersionHtml(String detailedVersion) {
        return "<i><font color=\"#888888\"><font size=2>" + detailedVersion + "</font></font></i>";
    }

    /**
     * Construct the display area by first adding a label
     * for displaying the string, and then loading the texture
     * for the background area.
     */
    public void initialize(String toolString)
    {
        // Put the text on this JPanel.
        initializeLabel(toolString);

        // Construct the texture for the background.
        initializeTexture(fBackgroundImage);
    }

    /**
     * Display label to put on about box.
     */
    private void initializeLabel(String toolString)
    {
        // Construct label with string on JPanel.
        displayString = new JLabel(toolString);
        // Transparent so the texture painted behind it shows through the text.
        displayString.setOpaque(false);

        add(displayString);
    }

    /**
     * Load an image from a resource, and then construct a texture to
     * be used by repainting the panel.
     */
    private void initializeTexture(String fileName) {
        // Create an image from a local resource.
        ImageIcon imageIcon = new ImageIcon(this.getClass().getResource(fileName));

        // Build the bounding rectangle to cover enough of the
        // panel to display the image.
        textureRectangle = new Rectangle(0, 0,
                                         imageIcon.getIconWidth(),
                                         imageIcon.getIconHeight()
                                         );

        // Put the image into the buffer, represented by a
        // BufferedImage.
        BufferedImage bufferedImage = new BufferedImage(imageIcon.getIconWidth(),
                                                        imageIcon.getIconHeight(),
                                                        BufferedImage.TYPE_INT_RGB
                                                        );
        // The image is copied into a BufferedImage because TexturePaint needs one; with
        // TYPE_INT_RGB, transparent pixels come out black.
        Graphics2D g2D = bufferedImage.createGraphics();
        g2D.drawImage(imageIcon.getImage(), 0, 0, this);

        // Make the image and rectangle into a TexturePaint.
        paint = new TexturePaint(bufferedImage, textureRectangle);
    }

    /**
     * This method gets called when the panel needs to be painted, which
     * means that it does not need to be called explicitly. To make sure
     * there are no areas not covered by the texture, a filled rectangle
     * the size of the panel is painted before centering the text on the
     * panel.
     */
    @Override
    public void paintComponent(Graphics grphcs)
    {
        // Create a two-dimensional object
        Graphics2D g2D = (Graphics2D) grphcs;

        // Make sure the background is covered.
        int width = getWidth();
        int height = getHeight();

        g2D.setPaint(paint);
        // The TexturePaint repeats the image across the fill, so a panel larger than the image is
        // still covered.
        g2D.fillRect(0,0,width - 1, height - 1);

        // Move and resize the component, centering it.
        Dimension size = displayString.getPreferredSize();

        // Example: a 400-wide panel and a 150-wide label give xPos = 200 - 75 = 125. A label wider
        // than the panel gets a negative offset and is clipped on both sides.
        int xPos = (width / 2) - (size.width / 2);
        int yPos = (height / 2) - (size.height / 2);

        // Bounds are reset on every paint, overriding the layout manager's position, so the label
        // stays centred after each resize.
        displayString.setBounds(xPos, yPos,
                                size.width, size.height
                                );

        // Call paintChildren to paint all the components in the container.
        super.paintChildren(grphcs);
    }
}
