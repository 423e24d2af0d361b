package edu.belsavel.apt.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Image;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfTemplate;
import com.itextpdf.text.pdf.PdfWriter;

import com.itextpdf.text.BaseColor;
import java.text.Format;
import java.util.Arrays;

/**
 * This class defines miscellaneous utilities involving iText objects that are helpful, but can't be static members of the iText objects on
 * which they operate.
 */
public final class ITextUtilities {

	// iText Info Box constants
	private static final float BOLD_INFO_BOX_WIDTH = 2;
	private static final int BOX_LABEL_FONT_SIZE = 10;
	private static final Font BOX_LABEL_FONT = FontFactory.getFont(FontFactory.HELVETICA_BOLD, BOX_LABEL_FONT_SIZE);
	private static final float BOLD_TABLE_BORDER_WIDTH = 1.0f;

	/**
	 * Not instantiable.
	 */
	private ITextUtilities() {

		// This is not going to be instantiated
	}

	/**
	 * Add an appropriately hierarchical "Info Box" to a document. The box will be surrounded in a border and have text set in a perpendicular
	 * fashion (vertically). The text cells arrays are not required to have any particular number of cells in it, i.e. they can be as wide as
	 * necessary so this method will track the legality of placing data on a common page and break it into multiple pages if necessary. The
	 * content of these tables should be in the dimensions of "(basically) a full page wide" and "(maybe) the height of (several) authors
	 * high". Of course this is not possible if several "data points" are in each string cell and so those must be broken up by the caller
	 * and given their own cells. Any null data cells will be filled-in with empty text.
	 *
	 * @param pdfWriter
	 *            the PDF wrapper around the document itself
	 * @param doc
	 *            the iText document object that is being modified
	 * @param infoBoxTitle
	 *            the title of the info box
	 * @param dataCells
	 *            the contents of the data cells
	 * @param toFillEmpty
	 *            a header cell placed above the data cells on every page of the info box (may be null)
	 * @throws DocumentException
	 */
	public static void addInfoBox(PdfWriter pdfWriter, Document doc, String infoBoxTitle, PdfPCell[] dataCells, PdfPCell toFillEmpty) throws DocumentException {
		// Nothing is written if the writer, the document or the cell array is null. An empty array
		// writes nothing either.
		if (pdfWriter != null && doc != null && dataCells != null) {

			String title = infoBoxTitle;
			if (title == null || title.isEmpty()) {
				title = "(?)";
			}

			// This will help us remember whether we have jumped to a second page previously during this process
			boolean jumpedToNextPage = false;

			// Loop over the cells and try to add them to the document. The index is advanced manually
			for (int i = 0; i < dataCells.length;) {

				// Try to find the largest block of space
				boolean smallestAttemptExists = false;
				// Tries the largest run [i..j] first, then shrinks j until a sub box is placed.
				// This packs as many rows as possible onto each page.
				for (int j = dataCells.length - 1; j >= i; j--) {

					// Try to add a new info box from the rows in [i..j]
					Element smallestAttempt = addSubInfoBox(pdfWriter, doc, dataCells, i, j, title, toFillEmpty);

					// We have already jumped to another page earlier in the method
					if (jumpedToNextPage) {
						// Once any page break has happened, a single cell that fails is treated as
						// too big for any page rather than retried.
						smallestAttemptExists = true;
					}

					// We were able to put this subtable on the page
					if (smallestAttempt != null) {
						// Moves past the rows just written. The manual index advance is why the
						// outer for loop has no update clause.
						i = j + 1;

						// If there are cells left, continue them on the next page
						if (i <= dataCells.length - 1) {
							// The next box is started on a fresh page so it gets the full page
							// height.
							doc.newPage();
							jumpedToNextPage = true;
						}

						// Leaves the shrinking loop so the outer loop restarts with the largest
						// run from the new i.
						break;
					}

					// Not even a single cell fits on this page and we have not jumped to a new page yet, so try again on a fresh page
					else if (i == j && !smallestAttemptExists) {

						// The first time even one row fails, the method moves to a fresh page.
						// Leaving i unchanged lets the next j (i-1) end the inner loop, and the
						// outer loop retries the same row.
						doc.newPage();
						jumpedToNextPage = true;
						i = j;

					}

					// A single cell does not fit even after having moved to a new page. Skip it and put a warning in its place so the
					// user can tell that some content is missing.
					else if (i == j) {

						// Reached only for a single row that still fails after a page break. That
						// row is replaced by a red-bordered notice and skipped.
						System.out.println("Couldn't fit " + title + " on a page");
						PdfPCell cantFitCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.italic("An item that belongs under the heading " + title
								+ " could not be fit on a full page so it will not be displayed. You can look above and below this entry in the table to discover what was omitted.");
						cantFitCell.setBorderWidth(ITextUtilities.BOLD_TABLE_BORDER_WIDTH);
						cantFitCell.setBorderColor(BaseColor.RED);
						cantFitCell.setVerticalAlignment(Element.ALIGN_MIDDLE);

						// If we fail to add the error message,
						if (!doc.add(makeInfoBox(pdfWriter.getDirectContent(), doc.getPageSize().getWidth(), title, cantFitCell))) {
							System.out.println("Failed Adding Notification that a cell didn't fit on the page!");
						}

						// And get on with it
						doc.add(new Paragraph(1, "", BOX_LABEL_FONT));
						// Skips the oversized row. The inner loop then ends, since j is now below
						// i.
						i = i + 1;

					}
				}
			}
		}
	}

