/*
 * Static helpers that build iText cells and tables for the PDF report. The format methods turn
 * values and lists into small-font cells, and generateRow puts cells side by side with relative
 * widths. An info box is a two-column table: a name drawn as a rotated label image on the left,
 * content on the right. It is built by the chain makeBoxLabelImage, makeBoxLabelCell, makeInfoBox.
 * addInfoBox splits a cell list across pages, calling addSubInfoBox for each run of consecutive
 * cells. getAvailableInfoWidth tells callers how much width is left beside the label column.
 */
package edu.belsavel.hst.apt.view.pdf;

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

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;

public final class ITextUtilities {

    // Stop people from messing around with this class.

    private ITextUtilities() {}

    /**
     * Border width of the outermost info-box cell, heavier than the 1-point borders used for inner
     * cells.
     */
    private static final float BOLD_INFO_BOX_WIDTH = 2.0f;
    private static final int BOX_LABEL_FONT_SIZE = 10;
    /**
     * This font and size are used both to measure and to draw box labels, so the label image is
     * this many points high and the label column is twice that.
     */
    private static final Font BOX_LABEL_FONT = FontFactory.getFont(FontFactory.HELVETICA_BOLD, BOX_LABEL_FONT_SIZE);
    private static final float BOLD_TABLE_BORDER_WIDTH = 1.0f;

    /**
     * Adds the cells in order, as one or more info boxes named infoName (or "(?)"), repeating hdr
     * at the top of each box. For each start index it tries the run from start to the last cell,
     * then shorter runs. A run is accepted as soon as addSubInfoBox returns an element, and a new
     * page follows every accepted run except the last. Does nothing if pw, doc or cells is null.
     */
    public static final void addInfoBox(PdfWriter pw,
                                        Document doc,
                                        String infoName,
                                        PdfPCell[] cells,
                                        PdfPCell hdr) throws DocumentException {

        if ((pw != null) && (doc != null) && (cells != null)) {

            String placeHolder = "(?)".intern();

            String tmp = infoName;
            if ((tmp == null) || (tmp.length() == 0))
                tmp = placeHolder;

            // Set once a page break has been issued and never cleared in this call. After that, a
            // single cell that still yields no box is dropped with a notice instead of triggering
            // another page break.
            int newPageJustIssued = 0;

            int startCellIndex = 0;
            while (startCellIndex < cells.length) {
                Object err = null;

                // Reset for each start index. It is set after the first attempt whenever a page
                // break has already happened, which limits each single cell to one fresh-page
                // retry.
                int oneItemDidNotFit = 0;

                // Try the largest run of cells first, shrinking it until a box fits on the page.
                for (int endCellIndex = cells.length - 1; endCellIndex >= startCellIndex; --endCellIndex) {

                    Element element = addSubInfoBox(pw,
                                                    doc,
                                                    cells,
                                                    startCellIndex,
                                                    endCellIndex,
                                                    tmp,
                                                    hdr);
                    if (newPageJustIssued == 1) {
                        oneItemDidNotFit = 1;
                    }

                    if (element != null) {
                        // The next run begins after the cells just placed.
                        startCellIndex = endCellIndex + 1;

                        if (startCellIndex <= (cells.length - 1)) {
                            doc.newPage();
                            newPageJustIssued = 1;
                        }

                        break;

                    }
                    else {
                        // Even the single cell at startCellIndex yielded no box, and no page break
                        // has been issued yet. This path takes a new page and leaves the start
                        // unchanged. The for loop then ends, and the while loop retries the same
                        // start from the full remaining run.
                        if ((startCellIndex == endCellIndex) &&
                            (oneItemDidNotFit == 0)) {
                            doc.newPage();
                            newPageJustIssued = 1;
                            startCellIndex = endCellIndex;
                        }
                        else if ((startCellIndex == endCellIndex) &&
                                 (oneItemDidNotFit != 0)) {

                            // The lone cell yielded no box even after a page break, so it is
                            // skipped. In its place goes a red-bordered, italic notice box with
                            // the same label, followed by an empty paragraph with 1-point leading
                            // as a spacer.
                            System.out.println("Couldn't fit " + tmp + " on a page");
                            PdfPCell notice = CustomPdfPCellCreator.TINY_CELL_CREATOR.italic(
                                "An item that belongs under the heading " +
                                tmp + " could not be fit on a full page so it will not be displayed." +
                                " You can look above and below this entry in the table to discover what was omitted.");
                            notice.setBorderWidth(BOLD_TABLE_BORDER_WIDTH);
                            notice.setBorderColor(BaseColor.RED);
                            notice.setVerticalAlignment(Element.ALIGN_MIDDLE);

                            if (doc.add(ITextUtilities.makeInfoBox(pw.getDirectContent(),
                                                                   (float) doc.getPageSize().getWidth(),
                                                                   tmp,
                                                                   notice)) == false) {
                                System.out.println("Failed Adding Notification that a cell didn't fit on the page!");
                            }

                            doc.add(new Paragraph(1.0f, "", BOX_LABEL_FONT));

                            // Moving past the dropped cell lets the while loop end even when a
                            // cell can never be placed.
                            ++startCellIndex;

                        }

                        continue;
                    }

                }

            }

        }
    }

