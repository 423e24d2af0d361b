/*
 * Builds the "Generic Targets" info box of a visit's PDF report, one four-column row per generic
 * target: number, name, criteria and description lines. addReport groups the visit's generic
 * targets by number and renders them in ascending number order. It then hands the rows and the
 * header to ITextUtilities.addInfoBox, while makeTargetsInfoRow supplies each row's cells. A
 * single shared instance is reached through getInstance.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.hst.apt.model.VisitSpecification;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class GenericTargetsReportCreator extends TargetsReportCreator {

    /**
     * Relative widths of the four columns in header order; the length also sets how many cells
     * each row holds.
     */
    private static final int[] RELATIVE_COLUMN_WIDTHS = { 55, 120, 310, 450 };

    private static final GenericTargetsReportCreator THE_GENERIC_TARGETS_INFO_BOX_CREATOR = new GenericTargetsReportCreator();

    /**
     * Private, so the instance returned by getInstance is the only one.
     */
    private GenericTargetsReportCreator() {}

    /**
     * Does nothing when any argument is null, and adds no box when the visit has no generic
     * targets.
     */
    public final void addReport(PdfWriter pWriter, Document pDocument, VisitSpecification pProposal)
            throws IOException, DocumentException {

        if ((pWriter != null) && (pDocument != null) && (pProposal != null)) {
            PdfPTable lHeader = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
            lHeader.setWidths(RELATIVE_COLUMN_WIDTHS);
            lHeader.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#"));
            lHeader.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Name"));
            lHeader.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Criteria"));
            lHeader.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Description"));
            PdfPCell lTableHeader = new PdfPCell(lHeader);

            Target[] lTargets = pProposal.getTargets();
            GenericTarget lGenericTarget = null;
            Integer lNumber = null;
            int lNumberInt = 0;

            if (lTargets != null) {
                // Unlike the fixed-target report there is no related-target walk and no
                // de-duplication. Each generic target entry in the array yields one row, and
                // targets sharing a number keep their array order.
                Map lMapNumberToTargets = new TreeMap();
                for (int i = 0; i < lTargets.length; ++i) {
                    if (lTargets[i] instanceof GenericTarget) {
                        // ----- Generic Targets -----

                        lGenericTarget = (GenericTarget) lTargets[i];
                        lNumber = lGenericTarget.getNumber();
                        // Unnumbered targets are keyed Integer.MIN_VALUE, so they come before
                        // every numbered one. The int key is autoboxed for the map lookups and
                        // put.
                        lNumberInt = ((lNumber == null) ? Integer.MIN_VALUE : lNumber.intValue());

                        LinkedList lNumberedTargets = null;
                        if (lMapNumberToTargets.containsKey(lNumberInt)) {
                            lNumberedTargets = (LinkedList) lMapNumberToTargets.get(lNumberInt);
                        }
                        else {
                            lNumberedTargets = new LinkedList();
                        }
                        lNumberedTargets.add(lGenericTarget);
                        lMapNumberToTargets.put(lNumberInt, lNumberedTargets);
                    }

                }

                PdfPCell[] lRowCells = null;
                List lGenericTargetList = new Vector();
                for (Iterator ii = lMapNumberToTargets.values().iterator(); ii.hasNext();) {
                    for (Iterator jj = ((LinkedList) ii.next()).iterator(); jj.hasNext();) {
                        lGenericTarget = (GenericTarget) jj.next();
                        // makeTargetsInfoRow never returns null, so every collected target
                        // produces a row.
                        lRowCells = makeTargetsInfoRow(lGenericTarget);
                        lGenericTargetList.add(ITextUtilities.generateRow(lRowCells, RELATIVE_COLUMN_WIDTHS,
                                lGenericTarget.getComment()));
                    }
                }

                // Neither the header nor the box is written when no row was built.
                if (lGenericTargetList.size() > 0) {
                    ITextUtilities.addInfoBox(pWriter, pDocument, "Generic Targets", (PdfPCell[]) lGenericTargetList
                            .toArray(new PdfPCell[0]), lTableHeader);
                }
            }
        }
    }

    /**
     * Writes one line per non-empty String in the description list and skips other element types
     * and empty strings. A null target or null list gives an empty table cell.
     */
    private final PdfPCell formatDescription(GenericTarget pGenericTarget) {
        PdfPCell lCell = null;
        PdfPTable lDescTable = new PdfPTable(1);
        List lDescList = null;

        if (pGenericTarget != null) {
            lDescList = pGenericTarget.getDescription();
            if (lDescList != null) {
                String lDescription = null;
                for (int i = 0; i < lDescList.size(); ++i) {
                    Object lDescObject = lDescList.get(i);
                    if (lDescObject instanceof String) {
                        lDescription = (String) lDescObject;
                        if (lDescription.length() > 0) {
                            lDescTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(lDescription));
                        }
                    }
                }
            }
        }
        lCell = new PdfPCell(lDescTable);
        lCell.setBorder(Rectangle.NO_BORDER);
        return lCell;
    }

    public static final GenericTargetsReportCreator getInstance() {
        return THE_GENERIC_TARGETS_INFO_BOX_CREATOR;
    }

    /**
     * A null target or a null or empty criteria string becomes an empty cell rather than null, so
     * the row stays complete.
     */
    private final PdfPCell formatCriteria(GenericTarget pGenericTarget) {
        PdfPCell lCell = null;
        if (pGenericTarget != null) {
            String lCriteria = pGenericTarget.getCriteria();
            if ((lCriteria != null) && (lCriteria.length() > 0)) {
                lCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(pGenericTarget.getCriteria());
            }
        }
        if (lCell == null) {
            lCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");
        }
        return lCell;
    }

    /**
     * Cell order must follow the header and RELATIVE_COLUMN_WIDTHS. Number and name come from the
     * inherited TargetsReportCreator formatters.
     */
    private final PdfPCell[] makeTargetsInfoRow(GenericTarget pGenericTarget) {
        PdfPCell[] lRowCells = new PdfPCell[RELATIVE_COLUMN_WIDTHS.length];

        lRowCells[0] = formatNumber(pGenericTarget);
        lRowCells[1] = formatName(pGenericTarget);
        lRowCells[2] = formatCriteria(pGenericTarget);
        lRowCells[3] = formatDescription(pGenericTarget);

        return lRowCells;
    }

}
