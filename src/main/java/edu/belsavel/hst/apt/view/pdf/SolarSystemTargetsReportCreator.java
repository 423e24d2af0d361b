/*
 * Builds the "Solar System Targets" section of a visit report. addReport picks the visit's
 * HstSolarSystemTarget entries and orders them by target number. It emits one table row per target
 * from makeTargetsInfoRow, plus extra text holding the target's comment and uncertainties. The
 * column header table and every row share RELATIVE_COLUMN_WIDTHS, so the seven columns line up.
 * The box is added only when the visit has at least one solar system target.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.hst.apt.model.VisitSpecification;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class SolarSystemTargetsReportCreator extends TargetsReportCreator
{
	/**
	 * Relative widths of the seven columns (number, name, three levels, window, ephemeris centre)
	 * in the order makeTargetsInfoRow fills them; the header table and generateRow both use it, so
	 * changing a column means changing the header cells, the row array and this array together.
	 */
	private static final int[] RELATIVE_COLUMN_WIDTHS = {55, 120, 215, 215, 215, 215, 120};
	
	private static final SolarSystemTargetsReportCreator THE_SOLAR_SYSTEM_TARGETS_INFO_BOX_CREATOR = new SolarSystemTargetsReportCreator();

	private SolarSystemTargetsReportCreator() { }

	/**
	 * Private helper method to format the passed solar system target into a
	 * sequence of cells that represent its basic information in PDF form.
	 * @param solarSystemTarget Solar system target, if any, or null.
	 * @return Sequence of Pdf cells.
	 */
	private final PdfPCell[] makeTargetsInfoRow(HstSolarSystemTarget solarSystemTarget)
	{
		/* ****************************** Initialize **************************** */
		
		String
			level1 = null,
			level2 = null,
			level3 = null,
			windows = null,
			ephemCenter = null;
		
		/* ******************* Extract information from the target ************** */
		
		if (solarSystemTarget != null)
		{
			level1 = solarSystemTarget.getLevel1();
			level2 = solarSystemTarget.getLevel2();
			level3 = solarSystemTarget.getLevel3();
			windows = solarSystemTarget.getWindowsString(true);
			ephemCenter = solarSystemTarget.getEphemCenter();
		}
		
		/* *************** Fill in the empty fields with empty strings ********** */
		
		if (level1 == null)
			level1 = "".intern();
		if (level2 == null)
			level2 = "".intern();
		if (level3 == null)
			level3 = "".intern();
		if (windows == null)
			windows = "".intern();
		if (ephemCenter == null)
			ephemCenter = "".intern();
		
		/* ***************************** Format the data **************************** */
		
		PdfPCell[] row = new PdfPCell[7];
		// Number and name use the shared formatters, which show "(?)" and an empty name for a null
		// target; the other five columns show empty text for any missing value, so every row has
		// seven cells.
		row[0] = formatNumber(solarSystemTarget);
		row[1] = formatName(solarSystemTarget);
		row[2] = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(level1);
		row[3] = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(level2);
		row[4] = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(level3);
		row[5] = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(windows);
		row[6] = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(ephemCenter);
		
		return(row);
	}
	
	public final void addReport(PdfWriter writer, Document document, VisitSpecification visit) throws IOException, DocumentException
	{
		if (writer != null && document != null && visit != null)
		{
			// The header is built as its own table inside a single cell and passed to addInfoBox
			// separately from the target rows.
			PdfPTable headerTable = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
			headerTable.setWidths(RELATIVE_COLUMN_WIDTHS);
			headerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#"));
			headerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Name"));
			headerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Level 1"));
			headerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Level 2"));
			headerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Level 3"));
			headerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Window"));
			headerTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Ephem Center"));
			PdfPCell tableHeader = new PdfPCell(headerTable);
			
			Target[]
			targets = visit.getTargets();
			
			if (targets != null)
			{
				/* ********* Classify the targets by their index number ****** */
				
				HstSolarSystemTarget
					current = null;
				int
					index = 0;
				
				// Target number -> list of targets with that number
				Map<Integer, LinkedList<Target>>
					targetGroups = new TreeMap<Integer, LinkedList<Target>>();
				
				// Non-solar-system targets are skipped, and both branches advance index so the
				// loop ends. Targets are grouped by number, with a null number mapped to
				// Integer.MIN_VALUE so unnumbered targets sort before numbered ones. Targets
				// sharing a number keep their array order, and the TreeMap yields groups in
				// ascending order, e.g. numbers 3, null, 1, 3 come out as null, 1, 3, 3.
				while (index < targets.length)
				{
					if (targets[index] instanceof HstSolarSystemTarget)
					{
						current = (HstSolarSystemTarget)targets[index++];
						
						int
							number = Integer.MIN_VALUE; // Default for "no number"
						Integer
							intNumber = current.getNumber();
						if (intNumber != null)
							number = intNumber;
						
						LinkedList<Target>
							linkedList = (targetGroups.containsKey(number)) ?
								targetGroups.get(number) :
								new LinkedList<Target>();
						linkedList.add(current);
						targetGroups.put(number,linkedList);
					}
					else
						index++;
				}
				
				List<PdfPCell>
					targetCells = new Vector<PdfPCell>();
				
				for (Iterator<LinkedList<Target>> i=targetGroups.values().iterator(); i.hasNext(); )
				{
					LinkedList<Target>
						targetList = i.next();
					
					for (Iterator<Target> j=targetList.iterator(); j.hasNext(); )
					{
						HstSolarSystemTarget solarSystemTarget = (HstSolarSystemTarget)j.next();
						// The extra text is the comment, then a blank line if any uncertainty
						// follows, then each uncertainty on its own line with its units when
						// given; e.g. comment "C", acquisition "1" without units and ephemeris "2"
						// in "km" yield "C\n\nAcquisition Uncertainty: 1\nEphemeris Uncertainty: 2
						// km".
						StringBuilder
						commentAndUncertaintyString = new StringBuilder();
						if (solarSystemTarget.getComment() != null)
							commentAndUncertaintyString.append(solarSystemTarget.getComment());
						if (solarSystemTarget.getAcquisitionUncertaintyString() != null || solarSystemTarget.getEphemerisUncertaintyString() != null)
							commentAndUncertaintyString.append("\n");
						if (solarSystemTarget.getAcquisitionUncertaintyString() != null)
						{
							commentAndUncertaintyString.append("\n");
							commentAndUncertaintyString.append("Acquisition Uncertainty: ");
							commentAndUncertaintyString.append(solarSystemTarget.getAcquisitionUncertaintyString());
							if (solarSystemTarget.getAcquisitionUncertaintyUnits() != null)
								commentAndUncertaintyString.append(" ").append(solarSystemTarget.getAcquisitionUncertaintyUnits());
						}
						if (solarSystemTarget.getEphemerisUncertaintyString() != null)
						{
							commentAndUncertaintyString.append("\n");
							commentAndUncertaintyString.append("Ephemeris Uncertainty: ");
							commentAndUncertaintyString.append(solarSystemTarget.getEphemerisUncertaintyString());
							if (solarSystemTarget.getEphemerisUncertaintyUnits() != null)
								commentAndUncertaintyString.append(" ").append(solarSystemTarget.getEphemerisUncertaintyUnits());
						}
						// generateRow joins the seven cells and the extra text under the same
						// widths into one cell per target, collected here for the box.
						targetCells.add(ITextUtilities.generateRow(makeTargetsInfoRow(solarSystemTarget),RELATIVE_COLUMN_WIDTHS,commentAndUncertaintyString.toString()));
					}
				}
				// A visit whose targets include no solar system target gets no section at all, not
				// an empty box.
				if (targetCells.size() > 0)
					ITextUtilities.addInfoBox(writer,document,"Solar System Targets",targetCells.toArray(new PdfPCell[0]),tableHeader);
			}
		}
	}
	
	public static final SolarSystemTargetsReportCreator getInstance()
	{
		return(THE_SOLAR_SYSTEM_TARGETS_INFO_BOX_CREATOR);
	}
}