    /**
     * Builds a one-column table from the optional header plus copies of cells[start..end], each
     * with a 1-point border (null cells become empty cells). It wraps the table in an info box as
     * wide as the page, adds that box to doc and returns it. Returns null when the indexes are out
     * of range, an argument is null, or the writer's content or page size is missing. Whether
     * doc.add succeeded is not checked.
     */
    private static final Element addSubInfoBox(PdfWriter pw,
                                               Document doc,
                                               PdfPCell[] cells,
                                               int startCellIndex,
                                               int endCellIndex,
                                               String infoName,
                                               PdfPCell hdr) throws DocumentException {

        PdfPTable element = null;

        if ((pw != null) &&
            (doc != null) &&
            (cells != null) &&
            (startCellIndex >= 0) &&
            (startCellIndex <= endCellIndex) &&
            (endCellIndex < cells.length)) {

            String placeHolder = "(?)";

            Object err = null;

            String tmp = infoName;
            if ((tmp == null) || (tmp.length() == 0))
                tmp = placeHolder;

            // Boxes after the first get a suffix, for example "Orbit Structure (continued)".
            if (startCellIndex != 0)
                tmp += " (continued)";

            PdfPTable infoBox = new PdfPTable(1);

            if (hdr != null) {
                PdfPCell hdrCell = new PdfPCell(hdr);
                hdrCell.setBorderWidth(BOLD_TABLE_BORDER_WIDTH);
                infoBox.addCell(hdrCell);
            }

            for (int i = startCellIndex; i <= endCellIndex; ++i) {

                Object insideErrModifiableCopy = null;

                PdfPCell tmpCell;
                // Copying the cell leaves the caller's cell, and its border, unchanged.
                if (cells[i] != null)
                    tmpCell = new PdfPCell(cells[i]);
                else
                    tmpCell = new PdfPCell(new Phrase("".intern()));

                tmpCell.setBorderWidth(BOLD_TABLE_BORDER_WIDTH);
                infoBox.addCell(tmpCell);

            }

            PdfContentByte cb = pw.getDirectContent();
            Rectangle r = doc.getPageSize();

            if ((cb != null) && (r != null)) {

                PdfPCell tmpCell = new PdfPCell(infoBox);
                tmpCell.setBorderWidth(BOLD_TABLE_BORDER_WIDTH);

                element = ITextUtilities.makeInfoBox(cb,
                                                     (float) r.getWidth(),
                                                     tmp,
                                                     tmpCell);

            }

            if (element != null)
                doc.add(element);

        }

        return (element);

    }

    /**
     * Shows bool as "true" or "false". When bool is null it shows alt, or, when alt is also null,
     * defaultBool, for example null bool, null alt and false gives "false". The prefix and suffix
     * wrap the text in formatString.
     */
    public static final PdfPCell formatBoolean(Boolean bool, String prefix, String suffix, String alt, boolean defaultBool) {

        String s = null;
        String substitute = "".intern();

        if (bool != null) {
            s = bool.toString();
        }
        else if (alt != null) {
            substitute = alt;
        }
        else {
            substitute += defaultBool;
        }

        return (formatString(s, prefix, suffix, substitute));

    }

    /**
     * A present value is formatted with f, or with toString if f is null. A null value uses alt if
     * given. Otherwise the default is formatted the same way, for example null d, null alt,
     * default 0.0 and no format gives "0.0".
     */
    public static final PdfPCell formatDouble(Double d, String prefix, String suffix, String alt, double defaultDouble, Format f) {

        String s = null;
        String substitute = "".intern();

        if (d != null) {
            if (f != null) {
                s = f.format(d);
            }
            else {
                s = d.toString();
            }
        }
        else if (alt != null) {
            substitute = alt;
        }
        else if (f != null) {
            s = f.format(new Double(defaultDouble));
        }
        else
            s = "".intern() + defaultDouble;

        return (formatString(s, prefix, suffix, substitute));

    }

    /**
     * An int is never null, so no alternative text is needed.
     */
    public static final PdfPCell formatInt(int i, String prefix, String suffix) {
        return (formatString(i + "".intern(), prefix, suffix, "".intern()));
    }

