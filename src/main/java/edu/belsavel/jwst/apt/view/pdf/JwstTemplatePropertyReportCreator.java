/*
 * Renders a JWST template's properties as a PDF "Template" info box: an outer one-column table
 * whose cells each hold a nested table with one column per property, a header row of italic names
 * and a row of plain values. One eagerly created instance is handed out by getInstance. Both the
 * single and the coordinated-parallel reports choose, for each template, either the NIRSpec target
 * acquisition overload, which drops the "Reference Stars" property, or the general one.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.tina.model.TinaField;

import java.util.List;

public class JwstTemplatePropertyReportCreator {

    private static final JwstTemplatePropertyReportCreator TEMPLATE_INFO_BOX_CREATOR =
            new JwstTemplatePropertyReportCreator();

    private JwstTemplatePropertyReportCreator() {
    }

    public static final JwstTemplatePropertyReportCreator getInstance() {
        return TEMPLATE_INFO_BOX_CREATOR;
    }

    public final Element createTemplateReport(PdfContentByte cb, JwstTemplate template, float totalWidth)
            throws DocumentException {
        PdfPTable infoTable = new PdfPTable(1);

        // NIRSpec target acquisition templates leave out their reference stars.
        if (template != null) {
            // The cast is required: Java picks overloads by static type, so without it the general
            // overload would run and the reference stars would be printed.
            if (template instanceof NirSpecTargetAcqTemplate) {
                infoTable.addCell((formatTemplateProperties((NirSpecTargetAcqTemplate) template)));
            } else {
                infoTable.addCell(formatTemplateProperties(template));
            }
        }
        // A null template still yields the box, wrapping an empty one-column table.
        return ITextUtilities.makeInfoBox(cb, totalWidth, "Template", new PdfPCell(infoTable));
    }

    /**
     * The "Template" info box of a coordinated parallel: one properties table per template of the
     * set, in the set's order.
     */
    public final Element createParallelTemplateReport(PdfContentByte cb, List<JwstTemplate<? extends JwstInstrument>> templates, float totalWidth)
            throws DocumentException {
        PdfPTable infoTable = new PdfPTable(1);
        // A null element fails the instanceof check, goes to the general overload and throws there
        // when getProperties is called.
        for (JwstTemplate<? extends JwstInstrument> template : templates) {
            if (template instanceof NirSpecTargetAcqTemplate) {
                infoTable.addCell(formatTemplateProperties((NirSpecTargetAcqTemplate) template));
            } else {
                infoTable.addCell(formatTemplateProperties(template));
            }
        }
        return ITextUtilities.makeInfoBox(cb, totalWidth, "Template", new PdfPCell(infoTable));
    }

    private PdfPCell formatTemplateProperties(JwstTemplate targetTemplate) {
        // Get the templates properties and determine how many columns are needed.
        TinaField[] templateFields = targetTemplate.getProperties();
        int numCols = templateFields.length;

        // With zero properties a blank cell is returned instead, since iText rejects a PdfPTable
        // with no columns.
        if (numCols > 0) {
            PdfPTable templatePropertiesTable = new PdfPTable(numCols);
            // Marks the names row as a header, which iText repeats if the table breaks across
            // pages.
            templatePropertiesTable.setHeaderRows(1);

            // Add the headers first for each column.
            for (TinaField field : templateFields) {
                templatePropertiesTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.italic(field.getName()));
            }

            // Add the values for each column.
            for (TinaField field : templateFields) {
                // A null value prints as a single space, so every header still has a cell below it
                // and the row fills all columns.
                String value = " ";
                if (field.getValue() != null) {
                    value = field.getValue().toString();
                }
                templatePropertiesTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(value));
            }
            return new PdfPCell(templatePropertiesTable);
        } else {
            return new PdfPCell();
        }
    }

    private PdfPCell formatTemplateProperties(NirSpecTargetAcqTemplate targetTemplate) {
        // Get the templates properties and determine how many columns are needed.
        // The reference stars field is left out.
        TinaField[] templateFields = targetTemplate.getProperties();
        // Example: five properties, one of them "Reference Stars", give four columns, and both
        // loops below skip that field. A template whose only property is "Reference Stars" gives
        // zero columns and a blank cell.
        int numCols = templateFields.length - 1;

        if (numCols > 0) {
            PdfPTable templatePropertiesTable = new PdfPTable(numCols);
            templatePropertiesTable.setHeaderRows(1);

            // Add the headers first for each column.
            for (TinaField field : templateFields) {
                // The match is on the exact, case-sensitive field name, and the same test in both
                // loops keeps headers and values aligned.
                if (!"Reference Stars".equals(field.getName())) {
                    templatePropertiesTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.italic(field.getName()));
                }
            }

            // Add the values for each column.
            for (TinaField field : templateFields) {
                if (!"Reference Stars".equals(field.getName())) {
                    String value = " ";
                    if (field.getValue() != null) {
                        value = field.getValue().toString();
                    }
                    templatePropertiesTable.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(value));
                }
            }

            return new PdfPCell(templatePropertiesTable);
        } else {
            return new PdfPCell();
        }
    }
}
