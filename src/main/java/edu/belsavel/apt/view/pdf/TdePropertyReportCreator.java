package edu.belsavel.apt.view.pdf;

import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.util.Arrays;
import java.util.Collection;

public class TdePropertyReportCreator implements PdfReportCreator {

    /**
     * Builds a table with one column per field: the field names as a header row and the values below.
     *
     * @param fields the fields to build the property block with
     * @return a cell holding the property table
     */
    public static PdfPCell formatProperties(TinaField[] fields) {
        // fields must not be null. They are wrapped as a list, not copied.
        return formatProperties(Arrays.asList(fields));
    }

    protected static PdfPCell formatTdeProperties(final TinaDocumentElement tde) {
        return formatProperties(tde.getProperties());
    }

    public static PdfPCell formatProperties(Collection<TinaField> fields) {
        // No zero-column table is built; an empty cell is returned instead.
        if (fields.isEmpty()) {
            return new PdfPCell();
        }
        // The collection is iterated twice, once for the header row and once for the values. Its
        // order must be stable, or values land under the wrong names.
        final PdfPTable table = new PdfPTable(fields.size());
        table.setHeaderRows(1);
        for (TinaField field : fields) {
            final PdfPCell cell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold(field.getName());
            cell.setBorder(Rectangle.BOTTOM);
            table.addCell(cell);
        }
        for (TinaField field : fields) {
            String value = "";
            // A null value shows as an empty cell.
            if (field.getValue() != null) {
                value = field.getValue().toString();
            }
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(value));
        }
        return new PdfPCell(table);
    }
}
