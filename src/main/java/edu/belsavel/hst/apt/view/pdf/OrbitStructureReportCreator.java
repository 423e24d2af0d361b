package edu.belsavel.hst.apt.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.hst.apt.model.VisitSpecification;

import java.awt.Image;
import java.io.IOException;

/**
 * Singleton that renders a visit's orbit images into an "Orbit Structure" info box.
 */
public class OrbitStructureReportCreator
{

    private static final OrbitStructureReportCreator THE_ORBIT_STRUCTURE_INFO_BOX_CREATOR = new OrbitStructureReportCreator();

    private OrbitStructureReportCreator()
    {
    }

    /**
     * Adds one or more images to a page, or formats an italic line of text as a replacement if no images can be displayed.
     * Each image is scaled to fit within the given fractions of the available info width and of the page height,
     * keeping its aspect ratio.
     */
    public final void addReport(PdfWriter writer, Document document, VisitSpecification visitSpecification,
            double percentMaxWid, double percentMaxHgt) throws IOException, DocumentException
    {
        if (writer != null && document != null && visitSpecification != null) {
            boolean successful = false;

            // Create one PDF image for each image
            Image[] images = visitSpecification.getOrbitsViews();
            if (images != null && images.length > 0) {
                PdfPCell[] pdfCells = new PdfPCell[images.length];
                Rectangle pageSize = document.getPageSize();
                // Without a page size no box is added, and the fallback message below is written
                // instead.
                if (pageSize != null) {
                    // Calculate the maximum proportional size of each image based on the percentMaxWid argument
                    PdfContentByte pdfContentByte = writer.getDirectContent();
                    // Width limit is a fraction of the width left for an info box with this title,
                    // not of the page.
                    double maxImageWid = percentMaxWid * ITextUtilities.getAvailableInfoWidth(pdfContentByte, pageSize.getWidth(),
                            "Orbit Structure");
                    // Height limit is a fraction of the whole page height.
                    double maxImageHgt = percentMaxHgt * pageSize.getHeight();
                    for (int i = 0; i < images.length; i++) {
                        Image image = images[i];

                        // Adjust the size of each image to fit within the maximum allowed area
                        int imageWid = image.getWidth(null);
                        int imageHgt = image.getHeight(null);
                        double desiredWid = maxImageWid;
                        // Fit to the width first and keep the aspect ratio. Example: a 200x100
                        // image with a 400 width limit becomes 400x200. If the height limit is
                        // 150, it becomes 150 high and 300 wide.
                        double desiredHgt = desiredWid * imageHgt / imageWid;
                        if (desiredHgt > maxImageHgt) {
                            desiredHgt = maxImageHgt;
                            desiredWid = desiredHgt * imageWid / imageHgt;
                        }

                        // Create and scale to fit the PDF image
                        com.itextpdf.text.Image pdfImage = com.itextpdf.text.Image.getInstance(image, null);
                        if (pdfImage != null) {
                            pdfImage.scaleToFit(new Float(desiredWid), new Float(desiredHgt));
                            pdfCells[i] = new PdfPCell(pdfImage);
                        } else
                            pdfCells[i] = new PdfPCell(new Phrase("".intern()));
                    }

                    // Add an information box containing all of the images for this visit
                    ITextUtilities.addInfoBox(writer, document, "Orbit Structure", pdfCells, null);
                    successful = true;
                }
            }

            // Example message: "Orbit structure data is not available for <visit>." If the visit's
            // text is empty, the message ends after "available".
            if (!successful) {
                // Add a message indicating that visit data is unavailable
                String warning = visitSpecification.toString();
                String message = "Orbit structure data is not available";
                if (warning != null && warning.length() > 0)
                    message = message + " for " + warning + ".";
                else
                    message = message + ".";
                document.add(CustomPdfPCellCreator.TINY_CELL_CREATOR.italic(message));
            }
        }
    }

    public final static OrbitStructureReportCreator getInstance()
    {
        return THE_ORBIT_STRUCTURE_INFO_BOX_CREATOR;
    }

}
