/*
 * Writes the opening summary pages of a Roman program and builds the header text used for them.
 * addProposalSummary opens the document or starts a new page. It then adds a title table with the
 * logo, proposal id, title, cycle and category, followed by the investigators, abstract, observing
 * description and, when calibrations are included, a flags table. insertInvestigator turns an
 * investigator into a display name with role and membership tags, then passes it to the
 * four-argument insertInvestigator. One shared instance is reached through getInstance.
 */
package edu.belsavel.apt.roman.view.pdf;

import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.PdfViewCreatorAdapter;
import edu.belsavel.apt.view.pdf.ProposalSummaryReportCreator;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;

import java.text.DateFormat;
import java.util.Optional;
import java.util.TimeZone;

public class RomanProposalSummaryReportCreator extends ProposalSummaryReportCreator<RomanProposalSpecification> {
    private static final RomanProposalSummaryReportCreator INSTANCE = new RomanProposalSummaryReportCreator();

    public static RomanProposalSummaryReportCreator getInstance() {
        return INSTANCE;
    }

    protected RomanProposalSummaryReportCreator() {
    }

    @Override
    protected String getProposalId(RomanProposalSpecification propSpec) {
        // A null spec gives a null id.
        return (propSpec == null) ? null : propSpec.getProposalID();
    }

    @Override
    protected String getAbstract(RomanProposalSpecification aData) {
        // Returns null when the spec, its proposal information or the abstract is missing.
        return Optional.ofNullable(aData)
                .map(RomanProposalSpecification::getProposalInformation)
                .map(ProposalInformation::getAbstract)
                .orElse(null);
    }

    private void addObservingDescription(RomanProposalSpecification aData, Document aDocument) throws DocumentException {
        aDocument.add(new Paragraph("OBSERVING DESCRIPTION", NORMAL_BOLD_FONT));

        // Needs a non-null spec with proposal information; the assert on the description runs only
        // when assertions are enabled.
        ProposalDescription descr = aData.getProposalInformation().getProposalDescription();
        assert descr != null;

        // A missing observing description prints as an empty paragraph under the heading.
        String obsDesc = (descr.getObservingDescription() == null) ? ""
                : descr.getObservingDescription();

        aDocument.add(new Paragraph(obsDesc, NORMAL_FONT));
    }

    protected final void insertInvestigator(Investigator aInvestigator, PdfPTable aTable) {
        // Defaults for a null investigator are the name "?" and an empty institution.
        String name = "?";
        String inst = "";

        if (aInvestigator != null) {

            String honorific = aInvestigator.getHonorific();
            String firstName = aInvestigator.getFirstName();
            String middleInitial = aInvestigator.getMiddleInitial();
            String lastName = aInvestigator.getLastName();
            String suffix = aInvestigator.getSuffix();

            String piCoi = "";
            // The role tag is PI or CoI, and empty for any other investigator type.
            if (aInvestigator instanceof PrincipalInvestigator) {
                piCoi = " (PI)";
            } else if (aInvestigator instanceof CoInvestigator) {
                piCoi = " (CoI)";
            }
            String ESAMember = null;
            // Boolean.TRUE.equals treats a null flag as false.
            if (Boolean.TRUE.equals(aInvestigator.getESAMember())) {
                ESAMember = "(ESA Member)";
            }
            String CSAMember = null;
            if (Boolean.TRUE.equals(aInvestigator.getCSAMember())) {
                CSAMember = "(CSA Member)";
            }

                String coPI = null;
                String adminUSPI = null;
                String contact = null;
                // The CoPI, US admin and contact tags apply only to co-investigators, and each
                // flag counts only when it is non-null and true.
                if (aInvestigator instanceof CoInvestigator) {
                    CoInvestigator roman_coi = (CoInvestigator) aInvestigator;
                    if ((roman_coi.getCoPI() != null) && roman_coi.getCoPI()) {
                        coPI = "(CoPI)";
                    }
                    if ((roman_coi.getAdminUSPI() != null) && roman_coi.getAdminUSPI()) {
                        adminUSPI = "(US Admin CoI)";
                    }
                    if ((roman_coi.getContact() != null) && roman_coi.getContact()) {
                        contact = "(Contact)";
                    }
                }

            // Builds the name left to right with a single-space separator: honorific, first name,
            // middle initial, last name and suffix, then the role, ESA, CSA, CoPI, admin and
            // contact tags; null tags are passed too, and appendString decides how they are
            // handled.
            name = appendString(honorific, firstName, " ");
            name = appendString(name, middleInitial, " ");
            name = appendString(name, lastName, " ");
            name = appendString(name, suffix, " ");
            name = appendString(name, piCoi, " ");
            name = appendString(name, ESAMember, " ");
            name = appendString(name, CSAMember, " ");
            name = appendString(name, coPI, " ");
            name = appendString(name, adminUSPI, " ");
            name = appendString(name, contact, " ");

            inst = aInvestigator.getInstitution();
        }

        // A null investigator is not a PrincipalInvestigator, so it is inserted as non-PI.
        final boolean isPi = (aInvestigator instanceof PrincipalInvestigator);
        insertInvestigator(name, inst, aTable, isPi);
    }

