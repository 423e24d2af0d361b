/*
 * Builds the boxed Observation section of a JWST PDF report as a single-column table of tiny text
 * rows. createReport appends rows in a fixed order. First comes a header with proposal ID,
 * observation number and label on the left and the current date on the right. After it come
 * diagnostic status, observing template, background relationships, coordinated parallel templates,
 * planning-window fields that are set, and finally comments. Optional rows are skipped when their
 * helper returns null or their condition fails, and the table is wrapped by
 * ITextUtilities.makeInfoBox.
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
import edu.belsavel.apt.view.pdf.PdfReportCreator;
import edu.belsavel.apt.view.pdf.PdfViewCreatorAdapter;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.model.fields.CosiTinaField;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

public class JwstObservationReportCreator implements PdfReportCreator {

    private static final JwstObservationReportCreator INSTANCE = new JwstObservationReportCreator();

    private JwstObservationReportCreator() {
    }

    public static JwstObservationReportCreator getInstance() {
        return INSTANCE;
    }

    private static void addFieldIfSpecified(CosiTinaField field, PdfPTable pdfTable) {
        // An unspecified field adds no row at all rather than a row with an empty value.
        if (!field.isSpecified())
            return;

        String name = field.getName();
        String value = field.getValueAsString();
        addSimplePair(pdfTable, name, value);
    }

    private static void addSimplePair(PdfPTable pdfTable, String name, String value) {
        // Each pair becomes one plain tiny cell in the form name, colon, value; a field named X
        // with value Y gives "X: Y".
        PdfPCell windowCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(name + ": " + value );
        pdfTable.addCell(windowCell);
    }

    /**
     * Creates a PDF description of the {@link JwstObservation}
     * 
     * @param observation
     *            The {@link JwstObservation} to create report for
     * 
     * @param width
     *            Maximum width of the table (and the heading) to be created
     * 
     * @return A {@link Element} that contains the result of the report
     * 
     * @throws DocumentException
     */
    public final Element createReport(PdfContentByte pdfContentByte, JwstObservation observation, float width) throws DocumentException {
        // Create the properties for the observation in a single column
        PdfPTable properties = new PdfPTable(1);

        // Create the header with the proposal id and date
        PdfPCell heading = formatObsProposalIdandDate(observation);
        // The header helper returns null only for a null observation, in which case no header row
        // is added.
        if (heading != null) {
            properties.addCell(heading);
        }

        // Create the diagnostic status if it exists
        PdfPCell status = formatDiagnosticStatus(observation);
        if (status != null) {
            properties.addCell(status);
        }

        JwstTemplate observingTemplate = observation.getTemplate();
        String TAB = " ";
        // The template row uses the template's toString, whereas the parallel row below uses
        // getName.
        if (observingTemplate!=null) properties.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Observing Template: "+observingTemplate.toString()));
        if (observation.isBackgroundObservation()) properties.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Background Observation For: "+observation.getForegroundObservations()));
        if (observation.requiresBackgroundObservations()) {
            Collection<JwstObservation> backgrounds = observation.getBackgroundObservations();
            // The observation itself is removed from the collection before printing so it is not
            // listed among its own backgrounds.
            backgrounds.remove(observation);
            properties.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Background Observations:" + backgrounds));
            }
        // Parallel templates are listed only when the observation is coordinated parallel and its
        // parallel template set is non-null and non-empty; names from getOnlyParallelTemplates are
        // joined with commas.
        if (observation.isCoordinatedParallel() && (observation.getParallelTemplateSet() != null) && (!observation.getParallelTemplateSet().isEmpty())) {
            String parallelTemplates = String.join(", ",
                    observation.getOnlyParallelTemplates().stream().map(JwstTemplate::getName).collect(Collectors.toList()));
            properties.addCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.plain("Coordinated Parallel Template(s): " + parallelTemplates));
        }

        // The three planning-window fields appear in this order, each only when specified.
        addFieldIfSpecified(observation.getObservingWindowsContainer().getMossPlanningStart(),properties);
        addFieldIfSpecified(observation.getObservingWindowsContainer().getMossPlanningEnd(),properties);
        addFieldIfSpecified(observation.getObservingWindowsContainer().getMossShowWindows(),properties);

        // Create the comment header if comments exist
        PdfPCell comments = formatComments(observation);
        if (comments != null) {
            properties.addCell(comments);
        }

        // Create the big box around the observation report
        return ITextUtilities.makeInfoBox(pdfContentByte, width, "Observation", new PdfPCell(properties));
    }

    /**
     * Creates the proposal (ID) and date line at top of report
     *
     * @param observation
     *            The {@link JwstObservation} to format the proposal id and date for
     *
     * @return A {@link PdfPCell} that contains the header information
     */
    private PdfPCell formatObsProposalIdandDate(JwstObservation observation) {
        PdfPCell result = null;
        if (observation != null) {
            // info starts empty so the comma separator below is added only after a proposal ID was
            // written; with no proposal or no ID, the text starts at "Observation".
            String info = "";
            JwstProposalSpecification proposal = observation.getTinaDocument();
            if (proposal != null) {
                String proposalID = proposal.getProposalID();
                if (proposalID != null) {
                    info = info + "Proposal " + ITextUtilities.ensureContent(proposalID, "<ID>");
                }
            }
            if (!info.isEmpty()) {
                info = info + ", ";
            }
            // Proposal ID 1234 and observation 5 labelled Deep give "Proposal 1234, Observation 5:
            // Deep"; missing values go through ensureContent with the placeholder shown.
            info = info + "Observation " + ITextUtilities.ensureContent(observation.getNumber(), "<Number>");
            String obsLabel = observation.getLabel();
            if ((obsLabel != null) && (!obsLabel.isEmpty())) {
                info = info + ": " + obsLabel;
            }
            PdfPCell nameCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.bold(info );
            // The date comes from PdfViewCreatorAdapter and is printed with Date.toString in a
            // right-aligned second column.
            Date now = PdfViewCreatorAdapter.getCurrentDate();
            PdfPCell dateCell = CustomPdfPCellCreator.TINY_CELL_CREATOR.plain(now.toString());
            dateCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
            
            PdfPTable header = new PdfPTable(2);
            header.addCell(nameCell);
            header.addCell(dateCell);
            
            result = new PdfPCell(header);
            // The outer cell has no border, so the two-column header sits inside the info box
            // without its own frame.
            result.setBorder(Rectangle.NO_BORDER);
        }
        return result;
        
    }

    private PdfPCell formatComments(JwstObservation observation) {
        PdfPCell result = null;
        String comments = observation.getComments();
        // Null or empty comments make this return null, so createReport adds no comments row.
        if ((comments != null) && (!comments.isEmpty())) {
            result = new PdfPCell(CustomPdfPCellCreator.TINY_CELL_CREATOR.italic("Comments: " + comments));
        }
        return result;
    }
}
