package gov.nasa.gsfc.volt.gui;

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
 * <p>Title: PrintablePanel</p>
 * <p>Description: Printable <code>JPanel</code>.  Intended as a subclass
 * to provide printing capabilities.</p>
 */
public class PrintablePanel extends JPanel implements Printable{

    /**
     * Height in pixels of the title strip added above the snapshot.
     */
    private static final int sBorderHeight = 30;
    private String fPrintTitle = "VOLT";

    // Draws the part of the snapshot that falls on the given page.
    protected void printPaint(Graphics g, PageFormat pageFormat, int pageIndex) {
        // The snapshot is taken again for every page, so each page gets a fresh image at the
        // imageable width.
        Image img = snapshot((int)pageFormat.getImageableWidth());
        // Each page shows the next band of the image, one imageable height tall; e.g. a height of
        // 700 puts page 2 at rows 1400 to 2100.
        int pageHoffset = (int) (pageFormat.getImageableHeight() * (pageIndex));
        int pageBHoffset = pageHoffset+(int)pageFormat.getImageableHeight();
        int drawHeight = (int)pageFormat.getImageableHeight();
        // The last page is cut off at the image's bottom edge, so no rows beyond the image are
        // drawn.
        if (pageBHoffset > img.getHeight(this)) {
            pageBHoffset = img.getHeight(this);
            drawHeight = pageBHoffset - pageHoffset;
        }
        g.drawImage(img, 0, 0, img.getWidth(this), drawHeight,
                    0, pageHoffset, img.getWidth(this), pageBHoffset, this);
    }

    public Image snapshot(int printWidth) {
        // This is the original image
        Image image = createImage(printWidth, getHeight());
        paint(image.getGraphics());
        //Create anew image with the title and border
        int imgWidth = getWidth();
        // The new image is taller than the panel by the title strip, and its width is the panel
        // width rather than printWidth.
        int imgHeight = getHeight() + sBorderHeight;
        BufferedImage bufferedImage =  new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_RGB);
        // Get a graphics from the buffer
        Graphics2D graphics = bufferedImage.createGraphics();
        // Fill the image with the white background
        graphics.setColor(Color.white);
        graphics.fillRect(0, 0, imgWidth, imgHeight);
        //Paint the title onto the new image
        graphics.setColor(Color.black);
        FontMetrics fontMetrics = getFontMetrics(graphics.getFont());
        int titleWidth = fontMetrics.stringWidth(fPrintTitle);
        int fontHeight = fontMetrics.getAscent();
        // Centres the title across the width, with the baseline placed so the ascent is centred in
        // the strip; e.g. an ascent of 10 gives y = 20.
        graphics.drawString(fPrintTitle, (getWidth()-titleWidth)/2,(sBorderHeight+fontHeight)/2);
        graphics.drawImage(image, 0, sBorderHeight, imgWidth, getHeight(), null);
        // Paint border around picture
        graphics.drawLine(0, 0, imgWidth-1, 0);
        graphics.drawLine(imgWidth-1, 0, imgWidth-1, imgHeight-1);
        graphics.drawLine(imgWidth-1, imgHeight-1, 0, imgHeight-1);
        graphics.drawLine(0, imgHeight-1, 0, 0);
        graphics.dispose();
        return bufferedImage;
    }

    public int getPrintHeight() {
        return getHeight();
    }

    // Prepare the page for printing.
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) throws
        PrinterException {
        // The page count comes from the panel height alone, without the title strip; e.g. 1500
        // over 700 gives ceil(2.14) = 3 pages, indexes 0 to 2.
        if (pageIndex >= (int) Math.ceil(getPrintHeight() / pageFormat.getImageableHeight()))
            return Printable.NO_SUCH_PAGE;

        Graphics2D g2 = (Graphics2D) g;
        g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        RepaintManager theRepManager =
            RepaintManager.currentManager(getRootPane());
        // Double buffering is switched off while the panel is painted for printing and switched
        // back on afterwards.
        theRepManager.setDoubleBufferingEnabled(false);

        printPaint(g2, pageFormat,pageIndex);

        theRepManager.setDoubleBufferingEnabled(true);

        return Printable.PAGE_EXISTS;
    }
}
