package edu.belsavel.tina.view;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <code>ToolAboutBox</code> is a template for creating about box information introducing a tool to
 * the user. You must supply at least a tool name. The rest of the parameters,
 * if supplied, must be:
 * <ul>
 * <li>iVersionString - The version info for the tool, and
 * <li>iAcknowledgement - Acknowledgement for the peoples who contributed to the product in one way
 * or another.
 * </ul>
 */
public class ToolAboutBox extends JPanel {

  public ToolAboutBox(final String iToolName) {
    // The tool name and version are inserted without escaping, so any markup in them is rendered.
    // A null value appears as "null".
    String lModifiedString = "<html><center>" + makeToolNameHtml(iToolName) + "</center></html>";
    initialize(lModifiedString);
  }

  public ToolAboutBox(final String iToolName, final String iVersionString) {
    // Apply any HTML formatting specific to the string here.
    String lModifiedString =
        "<html><center>" + makeToolNameHtml(iToolName) + "<br>" + makeToolVersionHtml(iVersionString)
            + "</center></html>";
    initialize(lModifiedString);
  }

  public ToolAboutBox(final String iToolName, final String iVersionString, final String[] iAcknowledgements) {
    // Apply any HTML formatting specific to the string arrays here.
    String lModifiedString =
        "<html><center>"
            + makeToolNameHtml(iToolName)
            + "<br>"
            + makeToolVersionHtml(iVersionString)
            + "</center><hr><hr>"
            + makeAcknowledgementsHtml(iAcknowledgements)
            + "<hr></html>";
    initialize(lModifiedString);
  }

  private static final String makeAcknowledgementsHtml(final String[] iAcknowledgements) {
    String lReturnableString = "";
    // Null and empty entries are skipped. When none remain, the result is "" and no empty list is
    // emitted.
    if (iAcknowledgements != null && iAcknowledgements.length > 0) {
      for (int i = 0; i < iAcknowledgements.length; i++) {
        if (iAcknowledgements[i] != null && iAcknowledgements[i].length() > 0) {
          lReturnableString += "<li>" + iAcknowledgements[i] + "</li>";
        }
      }
      if (lReturnableString.length() > 0) {
        lReturnableString = "<ul>" + lReturnableString + "</ul>";
      }
    }
    return lReturnableString;
  }

  private static final String makeToolNameHtml(final String iToolName) {
    return "<b><font color=\"#0000A0\"><font size=+4>" + iToolName + "</font></font></b>";
  }

  private static final String makeToolVersionHtml(final String iVersionString) {
    return "<i><font color=\"#000000\"><font size=+1>" + iVersionString + "</font></font></i>";
  }

  public void initialize(final String iStr) {
    initializeLabel(iStr);
    // fBackgroundImage has a field initializer, which runs before this class's constructor bodies.
    // A subclass that assigns it in its own initializer does so only after this call.
    initializeTexture(fBackgroundImage);
  }

  private void initializeLabel(final String iStr) {
    displayString = new JLabel(iStr);
    displayString.setOpaque(false);
    add(displayString);
  }

  private void initializeTexture(final String iFile) {
    ImageIcon lBackgroundIcon = new ImageIcon(getClass().getResource(iFile));
    textureRectangle =
        new Rectangle(0, 0, lBackgroundIcon.getIconWidth(), lBackgroundIcon.getIconHeight());
    // TexturePaint needs a BufferedImage. TYPE_INT_RGB has no alpha, so any transparent pixels of
    // the GIF end up black.
    BufferedImage lBufferedThing =
        new BufferedImage(lBackgroundIcon.getIconWidth(), lBackgroundIcon.getIconHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D lGraphics = lBufferedThing.createGraphics();
    Image lSourceImage = lBackgroundIcon.getImage();
    lGraphics.drawImage(lSourceImage, 0, 0, this);
    paint = new TexturePaint(lBufferedThing, textureRectangle);
  }

  @Override
  public void paintComponent(Graphics g) {
    // Fill this Object in with the background.
    Graphics2D g2d = (Graphics2D) g;
    int lTotalWidth = getWidth();
    int lTotalHeight = getHeight();
    g2d.setPaint(paint);
    g2d.fillRect(0, 0, lTotalWidth - 1, lTotalHeight - 1);
    // Now figure out the size of the object to fill in.
    Dimension lDimension = displayString.getPreferredSize();
    // The label is centered by hand on every paint, which overrides the layout manager. For
    // example, a 400-wide panel with a 200-wide label gives x = 100.
    int lX = lTotalWidth / 2 - lDimension.width / 2;
    int lY = lTotalHeight / 2 - lDimension.height / 2;
    displayString.setBounds(lX, lY, lDimension.width, lDimension.height);
    // Only the children are painted. The label is non-opaque, so the texture fill shows through
    // behind it.
    super.paintChildren(g);
  }

  protected JPanel fAboutPanel = new JPanel();
  protected JLabel displayString;
  protected TexturePaint paint;
  protected Rectangle textureRectangle;
  protected String fBackgroundImage = "/resources/images/AboutBoxBG.gif";
}
