package edu.belsavel.schedulability.view;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JPanel;
import javax.swing.RepaintManager;

/**
 * Prints the panel as horizontal bands one imageable height tall, one page per band, with a title
 * strip above the panel image.
 */
public class StPrintablePanel extends JPanel implements Printable {
    private static final int sBorderHeight = 30;
    private String fPrintTitle = "";

    /**
     * Paints a subpiece of the panel scaled to fit within the printer page
     * @param pG Graphics context upon which to paint
     * @param pFormat PageFormat of the printer
     * @param pageIndex Index of printer page currently being drawn
     */
    protected void printPaint(Graphics pG, PageFormat pFormat, int pageIndex){
        Image tmpImage = snapshot(getWidth());

        double imageHeight = pFormat.getImageableHeight();
        // The page index selects a band. Example: imageable height 500 on page 2 covers rows 1000
        // to 1500, and the last band is cut at the image height.
        int top = (int)(pageIndex * imageHeight);
        int bottom = top + (int)imageHeight;
        int height = (int)imageHeight;

        if (bottom > tmpImage.getHeight(this)){
            bottom = tmpImage.getHeight(this);
            height = bottom - top;
        }
        pG.drawImage(tmpImage,0,0,tmpImage.getWidth(this),height,0,top,tmpImage.getWidth(this),bottom,this);
    }

    /**
     * This method renders the panel to an image giving the calling class
     * a chance to rescale the rendering
     * @param pWidth Width of the image to be rendered
     * @return Image of the panel at the requested width (and panel height)
     */
    public Image snapshot(int pWidth){
        Image result = null;
        Image tmpImage = createImage(pWidth, getHeight());
        paint(tmpImage.getGraphics());

        int width = getWidth();
        // The image is sBorderHeight taller than the panel to make room for the centred title, and
        // a one-pixel frame is drawn around the whole image.
        int height = getHeight() + sBorderHeight;
        BufferedImage bufferedimage = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g2d = bufferedimage.createGraphics();
        g2d.setColor(Color.white);
        g2d.fillRect(0,0,width,height);
        g2d.setColor(Color.black);
        FontMetrics fm = getFontMetrics(g2d.getFont());
        int fw = fm.stringWidth(fPrintTitle);
        int fh = fm.getAscent();
        g2d.drawString(fPrintTitle,(getWidth() - fw)/2, (sBorderHeight + fh)/2);
        g2d.drawImage(tmpImage,0,sBorderHeight,width,getHeight(),null);
        g2d.drawLine(0,0,width -1,0);
        g2d.drawLine(width -1,0,width - 1, height -1);
        g2d.drawLine(width - 1,height - 1, 0, height - 1);
        g2d.drawLine(0, height - 1,0, 0);
        g2d.dispose();
        result = bufferedimage;
        return(result);
    }

    /**
     * Returns the height to be printed of this component.
     * @return height of component
     */
    public int getPrintHeight(){
        return getHeight();
    }

    /** Implement Printable interface */
    public int print(Graphics pG, PageFormat pFormat, int pPageIndex) throws PrinterException {
        int result = NO_SUCH_PAGE;
        double imageHeight = pFormat.getImageableHeight();
        // Rounds up so a partial last band still gets a page. Example: height 1200 with an
        // imageable height of 500 gives 3 pages.
        int maxPageIndex = (int)Math.ceil(getPrintHeight()/imageHeight);
        if (pPageIndex < maxPageIndex ){
            result = PAGE_EXISTS;
            Graphics2D g2d = (Graphics2D)pG;
            g2d.translate(pFormat.getImageableX(),pFormat.getImageableY());
            RepaintManager repaintManager = RepaintManager.currentManager(getRootPane());
            // Double buffering is off only while this page is painted.
            repaintManager.setDoubleBufferingEnabled(false);
            printPaint(g2d,pFormat,pPageIndex);
            repaintManager.setDoubleBufferingEnabled(true);
        } else {
            result = NO_SUCH_PAGE;
        }
        return (result);
    }

}
