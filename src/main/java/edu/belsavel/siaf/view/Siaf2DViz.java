/*
 * Draws SIAF apertures, their axes, the V2/V3 axes and a crosshair mark in a Swing panel, in the
 * coordinates of a chosen reference aperture and frame, with zoom, rotation and mouse-drag
 * panning. The view transform is built from four parts: translation, rotation, Y flip and scale.
 * updateXY2ScreenTransform rebuilds it whenever zoom, rotation or pan changes. paintComponent
 * first draws the mark in screen pixels, then installs the transform and draws each entry's items
 * followed by the V2/V3 axes. What is drawn, and in which colour, comes from three enum maps that
 * callers get by reference.
 */
package edu.belsavel.siaf.view;

import static edu.belsavel.siaf.view.Siaf2DItems.*;

import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.angle.AngleUnits;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.siaf.RefFrame;
import edu.belsavel.util.siaf.Siaf;
import edu.belsavel.util.siaf.SiafEntries;
import edu.belsavel.util.siaf.SiafEntry;
import edu.belsavel.util.view.EnumColorMap;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.EnumMap;

import javax.swing.JPanel;
import javax.swing.event.MouseInputListener;

public class Siaf2DViz extends JPanel implements MouseInputListener
{
    public SiafEntries  fSiafEntries;   // the SIAF structures that we're going to render
    public SiafEntry fRefEntry  = null;     // Ref Aperture
    /**
     * Y is negated because screen Y grows downward, so larger SIAF Y appears higher on screen;
     * drawUprightString also uses both factors to place text.
     */
    double xflip = 1., yflip = -1.;
    private AffineTransform fXY2ScreenFlip        = AffineTransform.getScaleInstance(xflip, yflip);

    /**
     * Set in the constructor and used by drawUprightString to undo the flip while text is drawn,
     * so glyphs are not mirrored.
     */
    private AffineTransform fXY2ScreenFlipInverse = null;
    private AffineTransform fXY2ScreenFlip_YOnly  = AffineTransform.getScaleInstance(1., -1.);
    private AffineTransform fXY2ScreenFlip_XOnly  = AffineTransform.getScaleInstance(-1., 1.);
    public  AffineTransform fXY2Screen             = null;         // Combined transform: translation, rotation, flip, scale
    /**
     * Null when the combined transform is singular, for example with a zoom of 0.
     */
    public  AffineTransform fScreen2XY             = null;         // inverse of above

    private AffineTransform fXY2ScreenTranslation = null;         // XY offset
    private double          fZoom                 = 1.0;
    /**
     * setRef sets this to 0.6 for the IDEAL frame and 0.03 for any other frame.
     */
    private double  fInternalScale = 0.6;  // base scale applied under the user zoom, depends on the reference frame
    /**
     * Reads fZoom and fInternalScale, which are initialised above it because Java initialises
     * fields in textual order; setZoom in the constructor sets the scale again anyway.
     */
    private AffineTransform fXY2ScreenScale       =  AffineTransform.getScaleInstance(getRealZoom(), getRealZoom());         // zoom factor (simply multiply)
    private Angle  fRotation      = new Angle(0., AngleUnits.DEGREES);
    private AffineTransform fXY2ScreenRotation    = AffineTransform.getRotateInstance(fRotation.inRadians());                   // Rotate (sin, cos)

    private RenderingHints  renderHints;

    /**
     * Held in reference-frame XY units; drawMark maps it to pixels through fXY2Screen.
     */
    private Point2D fMark       = null;         // the mark we plot
    /**
     * Set by mousePressed and advanced on every drag event, so each drag step moves the view only
     * by the distance since the last event.
     */
    private Point   fDragStart = null;
    private RefFrame fFrame;                    // The frame the Ref Aperture is in
    private int     fMarkRadius = 20;           // size of mark crosshairs
    private EnumMap<Siaf2DItems, Boolean> fIsShown = new EnumMap<>(Siaf2DItems.class);
    /**
     * Each value is passed to the curved-shape call plus 2, so IDL's 0 becomes 2, DET's 4 becomes
     * 6 and SCI's 2 becomes 4.
     */
    private EnumMap<Siaf2DItems, Integer> fCrossbars = new EnumMap<>(Siaf2DItems.class);
    private EnumColorMap<Siaf2DItems> fColorMap = new EnumColorMap<>(Siaf2DItems.class, "/.siafTool/Colors.txt");

