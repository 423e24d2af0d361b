package edu.belsavel.hst.apt.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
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

/**
 * Singleton that lists a visit's pattern exposure groups, one row per pattern number, in a
 * "Patterns" info box.
 */
public class PatternReportCreator
{

    /**
     * Four columns: pattern number, primary pattern, secondary pattern, exposures.
     */
    private static final int[] RELATIVE_COLUMN_WIDTHS = new int[] { 20, 125, 125, 60 };

    private static final PatternReportCreator THE_PATTERN_INFO_BOX_CREATOR_K = new PatternReportCreator();

    /**
     * Protected so subclasses can reuse the formatting helpers.
     */
    protected PatternReportCreator()
    {
    }

    public void addReport(PdfWriter writer, Document document, VisitSpecification aVisitSpecification)
        throws DocumentException
    {
        if (writer != null && document != null && aVisitSpecification != null) {
            List exposureGroupMemoryList = aVisitSpecification.getExposureGroups("Pattern");
            // A null group list adds nothing to the document.
            if (exposureGroupMemoryList != null) {
                // Put the patterns in a map
                Map PatternMap = new TreeMap();
                // Each group without a pattern number gets a longer key, "?" then "??", so the
                // groups are never merged into one row.
                String Question = "".intern();
                for (int i = 0; i < exposureGroupMemoryList.size(); i++) {
                    ExposureGroup exposureGroup = (ExposureGroup)exposureGroupMemoryList.get(i);
                    // Only groups whose type is "Pattern" are collected.
                    if ("Pattern".equals(exposureGroup.getType())) {
                        String index = getPatternNumber(exposureGroup);
                        if (index == null) {
                            Question = Question + "?";
                            index = Question;
                        }
                        // Keys are strings, so the TreeMap sorts them as text: "1", "10", "2",
                        // "?", "??". '?' sorts after the digits.
                        if (!PatternMap.containsKey(index))
                            PatternMap.put(index, new Vector());
                        ((List)PatternMap.get(index)).add(exposureGroup);
                    }
                }

                // Stays null when there are no patterns, and then no box is added.
                List pdfCellList = null;
                // If there are patterns, then add them to the pdfCellList
                if (PatternMap.size() > 0) {
                    // Initialize the pdfCellList
                    pdfCellList = new Vector();

                    // Create a header table
                    PdfPTable HeaderTable = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
                    HeaderTable.setWidths(RELATIVE_COLUMN_WIDTHS);
                    HeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom("#", true, true, false, ""));
                    HeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom("Primary Pattern", true, true, false,
                            ""));
                    HeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom("Secondary Pattern", true, true, false,
                            ""));
                    HeaderTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom("Exposures", true, true, false, ""));
                    PdfPCell HeaderCell = new PdfPCell(HeaderTable);

                    // Create a pdf cell for each pattern
                    Set KeySet = PatternMap.keySet();
                    for (Iterator k1 = KeySet.iterator(); k1.hasNext();) {
                        // The pattern number is the map key
                        String sequenceNumber = (String)k1.next();

                        // Create an array of the exposure groups for this pattern
                        List tuple = (List)PatternMap.get(sequenceNumber);
                        // Lists are created only when a group is added, so they are never empty
                        // here. The length checks still skip any empty list.
                        ExposureGroup[] tupleArray = new ExposureGroup[0];
                        if (tuple.size() > 0)
                            tupleArray = (ExposureGroup[])tuple.toArray(new ExposureGroup[tuple.size()]);

                        // Add this pattern to the cell list
                        if (tupleArray.length > 0)
                            pdfCellList.add(formatPattern(sequenceNumber, tupleArray));
                    }

