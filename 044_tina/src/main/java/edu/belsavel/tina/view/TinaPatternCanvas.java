/*
 * Draws a preview of a TinaPattern in a fixed 300 by 300 panel: a small circle marks the target at
 * the panel centre, and each aperture of the pattern is outlined around it, filled with
 * translucent blue where the pattern mask is set. The panel owns its pattern model; the setters
 * pass new parameters straight to it, and paint reads the offsets, aperture vertices, orientation
 * and mask back. apertureContains maps a pattern point back into panel pixels to test whether one
 * pixel falls inside an aperture placed there.
 */
package edu.belsavel.tina.view;

import edu.belsavel.tina.model.TinaPattern;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

public class TinaPatternCanvas extends JPanel {


    //  for scaling the pattern graphics
    static final double scaleFactor = 5.0;

    //  our pattern model
    private TinaPattern fPattern = new TinaPattern();

    //  window size
    public static final int CANVAS_X = 300;
    public static final int CANVAS_Y = 300;

    // target position within the preview window
    private static final double fTargPosX = CANVAS_X / 2;
    /**
     * Integer division 300 / 2 gives 150, so the target sits at pixel (150, 150), the panel
     * centre.
     */
    private static final double fTargPosY = CANVAS_Y / 2;


    //
    //  draw the target marker and the apertures of the pattern
    //
    public void paint(Graphics g) {
        Graphics2D g2D = (Graphics2D) g;
        g2D.clearRect(0, 0, 300, 300);

        //compute the mask if it is missing
        if (fPattern.getPatternMask() == null) {
            // The mask is indexed in step with the offsets below, so it must exist before the loop
            // reads it.
            fPattern.updatePatternMask();
        }


        //draw a circle for the center, centered around fTarget X and Y points
        g2D.drawOval((int) (fTargPosX - 5), (int) (fTargPosY - 5), 10, 10);
        // The marker above is drawn in pixels; from here on one pattern unit draws as a fifth of a
        // pixel.
        g2D.scale(.2, .2);
        // Integer 3750 / 5 is 750, and 750 units at scale 0.2 land on pixel 150, so every offset
        // is measured from the target centre.
        double oX = 3750 / 5, oY = 3750 / 5;

        // A half turn about the target mirrors both axes: an offset of (10, 0) draws 10 units left
        // of it, at pixel 148.
        g2D.rotate(Math.PI, oX, oY);
        Point2D.Double[][] offsets = fPattern.getOffsets();
        for (int i = 0; i < offsets.length; i++) {
            for (int j = 0; j < offsets[i].length; j++) {
                // The mask is read at the same [i][j] as the offset, so both arrays must have the
                // same shape.
                drawAperture(g2D, (int) (offsets[i][j].x + oX), (int) (offsets[i][j].y + oY), fPattern.getPatternMask()[i][j]);
            }
        }
    }

    private void drawAperture(Graphics2D g2D, int x, int y, boolean mask) {
        Point2D.Double[] vertices = fPattern.getApertureVertices();

        int[] xs = new int[vertices.length];
        int[] ys = new int[vertices.length];

        for (int j = 0; j < vertices.length; j++) {
            xs[j] = (int) (vertices[j].x + x);
            ys[j] = (int) (vertices[j].y + y);
        }

        Polygon poly = new Polygon(xs, ys, vertices.length);

        // Turning about the aperture's own position spins each aperture in place instead of
        // swinging it around the target.
        g2D.rotate(Math.toRadians(fPattern.getOrientation()) * -1, x, y);
        g2D.drawPolygon(poly);
        // The old paint is saved so the translucent fill does not carry over into the next
        // outline.
        Paint oldPaint = g2D.getPaint();

        if (mask) {
            g2D.setPaint(new Color(20, 20, 128, 50));
            g2D.fillPolygon(poly);
            g2D.setPaint(oldPaint);
        }
        // The opposite rotation undoes the one above, so the next aperture starts from the shared
        // transform again.
        g2D.rotate(Math.toRadians(fPattern.getOrientation()), x, y);
    }

    /**
     * Each setter only updates the model; nothing here repaints, so a change shows at the next
     * paint.
     */
    public void setRows(int newRows) {
        fPattern.setRows(newRows);
    }

    public void setCols(int newCols) {
        fPattern.setCols(newCols);
    }

    public void setRowOverlap(double newRowO) {
        fPattern.setRowOverlapPercent(newRowO);
    }

    public void setColOverlap(double newColO) {
        fPattern.setColOverlapPercent(newColO);
    }

    public void setSkewXAngle(double newSkewX) {
        fPattern.setSkewAngleX(newSkewX);
    }

    public void setSkewYAngle(double newSkewY) {
        fPattern.setSkewAngleY(newSkewY);
    }

    public void setOrientationAngle(double newAngle) {
        fPattern.setOrientation(newAngle);
    }

    public Dimension getMinimumSize() {
        return new Dimension(CANVAS_X, CANVAS_Y);
    }

    public Dimension getPreferredSize() {
        return new Dimension(CANVAS_X, CANVAS_Y);
    }

    public Dimension getMaximumSize() {
        return new Dimension(CANVAS_X, CANVAS_Y);
    }

    public TinaPattern getPattern(){
        return fPattern;
    }
    
    public boolean apertureContains(int oX, int oY, Point2D.Double clickPoint){
		int[] xs=new int[fPattern.getApertureVertices().length];
    	int[] ys=new int[fPattern.getApertureVertices().length];
    	for(int i=0; i<fPattern.getApertureVertices().length; i++){
    		// Each vertex goes to the target minus (click minus vertex) / 5: a click at (10, 0)
    		// with a vertex at (0, 0) gives x = 150 - 2 = 148.
    		xs[i] = (int) (fTargPosX - ((clickPoint.x - fPattern.getApertureVertices()[i].x)/5));
    		ys[i] = (int) (fTargPosY -  ((clickPoint.y - fPattern.getApertureVertices()[i].y)/5));
    	}
    	Polygon poly=new Polygon(xs, ys, xs.length);
    	// The 1 by 1 rectangle at (oX, oY) stands for the single pixel being tested.
    	return poly.intersects(oX,oY,1,1);
    }
}