	/**
	 * Add an info box holding the header cell and the data cells in [iStart..iEnd] to the document.
	 *
	 * @return the table that was added, or null if the arguments were not usable
	 * @throws DocumentException
	 */
	private static Element addSubInfoBox(PdfWriter pdfWriter, Document doc, PdfPCell[] dataCells, int iStart, int iEnd, String infoBoxTitle, PdfPCell toFillEmpty) throws DocumentException {
		// Returns null only when the arguments are unusable: a null writer, document or array, or
		// a bad range. Otherwise it returns the box that was passed to doc.add.
		PdfPTable toReturn = null;
		if (pdfWriter != null && doc != null && dataCells != null && iStart >= 0 && iStart <= iEnd && iEnd < dataCells.length) {

			String title = infoBoxTitle;
			if (title == null || title.isEmpty()) {
				title = "(?)";
			}
			// Any run that does not begin at the first row is labelled as a continuation. For
			// example, rows 5..9 of "Generic Targets" show "Generic Targets (continued)".
			if (iStart != 0) {
				title = title + " (continued)";
			}

			// Create the table containing all of the data cells (store it temporarily in "toReturn" for simplicity)
			toReturn = new PdfPTable(1);
			// The header is repeated at the top of every sub box, so each page gets column titles.
			if (toFillEmpty != null) {
				PdfPCell row = new PdfPCell(toFillEmpty);
				row.setBorderWidth(ITextUtilities.BOLD_TABLE_BORDER_WIDTH);
				toReturn.addCell(row);
			}
			for (int i = iStart; i <= iEnd; i++) {
				PdfPCell row;
				// A null data cell becomes an empty row, so every index in the range still takes
				// up a line.
				if (dataCells[i] == null) {
					row = new PdfPCell(new Phrase(""));
				} else {
					row = new PdfPCell(dataCells[i]);
				}
				row.setBorderWidth(ITextUtilities.BOLD_TABLE_BORDER_WIDTH);
				toReturn.addCell(row);
			}

			// Create the info box
			PdfContentByte cb = pdfWriter.getDirectContent();
			Rectangle pageSize = doc.getPageSize();
			// Without a content byte or a page size, the unlabelled table of rows is added as is.
			if (cb != null && pageSize != null) {
				PdfPCell dataCell = new PdfPCell(toReturn);
				dataCell.setBorderWidth(ITextUtilities.BOLD_TABLE_BORDER_WIDTH);
				toReturn = makeInfoBox(cb, pageSize.getWidth(), title, dataCell);
			}

			// Place the info box on the document
			doc.add(toReturn);

		}
		return toReturn;
	}

	/**
	 * Format a Boolean value between the given beginning and end text.
	 *
	 * @param actualValue
	 *            the value to show; if null, nothing is shown for the value
	 * @param beginning
	 *            text to put before the value
	 * @param end
	 *            text to put after the value
	 * @param trueText
	 *            the default text if the value is null
	 * @param defaultValue
	 *            the default used if the value and the default text are both null
	 */
	public static PdfPCell formatBoolean(Boolean actualValue, String beginning, String end, String trueText, boolean defaultValue) {
		// The precedence is: actual value, then trueText, then defaultValue. The default goes in
		// the def argument, which formatString shows when info stays null.
		String info = null;
		String def = "";
		if (actualValue != null) {
			info = actualValue.toString();
		} else if (trueText != null) {
			def = trueText;
		} else {
			def += defaultValue;
		}
		return formatString(info, beginning, end, def);
	}

