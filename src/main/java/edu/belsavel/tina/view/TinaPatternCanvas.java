/*
 * Draws a TinaPattern's grid of apertures in a fixed 300 by 300 panel around a small target circle
 * at its center, and passes the setters through to that pattern. paint sets a scaled, half-turned
 * transform and calls drawAperture once per offset, filling those the pattern mask marks;
 * apertureContains maps one aperture into canvas pixels for hit tests.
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

    /**
     * Pattern units per canvas pixel; paint uses its inverse, 0.2, directly.
     */
    static final double scaleFactor = 5.0;
    private TinaPattern fPattern = new TinaPattern();
    public static final int CANVAS_X = 300;
    public static final int CANVAS_Y = 300;
    /**
     * Canvas center, 150,150; the target circle and apertureContains are placed relative to it.
     */
    private static final double fTargPosX = CANVAS_X / 2, fTargPosY = CANVAS_Y / 2;

    @Override
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.clearRect(0, 0, CANVAS_X, CANVAS_Y);
        // The mask is built on the first paint that finds none; after that it is not rebuilt here.
        if (fPattern.getPatternMask() == null) {
            fPattern.updatePatternMask();
        }
        g2d.drawOval((int) (fTargPosX - 5), (int) (fTargPosY - 5), 10, 10);
        g2d.scale(0.2, 0.2);
        // After scaling by 0.2, 750,750 falls on the canvas center, so the half-turn flips each
        // offset through the target: an offset of 100,0 lands at 650,750, that is 130,150 on
        // screen.
        double lTargPosX = 750;
        double lTargPosY = 750;
        g2d.rotate(Math.PI, lTargPosX, lTargPosY);
        Point2D.Double[][] lOffsets = fPattern.getOffsets();
        for (int i = 0; i < lOffsets.length; i++) {
            for (int j = 0; j < lOffsets[i].length; j++) {
                // Positions are truncated in scaled space, so to fifths of a canvas pixel; the
                // mask is indexed like the offsets array.
                drawAperture(g2d, (int) (lOffsets[i][j].x + lTargPosX), (int) (lOffsets[i][j].y + lTargPosY), fPattern.getPatternMask()[i][j]);
            }
        }
    }

    private void drawAperture(Graphics2D g2d, int xPos, int yPos, boolean fillAperture) {
        Point2D.Double[] lPatternVertices = fPattern.getApertureVertices();
        int[] xPoints = new int[lPatternVertices.length];
        int[] yPoints = new int[lPatternVertices.length];
        for (int i = 0; i < lPatternVertices.length; i++) {
            xPoints[i] = (int) (lPatternVertices[i].x + xPos);
            yPoints[i] = (int) (lPatternVertices[i].y + yPos);
        }
        Polygon lPoly = new Polygon(xPoints, yPoints, lPatternVertices.length);
        // The matching rotate after drawing undoes this turn, so each aperture starts from the
        // same transform.
        g2d.rotate(Math.toRadians(fPattern.getOrientation()) * -1.0, xPos, yPos);
        g2d.drawPolygon(lPoly);
        Paint origPaint = g2d.getPaint();
        if (fillAperture) {
            g2d.setPaint(new Color(20, 20, 128, 50));
            g2d.fillPolygon(lPoly);
            g2d.setPaint(origPaint);
        }
        g2d.rotate(Math.toRadians(fPattern.getOrientation()), xPos, yPos);
    }

    public void setRows(int rows) {
        fPattern.setRows(rows);
    }

    public void setCols(int cols) {
        fPattern.setCols(cols);
    }

    public void setRowOverlap(double rowOverlap) {
        fPattern.setRowOverlapPercent(rowOverlap);
    }

    public void setColOverlap(double colOverlap) {
        fPattern.setColOverlapPercent(colOverlap);
    }

    public void setSkewXAngle(double skewAngle) {
        fPattern.setSkewAngleX(skewAngle);
    }

    public void setSkewYAngle(double skewAngle) {
        fPattern.setSkewAngleY(skewAngle);
    }

    public void setOrientationAngle(double angle) {
        fPattern.setOrientation(angle);
    }

    /**
     * All three sizes are CANVAS_X by CANVAS_Y, fixing the panel in layouts that honor them.
     */
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(CANVAS_X, CANVAS_Y);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(CANVAS_X, CANVAS_Y);
    }

    @Override
    public Dimension getMaximumSize() {
        return new Dimension(CANVAS_X, CANVAS_Y);
    }

    public TinaPattern getPattern() {
        return fPattern;
    }

    public boolean apertureContains(int x, int y, Point2D.Double point) {
        // Map the aperture vertices around the given point into canvas coordinates
        int[] xPoints = new int[fPattern.getApertureVertices().length];
        int[] yPoints = new int[fPattern.getApertureVertices().length];
        for (int i = 0; i < fPattern.getApertureVertices().length; i++) {
            // For a point at 0,0 and a vertex at 10,0, x = 150 - (0 - 10) / 5 = 152.
            xPoints[i] = (int) (fTargPosX - (point.x - fPattern.getApertureVertices()[i].x) / scaleFactor);
            yPoints[i] = (int) (fTargPosY - (point.y - fPattern.getApertureVertices()[i].y) / scaleFactor);
        }
        Polygon lPoly = new Polygon(xPoints, yPoints, xPoints.length);
        // A hit is any overlap between the polygon and the one-pixel square at x,y.
        return lPoly.intersects(x, y, 1.0, 1.0);
    }
}
