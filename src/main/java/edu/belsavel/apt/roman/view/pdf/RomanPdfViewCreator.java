/*
 * Writes a whole Roman program to a landscape Letter PDF file. createPdfView lays the sections out
 * in a fixed order, each on a new page: the proposal summary, then targets and mosaics, then one
 * section per pass plan, then the survey plan. Before each section it assigns currentHeader, which
 * the page event reads through a lambda, so the header text follows the section being written. The
 * pass plan and survey plan sections each combine several report creators with an optional
 * diagnostics report. The Roman logo is loaded once, when the class is initialized.
 */
package edu.belsavel.apt.roman.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.model.BelsavelProposalInformation;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.pdf.DiagnosticsReportCreator;
import edu.belsavel.apt.view.pdf.PdfViewCreatorAdapter;
import edu.belsavel.apt.view.pdf.Phase2PdfPageEvent;
import edu.belsavel.roman.apt.model.RomanPassPlan;
import edu.belsavel.roman.apt.model.RomanProposalInformation;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanSurveyPlan;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Objects;

public class RomanPdfViewCreator extends PdfViewCreatorAdapter<RomanProposalSpecification> {

    // Logo
    public static final Image ROMAN_LOGO;

    static {
        // A local is used because the final static field may be assigned only once; the catch path
        // resets the local, and the single assignment below copies the result.
        Image roman_logo_local = null;
        try {
            roman_logo_local = Image.getInstance(RomanPdfViewCreator.class.getResource("/images/Roman-logo-for-print.png"));
            roman_logo_local.setAlignment(Image.ALIGN_LEFT);
            // Scaled to a fixed height of 10 points.
            roman_logo_local.scaleAbsoluteHeight(10);
        } catch (Exception e) {
            // A failed load is only logged; ROMAN_LOGO is then null and class initialization still
            // completes.
            roman_logo_local = null;
            e.printStackTrace();
            System.err.println("Could not load the Roman logo.");

        }

        ROMAN_LOGO = roman_logo_local;
    }

    final RomanProposalInformation fPropInfo;
    /**
     * Header text for the page being written; it starts empty and is reassigned before each
     * section.
     */
    String currentHeader = "";

    public RomanPdfViewCreator(RomanProposalSpecification spec, boolean createUsersReport) {
        super(spec, createUsersReport);
        // Fails at construction with a NullPointerException if the spec has no proposal
        // information.
        fPropInfo = Objects.requireNonNull(getProposalSpec().getProposalInformation());
    }

    @Override
    protected BelsavelProposalInformation getProposalInformation() {
        return getProposalSpec().getProposalInformation();
    }

    @Override
    protected String getProposalOrProgram() {
        return "Program";
    }

    @Override
    protected String getProposalId() {
        return getProposalSpec().getProposalID();
    }

    @Override
    public File createPdfView(File targetFile, boolean aIncludeDiagnostics) throws Exception {
        // Delegates to the private overload with the spec given at construction.
        return createPdfView(targetFile, getProposalSpec());
    }

    private File createPdfView(File targetFile, RomanProposalSpecification aSpec) throws FileNotFoundException, DocumentException {
        // A null target file returns null without creating a document or a writer.
        if (targetFile == null) {
            return targetFile;
        }

        // Rotating Letter gives a landscape page.
        Document document = new Document(PageSize.LETTER.rotate());
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(targetFile));


        // Page headers show whatever section is currently being written.
        writer.setPageEvent(new Phase2PdfPageEvent(() -> (currentHeader)));

        // Leave a little margin
        float m = 36f;

        // The art box runs from x 36 to 759 and from y 54 to 560 points; only its left edge uses
        // m.
        writer.setBoxSize("art", new Rectangle(m, 54f, 759f, 560f));


        RomanProposalSummaryReportCreator summaryReportCreator = RomanProposalSummaryReportCreator.getInstance();

        // The header is assigned before the summary so the summary pages carry the program header;
        // addProposalSummary opens the document when it is not yet open, so it is the call that
        // opens it here.
        currentHeader = summaryReportCreator.getProposalHeader(aSpec);
        summaryReportCreator.addProposalSummary(document, aSpec);


        document.newPage();
        currentHeader = getHeaderForSection("Targets and Mosaics");

        // Fixed targets are passed as an array, while region targets and mosaic patterns are
        // passed as the spec returns them.
        RomanFixedTargetsReportCreator.getInstance().addReport(writer, document, aSpec.getTargetsFolder().getFixedTargets().toArray(new Target[0]));
        RomanRegionTargetsReportCreator.getInstance().addReport(writer, document, aSpec.getTargetsFolder().getRegionTargets());
        RomanMosaicReportCreator.getInstance().addReport(writer, document, aSpec.getMosaicPatterns());


