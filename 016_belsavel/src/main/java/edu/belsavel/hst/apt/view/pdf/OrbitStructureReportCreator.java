/*
 * Builds the orbit-structure section of a visit's PDF report. Each orbit view image is scaled to
 * fit a share of the page, wrapped in a cell, and handed to ITextUtilities.addInfoBox, which lays
 * the cells out in labelled boxes. If there are no images, or the page size is unknown, an italic
 * "not available" line is added instead. The one shared instance is reached through getInstance.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.hst.apt.model.VisitSpecification;

import java.awt.Image;
import java.io.IOException;

public class OrbitStructureReportCreator {

    /**
     * The single shared instance; the private constructor below stops any other from being made.
     */
    private static final OrbitStructureReportCreator THE_ORBIT_STRUCTURE_INFO_BOX_CREATOR = new OrbitStructureReportCreator();

    private OrbitStructureReportCreator() {}

    /**
     * The two proportions scale the usable width (the page less the label column) and the full
     * page height that each image may fill. Nothing is added when pw, doc or visit is null.
     */
    public final void addReport(PdfWriter pw,
                                Document doc,
                                VisitSpecification visit,
                                double proportionOfPageWidth,
                                double proportionOfPageHeight) throws IOException, DocumentException {

        if ((pw != null) && (doc != null) && (visit != null)) {

            // Stays false when there are no images or no page size, and that leads to the fallback
            // message below.
            boolean hasReport = false;

            Image[] images = visit.getOrbitsViews();

            if ((images != null) && (images.length > 0)) {

                PdfPCell[] imageCells = new PdfPCell[images.length];

                Rectangle r = doc.getPageSize();

                if (r != null) {

                    // The width is reduced by the vertical "Orbit Structure" label column, for
                    // example a 612-point page less twice a 10-point label gives 592.
                    double pageWidth = ITextUtilities.getAvailableInfoWidth(pw.getDirectContent(),
                                                                            r.getWidth(),
                                                                            "Orbit Structure");

                    double availableWidth = pageWidth * proportionOfPageWidth;
                    double availableHeight = r.getHeight() * proportionOfPageHeight;

                    for (int i = 0; i < images.length; ++i) {

                        Image image = images[i];
                        int width = image.getWidth(null);
                        int height = image.getHeight(null);
                        double aspectRatio = (double) height / (double) width;

                        // Images are first scaled to the full available width, then shrunk to the
                        // height limit if needed. For example, with a 592 by 396 space, an 800 by
                        // 600 image (ratio 0.75) would be 444 high, so it is capped at 396 high
                        // and 528 wide.
                        double attemptedWidth = availableWidth;
                        double attemptedHeight = aspectRatio * attemptedWidth;

                        if (attemptedHeight > availableHeight) {
                            attemptedHeight = availableHeight;
                            attemptedWidth = attemptedHeight / aspectRatio;
                        }

                        // If conversion yields no image, an empty cell is stored instead, so each
                        // cell index still matches its image index.
                        com.lowagie.text.Image imgToStore = com.lowagie.text.Image.getInstance(image,
                                                                                               null);
                        if (imgToStore != null) {
                            imgToStore.scaleToFit(new Float(attemptedWidth), new Float(attemptedHeight));
                            imageCells[i] = new PdfPCell(imgToStore);
                        }
                        else
                            imageCells[i] = new PdfPCell(new Phrase("".intern()));

                    }

                    ITextUtilities.addInfoBox(pw,
                                              doc,
                                              "Orbit Structure",
                                              imageCells,
                                              null);

                    hasReport = true;

                }

            }

            // For example, visit number "12" gives "Orbit structure data is not available for
            // visit 12."; an empty or null number ends the base message with a period.
            if (hasReport == false) {
                String notAvailableMsg = "Orbit structure data is not available";

                String visitNumber = visit.getNumber();
                String msgToDisplay = notAvailableMsg;
                if ((visitNumber != null) &&
                    (visitNumber.length() > 0)) {
                    msgToDisplay += " for visit " + visitNumber + ".";
                }
                else
                    msgToDisplay += ".";

                doc.add(CustomPdfPCellCreator.TINY_CELL_CREATOR.italic(msgToDisplay));
            }

        }

    }

    public static final OrbitStructureReportCreator getInstance() {
        return (THE_ORBIT_STRUCTURE_INFO_BOX_CREATOR);
    }

}
