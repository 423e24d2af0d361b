/*
 * Abstract base for PDF view creators that keeps the proposal specification given at construction
 * and offers helpers for subclasses. The helpers add a three-part top table, a running page
 * header, the document's author and title metadata, a large title, and 11-point Times Roman table
 * cells. Each header, metadata and title helper reads the proposal through getProposalSpec, walks
 * the null-checked chain of specification, information and investigator, and uses a bracketed
 * placeholder such as "<TITLE>" for any missing or empty value. The createPdfView methods are left
 * to subclasses.
 */
package edu.belsavel.hst.apt.view.pdf;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Font;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Table;

import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.hst.apt.model.HSTProposalInformation;
import edu.belsavel.hst.apt.model.HSTProposalSpecification;

import java.awt.Color;

/**
 * A partially abstracted class, to construct a PDF view.
 */
public abstract class PdfViewCreatorAdapter implements PdfViewCreator {

    /**
     * May be null; every helper that reads it checks for that and falls back to placeholders.
     */
    private HSTProposalSpecification fProposalSpec = null;

    public PdfViewCreatorAdapter(final HSTProposalSpecification proposalSpec) {
        fProposalSpec = proposalSpec;
    } //(constructor)

    protected final void addDefaultCellToTable(final Table table, String value)
            throws BadElementException {
        if (table == null) return;
        // A null value becomes a single space, so a cell is still added and the table's cell count
        // stays in step with its columns.
        if (value == null) { value = " "; }
        table.addCell(new Cell(new Paragraph(value, new Font(Font.TIMES_ROMAN, 11f))));
    } //addDefaultCellToTable

    protected final void addDefaultCellToTable(final Table table, String string, final int alignAsInt)
            throws BadElementException {
        if (table == null) return;
        if (string == null) { string = " "; }
        final Cell c = new Cell(new Paragraph(string, new Font(Font.TIMES_ROMAN, 11f)));
        c.setHorizontalAlignment(alignAsInt);
        table.addCell(c);
    } //addDefaultCellToTable

    // first header - the ID, cycle and category
    protected final void addFirstHeader(final Document document) throws DocumentException {
        // A null document means nothing is added.
        if (document == null) return;

        String id = null;
        String time = null;
        String prop = null;

        // get the proposal specification, if available
        final HSTProposalSpecification proposalSpec = getProposalSpec();
        if (proposalSpec != null) {
            id = proposalSpec.getPhase1ID();
            final HSTProposalInformation proposalInfo = proposalSpec.getProposalInformation();
            if (proposalInfo != null) {
                // A null cycle becomes null text here and is replaced by "<CYCLE>" below.
                time = proposalInfo.getCycle() == null ? null : proposalInfo.getCycle().toString();
                prop = proposalInfo.getCategory();
            } //if
        } //if

        // An empty string is handled the same way as null, so the header never shows a blank where
        // a value belongs.
        if (id == null || id.length() == 0) id = "<ID>";
        if (time == null || time.length() == 0) time = "<CYCLE>";
        if (prop == null || prop.length() == 0) prop = "<CATEGORY>";

        // Three columns at full width: a fixed label on the left, the cycle line in the center,
        // and the ID in bold 14 point on the right.
        final Table table = new Table(3);
        table.setBorderWidth(0);
        table.setWidth(100);
        // Zero border width and white borders keep the table lines from showing on a white page.
        table.setBorderColor(Color.white); // invisible

        Paragraph text = new Paragraph("Hubble Space Telescope");
        Cell cell = new Cell(text);
        cell.setBorderColor(Color.white);
        table.addCell(cell);

        // Example: cycle 20 and category "GO" give "Cycle 20 GO Proposal".
        text = new Paragraph(new StringBuffer().append("Cycle ").append(time).append(" ").append(prop).append(" Proposal").toString());
        cell = new Cell(text);
        cell.setBorderColor(Color.white);
        cell.setHorizontalAlignment(Table.ALIGN_CENTER);
        table.addCell(cell);

        text = new Paragraph(id, new Font(Font.TIMES_ROMAN, 14f, Font.BOLD));
        text.setAlignment(Paragraph.ALIGN_RIGHT);
        cell = new Cell(text);
        cell.setBorderColor(Color.white);
        cell.setHorizontalAlignment(Cell.ALIGN_RIGHT);
        table.addCell(cell);

        text.setAlignment(Paragraph.ALIGN_RIGHT);

        document.add(table);
    } //addFirstHeader

