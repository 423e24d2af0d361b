/*
 * Builds the PDF section for one Roman pass plan: a three-column header row (#, Name, Pass Plan
 * Properties) and one data row, handed together to ITextUtilities.addInfoBox under the title "Pass
 * Plan". addReport builds the header and calls addRow, which calls makePassPlanInfoRow, which
 * calls formatPassPlanProperties for the third cell. RELATIVE_COLUMN_WIDTHS is shared by the
 * header table and the generated row, so their columns line up. One shared instance is reached
 * through getInstance.
 */
package edu.belsavel.apt.roman.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.PdfReportCreator;
import edu.belsavel.roman.apt.model.RomanPassPlan;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import static java.lang.Math.ceil;

public class RomanPassPlanReportCreator implements PdfReportCreator {
    private static final RomanPassPlanReportCreator INSTANCE = new RomanPassPlanReportCreator();

    /**
     * Relative widths 55, 120 and 220 sum to 395, so the columns take about 14%, 30% and 56% of
     * the table width; the array length also fixes the column count of the header and of each data
     * row.
     */
    private static final int[] RELATIVE_COLUMN_WIDTHS = {
            2 * 22 + 11,    // Pass plan number
            2 * 42 + 36,     // Name
            4 * 23 + 128,     // Pass plan properties
    };

    public static RomanPassPlanReportCreator getInstance() {
        return INSTANCE;
    }

    private RomanPassPlanReportCreator() {
    }

    public void addReport(final PdfWriter aPdfWriter, final Document aDocument, final RomanPassPlan rpp) throws DocumentException {
        // Any null argument makes the call do nothing, without an error.
        if ((aPdfWriter != null) && (aDocument != null) && (rpp != null)) {
            List<PdfPCell> iPropertyRows = new ArrayList<>();

            PdfPTable topLevelTable = new PdfPTable(1);
            PdfPTable headerRow = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
            headerRow.setWidths(RELATIVE_COLUMN_WIDTHS);
            headerRow.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#"));
            headerRow.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Name"));
            headerRow.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Pass Plan Properties"));

            // The header table is wrapped in a cell so it can be passed to addInfoBox as the
            // header beside the data rows.
            PdfPCell cell = new PdfPCell(headerRow);
            topLevelTable.addCell(cell);

            addRow(rpp, iPropertyRows);

            if (!iPropertyRows.isEmpty()) {
                ITextUtilities.addInfoBox(aPdfWriter, aDocument, "Pass Plan",
                        iPropertyRows.toArray(new PdfPCell[0]),
                        cell);
            }
        }
    }


    public void addRow(RomanPassPlan aF, List<PdfPCell> aRows) throws DocumentException {
        // Passing the same width array keeps this row's columns aligned with the header built in
        // addReport.
        aRows.add(ITextUtilities.generateRow(makePassPlanInfoRow(aF), RELATIVE_COLUMN_WIDTHS, null));
    }

    protected final PdfPCell[] makePassPlanInfoRow(RomanPassPlan rpp) {
        final PdfPCell[] row = Stream.<PdfPCell>builder()
                .add(ITextUtilities.formatNumber(rpp.getNumber(), "(", ")"))
                .add(ITextUtilities.formatString(rpp.getLabel()))
                .add(formatPassPlanProperties(rpp))
                .build().toArray(PdfPCell[]::new);

        // Checks that the builder produced exactly one cell per column; it runs only when
        // assertions are enabled.
        assert row.length == RELATIVE_COLUMN_WIDTHS.length;
        return row;
    }

    protected PdfPCell formatPassPlanProperties(RomanPassPlan rpp) {
        // Falls back to "?" when there is no target selection or its toString is empty.
        String targetName = Optional.ofNullable(rpp.getTargetSelection())
                .map(Object::toString)
                .filter(s -> !s.isEmpty())
                .orElse("?");

        // Times and data volume are rounded up before printing, and %,d adds locale grouping
        // separators, so a science time of 1234.2 seconds becomes 1235, printed as 1,235 in an
        // English locale.
        return ITextUtilities.formatString(("Target: %s\n" +
                "Segments Per Pass: %,d\n" +
                "Science time: %,d sec\n" +
                "Execution time: %,d sec\n" +
                "Data volume: %,d MB\n" +
                "Reference Position: %s")
                .formatted(targetName,
                        rpp.getUserRepeatSegmentsCount(),
                        (long) ceil(rpp.getScienceTimeSecs()),
                        (long) ceil(rpp.getExecutionTimeSecs()),
                        (long) ceil(rpp.getDataVolume()),
                        rpp.getReferenceCoordinatesAsString()));

    }

}
