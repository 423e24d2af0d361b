/*
 * Builds the "Solar System Targets" info box of a PDF report as a seven-column table. addReport
 * makes a bold header row and groups the solar system targets by number in a sorted map. It then
 * builds one row per target from makeTargetsInfoRow plus a multi-line details text, and hands all
 * rows with the header to ITextUtilities.addInfoBox. The one shared instance comes from
 * getInstance.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.TargetsReportCreator;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class HstSolarSystemTargetsReportCreator extends TargetsReportCreator
{

    /**
     * One relative width per column; its length also sets the column count of the header table and
     * of each row array, so a new column needs a width, a header cell and a row cell together.
     */
    private static final int[] RELATIVE_COLUMN_WIDTHS = new int[] { 55, 120, 215, 215, 215, 215, 120 };

    /**
     * Shared instance returned by getInstance; the private constructor keeps it the only one.
     */
    private static final HstSolarSystemTargetsReportCreator THE_SOLAR_SYSTEM_TARGETS_INFO_BOX_CREATOR =
                                                                                     new HstSolarSystemTargetsReportCreator();

    private HstSolarSystemTargetsReportCreator()
    {
    }

    public final void addReport(PdfWriter writer, Document document, Target[] targets)
        throws DocumentException
    {
        // Nothing is written unless writer and document are present and at least one target is
        // given.
        if (writer != null && document != null && targets.length != 0) {
            // Create a table
            Target[] theTargets = targets;
            // Header cell order must match the cell order built in makeTargetsInfoRow.
            PdfPTable HeaderTable = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
            HeaderTable.setWidths(RELATIVE_COLUMN_WIDTHS);
            HeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#"));
            HeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Name"));
            HeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Level 1"));
            HeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Level 2"));
            HeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Level 3"));
            HeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Window"));
            HeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Ephem Center"));
            // The header table is wrapped in one cell so addInfoBox can place it above the data
            // rows.
            PdfPCell HeaderCell = new PdfPCell(HeaderTable);
            PdfPTable DataTable = null;
            PdfPCell DataCell = null;
            int itarg = 0;
            // Group the targets by number; targets without a number sort first
            Map TargetsMap = new TreeMap();
            HstSolarSystemTarget target = null;
            for (int j = 0; j < theTargets.length; j++) {
                if (theTargets[j] instanceof SolarSystemTarget) {
                    target = (HstSolarSystemTarget)theTargets[j];
                    Integer numObj = target.getNumber();
                    // The TreeMap sorts keys ascending, so MIN_VALUE puts unnumbered targets
                    // first; for numbers 3, none, 1 the rows come out as none, 1, 3. Targets
                    // sharing a number stay in input order in their LinkedList.
                    int key = numObj == null ? Integer.MIN_VALUE : numObj.intValue();
                    List targetList = null;
                    if (TargetsMap.containsKey(key))
                        targetList = (List)TargetsMap.get(key);
                    else
                        targetList = new LinkedList();

                    targetList.add(target);
                    // For an existing key this stores the same list again, which leaves the map
                    // unchanged.
                    TargetsMap.put(key, targetList);
                }
            }

            // Now add a row to the table for each target
            List pdfCells1 = new ArrayList();
            for (Iterator targetListIt = TargetsMap.values().iterator(); targetListIt.hasNext();) {
                for (Iterator i = ((List)targetListIt.next()).iterator(); i.hasNext();) {
                    target = (HstSolarSystemTarget)i.next();
                    // Collects comment, description, extended flag and uncertainties, each on its
                    // own line, as the row's details text.
                    StringBuilder detailsText = new StringBuilder();
                    if (target.getComment() != null)
                        detailsText.append(target.getComment());


                    if ((target.getSSTextDescription()) != null) {
                        addNewline(detailsText);
                        detailsText.append("Description=").append(target.getSSTextDescriptionAsString());
                    }

                    if (target.getExtended() != null) {
                        addNewline(detailsText);
                        detailsText.append("Extended=").append(target.getExtended());
                    }

                    // Together with the addNewline in the next block, this leaves a blank line
                    // before the uncertainties when earlier details exist; for comment "X" and
                    // acquisition "0.5" in "arcsec" the text is "X\n\nAcquisition Uncertainty: 0.5
                    // arcsec". With no earlier text both calls add nothing.
                    if ((target.getAcquisitionUncertaintyString() != null) || (target.getEphemerisUncertaintyString() != null)) {
                        addNewline(detailsText);
                    }

                    if (target.getAcquisitionUncertaintyString() != null) {
                        addNewline(detailsText);
                        detailsText.append("Acquisition Uncertainty: ").append(target.getAcquisitionUncertaintyString());

                        if (target.getAcquisitionUncertaintyUnits() != null) {
                            detailsText.append(" ").append(target.getAcquisitionUncertaintyUnits());
                        }
                    }

                    // When both uncertainties are present, the ephemeris line follows the
                    // acquisition line after a single newline.
                    if (target.getEphemerisUncertaintyString() != null) {
                        addNewline(detailsText);
                        detailsText.append("Ephemeris Uncertainty: ").append(target.getEphemerisUncertaintyString());

                        if (target.getEphemerisUncertaintyUnits() != null) {
                            detailsText.append(" ").append(target.getEphemerisUncertaintyUnits());
                        }
                    }

                    pdfCells1.add(ITextUtilities.generateRow(makeTargetsInfoRow(target), RELATIVE_COLUMN_WIDTHS,
                            detailsText.toString()));
                }
            }


            // The box is added only when at least one solar system target produced a row;
            // otherwise the report gets no box at all.
            if (pdfCells1.size() > 0) {
                ITextUtilities.addInfoBox(writer, document, "Solar System Targets", (PdfPCell[])pdfCells1.toArray(new PdfPCell[0]), HeaderCell);
            }
        }
    }

    /**
     * Adds a line break only after existing text, so the details never start with an empty line.
     */
    private void addNewline(final StringBuilder detailsText)
    {
        if (detailsText.length() > 0) {
            detailsText.append('\n');
        }

    }
    public static final HstSolarSystemTargetsReportCreator getInstance()
    {
        return THE_SOLAR_SYSTEM_TARGETS_INFO_BOX_CREATOR;
    }

    /**
     * Returns seven cells in header order: number, name, three levels, window and ephemeris
     * center. A null target gives empty text cells, while the number and name cells come from the
     * inherited formatters.
     */
    private final PdfPCell[] makeTargetsInfoRow(HstSolarSystemTarget target)
    {
        String level1 = null;
        String level2 = null;
        String level3 = null;
        String windows = null;
        String ephemeridesLocation = null;
        if (target != null) {
            level1 = target.getLevel1();
            level2 = target.getLevel2();
            level3 = target.getLevel3();
            String windowSpecificInformation =
                          target.getWindowsString(true);
            String planningInformation = target.getMossPlanningInfo();
            // Without a window string the planning text is used alone; otherwise the two are
            // joined on separate lines.
            if (windowSpecificInformation == null)
                windows = planningInformation;
            else
                windows = windowSpecificInformation + "\n" + planningInformation;

            ephemeridesLocation = target.getEphemCenter();
        }
        // Missing values become empty strings so every text column still receives a cell.
        if (level1 == null)
            level1 = "".intern();
        if (level2 == null)
            level2 = "".intern();
        if (level3 == null)
            level3 = "".intern();
        if (windows == null)
            windows = "".intern();
        if (ephemeridesLocation == null)
            ephemeridesLocation = "".intern();

        // Generate the row
        PdfPCell[] pdfCells = new PdfPCell[RELATIVE_COLUMN_WIDTHS.length];
        pdfCells[0] = formatTargetNumber(target);
        pdfCells[1] = formatTargetName(target);
        pdfCells[2] = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(level1);
        pdfCells[3] = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(level2);
        pdfCells[4] = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(level3);
        pdfCells[5] = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(windows);
        pdfCells[6] = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(ephemeridesLocation);
        return pdfCells;
    }

}
