/*
 * Builds the "Exposures" info box of a PDF report from a visit specification's exposures using
 * iText tables. addReport hands the visit's exposures to addInfoBoxForExposures, which sorts them,
 * builds one row cell per exposure through createRowForExposure and pairs the rows with a header
 * cell from makeHeaderCell before passing both to ITextUtilities.addInfoBox. Each row is assembled
 * from the format* helpers, one per column, plus an optional comments line underneath. The static
 * initializer derives the shared relative column width arrays so that the 10-column header and the
 * 9-column rows span the same total width.
 */
package edu.belsavel.hst.apt.view.pdf;

import static edu.belsavel.apt.view.pdf.CustomPdfPCellCreator.TINY_CELL_CREATOR;

import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureRequirements;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstTime;
import edu.belsavel.hst.apt.model.InstrumentParameters;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * A single shared instance is exposed through getInstance. The constructor is protected, so
 * subclasses can still override the non-final methods addInfoBoxForExposures and
 * createRowForExposure.
 */
public class ExposuresReportCreator {

    /**
     * Ten widths for the header table: the eight descriptive columns, then exposure time (135),
     * then orbit (40).
     */
    protected static final int[] ALL_RELATIVE_COLUMN_WIDTHS;
    /**
     * Nine widths for each exposure row: the same eight descriptive columns, then one merged cell
     * as wide as exposure time plus orbit (175). Both this array and ALL_RELATIVE_COLUMN_WIDTHS
     * total 770, so the row columns line up under the header.
     */
    protected static final int[] ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT;
    private static final int[] RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME;
    private static final int[] RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS;
    private static final int RELATIVE_CONFIGURATION_COLUMN_WIDTH = 135;
    private static final int RELATIVE_EXPOSURE_NUMBER_COLUMN_WIDTH = 20;
    private static final int RELATIVE_EXPOSURE_TIME_COLUMN_WIDTH = 135;
    private static final int[] RELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS;
    private static final int RELATIVE_LABEL_COLUMN_WIDTH = 50;
    private static final int RELATIVE_ORBIT_NUMBER_COLUMN_WIDTH = 40;
    private static final int RELATIVE_SPECTRAL_ELEMENTS_COLUMN_WIDTH = 70;
    private static final int RELATIVE_TARGET_COLUMN_WIDTH = 80;
    /**
     * Sum of RELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS, computed in the static block: 135 + 40 =
     * 175.
     */
    private static final int RELATIVE_TOTAL_EXPOSURE_TIME_ORBIT_COLUMNS_WIDTH;
    /**
     * Static fields are initialized in textual order, so this instance is built before the static
     * block runs. That works only because the constructor reads none of the width arrays.
     */
    private static final ExposuresReportCreator THE_EXPOSURES_INFO_BOX_CREATOR = new ExposuresReportCreator();
    private static final int RELATIVE_OPTIONAL_PARAMETERS_COLUMN_WIDTH = 80;
    private static final int RELATIVE_SPECIAL_REQUIREMENTS_COLUMN_WIDTH = 80;
    private static final int RELATIVE_GROUPS_COLUMN_WIDTH = 80;


    ////////////////////////////////////////////////////////////////////////////////////////
    // Static initializer.
    ////////////////////////////////////////////////////////////////////////////////////////

