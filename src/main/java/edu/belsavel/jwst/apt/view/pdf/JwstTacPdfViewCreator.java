/*
 * Builds a letter-size PDF summary of a JWST proposal for a review committee. The summary is first
 * written with iText to a temporary cover file, then copied, optionally followed by the proposal's
 * PDF attachment, into the requested output file. createPdfView hands off to
 * createConcatenatedPDF, which opens a writer through setupPdfDocument and fills the pages through
 * addContentToPDF in a fixed order: title and summary tables, abstract, then targets and
 * observations on a new page, then observing description and investigators on another. Anonymous
 * mode drops science durations, science time rows and the observing description. The field
 * fTotalPrimeDuration is shared between addTimeRequestsTableToPDF and addCycleRequest, which must
 * run in that order before the total row is written.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.model.TargetOfOpportunityActivations;
import edu.belsavel.apt.view.pdf.Phase1PdfPageEvent;
import edu.belsavel.jwst.apt.model.JwstFixedTarget;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstTargetAcqExposure;
import edu.belsavel.jwst.apt.model.instrument.JwstInstrument;
import edu.belsavel.jwst.apt.model.requirements.JwstSpecialRequirements;
import edu.belsavel.jwst.apt.model.requirements.TargetOfOpportunityRequirement;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.jwst.apt.model.template.PsfReferenceTemplate;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.BigMath;
import edu.belsavel.util.ConcatPDF;
import edu.belsavel.util.Duration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Table and cell helpers called here but not defined here, such as addLineToTable, addCellToTable,
 * ensureContent and the shared fonts, come from JwstPdfViewCreatorAdapter. The anonymous flag
 * given to the constructor is read back through isAnonymous() and decides which time figures and
 * sections appear.
 */
@SuppressWarnings("StringBufferReplaceableByString")
public class JwstTacPdfViewCreator extends JwstPdfViewCreatorAdapter {

    /**
     * Uses the default locale, with grouping switched on in the static block below. It formats the
     * per-observation science and charged durations in the allocation column, so 12345 prints as
     * "12,345" in an English locale.
     */
    protected static final NumberFormat COMMA_FORMATTER = NumberFormat.getInstance();
    /**
     * Prints one decimal place. The static block sets CEILING rounding, so values are rounded up
     * and never down: 3.21 hours prints as "3.3" and 3.0 prints as "3.0".
     */
    private static final DecimalFormat HOURS_FORMATTER = new DecimalFormat("0.0");

