package edu.belsavel.apt.view.pdf;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.function.IntSupplier;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Renders each element as one table row: a row-number column first, then one column per reported
 * field.
 */
public abstract class TdesInRowsReportCreator<T, U extends TinaDocumentElement> implements PdfReportCreator {

    public enum TransformType {
        COLUMN_NAME,
        VALUE_STRING;
    }

    /**
     * Sub-classes can provide String functions which will be used to format column headers and/or values
     */
    Multimap<TransformType, BiFunction<TinaField, String, String>> fTransforms;

    /**
     * Relative column widths keyed by field name ("#" for the row number column)
     */
    private final Map<String, Number> fAdjustedWidths = new HashMap<>();

    protected TdesInRowsReportCreator() {
        // The default starts with an empty, mutable multimap of transforms.
        this(ArrayListMultimap.create());
    }

    protected TdesInRowsReportCreator(Multimap<TransformType, BiFunction<TinaField, String, String>> transforms) {
        // The multimap is stored as given, not copied. withTransform copies it, so earlier
        // instances keep their own transforms.
        fTransforms = transforms;
    }

    /**
     * Sub-classes should implement this to return an instance of themselves with the given transforms
     *
     * @param transforms the transforms that should appear on the resultant object
     * @return a new instance using the given transforms
     */
    protected abstract TdesInRowsReportCreator<T, U> newInstance(Multimap<TransformType, BiFunction<TinaField, String, String>> transforms);

    /**
     * Registers a transform. There are two kinds of transform: value transforms, in which the String returned will be used as the formatted value of the field,
     * and column name transforms, in which the String returned will be used as the formatted name of the column header. Transforms of the same type are applied
     * in the order they were registered. Call this multiple times to register multiple functions.
     *
     * @param transformType         The type of value that should be transformed
     * @param columnValueTransform1 A BiFunction that takes the TinaField and the current value of the column name or value String, and returns a String to be used
     * @return A copy of this ReportCreator, modified to transform values as requested
     */
    public TdesInRowsReportCreator<T, U> withTransform(final TransformType transformType,
                                                       final BiFunction<TinaField, String, String> columnValueTransform1) {

        // This copies the transforms so this instance is unchanged. ArrayListMultimap keeps
        // insertion order per key, so transforms run in registration order. Only the transforms
        // reach newInstance; widths from adjustWidths must be set again on the returned instance.
        final Multimap<TransformType, BiFunction<TinaField, String, String>> explicitTransforms = ArrayListMultimap.create(fTransforms);
        explicitTransforms.put(transformType, columnValueTransform1);
        return newInstance(explicitTransforms);
    }

    public String getDefaultSectionLabel() {
        // The default throws, so the three-argument createReport fails unless a subclass overrides
        // this.
        throw new UnsupportedOperationException();
    }

    protected abstract List<U> getElements(T t);

    /**
     * When overridden, this will allow sub-classes to determine which {@link TinaField} instances should be included in the pdf report
     *
     * @param tde The {@link TinaDocumentElement} element currently under consideration
     * @return The tina fields that should be included in the row representing this {@link TinaDocumentElement}
     */
    protected TinaField[] getElementPropertiesForReport(final U tde) {
        return tde.getProperties();
    }

    public String getFirstColumnHeader(final T t) {
        // This changes only the header text. Width adjustment still looks up the row-number column
        // under "#".
        return "#";
    }

    public final Element createReport(PdfContentByte pcb, T t, float width) throws DocumentException {
        return createReport(pcb, t, width, getDefaultSectionLabel());
    }

    public Element createReport(final PdfContentByte pcb, final T t, final float width, final String defaultSectionLabel) throws DocumentException {
        // A new supplier per call makes numbering restart at 1 (1, 2, 3, …) for every report.
        final IntSupplier rowNumberSupplier = IntStream.range(1, Integer.MAX_VALUE).iterator()::nextInt;
        return createReport(pcb, t, width, defaultSectionLabel, rowNumberSupplier);
    }

    /**
     * Builds an info box holding one row per element obtained from the given object.
     *
     * @param pcb                    Required for info box, used only for creating the report
     * @param t                      The object from which the elements to report are obtained
     * @param width                  The width of the info box
     * @param defaultSectionLabel    The label for the section
     * @param rowNumberColumnContent Supplies the content of the row number column, which is always included
     * @return Generated Tdes formatted as an infoBox, or null if there are no elements
     * @throws DocumentException Common iText library exception that can be thrown in PdfReportCreator.
     */
    public final Element createReport(final PdfContentByte pcb, final T t, final float width, final String defaultSectionLabel,
                                      final IntSupplier rowNumberColumnContent) throws DocumentException {

        final PdfPCell tdeContent;
        PdfPTable table = null;

        final PdfPTable superTable = new PdfPTable(1);

        final List<U> tinaDocumentElements = getElements(t);

        // A null or empty element list returns null, meaning no box is produced.
        if (tinaDocumentElements != null && !tinaDocumentElements.isEmpty()) {
            tdeContent = formatTdeProperties(tinaDocumentElements, getFirstColumnHeader(t), rowNumberColumnContent);
            superTable.addCell(tdeContent);

            table = ITextUtilities.makeInfoBox(pcb, width, defaultSectionLabel, new PdfPCell(superTable));
        }
        return table;
    }

