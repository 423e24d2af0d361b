/*
 * Writes a four-column "Generic Targets" info box under a bold header row, listing each
 * GenericTarget's number, name, criteria and description lines. addReport keeps only the
 * GenericTarget instances from its input, groups them by ascending target number, and builds each
 * row with makeTargetsInfoRow. It passes each row through ITextUtilities.generateRow and hands all
 * the rows, together with the header cell, to addInfoBox. A single shared instance is reached
 * through getInstance.
 */
package edu.belsavel.apt.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.Target;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Knows how to write the report for GenericTargets on iText Document instances.
 */
public class GenericTargetsReportCreator extends TargetsReportCreator {

    /**
     * The relative widths sum to 935, giving the description column 450/935, about 48 percent of
     * the width, and the number column 55/935, about 5.9 percent.
     */
    private static final int[] RELATIVE_COLUMN_WIDTHS = 
        new int[] {55, 120, 310, 450};

    private static final GenericTargetsReportCreator 
        THE_GENERIC_TARGETS_INFO_BOX_CREATOR = new GenericTargetsReportCreator();

    /**
     * Constructs a <code>GenericTargetsReportCreator</code>.
     */
    private GenericTargetsReportCreator() {
        super();
    }

    /**
     * Adds a Generic Target report for the specified <code>GenericTarget</code>s
     * to the specified <code>PdfWriter</code> and <code>Document</code>.
     * @param aWriter The <code>PdfWriter</code> associated with 
     *        <code>aDocument</code>.
     * @param aDocument The <code>Document</code> to which a Target report is 
     *        added.
     * @param aTargets The <code>GenericTarget</code>s being documented.
     * @throws DocumentException If there is an error occurred while adding
     *         the target report to the document.
     */
    public final void addReport(final PdfWriter aWriter, final Document aDocument,
            final Target[] aTargets) throws DocumentException {
        // aTargets must not be null, because its length is read here; an empty array, or a null
        // writer or document, adds nothing.
        if ((aWriter != null) && (aDocument != null) && (aTargets.length != 0)) {
           
            // For normalized ordering of the targets, we list them by
            // target number.
            Target[] wTargets = aTargets;
           
            // The header order must match the cell order in makeTargetsInfoRow, since both rely on
            // RELATIVE_COLUMN_WIDTHS.
            final PdfPTable wInnerTable = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
            wInnerTable.setWidths(RELATIVE_COLUMN_WIDTHS);
            wInnerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#")); // No
            wInnerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Name"));
            wInnerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Criteria"));
            wInnerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Description"));

            // The header is not put in the row list; it goes to addInfoBox separately as the title
            // cell.
            final PdfPCell wTitleCell = new PdfPCell(wInnerTable);

            final Map<Integer, LinkedList<GenericTarget>> wTargetsByTargetNumber = 
                new TreeMap<Integer, LinkedList<GenericTarget>>();
           
            // Entries that are not GenericTarget are ignored. A target without a number is keyed
            // by Integer.MIN_VALUE and sorts first, and targets sharing a number keep their input
            // order; e.g. numbers [2, null, 2] give the unnumbered row first, then both 2s in
            // input order.
            for (int i = 0; i < wTargets.length; i++) {
                if (wTargets[i] instanceof GenericTarget) {
                    final GenericTarget wGenericTarget = ((GenericTarget)wTargets[i]);
                    Integer wTargetNumber = wGenericTarget.getNumber();
                    if (wTargetNumber == null) {
                           wTargetNumber = new Integer(Integer.MIN_VALUE);
                    }
                            
                    LinkedList<GenericTarget> wGenericTargets = null;
                    if (wTargetsByTargetNumber.containsKey(wTargetNumber)) {
                        wGenericTargets = wTargetsByTargetNumber.get(wTargetNumber);
                    } else {
                        wGenericTargets = new LinkedList<GenericTarget>();
                    }
                    
                    wGenericTargets.add(wGenericTarget);
                    wTargetsByTargetNumber.put(wTargetNumber, wGenericTargets);
                }
            }
            final List wAllCells = new Vector(); // This lists each row in info box.
            // There is no duplicate check here, so a target listed twice in aTargets produces two
            // rows.
            for (LinkedList<GenericTarget> wGenericTargetLinkedList : wTargetsByTargetNumber.values()) {
                for (final GenericTarget wGenericTarget : wGenericTargetLinkedList) {
                    final PdfPCell[] wTargetCells = makeTargetsInfoRow(wGenericTarget);
                        wAllCells.add(ITextUtilities.generateRow(wTargetCells,
                            RELATIVE_COLUMN_WIDTHS, wGenericTarget.getComment()));
                }
            }
           
            if (wAllCells.size() > 0) {
                ITextUtilities.addInfoBox(aWriter, aDocument, "Generic Targets", 
                    (PdfPCell[])wAllCells.toArray(new PdfPCell[0]), wTitleCell);
            }
        }
    }

    /**
     * Each non-empty description line becomes its own row. Entries must be non-null Strings, since
     * each one is cast and its length read. A null description or a null target gives a borderless
     * cell around an empty table.
     */
    private final PdfPCell formatDescription(final GenericTarget aGenericTarget) {
        final PdfPTable wInnerTable = new PdfPTable(1);

        if (aGenericTarget != null) {
            final List wDescription = aGenericTarget.getDescription();
            if (wDescription != null) {
                for (int i = 0; i < wDescription.size(); i++) {
                    final String wLine = (String)wDescription.get(i);
                    if (wLine.length() > 0) {
                        wInnerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(wLine));
                    }
                }
            }
        }
        final PdfPCell wOutmostCell = new PdfPCell(wInnerTable);
        wOutmostCell.setBorder(0);
       
        return wOutmostCell;
    }

    /**
     * Gets the unique instance of this class.
     * @return The unique instance of this class.
     */
    public static final GenericTargetsReportCreator getInstance() {
        return THE_GENERIC_TARGETS_INFO_BOX_CREATOR;
    }   

    /**
     * A null target, or a null or empty criteria string, yields an empty plain cell, never null.
     */
    private final PdfPCell formatCriteria(final GenericTarget aGenericTarget) {
        PdfPCell wOutmostCell = null;
        if (aGenericTarget != null) {
            final String wCriteria = aGenericTarget.getCriteria();
            if ((wCriteria != null) && (wCriteria.length() > 0)) {
                wOutmostCell  = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(aGenericTarget.getCriteria());
            }
        }
        if (wOutmostCell == null) {
            wOutmostCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");
        }
        return wOutmostCell;
    }
    
    /**
     * Column order matches the header built in addReport.
     */
    private final PdfPCell[] makeTargetsInfoRow(GenericTarget aGenericTarget) {
        final PdfPCell[] wNewRow = new PdfPCell[RELATIVE_COLUMN_WIDTHS.length];
        wNewRow[0] = formatTargetNumber(aGenericTarget);
        wNewRow[1] = formatTargetName(aGenericTarget);
        wNewRow[2] = formatCriteria(aGenericTarget);
        wNewRow[3] = formatDescription(aGenericTarget);
        return wNewRow;
    }
}
