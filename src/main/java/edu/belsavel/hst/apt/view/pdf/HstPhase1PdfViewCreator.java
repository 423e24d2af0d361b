/*
 * Builds the Phase 1 proposal preview PDF with iText. It first renders a cover section from the
 * proposal specification into a temporary Letter-size file. It then either joins that file with
 * the proposal's attached PDF (production mode, attachment present) or passes it alone to
 * ConcatPDF to produce the requested output file. addBasicInformationToPDF fixes the section
 * order: title, main table, flags, orbit request and abstract on page one, then targets,
 * observations and investigators on later pages. A page event draws a full header on page one and
 * then resizes the art box and top margin so later pages carry the proposal title as a running
 * header. Missing values are shown as bracketed placeholders such as "<TARGET>".
 */
package edu.belsavel.hst.apt.view.pdf;

import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.Targets;
import edu.belsavel.apt.model.TeamExpertise;
import edu.belsavel.hst.apt.model.HstFluxInformation;
import edu.belsavel.hst.apt.model.HstPrincipalInvestigator;
import edu.belsavel.hst.apt.model.HstProposalInformation;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.Observations;
import edu.belsavel.hst.apt.model.Phase1Observation;
import edu.belsavel.hst.apt.model.Phase1OrbitEstimates;
import edu.belsavel.hst.apt.model.Phase1ProposalInformation;
import edu.belsavel.util.coords.Coords;
import edu.belsavel.util.ConcatPDF;
import edu.belsavel.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HstPhase1PdfViewCreator extends HstPdfViewCreatorAdapter {

    /**
     * Placeholder for an empty, non-retired institution; addInvestigatorToTable compares against
     * this exact text to leave the country cell blank.
     */
    private static final String NO_INSTITUTION = "<NO INSTITUTION>";
    /**
     * Marker appended to an investigator's flag cell and used as the prefix of the ESA count
     * footnote.
     */
    private static final String ESA_DINGBAT = "*";
    /**
     * Marker appended to an investigator's flag cell and used as the prefix of the CSA count
     * footnote.
     */
    private static final String CSA_DINGBAT = "!";

    /**
     * Kept here as well as passed to the superclass because addInvestigatorTableToPDF checks it to
     * omit investigators and team expertise entirely.
     */
    private final boolean fAnonymous;

    /**
     * Stores the anonymity flag for the investigator section; all proposal data is read later
     * through getProposalSpec.
     */
    public HstPhase1PdfViewCreator(HstProposalSpecification proposalSpec, boolean anonymous) {
        super(proposalSpec, anonymous);
        fAnonymous = anonymous;
    }

    @Override
    public File createPdfView(File pdfFile, boolean viewModeProduction) {

        // Use concatenated PDF as the default.
        return createConcatenatedPDF(pdfFile, viewModeProduction);
    }

    /**
     * Ignores the observations and platform arguments and always uses production mode, so an
     * existing PDF attachment is appended to the cover section.
     */
    public File createPdfView(File pdfFile, Object[] hstObservations, Object parentConfigurePlatform) {
        return createPdfView(pdfFile, true);
    }

    /**
     * Returns pdfFile once the output has been written. It returns null when pdfFile is null, when
     * no proposal specification is available, or when an IOException or DocumentException occurs;
     * those exceptions are only printed.
     */
    private File createConcatenatedPDF(File pdfFile, boolean viewModeProduction) {
        File thePdf = null;

        if (pdfFile != null) {
            try {
                // The cover section goes to a temporary file because ConcatPDF works on file
                // paths; the file is deleted once the final output has been produced.
                File coverPage = File.createTempFile("CoverPage", "pdf");

                if (coverPage != null) {
                    Document document = new Document(PageSize.LETTER);

                    // Metadata is added before PdfWriter.getInstance and document.open, since
                    // iText only writes document information that is set before the document is
                    // opened.
                    addMetaDataToPDF(document);
                    PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(coverPage));
                    if (writer != null) {
                        // The page event must be registered before open so that onEndPage also
                        // fires for page one. The art box (Letter is 612 x 792 points) sets where
                        // the page-one header line sits: at y = 759, between x = 54 and x = 560.
                        writer.setPageEvent(new HstPhase1PdfPageEvent());
                        writer.setBoxSize("art", new Rectangle(54, 36, 560, 759));
                        document.open();
                        addBasicInformationToPDF(document);
                        // Closing the document flushes the cover file and fires the last
                        // onEndPage; it must happen before ConcatPDF reads the file.
                        document.close();

                        HstProposalSpecification propSpec = getProposalSpec();

                        if (propSpec != null) {
                            File thePDFAttachment = propSpec.getPDFAttachment();
                            // The attachment is appended only in production mode and only when its
                            // file exists on disk; in every other case the output contains just
                            // the cover section.
                            if ((viewModeProduction) && (thePDFAttachment != null) && (thePDFAttachment.exists())) {
                                ConcatPDF.concatenate(new String[]{coverPage.getAbsolutePath(), propSpec.getPDFAttachment().getAbsolutePath()}, pdfFile.getAbsolutePath());
                            } else {
                                String coverPageAbsolute = coverPage.getAbsolutePath();
                                String pdfFileAbsolute = pdfFile.getAbsolutePath();
                                // Both paths are checked for content before the single-file
                                // concatenation.
                                if ((coverPageAbsolute != null) && (coverPageAbsolute.length() > 0) && (pdfFileAbsolute != null) && (pdfFileAbsolute.length() > 0)) {
                                    ConcatPDF.concatenate(new String[]{coverPage.getAbsolutePath()}, pdfFile.getAbsolutePath());
                                }
                            }
                            // The temporary cover file is removed only after its content has been
                            // copied into pdfFile.
                            coverPage.delete();
                            thePdf = pdfFile;
                        }
                    }
                }
            } catch (IOException | DocumentException ex) {
                ex.printStackTrace();
            }
        }
        return thePdf;
    }

    /**
     * Add the abstract to the PDF
     */
    private void addAbstractToPDF(Document document) throws DocumentException {
        // An abstract longer than getAbstractMaxLength is cut to exactly that many characters,
        // followed by an ellipsis and a truncation notice. For example, with a maximum of 10 and a
        // 15-character abstract, the first 10 characters are kept. A missing abstract renders as
        // an empty justified paragraph under the heading.
        if (document != null) {
            String theAbstract = null;

            HstProposalSpecification propSpec = getProposalSpec();
            if (propSpec != null) {
                HstProposalInformation propInfo = propSpec.getProposalInformation();

                if (propInfo != null) {
                    theAbstract = propInfo.getAbstract();
                    int maxAbstractLength = propInfo.getAbstractMaxLength();
                    if ((theAbstract != null) && (theAbstract.length() > maxAbstractLength)) {
                        theAbstract = theAbstract.substring(0, maxAbstractLength) + "...\n\nAbstract text was truncated.";
                    }
                }
            }

            // Add an empty string if we have no abstract to add.
            if (theAbstract == null) {
                theAbstract = "";
            }

            // Add heading and abstract text
            document.add(new Paragraph(12, "\n\nAbstract\n\n", new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD)));
            Paragraph paragraph = new Paragraph(15, theAbstract, new Font(Font.FontFamily.TIMES_ROMAN, 12));
            paragraph.setAlignment(Paragraph.ALIGN_JUSTIFIED);
            document.add(paragraph);
        }
    }

    /**
     * Add the basic information to the PDF document.
     */
    private void addBasicInformationToPDF(Document document) throws DocumentException {
        // Order matters: everything before newPage lands on page one. Ending page one fires
        // onEndPage, which sets the larger top margin used from page two on. The category is read
        // only to decide whether the targets and observations sections appear.
        if (document != null) {
            String category = null;

            addTitleToPDF(document);
            addMainTableToPDF(document);
            addFlagTableToPDF(document);
            addOrbitsTableToPdf(document);

            addAbstractToPDF(document);

            document.newPage();

            // Add observations if not archival research.
            HstProposalSpecification propSpec = getProposalSpec();
            if (propSpec != null) {
                HstProposalInformation propInfo = propSpec.getProposalInformation();
                if (propInfo != null) {
                    category = propInfo.getCategory();
                }
            }
            // A null or missing category is not "AR", so targets and observations are still
            // rendered in that case.
            if (!"AR".equals(category)) {
                addTargetsToPDF(document);
                addObservationsToPDF(document);
            }

            // Add the Investigator Table
            addInvestigatorTableToPDF(document);
        }
    }

    /**
     * Renders nothing when anonymous. Otherwise it adds a four-column table with a bordered header
     * row, repeated on page breaks, and one borderless row per investigator. A top-bordered count
     * row and optional ESA/CSA footnotes follow, and the team expertise text closes the section.
     */
    protected void addInvestigatorTableToPDF(Document document) throws DocumentException {
        if (fAnonymous) {
            return;
        }

        if (document != null) {
            // Add the default text.
            Paragraph investigatorListText = new Paragraph("Investigators:\n", new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD));
            document.add(investigatorListText);

            Paragraph note = new Paragraph("Investigators and Team Expertise are included in this preview for your team to review.  These will not appear in the version of the proposal given to the TAC, to allow for a dual anonymous review.\n\n", 
            		new Font(Font.FontFamily.TIMES_ROMAN, 12, Font.ITALIC));
            document.add(note);

            // Add the table header.
            PdfPTable investigatorTable = new PdfPTable(4);
            // The relative widths 20:100:120:40 sum to 280, so the marker column gets about 7% of
            // the page width and the institution column about 43%.
            investigatorTable.setTotalWidth(100);
            investigatorTable.setWidthPercentage(100);
            investigatorTable.setWidths(new float[]{20, 100, 120, 40});
            investigatorTable.getDefaultCell().setPadding(1);
            investigatorTable.getDefaultCell().setPaddingBottom(3);
            investigatorTable.getDefaultCell().setPaddingTop(3);
            investigatorTable.getDefaultCell().setBorder(PdfPCell.BOTTOM);
            investigatorTable.addCell(" ");
            investigatorTable.addCell("Investigator");
            investigatorTable.addCell("Institution");
            investigatorTable.addCell("Country");
            investigatorTable.completeRow();
            investigatorTable.setHeaderRows(1);
            // Switching the default border off after the header makes only the header row carry
            // the bottom rule.
            investigatorTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);

            int InvestCount = 0;
            int ESACount = 0;
            int CSACount = 0;

            HstProposalSpecification propSpec = getProposalSpec();
            if (propSpec != null) {
                HstProposalInformation propInfo = propSpec.getProposalInformation();

                if (propInfo != null) {
                    HstPrincipalInvestigator pi = propInfo.getPrincipalInvestigator();
                    // The principal investigator is added first, but the list is then sorted by
                    // last and first name, so the PI appears in alphabetical position.
                    List<Investigator> investigators = new ArrayList<>();
                    if (pi != null) {
                        investigators.add(pi);
                    }
                    investigators.addAll(propInfo.getCoInvestigators());

                    investigators.sort(Investigator.COMPARE_LAST_THEN_FIRST);

                    for (Investigator inv : investigators) {
                        String flags = "";
                        // Boolean.TRUE.equals treats a null membership value as false. An
                        // investigator in both agencies gets "*!" and is counted in both totals.
                        if (Boolean.TRUE.equals(inv.getESAMember())) {
                            flags = flags + ESA_DINGBAT;
                            ESACount++;
                        }
                        if (Boolean.TRUE.equals(inv.getCSAMember())) {
                            flags = flags + CSA_DINGBAT;
                            CSACount++;
                        }

                        addInvestigatorToTable(investigatorTable, flags, inv);
                        InvestCount++;
                    }

                    // Counts every investigator listed, including the PI; the cell spans all four
                    // columns and draws a rule above it.
                    PdfPCell investCountCell = new PdfPCell(new Paragraph("Number of investigators: " + InvestCount, new Font(Font.FontFamily.TIMES_ROMAN, 11)));
                    investCountCell.setColspan(4);
                    investCountCell.setBorder(PdfPCell.TOP);
                    investigatorTable.addCell(investCountCell);

                    // Footnotes are added only for a non-zero count, so the table shows no ESA or
                    // CSA line when nobody carries that marker.
                    if (ESACount > 0) {
                        appendTableFootnote(investigatorTable, ESA_DINGBAT + " ESA investigators: " + ESACount);
                    }
                    if (CSACount > 0) {
                        appendTableFootnote(investigatorTable, CSA_DINGBAT + " CSA investigators: " + CSACount);
                    }

                    // add the table to the document.
                    document.add(investigatorTable);

                    // Add the Team Expertise text to the document.
                    TeamExpertise TEElement = this.getProposalInformation().getTeamExpertiseElement();
                    // A null team expertise text becomes an empty paragraph so the heading is
                    // still followed by a body.
                    String TEText;
                    if (TEElement.getTeamExpertise() != null) {
                        TEText = TEElement.getTeamExpertise();
                    } else {
                        TEText = "";
                    }
                    document.add(new Paragraph(40, "Team Expertise:\n", new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD)));
                    Paragraph TE = new Paragraph(15, TEText, new Font(Font.FontFamily.TIMES_ROMAN, 12));
                    TE.setAlignment(Paragraph.ALIGN_JUSTIFIED);
                    document.add(TE);
                }
            }
        }
    }

    /**
     * Adds a borderless cell spanning four columns, so it is meant for four-column tables such as
     * the investigator table.
     */
    protected void appendTableFootnote(PdfPTable table, String text) {
        Font tableFootnoteFont = new Font(Font.FontFamily.TIMES_ROMAN, 11);
        PdfPCell footnoteCell = new PdfPCell(new Paragraph(text, tableFootnoteFont));
        footnoteCell.setColspan(4);
        footnoteCell.setBorder(PdfPCell.NO_BORDER);
        table.addCell(footnoteCell);
    }

    /**
     * Always adds exactly four cells, one full row, when both table and investigator are non-null,
     * and adds nothing otherwise. An empty institution becomes "(Retired)" or the placeholder. A
     * named institution X of a retired investigator becomes "X (Retired)". The country is blanked
     * only when the placeholder was used, so a retired investigator with no institution still
     * shows a country.
     */
    protected void addInvestigatorToTable(PdfPTable table, String dingbat, Investigator inv) throws BadElementException {
        if ((table != null) && (inv != null)) {
            String flags = dingbat;
            String fullName = inv.getFullName();
            String org = inv.getInstitution();
            String countryAndState = inv.getCountryAndState();
            boolean isRetired = inv.isRetired();

            if (StringUtils.isNullOrEmpty(org)) {
                org = isRetired ? "(Retired)" : NO_INSTITUTION;
            } else if (isRetired) {
                org += " (Retired)";
            }

            // Null or empty names are shown as "<NAME>" so the row still has visible content.
            if ((fullName == null) || (fullName.length() == 0)) {
                fullName = "<NAME>";
            }

            addDefaultCellToTable(table, flags);
            addDefaultCellToTable(table, fullName);
            addDefaultCellToTable(table, org);
            if (org.equals(NO_INSTITUTION)) {
                addDefaultCellToTable(table, "");
            } else {
                addDefaultCellToTable(table, countryAndState);
            }
        }
    }

    /**
     * A two-column label and value table at 27:73 width, filled by populateMainTable.
     */
    private void addMainTableToPDF(Document document) throws DocumentException {
        if (document != null) {
            PdfPTable mainTable = new PdfPTable(2);
            setDefaultTableProperties(mainTable, new float[]{27f, 73f});
            populateMainTable(mainTable);
            document.add(mainTable);
        }
    }

    /**
     * Add the Exposures information to the PDF document.
     */
    private void addObservationsToPDF(Document document) throws DocumentException {
        // Each observation gets one table row per non-empty instrument string. Only the first of
        // these rows carries the target, flags and orbit count. Orbits are summed into prime,
        // coordinated parallel and pure parallel totals. The table is added whenever a proposal
        // specification exists, even if it has no observations, in which case only the header row
        // appears.
        if (document != null) {
            // Add heading and table
            document.add(new Paragraph(40, "Observing Summary:\n\n", new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD)));

            PdfPTable exposureTable = new PdfPTable(4);
            exposureTable.setTotalWidth(100);
            exposureTable.setWidthPercentage(100);
            exposureTable.setWidths(new float[]{25, 40, 28, 7});
            exposureTable.getDefaultCell().setPadding(1);
            exposureTable.getDefaultCell().setPaddingBottom(3);
            exposureTable.getDefaultCell().setPaddingTop(3);
            exposureTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
            // This second border call is the one that takes effect, giving the header row a bottom
            // rule.
            exposureTable.getDefaultCell().setBorder(PdfPCell.BOTTOM);
            exposureTable.addCell("Target");
            exposureTable.addCell("Config Mode and Spectral Elements");
            exposureTable.addCell("Flags");
            exposureTable.addCell("Orbits");
            exposureTable.setHeaderRows(1);
            // Rows after the header are drawn without borders.
            exposureTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);

            HstProposalSpecification propSpec = getProposalSpec();
            if (propSpec != null) {
                Observations observations = propSpec.getObservations();

                if (observations != null) {

                    List observationList = observations.getChildren();
                    if (observationList != null) {
                        int totalPrimeOrbits = 0;
                        int totalPureParallelOrbits = 0;
                        int totalParallelOrbits = 0;

                        for (Object o : observationList) {
                            if (o instanceof Phase1Observation) {
                                Phase1Observation aObservation = (Phase1Observation) o;

                                // Collect the flags and append them here.
                                String flags = getObservationFlags(aObservation);

                                // Unlike the orbits and target cells, an empty flags value is left
                                // blank rather than given a placeholder.
                                if ((flags == null) || (flags.length() == 0)) {
                                    flags = "";
                                }

                                String orbits = getPDFOrbits(aObservation);
                                if ((orbits == null) || (orbits.length() == 0)) {
                                    orbits = "<ORBITS>";
                                }

                                Target aTarget = aObservation.getTarget_2();
                                String targetString = null;
                                if (aTarget != null) {
                                    targetString = aTarget.getName();
                                }
                                if ((targetString == null) || (targetString.length() == 0)) {
                                    targetString = "<TARGET>";
                                }

                                List observationInstParams = aObservation.getInstrParams();

                                if (observationInstParams != null) {
                                    // For instrument strings "A" and "B" the rows are (target, A,
                                    // flags, orbits) and then (blank, B, blank, blank). An
                                    // observation with no non-empty instrument string adds no row
                                    // but still counts toward the totals below.
                                    boolean firstLine = true;
                                    for (Object anInstParam : observationInstParams) {
                                        if (anInstParam instanceof String) {
                                            String pdfInstString = (String) anInstParam;
                                            if (pdfInstString.length() > 0) {
                                                addDefaultCellToTable(exposureTable, firstLine ? ("" + targetString) : " ");
                                                addDefaultCellToTable(exposureTable, "" + pdfInstString);
                                                addDefaultCellToTable(exposureTable, firstLine ? ("" + flags) : " ");
                                                addDefaultCellToTable(exposureTable, firstLine ? ("" + orbits) : " ");
                                                firstLine = false;
                                            }
                                        }
                                    }
                                }

                                // Add this observation's orbits to the matching total
                                Integer tno = aObservation.getTotalOrbits();
                                // A missing total counts as zero orbits.
                                if (tno == null) {
                                    tno = 0;
                                }

                                boolean isPP = aObservation.getPureParallel();
                                boolean isCP = aObservation.getCoordinatedParallel();

                                // An observation flagged as both pure and coordinated parallel
                                // adds its orbits to both parallel totals. Prime orbits are only
                                // those with neither flag; for example, 3 orbits with only the
                                // pure parallel flag add 3 to the pure parallel total and nothing
                                // to prime.
                                if (isPP) {
                                    totalPureParallelOrbits = totalPureParallelOrbits + tno;
                                }
                                if (isCP) {
                                    totalParallelOrbits = totalParallelOrbits + tno;
                                }
                                if (!isCP && !isPP) {
                                    totalPrimeOrbits = totalPrimeOrbits + tno;
                                }
                            }
                        } // For every Observation

                        // Place totals in table
                        exposureTable.getDefaultCell().setBorder(PdfPCell.TOP);
                        addDefaultCellToTable(exposureTable, " ");
                        addDefaultCellToTable(exposureTable, " ");
                        addDefaultCellToTable(exposureTable, "Total prime orbits: ", PdfPCell.ALIGN_RIGHT);
                        addDefaultCellToTable(exposureTable, "" + totalPrimeOrbits);
                        exposureTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);

                        if (totalParallelOrbits != 0) {
                            addDefaultCellToTable(exposureTable, " ");
                            addDefaultCellToTable(exposureTable, " ");
                            addDefaultCellToTable(exposureTable, "Total coordinated parallel orbits: ", PdfPCell.ALIGN_RIGHT);
                            addDefaultCellToTable(exposureTable, "" + totalParallelOrbits);
                        }
                        if (totalPureParallelOrbits != 0) {
                            addDefaultCellToTable(exposureTable, " ");
                            addDefaultCellToTable(exposureTable, " ");
                            addDefaultCellToTable(exposureTable, "Total pure parallel orbits: ", PdfPCell.ALIGN_RIGHT);
                            addDefaultCellToTable(exposureTable, "" + totalPureParallelOrbits);
                        }
                    }
                }
                document.add(exposureTable);
            }
        }
    }

    /**
     * Builds a comma-separated list of the flags set on the indicated Observation.
     *
     * @param observation The observation.
     * @return the flags string, empty if no flag is set.
     */
    private static String getObservationFlags(Phase1Observation observation) {
        // Flags appear in a fixed order: TOO or LONG-TERM TOO, then CPAR, PPAR, CVZ and DUP. A
        // long-term target of opportunity shows only the long-term label.
        if (observation == null) {
            return "";
        }

        String flags = "";

        if (observation.isTargetOfOpportunity()) {
            if (observation.isLongTermToo()) {
                flags += "LONG-TERM TOO, ";
            } else {
                flags += "TOO, ";
            }
        }
        if (observation.getCoordinatedParallel()) {
            flags += "CPAR, ";
        }
        if (observation.getPureParallel()) {
            flags += "PPAR, ";
        }
        if (observation.getCVZ()) {
            flags += "CVZ, ";
        }
        if (observation.getDuplication()) {
            flags += "DUP, ";
        }

        // Each flag is added with a trailing ", ". Trimming removes the final space and the
        // substring removes the last comma; for example "TOO, CVZ, " becomes "TOO, CVZ," and then
        // "TOO, CVZ".
        flags = flags.trim();

        if (!flags.equals("")) {
            flags = flags.substring(0, flags.lastIndexOf(","));
        }
        return flags;
    }

    /**
     * With total 6, orbits per iteration 2 and 3 iterations the result is "6 (2x3)". With one
     * iteration, or any of those values null, only the total is shown, such as "6". A null total
     * gives "", which the caller replaces with "<ORBITS>". The shown total is not checked against
     * the product.
     */
    private static String getPDFOrbits(Phase1Observation observation) {
        assert observation != null;
        final Integer numOrbits = observation.getNumOrbits();
        final Integer numIterations = observation.getNumberIterations();
        final Integer totalOrbits = observation.getTotalOrbits();

        if ((totalOrbits != null) && (numOrbits != null) && (numIterations != null) && (numIterations > 1)) {
            return totalOrbits.toString() + " (" + numOrbits.toString() + "x"
                    + numIterations.toString() + ")";
        } else {
            return totalOrbits != null ? totalOrbits.toString() : ("");
        }
    }

    /**
     * A three-column table (50:40:60) of prime and parallel orbit requests per cycle; null
     * estimates count as 0. Only GO and GO/DD proposals get rows; any other category adds an empty
     * table.
     */
    private void addOrbitsTableToPdf(Document document) throws DocumentException {
        if (document != null) {
            String category;

            PdfPTable orbitsTable = new PdfPTable(3);
            setDefaultTableProperties(orbitsTable, new float[]{50f, 40f, 60f});

            HstProposalSpecification propSpec = getProposalSpec();
            if (propSpec != null) {
                HstProposalInformation propInfo = propSpec.getProposalInformation();
                if (propInfo != null) {
                    Integer temp;
                    Phase1OrbitEstimates orbitEstimates = propInfo.getPhase1Information().getOrbitEstimates();
                    int prime1Orbits = 0;
                    temp = orbitEstimates.getThisCyclePrimary();
                    if (temp != null) {
                        prime1Orbits = temp;
                    }
                    int para1Orbits = 0;
                    temp = orbitEstimates.getThisCycleParallel();
                    if (temp != null) {
                        para1Orbits = temp;
                    }
                    int prime2Orbits = 0;
                    temp = orbitEstimates.getNextCyclePrimary();
                    if (temp != null) {
                        prime2Orbits = temp;
                    }
                    int para2Orbits = 0;
                    temp = orbitEstimates.getNextCycleParallel();
                    if (temp != null) {
                        para2Orbits = temp;
                    }
                    int prime3Orbits = 0;
                    temp = orbitEstimates.getAfterNextPrimary();
                    if (temp != null) {
                        prime3Orbits = temp;
                    }
                    int para3Orbits = 0;
                    temp = orbitEstimates.getAfterNextParallel();
                    if (temp != null) {
                        para3Orbits = temp;
                    }
                    category = propInfo.getCategory();
                    if (("GO".equals(category)) || ("GO/DD".equals(category))) {
                        int approvedCycles = 0;
                        int thisCycle = -1;

                        boolean usingCycleNumbers;
                        try {
                            // A numeric cycle such as "25" yields the labels "Cycle 25", "Cycle
                            // 26" and "Cycle 27". A null or non-numeric cycle throws here and
                            // switches to generic labels.
                            thisCycle = Integer.parseInt(propInfo.getCycle());
                            usingCycleNumbers = true;
                        } catch (Throwable t) {
                            usingCycleNumbers = false;
                        }

                        String label1 = null;
                        if (usingCycleNumbers) {
                            label1 = "Cycle " + thisCycle;
                        } else {
                            label1 = "Current cycle";
                        }

                        String label2 = null;
                        if (usingCycleNumbers) {
                            label2 = "Cycle " + (thisCycle + 1);
                        } else {
                            label2 = "Next cycle";
                        }

                        String label3 = null;
                        if (usingCycleNumbers) {
                            label3 = "Cycle " + (thisCycle + 2);
                        } else {
                            label3 = "Cycle after next ";
                        }

                        addCellToTable(orbitsTable, "Orbit Request", PdfPCell.ALIGN_CENTER);
                        addCellToTable(orbitsTable, "Prime", PdfPCell.ALIGN_CENTER);
                        addCellToTable(orbitsTable, "Parallel", PdfPCell.ALIGN_CENTER);
                        // For GO, a cycle row appears only when its prime or parallel count is
                        // non-zero, and the Total row only when at least two cycle rows were
                        // shown. For example, prime1 = 10 and para2 = 5 give two rows and a total
                        // of 10 prime and 5 parallel.
                        if ("GO".equals(category)) {
                            if ((prime1Orbits != 0) || (para1Orbits != 0)) {
                                approvedCycles++;
                                addCellToTable(orbitsTable, label1, PdfPCell.ALIGN_CENTER);
                                addCellToTable(orbitsTable, "" + prime1Orbits, PdfPCell.ALIGN_CENTER);
                                addCellToTable(orbitsTable, "" + para1Orbits, PdfPCell.ALIGN_CENTER);
                            }
                            if ((prime2Orbits != 0) || (para2Orbits != 0)) {
                                approvedCycles++;
                                addCellToTable(orbitsTable, label2, PdfPCell.ALIGN_CENTER);
                                addCellToTable(orbitsTable, "" + prime2Orbits, PdfPCell.ALIGN_CENTER);
                                addCellToTable(orbitsTable, "" + para2Orbits, PdfPCell.ALIGN_CENTER);
                            }
                            if ((prime3Orbits != 0) || (para3Orbits != 0)) {
                                approvedCycles++;
                                addCellToTable(orbitsTable, label3, PdfPCell.ALIGN_CENTER);
                                addCellToTable(orbitsTable, "" + prime3Orbits, PdfPCell.ALIGN_CENTER);
                                addCellToTable(orbitsTable, "" + para3Orbits, PdfPCell.ALIGN_CENTER);
                            }
                            if (approvedCycles > 1) {
                                addCellToTable(orbitsTable, "Total", PdfPCell.ALIGN_CENTER);
                                addCellToTable(orbitsTable, "" + (prime1Orbits + prime2Orbits + prime3Orbits), PdfPCell.ALIGN_CENTER);
                                addCellToTable(orbitsTable, "" + (para1Orbits + para2Orbits + para3Orbits), PdfPCell.ALIGN_CENTER);
                            }
                        } else if ("GO/DD".equals(category)) {
                            addCellToTable(orbitsTable, label1, PdfPCell.ALIGN_CENTER);
                            addCellToTable(orbitsTable, "" + prime1Orbits, PdfPCell.ALIGN_CENTER);
                            addCellToTable(orbitsTable, "" + para1Orbits, PdfPCell.ALIGN_CENTER);
                        }
                    }
                }
            }
            document.add(orbitsTable);
        }
    }

    /**
     * Add the Targets information to the PDF document.
     */
    private void addTargetsToPDF(Document document) throws DocumentException {
        // Lists each target with RA and Dec for fixed targets (blank for other kinds) and a
        // magnitude and flux summary. A top-bordered blank row closes the table. The table is
        // added only when the proposal has a target container and its list is non-null.
        if (document != null) {
            document.add(new Paragraph(40, "Target Summary:\n\n", new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD)));

            PdfPTable targetTable = new PdfPTable(4);
            targetTable.setTotalWidth(100);
            targetTable.setWidthPercentage(100);
            targetTable.setWidths(new float[]{25, 15, 15, 45});
            targetTable.getDefaultCell().setPadding(1);
            targetTable.getDefaultCell().setPaddingBottom(3);
            targetTable.getDefaultCell().setPaddingTop(3);
            targetTable.getDefaultCell().setBorder(PdfPCell.BOTTOM);
            targetTable.addCell("Target");
            targetTable.addCell("RA");
            targetTable.addCell("Dec");
            targetTable.addCell("Magnitude");
            targetTable.setHeaderRows(1);
            targetTable.getDefaultCell().setBorder(PdfPCell.NO_BORDER);

            HstProposalSpecification propSpec = getProposalSpec();
            if (propSpec != null) {
                Targets targets = propSpec.getTargets();

                if (targets != null) {
                    List<Target> targetList = targets.getChildren(Target.class);
                    if (targetList != null) {
                        for (Object aChild : targetList) {
                            if (aChild != null) {
                                Target aTarget = (Target) aChild;

                                String targetName = aTarget.getName();
                                // Only a null name is replaced; an empty name is shown as an empty
                                // cell.
                                if (targetName == null) {
                                    targetName = "<TARGET>";
                                }
                                addDefaultCellToTable(targetTable, targetName);

                                if (aTarget instanceof FixedTarget) {
                                    FixedTarget aFixedTarget = (FixedTarget) aTarget;

                                    // A fixed target without provisional coordinates shows "<RA>"
                                    // and "<DEC>", which keeps the row at four cells.
                                    Coords provisionalCoords = aFixedTarget.getProvisionalCoordinates();
                                    if (provisionalCoords != null) {
                                        String s = provisionalCoords.raToString();
                                        if ((s == null) || (s.length() == 0)) {
                                            s = "<RA>";
                                        }
                                        addDefaultCellToTable(targetTable, s);
                                        s = provisionalCoords.decToString();
                                        if ((s == null) || (s.length() == 0)) {
                                            s = "<DEC>";
                                        }
                                        addDefaultCellToTable(targetTable, s);
                                    } else {
                                        addDefaultCellToTable(targetTable, "<RA>");
                                        addDefaultCellToTable(targetTable, "<DEC>");
                                    }
                                } else {
                                    addDefaultCellToTable(targetTable, " ");
                                    addDefaultCellToTable(targetTable, " ");
                                }

                                HstFluxInformation aFluxInfo = (HstFluxInformation) aTarget.getFluxInformation();
                                String td5 = getFluxMagnitude(aFluxInfo);

                                if ((td5 == null) || (td5.length() == 0)) {
                                    td5 = "";
                                }
                                addDefaultCellToTable(targetTable, td5);
                            }
                        }
                        targetTable.getDefaultCell().setBorder(PdfPCell.TOP);
                        addDefaultCellToTable(targetTable, " ");
                        addDefaultCellToTable(targetTable, " ");
                        addDefaultCellToTable(targetTable, " ");
                        addDefaultCellToTable(targetTable, " ");
                        document.add(targetTable);
                    }
                }
            }
        }
    }

    /**
     * With magnitude string M, uncertainty string U and fluxes F the result is "V = M +/- U, F".
     * The uncertainty is shown only with a magnitude, and the comma only when both a magnitude and
     * fluxes exist. Null flux information gives "".
     */
    private static String getFluxMagnitude(HstFluxInformation fluxInformation) {
        if (fluxInformation == null) {
            return "";
        }

        // Add the magnitude if it is known.
        StringBuilder fluxBuffer = new StringBuilder();
        if (fluxInformation.getMagnitude() != null) {
            fluxBuffer.append("V = ").append(fluxInformation.getMagnitudeString());
            if (fluxInformation.getMagnitudeUncertainty() != null) {
                fluxBuffer.append(" +/- ").append(fluxInformation.getMagnitudeUncertaintyString());
            }
        }
        // Append any other flux info
        if (fluxInformation.getFluxes() != null) {
            if (fluxInformation.getMagnitude() != null) {
                fluxBuffer.append(", ");
            }
            fluxBuffer.append(fluxInformation.getFluxes());
        }
        return fluxBuffer.toString();
    }

    /**
     * Scientific category and keywords are always listed. AR proposals add a budget row. GO, GO/DD
     * and SNAP add instruments and the exclusive access period, and SNAP also adds the target
     * count. Nothing is added when the proposal information is missing.
     */
    private void populateMainTable(PdfPTable mainTable) throws DocumentException {
        HstProposalSpecification propSpec = getProposalSpec();
        if ((mainTable != null) && (propSpec != null)) {
            HstProposalInformation propInfo = propSpec.getProposalInformation();
            if (propInfo == null) {
                return;
            }
            // Get basic category, keyword and type info that we'll need later.
            String category = propInfo.getCategory();
            // Keywords are joined in the order returned by getSortedScienceKeywordList, separated
            // by ", ".
            String sci_keywords = String.join(", ", propInfo.getSortedScienceKeywordList());
            sci_keywords = ensureContent(sci_keywords, "<KEYWORD>");

            // General Information - these fields should be filled regardless of proposal type.
            String SciInfo = propInfo.getScientificCategoryAsString();
            addLineToTable(mainTable, "Scientific Category:", SciInfo);
            addLineToTable(mainTable, "Scientific Keywords:", sci_keywords);
            if (propInfo.getAlternateScientificCategory() != null) {
                addLineToTable(mainTable, "Alternate Category:", propInfo.getAlternateScientificCategoryAsString());
            }

            // Add the primary category specification information.
            if ("AR".equals(category)) {
                String BudgetInfo = propInfo.getPhase1Information().getBudget();
                addLineToTable(mainTable, "Budget Size:", BudgetInfo);
            }
            if ("GO".equals(category) || "GO/DD".equals(category) || "SNAP".equals(category)) {
                Observations Observ = propSpec.getObservations();
                if (Observ != null) {
                    String instr = Observ.getInstruments();
                    instr = ensureContent(instr, "<INSTRUMENTS>");
                    addLineToTable(mainTable, "Instruments:", instr);
                }
                addLineToTable(mainTable, "Exclusive Access Period:", getExclusiveAccessPeriodString(propInfo));
                // The category cannot be null here because the enclosing condition matched one of
                // three literals.
                if (category.equals("SNAP")) {
                    Phase1ProposalInformation phase1Information = propInfo.getPhase1Information();
                    if (phase1Information != null) {
                        int totalTargets = 0;
                        Integer t = phase1Information.getTotalTargets();
                        if (t != null) {
                            totalTargets = t;
                        }
                        // A missing target total is shown as 0.
                        addLineToTable(mainTable, "Number of targets:", "" + totalTargets);
                    }
                }
            }
        }
    }

    /**
     * When both values parse as integers, " months" is appended along with a note if the period
     * differs from the default. For example, "6" against "12" gives "6 months (shorter than
     * default of 12 months)", while "12" against "12" gives "12 months". If either value is null
     * or not numeric, the exception is caught and the raw value is kept without a unit.
     */
    private String getExclusiveAccessPeriodString(HstProposalInformation propInfo) {
        String exclusiveAccessPeriod = propInfo.getExclusiveAccessPeriodResolveDefault();
        String defaultExclusiveAccessPeriod = propInfo.getDefaultExclusiveAccessPeriod();

        try {
            int exclPeriodInt = Integer.parseInt(exclusiveAccessPeriod);
            int defaultExclPeriodInt = Integer.parseInt(defaultExclusiveAccessPeriod);
            exclusiveAccessPeriod += " months";
            if (exclPeriodInt < defaultExclPeriodInt) {
                exclusiveAccessPeriod += " (shorter than default of " + defaultExclusiveAccessPeriod + " months)";
            } else if (exclPeriodInt > defaultExclPeriodInt) {
                exclusiveAccessPeriod += " (longer than default of " + defaultExclusiveAccessPeriod + " months)";
            }
        } catch (NumberFormatException | NullPointerException e) {
        }

        return ensureContent(exclusiveAccessPeriod, "<EXCLUSIVE ACCESS PERIOD>");
    }

    /**
     * This method adds the Flags table to the PDF document.
     */
    private void addFlagTableToPDF(Document document) throws DocumentException {

        HstProposalSpecification propSpec = getProposalSpec();

        if ((document != null) && (propSpec != null)) {
            HstProposalInformation propInfo = propSpec.getProposalInformation();

            if (propInfo == null) {
                return;
            }

            Phase1ProposalInformation phase1Information = propInfo.getPhase1Information();
            if (phase1Information == null) {
                return;
            }

            // Each active flag becomes a small two-column label/value table placed as one cell of
            // this three-column grid. Which flags are checked depends on the category. GO: size,
            // external facility time, calibration, treasury, JWST, UV, fundamental physics. SNAP:
            // facility time and calibration. AR: calibration, UV, fundamental physics, theory and
            // cloud computing. Any other category: fundamental physics only.
            final int numberOfColumns = 3;

            PdfPTable table = new PdfPTable(numberOfColumns);
            setDefaultTableProperties(table, new float[]{39f, 33f, 33f});

            List<PdfPTable> cellPairs = new LinkedList<>();

            // Get basic category and type info that we'll need later.
            float[] cellWidths = {20f, 15f};
            String category = propInfo.getCategory();

            if ("GO".equals(category)) {
                if (phase1Information.getPhase1ProposalSize() != null) {
                    // The enum-like size value is lowercased and capitalized, so "MEDIUM" is shown
                    // as "Medium".
                    cellPairs.add(cellPairToTable("Proposal Size: ", capitalize(phase1Information.getPhase1ProposalSize().toString().toLowerCase()), cellWidths));
                }
            }

            if ("GO".equals(category) || "SNAP".equals(category)) {

                Double ChandraKsec = phase1Information.getChandraKsec();
                // External facility requests are listed only when positive; the value uses
                // Double.toString, so 20 ksec is shown as "20.0 ksec".
                if ((ChandraKsec != null) && (ChandraKsec > 0.0)) {
                    cellPairs.add(cellPairToTable("Chandra: ", ChandraKsec.toString() + " ksec", cellWidths));
                }

                Double XMMKsec = phase1Information.getXmmNewtonKsec();
                if ((XMMKsec != null) && (XMMKsec > 0.0)) {
                    cellPairs.add(cellPairToTable("XMM-Newton: ", XMMKsec.toString() + " ksec", cellWidths));
                }

                Double NOAONights = phase1Information.getNOAONights();
                if ((NOAONights != null) && (NOAONights > 0.0)) {
                    cellPairs.add(cellPairToTable("NOAO: ", NOAONights.toString() + " nights", cellWidths));
                }

                Double NRAOhours = phase1Information.getNRAOHours();
                if ((NRAOhours != null) && (NRAOhours > 0.0)) {
                    cellPairs.add(cellPairToTable("NRAO: ", NRAOhours.toString() + " hours", cellWidths));
                }

                Integer TESSTargets = phase1Information.getTessTargets();
                if ((TESSTargets != null) && (TESSTargets > 0)) {
                    cellPairs.add(cellPairToTable("TESS: ", TESSTargets.toString() + " targets", cellWidths));
                }
            }

            Boolean calibProp = phase1Information.getCalibProp();
            boolean calibration = false;
            // A null Boolean counts as false, here and for the other yes/no flags below.
            if (calibProp != null) {
                calibration = calibProp;
            }

            if (("GO".equals(category) || "SNAP".equals(category) || "AR".equals(category)) && calibration) {
                cellPairs.add(cellPairToTable("Calibration: ", "Yes", cellWidths));
            }

            if ("GO".equals(category)) {

                Boolean treasuryVal = phase1Information.getTreasury();
                boolean treasury = false;
                if (treasuryVal != null) {
                    treasury = treasuryVal;
                }
                if (treasury) {
                    cellPairs.add(cellPairToTable("Treasury: ", "Yes", cellWidths));
                }

                final Boolean jwstPreparatoryScience = phase1Information.getJwstPreparatoryScience();
                if (jwstPreparatoryScience != null && jwstPreparatoryScience) {
                    cellPairs.add(cellPairToTable("JWST Initiative", "Yes", cellWidths));
                }
            }

            if (("GO".equals(category) || ("AR".equals(category)))) {

                Boolean uvInitval = phase1Information.getUvInit();
                boolean uvInit = false;
                if (uvInitval != null) {
                    uvInit = uvInitval;
                }
                if (uvInit) {
                    cellPairs.add(cellPairToTable("UV Initiative: ", "Yes", cellWidths));
                }
            }

            if (!("SNAP".equals(category))) {

                Boolean fundamentalPhysicsVal = phase1Information.getFundamentalPhysics();
                boolean fundamentalPhysics = false;
                if (fundamentalPhysicsVal != null) {
                    fundamentalPhysics = fundamentalPhysicsVal;
                }
                if (fundamentalPhysics) {
                    cellPairs.add(cellPairToTable("Fundamental Physics: ", "Yes", cellWidths));
                }
            }

            if ("AR".equals(category)) {

                Boolean theoryVal = phase1Information.getTheory();
                boolean theory = false;
                if (theoryVal != null) {
                    theory = theoryVal;
                }
                if (theory) {
                    cellPairs.add(cellPairToTable("Theory: ", "Yes", cellWidths));
                }

                Boolean cloudComputingVal = phase1Information.getCloudComputing();
                boolean cloudComputing = false;
                if (cloudComputingVal != null) {
                    cloudComputing = cloudComputingVal;
                }
                if (cloudComputing) {
                    cellPairs.add(cellPairToTable("Cloud Computing: ", "Yes", cellWidths));
                }
            }

            // Cells fill the grid left to right, three per row, in the order the pairs were added
            // above.
            for (PdfPTable cellPair : cellPairs) {
                table.addCell(cellPair);
            }

            // Pad the last row with empty cells
            for (int i = 0; i < numberOfColumns - (cellPairs.size() % numberOfColumns); i++) {
                table.addCell("");
            }

            document.add(table);
        }
    }

    /**
     * Builds one nested two-column table with the label right-aligned against the value, which is
     * left-aligned; the assert only runs when assertions are enabled.
     */
    private PdfPTable cellPairToTable(String firstString, String secondString, float[] cellWidths) throws DocumentException {
        assert cellWidths.length == 2;

        PdfPTable table = new PdfPTable(2);
        setDefaultTableProperties(table, cellWidths);

        addCellToTable(table, firstString, PdfPCell.ALIGN_RIGHT);
        addCellToTable(table, secondString, PdfPCell.ALIGN_LEFT);

        return table;
    }

    /**
     * setTotalWidth is paired with a 100% width percentage, so the table spans the page width. A
     * width array whose length does not match the column count makes setWidths throw; the
     * exception is ignored and the table keeps its previous column widths. Padding 4, no borders
     * and 4 points of space above apply to every table built this way.
     */
    private void setDefaultTableProperties(PdfPTable table, float[] cellWidths) {
        table.setTotalWidth(100);
        table.setWidthPercentage(100);

        try {
            table.setWidths(cellWidths);
        } catch (Exception ex) {
        }

        //  Set default properties for table.
        table.getDefaultCell().setPadding(4);
        table.getDefaultCell().setBorder(PdfPCell.NO_BORDER);
        table.setSpacingBefore(4);
        table.getDefaultCell().setMinimumHeight(2);
    }

    /**
     * Lowercases the whole string and uppercases the first character, so "LARGE" becomes "Large".
     */
    private String capitalize(String str) {
        String lower = str.toLowerCase();
        return Character.toUpperCase(lower.charAt(0)) + lower.substring(1);
    }

    /**
     * Draws page headers through the writer's direct content. Page one gets a fixed three-part
     * line. Later pages get the proposal title as a right-aligned column whose bottom follows the
     * art box set at the end of page one.
     */
    private class HstPhase1PdfPageEvent extends PdfPageEventHelper {

        /**
         * Fixed y coordinate, in points from the page bottom, where the title column starts on
         * every page after the first.
         */
        private final static float HEADER_TOP_POSIITON = 780;

        /**
         * The column spans the art box horizontally and runs from y = 780 down to the art box
         * bottom. The same construction is used both for simulation and for real drawing, so their
         * line breaks match.
         */
        private ColumnText createTitleHeader(PdfWriter writer) {
            Rectangle dim = writer.getBoxSize("art");

            Paragraph title = new Paragraph(getProposalTitle());
            ColumnText titleHeader = new ColumnText(writer.getDirectContent());

            titleHeader.addText(title);
            titleHeader.setAlignment(Element.ALIGN_RIGHT);
            titleHeader.setSimpleColumn(dim.getLeft(), HEADER_TOP_POSIITON, dim.getRight(), dim.getBottom());
            return titleHeader;
        }

        /**
         * Writes three phrases on one baseline at the art box top: a fixed label on the left,
         * "Cycle <cycle> <category> Proposal" in the center, and the bold 14-point ID on the
         * right. For example, cycle "30" and category "GO" give "Cycle 30 GO Proposal" in the
         * center.
         */
        private void createPage1Header(PdfWriter writer) {
            String id = null;
            String cycle = null;
            String category = null;

            HstProposalSpecification propSpec = getProposalSpec();
            if (propSpec != null) {
                id = propSpec.getPhase1ID();
                HstProposalInformation propInfo = propSpec.getProposalInformation();
                if (propInfo != null) {
                    cycle = propInfo.getCycle();
                    category = propInfo.getCategory();
                }
            }

            if ((id == null) || (id.length() == 0)) {
                id = "<ID>";
            }
            if ((cycle == null) || (cycle.length() == 0)) {
                cycle = "<CYCLE>";
            }
            if ((category == null) || (category.length() == 0)) {
                category = "<CATEGORY>";
            }

            Rectangle dim = writer.getBoxSize("art");
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_LEFT, new Phrase("Hubble Space Telescope"), dim.getLeft(), dim.getTop(), 0);
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER, new Phrase("Cycle " + cycle + " " + category + " Proposal"), (dim.getLeft() + dim.getRight()) / 2f, dim.getTop(), 0);
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_RIGHT, new Phrase(id, new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD)), dim.getRight(), dim.getTop(), 0);
        }

        /**
         * Lays out the title header without drawing it to find where its text ends. The art box
         * top and the document's top margin are then placed 5 points below that point, so body
         * text on later pages starts below the running title. The margin set here applies from the
         * next page on.
         */
        private void prepareMarginsForOtherPages(PdfWriter writer, Document document) {
            ColumnText tmpTitleHeader = createTitleHeader(writer);
            try {
                // Simulate the header without writing it
                tmpTitleHeader.go(true);
            } catch (DocumentException ex) {
                throw new UnsupportedOperationException("Could not simulate the header", ex);
            }

            float yNewBottodRight = tmpTitleHeader.getYLine();
            writer.setBoxSize("art", new Rectangle(54, 36, 560, yNewBottodRight - 5));

            // Example: if the simulated title ends at y = 765 on the 792-point Letter page, the
            // art box top becomes 760 and the top margin becomes 792 - 765 + 5 = 32.
            float diff = PageSize.LETTER.getHeight() - yNewBottodRight;

            document.setMargins(document.leftMargin(), document.rightMargin(), diff + 5, document.bottomMargin());
        }

        /**
         * Adds the header when a page ends. The first page gets the full header and sets the margins
         * for the following pages; the other pages get the title header.
         */
        @Override
        public void onEndPage(PdfWriter writer, Document document) {

            // createPage1Header must run before prepareMarginsForOtherPages, which moves the art
            // box top that the page-one header uses as its baseline. The checked DocumentException
            // is wrapped in an unchecked exception because onEndPage cannot declare checked
            // exceptions.
            if (document.getPageNumber() == 1) {
                createPage1Header(writer);
                prepareMarginsForOtherPages(writer, document);
            } else {

                ColumnText titleHeader = createTitleHeader(writer);
                try {
                    titleHeader.go();
                } catch (DocumentException ex) {
                    throw new UnsupportedOperationException("Could not add the header", ex);
                }
            }
        }
    }
}