    protected final void addHeaderToPDF(final Document document) {
        if (document == null) return;

        String pi = null;
        String title = null;

        // get the proposal specification, if available
        final ProposalSpecification proposalSpec = getProposalSpec();
        if (proposalSpec != null) {
            final ProposalInformation proposalInfo = proposalSpec.getProposalInformation();
            if (proposalInfo != null) {
                final PrincipalInvestigator prinInv = proposalInfo.getPrincipalInvestigator();
                if (prinInv != null) {
                    pi = prinInv.getFullName();
                } //if
                title = proposalInfo.getTitle();
            } //if
        } //if

        if (pi == null || pi.length() == 0) pi = "<PI NAME>";
        if (title == null || title.length() == 0) title = "<TITLE>";

        // The running header reads "name:  title", with two spaces after the colon.
        final Paragraph p = new Paragraph(new StringBuffer().append(pi).append(":  ").append(title).toString());
        p.setAlignment(Paragraph.ALIGN_RIGHT);
        // The false argument leaves page numbers out of the header.
        final HeaderFooter headsNotTails = new HeaderFooter(p, false);
        headsNotTails.setBorder(0);
        headsNotTails.setAlignment(Paragraph.ALIGN_RIGHT);

        document.setHeader(headsNotTails);
    } //addHeaderToPDF

    protected final void addCellToTable(final Table table, String string, final int alignAsInt)
            throws DocumentException {
        if (table == null) return;

        // Unlike addDefaultCellToTable, a null becomes empty text here rather than a single space.
        if (string == null) { string = ""; }
        final Cell c = new Cell(new Paragraph(string, new Font(Font.TIMES_ROMAN, 11f)));
        c.setHorizontalAlignment(alignAsInt);
        table.addCell(c);
    } //addCellToTable

    /**
     * Adds two cells, the name right-aligned and the value left-aligned, which fill one row of a
     * two-column table.
     */
    protected final void addLineToTable(final Table table, final String name, final String value) throws DocumentException {
        addCellToTable(table, name, Cell.ALIGN_RIGHT);
        addCellToTable(table, value, Cell.ALIGN_LEFT);
    } //addLineToTable

    // the doc's meta data - the author and the title
    protected final void addMetaDataToPDF(final Document document) {
        if (document == null) return;

        String pi = null;
        String title = null;

        // get the proposal specification, if available
        final ProposalSpecification proposalSpec = getProposalSpec();
        if (proposalSpec != null) {
            final ProposalInformation proposalInfo = proposalSpec.getProposalInformation();
            if (proposalInfo != null) {
                final PrincipalInvestigator prinInv = proposalInfo.getPrincipalInvestigator();
                if (prinInv != null) {
                    pi = prinInv.getFullName();
                } //if
                title = proposalInfo.getTitle();
            } //if
        } //if

        if (pi == null || pi.length() == 0) pi = "<PI NAME>";
        if (title == null || title.length() == 0) title = "<TITLE>";

        // These set the PDF's author and title properties, not text on the page.
        document.addAuthor(pi);
        document.addTitle(title);
    } //addMetaDataToPDF

    // the actual title displayed at the title page
    protected final void addTitleToPDF(final Document document) throws DocumentException {
        if (document == null) return;

        String title = null;

        // get the proposal specification, if available
        final ProposalSpecification proposalSpec = getProposalSpec();
        if (proposalSpec != null) {
            final ProposalInformation proposalInfo = proposalSpec.getProposalInformation();
            if (proposalInfo != null) {
                title = proposalInfo.getTitle();
            } //if
        } //if

        if (title == null || title.length() == 0) title = "<TITLE>";

        // The leading newline pushes the title down one line, and the 20 point leading matches the
        // 20 point bold font.
        final Chunk c = new Chunk("\n" + title, new Font(Font.TIMES_ROMAN, 20f, Font.BOLD));
        final Paragraph p = new Paragraph(c);
        p.setAlignment(Paragraph.ALIGN_JUSTIFIED);
        p.setLeading(20f);
        document.add(p);
    } //addTitleToPDF

    ////////////////////////////////////////////////////////////////////////////
    // accessor methods ////////////////////////////////

    public final HSTProposalSpecification getProposalSpec() {
        // May return null when the adapter was built without a specification.
        return fProposalSpec;
    } //getProposalSpec
} //PdfViewCreatorAdapter