    static {
        // Base widths for columns 1–8: 20, 50, 80, 135, 70, 80, 80, 80, summing to 595.
        RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS =
                new int[]{
                        RELATIVE_EXPOSURE_NUMBER_COLUMN_WIDTH,
                        RELATIVE_LABEL_COLUMN_WIDTH,
                        RELATIVE_TARGET_COLUMN_WIDTH,
                        RELATIVE_CONFIGURATION_COLUMN_WIDTH,
                        RELATIVE_SPECTRAL_ELEMENTS_COLUMN_WIDTH,
                        RELATIVE_OPTIONAL_PARAMETERS_COLUMN_WIDTH,
                        RELATIVE_SPECIAL_REQUIREMENTS_COLUMN_WIDTH,
                        RELATIVE_GROUPS_COLUMN_WIDTH};
        // Copies the eight base widths and appends the exposure time width, giving nine entries
        // whose last one is 135.
        RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME =
                new int[RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS.length + 1];
        for (int i = 0; i < RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS.length; i++) {
            RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME[i] =
                    RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS[i];
        }
        RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME[
                RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME.length
                        -1] =
                RELATIVE_EXPOSURE_TIME_COLUMN_WIDTH;
        // Appends the orbit width to the nine-entry array, giving the ten header widths that sum
        // to 595 + 135 + 40 = 770.
        ALL_RELATIVE_COLUMN_WIDTHS = new int[RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME.length + 1];
        for (int i = 0; i < RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME.length; i++) {
            ALL_RELATIVE_COLUMN_WIDTHS[i] = RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME[i];
        }
        ALL_RELATIVE_COLUMN_WIDTHS[RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME.length] =
                RELATIVE_ORBIT_NUMBER_COLUMN_WIDTH;
        // The two sub-column widths used inside the merged exposure-time/orbit cell of each row.
        RELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS =
                new int[]{
                        RELATIVE_EXPOSURE_TIME_COLUMN_WIDTH, RELATIVE_ORBIT_NUMBER_COLUMN_WIDTH};
        // Sums the sub-column widths so that the merged row column is exactly as wide as the two
        // header columns it sits under.
        int i = 0;
        for (int j = 0; j < RELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS.length; j++) {
            i += RELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS[j];
        }
        RELATIVE_TOTAL_EXPOSURE_TIME_ORBIT_COLUMNS_WIDTH = i;
        // Sized one shorter than the header array (nine entries). Only the first eight slots are
        // copied from the base widths; the last slot is set just below.
        ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT =
                new int[RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME.length];
        for (int j = 0; j < RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS.length; j++) {
            ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT[j] =
                    RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS[j];
        }
        // The final slot holds the merged width of 175, so a row's nine columns also total 770.
        ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT[
                ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT.length-1] =
                RELATIVE_TOTAL_EXPOSURE_TIME_ORBIT_COLUMNS_WIDTH;
    }


    ////////////////////////////////////////////////////////////////////////////////////////
    // Appending to the report.
    ////////////////////////////////////////////////////////////////////////////////////////

    protected ExposuresReportCreator() {
        // EMPTY
    }

    /**
     * A null visit specification adds nothing to the document, not even the header.
     */
    public final void addReport(final PdfWriter writer, final Document document,
            final VisitSpecification visitSpec) throws DocumentException {
        if (visitSpec != null) {
            addInfoBoxForExposures(writer, document, visitSpec.getExposures());
        }
    }

    /**
     * Nothing is written unless both writer and document are present. A null exposure collection
     * still produces the box, with the header and no rows.
     */
    protected void addInfoBoxForExposures(final PdfWriter writer, final Document document,
            final Collection<ExposureSpecification> exposures) throws DocumentException {
        if (writer == null || document == null) {
            return;
        }
        List cells = new Vector();
        if (exposures != null) {
            // The TreeSet orders the exposures by their natural compareTo ordering before the rows
            // are built. Exposures that compare as equal collapse into a single row.
            for (final ExposureSpecification exposure :
                    new TreeSet<ExposureSpecification>(exposures)) {
                cells.add(createRowForExposure(exposure));
            }
        }
        // The raw List is converted into a typed array because addInfoBox takes the row cells as
        // PdfPCell[].
        PdfPCell[] pdfCells = (PdfPCell[])cells.toArray(new PdfPCell[0]);
        // The same collection is passed to the header so it can decide whether the label column
        // title mentions ETC run ids.
        ITextUtilities.addInfoBox(writer, document, "Exposures", pdfCells, makeHeaderCell(
                exposures));
    }

