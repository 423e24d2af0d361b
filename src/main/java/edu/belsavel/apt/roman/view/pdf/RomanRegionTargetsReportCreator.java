/*
 * Builds the Region Targets box of the PDF from a collection of region targets. addReport makes a
 * four-column header table, then calls addTargetInfoRow for each target. That method turns the
 * cells from makeTargetsInfoRow into one row with the same RELATIVE_COLUMN_WIDTHS. The header cell
 * and all rows then go to ITextUtilities.addInfoBox in one call, so the header and data columns
 * line up.
 */
package edu.belsavel.apt.roman.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.model.SimpleCoordinates;
import edu.belsavel.apt.utilities.Tuple;
import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.TargetsReportCreator;
import edu.belsavel.roman.apt.model.RomanRegionTarget;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class RomanRegionTargetsReportCreator extends TargetsReportCreator {
    /**
     * The constructor is private, so getInstance is the only way to reach this shared instance.
     */
    private static final RomanRegionTargetsReportCreator INSTANCE = new RomanRegionTargetsReportCreator();
    /**
     * Relative widths 55, 120, 220 and 210 give four columns. Each data row must supply four
     * cells.
     */
    private static final int[] RELATIVE_COLUMN_WIDTHS = {
            2 * 22 + 11,    // Number
            2 * 42 + 36,     // Name
            4 * 23 + 128,     // Coordinates
            210 // Notes
    };

    public static RomanRegionTargetsReportCreator getInstance() {
        return INSTANCE;
    }

    private RomanRegionTargetsReportCreator() {
    }

    /**
     * Nothing is written when the writer or the document is null.
     */
    public void addReport(final PdfWriter aPdfWriter,
                          final Document aDocument,
                          final Collection<RomanRegionTarget> aTargets) throws DocumentException {
        // aTargets must not be null. An empty collection writes nothing.
        if ((aPdfWriter != null) && (aDocument != null) && (!aTargets.isEmpty())) {
            // Holds one cell per target, in the collection's iteration order.
            List<PdfPCell> iPropertyRows = new ArrayList<>();

            PdfPTable topLevelTable = new PdfPTable(1);
            PdfPTable headerRow = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
            headerRow.setWidths(RELATIVE_COLUMN_WIDTHS);
            headerRow.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#"));
            headerRow.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Name"));
            headerRow.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Target Coordinates"));
            headerRow.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Notes"));

            // The header table is wrapped in a single cell, and addInfoBox receives that cell as
            // the box header.
            PdfPCell cell = new PdfPCell(headerRow);
            topLevelTable.addCell(cell);

            for (RomanRegionTarget t : aTargets) {
                addTargetInfoRow(t, iPropertyRows);
            }

            // Each target adds exactly one row, so this check passes whenever the loop ran at
            // least once.
            if (!iPropertyRows.isEmpty()) {
                ITextUtilities.addInfoBox(aPdfWriter, aDocument, "Region Targets",
                        iPropertyRows.toArray(new PdfPCell[0]),
                        cell);
            }
        }
    }

    protected final PdfPCell[] makeTargetsInfoRow(RomanRegionTarget ft) {
        // The boundary list is read twice: streamed for the numbered lines, and again for the size
        // in the heading. For example, three entries with the second null give "3 Boundary
        // coordinates:" followed by lines numbered 1 and 2.
        Stream<? extends SimpleCoordinates> coordStream = ft.getBoundaryCoordinates().stream();

        // Lines are numbered from 1 and padded to width 3, e.g. "  1. <coordinates>". Null entries
        // are skipped in the list but still counted in the heading total.
        String coordStr = Tuple.zipWithIndices(1, coordStream.filter(Objects::nonNull).map(SimpleCoordinates::getCoordinates).filter(Objects::nonNull).toList(), ((i, coords) -> "%3d. %s".formatted(i, coords.getCoordinateString())))
                .collect(Collectors.joining("\n", "%d Boundary coordinates:%n".formatted(ft.getBoundaryCoordinates().size()), ""));

        // The third cell stacks three parts. First comes a count line, such as "4 Segments" for a
        // region coordinate count of 4. Next is the orientation, then "V3PA at" and the reference
        // position. Last is the coordinate block built above.
        final Stream.Builder<PdfPCell> builder = Stream.<PdfPCell>builder()
                .add(formatTargetNumber(ft))
                .add(formatTargetName(ft))
                .add(ITextUtilities.formatString("%d Segments%n%s V3PA at %s%n%s"
                        .formatted(ft.getRegionCoordinateCount(),
                                ft.getPlannedOrientV3paAsString(),
                                ft.getReferenceCoordinatesAsString(),
                                coordStr)));

        // Empty cell for the last column
        builder.add(ITextUtilities.formatString(""));

        final PdfPCell[] row = builder.build().toArray(PdfPCell[]::new);

        // Checked only when assertions are enabled. A row whose cell count differs from the widths
        // would otherwise go through unchecked.
        assert row.length == RELATIVE_COLUMN_WIDTHS.length;
        return row;
    }

    /**
     * Appends exactly one row to the caller's list. Passing the same width array to generateRow
     * keeps this row aligned with the header.
     */
    public void addTargetInfoRow(RomanRegionTarget t, List<PdfPCell> rows) throws DocumentException {
        rows.add(ITextUtilities.generateRow(makeTargetsInfoRow(t), RELATIVE_COLUMN_WIDTHS, null));
    }

}
