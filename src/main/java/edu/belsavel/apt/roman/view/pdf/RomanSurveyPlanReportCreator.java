/*
 * Builds the PDF box that summarises a Roman survey plan, and exposes the plan's survey steps as
 * elements for the inherited row-report logic. addReport places a one-column inner table inside
 * the wrapper cell of a one-column outer table. It then asks addRow for the summary row and passes
 * the rows and the wrapper cell to ITextUtilities.addInfoBox under the heading "Properties". A
 * shared singleton serves plain use, and newInstance makes copies that carry a visibility map.
 */
package edu.belsavel.apt.roman.view.pdf;

import com.google.common.collect.Multimap;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.view.pdf.ITextUtilities;
import edu.belsavel.apt.view.pdf.TdesInRowsReportCreator;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;
import edu.belsavel.roman.apt.model.RomanSurveyStep;
import edu.belsavel.tina.model.TinaField;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Stream;

public class RomanSurveyPlanReportCreator extends TdesInRowsReportCreator<RomanSurveyPlan, RomanSurveyStep> {

    private static final RomanSurveyPlanReportCreator INSTANCE = new RomanSurveyPlanReportCreator();

    public static RomanSurveyPlanReportCreator getInstance() {
        return INSTANCE;
    }

    private RomanSurveyPlanReportCreator() {
    }

    protected RomanSurveyPlanReportCreator(Multimap<TransformType, BiFunction<TinaField, String, String>> visibilityMap) {
        super(visibilityMap);
    }

    /**
     * Returns a new creator bound to the given visibility map and leaves the singleton unchanged.
     */
    @Override
    protected RomanSurveyPlanReportCreator newInstance(Multimap<TransformType, BiFunction<TinaField, String, String>> visibilityMap) {
        return new RomanSurveyPlanReportCreator(visibilityMap);
    }

    @Override
    protected TinaField[] getElementPropertiesForReport(RomanSurveyStep element) {
        return super.getElementPropertiesForReport(element);
    }

    /**
     * One entry means one column at full width. Its length also fixes how many cells
     * makeSurveyPlanInfoRow must produce.
     */
    private static final int[] RELATIVE_COLUMN_WIDTHS = new int[]{1};

    @Override
    protected List<RomanSurveyStep> getElements(RomanSurveyPlan elementContainer) {
        return elementContainer.getSurveySteps();
    }

    public void addReport(PdfWriter writer, Document document, RomanSurveyPlan surveyPlan) throws DocumentException {
        // A missing writer, document or plan adds nothing to the PDF and raises no error.
        if ((writer == null) || (document == null) || (surveyPlan == null)) {
            return;
        }

        //The outer table is used to produce the box around the contents of this table.
        PdfPTable outerTable = new PdfPTable(1);

        //The inner table controls the cell widths for all rows in the table.
        PdfPTable innerTable = new PdfPTable(RELATIVE_COLUMN_WIDTHS.length);
        innerTable.setWidths(RELATIVE_COLUMN_WIDTHS);

        PdfPCell innerTableWrapperCell = new PdfPCell(innerTable);
        outerTable.addCell(innerTableWrapperCell);

        List<PdfPCell> rows = new ArrayList<>();
        addRow(surveyPlan, rows);
        PdfPCell[] rowsArray = rows.toArray(new PdfPCell[0]);
        ITextUtilities.addInfoBox(writer, document, "Properties", rowsArray, innerTableWrapperCell);
    }

    /**
     * The summary row is appended after any rows the caller's list already holds. Unlike
     * addReport, this method does no null check.
     */
    public void addRow(RomanSurveyPlan surveyPlan, List<PdfPCell> rows) throws DocumentException {
        PdfPCell[] header = makeSurveyPlanInfoRow(surveyPlan);
        rows.add(ITextUtilities.generateRow(header, RELATIVE_COLUMN_WIDTHS, null));
    }

    protected PdfPCell[] makeSurveyPlanInfoRow(RomanSurveyPlan surveyPlan) {
        Stream.Builder<PdfPCell> cellStream = Stream.builder();

        cellStream.add(formatSurveyPlanProperties(surveyPlan));

        PdfPCell[] cells = cellStream.build().toArray(PdfPCell[]::new);
        // Checked only when assertions are enabled; keeps the cell count equal to the column count
        // that generateRow receives.
        assert cells.length == RELATIVE_COLUMN_WIDTHS.length;
        return cells;
    }

    /**
     * %,d groups thousands, and %,.2f adds grouping and rounds to two decimals, both in the
     * default locale. So 12345 passes print as 12,345 and 1234.567 hours as 1,234.57 hours. The
     * text block closes on its last line, so no newline follows the data volume.
     */
    protected PdfPCell formatSurveyPlanProperties(RomanSurveyPlan surveyPlan) {
        String properties = """
                Total Passes: %,d
                Total Segments: %,d
                Total Visits: %,d
                Science Time: %,.2f hours
                Charged Time: %,.2f hours
                Data Volume: %,.2f MB""".formatted(
                surveyPlan.getTotalPassCount(),
                surveyPlan.getSegmentCount(),
                surveyPlan.getVisitCount(),
                surveyPlan.getScienceTimeHours(),
                surveyPlan.getChargedTimeHours(),
                surveyPlan.getDataVolume());

        return ITextUtilities.formatString(properties);
    }
}