    /**
     * Each exposure becomes one outer cell wrapping a one-column table. Its first line is the
     * nine-column row, and an optional comments line sits below it.
     */
    protected PdfPCell createRowForExposure(final ExposureSpecification exposureSpec) throws
            DocumentException {
        // The array length (9) must match the width array passed to generateRow. Indexes 0–7 match
        // header columns 1–8, and index 8 spans header columns 9 and 10.
        final PdfPCell[] entries = new PdfPCell[ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT.length];
        // Columns 1-8
        entries[0] = formatExposureNumber(exposureSpec, false);
        entries[1] = formatLabelAndEtcRunId(exposureSpec);
        entries[2] = formatTarget(exposureSpec, false);
        entries[3] = formatConfiguration(exposureSpec, false);
        entries[4] = formatSpectralElements(exposureSpec, false);
        entries[5] = formatOptionalParameters(exposureSpec, false);
        entries[6] = formatSpecialRequirements(exposureSpec, false);
        entries[7] = formatExposureGroups(exposureSpec, false);
        // Column 9: exposure time and orbit...
        entries[8] = formatExposureTimeOrbits(exposureSpec, false, true);
        final PdfPCell topPortion = ITextUtilities.generateRow(entries,
                ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT, null);
        // Inner borders are removed so that only the outer wrapping cell draws the row outline.
        topPortion.setBorder(Rectangle.NO_BORDER);
        final PdfPTable table = new PdfPTable(1);
        table.addCell(topPortion);
        final PdfPCell comments = formatComments(exposureSpec);
        // formatComments returns null when there is no comment text, and in that case no second
        // line is added.
        if (comments != null) {
            comments.setBorder(Rectangle.NO_BORDER);
            table.addCell(comments);
        }
        // The table is wrapped in a cell, and that cell in another cell, before being returned as
        // a single row entry for the info box.
        final PdfPCell tableCell = new PdfPCell(table);
        return new PdfPCell(tableCell);
    }

    /**
     * Lists the enclosing exposure groups top to bottom, outermost first. An exposure outside any
     * group gets a plain empty cell instead of an empty list.
     */
    protected final PdfPCell formatExposureGroups(final ExposureSpecification exposureSpec,
            final boolean bold) {
        final String[] exposureGroups = formatExposureGroupsString(exposureSpec);
        final PdfPCell cell =
                ((exposureGroups != null) && (exposureGroups.length > 0)) ?
                        ITextUtilities.formatListVertically(exposureGroups, null, "", false, bold) :
                        TINY_CELL_CREATOR.plain("");
        return cell;
    }

    /**
     * Produces "<value> <units> <suffix>", or an empty string when the time or its string value is
     * null. Note how the flags map: underline goes to the first flag of custom, bold to the second
     * and italic to the third.
     */
    protected final PdfPCell formatExposureTime(final HstTime actualTime, final boolean bold,
            final boolean italic, final boolean underline, final String suffix) {
        String formattedExposureTime = "".intern();
        if (actualTime != null) {
            final String exposureTimeValue = actualTime.getStringValue();
            if (exposureTimeValue != null) {
                formattedExposureTime =
                        exposureTimeValue + " " + actualTime.getUnits() + " " + suffix;
            }
        }
        final PdfPCell result = TINY_CELL_CREATOR.custom(formattedExposureTime, underline, bold,
                italic, "");
        return result;
    }