    /**
     * The maps are filled before anything can paint. setZoom must run before the panel is shown,
     * because fXY2Screen stays null until it does, and paintComponent and drawMark use it
     * directly.
     */
    public Siaf2DViz(SiafEntries iSiafEntries, SiafEntry iRefEntry, RefFrame iFrame)
    {
        fSiafEntries = iSiafEntries;
        fRefEntry    = iRefEntry;
        fFrame       = iFrame;

        initColorMap();
        initShownMap();
        initCrossbarsMap();

        renderHints = new RenderingHints(
                RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON
        );
        renderHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        renderHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
        setBackground(Color.white);
        setFont(new Font("Serif", Font.BOLD, 30));
        setPreferredSize(new Dimension(300, 300));
        setMinimumSize(new Dimension(300, 300));

        // Puts the XY origin at pixel (400, 300) before any dragging.
        fXY2ScreenTranslation = AffineTransform.getTranslateInstance(400., 300.);

        // A scale of plus or minus 1 is its own inverse, so the fallback still gives the right
        // transform.
        try {fXY2ScreenFlipInverse = fXY2ScreenFlip.createInverse();} catch(NoninvertibleTransformException e) {fXY2ScreenFlipInverse = fXY2ScreenFlip; e.printStackTrace();}

        setZoom(fZoom);

        addMouseMotionListener(this);
        addMouseListener(this);
    }


    // set zoom factor and update
    public void setZoom (double iZoom)
    {
        // The user zoom is multiplied by the frame-dependent base scale; zoom 2 gives 1.2 pixels
        // per unit in IDEAL and 0.06 in other frames.
        fZoom = iZoom;
        fXY2ScreenScale.setToScale(getRealZoom(), getRealZoom());
        update();
    }
    
    private double getRealZoom(){
        return fZoom * fInternalScale;    
    }

    /**
     * Every item is put first because the draw code unboxes fIsShown.get(...) directly in if
     * tests, where a missing key would throw a NullPointerException.
     */
    private void initShownMap() {
        for (Siaf2DItems lItem : Siaf2DItems.values())
            fIsShown.put(lItem, false);

        fIsShown.put(IDL_APERTURE, true);
        fIsShown.put(IDL_AXES, true);
        fIsShown.put(V2V3_AXES, true);
        fIsShown.put(MARK,true);
    }

    /**
     * Every item starts at -1 so that get never returns null; only the three aperture items get
     * real counts.
     */
    private void initCrossbarsMap() {
        for (Siaf2DItems lItem : Siaf2DItems.values())
            fCrossbars.put(lItem, -1);

        fCrossbars.put(IDL_APERTURE, 0);
        fCrossbars.put(DET_APERTURE, 4);
        fCrossbars.put(SCI_APERTURE, 2);
    }

    private void initColorMap() {
        fColorMap.put(DET_APERTURE, Color.red );                      
        fColorMap.put(DET_AXES, Color.red );                      
        fColorMap.put(IDL_APERTURE, Color.green.darker());
        fColorMap.put(IDL_AXES, Color.green.darker());
        fColorMap.put(SCI_APERTURE, Color.blue);
        fColorMap.put(SCI_AXES, Color.blue);
        fColorMap.put(V2V3_AXES, Color.green);
        fColorMap.put(MARK, Color.magenta);
    }

    /**
     * Returns the live map, so changes show on the next repaint, which the caller must trigger.
     */
    public EnumMap<Siaf2DItems, Boolean> getIsShownMap() {
        return fIsShown;
    }

    public EnumMap<Siaf2DItems, Integer> getCrossbarsMap() {
        return fCrossbars;
    }

    public EnumColorMap<Siaf2DItems> getColorMap() {
        return fColorMap;
    }

    public void setColorMap( EnumColorMap<Siaf2DItems> iColorMap) {
        fColorMap = iColorMap;
        repaint();
    }

    /**
     * The transform must be rebuilt before repaint, or the frame would be painted with the old
     * view.
     */
    private void update() {
        updateXY2ScreenTransform();
        repaint();
    }

    public void setRotation (Angle iRotation)
    {
        fRotation = iRotation;
        // The same angle also offsets the labels in drawUprightString, so the view and the text
        // stay consistent.
        fXY2ScreenRotation.setToRotation(fRotation.inRadians());
        update();
    }