    /**
     * Joins the items into one cell after the prefix, with the delimiter between items, for
     * example prefix "Targets: ", items {"A","B"} and delimiter ", " give "Targets: A, B". A null
     * delimiter runs the items together, and null or empty items leave only the prefix.
     */
    protected static final PdfPCell formatListHorizontally(String[] items,
                                                           String prefix,
                                                           String delimiter,
                                                           boolean underline,
                                                           boolean bold) {

        StringBuffer sb = new StringBuffer();

        String tmp = delimiter;
        if (tmp == null)
            tmp = "".intern();

        if (prefix != null)
            sb.append(prefix);

        if ((items != null) && (items.length > 0)) {
            sb.append(items[0]);

            for (int i = 1; i < items.length; ++i) {
                String insideErrModifiableCopy = tmp + items[i];
                sb.append(insideErrModifiableCopy);
            }

        }

        return (CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(sb.toString(),
                                                               bold,
                                                               false,
                                                               underline,
                                                               ""));

    }

    /**
     * Puts the prefix, when non-empty, in its own first row, then one row per item. The delimiter
     * is appended to every item except the last, for example {"A","B"} with "," gives rows "A,"
     * and "B". The table is returned in a borderless cell.
     */
    protected static final PdfPCell formatListVertically(String[] items,
                                                         String prefix,
                                                         String delimiter,
                                                         boolean underline,
                                                         boolean bold) {
        PdfPTable tbl = new PdfPTable(1);

        String tmp = delimiter;
        if (tmp == null)
            tmp = "".intern();

        if ((prefix != null) &&
            (prefix.length() > 0)) {

            tbl.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(prefix,
                                                                       true,
                                                                       bold,
                                                                       underline,
                                                                       ""));

        }

        if ((items != null) && (items.length > 0)) {

            for (int i = 0; i < (items.length - 1); ++i) {
                tbl.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(items[i] + tmp,
                                                                           false,
                                                                           bold,
                                                                           underline,
                                                                           ""));
            }

