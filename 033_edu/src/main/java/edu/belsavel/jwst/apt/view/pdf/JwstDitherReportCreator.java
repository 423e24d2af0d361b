/*
 * Builds the "Dithers" info box for an observation's report. createReport looks up the template's
 * dither specifications and, when there is at least one, places the grid from
 * formatDitherProperties in an info box through ITextUtilities.makeInfoBox. The grid takes its
 * header from the first specification's properties and adds one numbered row per specification.
 * One shared instance is handed out by getInstance.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.tina.model.TinaField;

import java.util.List;

public class JwstDitherReportCreator {

	private static final JwstDitherReportCreator EXP_INFO_BOX_CREATOR = new JwstDitherReportCreator();

	private JwstDitherReportCreator() {}

	public static final JwstDitherReportCreator getInstance() {
		return EXP_INFO_BOX_CREATOR;
	}

	/**
	 * Creates a table showing the properties of all dither specifications of the
	 * observation's template.  If there are no dither specifications, returns null.
	 * 
	 * @param cb the contents of the page
	 * @param observation
	 * @param pageWidth
	 * @return null if there aren't any.
	 * @throws DocumentException
	 */
	public final Element createReport(final PdfContentByte cb, final JwstObservation observation, float pageWidth) throws DocumentException {
		Element answer = null;

		PdfPTable table = new PdfPTable(1);
		// A null template or an empty dither list leaves answer null, and the caller then adds
		// nothing to the page.
		if (observation.getTemplate() != null) {
			List<? extends DitherSpecification> ditherSpecifications = observation.getTemplate().getDithers();
			if (ditherSpecifications.size() > 0) {
				table.addCell(formatDitherProperties(ditherSpecifications));
				String title = "Dithers";
				answer = ITextUtilities.makeInfoBox(cb, pageWidth, title, new PdfPCell(table));
			}
		}
		return answer;
	}

	private PdfPCell formatDitherProperties(final List<? extends DitherSpecification> dithers) {
		PdfPTable table = new PdfPTable(1);
		boolean firsttime = true;
		int num = 1;
		for (DitherSpecification spec : dithers) {
			TinaField[] fields = spec.getProperties();

			if (firsttime) { // Setup header
				// One extra column holds the row number, so a specification with 3 properties
				// gives a 4-column table.
				int columns = fields.length + 1;
				table = new PdfPTable(columns);
				// Marks the bold row as the header row, so iText repeats it when the table runs
				// onto another page.
				table.setHeaderRows(1);

				PdfPCell cell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold("#");
				cell.setBorder(Rectangle.BOTTOM);
				table.addCell(cell);

				for (TinaField field : fields) {
					cell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold(field.getName());
					cell.setBorder(Rectangle.BOTTOM);
					table.addCell(cell);
				}
			}

			table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(num++ + ""));
			for (TinaField field : fields) {
				// A null value becomes a single space, so the cell is still added and the value
				// still fills its column.
				String temp = " ";
				if (field.getValue() != null) {
					temp = field.getValue().toString();
				}
				table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(temp));
			}
			firsttime = false;
		}

		return new PdfPCell(table);
	}

}