        // Each pass plan gets its own page and a header such as "Pass Plan 3".
        for (RomanPassPlan pp : aSpec.getPassPlans()) {
            document.newPage();

            currentHeader = getHeaderForSection(getPassPlanIdForHeader(pp));

            addPassPlanAnalysis( writer, document, pp );
        }

        document.newPage();
        currentHeader = getHeaderForSection("Survey Plan");
        addSurveyPlanAnalysis(writer, document, aSpec.getSurveyPlan());


        // Closing the document finishes the PDF; the File that was passed in is returned.
        document.close();
        return targetFile;
    }

    /*
     *  This is the standard name prefix used in the headers.
     */
    protected String getPassPlanIdForHeader(RomanPassPlan rpp) {
        // A null number gives "Pass Plan " with nothing after the space.
        String num = rpp.getNumber() == null
                ? ""
                : rpp.getNumber().toString();
        // intern returns the pooled copy of the string, so equal headers share one instance.
        return "Pass Plan %s".formatted(num).intern();
    }

    protected void addPassPlanAnalysis(PdfWriter aPdfWriter, Document document, RomanPassPlan pp) throws DocumentException {
        if ((aPdfWriter != null) && (document != null) && (pp != null)) {
            // Opens a closed document and otherwise starts a new page, so the method also works
            // when called on its own.
            if (document.isOpen()) {
                document.newPage();
            } else {
                document.open();
            }

            PdfContentByte rawCB = aPdfWriter.getDirectContent();
            Rectangle pageSize = document.getPageSize();
            // Without a page size there is no width to lay out the observation tables, so nothing
            // is added.
            if (pageSize == null) {
                return;
            }
            final float pageWidth = pageSize.getWidth();

            RomanPassPlanReportCreator.getInstance().addReport(aPdfWriter, document, pp);

            // Diagnostics are added only when the DiagnosticsReportCreator instance exists.
            if (DiagnosticsReportCreator.getInstance() != null) {
                DiagnosticsReportCreator.getInstance().addReport(aPdfWriter, document, pp);
            }

            // Observations come after the pass plan table and the diagnostics.
            addObservationsSection(document, rawCB, pageWidth, pp, "Observations");
        }
    }

    protected void addObservationsSection(Document document, PdfContentByte rawCB, float pageWidth, RomanPassPlan pp, String title) throws DocumentException {
        // With no observations, the special requirements section is skipped as well, not only the
        // observations.
        if (pp.getObservations().isEmpty()) {
            return;
        }
        Element observationsSection = RomanObservationsReportCreator.getInstance().createReport(rawCB, pp, pageWidth, title);
        // Either creator may return null, and that part is then left out.
        if (observationsSection != null) {
            document.add(observationsSection);
        }

        Element specialSection =
            RomanObservationSpecialRequirementsReportCreator.getInstance().createReport(rawCB, pp, pageWidth);

        if (specialSection != null) {
            document.add(specialSection);
        }
    }

    /**
     * Adds survey steps first, then diagnostics, the survey plan table and the step requirements;
     * in the pass plan section the plan table comes first instead.
     */
    protected void addSurveyPlanAnalysis(PdfWriter aPdfWriter, Document document, RomanSurveyPlan sp) throws DocumentException {
        if ((aPdfWriter != null) && (document != null) && (sp != null)) {
            if (document.isOpen()) {
                document.newPage();
            } else {
                document.open();
            }

            PdfContentByte rawCB = aPdfWriter.getDirectContent();
            Rectangle pageSize = document.getPageSize();
            if (pageSize == null) {
                return;
            }
            final float pageWidth = pageSize.getWidth();

            addSurveyStepsSection(document, rawCB, pageWidth, sp, "Survey Steps");

            if (DiagnosticsReportCreator.getInstance() != null) {
                DiagnosticsReportCreator.getInstance().addReport(aPdfWriter, document, sp);
            }

            RomanSurveyPlanReportCreator.getInstance().addReport(aPdfWriter, document, sp);

            Element specialSection =
                RomanSurveyStepRequirementsReportCreator.getInstance().createReport(rawCB, sp, pageWidth);

            if (specialSection != null) {
                document.add(specialSection);
            }
        }
    }

    protected void addSurveyStepsSection(Document document, PdfContentByte rawCB, float pageWidth, RomanSurveyPlan sp, String title) throws DocumentException {
        // Empty survey steps skip only this list; the caller still adds the other survey plan
        // parts.
        if (sp.getSurveySteps().isEmpty()) {
            return;
        }
        Element list = RomanSurveyStepsReportCreator.getInstance().createReport(rawCB, sp, pageWidth, title);
        if (list != null) {
            document.add(list);
        }
    }

}
