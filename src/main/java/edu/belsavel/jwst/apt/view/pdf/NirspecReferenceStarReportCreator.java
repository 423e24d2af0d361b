package edu.belsavel.jwst.apt.view.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstReferenceStar;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.NirSpecMsaVisit;
import edu.belsavel.jwst.apt.model.msa.MsaSource;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.tina.model.TinaField;

import java.util.Set;

/**
 *    This class creates the Jwst Reference Star report for the Jwst Nirspec Target Acquisition Template.
 *
 *    The table has one column for each property of a reference star, repeated once
 *    for the left half and once for the right half of each row.
 *
 *       There can be 1 or more reference stars.  The first half of the stars fill the left side
 *       of the rows and the second half fill the right side.
 *
 */
public class NirspecReferenceStarReportCreator {

    /*
     * Singleton class.
     */
    private static final NirspecReferenceStarReportCreator REF_STAR_INFO_BOX_CREATOR = new NirspecReferenceStarReportCreator();
    private NirspecReferenceStarReportCreator() {}
    public static final NirspecReferenceStarReportCreator getInstance() {
        return REF_STAR_INFO_BOX_CREATOR;
    }

    /*
     * Creates the Reference Star table of an observation whose NIRSpec target acquisition uses MSA
     * reference stars: one row for each reference star chosen for each of its visits.
     */
    public final Element createReport(PdfContentByte cb, JwstObservation observation, float totalWidth) throws DocumentException {
        PdfPTable table = new PdfPTable(new float[] {1, 1, 3});
        for (String header : new String[] {"Visit", "Source ID", "Coordinates"}) {
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold(header));
        }
        for (JwstVisit visit : observation.getVisits()) {
            if (visit instanceof NirSpecMsaVisit) {
                for (MsaSource star : ((NirSpecMsaVisit) visit).getMsaReferenceStars()) {
                    table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(visit.getVisitId()));
                    table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(String.valueOf(star.getId())));
                    table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(String.valueOf(star.getCoordinates())));
                }
            }
        }
        return ITextUtilities.makeInfoBox(cb, totalWidth, "Reference Stars", new PdfPCell(table));
    }

    private PdfPCell formatReferenceStarProperties(Set<JwstReferenceStar> referenceStars) {
        assert referenceStars.size() != 0;

        // Get the first star and get the columns that need to be added for each star.
        // All the columns are the same since all stars are for the same template.

        PdfPTable refStarTable = new PdfPTable(1);

        // The array follows the set's iteration order, which decides which stars land in the left
        // or right half.
        JwstReferenceStar[] stars = new JwstReferenceStar[referenceStars.size()];
        referenceStars.toArray(stars);

        // Columns are taken from the first star. Every star must have the same number of
        // properties, or the rows will not match the header width.
        refStarTable = _addHeaderCells(stars[0].getProperties());

        final int numReferenceStars = stars.length;
        // Rounds up so the left half takes the odd star. With 5 stars halfWay is 3, and the rows
        // are stars 0 and 3, 1 and 4, then 2 and blanks.
        int halfWay = (numReferenceStars + 1) / 2;
        for (int i = 0; i < halfWay; i++) {
            JwstReferenceStar a1 = stars[i];
            //add the first reference star on each row.
            _addReferenceStar(refStarTable, a1);
            //before add the 2nd star to each row see if it exists.
            if ((i + halfWay) < numReferenceStars) {
                JwstReferenceStar b1 = stars[i + halfWay];
                _addReferenceStar(refStarTable, b1);
            } else {
                //If the 2nd one does not exist then just add blank cells to finish off the table.
                _addBlankCells(refStarTable, a1);
            }
        }
        return new PdfPCell(refStarTable);
    }

    // Get the properties of the star and add them as a row.
    private void _addReferenceStar(PdfPTable refStarTable, JwstReferenceStar star) {
        TinaField[] starFields = star.getProperties();
        for (TinaField field : starFields) {
            // A space replaces a null value so each property still fills one cell.
            String value = " ";
            if (field.getValue() != null) {
                value = field.getValue().toString();
            }
            refStarTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(value));
        }
    }

    /**
     * Adds one blank per property of the given star to fill the right half of the last row.
     */
    private void _addBlankCells(PdfPTable refStarTable, JwstReferenceStar star) {
        TinaField[] starFields = star.getProperties();
        for (int i = 0; i < starFields.length; i++) {
            refStarTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(" "));
        }
    }

    /**
     * The field names go in twice, left copy then right copy. Two properties give four columns.
     * The header row repeats on each page.
     */
    private PdfPTable _addHeaderCells(TinaField[] fields) {
        int totalFields = fields.length;

        // Two stars per row, so each field gets a left and a right column.
        PdfPTable refStarTable = new PdfPTable(totalFields * 2);
        refStarTable.setHeaderRows(1);

        for (TinaField minTable : fields) {
            _addHeaderCell(refStarTable, minTable);
        }
        for (TinaField maxTable : fields) {
            _addHeaderCell(refStarTable, maxTable);
        }
        return refStarTable;
    }

    private void _addHeaderCell(PdfPTable refStarTable, TinaField field) {
        // A bottom border only, separating the names from the values.
        PdfPCell cell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold(field.getName());
        cell.setBorder(Rectangle.BOTTOM);
        refStarTable.addCell(cell);
    }
}