    /**
     * Splits the instrument parameter string on commas into separate list entries. StringTokenizer
     * skips empty tokens and does not trim, so "A,,B" gives "A" and "B".
     */
    protected final PdfPCell formatOptionalParameters(final ExposureSpecification exposureSpec,
            final boolean italics) {
        final List<String> opts = new Vector<String>();
        if (exposureSpec != null) {
            final InstrumentParameters instrumentParametersField =
                    exposureSpec.getOptionalParameters();
            String instrumentParameterString = null;
            if (instrumentParametersField != null) {
                instrumentParameterString =
                        instrumentParametersField.getInstrumentParametersAsString();
            }
            if (instrumentParameterString != null) {
                final StringTokenizer tokenizer =
                        new StringTokenizer(instrumentParameterString, ",");
                while (tokenizer.hasMoreTokens()) {
                    final String token = tokenizer.nextToken();
                    opts.add(token);
                }
            }
        }
        boolean horizontalCentering = false;
        // With no exposure or no parameters, an empty array is passed, so the cell is still
        // created.
        return ITextUtilities.formatListVertically((String[])opts.toArray(new String[opts.size()]),
                null, "; ", horizontalCentering, italics);
    }

    /**
     * A null exposure or null requirements are normalized to an empty array, so
     * formatListVertically always receives a non-null list.
     */
    protected final PdfPCell formatSpecialRequirements(final ExposureSpecification exposureSpec,
            final boolean italics) {
        String[] reqs = null;
        if (exposureSpec != null) {
            final ExposureRequirements requirements = exposureSpec.getSpecialRequirements();
            if (requirements != null) {
                reqs = requirements.getRequirementsAsStrings(null);
            }
        }
        if (reqs == null) {
            reqs = new String[0];
        }
        boolean horizontalCentering = false;
        return ITextUtilities.formatListVertically(reqs, null, "; ", horizontalCentering, italics);
    }

    /**
     * Formats one copy of an exposure as a bracketed line, such as "[==>" + "10 <units> " +
     * "(<short label>)" + "]". Duration and label are omitted when absent. A null copy yields an
     * empty italic cell rather than "[==>]".
     */
    protected final PdfPCell formatSubExposureTime(final ExposureCopy exposureCopy) {
        String exposureTimeString = "".intern();
        if (exposureCopy != null) {
            exposureTimeString = "[==>";
            final HstTime duration = exposureCopy.getActualTime();
            if (duration != null) {
                final String durationString = duration.getStringValue();
                if (durationString != null) {
                    exposureTimeString += durationString + " " + duration.getUnits() + " ";
                }
            }
            final String copyLabel = exposureCopy.toShortString();
            if ((copyLabel != null) && (copyLabel.length() > 0)) {
                exposureTimeString += "(" + copyLabel + ")";
            }
            exposureTimeString += "]";
        }
        final PdfPCell result = TINY_CELL_CREATOR.italic(exposureTimeString);
        return result;
    }


    ////////////////////////////////////////////////////////////////////////////////////////
    // Accessing packaged items.
    ////////////////////////////////////////////////////////////////////////////////////////

    public static final ExposuresReportCreator getInstance() {
        // Returns the instance created at class initialization, so every caller shares it.
        return THE_EXPOSURES_INFO_BOX_CREATOR;
    }


    ////////////////////////////////////////////////////////////////////////////////////////
    // Protected utilities.
    ////////////////////////////////////////////////////////////////////////////////////////

