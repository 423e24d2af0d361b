package edu.belsavel.jwst.apt.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.TargetsReportCreator;
import edu.belsavel.jwst.apt.model.solarsystem.JwstSolarSystemTarget;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Singleton that writes the JWST solar system targets as an info box: one row per target, plus the
 * target's comment.
 */
public class JwstSolarSystemTargetsReportCreator extends TargetsReportCreator
{

    //
    // Class Data
    //

    private static final int RELATIVE_COLUMN_WIDTHS[] = {//
    55, // Number
            120, // Name
            210, // Level 1
            210, // Level 2
            210, // Level 3
            135, // Fluxes
    };

    private static final JwstSolarSystemTargetsReportCreator THE_SOLAR_SYSTEM_TARGETS_INFO_BOX_CREATOR = new JwstSolarSystemTargetsReportCreator();

    //
    // Constructor
    //

    /**
     * Prevent instantiation
     */
    private JwstSolarSystemTargetsReportCreator()
    {
        // Nothing to do
    }

    //
    // Public Methods
    //

    /**
     * Add an info box listing the JWST solar system targets among the given targets, ordered by target number.
     */
    public final void addReport(PdfWriter w, Document document, Target[] t) throws DocumentException
    {
        // t must not be null because its length is read unchecked. An empty array, or a null
        // writer or document, adds nothing.
        if ((w != null) && (document != null) && (t.length != 0))
        {
            Target[] targets = t;

            // The column count comes from the width array, so header, rows and widths stay at six
            // columns. For example, Name gets 120 of 940 units, about 13%.
            PdfPTable table = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
            table.setWidths(RELATIVE_COLUMN_WIDTHS);

            // Build the header

            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#"));
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Name"));
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Level 1"));
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Level 2"));
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Level 3"));
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Fluxes (micro-Jy)"));

            // The header table is wrapped in its own cell and passed to addInfoBox separately from
            // the data rows.
            PdfPCell targetsInfoCell = new PdfPCell(table);

            // Extract just the JWST solar system targets.

            JwstSolarSystemTarget solarSystemTargets[] = null;

            int solarSystemTargetCount = 0;

            // The TreeMap emits rows in ascending target number. A null number is keyed as
            // Integer.MIN_VALUE so those targets come first. Targets sharing a number keep their
            // input order.
            Map<Integer, List<JwstSolarSystemTarget>> targetsMap = new TreeMap<Integer, List<JwstSolarSystemTarget>>();

            for (int i = 0; i < targets.length; ++i)
            {
                if (targets[i] instanceof JwstSolarSystemTarget)
                {
                    JwstSolarSystemTarget ssTarget = (JwstSolarSystemTarget) targets[i];
                    Integer targetNum = ssTarget.getNumber();
                    if (targetNum == null)
                    {
                        targetNum = Integer.MIN_VALUE;
                    }
                    List<JwstSolarSystemTarget> targetList = null;
                    if (targetsMap.containsKey(targetNum))
                    {
                        targetList = targetsMap.get(targetNum);
                    }
                    else
                    {
                        targetList = new LinkedList<JwstSolarSystemTarget>();
                    }
                    targetList.add(ssTarget);
                    targetsMap.put(targetNum, targetList);
                }
            }

            List<PdfPCell> cellList = new Vector<PdfPCell>();

            for (List<JwstSolarSystemTarget> targetsList : targetsMap.values())
            {
                for (JwstSolarSystemTarget ssTarget : targetsList)
                {
                    if (ssTarget == null)
                    {
                        continue;
                    }
                    // A null comment becomes an empty string for generateRow.
                    StringBuilder commentString = new StringBuilder();

                    if (ssTarget.getComment() != null)
                    {
                        commentString.append(ssTarget.getComment());
                    }

                    PdfPCell targetCells[] = makeTargetsInfoRow(ssTarget);

                    PdfPCell infoRow = ITextUtilities.generateRow(targetCells, RELATIVE_COLUMN_WIDTHS, commentString.toString());
                    cellList.add(infoRow);
                }
            }

            // No info box is written when none of the targets are solar system targets.
            if (cellList.size() > 0)
            {
                ITextUtilities.addInfoBox(w, document, "Solar System Targets", cellList.toArray(new PdfPCell[0]), targetsInfoCell);
            }
        }
    }

    /**
     * Obtain the singleton instance of this class.
     * @return Returns the singleton instance (rather than instatiating a new one).
     */
    public static final JwstSolarSystemTargetsReportCreator getInstance()
    {
        return THE_SOLAR_SYSTEM_TARGETS_INFO_BOX_CREATOR;
    }

    //
    // Private Methods
    //

    /**
     * Create a cell containing the given level text, or an empty cell if there is none.
     * @param level Specifies the level text.
     * @return Returns the created cell.
     */
    private final PdfPCell formatLevel(String level)
    {
        String level1 = level;

        // A null level still produces an empty cell, so the row keeps all six cells.
        if (null != level1)
        {
            return CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(level1);
        }
        else
            return CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");

    }

    /**
     * Make a table row of plain cells containing the given target's number, name, level info, and fluxes.
     *
     * @param ssTarget The solar system target
     *
     * @return the row cells that can be added to a table
     *
     */
    private final PdfPCell[] makeTargetsInfoRow(JwstSolarSystemTarget ssTarget)
    {
        assert ssTarget != null;

        // Cells must follow the header order. The array length tracks the width array, so adding a
        // column means adding both a width and a cell here.
        PdfPCell[] cells = new PdfPCell[RELATIVE_COLUMN_WIDTHS.length];

        cells[0] = formatTargetNumber(ssTarget);
        cells[1] = formatTargetName(ssTarget);
        cells[2] = formatLevel(ssTarget.getLevel1());
        cells[3] = formatLevel(ssTarget.getLevel2());
        cells[4] = formatLevel(ssTarget.getLevel3());
        cells[5] = JwstTargetFluxesReportCreator.formatFluxes(ssTarget.getFluxInformation());

        return cells;
    }

}
