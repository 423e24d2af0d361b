/*
 * Draws a fixed diagram explaining one tile footprint: two title lines, an approximate tile-size
 * label over a horizontal arrow, eighteen blue squares framed by an outlined rectangle, and a
 * vertical arrow beside it. The first paintComponent call renders the picture once into a
 * BufferedImage through buildCache, and every paint then draws that image. buildCache scales a
 * Graphics2D so drawMosaicTile can work in a fixed 420x400 coordinate space. Everything drawn
 * after the rotate call is turned 180 degrees about the diagram centre.
 */
package edu.belsavel.roman.apt.view;

import edu.belsavel.roman.apt.model.RomanMosaicPattern;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Path2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

public final class RomanMosaicDoodle extends JPanel
{

  /*
   * Size of the unscaled diagram. All coordinates in this class are relative to this size.
   *
   */
  private static final int DEFAULT_WIDTH = 420;
  private static final int DEFAULT_HEIGHT = 400;

  private static final int MARGIN = 20;

  private static final int LINE_THICKNESS = 2;

  /*
   * This rectangle is the WFI tile outline.
   *
   */
  private static final int RECT_X = 33;
  /**
   * These coordinates are applied after the 180-degree rotation, which maps (x, y) to (420 - x,
   * 400 - y), so the outline lands at x 48 to 387 and y 92 to 268 on screen.
   */
  private static final int RECT_Y = 132;

  private static final int RECT_WIDTH = 339;
  private static final int RECT_HEIGHT = 176;

  /*
   * ARROW_SHAFT_THICKNESS adjusts the thickness of the arrow shaft.
   * ARROW_HEAD_WIDTH and ARROW_HEAD_LENGTH set the size of the arrowheads.
   *
   */
  private static final int ARROW_SHAFT_THICKNESS = 2;
  private static final int ARROW_HEAD_WIDTH = 10;
  private static final int ARROW_HEAD_LENGTH = 12;

  private static final Color SQUARE_COLOR = new Color(176, 204, 229);

  /*
   * Side Length of Squares below
   *
   */
  private static final int SQUARE_SIDE = 50;

  /*
   * xs and ys set the placement of the Squares.
   * The image is rotated 180 degrees to line up properly
   */
  private static final int[] xs = new int[] {37, 93, 149, 205, 261, 318};

  /**
   * Each inner array is one row of six squares, its values paired by index with xs. After the
   * rotation a small y becomes a large one: 88 turns into a top edge of 400 - 88 - 50 = 262, so
   * the middle squares of each row end up lowest on screen.
   */
  private static final int[][] ys = new int[][] {{127, 99, 88, 88, 99, 127},
      {182, 154, 143, 143, 154, 182},
      {243, 215, 204, 204, 215, 243}};

  private final int desiredWidth;
  private final int scaledHeight;

  // This allows us to scale the size of the image
  private final double scaleFactor;

  // A cache is needed for the scaled image
  private BufferedImage fImage;

  // Constructors

  public RomanMosaicDoodle(int desiredWidth)
  {
    this.desiredWidth = desiredWidth;
    // For a width of 180 the factor is 180 / 420 ≈ 0.4286, and the height is round(400 * 0.4286) =
    // round(171.43) = 171.
    scaleFactor = desiredWidth / (double) DEFAULT_WIDTH;
    scaledHeight = (int) Math.round(DEFAULT_HEIGHT * scaleFactor);
    setPreferredSize(new Dimension(desiredWidth, scaledHeight));
  }

  // This where we Override swings paintcomponent method
  @Override
  protected void paintComponent(Graphics graphics)
  {
    super.paintComponent(graphics);
    // Only the first paint builds the image; nothing resets fImage afterwards, so later paints
    // reuse the same pixels.
    if (fImage == null) {
      fImage = buildCache();
    }
    graphics.drawImage(fImage, 0, 0, this);
  }


  private BufferedImage buildCache()
  {
    final BufferedImage image = new BufferedImage(desiredWidth, scaledHeight, BufferedImage.TYPE_INT_ARGB);
    final Graphics2D g = image.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    // Scaling before any drawing lets drawMosaicTile use the fixed 420x400 constants while the
    // output fills desiredWidth by scaledHeight pixels.
    g.scale(scaleFactor, scaleFactor);
    drawMosaicTile(g);
    g.dispose();

    return image;
  }

