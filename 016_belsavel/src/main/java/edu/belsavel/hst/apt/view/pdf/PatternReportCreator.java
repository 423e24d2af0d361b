/*
 * Builds the "Patterns" box of a visit's PDF report, with one row for each pattern number.
 * addReport takes the visit's exposure groups of type "Pattern" and groups them by pattern number
 * in a sorted map. It then hands each group list to formatPattern, which checks the list and
 * builds a four-column row. The row's number and primary and secondary parameter cells come from
 * the first group, and its exposures cell lists the exposure ranges of every group. The header and
 * every row use the same column widths, so the columns line up, and all cells come from
 * CustomPdfPCellCreator.TINY_CELL_CREATOR.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/*
A class that creates the patterns report of a visit
 */
public class PatternReportCreator {

    /**
     * Relative widths for the four columns "#", "Primary Pattern", "Secondary Pattern" and
     * "Exposures", out of a total of 330. For example, the first column gets 20/330, about 6% of
     * the table width, and each pattern column gets about 38%.
     */
    private static final int[] RELATIVE_COLUMN_WIDTHS = new int[] { 20, 125, 125, 60 };

    ////////////////////////////////////////////////////////////////////////////
    // fields ////////////////////////////////

    private static final PatternReportCreator THE_PATTERN_INFO_BOX_CREATOR_K = new PatternReportCreator();

    ////////////////////////////////////////////////////////////////////////////
    // constructor(s) ////////////////////////////////

    protected PatternReportCreator() {}

    ////////////////////////////////////////////////////////////////////////////
    // public methods ////////////////////////////////

