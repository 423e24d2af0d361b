package edu.belsavel.apt.view.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

/**
 * Renders one info box holding the formatted special requirements, or nothing when there are none.
 */
public abstract class SpecialRequirementsReportCreator<T> implements PdfReportCreator {

    public Element createReport (PdfContentByte pcb, T t, float width) throws DocumentException {

        final String special_requirements = formatRequirements(t);

        // formatRequirements must not return null, because isEmpty is called on the result. An
        // empty string returns a null Element, meaning no box.
        if (special_requirements.isEmpty()) {
            return null;
        }

        final PdfPTable table = new PdfPTable(1);

        table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(special_requirements));
        return ITextUtilities.makeInfoBox(pcb, width, getBoxHeading(), new PdfPCell(table));
    }

    /**
     * Subclasses may override this to change the box heading.
     */
    protected String getBoxHeading() {
        return "Special Requirements";
    }

    /**
     * This method should access the required information from the provided object and format it into a nice String.
     * If there is no information, an empty string should be returned, in which case no report is created.
     * @param t the proposal, phase 2, or whatever includes the special requirements
     * @return A formatted string of the special requirements.
     */
    protected abstract String formatRequirements (T t);
}