    @Override
    public void paintComponent (Graphics g)
    {
        super.paintComponent(g);
        Graphics2D g2d = (Graphics2D)g;
        g2d.setRenderingHints(renderHints);
        // Length of the V2/V3 axes; the labels are placed 16 arcsec beyond it.
        int size = 200;

        // Drawn before the XY transform is installed, so the crosshair stays a fixed number of
        // pixels at any zoom.
        drawMark(g2d);
        // define project transform
        AffineTransform fTotalTransform = g2d.getTransform();
        // combine the device transform with the XY-to-screen transform
        fTotalTransform.concatenate(fXY2Screen);
        g2d.setTransform(fTotalTransform);
        // The width is divided by the real zoom so that lines stay one pixel wide after scaling;
        // at real zoom 0.03 the width is about 33.3 units.
        g2d.setStroke(new BasicStroke((float)(1. / getRealZoom())));
        SiafEntry lRefSiaf = fRefEntry;
        RefFrame lRefFrame = getRefFrame();

        for(SiafEntry se : fSiafEntries)  {
            drawApertureItems(g2d, lRefSiaf, lRefFrame, se);
        }

        // Draw the V2/V3 axes last so they don't get covered up
        drawVAxes(g2d, size, lRefSiaf, lRefFrame);
    }

    private void drawApertureItems(Graphics2D g2d, SiafEntry lRefSiaf,
            RefFrame lRefFrame, SiafEntry se) {
        // The axes temporarily switch to a 2-pixel stroke, and this saved stroke is put back
        // before labels and later outlines are drawn.
        Stroke lSaveStroke = g2d.getStroke();
        Stroke lAxesStroke = new BasicStroke((float)(2. / getRealZoom()));

        if(fIsShown.get(IDL_APERTURE)) {
            // The shape is built in the IDEAL frame and converted into the reference entry's
            // frame, so every entry lines up with the others.
            Shape aperShape = Siaf.getCurvedSiafShape(se, RefFrame.IDEAL, lRefSiaf, lRefFrame, 100, fCrossbars.get(IDL_APERTURE)+2);
            g2d.setPaint(fColorMap.get(IDL_APERTURE));
            g2d.draw(aperShape);
        }
       
        // Draw the Axes of the current CS. We do not calc this based on
        // the current rotation and scale, but with values from the SIAF
        if(fIsShown.get(IDL_AXES)) {
            // The outline is taken in the entry's own frame only to size the axes and labels;
            // getAxes then converts the axes into the reference frame.
            Shape aperShape = Siaf.getSiafShape(se, RefFrame.IDEAL, se, RefFrame.IDEAL);
            g2d.setStroke(lAxesStroke);
            g2d.setColor(fColorMap.get(IDL_AXES));
            Shape axes = Siaf.getAxes(se , RefFrame.IDEAL, aperShape,  lRefSiaf, lRefFrame);
            g2d.draw(axes);
            g2d.setStroke(lSaveStroke);
            drawAxisLabels(g2d, se , RefFrame.IDEAL, aperShape, lRefSiaf, lRefFrame);
        }

        if((se.AperName.startsWith("NIRC") || se.AperName.startsWith("FGS A") || se.AperName.startsWith("FGS B")) || (se.AperName.startsWith("MIRI") || se.AperName.startsWith("x"))) {
            // Detector and Science frames are only drawn for these apertures
            if(fIsShown.get(DET_APERTURE)) {
                Shape aperShape = Siaf.getCurvedSiafShape(se, RefFrame.DETECTOR, lRefSiaf, lRefFrame, 100, fCrossbars.get(DET_APERTURE)+2);
                g2d.setPaint(fColorMap.get(DET_APERTURE));
                g2d.draw(aperShape);
            }

            // Draw the Det Axes of the current CS. We do not calc this based on
            // the current rotation and scale, but with values from the SIAF
            if(fIsShown.get(DET_AXES)) {
                Shape aperShape = Siaf.getSiafShape(se, RefFrame.DETECTOR, se, RefFrame.DETECTOR);
                g2d.setStroke(lAxesStroke);
                g2d.setColor(fColorMap.get(DET_AXES));
                Shape axes = Siaf.getAxes(se , RefFrame.DETECTOR, aperShape,  lRefSiaf, lRefFrame);
                g2d.draw(axes);
                g2d.setStroke(lSaveStroke);
                drawAxisLabels(g2d, se , RefFrame.DETECTOR, aperShape, lRefSiaf, lRefFrame);
            }

            // draw Aperture in the Science frame
            if(fIsShown.get(SCI_APERTURE)) {
                Shape aperShape = Siaf.getCurvedSiafShape(se, RefFrame.SCIENCE, lRefSiaf, lRefFrame, 100, fCrossbars.get(SCI_APERTURE)+2);
                g2d.setPaint(fColorMap.get(SCI_APERTURE));
                g2d.draw(aperShape);
            }

            // Draw the Axes of the current CS. We do not calc this based on
            // the current rotation and scale, but with values from the SIAF
            if(fIsShown.get(SCI_AXES)) {
                Shape aperShape = Siaf.getSiafShape(se, RefFrame.SCIENCE, se, RefFrame.SCIENCE);
                g2d.setStroke(lAxesStroke);
                g2d.setColor(fColorMap.get(SCI_AXES));
                Shape axes = Siaf.getAxes(se , RefFrame.SCIENCE, aperShape,  lRefSiaf, lRefFrame);
                g2d.draw(axes);
                g2d.setStroke(lSaveStroke);
                drawAxisLabels(g2d, se , RefFrame.SCIENCE, aperShape, lRefSiaf, lRefFrame);
            }
        }

    }

