package edu.belsavel.jwst.apt.view.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.TdePropertyReportCreator;
import edu.belsavel.jwst.apt.model.JwstMosaic;

/**
 * This creates a report of the properties found in an
 * {@link edu.belsavel.jwst.apt.model.JwstMosaic}.
 *
 */
public class JwstMosaicPropertyReportCreator extends TdePropertyReportCreator {

    /**
     * Shared instance; the private constructor means getInstance() is the only way to obtain one.
     */
    private static final JwstMosaicPropertyReportCreator INSTANCE = new JwstMosaicPropertyReportCreator();

    public static JwstMosaicPropertyReportCreator getInstance() {
        return INSTANCE;
    }

    private JwstMosaicPropertyReportCreator() {
    }

    /**
     * Final so the box heading cannot be changed by a subclass.
     */
    final protected String getHeading() {
        return "Mosaic";
    }

    /**
     * Creates a PDF description of the {@link JwstMosaic}
     *
     * @param pdfContentByte
     *          The content byte used to build the report
     *
     * @param mosaic
     *          The {@link JwstMosaic} to create report for
     *
     * @param width
     *          Maximum width of the table (and the heading) to be created
     *
     * @return
     *          A {@link Element} that contains the result of the report
     *
     * @throws DocumentException
     */
    public final Element createReport(PdfContentByte pdfContentByte, JwstMosaic mosaic, float width) throws DocumentException {
        // Create the properties for the mosaic in a single column
        PdfPTable properties = new PdfPTable(1);
        // A null mosaic still produces the boxed "Mosaic" heading, just with an empty property
        // table.
        if (mosaic != null) {
            properties.addCell(formatTdeProperties(mosaic));
        }

        // Create the big box around the mosaic report
        return ITextUtilities.makeInfoBox(pdfContentByte, width, getHeading(), new PdfPCell(properties));
    }
}