    public void addReport(final PdfWriter writer, final Document document, final VisitSpecification visit)
            throws DocumentException {

        // With any null argument the report is silently skipped, so no exception reaches the
        // caller.
        if (writer == null || document == null || visit == null) {
            return;
        }

        // get Pattern exposure groups
        String type = "Pattern";
        // The loop below checks each element's class and type again, so stray entries in this list
        // are skipped rather than failing.
        final List pgs = visit.getExposureGroups(type);
        if (pgs == null) {
            return;
        }

        ExposureGroup pg;

        // group by pattern number
        final Map pns = new TreeMap();
        String pn;
        List pgsPerPn;
        StringBuffer s = new StringBuffer().append("".intern());
        for (int j = 0; j < pgs.size(); j++) {
            // Elements that are not ExposureGroup instances become null and are skipped on the
            // next line.
            pg = pgs.get(j) instanceof ExposureGroup ? (ExposureGroup)pgs.get(j) : null;
            if (pg == null) {
                continue;
            }
            if (!type.equals(pg.getType_2())) {
                continue;
            }
            // The keys are strings, so the TreeMap orders them as text: pattern "10" comes before
            // "2".
            pn = pg.getPatternNumber().toString();
            // A null number text gets a key of question marks, one longer for each such group, so
            // each of those groups gets a key of its own.
            if (pn == null) {
                s.append("?");
                pn = s.toString();
            }
            // The first group with a number creates its list, and later groups with the same
            // number are appended in visit order.
            if (pns.containsKey(pn) == false) {
                pns.put(pn, new Vector());
            }
            ((List)pns.get(pn)).add(pg);
        } //for
        // If no group matched, nothing is written, not even the header.
        if (pns.size() <= 0) {
            return;
        }

        // one cell per pattern number
        final List ibcs = new Vector();

        // the column headers of the patterns box
        PdfPTable headerCellTable = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
        // Same widths as the row tables built in formatPattern, so header and rows align.
        headerCellTable.setWidths(RELATIVE_COLUMN_WIDTHS);
        headerCellTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom("#", true, true, false, ""));
        headerCellTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom("Primary Pattern", true, true, false,
                ""));
        headerCellTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom("Secondary Pattern", true, true, false,
                ""));
        headerCellTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom("Exposures", true, true, false, ""));
        // The header table is wrapped in one cell and handed to addInfoBox apart from the row
        // cells.
        final PdfPCell headerCell = new PdfPCell(headerCellTable);

        // for each group of patterns
        int m = 0;
        for (final Iterator i = pns.keySet().iterator(); i.hasNext();) {
            pn = (String)i.next();
            pgsPerPn = (List)pns.get(pn);
            m = pgsPerPn.size();
            if (m <= 0) {
                continue;
            }
            // Converts the number's group list to an array and turns it into one row cell, which
            // may be a plain message cell if the check fails.
            ibcs.add(formatPattern(pn, (ExposureGroup[])pgsPerPn.toArray(new ExposureGroup[pgsPerPn.size()])));
        } //for

        if (ibcs.size() > 0) {
            // Writes the titled box with the header cell and the row cells in pattern-number
            // order.
            ITextUtilities.addInfoBox(writer, document, "Patterns", (PdfPCell[])ibcs.toArray(new PdfPCell[ibcs.size()]),
                    headerCell);

        } //if
    } //addReport

    ////////////////////////////////////////////////////////////////////////////
    // internal methods ////////////////////////////////

    private final PdfPCell formatPattern(final String patternNumber, final ExposureGroup[] pgs)
            throws DocumentException {

        // all groups must be patterns with the given pattern number, else a plain message is shown
        if (pgs == null) {
            // A null or empty group array gives a message cell instead of an exception, so one bad
            // pattern does not stop the report.
            return CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Could not format parameters.");
        }
        if (pgs.length <= 0) {
            return CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Could not format parameters.");
        }
        // Copies the references into a local array, which every later step in this method works
        // on.
        final ExposureGroup[] pgs_ = new ExposureGroup[pgs.length];
        for (int i = 0; i < pgs_.length; i++) {
            pgs_[i] = pgs[i];
        }

        boolean mismatch = false;
        if (patternNumber != null) {
            for (int i = 0; i < pgs_.length; i++) {
                // Every group must be non-null, of type "Pattern", and carry this exact pattern
                // number text; the first one that fails ends the check.
                if (pgs_[i] == null || !"Pattern".equals(pgs_[i].getType_2())
                        || !patternNumber.equals(pgs_[i].getPatternNumber().toString())) {
                    mismatch = true;
                    break;
                } //if
            } //for
        } //if
        else {
            // Without a pattern number nothing can be matched, so the row becomes the message
            // cell.
            mismatch = true;
        }
        if (mismatch) {
            return CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Could not format parameters.");
        } //if

        final PdfPTable table = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
        table.setWidths(RELATIVE_COLUMN_WIDTHS);

        // The number and the primary and secondary parameters are taken from the first group only,
        // while the exposures cell uses all groups.
        final PdfPCell patternNumberPpc = formatPatternNumber(pgs_[0], true);
        table.addCell(patternNumberPpc);
        final PdfPCell primaryPatternPpc = formatPrimaryPatternParameters(pgs_[0], true);
        table.addCell(primaryPatternPpc);
        final PdfPCell secondaryPatternPpc = formatSecondaryPatternParameters(pgs_[0], true);
        table.addCell(secondaryPatternPpc);
        final PdfPCell exposuresPpc = formatPatternsExposures(pgs_, true);
        table.addCell(exposuresPpc);

        // Wraps the four-cell row table as a single cell, one entry in the info box.
        final PdfPCell ppc = new PdfPCell(table);
        return ppc;
    } //formatPattern

    ////////////////////////////////////////////////////////////////////////////
    // internal methods ////////////////////////////////

    private final PdfPCell formatPatternsExposures(final ExposureGroup[] pgs, final boolean border) {

        // no exposures?
        final StringBuffer s = new StringBuffer().append("".intern());
        // Without groups the cell is still made, but with no text.
        if (pgs == null) {
            return CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(s.toString(), border, false, false, ",");
        }
        if (pgs.length <= 0) {
            return CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(s.toString(), border, false, false, ",");
        }

        // exposure ranges keyed by a numeric first exposure number, and those that are not numeric
        final Map numbers = new TreeMap();
        final Set others = new TreeSet();

        boolean problem = false;
        Object o = null;

        // for each exposure group
        List l = null;
        String f0 = null;
        String fn = null;
        String range = null;
        for (int m = 0; m < pgs.length; m++) {
            // Groups without exposures add nothing and are skipped.
            l = pgs[m].getExposures();
            if (l == null || l.size() <= 0) {
                continue;
            }
            // Only the first and last exposures of each group are read, so a group is shown as the
            // range between them.
            o = l.get(0);
            // Any element that is not an ExposureSpecification stops the loop and makes the whole
            // cell a message.
            if (o instanceof ExposureSpecification == false) {
                problem = true;
                break;
            }
            f0 = ((ExposureSpecification)o).getNumber();
            if (f0 == null || f0.length() == 0) {
                f0 = "(?)";
            }
            o = l.get(l.size() - 1);
            if (o instanceof ExposureSpecification == false) {
                problem = true;
                break;
            }
            fn = ((ExposureSpecification)o).getNumber();
            if (fn == null || fn.length() == 0) {
                fn = "(?)";
            }

            // "(first)" or "(first-last)"
            if (f0.equals(fn)) {
                range = "(" + f0 + ")";
            } else {
                range = "(" + f0 + "-" + fn + ")";
            }
            try {
                // Integer.valueOf throws for text that is not a whole number, and that range is
                // then kept with the others. Two groups with the same numeric first number keep
                // only the later range, and equal text ranges in the set are kept once.
                numbers.put(Integer.valueOf(f0), range);
            } catch (final Throwable t) {
                others.add(range);
            }
        } //for

        if (problem) {
            s.append("Could not format exposure numbers.");
            return CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(s.toString(), border, false, false, ",");
        } //if

        // numeric ranges first, in numeric order, then the others
        if (numbers.size() > 0) {
            // Example: ranges "(12-14)", "(3)" and "(A1-A2)" come out as "(3), (12-14), (A1-A2)".
            final Iterator i = numbers.values().iterator();
            s.append(i.next());
            while (i.hasNext()) {
                s.append(", ").append(i.next());
            }
        } //if
        if (others.size() > 0) {
            final Iterator i = others.iterator();
            // The separator goes in only if numeric ranges were written, so the text never starts
            // with a comma.
            if (s.length() > 0) {
                s.append(", ");
            }
            s.append(i.next());
            while (i.hasNext()) {
                s.append(", ").append(i.next());
            }
        } //if
        final PdfPCell patternNumberPpc = CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(s.toString(), border, false,
                false, ",");
        return patternNumberPpc;
    } //formatPatternsExposures

    /**
     *
     * @param pg - exposureGroup
     * @param border - whether a border, or not
     * @return the cell with the pattern number in parentheses
     */
    protected final PdfPCell formatPatternNumber(final ExposureGroup pg, final boolean border) {
        final StringBuffer s = new StringBuffer();
        if (pg != null) {
            // Example: pattern number 2 becomes "(2)"; with a null group or empty text the cell
            // shows "(?)".
            final String s0 = pg.getPatternNumber().toString();
            if (s0 != null && s0.length() > 0) {
                s.append("(").append(s0).append(")");
            } //if
        } //if
        if (s.length() <= 0) {
            s.append("(?)");
        } //if

        final PdfPCell ppc = CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(s.toString(), border, false, false, "");
        // Top alignment keeps the number level with the first line of the taller parameter cells
        // in the same row.
        ppc.setVerticalAlignment(Element.ALIGN_TOP);
        return ppc;
    } //formatPatternNumber

    /**
     * Formats the parameters of a pattern in two columns; a value is shown only if its property name is not null.
     * @param border - whether a border, or not
     * @return the cell with the pattern parameters
     */
    protected final PdfPCell formatPatternParameters(final String patternType, final String patternTypeVar,
            final String purpose, final String purposeVar, final int numberOfPoints, final String numberOfPointsVar,
            final String pointSpacing, final String pointSpacingVar, final String lineSpacing,
            final String lineSpacingVar, final String coordinateFrame, final String coordinateFrameVar,
            final String orient, final String orientVar, final String sidesAngle, final String sidesAngleVar,
            final Boolean centerPattern, final String centerPatternVar, final boolean border) {

        // Left column: type, purpose, number of points, point spacing and line spacing. Each
        // appears only when its property name is non-null and is shown as "name=" followed by the
        // value.
        final PdfPTable subSubTable1 = new PdfPTable(1);
        if (patternTypeVar != null) {
            subSubTable1.addCell(ITextUtilities.formatString(patternType, patternTypeVar + "=", null, null));
        }
        if (purposeVar != null) {
            subSubTable1.addCell(ITextUtilities.formatString(purpose, purposeVar + "=", null, null));
        }
        if (numberOfPointsVar != null) {
            subSubTable1.addCell(ITextUtilities.formatInt(numberOfPoints, numberOfPointsVar + "=", null));
        }
        if (pointSpacingVar != null) {
            subSubTable1.addCell(ITextUtilities.formatString(pointSpacing, pointSpacingVar + "=", null, null));
        }
        if (lineSpacingVar != null) {
            subSubTable1.addCell(ITextUtilities.formatString(lineSpacing, lineSpacingVar + "=", null, null));
        }
        // Inner columns have no border; only the outer cell follows the border flag.
        final PdfPCell ppc1 = new PdfPCell(subSubTable1);
        ppc1.setBorder(Rectangle.NO_BORDER);

        // Right column: coordinate frame, orientation, sides angle and center flag, each under the
        // same non-null-name rule.
        final PdfPTable subSubTable2 = new PdfPTable(1);
        if (coordinateFrameVar != null) {
            subSubTable2
                    .addCell(ITextUtilities.formatString(coordinateFrame, coordinateFrameVar + "=", null, null));
        }
        if (orientVar != null) {
            subSubTable2.addCell(ITextUtilities.formatString(orient, orientVar + "=", null, null));
        }
        if (sidesAngleVar != null) {
            subSubTable2.addCell(ITextUtilities.formatString(sidesAngle, sidesAngleVar + "=", null, null));
        }
        if (centerPatternVar != null) {
            subSubTable2.addCell(ITextUtilities.formatBoolean(centerPattern, centerPatternVar + "=", "", null,
                    false));
        }
        final PdfPCell ppc2 = new PdfPCell(subSubTable2);
        ppc2.setBorder(Rectangle.NO_BORDER);

        // put them into the same cell
        final PdfPTable table = new PdfPTable(2);
        table.addCell(ppc1);
        table.addCell(ppc2);
        final PdfPCell ppc = new PdfPCell(table);
        if (!border) {
            ppc.setBorder(Rectangle.NO_BORDER);
        }

        return ppc;
    } //formatPatternParameters

    /**
     * Formats the primary pattern parameters of an exposure group.
     * @param pg - exposureGroup
     * @param border - whether a border, or not
     * @return the cell with the primary pattern parameters, or an empty cell
     */
    protected final PdfPCell formatPrimaryPatternParameters(final ExposureGroup pg, final boolean border) {
        PdfPCell ppc = null;
        if (pg != null) {
            // Passes each primary value together with the property name that labels it and decides
            // whether it appears.
            ppc = formatPatternParameters(pg.getPatternType(), pg.getPatternTypePropertyName(), pg.getPurpose(),
                    pg.getPurposePropertyName(), pg.getNumberOfPrimaryPatternPoints(), pg
                            .getNumberOfPointsPropertyName(), pg.getPointSpacingString(), pg.getPointSpacingPropertyName(),
                    pg.getLineSpacingString(), pg.getLineSpacingPropertyName(), pg.getCoordinateFrame(), pg
                            .getCoordinateFramePropertyName(), pg.getOrientString(), pg.getOrientPropertyName(), pg
                            .getSidesAngleString(), pg.getSidesAnglePropertyName(), pg.getCenterPattern(), pg
                            .getCenterPatternPropertyName(), border);
        } //if
        else {
            // A null group gives an empty plain cell, so the row still has four cells.
            ppc = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");
        } //else
        return ppc;
    } //formatPrimaryPatternParameters

    /**
     * Formats the secondary pattern parameters of an exposure group.
     * @param pg - exposureGroup
     * @param border - whether a border, or not
     * @return the cell with the secondary pattern parameters, or an empty cell if there is no subpattern
     */
    protected final PdfPCell formatSecondaryPatternParameters(final ExposureGroup pg, final boolean border) {
        PdfPCell ppc = null;
        if (pg != null) {
            final Boolean hasSub = pg.getHasSubpattern();
            // Secondary values are shown only when the subpattern flag is exactly true. A null or
            // false flag leaves the cell empty.
            if (hasSub != null && hasSub.booleanValue() == true) {
                // Reuses the primary property names as labels, paired with the secondary values.
                ppc = formatPatternParameters(pg.getSecondaryPatternType(), pg.getPatternTypePropertyName(), pg
                        .getSecondaryPurpose(), pg.getPurposePropertyName(), pg.getNumberOfSecondaryPatternPoints(), pg
                        .getNumberOfPointsPropertyName(), pg.getSecondaryPointSpacingString(), pg
                        .getPointSpacingPropertyName(), pg.getSecondaryLineSpacingString(), pg
                        .getLineSpacingPropertyName(), pg.getSecondaryCoordinateFrame(), pg
                        .getCoordinateFramePropertyName(), pg.getSecondaryOrientString(), pg.getOrientPropertyName(), pg
                        .getSecondarySidesAngleString(), pg.getSidesAnglePropertyName(), pg
                        .getSecondaryCenterPattern(), pg.getCenterPatternPropertyName(), border);
            } //if
        } //if
        if (ppc == null) {
            ppc = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");
        } //if
        return ppc;
    } //formatSecondaryPatternParameters

    ////////////////////////////////////////////////////////////////////////////
    // accessor methods ////////////////////////////////

    public static PatternReportCreator getInstance() {
        // Always the same instance, created when the class is loaded.
        return THE_PATTERN_INFO_BOX_CREATOR_K;
    }

    ////////////////////////////////////////////////////////////////////////////
    // internal accessor methods ////////////////////////////////

    protected int[] getRelativeColumnWidths() {
        // Returns a copy, so a caller changing the array leaves the widths shared by all tables
        // unchanged.
        final int rcws[] = new int[RELATIVE_COLUMN_WIDTHS.length];
        for (int i = 0; i < RELATIVE_COLUMN_WIDTHS.length; i++) {
            rcws[i] = RELATIVE_COLUMN_WIDTHS[i];
        }
        return rcws;
    }
} //PatternReportCreator