	/**
	 * Format a Double value between the given beginning and end text, using the given format if there is one.
	 *
	 * @param actualDouble
	 *            the value the user set, which always takes precedence
	 * @param defaultText
	 *            the default text if the value is null
	 * @param defaultDouble
	 *            the value shown if the value and the default text are both null
	 */
	public static PdfPCell formatDouble(Double actualDouble, String beginning, String end, String defaultText, double defaultDouble, Format fmt) {
		// Precedence is the actual value, then defaultText, then defaultDouble. defaultText goes
		// in def, which formatString shows when number stays null; the fallback double is written
		// into number.
		String number = null;
		String def = "";
		if (actualDouble != null) {
			if (fmt != null) {
				number = fmt.format(actualDouble);
			} else {
				number = actualDouble.toString();
			}
		} else if (defaultText != null) {
			def = defaultText;
		} else {
			if (fmt != null) {
				number = fmt.format(defaultDouble);
			} else {
				number = "" + defaultDouble;
			}
		}
		return formatString(number, beginning, end, def);
	}

	public static PdfPCell formatInt(int theInt, String beginning, String end) {
		String number = theInt + "";
		return formatString(number, beginning, end, "");
	}

	/**
	 * Take an array and transform it into an easily readable horizontal row (or horizontal table)
	 */
	public static PdfPCell formatListHorizontally(String[] listItems, String listType, String itemSep, boolean newCell, boolean bold) {
		StringBuilder sb = new StringBuilder();
		String sep = itemSep == null ? "" : itemSep;
		if (listType != null) {
			sb.append(listType);
		}
		// An empty or null list leaves only the listType prefix. The separator goes between items
		// only, never after the last one.
		if (listItems != null && listItems.length > 0) {
			sb.append(listItems[0]);
			for (int i = 1; i < listItems.length; i++) {
				sb.append(sep).append(listItems[i]);
			}
		}
		return CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(sb.toString(), bold, false, newCell, "");
	}

	public static PdfPCell formatListVertically(String[] listItems, String listType, String itemSep, boolean newCell, boolean bold) {
		PdfPTable toReturn = new PdfPTable(1);
		String sep = itemSep == null ? "" : itemSep;

		if (listType != null && !listType.isEmpty()) {
			toReturn.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(listType, true, bold, newCell, ""));
		}

