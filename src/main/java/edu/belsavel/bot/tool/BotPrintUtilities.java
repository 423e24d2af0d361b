/*
 * Prints a Swing component by acting as its own Printable. print or printLandscape shows the
 * platform print dialog and, if it is confirmed, the PrinterJob calls print(Graphics, PageFormat,
 * int) for each page index until it gets NO_SUCH_PAGE. That callback turns double buffering off
 * and sends a JTable to a paged, row-aligned layout with header, title and page number. Any other
 * component goes to a layout that scales it to the page width and slices it vertically, and double
 * buffering is then turned back on. The static printComponent(Component, String) builds an
 * instance and prints in the default orientation.
 */
package edu.belsavel.bot.tool;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.JTable;
import javax.swing.RepaintManager;

public class BotPrintUtilities implements Printable {

    private Component fComponent;

    static int pageNumber = 0;

    public static void printComponent(Component component, String jobName) {
        new BotPrintUtilities(component).print(jobName);
    }

    public BotPrintUtilities(Component component) {
        fComponent = component;
    }

    public void print(String jobName) {

        PrinterJob printJob = PrinterJob.getPrinterJob();

        printJob.setPrintable(this);
        // A cancelled dialog returns false and nothing is printed; a PrinterException is only
        // written to standard output and is not passed on.
        if (printJob.printDialog()) {
            try {
                printJob.print();
            } catch (PrinterException pe) {
                System.out.println("Error printing: " + pe);
            }
        }
    }

    public void printLandscape(String jobName) {

        PrinterJob printJob = PrinterJob.getPrinterJob();
        // The same attribute set preselects landscape in the dialog and is then passed to print,
        // so whatever the user keeps in the dialog applies to the job.
        PrintRequestAttributeSet attrset = new HashPrintRequestAttributeSet();
        attrset.add(OrientationRequested.LANDSCAPE);
        printJob.setJobName(jobName);

        printJob.setPrintable(this);

        if (printJob.printDialog(attrset)) {
            try {
                printJob.print(attrset);
            } catch (PrinterException pe) {
                System.out.println("Error printing: " + pe);
            }
        }
    }

    public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {

        int retVal;

        // Double buffering is switched off around each page paint; afterwards it is set to enabled
        // even if it was off before printing.
        disableDoubleBuffering(fComponent);

        if (fComponent instanceof JTable) {
            retVal = printJTableComponent((JTable) fComponent, graphics, pageFormat, pageIndex);
        } else {
            retVal = printComponent(fComponent, graphics, pageFormat, pageIndex);
        }

        enableDoubleBuffering(fComponent);

        return retVal;
    }

    public int printComponent(Component component, Graphics graphics, PageFormat pageFormat, int pageIndex) {

        Graphics2D g2 = (Graphics2D) graphics;
        RepaintManager.currentManager(component).setDoubleBufferingEnabled(false);
        Dimension dim = component.getSize();
        double cWidth = dim.width;
        double cHeight = dim.height;
        double pageHeight = pageFormat.getImageableHeight();
        double pageWidth = pageFormat.getImageableWidth();

        // Scales the component so its width fills the page width, then counts pages from its
        // scaled height. For a 1000 by 3000 component on a 500 by 700 page, the scale is 0.5, the
        // scaled height is 1500, and ceil(1500 / 700) gives 3 pages.
        double scale = pageWidth / cWidth;
        int totalNumPages = (int) Math.ceil(scale * cHeight / pageHeight);

        if (pageIndex >= totalNumPages) {
            return Printable.NO_SUCH_PAGE;
        } else {
            g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            // Shifts up by whole page heights before scaling, so the offset is in page units; in
            // the example above, page index 1 starts 700 units down the scaled image.
            g2.translate(0, -pageIndex * pageHeight);
            g2.scale(scale, scale);
            component.paint(g2);
            return Printable.PAGE_EXISTS;
        }
    }