    protected final PdfPCell makeHeaderCell(final Collection<ExposureSpecification> exposures)
            throws DocumentException {
        PdfPCell cell;
        final PdfPTable table = new PdfPTable(ALL_RELATIVE_COLUMN_WIDTHS.length);
        table.setWidths(ALL_RELATIVE_COLUMN_WIDTHS);
        // Column 1
        cell = TINY_CELL_CREATOR.bold("#");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        // Column 2
        boolean anyEtcRunIds = false;
        // Iterables.any stops at the first exposure with a non-empty ETC run id. Even a single
        // such exposure switches the label title to the two-line form.
        if (exposures != null && Iterables.any(exposures, new Predicate<ExposureSpecification>() {
            @Override
            public boolean apply(ExposureSpecification input) {
                return input.getEtcRunId() != null && !input.getEtcRunId().isEmpty();
            }
        })) {
            anyEtcRunIds = true;
        }
        final String label = anyEtcRunIds ? "Label\n(ETC Run)" : "Label";
        cell = TINY_CELL_CREATOR.bold(label);
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        // Column 3
        cell = TINY_CELL_CREATOR.bold("Target");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        // Column 4
        cell = TINY_CELL_CREATOR.bold("Config,Mode,Aperture");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        // Column 5
        cell = TINY_CELL_CREATOR.bold("Spectral Els.");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        // Column 6
        cell = TINY_CELL_CREATOR.bold("Opt. Params.");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        // Column 7
        cell = TINY_CELL_CREATOR.bold("Special Reqs.");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        // Column 8
        cell = TINY_CELL_CREATOR.bold("Groups");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        // Column 9: exposure time...
        cell = TINY_CELL_CREATOR.custom("Exp. Time (Total)/[Actual Dur.]", false, true, false, " /");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        table.addCell(cell);
        // Column 10: orbit.
        cell = TINY_CELL_CREATOR.bold("Orbit");
        cell.setHorizontalAlignment(Element.ALIGN_CENTER);
        table.addCell(cell);
        return new PdfPCell(table);
    }


    ////////////////////////////////////////////////////////////////////////////////////////
    // Static utilities.
    ////////////////////////////////////////////////////////////////////////////////////////

    protected static final int[] copy(final int[] array) {
        int[] result = null;
        if (array != null) {
            result = new int[array.length];
            for (int i = 0; i < array.length; i++) {
                result[i] = array[i];
            }
        }
        return result;
    }


    ////////////////////////////////////////////////////////////////////////////////////////
    // Formatting utilities.
    ////////////////////////////////////////////////////////////////////////////////////////

    protected final PdfPCell formatComments(final ExposureSpecification exposureSpecification) {
        PdfPCell result = null;
        if (exposureSpecification != null) {
            final String comments = exposureSpecification.getComments();
            if ((comments != null) && (comments.length() > 0)) {
                result =
                        ITextUtilities.formatListHorizontally(new String[]{comments}, "Comments: ",
                                null, true, false);
            }
        }
        return result;
    }

    /**
     * Joins configuration, operating mode and aperture with ", ", skipping empty parts. For
     * example config "A", empty mode and aperture "B" give "A, B"; empty config, mode "M" and
     * aperture "B" give "M, B".
     */
    protected final PdfPCell formatConfiguration(final ExposureSpecification exposureSpec,
            final boolean italics) {
        String config = "".intern();
        if (exposureSpec != null) {
            config = exposureSpec.getConfig();
            if (config == null) {
                config = "".intern();
            }
            String opMode = exposureSpec.getOpmode();
            if (opMode == null) {
                opMode = "".intern();
            }
            String aperture = exposureSpec.getAperture();
            if (aperture == null) {
                aperture = "".intern();
            }
            // The separator is added only when text already precedes the next non-empty part, so
            // there is never a leading or doubled comma.
            if ((config.length() > 0) && (opMode.length() > 0)) {
                config += ", ";
            }
            if (opMode.length() > 0) {
                config += opMode;
            }
            if ((config.length() > 0) && (aperture.length() > 0)) {
                config += ", ";
            }
            if (aperture.length() > 0) {
                config += aperture;
            }
        }
        final PdfPCell cell = TINY_CELL_CREATOR.custom(config, false, italics, false, ",");
        cell.setHorizontalAlignment(Element.ALIGN_LEFT);
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        return cell;
    }