    private String getCycle(ProposalSpecification aData) {
        String cycle = null;
        if (aData != null) {
            cycle = aData.getProposalCycle();
        }
        // A null spec or a null cycle shows as "?".
        return (cycle == null) ? "?" : cycle;
    }

    private Paragraph addCycleType(RomanProposalSpecification aData, Document document) throws DocumentException {
        // With no cycle set, the text starts "Cycle: ?", followed by ", Proposal Category: " and
        // the value from getType.
        return new Paragraph("Cycle: "
                + getCycle(aData)
                + ", Proposal Category: " + getType(aData),
                NORMAL_FONT);
    }

    public final void addProposalSummary(Document document, RomanProposalSpecification aData) throws DocumentException {
        // A null document adds nothing.
        if (document == null) {
            return;
        }
        // Opens the document on first use and otherwise starts a fresh page, so the summary never
        // shares a page with earlier content.
        if (document.isOpen()) {
            document.newPage();
        } else {
            document.open();
        }

        PdfPTable titleCycleLogo = new PdfPTable(2);
        titleCycleLogo.getDefaultCell().setBorder(Rectangle.NO_BORDER);
        titleCycleLogo.getDefaultCell().setVerticalAlignment(Element.ALIGN_TOP);
        titleCycleLogo.setSpacingBefore(5);
        // The true flag asks iText to fit the logo image into the cell.
        PdfPCell romanCell = new PdfPCell(RomanPdfViewCreator.ROMAN_LOGO, true);

        final float PAD = 9.5f;
        romanCell.setPaddingTop(PAD);
        romanCell.setPaddingBottom(PAD);
        romanCell.setPaddingRight(PAD);
        romanCell.setMinimumHeight(60);
        // The logo spans both rows of the left column, so the title line and the cycle line stack
        // in the right column.
        romanCell.setRowspan(2);
        romanCell.setBorder(0);

        titleCycleLogo.addCell(romanCell);
        titleCycleLogo.addCell(new Paragraph(new Chunk(getProposalIdString(aData) + " - " + getTitle(aData), TITLE_FONT)));

        // Widths 10 and 90 give the logo one tenth of the table, which is set to the full width.
        float[] leftCatright = {10, 90};
        titleCycleLogo.setWidthPercentage(100);
        titleCycleLogo.setWidths(leftCatright);

        Paragraph pp = addCycleType(aData, document);
        titleCycleLogo.addCell(pp);
        document.add(titleCycleLogo);

        addInvestigators(aData, document);
        addAbstract(aData, document);
        // The blank paragraph adds vertical space before the observing description.
        document.add(new Paragraph(" "));

        addObservingDescription(aData, document);

        addFlags(aData, document);

    }

    private void addFlags(RomanProposalSpecification aData, Document document) throws DocumentException {

        // The flags block, with its spacer and title, is added only when calibrations are
        // included; otherwise nothing is added.
        if (aData.getProposalInformation().isIncludesCalibrations()) {
            PdfPTable flags = new PdfPTable(2);
            flags.setWidthPercentage(100);
            // Two equal columns hold the flag name and its value.
            flags.setWidths(new float[]{1, 1});
            flags.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plainBorder("Includes Calibrations"));
            flags.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plainBorder("Yes"));
            document.add(new Paragraph(" "));
            document.add(makeTableTitle("FLAGS"));
            document.add(flags);
        }
    }

    private static PdfPTable makeTableTitle(String aString) {
        PdfPTable titlePcCellTable = new PdfPTable(1);
        titlePcCellTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.bold(aString));
        titlePcCellTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        return titlePcCellTable;
    }

    public String getProposalHeader(RomanProposalSpecification spec) {
        // A full-style date and time, formatted in the EST zone whatever the host default is, goes
        // into the header, for example "Roman Program <id> (Created: <date>) - Overview".
        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);

        formatter.setTimeZone(TimeZone.getTimeZone("EST"));
        String creationDate = formatter.format(PdfViewCreatorAdapter.getCurrentDate());
        return "Roman Program " + getProposalIdString(spec) + " (Created: " + creationDate + ") - Overview";
    }

    private String targetToString(NumberedTarget t, String aKind) {
        StringBuilder builder = new StringBuilder();
        Integer num = t.getNumber();
        // The number is shown in parentheses, or "?" when it is null.
        builder.append('(').append((num == null) ? "?" : num.toString()).append(") ");

        if (t instanceof TargetGroup) {
            builder.append("Group ");
        }

        String n = t.getName();
        // A null or empty name prints as "?"; for example, group number 4 named X with an empty
        // kind gives "(4) Group X", and aKind is appended with no separator.
        builder.append((n == null) || n.isEmpty() ? "?" : n);

        if ((aKind != null) && !aKind.isEmpty()) {
            builder.append(aKind);
        }

        return builder.toString();
    }

}
