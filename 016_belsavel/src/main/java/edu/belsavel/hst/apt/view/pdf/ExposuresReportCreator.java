/*
 * Lays out the "Exposures" section of a PDF report for one visit specification, using iText
 * tables. addReport sorts the visit's exposures and formats each one into a row of nine cells. It
 * may add a comments line under a row, then hands all rows and a header from makeHeaderCell to
 * ITextUtilities.addInfoBox. The header has ten columns, but data rows have nine: their last
 * column spans the exposure-time and orbit widths, and formatExposureTimeOrbits splits it back
 * into two sub-columns so it lines up with the header. All column widths are built once in the
 * static block, and callers share the one instance from getInstance.
 */
package edu.belsavel.hst.apt.view.pdf;

import static edu.belsavel.apt.view.pdf.CustomPdfPCellCreator.TINY_CELL_CREATOR;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureRequirements;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstTime;
import edu.belsavel.hst.apt.model.InstrumentParametersField;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class ExposuresReportCreator
{
    /**
     * Only the package and subclasses can construct this; other callers use getInstance.
     */
    protected ExposuresReportCreator()
    {
    }

    public final void addReport(PdfWriter pdfWriter, Document document, VisitSpecification visitSpecification) throws DocumentException
    {
	// If any argument is null, nothing is written and no exception is raised.
	if (pdfWriter != null && document != null && visitSpecification != null)
	{
	    // The TreeSet sorts exposures by their natural ordering and keeps only one of any
	    // exposures that compare as equal.
	    final Set<ExposureSpecification> exposures = new TreeSet<ExposureSpecification>();

	    // The raw Vector is copied into the typed set, so a null Vector simply leaves the section
	    // with no rows.
	    final Vector exposuresVector = visitSpecification.getExposures();
	    if (exposuresVector != null)
	    {
		exposures.addAll(exposuresVector);
	    }

	    final List<PdfPCell> cellsList = new Vector<PdfPCell>();

	    Iterator i = exposures.iterator();
	    while (i.hasNext())
	    {
		final Object o = i.next();

		// Skips any element of another type that the raw Vector let into the set.
		if (o instanceof ExposureSpecification)
		{
		    final ExposureSpecification exposureSpecification = (ExposureSpecification)o;
		    // Nine cells, one for each entry of the compound width array. Their order must match
		    // the header order in makeHeaderCell.
		    final PdfPCell[] cells = new PdfPCell[ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT.length];

		    cells[0] = formatExposureNumber(exposureSpecification, false);
		    cells[1] = formatLabel(exposureSpecification, false);
		    cells[2] = formatTarget(exposureSpecification, false);
		    cells[3] = formatConfiguration(exposureSpecification, false);
		    cells[4] = formatSpectralElements(exposureSpecification, false);
		    cells[5] = formatOptionalParameters(exposureSpecification, false);
		    cells[6] = formatSpecialRequirements(exposureSpecification, false);
		    cells[7] = formatExposureGroups(exposureSpecification, false);
		    // The last cell holds both exposure time and orbits. Passing true appends the
		    // iteration count, for example " X 3".
		    cells[8] = formatExposureTimeOrbits(exposureSpecification, false, true);

		    final PdfPCell row = ITextUtilities.generateRow(cells, ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT, null);
		    row.setBorder(PdfPCell.NO_BORDER);

		    // A one-column table stacks the data row and, below it, the optional comments row, so
		    // both move together as one cell.
		    final PdfPTable exposureTable = new PdfPTable(1);
		    exposureTable.addCell(row);

		    // This is null when the exposure has no comments or they are empty, and then no
		    // comments row is added.
		    final PdfPCell comments = formatComments(exposureSpecification);
		    if (comments != null)
		    {
			comments.setBorder(PdfPCell.NO_BORDER);
			exposureTable.addCell(comments);
		    }

		    final PdfPCell exposureCell = new PdfPCell(exposureTable);

		    // The info box receives a copy of the exposure's cell.
		    final PdfPCell spacer = new PdfPCell(exposureCell);

		    cellsList.add(spacer);
		}
	    }

	    final String title = "Exposures";
	    final PdfPCell headerCell = makeHeaderCell();
	    // The header cell goes in separately from the rows, so it is laid out with the ten-column
	    // widths and not the nine-column compound ones.
	    ITextUtilities.addInfoBox(pdfWriter, document, title, cellsList.toArray(new PdfPCell[]{}), headerCell);
	}
    }

    /**
     * Returns a plain empty cell when the exposure sits in no group. Otherwise it lists the group
     * names one per line, outermost group first, as built by formatExposureGroupsString.
     */
    protected final PdfPCell formatExposureGroups(ExposureSpecification exposureSpecification, boolean purple)
    {
	PdfPCell returnValue = null;

	String[] exposureGroupsArray = formatExposureGroupsString(exposureSpecification);
	if (exposureGroupsArray == null || exposureGroupsArray.length <= 0)
	{
	    returnValue = TINY_CELL_CREATOR.plain("");
	    // Setting the array to null makes the list-formatting branch below skip this case.
	    exposureGroupsArray = null;
	}

	if (exposureGroupsArray != null)
	{
	    final String label = null;
	    final String separator = "";
	    final boolean markup = false;
	    returnValue = ITextUtilities.formatListVertically(exposureGroupsArray, label, separator, markup, purple);
	}

	return returnValue;
    }

    /**
     * Builds the text "value units trailing". For example, value "300", units U and trailing " X
     * 4" give "300 U  X 4", with two spaces because the trailing text starts with one. A null
     * time, or a null value, gives an empty cell.
     */
    protected final PdfPCell formatExposureTime(HstTime exposureTime, boolean bold, boolean italic, boolean purple, String trailingText)
    {
	String exposureTimeAsString = "".intern();
	if (exposureTime != null)
	{
	    exposureTimeAsString = exposureTime.getStringValue();
	    if (exposureTimeAsString != null)
	    {
		exposureTimeAsString = exposureTimeAsString + " " + exposureTime.getUnits() + " " + trailingText;
	    }
	}

		// We surround this variable with method calls an on occasion exposureTimeAsString is null.
		// I'm patching that here to prevent runtime exceptions.
		if (exposureTimeAsString == null)
			exposureTimeAsString = "".intern();
	final PdfPCell returnValue = TINY_CELL_CREATOR.custom(exposureTimeAsString, purple, bold, italic, "");

	return returnValue;
    }

    /**
     * Splits the comma-separated parameter string into one line per token. StringTokenizer drops
     * empty tokens and does not trim, so "A,,B" gives "A" and "B", while "A, B" gives "A" and "
     * B". A missing field gives an empty list.
     */
    protected final PdfPCell formatOptionalParameters(ExposureSpecification exposureSpecification, boolean purple)
    {
	final List<String> list = new Vector<String>();

	if (exposureSpecification != null)
	{
	    final InstrumentParametersField optionalParametersField = exposureSpecification.getOptionalParameters();
	    String optionalParameters = null;
	    if (optionalParametersField != null)
	    {
		optionalParameters = optionalParametersField.getInstrumentParameterString();
	    }


	    if (optionalParameters != null)
	    {
		StringTokenizer st = new StringTokenizer(optionalParameters, ",");
		while (st.hasMoreTokens())
		{
		    list.add(st.nextToken());
		}
	    }
	}

	final String label = null;
	final String separator = "; ";
	final boolean markup = false;
	final PdfPCell returnValue = ITextUtilities.formatListVertically(list.toArray(new String[list.size()]), label, separator, markup, purple);

	return returnValue;
    }

    protected final PdfPCell formatSpecialRequirements(ExposureSpecification exposureSpecification, boolean purple)
    {
	String[] specialRequirements = null;

	if (exposureSpecification != null)
	{
	    final ExposureRequirements exposureRequirements = exposureSpecification.getSpecialRequirements();
	    if (exposureRequirements != null)
	    {
		// The result may be null; it is replaced below by an empty array so the list formatter
		// always gets an array.
		specialRequirements = exposureRequirements.getRequirementsAsStrings(null);
	    }
	}


	if (specialRequirements == null)
	{
	    specialRequirements = new String[]{};
	}

	final String label = null;
	final String separator = "; ";
	final boolean markup = false;
	final PdfPCell returnValue = ITextUtilities.formatListVertically(specialRequirements, label, separator, markup, purple);

	return returnValue;
    }

    /**
     * Builds an italic marker for one copy. Actual time "120" and short status "S" give "[==>120
     * Secs (S)]". A missing time or empty status just leaves that part out, so "[==>]" is
     * possible. A null copy gives an empty cell.
     */
    protected final PdfPCell formatSubExposureTime(ExposureCopy exposureCopy)
    {
	String text = "".intern();
	if (exposureCopy != null)
	{
	    text = "[==>";

	    final HstTime actualTime = exposureCopy.getActualTime();
	    if (actualTime != null)
	    {
		final String actualTimeString = actualTime.getStringValue();
		if (actualTimeString != null)
		{
		    text = text + actualTimeString + " " + "Secs" + " ";
		}
	    }


	    final String status = exposureCopy.toShortString();
	    if (status != null)
	    {
		if (status.length() > 0)
		{
		    text = text + "(" + status + ")";
		}
	    }


	    text = text + "]";
	}

	final PdfPCell returnValue = TINY_CELL_CREATOR.italic(text);

	return returnValue;
    }

    /**
     * Returns the one shared instance. The class keeps no per-call state, so callers can share it.
     */
    public static final ExposuresReportCreator getInstance()
    {
	return THE_EXPOSURES_INFO_BOX_CREATOR;
    }

    /**
     * Ten header cells, one for each entry of ALL_RELATIVE_COLUMN_WIDTHS. setWidths needs as many
     * widths as the table has columns, and the header order must match the cell order in
     * addReport.
     */
    protected final PdfPCell makeHeaderCell() throws DocumentException
    {
	final PdfPTable table = new PdfPTable(ALL_RELATIVE_COLUMN_WIDTHS.length);
	table.setWidths(ALL_RELATIVE_COLUMN_WIDTHS);

	final boolean bold = true;
	final boolean italic = false;
	final boolean purple = false;

	PdfPCell cell = null;

	cell = TINY_CELL_CREATOR.bold("#");
	cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
	table.addCell(cell);

	cell = TINY_CELL_CREATOR.bold("Label");
	cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
	table.addCell(cell);

	cell = TINY_CELL_CREATOR.bold("Target");
	cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
	table.addCell(cell);

	cell = TINY_CELL_CREATOR.bold("Config,Mode,Aperture");
	cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
	table.addCell(cell);

	cell = TINY_CELL_CREATOR.bold("Spectral Els.");
	cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
	table.addCell(cell);

	cell = TINY_CELL_CREATOR.bold("Opt. Params.");
	cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
	table.addCell(cell);

	cell = TINY_CELL_CREATOR.bold("Special Reqs.");
	cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
	table.addCell(cell);

	cell = TINY_CELL_CREATOR.bold("Groups");
	cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
	table.addCell(cell);

	// The exposure-time and orbit headers sit over the two sub-columns that
	// formatExposureTimeOrbits builds inside the last compound data column.
	cell = TINY_CELL_CREATOR.custom("Exp. Time/[Actual Dur.]", purple, bold, italic, " /");
	cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
	table.addCell(cell);

	cell = TINY_CELL_CREATOR.bold("Orbit");
	cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	table.addCell(cell);

	final PdfPCell returnValue = new PdfPCell(table);

	return returnValue;
    }

    /**
     * Returns a new array with the same values, or null for null input, so callers can't change
     * the shared width arrays.
     */
    protected final static int[] copy(final int[] oldIntArray)
    {
	int[] newIntArray = null;

	if (oldIntArray != null)
	{
	    newIntArray = new int[oldIntArray.length];

	    for (int i = 0; i < oldIntArray.length; i++)
	    {
		newIntArray[i] = oldIntArray[i];
	    }
	}

	return newIntArray;
    }

    /**
     * Ten widths, one per header column. They are filled in the static block, and the ten sum to
     * 770.
     */
    protected final static int[] ALL_RELATIVE_COLUMN_WIDTHS;
    /**
     * Nine widths for data rows: the first eight columns plus one column of 175 that covers
     * exposure time (135) and orbit (40). The nine also sum to 770, so rows line up with the
     * header.
     */
    protected final static int[] ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT;

    /**
     * Returns null, not an empty cell, when there is nothing to show; addReport relies on this to
     * skip the comments row. The text is prefixed "Comments: " and formatted with markup turned
     * on.
     */
    protected final PdfPCell formatComments(ExposureSpecification exposureSpecification)
    {
	PdfPCell comments = null;

	if (exposureSpecification != null)
	{
	    final String commentsString = exposureSpecification.getComments();
	    if (commentsString != null)
	    {
		if (commentsString.length() > 0)
		{
		    final String label = "Comments: ";
		    final String separator = null;
		    final boolean markup = true;
		    final boolean purple = false;

		    comments = ITextUtilities.formatListHorizontally(new String[]{commentsString}, label, separator, markup, purple);
		}
	    }
	}

	return comments;
    }

    /**
     * Joins the non-empty values of config, mode and aperture with ", ". For example, "C", "" and
     * "A" give "C, A", and "", "M" and "A" give "M, A". A null exposure gives an empty cell.
     */
    protected final PdfPCell formatConfiguration(ExposureSpecification exposureSpecification, boolean purple)
    {
	String text = "".intern();
	if (exposureSpecification != null)
	{
	    String config = exposureSpecification.getConfig();
	    if (config == null)
	    {
		config = "".intern();
	    }

	    String mode = exposureSpecification.getOpmode();
	    if (mode == null)
	    {
		mode = "".intern();
	    }

	    String aperture = exposureSpecification.getAperture();
	    if (aperture == null)
	    {
		aperture = "".intern();
	    }

	    text = config;
	    // A comma goes in only when text already exists before it and the next part is non-empty,
	    // so the result never starts or ends with a separator.
	    if (text.length() > 0 && mode.length() > 0)
	    {
		text = text + ", ";
	    }

	    if (mode.length() > 0)
	    {
		text = text + mode;
	    }

	    if (text.length() > 0 && aperture.length() > 0)
	    {
		text = text + ", ";
	    }

	    if (aperture.length() > 0)
	    {
		text = text + aperture;
	    }

	}

	final PdfPCell returnValue = TINY_CELL_CREATOR.custom(text, false, purple, false, ",");
	returnValue.setHorizontalAlignment(Element.ALIGN_LEFT);
	returnValue.setVerticalAlignment(Element.ALIGN_TOP);

	return returnValue;
    }

    /**
     * Relative widths of the eight leading data columns; the static block combines them into the
     * width arrays.
     */
    private final static int RELATIVE_EXPOSURE_NUMBER_COLUMN_WIDTH = 20;
    private final static int RELATIVE_LABEL_COLUMN_WIDTH = 50;
    private final static int RELATIVE_TARGET_COLUMN_WIDTH = 80;
    private final static int RELATIVE_CONFIGURATION_COLUMN_WIDTH = 135;
    private final static int RELATIVE_SPECTRAL_ELEMENTS_COLUMN_WIDTH = 70;
    private final static int RELATIVE_OPTIONAL_PARAMETERS_COLUMN_WIDTH = 80;
    private final static int RELATIVE_SPECIAL_REQUIREMENTS_COLUMN_WIDTH = 80;
    private final static int RELATIVE_GROUPS_COLUMN_WIDTH = 80;

    /**
     * Set in the static block to the sum of the time and orbit widths, 135 + 40 = 175.
     */
    private final static int RELATIVE_TOTAL_EXPOSURE_TIME_ORBIT_COLUMNS_WIDTH;
    private final static int RELATIVE_EXPOSURE_TIME_COLUMN_WIDTH = 135;
    private final static int RELATIVE_ORBIT_NUMBER_COLUMN_WIDTH = 40;

    /**
     * These are the eight leading widths (20, 50, 80, 135, 70, 80, 80, 80), which sum to 595.
     */
    private final static int[] RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS;
    /**
     * The eight leading widths plus the exposure-time width, nine entries in all. This is a step
     * toward ALL_RELATIVE_COLUMN_WIDTHS.
     */
    private final static int[] RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME;

    /**
     * Shows "?" when the exposure or its number is missing, and top-aligns the cell to match the
     * other columns.
     */
    protected final PdfPCell formatExposureNumber(ExposureSpecification exposureSpecification, boolean purple)
    {
	String number = null;
	if (exposureSpecification != null)
	{
	    number = exposureSpecification.getNumber();
	}
	if (number == null)
	{
	    number = "?".intern();
	}


	final PdfPCell returnValue = TINY_CELL_CREATOR.custom(number, false, purple, false, "");
	returnValue.setVerticalAlignment(Element.ALIGN_TOP);

	return returnValue;
    }

    /**
     * Reads the exposure time, or null for a null exposure, and passes it on with italic turned
     * off.
     */
    protected final PdfPCell formatExposureTime(ExposureSpecification exposureSpecification, boolean purple, boolean bold, String trailingText)
    {
        HstTime exposureTime = null;
	if (exposureSpecification != null)
	{
	    exposureTime = exposureSpecification.getExposureTime();
	}

	final PdfPCell returnValue = formatExposureTime(exposureTime, bold, false, purple, trailingText);

	return returnValue;
    }

    /**
     * Builds a stack of rows. The first row holds the exposure time and a blank orbit cell. Next
     * comes one row per orbit number in ascending order, listing that orbit's copies. Last comes
     * one row for copies with no orbit. For example, copies in orbits 2, 1 and 2 plus one
     * unnumbered copy give rows for the time, "[1]", "[2]" (two copies) and "[?]".
     */
    protected final PdfPCell formatExposureTimeOrbits(ExposureSpecification exposureSpecification, boolean boldExposureTime, boolean includeNumberOfIterationsInExposureTime) throws DocumentException
    {
	// Works on a copy of the shared two-entry array (135, 40), so every sub-row splits its width
	// the same way as the header's last two columns.
	final int[] relativeExposureTimeOrbitColumnWidths = getRelativeExposureTimeOrbitColumnWidths();

	final PdfPTable outerTable = new PdfPTable(1);

	if (exposureSpecification != null)
	{
	    final PdfPTable topRowTable = new PdfPTable(relativeExposureTimeOrbitColumnWidths.length);
	    topRowTable.setWidths(relativeExposureTimeOrbitColumnWidths);

	    String trailingText = "";

	    final List<ExposureCopy> copies = exposureSpecification.getExposureCopies();

	    if (includeNumberOfIterationsInExposureTime)
	    {
		final Integer numberOfIterations = exposureSpecification.getNumberOfIterations();
		// The " X n" suffix appears only for more than one iteration, so a count of 1 or null adds
		// nothing.
		if (numberOfIterations != null && numberOfIterations.intValue() > 1)
		{
		    trailingText = " X " + numberOfIterations;
		}
	    }

	    topRowTable.addCell(formatExposureTime(exposureSpecification, true, boldExposureTime, trailingText));
	    // The empty cell fills the orbit sub-column of the top row, since the planned time belongs
	    // to no single orbit.
	    topRowTable.addCell(TINY_CELL_CREATOR.plain(""));
	    final PdfPCell topRow = new PdfPCell(topRowTable);
	    topRow.setBorder(PdfPCell.NO_BORDER);
	    outerTable.addCell(topRow);

	    // Set up for the following for loop, which will generate a row in the
	    // table for each "orbit" that these exposures will be executed in:
	    final Map<Integer, Set<ExposureCopy>> map = new TreeMap<Integer, Set<ExposureCopy>>();
	    // Copies without an orbit number are kept apart and shown after all numbered orbits. Both
	    // sets order copies by their natural ordering, and copies that compare as equal collapse
	    // into one.
	    final Set<ExposureCopy> unnumberedOrbitsSet = new TreeSet<ExposureCopy>();
	    if (copies != null)
	    {
		for (int i = 0; i < copies.size(); i++)
		{
		    final Object key = copies.get(i);


		    if (key instanceof ExposureCopy)
		    {
			final ExposureCopy exposureCopy = (ExposureCopy)key;
			final Integer orbitNumber = exposureCopy.getOrbitNumber();

			if (orbitNumber == null)
			{
			    unnumberedOrbitsSet.add(exposureCopy);
			}
			else
			{
			    // Creates the set for an orbit the first time that orbit number appears.
			    if (!map.containsKey(orbitNumber))
			    {
				map.put(orbitNumber, new TreeSet<ExposureCopy>());
			    }

			    map.get(orbitNumber).add(exposureCopy);
			}
		    }
		}
	    }

	    // Actual durations and orbit numbers are grouped and displayed
	    // by orbit number:
	    Iterator i = map.keySet().iterator();
	    while (i.hasNext())
	    {
		final Object key = i.next();


		if (key instanceof Integer)
		{
		    final Integer orbitNumber = (Integer)key;

		    final PdfPTable bottomRowLeftColumnTable = new PdfPTable(1);

		    Iterator j = map.get(orbitNumber).iterator();
		    while (j.hasNext())
		    {
			final Object o = j.next();


			if (o instanceof ExposureCopy)
			{
			    final ExposureCopy exposureCopy = (ExposureCopy)o;
			    bottomRowLeftColumnTable.addCell(formatSubExposureTime(exposureCopy));
			}
		    }

		        final PdfPTable bottomRowTable = new PdfPTable(relativeExposureTimeOrbitColumnWidths.length);
			bottomRowTable.setWidths(relativeExposureTimeOrbitColumnWidths);
			final PdfPCell bottomRowLeftColumnCell = new PdfPCell(bottomRowLeftColumnTable);
			bottomRowTable.addCell(bottomRowLeftColumnCell);
			// Passing true shows the orbit number in brackets, for example "[2]".
			bottomRowTable.addCell(formatOrbitNumber(orbitNumber, true));

		    final PdfPCell bottomRow = new PdfPCell(bottomRowTable);
		    bottomRow.setBorder(PdfPCell.NO_BORDER);

		    outerTable.addCell(bottomRow);
		}
	    }

	    // Actual durations are displayed for all copies that aren't assigned
	    // an orbit number:
	    if (unnumberedOrbitsSet.size() > 0)
	    {
		final PdfPTable bottomRowLeftColumnTable = new PdfPTable(1);

		i = unnumberedOrbitsSet.iterator();
		while (i.hasNext())
		{
		    final Object o = i.next();


		    if (o instanceof ExposureCopy)
		    {
			final ExposureCopy exposureCopy = (ExposureCopy)o;
			bottomRowLeftColumnTable.addCell(formatSubExposureTime(exposureCopy));
		    }
		}

		    final PdfPTable bottomRowTable = new PdfPTable(relativeExposureTimeOrbitColumnWidths.length);
		    bottomRowTable.setWidths(relativeExposureTimeOrbitColumnWidths);
		    final PdfPCell bottomRowLeftColumnCell = new PdfPCell(bottomRowLeftColumnTable);
		    bottomRowTable.addCell(bottomRowLeftColumnCell);
		    // A null orbit number makes the orbit cell read "[?]" for this group.
		    final Integer orbitNumber = null;
		    bottomRowTable.addCell(formatOrbitNumber(orbitNumber, true));

		final PdfPCell bottomRow = new PdfPCell(bottomRowTable);
		bottomRow.setBorder(PdfPCell.NO_BORDER);

		outerTable.addCell(bottomRow);
	    }
	}

	final PdfPCell returnValue = new PdfPCell(outerTable);
	returnValue.setBorder(PdfPCell.NO_BORDER);

	return returnValue;
    }

    /**
     * A null exposure, or a null or empty label, gives an empty cell.
     */
    protected final PdfPCell formatLabel(ExposureSpecification exposureSpecification, boolean purple)
    {
	String label = "".intern();
	if (exposureSpecification != null)
	{
	    label = exposureSpecification.getLabel();
	    if (label == null || label.length() <= 0)
	    {
		label = "".intern();
	    }

	}

	final PdfPCell returnValue = TINY_CELL_CREATOR.custom(label, false, purple, false, "");

	return returnValue;
    }

    /**
     * With purple set, the number is shown in brackets: 3 gives "[3]" and null gives "[?]".
     * Without it, the bare text "3" or "?" is shown. In both cases the cell is centered both ways.
     */
    protected final PdfPCell formatOrbitNumber(Integer orbitNumber, boolean purple)
    {
	PdfPCell cell = null;
	String text = "?".intern();
	if (orbitNumber != null)
	{
	    text = orbitNumber.toString();
	}

	String farText = "[" + text + "]";

	if (!purple)
	{
	    cell = TINY_CELL_CREATOR.custom(text, true, true, false, "");
	}
	else
	{
	    cell = TINY_CELL_CREATOR.custom(farText, true, true, true, "");
	}

	cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
	cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);

	return cell;
    }

    /**
     * Stacks up to three lines: the first spectral element, the second one, and the wavelength
     * with " A" added ("1500" gives "1500 A"). Empty values are skipped, and only the first line
     * takes the purple flag.
     */
    protected final PdfPCell formatSpectralElements(ExposureSpecification exposureSpecification, boolean purple)
    {
	final PdfPTable spectralElementsTable = new PdfPTable(1);

	if (exposureSpecification != null)
	{
	    String spectralElement = exposureSpecification.getSpectralElement();
	    if (spectralElement != null && spectralElement.length() > 0)
	    {
		spectralElementsTable.addCell(TINY_CELL_CREATOR.custom(spectralElement, false, purple, false, ""));
	    }

	    spectralElement = exposureSpecification.getSpectralElement2();
	    if (spectralElement != null && spectralElement.length() > 0)
	    {
		spectralElementsTable.addCell(TINY_CELL_CREATOR.plain(spectralElement));
	    }

	    String wavelength = exposureSpecification.getWavelength();
	    if (wavelength != null && wavelength.length() > 0)
	    {
		wavelength = wavelength + " " + "A";
		spectralElementsTable.addCell(TINY_CELL_CREATOR.plain(wavelength));
	    }
	}

	final PdfPCell returnValue = new PdfPCell(spectralElementsTable);
	returnValue.setBorder(PdfPCell.NO_BORDER);

	return returnValue;
    }

    /**
     * A numbered target shows as "(n) name", for example "(5) Alpha". It shows as "(?)" without a
     * number, and the name is dropped when empty. Other targets show their name, and "?" stands in
     * when the name is missing, empty or there is no target.
     */
    protected final PdfPCell formatTarget(ExposureSpecification exposureSpecification, boolean purple)
    {
	String target = "?".intern();
	if (exposureSpecification != null)
	{
	    final Target t = exposureSpecification.getTarget();

	    if (t instanceof NumberedTarget)
	    {
		final NumberedTarget numberedTarget = (NumberedTarget)t;

		Integer number = numberedTarget.getNumber();
		String numberString = null;
		if (number == null)
		{
		    numberString = "?";
		}
		else
		{
		    numberString = number.toString();
		}

		target = "(" + numberString + ")";

		String name = numberedTarget.getName();
		if (name != null)
		{
		    if (name.length() > 0)
		    {
			target = target + " " + name;
		    }
		}
	    }
	    else if (t != null)
	    {
		String name = t.getName();
		if (name != null)
		{
		    if (name.length() > 0)
		    {
			target = name;
		    }
		}
	    }

	}

	final PdfPCell returnValue = TINY_CELL_CREATOR.custom(target, false, purple, false, "");
	returnValue.setVerticalAlignment(Element.ALIGN_TOP);

	return returnValue;
    }

    /**
     * Each call gets its own copy, so no table can change the shared array.
     */
    private final int[] getRelativeExposureTimeOrbitColumnWidths()
    {
	return copy(RELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS);
    }

    /**
     * Walks up the parent chain while each parent is an ExposureGroup, and stops at the first
     * ancestor of another kind. Each group goes in at the front, so the outermost group comes
     * first: an exposure in group B, inside group A, gives "A", "B". Pattern groups get " (n)"
     * added to their text.
     */
    protected final String[] formatExposureGroupsString(ExposureSpecification exposureSpecification)
    {
	final List<String> list = new Vector<String>();

	if (exposureSpecification != null)
	{
	    TinaDocumentElement t = exposureSpecification.getParent();
	    while (t != null && t instanceof ExposureGroup)
	    {
		final ExposureGroup exposureGroup = (ExposureGroup)t;
		t = t.getParent();

		String exposureGroupString = exposureGroup.toString();
		String exposureGroupType = exposureGroup.getType_2();
		// getType_2() must not return null here. A "Pattern" group without a pattern number shows
		// "?" as its number. A pattern group then reads as its text followed by "
		// (n)".
		if (exposureGroupType.equals("Pattern"))
		{
		    // A pattern group without a pattern number shows "?" in its place.
		    String number = exposureGroup.getPatternNumber() == null ? null : exposureGroup.getPatternNumber().toString();
		    if (number == null)
		    {
			number = "?";
		    }

		    exposureGroupString = exposureGroupString + " (" + number + ")";
		}

		// Inserting at index 0 reverses the inner-to-outer walk into outer-to-inner order.
		list.add(0, exposureGroupString);
	    }
	}

	return list.toArray(new String[list.size()]);
    }

    /**
     * Created before the width arrays and the static block run; the empty constructor reads none
     * of them, so this order is harmless.
     */
    private final static ExposuresReportCreator THE_EXPOSURES_INFO_BOX_CREATOR = new ExposuresReportCreator();

    /**
     * The two sub-column widths of the compound column; its length sets the column count of each
     * time/orbit sub-table.
     */
    private final static int[] RELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS = {RELATIVE_EXPOSURE_TIME_COLUMN_WIDTH, RELATIVE_ORBIT_NUMBER_COLUMN_WIDTH};

    /**
     * Derives the width arrays from the constants. The total is 135 + 40 = 175,
     * ALL_RELATIVE_COLUMN_WIDTHS becomes 595 + 135 + 40 in ten entries, and the compound array
     * takes the eight leading widths plus 175.
     */
    static
    {
	int exposureTimeOrbitColumnsWidth = 0;
	for (int i = 0; i < RELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS.length; i++)
	{
	    exposureTimeOrbitColumnsWidth = exposureTimeOrbitColumnsWidth + RELATIVE_EXPOSURE_TIME_ORBIT_COLUMN_WIDTHS[i];
	}
	RELATIVE_TOTAL_EXPOSURE_TIME_ORBIT_COLUMNS_WIDTH = exposureTimeOrbitColumnsWidth;

	RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS = new int[]{RELATIVE_EXPOSURE_NUMBER_COLUMN_WIDTH, RELATIVE_LABEL_COLUMN_WIDTH, RELATIVE_TARGET_COLUMN_WIDTH, RELATIVE_CONFIGURATION_COLUMN_WIDTH, RELATIVE_SPECTRAL_ELEMENTS_COLUMN_WIDTH, RELATIVE_OPTIONAL_PARAMETERS_COLUMN_WIDTH, RELATIVE_SPECIAL_REQUIREMENTS_COLUMN_WIDTH, RELATIVE_GROUPS_COLUMN_WIDTH};

	RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME = new int[RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS.length + 1];
	for (int i = 0; i < RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS.length; i++)
	{
	    RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME[i] = RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS[i];
	}
	RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME[RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME.length - 1] = RELATIVE_EXPOSURE_TIME_COLUMN_WIDTH;

	// One entry longer than the nine-entry array, so the orbit width goes at index 9.
	ALL_RELATIVE_COLUMN_WIDTHS = new int[RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME.length + 1];
	for (int i = 0; i < RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME.length; i++)
	{
	    ALL_RELATIVE_COLUMN_WIDTHS[i] = RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME[i];
	}
	ALL_RELATIVE_COLUMN_WIDTHS[RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME.length] = RELATIVE_ORBIT_NUMBER_COLUMN_WIDTH;

	// This has nine entries, the same as the through-exposure-time array. The loop fills only the
	// first eight, and the last slot is overwritten with the combined width.
	ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT = new int[RELATIVE_COLUMN_WIDTHS_THROUGH_EXPOSURE_TIME.length];
	for (int i = 0; i < RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS.length; i++)
	{
	    ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT[i] = RELATIVE_COLUMN_WIDTHS_THROUGH_GROUPS[i];
	}
	ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT[ALL_RELATIVE_COLUMN_WIDTHS_COMPOUND_EXPOSURE_TIME_ORBIT.length - 1] = RELATIVE_TOTAL_EXPOSURE_TIME_ORBIT_COLUMNS_WIDTH;
      }
  }