    public int printJTableComponent(JTable table, Graphics graphics, PageFormat pageFormat, int pageIndex) {
        Graphics2D g2 = (Graphics2D) graphics;
        g2.setFont(table.getFont());

        AffineTransform origTransform = g2.getTransform();
        g2.setColor(Color.black);

        // Compute margin sizes.
        int topMargin = g2.getFontMetrics().getHeight();
        int bottomMargin = topMargin;
        int lead = g2.getFontMetrics().getLeading();
        int ascent = g2.getFontMetrics().getAscent();
        int descent = g2.getFontMetrics().getDescent();

        // Basic size information for how to scale the table to fit on the paper.
        double pageHeight = pageFormat.getImageableHeight();
        double pageWidth = pageFormat.getImageableWidth();
        double tableWidth = table.getColumnModel().getTotalColumnWidth();
        double scale = 1;

        // Tables are only shrunk to fit the page width, never enlarged; a 400-wide table on a
        // 500-wide page prints at scale 1.
        if (tableWidth >= pageWidth) {
            scale = pageWidth / tableWidth;
        }

        // Compute the height of an entire row (which is really scaled as a row)
        double headerHeightOnPage = table.getTableHeader().getHeight() * scale;
        double tableWidthOnPage = tableWidth * scale;
        double rowHeightOnPage = table.getRowHeight() * scale;

        // Compute how many rows will fit on one page and on how many pages will the table be split
        int nrowsOnPage = (int) ((pageHeight - topMargin - headerHeightOnPage - bottomMargin) / rowHeightOnPage);
        double tableHeightOnPage = nrowsOnPage * rowHeightOnPage;
        int totalNumPages = (int) Math.ceil(((double) table.getRowCount()) / nrowsOnPage);

        if (pageIndex >= totalNumPages) {
            return Printable.NO_SUCH_PAGE;
        } else {
            g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            String tableTitle = table.getName();
            // A named table gets its name drawn first, with the baseline one ascent down; the
            // origin then moves past the descent and leading so the header starts below the name.
            if (tableTitle != null) {
                g2.translate(0, ascent);
                g2.scale(scale, scale);
                g2.setFont(table.getFont());
                g2.drawString(tableTitle, 0, 0);

                g2.scale(1 / scale, 1 / scale);
                g2.translate(0, descent + lead);
            }
            g2.scale(scale, scale);
            table.getTableHeader().paint(g2);
            g2.scale(1 / scale, 1 / scale);
            g2.translate(0.0, headerHeightOnPage);
            // Shifting up by pageIndex slice heights, and clipping to a slice that starts at the
            // same offset, leaves only this page's nrowsOnPage rows visible below the header.
            g2.translate(0f, -pageIndex * tableHeightOnPage);
            g2.setClip(0, (int) Math.ceil(tableHeightOnPage * pageIndex), (int) Math.ceil(tableWidthOnPage), (int) Math.floor(tableHeightOnPage));
            g2.scale(scale, scale);
            table.paint(g2);
            // Restores the original transform and clears the clip so the page number is drawn in
            // page coordinates. It starts at the horizontal middle with its baseline at the bottom
            // of the imageable area, and index 0 prints as "Page 1".
            g2.setTransform(origTransform);
            g2.setClip(null);
            g2.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
            g2.translate(pageFormat.getImageableWidth() / 2, pageFormat.getImageableHeight());
            g2.scale(scale, scale);
            g2.setFont(table.getFont());
            g2.drawString("Page " + (pageIndex + 1), 0, 0);
            return Printable.PAGE_EXISTS;
        }
    }

    // Don't need to do double buffering for printing. Turn it off
    public static void disableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(false);
    }

    /** Turns double buffering back on once printing is done.
     */
    public static void enableDoubleBuffering(Component c) {
        RepaintManager currentManager = RepaintManager.currentManager(c);
        currentManager.setDoubleBufferingEnabled(true);
    }
}
