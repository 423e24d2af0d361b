/*
 * Builds the "PSF Reference" info box for an observation's PDF report. createReport returns null
 * unless the observation's template is a PsfReferenceTemplate. Otherwise it formats the referenced
 * observations' numbers into a two-column table with one header row and one value row, and wraps
 * that table with ITextUtilities.makeInfoBox. The single shared instance holds no state, so every
 * report uses it.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;

import java.util.Set;
import java.util.stream.Collectors;

/**
 * Singleton that builds the "PSF Reference" info box of an observation whose template takes PSF
 * references: whether it is itself a PSF reference, and the observations it uses as references.
 */
public class JwstPsfReferenceReportCreator {

    private static final JwstPsfReferenceReportCreator INSTANCE = new JwstPsfReferenceReportCreator();

    private JwstPsfReferenceReportCreator() {
    }

    public static JwstPsfReferenceReportCreator getInstance() {
        return INSTANCE;
    }

    /**
     * Null when the observation's template takes no PSF references.
     */
    public final Element createReport(PdfContentByte cb, JwstObservation observation, float totalWidth) throws DocumentException {
        if (!(observation.getTemplate() instanceof PsfReferenceTemplate)) {
            return null;
        }
        final PsfReferenceTemplate template = (PsfReferenceTemplate) observation.getTemplate();
        final Set<JwstObservation> references = template.getPsfReferenceObservations();
        // A null or empty set gives a single space, so the cell still has text. Otherwise the
        // numbers are joined in the set's iteration order: observations 3 and 7 give "3, 7".
        final String referenceNumbers = references == null || references.isEmpty() ? " " : references.stream()
                .map(JwstObservation::getNumber)
                .map(String::valueOf)
                .collect(Collectors.joining(", "));

        final PdfPTable table = new PdfPTable(2);
        // Makes the first row, which holds the two italic titles, the table's header row, so iText
        // repeats it if the table splits across pages.
        table.setHeaderRows(1);
        table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.italic("PSF Reference"));
        table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.italic("PSF Reference Observations"));
        table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(template.isPsfReference() ? "Yes" : "No"));
        table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(referenceNumbers));
        // The table goes into the box as a single cell.
        return ITextUtilities.makeInfoBox(cb, totalWidth, "PSF Reference", new PdfPCell(table));
    }
}
