/*
 * Writes a landscape PDF: a summary, then one section per visit built by a fixed chain of report
 * creators. A page event draws a running header and the page number on every page, reading a
 * header string that createPdfView and addVisitAnalysis update as they go, so that string must be
 * set before the content it should head.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.pdf.DiagnosticsReportCreator;
import edu.belsavel.apt.view.pdf.GenericTargetsReportCreator;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Phase II PDF view of an HST proposal: a proposal summary, then for each visit a page with the
 * visit box, diagnostics, patterns, fixed, solar system and generic targets, exposures and the
 * orbit structure, on landscape letter pages headed by proposal, visit and title.
 */
public class HstPhase2PdfViewCreator extends HstPdfViewCreatorAdapter {

    /**
     * The HST logo image, or null if it could not be loaded.
     */
    public static final Image ST_LOGO;

    static {
        // Any exception while loading or scaling leaves ST_LOGO null and the class still loads, so
        // users of ST_LOGO must check for null.
        Image theLogo;
        try {
            theLogo = Image.getInstance(HstPhase2PdfViewCreator.class.getResource("HST.jpg"));
            theLogo.setAlignment(Image.LEFT);
            // Fixed at 54 by 54 points, three quarters of an inch in PDF units.
            theLogo.scaleAbsolute(54f, 54f);
        } catch (Exception e) {
            theLogo = null;
            System.err.println("Could not load BelsaVel logo.");
        }
        ST_LOGO = theLogo;
    }

    /**
     * Shared with the page event, which draws whatever value this holds at the moment each page
     * ends; it starts empty.
     */
    private String fCurrentHeader = "";

    public HstPhase2PdfViewCreator(HstProposalSpecification proposalSpec) {
        super(proposalSpec, false);
    }

    @Override
    public File createPdfView(File file, boolean includeFund) throws Exception {
        // A null file writes nothing and returns null.
        if (file == null) {
            return null;
        }
        HstProposalSpecification proposal = getProposalSpec();
        Document document = new Document(PageSize.LETTER.rotate());
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(file));
        writer.setPageEvent(new HeaderAndPageNumberEvent());

        HstProposalSummaryReportCreator summary = HstProposalSummaryReportCreator.getInstance();
        // Set before the summary is added so the summary pages carry the proposal header.
        fCurrentHeader = summary.getProposalHeader(proposal);
        // addProposalSummary opens the document.
        summary.addProposalSummary(document, proposal);

        for (VisitSpecification visit : proposal.getVisits().getChildren(VisitSpecification.class)) {
            addVisitAnalysis(writer, document, visit);
        }
        // Reached when neither the summary nor any visit opened the document; the one-line message
        // gives the file at least one page before closing.
        if (!document.isOpen()) {
            document.open();
            document.add(new Phrase("There are no items selected to display"));
        }
        document.close();
        return file;
    }

    /**
     * Adds one visit section on a fresh page, in the order diagnostics, patterns, fixed, solar
     * system and generic targets, exposures, then orbit structure.
     */
    protected void addVisitAnalysis(PdfWriter writer, Document document, VisitSpecification visit)
            throws DocumentException, IOException {
        String visitLabel = " - Visit";
        // Example: number "12" gives " - Visit 12"; a null or empty number leaves " - Visit".
        if (visit.getNumber() != null && !visit.getNumber().isEmpty()) {
            visitLabel = " - Visit " + visit.getNumber();
        }
        String title = getProposalSpec().getProposalInformation().getTitle();
        if (title == null || title.isEmpty()) {
            title = "(no title)";
        } else if (title.length() > 90) {
            title = title.substring(0, 89) + "...";
        }
        fCurrentHeader = getProposalIdHeader() + visitLabel + " - " + title;

        // Each visit after an opened section starts on a new page; the first one opens the
        // document if the summary did not.
        if (document.isOpen()) {
            document.newPage();
        } else {
            document.open();
        }

        // The visit box is laid out to the full page width and is skipped when the creator returns
        // null.
        Element infoBox = VisitReportCreator.getInstance().createReport(writer.getDirectContent(), visit,
                document.getPageSize().getWidth());
        if (infoBox != null) {
            document.add(infoBox);
        }
        DiagnosticsReportCreator.getInstance().addReport(writer, document, visit);
        PatternReportCreator.getInstance().addReport(writer, document, visit);

        // Targets are split by type, keeping their order; one matching none of the three types
        // appears in no target report.
        List<Target> targets = Arrays.asList(visit.getTargets());
        HstFixedTargetsReportCreator.getInstance().addReport(writer, document, targetsOf(targets, FixedTarget.class));
        HstSolarSystemTargetsReportCreator.getInstance().addReport(writer, document, targetsOf(targets, SolarSystemTarget.class));
        GenericTargetsReportCreator.getInstance().addReport(writer, document, targetsOf(targets, GenericTarget.class));

        ExposuresReportCreator.getInstance().addReport(writer, document, visit);
        OrbitStructureReportCreator.getInstance().addReport(writer, document, visit, 0.9088234901428223, 0.75);
    }

    private static Target[] targetsOf(List<Target> targets, Class<? extends Target> type) {
        // Keeps list order and returns an empty array when no target matches.
        return targets.stream().filter(type::isInstance).toArray(Target[]::new);
    }

    /**
     * Draws the current header at the top left and the page number centred at the bottom of
     * every page.
     */
    private class HeaderAndPageNumberEvent extends PdfPageEventHelper {
        /**
         * Inner, not static, so it reads the outer fCurrentHeader each time a page ends.
         */
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            Rectangle page = document.getPageSize();
            // Header at the left margin, 12 points above the top margin line.
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase(fCurrentHeader),
                    document.left(), page.getTop() - document.topMargin() + 12f, 0);
            // Page number centred between the left and right margins, 20 points below the bottom
            // margin.
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
                    new Phrase(String.valueOf(writer.getPageNumber())),
                    (document.left() + document.right()) / 2, document.bottom() - 20f, 0);
        }
    }
}
