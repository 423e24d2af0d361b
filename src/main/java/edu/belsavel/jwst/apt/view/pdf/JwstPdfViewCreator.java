/*
 * Builds a landscape letter-size PDF for a JWST proposal: a proposal summary, then a target
 * section, then one section per observation. createPdfView attaches a page event to the PdfWriter
 * that reads the mutable currentHeader field through a supplier, so each section assigns
 * currentHeader before adding content and the running header follows the section being written.
 * Each observation section stacks tables from shared report-creator instances in a fixed order.
 * Its exposures are split into typed groups by addExposuresSection, which filters the list and
 * renders each non-empty group through one shared exposure report with text transforms. The
 * summary is written first because addProposalSummary is what opens the document.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.pdf.DiagnosticsReportCreator;
import edu.belsavel.apt.view.pdf.GenericTargetsReportCreator;
import edu.belsavel.apt.view.pdf.IncludedElementReportCreator;
import edu.belsavel.apt.view.pdf.Phase2PdfPageEvent;
import edu.belsavel.apt.view.pdf.TdesInRowsReportCreator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.fgs.FgsFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMsaQuadrantTemplate;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecTargetAcqTemplate;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscGaNircamExposureSpecification;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscLosJitterImagingExposure;
import edu.belsavel.tina.controller.AbstractTinaController;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;
import java.util.function.Predicate;

import static edu.belsavel.apt.view.pdf.TdesInRowsReportCreator.TransformType.COLUMN_NAME;
import static edu.belsavel.apt.view.pdf.TdesInRowsReportCreator.TransformType.VALUE_STRING;
import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.ACQUISITION;
import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.CONFIRMATION;
import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.DIRECT_IMAGE;
import static edu.belsavel.jwst.apt.model.template.JwstExposureSpecification.ExposureType.POINTING_VERIFICATION;
import static java.util.stream.Collectors.toList;

public class JwstPdfViewCreator extends JwstPdfViewCreatorAdapter {

    /**
     * Loaded once from the JWST.jpg resource beside this class and scaled to 54 by 54 points; it
     * stays null when loading fails, and the summary page adds it to its title paragraph.
     */
    public static final Image JWST_LOGO;

    /**
     * Built once and shared by every exposure table, so the transforms below apply to all exposure
     * sections in every PDF.
     */
    private static final TdesInRowsReportCreator<List<JwstExposureSpecification>, JwstExposureSpecification> EXPOSURES_REPORT_WITH_TRANSFORMS;

    static {
        Image jwstLogo;
        try {
            // requireNonNull turns a missing resource into an exception, so the catch below
            // handles it the same way as an unreadable image.
            jwstLogo = Image.getInstance(Objects.requireNonNull(JwstPdfViewCreator.class.getResource("JWST.jpg")));
            jwstLogo.setAlignment(Element.ALIGN_LEFT);
            jwstLogo.scaleAbsolute(54f, 54f);
        } catch (Exception e) {
            // Catching every exception keeps class initialisation from failing, which would
            // otherwise make the whole creator unusable.
            jwstLogo = null;
            e.printStackTrace();
            System.err.println("Could not load JWST logo.");
        }
        // The local variable lets the final static field be assigned exactly once, since it cannot
        // be assigned in both the try and the catch.
        JWST_LOGO = jwstLogo;
    }

    static {
        // Value transform: the first "Same Target as Observation" becomes "SAME". Column
        // transforms: "Acq" plus an optional space is removed only when the next character is not
        // a lowercase letter, so "Acq Filter" becomes "Filter" but "Acquire" is unchanged. Then
        // any "<...>" markup is replaced by spaces and trimmed, so "<b>Exp Time</b>" becomes "Exp
        // Time".
        EXPOSURES_REPORT_WITH_TRANSFORMS = JwstExposureReportCreator.getInstance()
                .withTransform(VALUE_STRING, (editableField, value) -> value.replaceFirst("Same Target as Observation", "SAME"))
                .withTransform(COLUMN_NAME, (editableField, value) -> value.replaceFirst("Acq ?(?![a-z])", ""))
                .withTransform(COLUMN_NAME, (editableField, value) -> value.replaceAll("\\<.*?>", " ").trim());
    }

    /**
     * Read lazily by the page event supplier whenever it runs, so the value at that moment decides
     * the header text; createPdfView reassigns it for each section.
     */
    String currentHeader = "";

    /**
     * Main constructor.
     *
     * @param propSpec The proposal specification
     */
    public JwstPdfViewCreator(JwstProposalSpecification propSpec) {
        super(propSpec, false);
    }

    /**
     * Renders one observation. Returns silently when any argument is null. It opens the document
     * if needed, otherwise starts a new page, then adds tables in a fixed order: observation,
     * diagnostics, target, acquisition exposures, template properties, optional extras, dither,
     * the remaining exposure groups, PSF reference and special requirements.
     */
    @SuppressWarnings("unchecked")
    protected void addObservationAnalysis(
            PdfWriter writer,
            Document document,
            JwstObservation observation)
            throws DocumentException {

        // Check input
        if ((writer == null) || (document == null) || (observation == null)) {
            return;
        }

        // Add the observation report
        if (document.isOpen()) {
            document.newPage();
        } else {
            document.open();
        }

        final PdfContentByte cb = writer.getDirectContent();
        final Rectangle rect = document.getPageSize();
        // A document without a page size has no width to lay tables out against, so nothing more
        // is added.
        if (rect == null) return;
        final float width = rect.getWidth();

        // The same page width is passed to every report creator so that all tables span the page
        // alike.
        document.add(JwstObservationReportCreator.getInstance().createReport(cb, observation, width));

        DiagnosticsReportCreator diagnosticsReportCreator = DiagnosticsReportCreator.getInstance();
        if (diagnosticsReportCreator != null) {
            diagnosticsReportCreator.addReport(writer, document, observation);
        }


        // Add the observation's target to the document
        addTargetAnalyses(writer, document, new Target[]{observation.getTarget()});

        // May be null; the exposure list below is then empty and every exposure section is
        // skipped.
        JwstTemplate template = observation.getTemplate();

        // Computed once and reused by every filtered section, so each section sees the same list
        // in the template's order.
        List<? extends JwstExposureSpecification> exposures = observation.getTemplate() == null ? Collections.emptyList() : observation.getTemplate().getAllExposures();
        // Sort the exposures by their exposure type.
        addExposuresSection(document, cb, width, exposures, exp -> exp.getExposureType() == ACQUISITION, ACQUISITION.getPrintableString());

        JwstTemplatePropertyReportCreator templateReportCreator = JwstTemplatePropertyReportCreator.getInstance();

        // Create and add the template properties table
        if (observation.isCoordinatedParallel()) {
            Element report = templateReportCreator.createParallelTemplateReport(cb, observation.getParallelTemplateSet(), width);
            if (report != null) document.add(report);
        } else {
            Element report = templateReportCreator.createTemplateReport(cb, template, width);
            if (report != null) document.add(report);
        }

        IncludedElementReportCreator elementsCreator = IncludedElementReportCreator.getInstance();

        // Reused for several optional tables. Only these three template classes contribute an
        // included-element table, titled by its content.
        Element report = null;
        if (template instanceof NirSpecFocusTemplate) {
            report = elementsCreator.createReport(cb, ((NirSpecFocusTemplate) template).getDeltaContainer(), width, "Relative Positions");
        } else if (template instanceof FgsFocusTemplate) {
            report = elementsCreator.createReport(cb, ((FgsFocusTemplate) template).getDeltaContainer(), width, "Relative Positions");
        } else if (template instanceof NirSpecMsaQuadrantTemplate) {
            report = elementsCreator.createReport(cb, ((NirSpecMsaQuadrantTemplate) template).getQuadListContainer(), width, "Quadrant List");
        }
        if (report != null) document.add(report);

        // Add mosaic specific properties
        boolean hasCannedMosaicFormatting = observation.getTemplate() != null && observation.getTemplate().hasCannedMosaic();
        // A mosaic table is added only when there is more than one tile and the template does not
        // use canned mosaic formatting.
        if (observation.getMosaicTiles().size() > 1 && !hasCannedMosaicFormatting) document.add(JwstMosaicPropertyReportCreator.getInstance().createReport(cb, observation.getMosaic(), width));

        // Add reference star table and child properties
        if (template instanceof NirSpecTargetAcqTemplate && ((NirSpecTargetAcqTemplate) template).hasMsaTargetAcq()) {
            // The reference star table applies only to NIRSpec target acquisitions that use MSA
            // target acquisition.
            Element refStarReport = NirspecReferenceStarReportCreator.getInstance().createReport(cb, observation, width);
            document.add(refStarReport);
        }

        // Add dither pattern report
        report = JwstDitherReportCreator.getInstance().createReport(cb, observation, width);
        if (report != null) document.add(report);

        // Order the exposures
        addExposuresSection(document, cb, width, exposures, exp -> exp.getExposureType() == POINTING_VERIFICATION, POINTING_VERIFICATION.getPrintableString());
        addExposuresSection(document, cb, width, exposures, exp -> exp.getExposureType() == CONFIRMATION, CONFIRMATION.getPrintableString());
        addExposuresSection(document, cb, width, exposures, exp -> exp.getExposureType() == DIRECT_IMAGE, DIRECT_IMAGE.getPrintableString());
        // The WFSC exposures picked out by isolatedExposureType get their own table, ahead of the
        // general one, although both carry the same label.
        addExposuresSection(document, cb, width, exposures, this::isolatedExposureType, "Spectral Elements");
        // Excludes everything matched by the earlier filters, so no exposure in this table also
        // appears in an earlier section.
        addExposuresSection(document, cb, width, exposures,
                exp -> exp.getExposureType() != DIRECT_IMAGE
                        && exp.getExposureType() != ACQUISITION
                        && exp.getExposureType() != POINTING_VERIFICATION
                        && exp.getExposureType() != CONFIRMATION
                        && !isolatedExposureType(exp), "Spectral Elements");

        // Each parallel template's exposures are listed unfiltered, one table per parallel
        // template.
        if (observation.isCoordinatedParallel()) {
            for (JwstTemplate parallelTemplate : observation.getOnlyParallelTemplates()) {
                addExposuresSection(document, cb, width, parallelTemplate.getExposures(), exp -> true, "Spectral Elements");
            }
        }

        // Add PSF reference info if applicable
        report = JwstPsfReferenceReportCreator.getInstance().createReport(cb, observation, width);
        if (report != null) document.add(report);

        // Add programmatic reqs table if applicable
        report = JwstSpecialRequirementsReportCreator.getInstance().createReport(cb, observation, width);
        if (report != null) document.add(report);
    }

    /**
     * Identifies the two WFSC exposure kinds that are split out into a separate table.
     */
    protected boolean isolatedExposureType(JwstExposureSpecification exp) {
        return exp instanceof WfscGaNircamExposureSpecification || exp instanceof WfscLosJitterImagingExposure;
    }

    /**
     * Filters the exposures and adds a table only when the subset is non-empty, so no empty table
     * appears. A null result from the report creator is skipped as well.
     */
    protected void addExposuresSection(Document document, PdfContentByte cb, float width, List<? extends JwstExposureSpecification> exposures, Predicate<JwstExposureSpecification> filter, String label) throws DocumentException {
        final List<JwstExposureSpecification> exposuresSubset = exposures.stream().filter(filter).collect(toList());
        if (!exposuresSubset.isEmpty()) {
            final Element spectralElementTable = EXPOSURES_REPORT_WITH_TRANSFORMS.createReport(cb, exposuresSubset, width, label);
            if (spectralElementTable != null) document.add(spectralElementTable);
        }
    }

    /**
     * Used both for the proposal-wide target section and for a single observation's target. Every
     * creator receives the same whole array, in the fixed order fixed, solar system, generic.
     */
    protected void addTargetAnalyses(PdfWriter writer, Document document, Target[] targets) throws DocumentException {

        // Add a report for all Fixed Targets.
        JwstFixedTargetsReportCreator.getInstance().addReport(writer, document, targets);

        // Add a report for all Solar System Targets.
        JwstSolarSystemTargetsReportCreator.getInstance().addReport(writer, document, targets);

        // Add a report for all generic (non-fixed, non-solar system) Targets.
        GenericTargetsReportCreator.getInstance().addReport(writer, document, targets);

    }

    protected String getObservationHeader(JwstObservation observation) {
        // Builds the header from the proposal id header, the observation id and the proposal
        // title, using the inherited formatter.
        return getObservationHeader(getProposalIdHeader(), getObservationIdForHeader(observation), getProposalTitle());
    }

    protected String getObservationIdForHeader(JwstObservation observation) {
        // A null observation number leaves "Observation " with a trailing space and no number.
        String obsId = (observation.getNumber() == null) ? "" : observation.getNumber().toString();
        return String.format("Observation %s", obsId).intern();
    }

    @Override
    public File createPdfView(File filename, boolean IGNORED_unsupported) throws FileNotFoundException, DocumentException {
        return createPdfView(filename, (JwstProposalSpecification) getProposalSpec());
    }

    /**
     * Returns null without writing anything when the file is null; otherwise writes the whole PDF
     * and returns the same file.
     */
    private File createPdfView(File filename, JwstProposalSpecification proposal) throws FileNotFoundException, DocumentException {

        // Check input
        if (filename == null) {
            return filename;
        }

        // Create the document and report writer
        Document document = new Document(PageSize.LETTER.rotate());
        // Throws FileNotFoundException when the file cannot be opened for writing.
        PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(filename));
        // The lambda captures this creator rather than a string, so later assignments to
        // currentHeader change the header on subsequent pages.
        writer.setPageEvent(new Phase2PdfPageEvent(() -> currentHeader));
        // On the rotated letter page of 792 by 612 points, this box leaves margins of roughly half
        // an inch on each side.
        writer.setBoxSize("art", new Rectangle(36, 54, 759, 560));

        // Add the program summary
        JwstProposalSummaryReportCreator summaryReportCreator = JwstProposalSummaryReportCreator.getInstance();
        // Set before the summary is written so that the first page already carries the proposal
        // header.
        currentHeader = summaryReportCreator.getProposalHeader(proposal);
        summaryReportCreator.addProposalSummary(document, proposal);

        // Add targets summary/analyses if applicable for targets
        List<Target> targets = proposal.getChildren(Target.class);
        // The target section and its new page are produced only when the proposal has targets.
        if (!targets.isEmpty()) {
            document.newPage();
            currentHeader = getHeaderForSection("Targets");
            addTargetAnalyses(writer, document, targets.toArray(new Target[0]));
        }

        // Add observation analyses if applicable for observations
        // Sort and enumerate the observations
        Collection<JwstObservation> observations;
        // When ordering is enabled, a TreeSet sorts by observation number; any two observations
        // that the comparator ranks equal keep only the first one added.
        if (AbstractTinaController.getTinaPreferences().getOrderObservationsPdf()) {
            observations = new TreeSet<>(JwstObservation.COMPARE_BY_NUMBER);
            observations.addAll(proposal.getRelatives(JwstObservation.class));
        } else {
            observations = proposal.getRelatives(JwstObservation.class);
        }
        // Add the observations
        for (JwstObservation observation : observations) {
            document.newPage();
            // Each observation page gets its own header, built from the proposal and the
            // observation number.
            currentHeader = getObservationHeader(observation);
            addObservationAnalysis(writer, document, observation);
        }

        // Close the document
        document.close();

        // The document is closed above before the file is returned, so the PDF is complete at this
        // point.
        return filename;

    }
}