    /**
     * Called after every aperture has been drawn, so that apertures do not cover these axes.
     */
    private void drawVAxes(Graphics2D g2d, int size, SiafEntry lRefSiaf, RefFrame lRefFrame) {
        if(fIsShown.get(V2V3_AXES)) {
            Shape lVAxesShape = Siaf.getVAxes(size, lRefSiaf, lRefFrame);
            g2d.setColor(fColorMap.get(V2V3_AXES));
            g2d.draw(lVAxesShape);
            drawVAxisLabels(g2d, size, lRefSiaf, lRefFrame);
        }
    }

    private void drawVAxisLabels(Graphics2D g2d, int size, SiafEntry lRefSiaf, RefFrame lRefFrame) {
        int lAxisLength = size;

        // The font size is in reference-frame units, because the XY transform is installed when
        // this runs.
        g2d.setFont(new Font("Arial", Font.PLAIN, 16));

        // With size 200 the V2 label sits at (216", 0) in V2/V3 space; vToSiaf maps it into the
        // reference frame.
        Coords xtipV = new Coords( new Angle(lAxisLength+16, AngleUnits.ARCSECS), new Angle(0,AngleUnits.ARCSECS));
        Point2D.Double lLabelPoint = lRefSiaf.vToSiaf(lRefFrame,
                xtipV
        );
        drawUprightString(g2d, "V2", lLabelPoint);

        Coords ytipV = new Coords( new Angle(0,AngleUnits.ARCSECS), new Angle(lAxisLength+16, AngleUnits.ARCSECS));
        lLabelPoint = lRefSiaf.vToSiaf(lRefFrame, ytipV
        );
        drawUprightString(g2d, "V3", lLabelPoint);
    }

    private void drawAxisLabels(Graphics2D g2d, SiafEntry iSourceSiaf,
            RefFrame iSourceFrame, Shape aperShape, SiafEntry lRefSiaf,
            RefFrame lRefFrame) {
        //scale the font and arrow sizes to the size of the polygon
        Rectangle2D lBounds = aperShape.getBounds2D();
        // The axis length is 30% of the outline's shorter side, truncated to an int; for bounds of
        // 100 by 40 the axis is 12 and the arrow 1, so the labels sit 14 units out along each
        // axis. A shorter side below about 3.4 gives a length of 0, which puts both labels at the
        // origin.
        int lAxisLength = (int)(Math.min(lBounds.getHeight(), lBounds.getWidth()) * 0.3);
        int lArrowLength = lAxisLength/8;

        g2d.setFont(new Font("Arial", Font.PLAIN, 8));

        Point2D.Double lLabelPoint = new Point2D.Double(lAxisLength+2*lArrowLength, 0);
        // Converts from the entry's own frame into the reference frame used by the installed
        // transform.
        lLabelPoint = SiafEntry.convert(lLabelPoint, iSourceFrame, iSourceSiaf, lRefFrame, lRefSiaf);
        drawUprightString(g2d, "X", lLabelPoint);

        lLabelPoint = new Point2D.Double(0, (lAxisLength+2*lArrowLength));
        lLabelPoint = SiafEntry.convert(lLabelPoint, iSourceFrame, iSourceSiaf, lRefFrame, lRefSiaf);
        drawUprightString(g2d, "Y", lLabelPoint);
    }

