/*
 * Renders a "Mosaics" information box in a PDF, with one row per mosaic pattern showing its
 * number, label and multi-line property text. addReport builds the header row and calls
 * addMosaicInfoRow for each pattern. addMosaicInfoRow turns the cells from makeMosaicInfoRow into
 * a row laid out with RELATIVE_COLUMN_WIDTHS. The property text branches on whether the mosaic is
 * custom or a grid. A single stateless instance is shared through getInstance.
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
import edu.belsavel.roman.apt.model.RomanMosaicPattern;
import edu.belsavel.util.EmptyUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RomanMosaicReportCreator implements PdfReportCreator {

    private static final RomanMosaicReportCreator INSTANCE = new RomanMosaicReportCreator();

    public static RomanMosaicReportCreator getInstance() {
        return INSTANCE;
    }

    /**
     * Relative widths 55:120:430 out of 605 give roughly 9% for the number, 20% for the name and
     * 71% for properties. The array length is the column count that makeMosaicInfoRow asserts.
     */
    private static final int[] RELATIVE_COLUMN_WIDTHS = { 55, 120, 430 };

    /**
     * Private constructor - use getInstance().
     */
    private RomanMosaicReportCreator() {
    }

    /**
     * Create a mosaic-info box and add it to the document.
     *
     * @param pdfWriter      writer for the PDF document
     * @param pdfDocument    document the box is added to
     * @param mosaicPatterns mosaics to list in the box
     * @throws DocumentException if the box cannot be added
     */
    public final void addReport(final PdfWriter pdfWriter, final Document pdfDocument,
                                final Collection<RomanMosaicPattern> mosaicPatterns) throws DocumentException {
        // A null writer or document quietly skips the box, but mosaicPatterns itself must not be
        // null, because isEmpty is called on it.
        if (pdfWriter == null || pdfDocument == null || mosaicPatterns.isEmpty()) {
            return;
        }

        PdfPTable outerTable = new PdfPTable(1);

        // The header is a nested table using the same relative widths as the data rows, so its
        // three headings line up over their columns.
        final PdfPTable headerRow = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
        headerRow.setWidths(RELATIVE_COLUMN_WIDTHS);
        headerRow.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#"));
        headerRow.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Name"));
        headerRow.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Mosaic Properties"));
        PdfPCell header = new PdfPCell(headerRow);
        outerTable.addCell(header);

        List<PdfPCell> rowsList = new ArrayList<>();
        for (RomanMosaicPattern mosaicPattern : mosaicPatterns) {
            addMosaicInfoRow(mosaicPattern, rowsList);
        }

        // The box is added only when at least one row was produced.
        if (!rowsList.isEmpty()) {
            ITextUtilities.addInfoBox(pdfWriter, pdfDocument,
                    "Mosaics", rowsList.toArray(new PdfPCell[0]),
                    header);
        }
    }

    /**
     * Generate a row with information on a mosaic. The row spans all columns.
     *
     * @param mosaicPattern mosaic pattern
     * @param rowsList     output list of rows. The new rows is added to it.
     * @throws DocumentException if the row cannot be generated
     */
    public void addMosaicInfoRow(
            final RomanMosaicPattern mosaicPattern, final List<PdfPCell> rowsList)
            throws DocumentException {
        rowsList.add(ITextUtilities.generateRow(makeMosaicInfoRow(mosaicPattern), RELATIVE_COLUMN_WIDTHS, null));
    }

    /**
     * Generate information about a mosaic, for that mosaic's row in the mosaic information box.
     *
     * @param mosaicPattern mosaic pattern
     * @return the cells of the row, one per column
     */
    protected final PdfPCell[] makeMosaicInfoRow(RomanMosaicPattern mosaicPattern) {
        // Cell order must follow RELATIVE_COLUMN_WIDTHS: number in parentheses, label, then
        // properties.
        final PdfPCell[] styledCells = Stream.<PdfPCell>builder()
                .add(ITextUtilities.formatNumber(mosaicPattern.getNumber(), "(", ")"))
                .add(ITextUtilities.formatString(mosaicPattern.getLabel()))
                .add(formatMosaicProperties(mosaicPattern))
                .build()
                .toArray(PdfPCell[]::new);
        // The check runs only when assertions are enabled, so a mismatch otherwise reaches
        // generateRow unchecked.
        assert styledCells.length == RELATIVE_COLUMN_WIDTHS.length;
        return styledCells;
    }


    /**
     * Generate the cell for mosaic properties
     *
     * @param mosaicPattern mosaic pattern
     * @return the cell describing the mosaic properties
     */
    protected PdfPCell formatMosaicProperties(RomanMosaicPattern mosaicPattern) {
        // Custom mosaics list explicit offsets, while grid mosaics describe rows, columns,
        // overlaps and shifts.
        if (mosaicPattern.isCustomMosaic()) {
            return formatCustomMosaicProperties(mosaicPattern);
        } else {
            return formatGridMosaicProperties(mosaicPattern);
        }
    }

    protected PdfPCell formatGridMosaicProperties(RomanMosaicPattern mosaicPattern) {
        final Stream.Builder<String> lines = Stream.builder();
        // Missing row or column counts print as "?", but the tile count goes through %d and must
        // be a non-null integer.
        lines.add("%s Rows x %s Columns (%d tiles)"
                .formatted(
                        Objects.requireNonNullElse(mosaicPattern.getNumRows(), "?"),
                        Objects.requireNonNullElse(mosaicPattern.getNumCols(), "?"),
                        mosaicPattern.getTileCount()));
        // For two disabled tiles at indexes 3 and 7, this prints "2 Disabled tiles: [3, 7]", since
        // List.toString supplies the brackets.
        if (!mosaicPattern.getDisabledTiles().isEmpty()) {
            lines.add("%d Disabled tiles: %s"
                    .formatted(
                            mosaicPattern.getDisabledTiles().size(),
                            mosaicPattern.getDisabledTileIndexes().toList().toString()));
        }
        // The %% escape yields a literal percent sign, so an overlap of 10 prints as "Row Overlap
        // 10%".
        lines.add("Row Overlap %s%%, Column Overlap %s%%"
                .formatted(
                        Objects.requireNonNullElse(mosaicPattern.getRowOverlap(), "?"),
                        Objects.requireNonNullElse(mosaicPattern.getColOverlap(), "?")));
        // The shift line appears only when at least one shift is non-zero. Within it, a null shift
        // prints "?" and a value such as 0.5 prints "0.500".
        if (EmptyUtils.isNonZero(mosaicPattern.getRowShift())
                || EmptyUtils.isNonZero(mosaicPattern.getColShift())) {
            lines.add("Row shift %s deg, Column shift %s deg"
                    .formatted(
                            EmptyUtils.nonNullElse(mosaicPattern.getRowShift(), value -> "%.3f".formatted(value), "?"),
                            EmptyUtils.nonNullElse(mosaicPattern.getColShift(), value -> "%.3f".formatted(value), "?")));
        }
        lines.add((mosaicPattern.isSlewBackToStart() ? "Slew" : "No slew") + " back to start");
        lines.add("Height %s arcmin, Width %s arcmin"
                .formatted(
                        EmptyUtils.nonNullElse(mosaicPattern.getTilingHeight(), value -> "%.3f".formatted(value), "?"),
                        EmptyUtils.nonNullElse(mosaicPattern.getTilingWidth(), value -> "%.3f".formatted(value), "?")));
        // All lines are joined with newlines into a single cell, so the properties column grows in
        // height rather than in width.
        final String text = lines.build().collect(Collectors.joining("\n"));
        return CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(text);
    }

    protected PdfPCell formatCustomMosaicProperties(RomanMosaicPattern mosaicPattern) {
        final Stream.Builder<String> lines = Stream.builder();
        final List<?> customOffsets = mosaicPattern.getCustomOffsets();
        // The leading count is the full number of offsets even when the list is cut short, so 25
        // offsets read "25 Custom offsets: " followed by only 20 of them.
        lines.add("%d Custom offsets: ".formatted(customOffsets.size()) +
                customOffsets.stream()
                        .limit(20)  // Only the first 20 offsets are listed
                        .map(Object::toString)
                        .collect(Collectors.joining(", "))
        );
        lines.add((mosaicPattern.isSlewBackToStart() ? "Slew" : "No slew") + " back to start");
        lines.add("Height %s arcmin, Width %s arcmin"
                .formatted(
                        EmptyUtils.nonNullElse(mosaicPattern.getTilingHeight(), value -> "%.3f".formatted(value), "?"),
                        EmptyUtils.nonNullElse(mosaicPattern.getTilingWidth(), value -> "%.3f".formatted(value), "?")));
        final String text = lines.build().collect(Collectors.joining("\n"));
        return CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(text);
    }
}
