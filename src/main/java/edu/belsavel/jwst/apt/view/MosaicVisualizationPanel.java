/*
 * Draws a mosaic pattern as aperture outlines on a fixed 300x300 canvas around a target circle at
 * its center. Geometry comes from a TinaPattern that the setters forward to. paint clears the
 * canvas and builds the pattern mask if absent. It then rotates the view 180 degrees about the
 * target and draws one aperture per offset, turned by the pattern orientation and filled where the
 * mask is true. apertureContains hit-tests a pixel against an aperture placed by a centroid.
 */
package edu.belsavel.jwst.apt.view;

import edu.belsavel.tina.model.TinaPattern;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Polygon;
import java.awt.geom.Point2D;

import javax.swing.JPanel;

public class MosaicVisualizationPanel extends JPanel {

	private TinaPattern fPattern = new TinaPattern();
	
	static final double scaleFactor = 1;
	public static final int CANVAS_X = 300;
	public static final int CANVAS_Y = 300;
	/**
	 * Integer division 300/2 gives the target position 150 in both axes.
	 */
	private static final double fTargPosX = CANVAS_X/2;
	private static final double fTargPosY = CANVAS_Y/2;
	
	public MosaicVisualizationPanel() {
	}
	
	@Override
	public void paint(Graphics graphics) {
		
		Graphics2D g = (Graphics2D) graphics;
		g.clearRect(0, 0, CANVAS_X, CANVAS_Y);
		
		// The mask is built lazily. The loop below indexes it with the same [i][j] as the offsets,
		// so both arrays must share one shape.
		if (fPattern.getPatternMask() == null) {
			fPattern.updatePatternMask();
		}
		g.drawOval((int)fTargPosX-5, (int)fTargPosY-5, 10, 10);  ////Draw Target
		g.scale(scaleFactor, scaleFactor);
		// After this, an offset (dx, dy) lands on screen at (150-dx, 150-dy); e.g. offset (20, 0)
		// appears at x=130.
		g.rotate(Math.PI, fTargPosX, fTargPosY); ////Rotate 180 degrees
		
		////Draw apertures
		Point2D.Double[][] offsets = fPattern.getOffsets();
			
		for (int i=0; i< offsets.length; i++) {
			for (int j=0; j< offsets[i].length; j++) {
				drawAperture(g, (int)(offsets[i][j].x+ fTargPosX), (int)(offsets[i][j].y+ fTargPosY), fPattern.getPatternMask()[i][j]);
			}
		}
		
	}
	
	
	private void drawAperture(Graphics2D g, int offsetX, int offsetY, boolean renderAsAvailable) {
		Point2D.Double [] apertureArray = fPattern.getApertureVertices();
		int [] ptsX = new int [apertureArray.length];
		int [] ptsY = new int [apertureArray.length];
		for (int v=0; v<apertureArray.length; v++) {
			ptsX[v] = (int)(apertureArray[v].x + offsetX);
			ptsY[v] = (int)(apertureArray[v].y + offsetY);
		}
		Polygon aperture = new Polygon (ptsX, ptsY, apertureArray.length);
		
		// Rotates about the aperture's own point so it turns in place. The matching rotate at the
		// end restores the transform before the next aperture is drawn.
		g.rotate(-1.0 * Math.toRadians(fPattern.getOrientation()), offsetX, offsetY);
		g.drawPolygon(aperture);
		Paint orgPaint = g.getPaint();
		if (renderAsAvailable) {
			// Alpha 50 of 255 gives a translucent fill; the previous paint is restored so later
			// outlines keep their color.
			g.setPaint(new Color(20, 20, 128, 50));
			g.fillPolygon(aperture);
			g.setPaint(orgPaint);
		}
		g.rotate(Math.toRadians(fPattern.getOrientation()), offsetX, offsetY);
	}
	
	public void setRows(int r) {
		fPattern.setRows(r);
	}
	
	public void setCols(int c) {
		fPattern.setCols(c);
	}
	
	
	public void setRowOverlap(double overlap) {
		fPattern.setRowOverlapPercent(overlap);
	}
	
	public void setColOverlap(double overlap) {
		fPattern.setColOverlapPercent(overlap);
	}
	
	public void setSkewXAngle(double angle) {
		fPattern.setSkewAngleX(angle);
	}
	
	public void setSkewYAngle(double angle) {
		fPattern.setSkewAngleY(angle);
	}
	
	public void setOrientationAngle(double angle) {
		fPattern.setOrientation(angle);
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
	
	
	/**
	 * Returns the live pattern, so changes made through it show on the next paint.
	 */
	public TinaPattern getPattern() {
		return fPattern;
	}
	
	
	public boolean apertureContains(int x, int y, Point2D.Double centroid) {
		
		int[] xcord; 
		int[] ycord;
		xcord = new int[fPattern.getApertureVertices().length];
		ycord = new int[fPattern.getApertureVertices().length];
		
		for( int i=0; i< fPattern.getApertureVertices().length; i++) {
			// Each vertex is placed at target minus (centroid minus vertex). E.g. centroid (20,0)
			// and vertex (5,5) give point (135,155).
			xcord[i] = (int)((fTargPosX - (centroid.x - fPattern.getApertureVertices()[i].x))/scaleFactor);
			ycord[i] = (int)((fTargPosY - (centroid.y - fPattern.getApertureVertices()[i].y))/scaleFactor);
		}
		Polygon p = new Polygon(xcord, ycord, xcord.length);
		
		// The pixel at (x, y) counts as a 1x1 square.
		return (p.intersects(x, y, 1.0, 1.0)); ////If the 1x1 square overlaps the polygon
		
	}
	
	
	
}
