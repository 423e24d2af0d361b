/*
 * Builds an info box that lists exposure specifications under a title chosen by the caller.
 * JwstPdfViewCreator uses it both for single direct-image exposures and for the full exposure
 * list. formatExposureProperties turns the list into a grid whose header comes from the first
 * specification's properties, followed by one numbered row of values per specification. One shared
 * instance comes from getInstance.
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
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.tina.model.TinaField;

import java.util.List;

public class JwstExposureReportCreator {

	private static final JwstExposureReportCreator EXP_INFO_BOX_CREATOR = new JwstExposureReportCreator();

	private JwstExposureReportCreator() {}

	public static final JwstExposureReportCreator getInstance() {
		return EXP_INFO_BOX_CREATOR;
	}

	/**
	 * Creates a table showing the properties of the given exposure specifications
	 * under the given title.  If there are no exposure specifications, returns null.
	 * 
	 * @param cb the contents of the page
	 * @param exposures
	 * @param pageWidth
	 * @param title
	 * @return null if there aren't any.
	 * @throws DocumentException
	 */
	public final Element createReport(final PdfContentByte cb, final List<? extends JwstExposureSpecification> exposures, float pageWidth, String title) throws DocumentException {
		Element answer = null;

		PdfPTable table = new PdfPTable(1);
		// A null or empty list yields null, which the caller treats as nothing to add.
		if (exposures != null && exposures.size() > 0) {
			table.addCell(formatExposureProperties(exposures));
			answer = ITextUtilities.makeInfoBox(cb, pageWidth, title, new PdfPCell(table));
		}
		return answer;
	}

	private PdfPCell formatExposureProperties(final List<? extends JwstExposureSpecification> templates) {
		// This one-column table is returned as it is only when the list is empty; the first
		// iteration replaces it with the real grid.
		PdfPTable table = new PdfPTable(1);
		boolean firsttime = true;
		int num = 1;
		for (JwstExposureSpecification spec : templates) {
			TinaField[] fields = spec.getProperties();

			if (firsttime) { // Setup header
				int columns = fields.length + 1;
				table = new PdfPTable(columns);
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

			// Row numbers start at 1 and follow list order, so the third exposure is labelled "3".
			table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(num++ + ""));
			for (TinaField field : fields) {
				String temp = " ";
				// A null property value prints as a blank cell rather than being skipped, so each
				// value still lands in its own column.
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