    /**
     * The italic font for the notice printed above the observing description.
     */
    protected static final Font sSpecialItalicNoteFont = new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.ITALIC);

    /**
     * The running total for the "Total Time:" row. addTimeRequestsTableToPDF resets it to the
     * requested time, or to the charged time when no request is set. addCycleRequest then adds
     * each valid cycle duration or percent share to it. It starts at zero hours.
     */
    private Duration fTotalPrimeDuration = new Duration(0, Duration.HOURS);

    static {
        // Grouping is set explicitly so large second counts always get separators, whatever the
        // locale default is.
        COMMA_FORMATTER.setGroupingUsed(true);
        // CEILING applies to every value passed to formatHoursTenths, both the requested time and
        // the per-cycle and total rows.
        HOURS_FORMATTER.setRoundingMode(RoundingMode.CEILING);
    }

    /**
     * The anonymous flag is stored by the superclass and read back with isAnonymous() throughout
     * the rendering methods.
     */
    public JwstTacPdfViewCreator(JwstProposalSpecification aProposalSpec, boolean aIsAnonymous) {
        super(aProposalSpec, aIsAnonymous);
    }

    /**
     * Returns the output file when rendering succeeds, or null when the output file or proposal
     * data is missing or rendering throws.
     */
    @Override
    public File createPdfView(File aOutputPdf, boolean aIncludePdfAttachment) {
        return createConcatenatedPDF(aOutputPdf, aIncludePdfAttachment);
    }

    /**
     * A null output file, or a missing proposal specification or information, produces no file and
     * returns null. createPdfView returns this result to its caller.
     */
    private File createConcatenatedPDF(File aOutputPdf, boolean aIncludePdfAttachment) {
        // Nothing is written and no temporary file is created when no output file is given.
        if (aOutputPdf == null)
            return null;
        if (getProposalSpec() != null &&
                ((JwstProposalSpecification)getProposalSpec()).getProposalInformation() != null) {
            try {
                // The cover content goes to a temporary file first, because ConcatPDF works on
                // file paths and builds the final output from one or more source files.
                File vCoverPage = File.createTempFile("CoverPage", "pdf");
                // setupPdfDocument binds a writer to the temporary file without opening the
                // document. addContentToPDF opens it, adds every section and closes it, so the
                // cover file is complete before it is concatenated.
                this.addContentToPDF(setupPdfDocument(vCoverPage));
                // Either cover plus attachment or cover alone ends up at aOutputPdf, depending on
                // the flag and on whether the attachment file exists.
                addPdfAttachment(vCoverPage, getPdfAttachment(), aOutputPdf, aIncludePdfAttachment);
                // The temporary cover is deleted only on this path. The result of delete() is
                // ignored.
                vCoverPage.delete();
            } catch (IOException | DocumentException aE) {
                aE.printStackTrace();
                // Any I/O or iText failure is printed and reported to the caller as a null result.
                return null;
            }
        }
        else {
            return null;
        }
        return aOutputPdf;
    }

    /**
     * Concatenates the cover with the attachment only when inclusion is requested and the
     * attachment is present on disk. Otherwise the output contains the cover alone.
     */
    private void addPdfAttachment(File aCoverPage, File aPdfAttachment, File aOutputPdf, boolean aIncludePdfAttachment) {
        if (aIncludePdfAttachment &&
                aPdfAttachment != null &&
                aPdfAttachment.exists()) {
            ConcatPDF.concatenate(
                    new String[]{aCoverPage.getAbsolutePath(), aPdfAttachment.getAbsolutePath()},
                    aOutputPdf.getAbsolutePath());
        } else {
            // The cover-only copy also requires hasGoodPath to accept both files. When it does
            // not, nothing is written here, yet createConcatenatedPDF still returns aOutputPdf.
            if (hasGoodPath(aCoverPage) && hasGoodPath(aOutputPdf)) {
                ConcatPDF.concatenate(
                        new String[]{aCoverPage.getAbsolutePath()},
                        aOutputPdf.getAbsolutePath());
            }
        }
    }

    /**
     * Assumes the proposal specification and its information are non-null. createConcatenatedPDF
     * checks both before this is reached.
     */
    private File getPdfAttachment() {
        return((JwstProposalSpecification)getProposalSpec())
                .getProposalInformation().getPdfAttachment();
    }

    /**
     * Returns an unopened letter-size document whose writer streams to aCoverFile. The caller must
     * open and close it, which addContentToPDF does.
     */
    private Document setupPdfDocument(File aCoverFile) throws DocumentException, FileNotFoundException {
        //==========================================
        // Set up and open the PDF document.
        //------------------------------------------
        Document vDocument = new Document(PageSize.LETTER);
        // Metadata is added before the writer is attached and before the document is opened. iText
        // only records document info that is set before open().
        addMetaDataToPDF(vDocument);

        PdfWriter vWriter = PdfWriter.getInstance(vDocument, new FileOutputStream(aCoverFile));
        assert vWriter != null;

        // These three header values stay null when the specification or its information is
        // missing, and are passed to the page event as null in that case.
        String vProposalId = null;
        String vCycle = null;
        String vCategory = null;

        JwstProposalSpecification vProposalSpecification = (JwstProposalSpecification)getProposalSpec();
        if (vProposalSpecification != null) {
            final JwstProposalInformation vProposalInformation =
                    vProposalSpecification.getProposalInformation();
            if (vProposalInformation != null) {
                vProposalId = vProposalInformation.getProposalIdAsString();
                vCycle = vProposalInformation.getCycleAsString();
                vCategory = vProposalInformation.getCategoryAsString();
            }
        }
        // The page event receives the observatory name, proposal title, id, cycle and category for
        // the decoration it adds to each page.
        vWriter.setPageEvent(new Phase1PdfPageEvent("James Webb Space Telescope", getProposalTitle(),
                vProposalId, vCycle, vCategory));

        // Registers an "art" box on the letter page, from x 54 to 560 and y 36 to 759 points,
        // which page event handlers can read back from the writer by that name.
        vWriter.setBoxSize("art", new Rectangle(54.0F, 36.0F, 560.0F, 759.0F));
        return vDocument;
    }

    /**
     * Assumes getProposalInformation() is non-null. A missing abstract becomes an empty string, so
     * the "Abstract" heading is still printed with no body.
     */
    private void addAbstractToPDF(Document aDocument) throws DocumentException {
        String vAbstract = getProposalInformation().getAbstract();
        if (vAbstract == null) {
            vAbstract = "";
        }
        abstractLike(aDocument, "Abstract", vAbstract);
    }

    private void addObservingDescriptionToPDF(Document aDocument) throws DocumentException {
        // Archival (AR) proposals carry no observing description, so nothing is added for them,
        // not even the notice.
        if (JwstProposalInformation.Category.AR.equals(getProposalInformation().getCategory())) {
            return;
        }

        // Stays empty when there is no proposal description or it has no observing text. The
        // heading is still written below.
        String vObservingDescription = "";

        ProposalDescription vProposalDescription = getProposalInformation().getProposalDescription();

        if (vProposalDescription != null && vProposalDescription.getObservingDescription() != null) {
            vObservingDescription = vProposalDescription.getObservingDescription();
        }

        // The italic notice is printed before the heading. addContentToPDF calls this method only
        // when the view is not anonymous, so anonymous output never shows the notice.
        aDocument.add(new Paragraph(
                "\nObservation Description, Investigators, and Team Expertise are all included in this preview for your team to review. " +
                        "These will not appear in the version of the proposal given to the TAC. " +
                        "The Observation Description is only needed by BelsaVel operations, and the investigator information is removed to allow for a dual anonymous review.",
                sSpecialItalicNoteFont));

        abstractLike(aDocument, "Observing Description", vObservingDescription);
    }

    /**
     * The call order here sets the page layout. The document must not already be open, and close()
     * at the end completes the file that createConcatenatedPDF then concatenates.
     */
    protected void addContentToPDF(Document aDocument) throws DocumentException {
        assert aDocument != null;

        //==========================================
        // Build the contents of the PDF document.
        //------------------------------------------
        aDocument.open();

        // The first page holds the title, the category and keyword table, the time tables, the ToO
        // and flag tables, and the abstract.
        addTitleToPDF(aDocument);
        addMainTableToPDF(aDocument);
        addTimeTablesToPDF(aDocument);
        addTargetOfOpportunityTableToPDF(aDocument);
        addFlagTableToPDF(aDocument);
        addAbstractToPDF(aDocument);

        // Starts a new page so the target and observation summaries begin on their own page.
        aDocument.newPage();
        addTargetsToPDF(aDocument);
        addObservationsToPDF(aDocument);

        // Now, Additional
        aDocument.newPage();
        // The last page holds the observing description, only for non-anonymous views, followed by
        // the investigator table, which is added in both modes.
        if(!isAnonymous()) addObservingDescriptionToPDF(aDocument);
        addInvestigatorTableToPDF(aDocument);

        //==========================================
        // Close the PDF document.
        //------------------------------------------
        aDocument.close();

        return;
    }

    /**
     * Two columns with relative widths 40:73, so labels take about 35% of the row and values the
     * rest. populateMainTable adds nothing when the proposal data is missing, but the table is
     * still added.
     */
    private void addMainTableToPDF(Document aDocument) throws DocumentException {

    	//==========================================
    	// Build the title banner material.
    	//------------------------------------------
    	int vColumns = 2;
    	PdfPTable vTable = new PdfPTable(vColumns);
    	float[] vWidths = {40.0F, 73.0F};
    	setDefaultTableProperties(vTable, vWidths);

    	populateMainTable(vTable);
	    aDocument.add(vTable);

    }

    /**
     * Skips archival proposals, and does nothing without a specification or proposal information.
     * Note that getProposalInformation() is already called for the category test before the
     * explicit null check further down.
     */
    private void addTimeTablesToPDF(Document aDocument) throws DocumentException {
        if (getProposalSpec() == null)
            return;

        if (JwstProposalInformation.Category.AR.equals(getProposalInformation().getCategory())) {
            return;
        }

        final JwstProposalInformation vProposalInformation =
                ((JwstProposalSpecification)getProposalSpec()).getProposalInformation();
        if (vProposalInformation == null) {
            return;
        }

        int vColumns = 2;
        PdfPTable vTable = new PdfPTable(vColumns);
        float[] vWidths = {40.0F, 73.0F};
        setDefaultTableProperties(vTable, vWidths);

        // Only non-survey proposals get the allocation block. Survey proposals go straight to the
        // time request rows.
        if (JwstProposalInformation.Category.SURVEY != vProposalInformation.getCategory()) {
            String vAllocHeader = "Allocation Information (in hours):";
            String vEmptyValue = "";
            // The header sits in the label column with an empty value cell, so the table's
            // two-column rows stay aligned.
            addLineToTable(vTable, vAllocHeader, vEmptyValue);

            // Science and parallel time are hidden in anonymous mode, but charged time below is
            // still shown.
            if (!isAnonymous()) {
                addScienceTimeTableToPDF(vTable, vProposalInformation);
            }

            addTimeChargedTableToPDF(vTable, vProposalInformation);
        }

        // Always reached for non-archival proposals. It also resets fTotalPrimeDuration before any
        // cycle rows add to it.
        addTimeRequestsTableToPDF(vTable, vProposalInformation);

        aDocument.add(vTable);

    }

    /**
     * Writes one "ToO Flag:" row for each activation type that has a count. Types whose count is
     * null are skipped by addTargetOfOpportunityLineToPDF. The table is added even when it has no
     * rows.
     */
    private void addTargetOfOpportunityTableToPDF(Document aDocument) throws DocumentException {
        if (getProposalSpec() == null)
            return;

        if (JwstProposalInformation.Category.AR.equals(getProposalInformation().getCategory())) {
            return;
        }

        int vColumns = 2;
        PdfPTable vTable = new PdfPTable(vColumns);
        float[] vWidths = {40.0F, 73.0F};
        setDefaultTableProperties(vTable, vWidths);

        TargetOfOpportunityActivations vToOActivations
                = ((JwstProposalSpecification)getProposalSpec()).getProposalInformation().getTargetOfOpportunityActivations();
        // Assumes getTargetOfOpportunityActivations() returns a non-null object. Its activation
        // types are listed in the order it returns them.
        for (TargetOfOpportunityActivations.TargetOfOpportunityActivation aTypeAndTotal : vToOActivations.getActivationTypes()) {
            addTargetOfOpportunityLineToPDF(vTable, aTypeAndTotal.number(), aTypeAndTotal.type().toString());
        }

        aDocument.add(vTable);
    }

    /**
     * A type named X with a count of 3 produces the value "X (3 total activations)". A null count
     * adds no row.
     */
    private void addTargetOfOpportunityLineToPDF(PdfPTable aTable, Integer aNumber, String aManager) throws DocumentException {
        if (aNumber != null) {
            addLineToTable(aTable, "ToO Flag:", String.format("%s (%d total activations)", aManager, aNumber));
        }
    }

    /**
     * Writes nothing unless the data request folder reports itself active. Otherwise it writes a
     * heading and a four-column table: rows for each observation, then footnotes, then totals.
     */
    private void addObservationsToPDF(Document aDocument) throws DocumentException {
        if (getProposalSpec() == null)
            return;

        if (!((JwstProposalSpecification) getProposalSpec()).getDataRequestFolder().isActive()) {
            return;
        }

        aDocument.add(new Paragraph(40F, "Observing Summary:\n\n", sBoldHeaderFont));

        int vColumns = 4;
        PdfPTable vTable = new PdfPTable(vColumns);
        vTable.setTotalWidth(100);
        vTable.setWidthPercentage(100);
        // Relative widths 42:38:25:12 for target, template, flags and allocation.
        vTable.setWidths(new float[] {42F, 38F, 25F, 12F});

        vTable.getDefaultCell().setPadding(1);
        vTable.getDefaultCell().setPaddingBottom(3);
        vTable.getDefaultCell().setPaddingTop(3);

        vTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        // When the view is not anonymous, the allocation header gets an asterisk, the matching
        // footnote is added and the science time total rows are written.
        boolean vAllocation = !isAnonymous();

        // Only the header cells get a bottom border. The default border is switched back to none
        // right after, so body cells added through the default cell are unbordered.
        vTable.getDefaultCell().setBorder(Rectangle.BOTTOM);
        vTable.addCell("Target");
        vTable.addCell("Observing Template");
        vTable.addCell("Flags");
        vTable.addCell(vAllocation ? "Allocation*" : "Allocation");
        // Marks the first row as a header so iText repeats it on each page the table spans.
        vTable.setHeaderRows(1);
        vTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        boolean vHasParallelObservations = false;

        if (getProposalSpec() != null) {
            List<JwstObservation> vObservations =
                    ((JwstProposalSpecification) getProposalSpec()).getObservations();

            // Each observation adds one row per displayed template. Any coordinated parallel
            // observation turns on the "**" footnote.
            for (JwstObservation vObservation : vObservations)
            {
                processObservation(vTable, vObservation);

                if (vObservation.isCoordinatedParallel()) {
                    vHasParallelObservations = true;
                }
            }
        }

        // Footnote lines are joined with newlines. When the view is anonymous and there are no
        // parallels, an empty string is passed to appendTableFootnote.
        Stream.Builder<String> vFootnotesBuilder = Stream.builder();
        if (vAllocation) {
            vFootnotesBuilder.accept("* Science duration / charged duration (sec)");
        }
        if (vHasParallelObservations) {
            vFootnotesBuilder.accept("** Coordinated parallel template");
        }
        appendTableFootnote(vTable, vFootnotesBuilder.build().collect(Collectors.joining("\n")), 1);

        // Write science duration totals.
        JwstProposalInformation vProposalInfo = ((JwstProposalSpecification) getProposalSpec()).getProposalInformation();

        // Each totals row fills all four columns: a label, the value and two empty cells. This
        // keeps the four-column table rows complete.
        if (vProposalInfo != null)
        {
            if (vAllocation) {
                addCellToTable(vTable, "Total Prime Science Time in Hours:", 0);
                addCellToTable(vTable, vProposalInfo.getScienceTimeAsString(), 1);
                addCellToTable(vTable, "", 1);
                addCellToTable(vTable, "", 1);

                // The parallel total row appears only when some parallel time is recorded, i.e.
                // any value other than exactly 0.0.
                if (vProposalInfo.getParallelTime() != 0.0)
                {
                    addCellToTable(vTable, "Total Parallel Science Time in Hours:", 0);
                    addCellToTable(vTable, vProposalInfo.getParallelTimeAsString(), 1);
                    addCellToTable(vTable, "", 1);
                    addCellToTable(vTable, "", 1);
                }
            }
            // Charged time is printed in both modes, since it is the only figure still shown when
            // the view is anonymous.
            addCellToTable(vTable, "Total Charged Time in Hours:", 0);
            addCellToTable(vTable, vProposalInfo.getChargedTimeAsString(), 1);
            addCellToTable(vTable, "", 1);
            addCellToTable(vTable, "", 1);
        }

        //==========================================
        // Write out the observation section to the document.
        //------------------------------------------
        aDocument.add(vTable);
    }

    /**
     * Adds the rows for one observation. The target name is shown without a trailing colon. The
     * flags and allocation computed here belong to the observation as a whole, so every
     * non-parallel template row repeats them.
     */
    private void processObservation(final PdfPTable aTable, final JwstObservation aObs) throws BadElementException {
        String vFlags = getObservationFlags(aObs);
        if (vFlags.isEmpty()) {
            vFlags = "";
        }

        // A null target gives a null name here. addRowToObsTable then replaces it with a blank
        // through ensureContent.
        String vTargetName = getTargetNameForPdf(aObs.getTarget(), false);

        String vSTCNote = "";
        // Survey observations show a small note under the target, for example "5 targets
        // requested". "<?>" is passed to ensureContent as the fallback when the count string is
        // missing.
        if (aObs.getProposalCategory() == JwstProposalInformation.Category.SURVEY) {
            vSTCNote = "%s targets requested".formatted(ensureContent(aObs.getSurveyTargetsRequestedAsString(), "<?>"));
        }

        // Generate one row for each template. Treat parallel templates like additional prime templates for display
        // purposes; only the prime template shows the allocation.
        final List<? extends JwstTemplate> vTemplates = aObs.isCoordinatedParallel()
            ? aObs.getParallelTemplateSet()
            : (aObs.getTemplate() == null)
                ? Collections.emptyList()
                : ImmutableList.of(aObs.getTemplate());
        // A coordinated parallel observation yields one row per template in its parallel set. Any
        // other observation yields one row for its template, or no rows at all when it has no
        // template.
        for (final JwstTemplate vTemplate : vTemplates) {
            final List<JwstExposureSpecification> vExposures = vTemplate.getExposures();
            final LinkedHashSet<String> vExposureSpecs = Sets.newLinkedHashSet();
            // Target acquisition exposures are excluded. Filter names from the remaining exposures
            // are collected with nulls dropped and duplicates removed in first-seen order, so
            // exposures with filters A, B and A again give "A, B".
            vExposures.stream()
                    .filter(e -> !(e instanceof JwstTargetAcqExposure))
                    .forEach(e -> e.getFilters().stream()
                            .filter(Objects::nonNull)
                            .forEach(filter -> vExposureSpecs.add(filter.toString())));
            final String vExposureSpec = Joiner.on(", ").join(vExposureSpecs);

            // Don't show flags for cross-parallel templates.
            final String vAllocation;
            final String vTemplateName;
            final String vExperimentDisplay;
            final String vFlagsForDisplay;
            // Non-prime templates of a coordinated parallel show only the template name, marked
            // "**" to match the footnote, plus its filters. Target, flags and allocation are left
            // blank.
            if (vTemplate.isCoordinatedParallelAndNonPrime()) {
                vAllocation = "";
                vTemplateName = vTemplate.getName() + "**";
                vExperimentDisplay = "";
                vFlagsForDisplay = "";
            }
            else {
                // Builds "science / charged" in seconds. For example, science 12000 and charged
                // 15500 give "12,000 / 15,500". In anonymous mode only the charged part, "15,500",
                // is shown.
                final StringBuilder vAllocationString = new StringBuilder();
                if (!isAnonymous()) {
                    vAllocationString
                        .append(COMMA_FORMATTER.format(aObs.getScienceDuration()))
                        .append(" / ");
                }
                vAllocationString.append(COMMA_FORMATTER.format(aObs.getChargedDuration()));
                vAllocation = vAllocationString.toString();
                vTemplateName = vTemplate.getName();
                vExperimentDisplay = vTargetName;
                vFlagsForDisplay = vFlags;
            }

            // The last argument is always true from this caller, so the target, flags and
            // allocation cells are always filled with the values chosen above.
            addRowToObsTable(
                    aTable,
                    vExperimentDisplay,  // Experiment
                    vSTCNote,  // SurveyTargetsRequested
                    vTemplateName,  // Template
                    vFlagsForDisplay,  // Flags
                    vExposureSpec,
                    vAllocation,  // Sci. / Charged
                    true);
        }
    }

    /**
     * Always adds exactly four cells, one per column, so the next row starts in the target column.
     * When aShowFirstTwoColumns is false, the target, flags and allocation cells are blanks and
     * only the template cell carries content.
     */
    private void addRowToObsTable(final PdfPTable aTable, final String aExperiment, final String aSurveyTargetsTextToShow,
                                  final String aTemplateName, final String aFlags, final String aFiltersText,
                                  final String aAllocation, final boolean aShowFirstTwoColumns) throws BadElementException {
        // Target name
        if (!aShowFirstTwoColumns) {
            addDefaultCellToTable(aTable, " ");
        } else {
            // ensureContent turns a null or empty target name into a blank cell. The survey note,
            // when present, goes on an indented second line in the small italic font.
            Chunk vTargetName = new Chunk(ensureContent(aExperiment, " "), getDefaultCellFont());
            Phrase vTargetNameTerminus = new Phrase(vTargetName);

            if (!aSurveyTargetsTextToShow.isEmpty()) {
                vTargetNameTerminus.add(new Chunk("\n     " + aSurveyTargetsTextToShow, sSmallItalicFont));
            }

            aTable.addCell(vTargetNameTerminus);
        }

        // Template name
        Chunk vTemplateName = new Chunk(aTemplateName, getDefaultCellFont());
        Phrase vTemplateNameTerminus = new Phrase(vTemplateName);
        // Filter names appear on an indented second line, under the template name, in the small
        // italic font.
        if (!aFiltersText.isEmpty()) {
            vTemplateNameTerminus.add(new Chunk("\n     " + aFiltersText, sSmallItalicFont));
        }
        aTable.addCell(vTemplateNameTerminus);

        // Flags
        if (aShowFirstTwoColumns) {
            // Built as its own cell so the flags use the small italic font. The border is set to
            // none to match the body cells that come from the table default.
            PdfPCell vFlags = new PdfPCell(new Paragraph(aFlags, sSmallItalicFont));
            vFlags.setColspan(1);
            vFlags.setBorder(Rectangle.NO_BORDER);
            aTable.addCell(vFlags);
        } else {
            addDefaultCellToTable(aTable, " ");
        }

        // Allocation
        addDefaultCellToTable(aTable, aShowFirstTwoColumns ? aAllocation : " ");
    }

    /**
     * Returns the observation's flags as short codes in a fixed order, joined with ", ". For
     * example, a carry-over disruptive ToO that is also a duplicate with a parallel gives
     * "CARRY-OVER DISRUP-TOO, DUP, PAR". A null observation gives "". Assumes getRequirements() is
     * non-null.
     */
    private static String getObservationFlags(JwstObservation aObs) {

        if (aObs == null) {
            return "";
        }

        List<String> list = Lists.newArrayList();
        JwstSpecialRequirements vRequirements = aObs.getRequirements();
        if (vRequirements.hasTargetOfOpportunity()) {
            TargetOfOpportunityRequirement vToO = vRequirements.getTargetOfOpportunity();
            String vCarryOverOperator = vToO.isCarryOverToo() ? "CARRY-OVER " : "";
            // Ultra-disruptive is checked first, so an observation flagged both ultra-disruptive
            // and disruptive is shown only as ULTRA-DISRUP-TOO. A ToO that is neither is shown as
            // non-disruptive.
            String vType =
                    vToO.isUltraDisruptive() ? vCarryOverOperator + "ULTRA-DISRUP-TOO" :
                        vToO.isDisruptive() ? vCarryOverOperator + "DISRUP-TOO" :
                        vCarryOverOperator + "NON-DISRUP-TOO";
            list.add(vType);
        }
        if (aObs.isDuplication()) {
            list.add("DUP");
        }
        // NONINT here and SEQVISITS below both come from the same group-visits requirement, so
        // both codes can appear together.
        if (vRequirements.hasGroupVisitsWithin() && vRequirements.getGroupVisitsWithin().isNonInterruptible()) {
            list.add("NONINT");
        }
        if (vRequirements.hasNoParallelAttachments()) {
            list.add("NOPAR");
        }
        if (vRequirements.hasParallel()) {
            list.add("PAR");
        }
        if (vRequirements.hasRequiredObservation()) {
            list.add("REQ");
        }
        if (vRequirements.hasGroupVisitsWithin() && vRequirements.getGroupVisitsWithin().isSequence()) {
            list.add("SEQVISITS");
        }
        if (vRequirements.hasWavefrontSensing()) {
            list.add("WVFRNT");
        }
        if (vRequirements.hasRealtime()) {
            list.add("RLTIME");
        }
        // Only PSF reference templates can carry this flag. Any other template type skips the
        // check.
        if (aObs.getTemplate() instanceof PsfReferenceTemplate && ((PsfReferenceTemplate) aObs.getTemplate()).isSelfReferenceSurvey()) {
            list.add("Self Reference Survey");
        }

        return Joiner.on(", ").join(list);
    }

    /**
     * Writes nothing unless the target container is active. Otherwise it writes a heading and a
     * four-column table of target, RA, Dec and a spare column. Each top-level child is a row, and
     * groups span the full width.
     */
    private void addTargetsToPDF(Document aDocument) throws DocumentException {
        if (getProposalSpec() == null) {
            return;
        }

        if (!((JwstProposalSpecification)getProposalSpec()).getTargets().isActive()) {
            return;
        }

        aDocument.add(new Paragraph(40F, "Target Summary:\n\n", sBoldHeaderFont));

        int vColumns = 4;
        PdfPTable vTable = new PdfPTable(vColumns);
        vTable.setTotalWidth(100);
        vTable.setWidthPercentage(100);
        // Relative widths 25:15:15:45. The wide fourth column is filled with blanks for single
        // targets and covered by the group cell for groups.
        vTable.setWidths(new float[] {25F, 15F, 15F, 45F});

        //==========================================
        // Build the target table section &write it out to the document.
        //------------------------------------------
        vTable.getDefaultCell().setPadding(1);
        vTable.getDefaultCell().setPaddingBottom(3);
        vTable.getDefaultCell().setPaddingTop(3);

        vTable.getDefaultCell().setBorder(Rectangle.BOTTOM);
        vTable.addCell("Target");
        vTable.addCell("RA");
        vTable.addCell("Dec");
        vTable.addCell(" ");
        vTable.setHeaderRows(1);
        vTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

        // The raw double cast lets the children list be used as a list of targets. Its elements
        // are handled one by one below as groups or single targets.
        List<Target> vTargets = (List<Target>) (List) ((JwstProposalSpecification)getProposalSpec()).getTargets().getChildren(Target.class);
        for (Target vTarget : vTargets) {
            // Each branch adds a full row of four cells: one group cell spanning four columns, or
            // four separate cells for a single target.
            if (vTarget instanceof TargetGroup) {
                addTargetGroup(vTable, (TargetGroup) vTarget);
            } else {
                addTarget(vTable, vTarget);
            }
        }
        // A final row of four blank cells with a top border draws a closing rule under the last
        // target.
        vTable.getDefaultCell().setBorder(Rectangle.TOP);
        addDefaultCellToTable(vTable, " ");
        addDefaultCellToTable(vTable, " ");
        addDefaultCellToTable(vTable, " ");
        addDefaultCellToTable(vTable, " ");

        aDocument.add(vTable);
    }

    private void addTargetGroup(PdfPTable aTable, TargetGroup aGroup) {
        addTargetNameCell(aTable, aGroup, getTargetGroupMemberNames(aGroup), 4);
    }

    /**
     * Joins the names of the targets returned by getTargetsExpandingTargetGroups with ", ". Blank
     * or null names show as "?", so members named M1, "" and null give "M1, ?, ?". An empty member
     * list gives "No targets selected.".
     */
    protected String getTargetGroupMemberNames(TargetGroup aGroup) {
        final String vResult = aGroup.getTargetsExpandingTargetGroups().stream()
                .map(Target::getName)
                .map(name -> (name == null || name.isEmpty()) ? "?" : name)
                .collect(Collectors.joining(", "));
        return vResult.isEmpty() ? "No targets selected." : vResult;
    }

    /**
     * Always adds four cells: name, RA, Dec and a blank. Fixed targets show their coordinate
     * strings, with "<RA>" or "<DEC>" substituted when a string or the whole coordinate object is
     * missing. Other target kinds get blank coordinate cells.
     */
    protected void addTarget(PdfPTable aTable, Target aTarget) throws BadElementException {
        addTargetNameCell(aTable, aTarget, null, 1);
        if (aTarget instanceof JwstFixedTarget) {
            JwstFixedTarget vTarget = (JwstFixedTarget) aTarget;
            Coords vCoords = vTarget.getCoordinates();
            if (vCoords != null) {
                String vText = vCoords.raToString();
                if (vText == null || vText.isEmpty()) vText = "<RA>";
                addDefaultCellToTable(aTable, vText);

                vText = vCoords.decToString();
                if (vText == null || vText.isEmpty()) vText = "<DEC>";
                addDefaultCellToTable(aTable, vText);
            } else {
                addDefaultCellToTable(aTable, "<RA>");
                addDefaultCellToTable(aTable, "<DEC>");
            }
        } else {
            addDefaultCellToTable(aTable, " ");
            addDefaultCellToTable(aTable, " ");
        }
        addDefaultCellToTable(aTable, " ");
    }

    /**
     * The name is shown in the default cell font, with group member names, when given, on an
     * indented second line in small italic. aColspan must match the number of columns this cell is
     * meant to cover, 1 for a target and 4 for a group.
     */
    protected void addTargetNameCell(PdfPTable aTable, Target aTarget, String aGroupMemberNames, int aColspan) {
        Phrase vTermianateNameCell = new Phrase();
        Chunk vTargetNameChunk = new Chunk(getTargetNameForPdf(aTarget, true), getDefaultCellFont());
        vTermianateNameCell.add(vTargetNameChunk);

        if (aGroupMemberNames != null && !aGroupMemberNames.isEmpty()) {
            vTermianateNameCell.add(new Chunk("\n     " + aGroupMemberNames, sSmallItalicFont));
        }
        PdfPCell vNameCell = new PdfPCell(vTermianateNameCell);
        vNameCell.setColspan(aColspan);
        setDefaultCellProperties(aTable, vNameCell);
        aTable.addCell(vNameCell);
    }

    /**
     * Returns null for a null target and "<TARGET>" for a target without a name. Groups get a
     * "Group " prefix, plus a colon when asked: a group named C gives "Group C:" in the target
     * table and "Group C" in the observation table.
     */
    protected static String getTargetNameForPdf(Target aTarget, boolean aAppendColon) {
        if (aTarget == null) return null;
        String vName = Optional.ofNullable(aTarget.getName()).orElse("<TARGET>");
        if (aTarget instanceof TargetGroup) {
            return "Group " + vName + (aAppendColon ? ":" : "");
        }
        return vName;
    }

    /**
     * Fills the main table with the scientific category, an optional alternate category and the
     * keywords. It then adds instruments for GO, SURVEY, DD and ERS proposals, size or target
     * count and exclusive access for every category except AR, and the DD type for DD proposals.
     */
    private void populateMainTable(PdfPTable aTable) throws DocumentException {
    	JwstProposalSpecification vProposalSpec = (JwstProposalSpecification)getProposalSpec();
		if (aTable == null || vProposalSpec == null) {
			return;
		}

		JwstProposalInformation vProposalInformation = vProposalSpec.getProposalInformation();
		if (vProposalInformation == null) {
			return;
		}

		final String vEntryCategory = vProposalInformation.getScientificCategoryAsString();
		// ensureContent supplies "<SCIENTIFIC CATEGORY>" as the fallback when the category string
		// is missing.
		addLineToTable(aTable, "Scientific Category:", ensureContent(vEntryCategory, "<SCIENTIFIC CATEGORY>"));

		// if alternate scientific category is set, add a line for it
        if (vProposalInformation.getAlternateScientificCategory() != null) {
            addLineToTable(aTable, "Alternate Category:", vProposalInformation.getAlternateScientificCategory().getName());
        }

        final Set<String> vEntryKeywords = vProposalInformation.getScienceKeywords();
		// An empty keyword set joins to "", so "<KEYWORDS>" is passed as the fallback for that
		// case.
		addLineToTable(aTable, "Scientific Keywords:", ensureContent(Joiner.on(", ").join(vEntryKeywords), "<KEYWORDS>"));

		JwstProposalInformation.Category vProposalCategory = vProposalInformation.getCategory();
		if (Sets.newHashSet(
		        JwstProposalInformation.Category.GO,
                JwstProposalInformation.Category.SURVEY,
                JwstProposalInformation.Category.DD,
                JwstProposalInformation.Category.ERS
        ).contains(vProposalCategory)) {
            List<JwstObservation> vObservations = vProposalSpec.getObservations();
            // A hash set removes instruments shared across observations, so each name is listed
            // once. Their order in the joined text follows the set's iteration, not observation
            // order.
            Set<String> vInstruments = Sets.newHashSet();

            for (final JwstObservation vObs : vObservations) {
                final List<JwstInstrument> vInstrumentList = vObs.getInstruments();
                if (vInstrumentList != null && !vInstrumentList.isEmpty()) {
                    for (final JwstInstrument vInstrument : vInstrumentList) {
                        vInstruments.add(vInstrument.getName());
                    }
                }
            }
            addLineToTable(aTable, "Instruments:", ensureContent(Joiner.on(", ").join(vInstruments), "<INSTRUMENTS>"));
        }

		if (!JwstProposalInformation.Category.AR.equals(vProposalCategory)) {
			// Survey proposals report the number of targets requested instead of a proposal size.
			if (vProposalCategory == JwstProposalInformation.Category.SURVEY) {
				addLineToTable(aTable, "Number of targets:",
						Integer.toString(vProposalInformation.getSurveyTotalTargetsRequested()));
			} else {
				addLineToTable(aTable, "Proposal Size:", vProposalInformation.getProposalSizeAsString());
			}
			addLineToTable(aTable, "Exclusive Access Period:", getExclusiveAccessPeriodString(vProposalInformation));
		}
    	if (JwstProposalInformation.Category.DD.equals(vProposalCategory)) {
			addLineToTable(aTable, "DD Type:", vProposalInformation.getDDType());
		}

    }

    /**
     * Adds the science time row and, when parallel time is not exactly 0.0, a coordinated parallel
     * time row. Each row is a label cell followed by a value cell.
     */
    private void addScienceTimeTableToPDF(final PdfPTable aTable,
                                          final JwstProposalInformation aPropInfo ) throws DocumentException
    {
        addCellToTable(aTable, "Science Time: ", 2);
        addCellToTable(aTable, getProposalInformation().getScienceTimeAsString(), 0);

        if (aPropInfo.getParallelTime() != 0.0)
        {
            addCellToTable( aTable, "Coordinated Parallel Time: ", 2);
            addCellToTable( aTable, aPropInfo.getParallelTimeAsString(), 0);
        }
    }

    /**
     * Charged time is added whether or not the view is anonymous. Only the science rows are
     * hidden.
     */
    private void addTimeChargedTableToPDF(final PdfPTable aTable,
                                          final JwstProposalInformation aPropInfo) throws DocumentException
    {
        addCellToTable(aTable, "Charged Time:", 2);
        addCellToTable(aTable, aPropInfo.getChargedTimeAsString(), 0);
    }

    /**
     * Writes the requested time, an optional explanation, the future-cycle rows and a total. The
     * total starts from the request, or from the charged time when there is no request, and each
     * valid cycle row adds to it. For example, a 10 h request with 50% entered for the next cycle
     * adds 5.0 h, giving "Total Time: 15.0".
     */
    private void addTimeRequestsTableToPDF(PdfPTable aTable, JwstProposalInformation aPropInfo)
    throws DocumentException
    {
        Duration vRequest = aPropInfo.getTimeRequest();
        boolean vShowTotalTimeRequest = false;
        if (vRequest != null) {
            addCellToTable(aTable,"Requested Time: ", 2);
            addCellToTable(aTable,formatHoursTenths(vRequest) + " ", 0);
            // Resetting here keeps totals from an earlier call on the same instance out of this
            // table.
            fTotalPrimeDuration = vRequest;
        } else {
            fTotalPrimeDuration = new Duration(aPropInfo.getChargedTime(), Duration.HOURS);
        }

        // Each suffix is appended to its cycle row when coordinated parallels are requested for
        // that cycle, and is empty otherwise.
        final String vThisCycleCP = aPropInfo.getParallelNextCycle() ? "+ coordinated parallels" : "";
        final String vCyclePlusTwoCP = aPropInfo.getParallelCyclePlusTwo() ? "+ coordinated parallels" : "";
        final String vCyclePlusThreeCP = aPropInfo.getParallelCyclePlusThree() ? "+ coordinated parallels" : "";
        final String vCyclePlusFourCP = aPropInfo.getParallelCyclePlusFour() ? "+ coordinated parallels" : "";

        //==========================================
        // Request Explanation
        //------------------------------------------
        if (!aPropInfo.getTimeRequestExplanationAsString().isEmpty()) {
            addCellToTable(aTable,"Time Request Explanation: ", 2);
            addCellToTable(aTable,aPropInfo.getTimeRequestExplanationAsString(), 0);
        }

        //==========================================
        // Cycle 1+ table rows
        //------------------------------------------
        if(!aPropInfo.isPureParallelProposal()) {
            if (addCycleRequest(aTable, 1, aPropInfo.getNextCycleDuration(), aPropInfo.getNextCycleDurationAsString(),
                    aPropInfo.getNextCyclePercent(), aPropInfo.getNextCyclePercentAsString(), aPropInfo.getParallelNextCycle(),
                    vThisCycleCP)) {
                vShowTotalTimeRequest = true;
            }

            if (addCycleRequest(aTable, 2, aPropInfo.getCyclePlusTwoDuration(), aPropInfo.getCyclePlusTwoDurationAsString(),
                    aPropInfo.getCyclePlusTwoPercent(), aPropInfo.getCyclePlusTwoPercentAsString(),
                    aPropInfo.getParallelCyclePlusTwo(), vCyclePlusTwoCP)) {
                vShowTotalTimeRequest = true;
            }

            // Add additional cycles for long term monitoring proposals
            boolean vIsLongTermMonitoring = aPropInfo.isLongTermMonitoring();
            // Cycles three and four after the current one are offered only to long-term monitoring
            // proposals.
            if (vIsLongTermMonitoring) {
                if (addCycleRequest(aTable, 3, aPropInfo.getCyclePlusThreeDuration(), aPropInfo.getCyclePlusThreeDurationAsString(),
                        aPropInfo.getCyclePlusThreePercent(), aPropInfo.getCyclePlusThreePercentAsString(),
                        aPropInfo.getParallelCyclePlusThree(), vCyclePlusThreeCP)) {
                    vShowTotalTimeRequest = true;
                }
            }

            vIsLongTermMonitoring = aPropInfo.isLongTermMonitoring();
            if (vIsLongTermMonitoring) {
                if (addCycleRequest(aTable, 4, aPropInfo.getCyclePlusFourDuration(), aPropInfo.getCyclePlusFourDurationAsString(),
                        aPropInfo.getCyclePlusFourPercent(), aPropInfo.getCyclePlusFourPercentAsString(),
                        aPropInfo.getParallelCyclePlusFour(), vCyclePlusFourCP)) {
                    vShowTotalTimeRequest = true;
                }
            }
        }

        //==========================================
        // Total table row - fTotalPrimeDuration was updated by the cycle requests above
        //------------------------------------------
        if (vShowTotalTimeRequest) {
            addCellToTable(aTable,"Total Time:", 2);
            addCellToTable(aTable,formatHoursTenths(fTotalPrimeDuration), 0);
            addCellToTable(aTable,"", 0);
        }
    }

    /**
     * Adds a row for the time requested in a future cycle, given either as a duration or as a percent.
     *
     * @param aDurationString = Number.toString(aDuration), if (aDuration == null) then ""
     * @param aPercentString = Number.toString(aPercent), if (aPercent == null) then ""
     * @return true if a duration or percent was entered
     */
    private boolean addCycleRequest(PdfPTable aTable, int aCycleOffset,
                                    Duration aDuration, String aDurationString,
                                    Double aPercent, String aPercentString,
                                    Boolean aParallelFlag, String aParallelString)
            throws DocumentException {
        // Assumes the proposal information and its cycle are non-null.
        JwstProposalInformation vProposalInfo = getProposalInformation();
        // Cycle numbers are relative to the proposal's cycle: a cycle-4 proposal with offset 2
        // labels its row "Cycle 6 Time:".
        int vCycle = vProposalInfo.getCycle().getCycle() + aCycleOffset;
        // Both strings must be non-null. When both are empty, no row is added, false is returned
        // and the total is unchanged.
        if (!anyNonEmpty(aDurationString, aPercentString)) return false;

        final StringBuilder vTimeDisplay = new StringBuilder();
        // When both a duration and a percent are entered, a note is shown instead of hours and
        // nothing is added to the total.
        if (!aDurationString.isEmpty() && !aPercentString.isEmpty()) {
            vTimeDisplay.append("<conflicting entries for time and percent>");
        } else if (!aDurationString.isEmpty() && aDuration == null ||
                !aPercentString.isEmpty() && aPercent == null) {
            vTimeDisplay.append("<malformed entry>");
        } else if (aDuration != null) {   // display Duration
            // total duration is used for 'Total Prime Time'
            fTotalPrimeDuration = fTotalPrimeDuration.plus(aDuration);
            vTimeDisplay.append(formatHoursTenths(aDuration));
        } else if (aPercent != null) {    // convert from % to hours
            // convert cycle percent to duration in hours
            double vHours = vProposalInfo.getTimeRequest() != null ?
                    vProposalInfo.getTimeRequest().inHours() :
                    vProposalInfo.getChargedTime();
            // The percent applies to the requested time, or to the charged time when there is no
            // request. 40% of 20 h gives 8.0 h, computed through BigMath.
            vHours = BigMath.multiply(vHours, BigMath.divide(aPercent, 100D));

            // total duration is used for 'Total Prime Time'
            fTotalPrimeDuration = fTotalPrimeDuration.plus(new Duration(vHours, Duration.HOURS));
            vTimeDisplay.append(formatHoursTenths(vHours));
        }

        //==========================================
        // Show row in PDF
        //------------------------------------------
        if (anyNonEmpty(aDurationString, aPercentString)) {
            // The row label names the cycle and the value carries any parallel suffix, for example
            // "8.0 + coordinated parallels".
            addCellToTable(aTable, "Cycle " + vCycle + " Time:", 2);
            addCellToTable(aTable, vTimeDisplay + " " + aParallelString, 0);
        }
        return true;
    }

    /**
     * Returns true as soon as one value is non-empty. A null element throws, so callers must pass
     * empty strings rather than nulls.
     */
    private static boolean anyNonEmpty(String... aValues) {
        for (String aValue : aValues) {
            if (!aValue.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts to hours and uses the same ceiling-rounded one-decimal format, so 90 minutes prints
     * "1.5".
     */
    protected static String formatHoursTenths(Duration aDuration) {
        return formatHoursTenths(aDuration.inHours());
    }

    protected static String formatHoursTenths(double aHours) {
        return HOURS_FORMATTER.format(aHours);
    }

    /**
     * Appends a comparison with the default period in months, then lowercases the whole text. A
     * value of 6 against a default of 12 gets " (less than default of 12 months)". An equal value
     * gets no note.
     */
    private String getExclusiveAccessPeriodString(JwstProposalInformation aProposalInformation) {
        String vStringValue = aProposalInformation.getExclusiveAccessPeriodAsString();
        int vIntegerValue = aProposalInformation.getExclusiveAccessPeriodAsNumber();

        // The assert runs only when assertions are enabled. The default period is read
        // unconditionally on the next line.
        assert aProposalInformation.getDefaultExclusiveAccessPeriod() != null;
        int vDefault = aProposalInformation.getDefaultExclusiveAccessPeriod().getMonths();

        if (vIntegerValue < vDefault) {
            vStringValue += " (less than default of " + vDefault + " months)";
        } else if (vIntegerValue > vDefault) {
            vStringValue += " (longer than default of " + vDefault + " months)";
        }
        // "<EXCLUSIVE ACCESS PERIOD>" is passed to ensureContent as the fallback when the
        // lowercased text is missing.
        return ensureContent(vStringValue.toLowerCase(), "<EXCLUSIVE ACCESS PERIOD>");

    }


    /**
     * Adds a table of proposal flags to the PDF document
     * @param aDocument The PDF document being created
     * @throws DocumentException If anything goes wrong
     */
    private void addFlagTableToPDF(Document aDocument) throws DocumentException {
        if (getProposalSpec() == null
                || ((JwstProposalSpecification) getProposalSpec()).getProposalInformation() == null) {
            return;
        }

        // Flags are collected in order in a list and laid out by addFlagsToTable across the three
        // columns at the end.
        JwstProposalInformation vPropInfo = ((JwstProposalSpecification) getProposalSpec()).getProposalInformation();
        final int vColumns = 3;
        PdfPTable vTable = new PdfPTable(vColumns);
        float[] vWidths = {39F, 33F, 33F};
        setDefaultTableProperties(vTable, vWidths);

        JwstProposalInformation.Category vCategory = vPropInfo.getCategory();
        List<String> vFlags = new LinkedList<String>();

        //==========================================
        // Multi-Observatory Flags (single cell)
        //------------------------------------------
        if (getProposalInformation().isMultiObservatory()) {
            addFlagCell(vFlags, "Multi-Observatory");
        }

        // if we are a primary multi-observatory proposal, add additional second-level multi-obs flags
        if (vPropInfo.getMultiObservatoryRole() == ProposalInformation.MultiObservatoryRole.PRIMARY) {
            // Chandra
            Double vChandraKsec = vPropInfo.getChandraKsec();
            if (vChandraKsec != null && (vChandraKsec > 0.0)) {
                addFlagCell(vFlags, JwstProposalInformation.CHANDRAKSEC, vChandraKsec + " ksec");
            }

            // XMM
            Double vXMMNewtonKsec = vPropInfo.getXmmNewtonKsec();
            if (vXMMNewtonKsec != null && (vXMMNewtonKsec > 0.0)) {
                addFlagCell(vFlags, JwstProposalInformation.XMM_NEWTON_KSEC, vXMMNewtonKsec + " ksec");
            }

            // NOIR Lab
            Double vNOIRLabNights = vPropInfo.getNOIRLabNights();
            if (vNOIRLabNights != null && (vNOIRLabNights > 0.0)) {
                addFlagCell(vFlags, JwstProposalInformation.NOIRLAB, vNOIRLabNights + " nights");
            }

            // NRAO
            Double vNRAOHours = vPropInfo.getNRAOHours();
            if (vNRAOHours != null && (vNRAOHours > 0.0)) {
                addFlagCell(vFlags, JwstProposalInformation.NRAOHOURS, vNRAOHours + " hours");
            }

            // HST
            Integer vHstOrbits = vPropInfo.getHstOrbits();
            if (vHstOrbits != null && (vHstOrbits > 0)) {
                addFlagCell(vFlags, JwstProposalInformation.HSTORBITS, vHstOrbits + " orbits");
            }

            // TESS
            Integer vTESSTargets = vPropInfo.getTessTargets();
            if (vTESSTargets != null && (vTESSTargets > 0)) {
                addFlagCell(vFlags, JwstProposalInformation.TESS_TARGETS, vTESSTargets + " targets");
            }

            // ALMA
            Double vALMAHours = vPropInfo.getALMAHours();
            if (vALMAHours != null && (vALMAHours > 0.0)) {
                addFlagCell(vFlags, JwstProposalInformation.ALMAHOURS, vALMAHours + " hours");
            }

            // NASA-KECK
            Double vNASAKeckNights = vPropInfo.getNASAKeckNights();
            if (vNASAKeckNights != null && (vNASAKeckNights > 0.0)) {
                addFlagCell(vFlags, JwstProposalInformation.NASAKECKNIGHTS, vNASAKeckNights + " nights");
            }

        } else if (vPropInfo.getMultiObservatoryRole() == ProposalInformation.MultiObservatoryRole.SECONDARY) {
            ProposalInformation.CoordinatedTac vPrimaryTacName = vPropInfo.getPrimaryTac();
            if (vPrimaryTacName != null)  {
                addFlagCell(vFlags, "Primary TAC", vPrimaryTacName.toString());
            }
            String vPrimaryProposalId = vPropInfo.getPrimaryProposalId();
            if (!Strings.isNullOrEmpty(vPrimaryProposalId)) {
                addFlagCell(vFlags, "Primary ID", vPrimaryProposalId);
            }
        }

        // GO proposals get their program type flags. The archival sub-flags are checked only when
        // the proposal is GO-Archival.
        if (JwstProposalInformation.Category.GO.equals(vCategory)) {
            if (vPropInfo.isCalibProp()) {
                addFlagCell(vFlags, "Calibration");
            }
            if (vPropInfo.isTreasury()) {
                addFlagCell(vFlags, "Treasury");
            }
            if (vPropInfo.isGoArchival()) {
                addFlagCell(vFlags, "GO-Archival");
                if (vPropInfo.isCloudComputingProp()) {
                    addFlagCell(vFlags, "Cloud Computing");
                }
                if (vPropInfo.isDataScienceProp()) {
                    addFlagCell(vFlags, "Data Science Software");
                }
                if (vPropInfo.isLegacyProp()) {
                    addFlagCell(vFlags, "Legacy");
                }
                if (vPropInfo.isTheoryProp()) {
                    addFlagCell(vFlags, "Theory");
                }
            }

        }

        // DD proposals can show an HST orbit request even when they are not multi-observatory
        // primaries.
        if (JwstProposalInformation.Category.DD.equals(vCategory)) {
            // HST
            Integer vHstOrbit = vPropInfo.getHstOrbits();
            if (vHstOrbit != null && (vHstOrbit > 0)) {
                addFlagCell(vFlags, JwstProposalInformation.HSTORBITS, vHstOrbit + " orbits");
            }
        }

        if (JwstProposalInformation.Category.AR.equals(vCategory)) {
            if (vPropInfo.isLegacyProp()) {
                addFlagCell(vFlags, "Legacy");
            }
            if (vPropInfo.isTheoryProp()) {
                addFlagCell(vFlags, "Theory");
            }
            if (vPropInfo.isCalibProp()) {
                addFlagCell(vFlags, "Calibration");
            }
            if (vPropInfo.isCloudComputingProp()) {
                addFlagCell(vFlags, "Cloud Computing");
            }
            if (vPropInfo.isDataScienceProp()) {
                addFlagCell(vFlags, "Data Science Software");
            }
        }

        // Long-term monitoring is flagged only for GO, AR and SURVEY proposals, even when the flag
        // is set on another category.
        boolean vIsLongTermMonitoring = (JwstProposalInformation.Category.GO.equals(vCategory)
                || JwstProposalInformation.Category.AR.equals(vCategory)
                || JwstProposalInformation.Category.SURVEY.equals(vCategory))
                && vPropInfo.isLongTermMonitoring();
        if (vIsLongTermMonitoring) {
            addFlagCell(vFlags, "Long-Term Monitoring");
        }

        // JRS is flagged only for cycles after cycle 4, and HPS only from cycle 6 on.
        if (vPropInfo.isJwstRomanScience() && vPropInfo.getCycle().isAfter(JwstProposalInformation.Cycle.CYCLE_4)) {
            addFlagCell(vFlags, "JWST-Roman Science (JRS)");
        }
        
        if (vPropInfo.isHWOPrecursorScience() && vPropInfo.getCycle().isEqualOrAfter(JwstProposalInformation.Cycle.CYCLE_6)) {
            addFlagCell(vFlags, "HWO Precursor Science (HPS)");
        }

        // ToO observations yield a single proposal-level flag. It reads "Carry-Over ToO" when any
        // of them is carry-over, and "Target of Opp" otherwise.
        List<JwstObservation> vObsList = ((JwstProposalSpecification) getProposalSpec()).getObservations().stream()
                .filter((o) -> o.getRequirements().hasTargetOfOpportunity()).toList();
        if (!vObsList.isEmpty()) {
            boolean vHasCarryOverToo = vObsList.stream().anyMatch((o) -> o.getRequirements().getTargetOfOpportunity().isCarryOverToo());
            addFlagCell(vFlags, vHasCarryOverToo ? "Carry-Over ToO" : "Target of Opp");
        }

        if (vPropInfo.isPureParallelProposal()) {
            addFlagCell(vFlags, "Pure Parallel");
        }

        // The flag table is added even when no flags were collected.
        addFlagsToTable(vTable, vFlags, vColumns);

        aDocument.add(vTable);
    }

    /**
     * Sets up table properties that are likely to be used for all PDF tables used.
     * @param aTable The table to set up
     * @param aWidthPercentages For setWidths(float[] widths).
     */
    private void setDefaultTableProperties(PdfPTable aTable, float[] aWidthPercentages) {
        aTable.setTotalWidth(100);
        aTable.setWidthPercentage(100);
        try {
            aTable.setWidths(aWidthPercentages);
        } catch (Exception aE) {}
        // Body cells taken from the default cell get 4-point padding and no border.
        aTable.getDefaultCell().setPadding(4F);
        aTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        aTable.setSpacingBefore(4);
        aTable.getDefaultCell().setMinimumHeight(2);
    }

    /**
     * Lowercases the text and uppercases its first character, so "SURVEY" becomes "Survey". An
     * empty or null input throws.
     */
    private String capitalize(String aInput) {
        aInput = aInput.toLowerCase();
        return "" + Character.toUpperCase(aInput.charAt(0)) + aInput.substring(1);
    }
}