            tbl.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.custom(items[items.length - 1],
                                                                       false,
                                                                       bold,
                                                                       underline,
                                                                       ""));
        }

        PdfPCell rtn = new PdfPCell(tbl);
        rtn.setBorder(Rectangle.NO_BORDER);
        return (rtn);

    }

    /**
     * Builds prefix + s + suffix, using alt when s is null and skipping any null part. For
     * example, a null s, alt "N/A", prefix "Exp: " and null suffix give "Exp: N/A".
     */
    public static final PdfPCell formatString(String s, String prefix, String suffix, String alt) {

        String sb = "".intern();

        if (prefix != null)
            sb = prefix;

        if (s != null) {
            sb += s;

        }
        else if (alt != null) {
            sb += alt;

        }

        if (suffix != null)
            sb += suffix;

        return (CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(sb));

    }

    /**
     * Returns pageWidth less twice the label image height, which is the same width makeInfoBox
     * gives the label column. For example, 612 less 2 × 10 is 592. Returns 0 when no label image
     * can be built, for instance when pcb is null.
     */
    public static final double getAvailableInfoWidth(PdfContentByte pcb,
                                                     double pageWidth,
                                                     String boxName) throws DocumentException {

        double rtnVal = 0;

        Image im = ITextUtilities.makeBoxLabelImage(boxName, pcb);

        if (im != null) {
            rtnVal = (pageWidth - (im.getHeight() * 2));
        }

        return (rtnVal);

    }

    /**
     * Lays the cells out side by side in a nested table and adds an italic "Comments:" row beneath
     * when comments is non-empty. An empty or null cell list yields an empty plain cell.
     */
    public static final PdfPCell generateRow(PdfPCell[] cells, int[] cellWidths, String comments) throws DocumentException {

        Object err = null;

        PdfPCell rtnCell;

        if ((cells != null) && (cells.length > 0)) {
            PdfPTable cellTbl = new PdfPTable(cells.length);

            int[] fixedWidths = new int[cells.length];

            // Missing widths default to 1 each. Extra widths beyond the cell count are ignored.
            // When there are too few widths, the rest get the integer average of those given, for
            // example {2,4} for four cells gives {2,4,3,3}.
            if ((cellWidths == null) || (cellWidths.length == 0)) {

                for (int i = 0; i < fixedWidths.length; ++i) {
                    fixedWidths[i] = 1;
                }

            }
            else if (cellWidths.length >= cells.length) {

                for (int i = 0; i < fixedWidths.length; ++i) {
                    fixedWidths[i] = cellWidths[i];
                }

            }
            else if (cellWidths.length < cells.length) {

                int totalWidth = 0;

                for (int i = 0; i < cellWidths.length; ++i) {
                    fixedWidths[i] = cellWidths[i];
                    totalWidth += fixedWidths[i];
                }

                int averageWidth = totalWidth / cellWidths.length;

                for (int i = cellWidths.length; i < cells.length; ++i) {
                    fixedWidths[i] = averageWidth;
                }

            }

            cellTbl.setWidths(fixedWidths);

            for (int i = 0; i < cells.length; ++i) {
                cellTbl.addCell(cells[i]);
            }

            // The row goes in a borderless cell so that the outer one-column table can stack the
            // comments row under it.
            PdfPCell nestedCell = new PdfPCell(cellTbl);
            nestedCell.setBorder(Rectangle.NO_BORDER);

            cellTbl = new PdfPTable(1);
            cellTbl.addCell(nestedCell);

            if ((comments != null) &&
                (comments.length() > 0)) {

                cellTbl.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.italic("Comments: " + comments));
            }

            rtnCell = new PdfPCell(cellTbl);

        }
        else
            rtnCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("".intern());

        return (rtnCell);
    }

    /**
     * Centres the label image with 3 points of padding, or returns an empty plain cell when label
     * is null.
     */
    public static final PdfPCell makeBoxLabelCell(Image label) {

        PdfPCell rtnVal;

        if (label != null) {

            rtnVal = new PdfPCell(label);

            rtnVal.setPadding(3.0f);
            rtnVal.setHorizontalAlignment(Element.ALIGN_CENTER);
            rtnVal.setVerticalAlignment(Element.ALIGN_MIDDLE);

        }
        else
            rtnVal = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("".intern());

        return (rtnVal);

    }

    /**
     * Draws name in black bold label font into a template sized to the text's width and the font
     * size, with the baseline 2 points up. The template is then turned into an image rotated 90
     * degrees, so the label reads vertically. Returns null when pcb is null or the font has no
     * base font. A null name is drawn as empty text.
     */
    public static final Image makeBoxLabelImage(String name, PdfContentByte pcb) throws DocumentException {

        Image rtnImage = null;

        if (pcb != null) {
            PdfTemplate tpl = pcb.createTemplate(20, 20);
            String tmp = name;
            if (tmp == null)
                tmp = "".intern();

            BaseFont bf = BOX_LABEL_FONT.getBaseFont();
            if (bf != null) {

                float len = bf.getWidthPoint(tmp, BOX_LABEL_FONT_SIZE);

                tpl.beginText();
                tpl.setRGBColorFillF(0, 0, 0);
                tpl.setFontAndSize(bf, BOX_LABEL_FONT_SIZE);
                tpl.setTextMatrix(0, 2);
                tpl.showText(tmp);
                tpl.endText();
                tpl.setWidth(len);
                tpl.setHeight(BOX_LABEL_FONT_SIZE);
                rtnImage = Image.getInstance(tpl);

                if (rtnImage != null) {
                    rtnImage.setRotationDegrees(90);
                }
            }

        }

        return (rtnImage);

    }

    /**
     * Returns a one-column, full-width table holding one cell, 2 points bordered, around a
     * two-column table of label and content. The outer border and the label border take their
     * color from c, so a red-bordered cell gets a red frame. When pcb or c is null, the table is
     * returned empty.
     */
    public static final PdfPTable makeInfoBox(PdfContentByte pcb,
                                              float writableWidth,
                                              String label,
                                              PdfPCell c) throws DocumentException {

        PdfPTable rtnTbl = new PdfPTable(1);

        if ((pcb != null) && (c != null)) {
            final PdfPTable tbl = new PdfPTable(2);

            PdfPCell def = tbl.getDefaultCell();

            if (def != null) {
                def.setBorderWidth(3.0f);
            }

            tbl.setWidthPercentage(100);

            Image labelImage = ITextUtilities.makeBoxLabelImage(label,
                                                                pcb);
            PdfPCell nestedNamePlate = ITextUtilities.makeBoxLabelCell(labelImage);
            nestedNamePlate.setBorderWidth(BOLD_TABLE_BORDER_WIDTH);
            nestedNamePlate.setBorderColor(c.getBorderColor());
            tbl.addCell(nestedNamePlate);

            final PdfPCell nestedCell = new PdfPCell(c);
            nestedCell.setBorderWidth(BOLD_TABLE_BORDER_WIDTH);
            tbl.addCell(nestedCell);

            float usableWidth = writableWidth * 100 / 100;

            float nestedCellsWidth = labelImage.getHeight() * 2f;

            // Relative column widths: the label column is twice the label image height, and the
            // content gets the rest. For example, a writable width of 612 and a 10-point label
            // give {20, 592}.
            tbl.setWidths(new float[] {nestedCellsWidth, usableWidth - nestedCellsWidth});

            final PdfPCell cell = new PdfPCell(tbl);
            cell.setBorderWidth(BOLD_INFO_BOX_WIDTH);
            cell.setBorderColor(c.getBorderColor());
            rtnTbl.addCell(cell);
            rtnTbl.setWidthPercentage(100);

        }

        return (rtnTbl);

    }

}