  /**
   * The title lines, size label and horizontal arrow are drawn first so they stay upright; the
   * squares, outline and vertical arrow are then drawn through the rotated transform.
   */
  private void drawMosaicTile(Graphics2D g) {

    g.setFont(new Font("Helvetica", Font.PLAIN, 24));
    FontMetrics fontMetrics = g.getFontMetrics();
    int tileLabelWidth = fontMetrics.stringWidth("One Tile =");
    int footprintWidth = fontMetrics.stringWidth("One WFI Footprint");
    // Centres each title line across the 420-unit width, e.g. a string 110 units wide starts at
    // (420 - 110) / 2 = 155.
    int tileLabelX = (DEFAULT_WIDTH - tileLabelWidth) / 2;
    int footprintX = (DEFAULT_WIDTH - footprintWidth) / 2;
    int footprintY = MARGIN * 2 + fontMetrics.getHeight() + 5 ;

    g.setColor(Color.BLACK);
    g.drawString("One Tile =", tileLabelX, MARGIN * 2);
    g.drawString("One WFI Footprint", footprintX, footprintY);

    // Tile size in arcmin
    double tileWidth = RomanMosaicPattern.getTileWidth() / 60.0;
    double tileHeight = RomanMosaicPattern.getTileHeight() / 60.0;

    String widthLabel = String.format("Approx %.1f x %.1f arcmin", tileHeight, tileWidth);
    String widthTooltip = String.format("Height: %.1f arcmin\nWidth: %.1f arcmin", tileHeight, tileWidth);
    // The tooltip is only set while the cache is built, so the panel has no tooltip until its
    // first paint.
    setToolTipText(widthTooltip);

    int widthLabelWidth = fontMetrics.stringWidth(widthLabel);
    int widthLabelX = RECT_X + (RECT_WIDTH - widthLabelWidth) / 2;
    int widthLabelY = 338 + fontMetrics.getAscent() + MARGIN;
    g.drawString(widthLabel, widthLabelX, widthLabelY);

    g.setColor(Color.BLACK);
    // Drawn before the rotation, so this arrow stays at y = 338, running from x 33 to 372 as
    // given.
    drawHorizontalArrow(g, RECT_X, RECT_X + RECT_WIDTH, 338);

    // Rotate everything that follows by 180 degrees about the centre of the diagram
    g.rotate(Math.PI, DEFAULT_WIDTH / 2.0, DEFAULT_HEIGHT / 2.0);

    // Draw the squares
    g.setColor(SQUARE_COLOR);

    for (int[] y : ys) {
      for (int i = 0; i < xs.length; i++) {
        g.fillRect(xs[i], y[i], SQUARE_SIDE, SQUARE_SIDE);
      }
    }

    g.setColor(Color.BLACK);

    //Draw the rectangle
    Stroke stroke = g.getStroke();
    g.setStroke(new BasicStroke(LINE_THICKNESS));
    g.drawRect(RECT_X, RECT_Y, RECT_WIDTH, RECT_HEIGHT);
    g.setStroke(stroke);

    // Draw the arrow
    drawVerticalArrow(g, 13, RECT_Y, RECT_Y + RECT_HEIGHT);

  }

  /**
   * Draws a shaft at x1 from y1 to y2 with an outward-pointing filled triangle at each end; the
   * caller passes x1 = 13, which the rotation moves to x = 407 on screen.
   */
  private void drawVerticalArrow(final Graphics2D g,
                                 final int x1,
                                 final int y1,
                                 final int y2)
  {

    Stroke stroke = g.getStroke();
    g.setStroke(new BasicStroke(ARROW_SHAFT_THICKNESS));
    g.drawLine(x1, y1, x1, y2);
    g.setStroke(stroke);

    Path2D arrowhead;

    arrowhead = new Path2D.Double();
    // Top head: the tip is at (x1, y1) and the base lies ARROW_HEAD_LENGTH lower, e.g. x1 = 13 and
    // y1 = 132 give (13,132), (8,144) and (18,144).
    arrowhead.moveTo(x1, y1);
    arrowhead.lineTo(x1 - (double) ARROW_HEAD_WIDTH / 2, y1 + ARROW_HEAD_LENGTH);
    arrowhead.lineTo(x1 + (double) ARROW_HEAD_WIDTH / 2, y1 + ARROW_HEAD_LENGTH);
    arrowhead.closePath();
    g.fill(arrowhead);

    arrowhead = new Path2D.Double();
    arrowhead.moveTo(x1, y2);
    arrowhead.lineTo(x1 - (double)ARROW_HEAD_WIDTH / 2, y2 - ARROW_HEAD_LENGTH);
    arrowhead.lineTo(x1 + (double)ARROW_HEAD_WIDTH / 2, y2 - ARROW_HEAD_LENGTH);
    arrowhead.closePath();
    g.fill(arrowhead);

  }

  private void drawHorizontalArrow(final Graphics2D g,
                                   final int x1,
                                   final int x2,
                                   final int y1)
  {

    Stroke stroke = g.getStroke();
    g.setStroke(new BasicStroke(ARROW_SHAFT_THICKNESS));
    g.drawLine(x1, y1, x2, y1);
    g.setStroke(stroke);

    Path2D arrowhead;

    arrowhead = new Path2D.Double();
    // Left head: for x1 = 33 and y1 = 338 the corners are (33,338), (45,333) and (45,343).
    arrowhead.moveTo(x1, y1);
    arrowhead.lineTo(x1 + ARROW_HEAD_LENGTH, y1 - (double) ARROW_HEAD_WIDTH / 2);
    arrowhead.lineTo(x1 + ARROW_HEAD_LENGTH, y1 + (double) ARROW_HEAD_WIDTH / 2);
    arrowhead.closePath();
    g.fill(arrowhead);

    arrowhead = new Path2D.Double();
    arrowhead.moveTo(x2, y1);
    arrowhead.lineTo(x2 - ARROW_HEAD_LENGTH, y1 - (double)ARROW_HEAD_WIDTH / 2);
    arrowhead.lineTo(x2 - ARROW_HEAD_LENGTH, y1 + (double)ARROW_HEAD_WIDTH / 2);
    arrowhead.closePath();
    g.fill(arrowhead);

  }

}