		if (listItems != null && listItems.length > 0) {
			// Every item except the last carries the separator as a suffix. For example, with
			// items {"a","b"} and sep "," the rows read "a," then "b".
			for (int i = 0; i < listItems.length - 1; i++) {
				toReturn.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(listItems[i] + sep, false, bold, newCell, ""));
			}
			toReturn.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(listItems[listItems.length - 1], false, bold, newCell, ""));
		}

		PdfPCell toEncapsulateInNoBorderCell = new PdfPCell(toReturn);
		toEncapsulateInNoBorderCell.setBorder(Rectangle.NO_BORDER);
		return toEncapsulateInNoBorderCell;
	}

	public static PdfPCell formatNumber(Number n, String beginning, String end, String def) {
		// A null number shows def. With the two-argument overload that is "?", and the
		// one-argument overload adds no prefix or suffix.
		return formatString(n == null ? def : n.toString(), beginning, end, null);
	}

	public static PdfPCell formatNumber(Number n, String beginning, String end) {
		return formatNumber(n, beginning, end, "?");
	}

	public static PdfPCell formatNumber(Number n) {
		return formatNumber(n, null, null);
	}

	public static PdfPCell formatString(String s, String beginning, String end, String def) {
		String formatted = "";
		if (beginning != null) {
			formatted = beginning;
		}
		if (s != null) {
			formatted = formatted + s;
		} else if (def != null) {
			formatted = formatted + def;
		}
		if (end != null) {
			formatted = formatted + end;
		}
		return CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(formatted);
	}

	public static PdfPCell formatString(String s) {
		return formatString(s, "", "", "");
	}

	/**
	 * Width left for the contents of an info box once the space for its rotated label is taken off.
	 *
	 * @throws DocumentException
	 */
	public static double getAvailableInfoWidth(PdfContentByte cb, double totalWidth, String infoBoxTitle) throws DocumentException {

		double toReturn = 0.0;

		String title = infoBoxTitle;

		Image boxLabel = makeBoxLabelImage(title, cb);

		// If the label was successfully made then subtract its space
		if (boxLabel != null) {
			// Takes off twice the label image height. For a label 10 high in a 500 wide box, 480
			// is left. If there is no label, the result is 0.
			toReturn = totalWidth - 2 * boxLabel.getHeight();
		}

		return toReturn;
	}

	/**
	 * Combine a series of cells contained in the given row into a table and return that table as a cell. This is designed to be a
	 * "Swiss-Army" sort of method that will help build sub tables in this proposal. It is also possible to add a comment line to the bottom
	 * of the row so it will stretch across all columns
	 *
	 * @param rowContents
	 *            the data cells, one per column
	 * @param columnRatio
	 *            the width ratio for the columns to span
	 * @param comment
	 *            a comment that will stretch across all columns
	 * @return a summary cell that will simplify the row into a single cell (for inclosing within other tables for example)
	 * @throws DocumentException
	 */
	public static PdfPCell generateRow(PdfPCell[] rowContents, int[] columnRatio, String comment) throws DocumentException {
		PdfPCell toReturn;
		if (rowContents != null && rowContents.length > 0) {

			// Prepare the simple input to the PDF table generator
			PdfPTable row = new PdfPTable(rowContents.length);
			// Column widths are always sized to the cell count. Extra ratios are ignored, and
			// missing ones get the integer average of those given. For example, {55,120} for 4
			// cells gives {55,120,87,87}.
			int[] properColumnRatios = new int[rowContents.length];
			if (columnRatio == null || columnRatio.length == 0) {
				Arrays.fill(properColumnRatios, 1);
			} else {

				// If there isn't enough data, fill the early columns with the data and use the average width for the last few
				if (columnRatio.length < rowContents.length) {
					int totalWidth = 0;
					for (int i = 0; i < columnRatio.length; i++) {
						properColumnRatios[i] = columnRatio[i];
						totalWidth += properColumnRatios[i];
					}
					int averageWidth = totalWidth / columnRatio.length;
					for (int i = columnRatio.length; i < rowContents.length; i++) {
						properColumnRatios[i] = averageWidth;
					}
				} else if (columnRatio.length >= rowContents.length) {
					System.arraycopy(columnRatio, 0, properColumnRatios, 0, properColumnRatios.length);
				}
			}
			row.setWidths(properColumnRatios);

			// Fill in the table values using the input data
			for (PdfPCell cell : rowContents) {
				// Null cells are skipped, not padded, so a row with a null can leave the table
				// short of its column count.
				if (cell != null) {
					row.addCell(cell);
				}
			}

			// Wrap the row in a borderless cell
			PdfPCell rowCell = new PdfPCell(row);
			rowCell.setBorder(Rectangle.NO_BORDER);

			// Put the row above the comment cell if there is a comment
			PdfPTable returnCell = new PdfPTable(1);
			returnCell.addCell(rowCell);
			// An empty or null comment adds no line. Otherwise the comment spans every column
			// under the row.
			if (comment != null && !comment.isEmpty()) {
				returnCell.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.italic("Comments: " + comment));
			}
			toReturn = new PdfPCell(returnCell);
		} else {
			toReturn = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");
		}

		return toReturn;
	}

	/**
	 * Make a cell holding the given label image, or an empty cell if there is no image.
	 */
	public static PdfPCell makeBoxLabelCell(Image boxLabelImage) {
		PdfPCell returnValue;
		if (boxLabelImage != null) {
			returnValue = new PdfPCell(boxLabelImage);
			returnValue.setPadding(3);
			returnValue.setHorizontalAlignment(Element.ALIGN_CENTER);
			returnValue.setVerticalAlignment(Element.ALIGN_MIDDLE);
		} else {
			returnValue = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("");
		}
		return returnValue;
	}

	/**
	 * Render the given text into an image rotated by 90 degrees, for use as an info box label.
	 *
	 * @throws DocumentException
	 */
	public static Image makeBoxLabelImage(String text, PdfContentByte cb) throws DocumentException {
		Image returnValue = null;

		if (cb != null) {
			// Creates a small template whose bounds are reset below to the measured text width and
			// the font height.
			PdfTemplate canvas = (cb).createTemplate(BOX_LABEL_FONT_SIZE * 2, BOX_LABEL_FONT_SIZE * 2);

			String usedText = text;
			if (text == null) {
				usedText = "";
			}

			// Fit the label's font to the template
			BaseFont bf = BOX_LABEL_FONT.getBaseFont();
			if (bf != null) {
				float newWidth = bf.getWidthPoint(usedText, BOX_LABEL_FONT_SIZE);

				// Set the font size and render the text
				canvas.beginText();
				canvas.setRGBColorFillF(0f, 0f, 0f);
				canvas.setFontAndSize(bf, BOX_LABEL_FONT_SIZE);
				// Lifts the baseline to 20% of the font size, so descenders stay inside the 10pt
				// high image.
				canvas.setTextMatrix(0, BOX_LABEL_FONT_SIZE * 0.2f);
				canvas.showText(usedText);
				canvas.endText();

				// Have the associated image take note of its height and width
				canvas.setWidth(newWidth);
				canvas.setHeight(BOX_LABEL_FONT_SIZE);

				returnValue = Image.getInstance(canvas);
				// The rotation makes the label run vertically beside the box content.
				returnValue.setRotationDegrees(90.0f);

			}
		}

		return returnValue;
	}

	/**
	 * Wrap the given cell in a table that provides a bold outline as well as a heading that is also bordered.
	 *
	 * @param totalWidth
	 *            the width that the caller would like the box's contents (border + heading + cell) to be
	 * @param infoBoxTitle
	 *            the heading to be put at the top of the info box
	 * @param cell
	 *            the data the is contained within the info box
	 * @throws DocumentException
	 */
	public static PdfPTable makeInfoBox(PdfContentByte cb, float totalWidth, String infoBoxTitle, PdfPCell cell) throws DocumentException {
		PdfPTable toReturn = new PdfPTable(1);
		if (cb != null && cell != null) {

			// Create the table that will contain the title and the data cells. This is a 2 column 1 row table. One cell contains the title
			// and the other cell contains a subtable which contains the data cells.
			PdfPTable last = new PdfPTable(2);
			PdfPCell defaultCell = last.getDefaultCell();
			if (defaultCell != null) {
				defaultCell.setBorderWidth(3);
			}
			last.setWidthPercentage(100);

			// Set the info box cell to its correct position
			Image boxLabel = makeBoxLabelImage(infoBoxTitle, cb);
			PdfPCell boxLabelCell = makeBoxLabelCell(boxLabel);
			boxLabelCell.setBorderWidth(BOLD_TABLE_BORDER_WIDTH);
			boxLabelCell.setBorderColor(cell.getBorderColor());
			last.addCell(boxLabelCell);

			// Set the contents cell to its correct position
			PdfPCell contentsCell = new PdfPCell(cell);
			contentsCell.setBorderWidth(BOLD_TABLE_BORDER_WIDTH);
			last.addCell(contentsCell);

			// Fit the two cells to the box width
			float desiredContentsCellWidth = totalWidth * 100 / last.getWidthPercentage();
			// Would throw if no label image could be made, since boxLabel would be null.
			float labelHeight = boxLabel.getHeight() * 2;
			float desiredLabelWidth = labelHeight;
			// The label column gets twice the label height. The contents column gets the remainder
			// of the width.
			last.setWidths(new float[] { desiredLabelWidth, desiredContentsCellWidth - desiredLabelWidth });

			// Put the labelled box into the outer table with a bold border
			PdfPCell last2 = new PdfPCell(last);
			last2.setBorderWidth(BOLD_INFO_BOX_WIDTH);
			last2.setBorderColor(cell.getBorderColor());
			toReturn.addCell(last2);

			toReturn.setWidthPercentage(100);
		}
		return toReturn;
	}

	/**
	 * Return the alternative if value is null or empty, otherwise value.
	 *
	 * @param value
	 * @param alternative
	 */
	public static String ensureContent(String value, String alternative) {
		if (value == null || value.isEmpty()) {
			return alternative;
		} else {
			return value;
		}
	}

	/**
	 * Return the alternative if value is null, otherwise the value as a string.
	 *
	 * @param value
	 * @param alternative
	 */
	public static String ensureContent(Number value, String alternative) {
		if (value == null) {
			return alternative;
		} else {
			return value.toString();
		}
	}

}