    /**
     * Roughly centres the text on the point. It shifts by half the width and a third of the
     * height, rotated by the current view rotation; at rotation 0 the point (x, y) becomes (x - w,
     * y + h).
     */
    private void drawUprightString(Graphics2D g2d, String s, Point2D.Double iDrawAt) {
        FontMetrics fm = g2d.getFontMetrics();
        Rectangle2D b = fm.getStringBounds(s,g2d);
        double h = b.getHeight() / 3.0;
        double w = b.getWidth() / 2.0;

        double x = iDrawAt.x + h * Angle.sin(fRotation) - xflip * w * Angle.cos(fRotation);
        double y = iDrawAt.y - w * Angle.sin(fRotation) - yflip * h * Angle.cos(fRotation);

        Point2D.Float lLabelPoint = new Point2D.Float((float)x,(float)y);
        // Undoes the flip so glyphs are upright. Multiplying the coordinates by the flip factors
        // gives (x, -y), which the inverse flip maps back to (x, y), so the position does not
        // move.
        g2d.transform(fXY2ScreenFlipInverse);
        g2d.drawString(s, (int)xflip * lLabelPoint.x,  (int)yflip * lLabelPoint.y );
        // Puts the flip back, so the transform matches its state on entry for the items drawn
        // after this.
        g2d.transform(fXY2ScreenFlip);
    }

    private void drawMark(Graphics2D g2d) {
        if (fMark != null && fIsShown.get(MARK)) {
            Paint lSavePaint = g2d.getPaint();
            g2d.setPaint(fColorMap.get(Siaf2DItems.MARK));
            // The point is mapped by hand because the XY transform is not installed on g2d yet.
            Point2D lScreenMark = fXY2Screen.transform(fMark, null);
            g2d.drawLine((int)lScreenMark.getX(), (int)lScreenMark.getY() - fMarkRadius, (int)lScreenMark.getX(), (int)lScreenMark.getY() + fMarkRadius);
            g2d.drawLine((int)lScreenMark.getX() - fMarkRadius, (int)lScreenMark.getY(), (int)lScreenMark.getX() + fMarkRadius, (int)lScreenMark.getY());
            g2d.setPaint(lSavePaint);
        }
    }

    /**
     * The concatenation order means that a point is scaled first, then flipped, rotated and
     * translated. At real zoom 0.6, rotation 0 and translation (400, 300), the point (100, 50)
     * becomes (60, 30), then (60, -30), then (460, 270).
     */
    private void updateXY2ScreenTransform ()
    {
        fXY2Screen = new AffineTransform(fXY2ScreenTranslation);
        fXY2Screen.concatenate(fXY2ScreenRotation);
        fXY2Screen.concatenate(fXY2ScreenFlip);
        fXY2Screen.concatenate(fXY2ScreenScale);
        try
        {
            fScreen2XY = fXY2Screen.createInverse();
        }
        catch (NoninvertibleTransformException e)
        {
            fScreen2XY = null;
            System.err.println("Exception: " + e);
        }
    }

    /**
     * Takes reference-frame XY coordinates; null hides the mark.
     */
    public void setMark (Point2D iMark)
    {
        fMark = iMark;
        repaint();
    }

    /**
     * Changing the frame changes the base scale, and setZoom then rebuilds the transform;
     * non-IDEAL frames are drawn 20 times smaller for the same user zoom.
     */
    public void setRef(SiafEntry iRefEntry, RefFrame iRefFrame) {
        fRefEntry = iRefEntry;
        fFrame    = iRefFrame;
        if(fFrame.equals(RefFrame.IDEAL)){
            fInternalScale = 0.6;
        }else{
            fInternalScale = 0.03;
        }
        setZoom(fZoom);
        repaint();
    }

    public RefFrame getRefFrame(){
        return fFrame;
    }

    public SiafEntry getRefEntry(){
        return fRefEntry;
    }

    // Mouse listener interface
    @Override
    public void mouseDragged(MouseEvent e)
    {
        // change translation
        Point p = e.getPoint();
        // The delta is in screen pixels. Translation is applied last in the combined transform, so
        // the view moves by exactly these pixels at any zoom or rotation. fDragStart must have
        // been set by mousePressed first.
        Point delta = new Point(p.x - fDragStart.x, p.y - fDragStart.y);
        fXY2ScreenTranslation.translate(delta.x, delta.y);
        fDragStart = p;
        updateXY2ScreenTransform();
        repaint();
    }

    @Override public void mouseMoved(MouseEvent e)        {}
    @Override public void mouseClicked(MouseEvent e)      {}
    @Override public void mouseEntered(MouseEvent e)      {}
    @Override public void mouseExited(MouseEvent e)       {}
    /**
     * Records where the drag starts; mouseDragged measures each step from here.
     */
    @Override public void mousePressed(MouseEvent e)      { fDragStart = e.getPoint(); }
    @Override public void mouseReleased(MouseEvent e)     {}


    /** The observatory whose SIAF entries a panel shows. */
    public enum Observotary { HST, JWST }
}