                    // Add an information box containing all of the table rows
                    if (pdfCellList.size() > 0)
                        ITextUtilities.addInfoBox(writer, document, "Patterns", (PdfPCell[])pdfCellList
                                .toArray(new PdfPCell[pdfCellList.size()]), HeaderCell);
                }
            }
        }
    }

    /**
     * Returns null for a group without a pattern number.
     */
    public static String getPatternNumber(ExposureGroup exposureGroup)
    {
        Integer patternNumber = exposureGroup.getPatternNumber();
        return patternNumber == null ? null : patternNumber.toString();
    }

    private final PdfPCell formatPattern(String sequenceNumber, ExposureGroup[] exposureGroupArray)
        throws DocumentException
    {
        // Check arguments
        PdfPCell pdfCell = null;
        if (exposureGroupArray != null && exposureGroupArray.length > 0) {
            // Works on a copy, so the caller's array is not used after this point.
            ExposureGroup[] exposureGroups = new ExposureGroup[exposureGroupArray.length];
            for (int i = 0; i < exposureGroups.length; i++)
                exposureGroups[i] = exposureGroupArray[i];

            // Check the tags of this array to make sure that they exist and contain the same sequence number
            boolean invalid = false;
            // Every group must be a "Pattern" group whose number string equals the key. Groups
            // stored under a "?" key have a null number, so they fail this check and get the error
            // text below.
            if (sequenceNumber != null) {
                for (int i = 0; i < exposureGroups.length; i++) {
                    ExposureGroup exposureGroup = exposureGroups[i];
                    if (exposureGroup == null || !"Pattern".equals(exposureGroup.getType())
                            || !sequenceNumber.equals(getPatternNumber(exposureGroup))) {
                        invalid = true;
                        break;
                    }
                }
            } else
                invalid = true;

            // If the groups are valid and have the same tags, format them as a table row
            if (!invalid) {
                pdfCell = null;
                // Table has four columns in order: pattern number, primary pattern details, secondary pattern details, exposures
                PdfPTable table = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
                table.setWidths(RELATIVE_COLUMN_WIDTHS);
                // 0. Show the sequence number in parenthesis
                table.addCell(formatPatternNumber(exposureGroups[0], true));

                // 1. Show the primary pattern details
                table.addCell(formatPrimaryPatternParameters(exposureGroups[0], true));

                // 2. Show the secondary pattern details, if applicable
                table.addCell(formatSecondaryPatternParameters(exposureGroups[0], true));

                // 3. Format the exposure numbers
                table.addCell(formatPatternsExposures(exposureGroups, true));
                pdfCell = new PdfPCell(table);
            }
        }

        // If for any reason the pattern cell was not constructed, then format a plain cell of error text
        if (pdfCell == null)
            pdfCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Could not format parameters.");

        return pdfCell;
    }

    /**
     * Builds an exposure list such as "(1-4), (7), (?)". Each group contributes a range from its
     * first to its last exposure number.
     */
    private final PdfPCell formatPatternsExposures(ExposureGroup[] exposureGroupArray, boolean showBorder)
    {
        String result = "".intern();

        // Check the ExposureGroup array
        if (exposureGroupArray != null && exposureGroupArray.length > 0) {
            // Find the numerical range of each exposure group in the array
            Map Groups = new TreeMap();
            Set nonIntegers = new TreeSet();
            boolean exposureListsNonNull = true;
            for (int i = 0; i < exposureGroupArray.length; i++) {
                List groupExposures = exposureGroupArray[i].getExposures();
                // Groups with no exposures add nothing to the list.
                if (groupExposures != null && groupExposures.size() > 0) {
                    // Find the first exposure in the group
                    Object firstGroupExposure = groupExposures.get(0);
                    // A first or last item that is not an ExposureSpecification stops the loop and
                    // replaces the whole list with the error text.
                    if (!(firstGroupExposure instanceof ExposureSpecification)) {
                        exposureListsNonNull = false;
                        break;
                    }
                    String tmpSequenceNumber = ((ExposureSpecification)firstGroupExposure).getNumber();
                    if (tmpSequenceNumber == null || tmpSequenceNumber.length() == 0)
                        tmpSequenceNumber = "(?)";

                    // Find the last exposure in the group
                    Object lastGroupExposure = groupExposures.get(groupExposures.size() - 1);
                    if (!(lastGroupExposure instanceof ExposureSpecification)) {
                        exposureListsNonNull = false;
                        break;
                    }
                    String lastSequenceNumber = ((ExposureSpecification)lastGroupExposure).getNumber();
                    if (lastSequenceNumber == null || lastSequenceNumber.length() == 0)
                        lastSequenceNumber = "(?)";

                    // Create an exposure number range for the exposure group
                    String group = "(";
                    // A group whose first and last numbers match shows one number, e.g. "(7)"
                    // rather than "(7-7)".
                    if (tmpSequenceNumber.equals(lastSequenceNumber))
                        group = group + tmpSequenceNumber;
                    else
                        group = group + tmpSequenceNumber + "-" + lastSequenceNumber;
                    group = group + ")";

                    // Add the exposure group range to the set of groups
                    // If the first exposure in the group is an integer, then try to order the groups by their first exposure number
                    // If this fails or no integer was found, then add the group to the set of non-ordered groups
                    Object numberObj = null;
                    try {
                        // Integer keys sort ranges numerically by their first exposure, so 10
                        // comes after 9. Two groups that start at the same number leave only the
                        // later range.
                        numberObj = new Integer(tmpSequenceNumber);
                        Groups.put(numberObj, group);
                    } catch (Throwable th) {
                        // First numbers that are not integers, including "(?)", land here. They
                        // sort as text after all numeric ranges, and duplicate strings appear
                        // once.
                        nonIntegers.add(group);
                    }
                }
            }

            // If all first and last exposures were exposure specifications, then add the groups to the result
            if (exposureListsNonNull) {
                result = "".intern();
                if (Groups.size() > 0) {
                    Iterator iteration = Groups.values().iterator();
                    result = result + iteration.next();
                    while (iteration.hasNext())
                        result = result + ", " + iteration.next();
                }
                if (nonIntegers.size() > 0) {
                    Iterator iteration = nonIntegers.iterator();
                    if (result.length() > 0)
                        result = result + ", ";
                    result = result + iteration.next();
                    while (iteration.hasNext())
                        result = result + ", " + iteration.next();
                }
            } else
                result = "Could not format exposure numbers.";
        }

        return CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(result, showBorder, false, false, ",");
    }

    // INVARIANT: If result != null, then it is in the Form: "(" + patternNumber + ")"
    protected final PdfPCell formatPatternNumber(ExposureGroup exposureGroup, boolean showBorder)
    {
        String result = null;
        if (exposureGroup != null) {
            String groupNumber = exposureGroup.getPatternNumber().toString();
            if (groupNumber != null && groupNumber.length() > 0)
                result = "(" + groupNumber + ")";
        }
        if (result == null)
            result = "(?)";
        PdfPCell pdfCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(result, showBorder, false, false, "");
        pdfCell.setVerticalAlignment(Element.ALIGN_TOP);
        return pdfCell;
    }

    /**
     * Two side-by-side columns: type, purpose, points, point spacing and line spacing on the left;
     * frame, orient, sides angle and centering on the right. An entry is shown only when its
     * property name is non-null, and its value may be null.
     */
    protected final PdfPCell formatPatternParameters(String patternTypeText, String patternTypePropertyName,
            String purposeText, String purposePropertyName, int numPoints, String numPointsPropertyName,
            String pointSpacingText, String pointSpacingPropertyName, String lineSpacingText, String lineSpacingPropertyName,
            String coordinateFrameText, String coordinateFrameProperty, String orientText, String orientPropertyName,
            String sidesAngleText, String sidesAnglePropertyName, Boolean centerPattern, String centerPatternPropertyName,
            boolean showBorder)
    {
        // Create a top-level table with two columns that wraps the entire pattern. Set the cell border as requested.
        PdfPTable topTable = new PdfPTable(2);
        PdfPCell topCell = new PdfPCell(topTable);

        // Create a nested table with one column for left alignment
        PdfPTable leftTable = new PdfPTable(1);
        // 0. Show the name of the pattern method for this combination of parameters
        if (patternTypePropertyName != null)
            leftTable.addCell(ITextUtilities.formatString(patternTypeText, patternTypePropertyName + "=", null, null));

        // 1. Show the description of this pattern
        if (purposePropertyName != null)
            leftTable.addCell(ITextUtilities.formatString(purposeText, purposePropertyName + "=", null, null));

        // 2. Show the number of points
        if (numPointsPropertyName != null)
            leftTable.addCell(ITextUtilities.formatInt(numPoints, numPointsPropertyName + "=", null));

        // 3. Show the point spacing
        if (pointSpacingPropertyName != null)
            leftTable.addCell(ITextUtilities.formatString(pointSpacingText, pointSpacingPropertyName + "=", null, null));

        // 4. Show the line spacing
        if (lineSpacingPropertyName != null)
            leftTable.addCell(ITextUtilities.formatString(lineSpacingText, lineSpacingPropertyName + "=", null, null));

        // Create a cell for the left table and set its border to none
        PdfPCell leftCell = new PdfPCell(leftTable);
        // Inner cells have no border, so only the outer cell can draw one.
        leftCell.setBorder(Rectangle.NO_BORDER);

        // Create a nested table with one column for alignment
        PdfPTable rightTable = new PdfPTable(1);
        // 5. Show the coordinate frame
        if (coordinateFrameProperty != null)
            rightTable.addCell(ITextUtilities.formatString(coordinateFrameText, coordinateFrameProperty + "=", null, null));

        // 6. Show the orientation
        if (orientPropertyName != null)
            rightTable.addCell(ITextUtilities.formatString(orientText, orientPropertyName + "=", null, null));

        // 7. Show the sides angle
        if (sidesAnglePropertyName != null)
            rightTable.addCell(ITextUtilities.formatString(sidesAngleText, sidesAnglePropertyName + "=", null, null));

        // 8. Show whether or not to center the pattern
        if (centerPatternPropertyName != null)
            rightTable.addCell(ITextUtilities.formatBoolean(centerPattern, centerPatternPropertyName + "=", "", null, false));

        // Create a cell for the right table and set its border to none
        PdfPCell rightCell = new PdfPCell(rightTable);
        rightCell.setBorder(Rectangle.NO_BORDER);

        // Add the left and right cells to the top table
        topTable.addCell(leftCell);
        topTable.addCell(rightCell);

        // Edit the border of the table
        if (!showBorder)
            topCell.setBorder(Rectangle.NO_BORDER);

        return topCell;
    }

    /**
     * A null group gives an empty cell, so the row still has four cells.
     */
    protected final PdfPCell formatPrimaryPatternParameters(ExposureGroup exposureGroup, boolean showBorder)
    {
        PdfPCell pdfCell = null;

        // Display the properties if the exposureGroup is non-null
        if (exposureGroup != null) {
            pdfCell = formatPatternParameters(exposureGroup.getPatternType(), exposureGroup.getPatternTypePropertyName(),
                    exposureGroup.getPurpose(), exposureGroup.getPurposePropertyName(), exposureGroup
                            .getNumberOfPrimaryPatternPoints(), exposureGroup.getNumberOfPointsPropertyName(), exposureGroup
                            .getPointSpacingString(), exposureGroup.getPointSpacingPropertyName(), exposureGroup
                            .getLineSpacingString(), exposureGroup.getLineSpacingPropertyName(), exposureGroup
                            .getCoordinateFrame(), exposureGroup.getCoordinateFramePropertyName(), exposureGroup.getOrientString(),
                    exposureGroup.getOrientPropertyName(), exposureGroup.getSidesAngleString(), exposureGroup
                            .getSidesAnglePropertyName(), exposureGroup.getCenterPattern(), exposureGroup
                            .getCenterPatternPropertyName(), showBorder);
        } else
            pdfCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");

        return pdfCell;
    }

    protected final PdfPCell formatSecondaryPatternParameters(ExposureGroup exposureGroup, boolean showBorder)
    {
        PdfPCell pdfCell = null;

        // Try to display the properties if the exposureGroup is non-null, and if the exposureGroup has a defined subpattern
        if (exposureGroup != null) {
            Boolean hasSubpattern = exposureGroup.getHasSubpattern();
            // A null flag is treated as no subpattern, and the column is left empty.
            if (hasSubpattern != null && hasSubpattern.booleanValue())
                pdfCell = formatPatternParameters(exposureGroup.getSecondaryPatternType(), exposureGroup
                        .getPatternTypePropertyName(), exposureGroup.getSecondaryPurpose(), exposureGroup.getPurposePropertyName(),
                        exposureGroup.getNumberOfSecondaryPatternPoints(), exposureGroup.getNumberOfPointsPropertyName(),
                        exposureGroup.getSecondaryPointSpacingString(), exposureGroup.getPointSpacingPropertyName(), exposureGroup
                                .getSecondaryLineSpacingString(), exposureGroup.getLineSpacingPropertyName(), exposureGroup
                                .getSecondaryCoordinateFrame(), exposureGroup.getCoordinateFramePropertyName(), exposureGroup
                                .getSecondaryOrientString(), exposureGroup.getOrientPropertyName(), exposureGroup
                                .getSecondarySidesAngleString(), exposureGroup.getSidesAnglePropertyName(), exposureGroup
                                .getSecondaryCenterPattern(), exposureGroup.getCenterPatternPropertyName(), showBorder);
        }

        // If the pdfCell was not constructed, then return an empty pdfCell
        if (pdfCell == null)
            pdfCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");

        return pdfCell;
    }

    public static PatternReportCreator getInstance()
    {
        return THE_PATTERN_INFO_BOX_CREATOR_K;
    }

    /**
     * Returns a copy so callers cannot change the shared widths used by every table.
     */
    protected int[] getRelativeColumnWidths()
    {
        int[] returnedArray = new int[RELATIVE_COLUMN_WIDTHS.length];
        for (int i = 0; i < RELATIVE_COLUMN_WIDTHS.length; i++)
            returnedArray[i] = RELATIVE_COLUMN_WIDTHS[i];

        return returnedArray;
    }

}