    /**
     * Walks up the parent chain as long as the parent is an ExposureGroup. Each description is
     * inserted at index 0, so the result runs from the outermost group to the innermost.
     */
    protected final String[] formatExposureGroupsString(final ExposureSpecification exposureSpec) {
        final List<String> result = new Vector<String>();
        if (exposureSpec != null) {
            TinaDocumentElement parent = exposureSpec.getParent();
            while (parent instanceof ExposureGroup) {
                final ExposureGroup group = (ExposureGroup)parent;
                String desc = group.toString();
                final String type = group.getType();
                // Pattern groups get their pattern number appended, for example "<group> (3)", or
                // "(?)" when PatternReportCreator finds none. getType is dereferenced directly, so
                // each group must have a type.
                if (type.equals("Pattern")) {
                    String patternId = PatternReportCreator.getPatternNumber(group);
                    if (patternId == null) {
                        patternId = "?";
                    }
                    desc += " (" + patternId + ")";
                }
                result.add(0, desc);
                parent = parent.getParent();
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Uses the exposure's number, falling back to "?" when the exposure or its number is null.
     */
    protected final PdfPCell formatExposureNumber(final ExposureSpecification exposureSpec,
            final boolean bold) {
        String result = null;
        if (exposureSpec != null) {
            result = exposureSpec.getNumber();
        }
        if (result == null) {
            result = "?".intern();
        }
        final PdfPCell cell = TINY_CELL_CREATOR.custom(result, false, bold, false, "");
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        return cell;
    }

    /**
     * Prefers the multi-accum exposure time and falls back to the plain exposure time when it is
     * null. The underline and italic flags are forwarded to the HstTime overload in its italic and
     * underline slots, with false for its middle flag.
     */
    protected final PdfPCell formatExposureTime(final ExposureSpecification exposureSpec,
            final boolean underline, final boolean italic, final String suffix) {
        HstTime actualTime = null;
        if (exposureSpec != null) {
            actualTime =
                    exposureSpec.getMultiAccumExposureTime() != null ? exposureSpec.getMultiAccumExposureTime() : exposureSpec.getExposureTime();
        }
        return formatExposureTime(actualTime, italic, false, underline, suffix);
    }

    /**
     * Returns a one-column table. The first line shows the total exposure time with a blank orbit
     * slot. Below it come one line per orbit number listing that orbit's exposure copies beside a
     * bracketed orbit number, and then one line for copies with no orbit, shown as "[?]".
     */
    protected final PdfPCell formatExposureTimeOrbits(final ExposureSpecification exposureSpec,
            final boolean underline,
            final boolean showExposureTimeMultipliers) throws
            DocumentException {
        final int[] relativeExposureTimeOrbitColumnWidths =
                getRelativeExposureTimeOrbitColumnWidths();
        final PdfPTable table = new PdfPTable(1);
        // Sub-table for columns 1 and 2 of this cell.
        if (exposureSpec != null) {
            final PdfPTable titleLikeRow = new PdfPTable(relativeExposureTimeOrbitColumnWidths.length);
            titleLikeRow.setWidths(relativeExposureTimeOrbitColumnWidths);
            String iterations = "";
            final Integer numIterations = exposureSpec.getNumberOfIterations();
            // The multiplier appears only for more than one iteration. With 3 iterations the
            // suffix is "X 3 (<total> Secs)"; with one or null it is " (<total> Secs)".
            if (showExposureTimeMultipliers && (numIterations != null) && (numIterations > 1)) {
                iterations = "X " + numIterations;
            }
            final PdfPCell totalExposureTime =
                    formatExposureTime(exposureSpec, true, underline, iterations + " (" +
                            exposureSpec.getActualTotalExposureTimeInSecondsAsString() +
                            " Secs)");
            titleLikeRow.addCell(totalExposureTime);
            final List<ExposureCopy> exposureCopies = exposureSpec.getExposureCopies();
            // An empty second cell completes the two-column summary row under the orbit column.
            titleLikeRow.addCell(TINY_CELL_CREATOR.plain(""));
            final PdfPCell summaryRow = new PdfPCell(titleLikeRow);
            summaryRow.setBorder(Rectangle.NO_BORDER);
            table.addCell(summaryRow);
            // Categorize the exposure copies by orbit number.
            final Map<Integer, Set<ExposureCopy>> copiesByOrbitNumber =
                    new TreeMap<Integer, Set<ExposureCopy>>();
            final Set<ExposureCopy> countdownTarget = new TreeSet<ExposureCopy>();
            if (exposureCopies != null) {
                for (final ExposureCopy exposureCopy : exposureCopies) {
                    final Integer orbitNumber = exposureCopy.getOrbitNumber();
                    if (orbitNumber == null) {
                        // Copies without an orbit number are kept apart and rendered after every
                        // numbered orbit.
                        countdownTarget.add(exposureCopy);
                        continue;
                    }
                    if (!copiesByOrbitNumber.containsKey(orbitNumber)) {
                        // Each orbit gets its own TreeSet, so the copies within an orbit follow
                        // ExposureCopy's compareTo ordering. Copies that compare as equal appear
                        // once.
                        copiesByOrbitNumber.put(orbitNumber, new TreeSet<ExposureCopy>());
                    }
                    copiesByOrbitNumber.get(orbitNumber).add(exposureCopy);
                }
            }
            // Create one row for each different orbit number.
            Iterator<Integer> orbitIterator = copiesByOrbitNumber.keySet().iterator();
            while (orbitIterator.hasNext()) {
                final Integer orbitNumber = orbitIterator.next();
                final PdfPTable subTable = new PdfPTable(1);
                Iterator<ExposureCopy> copies = copiesByOrbitNumber.get(orbitNumber).iterator();
                while (copies.hasNext()) {
                    final ExposureCopy copy = copies.next();
                    final PdfPCell exposureTimeCell = formatSubExposureTime(copy);
                    subTable.addCell(exposureTimeCell);
                }
                final PdfPTable parentTable =
                        new PdfPTable(relativeExposureTimeOrbitColumnWidths.length);
                parentTable.setWidths(relativeExposureTimeOrbitColumnWidths);
                parentTable.addCell(new PdfPCell(subTable));
                parentTable.addCell(formatOrbitNumber(orbitNumber, true));
                final PdfPCell row = new PdfPCell(parentTable);
                row.setBorder(Rectangle.NO_BORDER);
                table.addCell(row);
            }
            // Emits the "?" line only when at least one copy lacked an orbit number.
            if (countdownTarget.size() > 0) {
                final PdfPTable subTable = new PdfPTable(1);
                for (final ExposureCopy copy : countdownTarget) {
                    subTable.addCell(formatSubExposureTime(copy));
                }
                final PdfPTable parentTable =
                        new PdfPTable(relativeExposureTimeOrbitColumnWidths.length);
                parentTable.setWidths(relativeExposureTimeOrbitColumnWidths);
                parentTable.addCell(new PdfPCell(subTable));
                parentTable.addCell(formatOrbitNumber(null, true));
                final PdfPCell row = new PdfPCell(parentTable);
                row.setBorder(Rectangle.NO_BORDER);
                table.addCell(row);
            }
        }
        final PdfPCell result = new PdfPCell(table);
        result.setBorder(Rectangle.NO_BORDER);
        return result;
    }

    /**
     * Puts the label and the ETC run id in one cell. Label "L" with run "R" gives "L\n(R)", run
     * only gives "(R)", and with neither the cell text is empty.
     */
    protected final PdfPCell formatLabelAndEtcRunId(final ExposureSpecification exposureSpec) {
        String result = "".intern();
        if (exposureSpec != null) {
            final String label = exposureSpec.getLabel();
            final String etcRunId = exposureSpec.getEtcRunId();
            if (!isEmpty(label)) {
                result = label;
                if (!isEmpty(etcRunId)) {
                    result += "\n";
                }
            }
            if (!isEmpty(etcRunId)) {
                result += "(" + etcRunId + ")";
            }
        }
        final PdfPCell cell = TINY_CELL_CREATOR.custom(result, false, false, false, "");
        return cell;
    }

    /**
     * A null orbit is shown as "?". With bold set, the text is bracketed, so 3 becomes "[3]", and
     * the third flag of custom is set. The text is centered both ways in its cell.
     */
    protected final PdfPCell formatOrbitNumber(final Integer orbitNumber, final boolean bold) {
        PdfPCell result = null;
        String str = null;
        if (orbitNumber == null) {
            str = "?".intern();
        } else {
            str = orbitNumber.toString();
        }
        if (bold) {
            str = "[" + str + "]";
            result = TINY_CELL_CREATOR.custom(str, true, true, true, "");
        } else {
            result = TINY_CELL_CREATOR.custom(str, true, true, false, "");
        }
        result.setHorizontalAlignment(Element.ALIGN_CENTER);
        result.setVerticalAlignment(Element.ALIGN_MIDDLE);
        return result;
    }

    /**
     * Stacks up to three lines in a one-column table: the first spectral element (the flag is
     * applied only here), the second element, and the wavelength with " A" appended. Missing or
     * empty values add no line, so the table may be empty.
     */
    protected final PdfPCell formatSpectralElements(final ExposureSpecification exposureSpec,
            final boolean underline) {
        final PdfPTable table = new PdfPTable(1);
        if (exposureSpec != null) {
            String elements = exposureSpec.getSpectralElement();
            if ((elements != null) && (elements.length() > 0)) {
                table.addCell(TINY_CELL_CREATOR.custom(elements, false, underline, false, ""));
            }
            elements = exposureSpec.getSpectralElement2();
            if ((elements != null) && (elements.length() > 0)) {
                table.addCell(TINY_CELL_CREATOR.plain(elements));
            }
            elements = exposureSpec.getWavelength();
            if ((elements != null) && (elements.length() > 0)) {
                table.addCell(TINY_CELL_CREATOR.plain(elements + " A"));
            }
        }
        final PdfPCell result = new PdfPCell(table);
        result.setBorder(Rectangle.NO_BORDER);
        return result;
    }

    /**
     * A NumberedTarget is shown as "(number) name", such as "(5) M31", with "?" for a null number
     * and the name dropped when empty. Any other target shows its name. A null exposure, null
     * target or unnamed plain target gives "?".
     */
    protected final PdfPCell formatTarget(final ExposureSpecification exposureSpec,
            final boolean italic) {
        String result = "?".intern();
        if (exposureSpec != null) {
            final Target target = exposureSpec.getTarget();
            if (target instanceof NumberedTarget) {
                final NumberedTarget numberedTarget = (NumberedTarget)target;
                final Integer targetNumber = numberedTarget.getNumber();
                String numberString = targetNumber == null ? "?" : targetNumber.toString();
                result = "(" + numberString + ")";
                final String name = numberedTarget.getName();
                if (name != null && name.length() > 0) {
                    result += " " + name;
                }
            } else if (target != null) {
                final String name = target.getName();
                if (name != null && name.length() > 0) {
                    result = name;
                }
            }
        }
        final PdfPCell cell = TINY_CELL_CREATOR.custom(result, false, italic, false, "");
        cell.setVerticalAlignment(Element.ALIGN_TOP);
        return cell;
    }


    ////////////////////////////////////////////////////////////////////////////////////////
    // Private accessing.
    ////////////////////////////////////////////////////////////////////////////////////////

    private final int[] getRelativeExposureTimeOrbitColumnWidths() {
        return copy(RELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS);
    }


    ////////////////////////////////////////////////////////////////////////////////////////
    // Static utilities.
    ////////////////////////////////////////////////////////////////////////////////////////

    private static final boolean isEmpty(final String string) {
        // Treats null and the zero-length string alike, which is what the label and ETC run id
        // checks need.
        boolean result = string == null || string.isEmpty();
        return result;
    }
}