    /**
     * Allows sub-classes to adjust the widths for columns in the array. The parameter should be a Map from column names to numbers, as would be accepted by
     * {@link PdfPTable#setWidths(float[])} This method should be called before {@link #createReport(PdfContentByte, Object, float)}
     *
     * @param relativeColumnWidths The relative of the columns for this table
     */
    public void adjustWidths(final Map<String, ? extends Number> relativeColumnWidths) {
        // Entries are merged, and later calls replace widths for the same names. This only affects
        // reports built afterwards.
        fAdjustedWidths.putAll(relativeColumnWidths);
    }

    private PdfPCell formatTdeProperties(final List<U> tdes, final String firstColumnNameOtherThanH, final IntSupplier rowNumberColumnContent) throws DocumentException {

        // This placeholder is replaced when the first element is seen. The caller only passes
        // non-empty lists.
        PdfPTable table = new PdfPTable(1);
        boolean firstTde = true;
        int propCount = 0;
        for (final TinaDocumentElement tde : tdes) {
            final TinaField[] tinaFields = getElementPropertiesForReport((U) tde);

            if (firstTde) {
                // The first element fixes the column count. Later elements with a different field
                // count still add cells; iText fills cells in sequence, so every following row
                // shifts.
                propCount = tinaFields.length;

                // The extra column holds the row number.
                table = new PdfPTable(propCount + 1);
                table.setHeaderRows(1);
                final PdfPCell runNumberHeadingCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold(firstColumnNameOtherThanH);
                runNumberHeadingCell.setBorder(Rectangle.BOTTOM);
                table.addCell(runNumberHeadingCell);
                for (TinaField field : tinaFields) {
                    String propName = getFieldColumnName(field);
                    final PdfPCell cell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold(propName);
                    cell.setBorder(Rectangle.BOTTOM);
                    table.addCell(cell);
                }
            }

            if (tinaFields.length != propCount) {
                MessageLogger.getInstance().writeWarning(this, "Mixed elements with different properties will not render properly in the pdf.");
            }

            // Each row takes exactly one value from the supplier. A caller-supplied supplier can,
            // for example, continue numbering from an earlier report.
            final String rowNumberString = "" + rowNumberColumnContent.getAsInt();
            table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(rowNumberString));
            for (TinaField field : tinaFields) {
                String propVal = getFieldValueString(field);
                table.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(propVal));
            }
            // Widths are recomputed for every element, so the last element's field names decide
            // the final widths.
            adjustColumnWidths(tinaFields, table);

            firstTde = false;
        }

        // Use a parent cell to keep things together.
        final PdfPCell tdes_cell = new PdfPCell(table);
        return tdes_cell;
    }

    private void adjustColumnWidths(TinaField[] tinaFields, PdfPTable table) throws DocumentException {

        // With no adjustments, the table keeps iText's equal column widths.
        if (!fAdjustedWidths.isEmpty()) {

            // The row-number column is keyed "#", and names with no entry default to 1.0. For
            // example, {"#": 0.5, "Name": 3} with fields Name and Value gives widths [0.5, 3.0,
            // 1.0].
            List<Double> rawWidths = Stream.concat(Stream.of("#"), Arrays.stream(tinaFields).map(TinaField::getName))
                    .map((String logicalName) -> fAdjustedWidths.getOrDefault(logicalName, 1.0).doubleValue())
                    .toList();

            float[] widthArray = new float[rawWidths.size()];
            for (int i = 0; i < rawWidths.size(); i++) {
                widthArray[i] = rawWidths.get(i).floatValue();
            }

            table.setWidths(widthArray);
        }
    }

    /**
     * Utility for calculating the name used in column headers
     *
     * @param field the field whose column header is wanted
     * @return The actual name to display in the column header
     */
    protected String getFieldColumnName(final TinaField field) {
        String propName = field.getName();
        // Each transform receives the result of the previous one, starting from the raw field
        // name.
        for (final BiFunction<TinaField, String, String> transform : fTransforms.get(TransformType.COLUMN_NAME)) {
            propName = transform.apply(field, propName);
        }
        return propName;
    }

    /**
     * Utility for formatting value String for output to reports
     *
     * @param field the field whose value is wanted
     * @return The String that should display in the column for the given field
     */
    protected String getFieldValueString(final TinaField field) {
        String propVal = "";
        // A null value starts as "", so value transforms never receive null.
        if (field.getValue() != null) {
            propVal = field.getValue().toString();
        }
        for (final BiFunction<TinaField, String, String> transform : fTransforms.get(TransformType.VALUE_STRING)) {
            propVal = transform.apply(field, propVal);
        }
        return propVal;
    }
}
