/*
 * Renders the generic targets found in a mixed array of targets as one titled PDF info box with
 * number, name, criteria and description columns. addReport builds a bold header row and groups
 * the GenericTarget instances by number in a TreeMap, so rows come out in ascending number order.
 * Each target becomes a four-cell row from makeTargetsInfoRow, with an optional comment line under
 * it. The rows are then handed to ITextUtilities.addInfoBox, which splits them across pages and
 * repeats the header on each page. Callers use the single shared instance from getInstance.
 */
package edu.belsavel.apt.view.pdf;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.Target;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.Vector;

public class GenericTargetsReportCreator extends TargetsReportCreator {

	// The columns have the following widths relative to one another
	private static final int[] RELATIVE_COLUMN_WIDTHS = new int[] { 55, 120, 310, 450 };

	private static final GenericTargetsReportCreator INSTANCE = new GenericTargetsReportCreator();

	private GenericTargetsReportCreator() {
	}

	@Override
	public final void addReport(PdfWriter pdf, Document doc, Target[] targets) throws DocumentException {

		// Targets must be non-null; an empty array, or a null writer or document, adds nothing.
		if (pdf != null && doc != null && targets.length != 0) {

			// Build up the header row
			PdfPTable head = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
			head.setWidths(RELATIVE_COLUMN_WIDTHS);
			head.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#"));
			head.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Name"));
			head.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Criteria"));
			head.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("Description"));
			PdfPCell header = new PdfPCell(head);

			// Accumulate entries for all of the generic targets, putting them into a sorted Map so that they are sorted by number
			GenericTarget tempTarget;
			int tempNumber;
			Map<Integer, List<GenericTarget>> sortedMap = new TreeMap<Integer, List<GenericTarget>>();
			for (Target t : targets) {
				if (t instanceof GenericTarget) {
					tempTarget = (GenericTarget) t;
					// Null numbers become Integer.MIN_VALUE, so unnumbered targets sort ahead of
					// numbered ones; targets that share a number keep their input order within
					// their LinkedList.
					tempNumber = Objects.requireNonNullElse(tempTarget.getNumber(), Integer.MIN_VALUE);
					List<GenericTarget> list;
					if (sortedMap.containsKey(tempNumber)) {
						list = sortedMap.get(tempNumber);
					} else {
						list = new LinkedList<GenericTarget>();
					}
					list.add(tempTarget);
					sortedMap.put(tempNumber, list);
				}
			}

			// Turn the map of list of targets into a list of rows (represented by PdfPCell arrays)
			List<PdfPCell> rows = new Vector<PdfPCell>();
			// TreeMap.values() iterates in ascending key order, so targets numbered 3, null and 1
			// come out as null, 1, 3.
			for (List<GenericTarget> targetSegment : sortedMap.values()) {
				for (GenericTarget segmentTarget : targetSegment) {
					PdfPCell[] segmetTargetInfoRow = makeTargetsInfoRow(segmentTarget);
					// generateRow lays the four cells out with the same widths as the header and
					// adds an italic comment line beneath them when the comment is non-empty.
					PdfPCell segmentRow = ITextUtilities.generateRow(segmetTargetInfoRow, RELATIVE_COLUMN_WIDTHS, segmentTarget.getComment());
					rows.add(segmentRow);
				}
			}

			// Make a list of all of these rows into the body of the table, but only bother if there was at least one Generic Target
			if (!rows.isEmpty()) {
				ITextUtilities.addInfoBox(pdf, doc, "Generic Targets", rows.toArray(new PdfPCell[0]), header);
			}
		}
	}

	/**
	 * Builds a borderless one-column table with one cell per non-empty description step; a null
	 * target or a null description yields an empty nested table.
	 */
	private PdfPCell formatDescription(GenericTarget target) {
		PdfPTable toReturn = new PdfPTable(1);
		if (target != null) {
			List<String> descriptionList = target.getDescription();
			if (descriptionList != null) {
				for (String descriptionStep : descriptionList) {
					if (!descriptionStep.isEmpty()) {
						toReturn.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(descriptionStep));
					}
				}
			}
		}
		PdfPCell newCell = new PdfPCell(toReturn);
		newCell.setBorder(0);
		return newCell;
	}

	public static GenericTargetsReportCreator getInstance() {
		return INSTANCE;
	}

	/**
	 * Uses an empty plain cell when the criteria are null or empty, so the row still gets a cell
	 * in the criteria column.
	 */
	private PdfPCell formatCriteria(GenericTarget target) {
		PdfPCell toReturn = null;
		if (target != null) {
			String targetCriteria = target.getCriteria();
			if (targetCriteria != null && !targetCriteria.isEmpty()) {
				toReturn = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(target.getCriteria());
			}
		}
		if (toReturn == null) {
			toReturn = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");
		}
		return toReturn;
	}

	/**
	 * Cell order must match the header's column order and RELATIVE_COLUMN_WIDTHS.
	 */
	private PdfPCell[] makeTargetsInfoRow(GenericTarget segmentTarget) {
		PdfPCell[] toReturn = new PdfPCell[RELATIVE_COLUMN_WIDTHS.length];
		toReturn[0] = formatTargetNumber(segmentTarget);
		toReturn[1] = formatTargetName(segmentTarget);
		toReturn[2] = formatCriteria(segmentTarget);
		toReturn[3] = formatDescription(segmentTarget);
		return toReturn;
	}

}
