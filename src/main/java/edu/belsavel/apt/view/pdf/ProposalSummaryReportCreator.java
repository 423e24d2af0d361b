package edu.belsavel.apt.view.pdf;

import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalSpecification;

import java.util.Collection;
import java.util.Optional;

/**
 * Contains methods and constants which may be useful in the creation of PdfReportCreators for
 * proposal specifications.
 */
public abstract class ProposalSummaryReportCreator<T extends ProposalSpecification> implements PdfReportCreator {

    /**
     * Placeholder shown when the proposal has no title, so a missing field still leaves visible
     * text in the report.
     */
    public static final String MISSING_TITLE = "<Title>";
    /**
     * Placeholder shown when the subclass supplies no proposal ID.
     */
    public static final String MISSING_ID = "<ID>";

    //Constants for Font creation.
    protected static final Font TITLE_FONT = FontFactory.getFont(FontFactory.TIMES_BOLD, 20);
    protected static final Font NORMAL_FONT = FontFactory.getFont("Times", 12);
    protected static final Font NORMAL_BOLD_FONT = FontFactory.getFont(FontFactory.TIMES_BOLD, 12);

    // ***IMPORTANT*** Any fields retrieved from the Proposal should continue to handle the case
    // where the field is empty or null. A missing field should not throw a NullPointerException
    // or other Exception, and must be guarded by returning placeholder text.

    protected final String getType(ProposalSpecification proposalSpecification) {
        // A null specification is never dereferenced; the null type goes to ensureContent with the
        // "?" fallback.
        String type = null;
        if (proposalSpecification != null) {
            type = proposalSpecification.getProposalType();
        }
        return ITextUtilities.ensureContent(type, "?");
    }

    protected final String getTitle(ProposalSpecification proposalSpecification) {
        // Each level is null-checked before the next is read, so a missing specification or
        // ProposalInformation both end in the MISSING_TITLE fallback.
        String title = null;
        if (proposalSpecification != null) {
            ProposalInformation proposalInformation = proposalSpecification.getProposalInformation();
            if (proposalInformation != null) {
                title = proposalInformation.getTitle();
            }
        }
        return ITextUtilities.ensureContent(title, MISSING_TITLE);
    }

    protected final String getProposalIdString(final T proposalSpecification) {
        // The subclass result always passes through ensureContent with MISSING_ID, so
        // getProposalId implementations may return null.
        return (ITextUtilities.ensureContent(getProposalId(proposalSpecification), MISSING_ID));
    }

    protected abstract String getProposalId(T proposalSpecification);

    // ***IMPORTANT*** Any fields retrieved from the Proposal should continue to handle the case
    // where the field is empty or null. A missing field should not throw a NullPointerException
    // or other Exception, and must be guarded by returning placeholder text.
    protected final void addInvestigators(ProposalSpecification proposalSpec, Document document) throws DocumentException {

        // A null document adds nothing and throws nothing.
        if (document != null) {
            final PdfPTable investigatorsLabelBox = new PdfPTable(1);

            final PdfPCell investigatorsLabel = CustomPdfPCellCreator.NORMAL_CELL_CREATOR.bold("INVESTIGATORS");

            investigatorsLabelBox.addCell(investigatorsLabel);
            investigatorsLabelBox.setHorizontalAlignment(Element.ALIGN_LEFT);
            document.add(investigatorsLabelBox);

            final PdfPTable investigatorsDetailsBox = new PdfPTable(2);
            investigatorsDetailsBox.setWidthPercentage(100);
            // Equal relative widths of 19:19 give each column half of the full width.
            investigatorsDetailsBox.setWidths(new int[]{19, 19});
            // The Name/Institution row is the header row, which iText repeats when the table
            // breaks across pages.
            investigatorsDetailsBox.setHeaderRows(1);

            investigatorsDetailsBox.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Name", true, true, true, ""));
            investigatorsDetailsBox.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Institution", true, true, true, ""));

            // The principal investigator row must be inserted before the co-investigators so it
            // comes first under the header.
            insertPrincipalInvestigator(proposalSpec, investigatorsDetailsBox);

            insertCoInvestigators(proposalSpec, investigatorsDetailsBox);

            investigatorsDetailsBox.setHorizontalAlignment(Element.ALIGN_LEFT);
            document.add(investigatorsDetailsBox);
        }
    }

    private void insertCoInvestigators(ProposalSpecification proposalSpec, final PdfPTable investigatorsDetailsBox) {

        // A null specification, ProposalInformation or co-investigator list gives an empty stream
        // and adds no rows. Null entries inside the list are still passed to insertInvestigator.
        Optional.ofNullable(proposalSpec)
                .map(ProposalSpecification::getProposalInformation)
                .map(ProposalInformation::getCoInvestigators)
                .stream()
                .flatMap(Collection::stream)
                .forEach(coInvestigator -> insertInvestigator(coInvestigator, investigatorsDetailsBox));
    }

    /**
     * @param proposalSpecification the proposal whose abstract is wanted
     * @return The abstract text for the Proposal.
     */
    protected abstract String getAbstract(T proposalSpecification);

    /**
     * A null or empty abstract omits the whole section, spacer included. When there is text,
     * document must be non-null.
     */
    protected void addAbstract(T proposalSpecification, final Document document) throws DocumentException {
        final String abstractText = getAbstract(proposalSpecification);

        if (abstractText != null && !abstractText.isEmpty()) {
            // A blank paragraph separates the abstract from the content above it.
            document.add(new Paragraph(" "));

            document.add(new Paragraph("ABSTRACT", NORMAL_BOLD_FONT));
            document.add(new Paragraph(abstractText, NORMAL_FONT));
        }
    }

    protected abstract void insertInvestigator(Investigator investigator, final PdfPTable table);

    // ***IMPORTANT*** Any fields retrieved from the Proposal should continue to handle the case
    // where the field is empty or null. A missing field should not throw a NullPointerException
    // or other Exception, and must be guarded by returning placeholder text.
    private void insertPrincipalInvestigator(ProposalSpecification proposalSpec, final PdfPTable table) {

        // With no principal investigator, no row is added and the table keeps only its header.
        Optional.ofNullable(proposalSpec)
                .map(ProposalSpecification::getProposalInformation)
                .map(ProposalInformation::getPrincipalInvestigator)
                .ifPresent(pi -> insertInvestigator(pi, table));
    }

    protected final void insertInvestigator(final String name,
                                            final String institution,
                                            final PdfPTable table,
                                            boolean shade) {

        // A null name shows as "?" and a null institution as an empty cell. A null table adds
        // nothing.
        final String safeName = name == null ? "?" : name;
        final String safeInstitution = institution == null ? "" : institution;

        if (table != null) {
            table.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(safeName, true, shade, false, ""));
            table.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(safeInstitution, true, shade, false, ""));
        }
    }

    /**
     * The separator is added only after non-empty text. ("a", "b", ", ") gives "a, b"; (null, "b",
     * ", ") and ("", "b", ", ") give "b"; two nulls give null.
     */
    protected final String appendString(String original, String newMaterial, String separator) {

        String modifiedString = original;

        if (separator == null) {
            separator = "";
        }

        // null becomes "" only when there is something to append, so null plus null stays null.
        if (modifiedString == null && newMaterial != null) {
            modifiedString = "";
        }

        if (modifiedString != null && !modifiedString.isEmpty()) {
            modifiedString = modifiedString + separator;
        }

        if (newMaterial != null) {
            modifiedString = modifiedString + newMaterial;
        }

        return modifiedString;
    }
}
