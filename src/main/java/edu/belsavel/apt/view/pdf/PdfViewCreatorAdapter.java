/*
 * Base class for PDF renderers of a proposal specification. It holds the spec and an anonymity
 * flag. It gives subclasses helpers that add metadata, a title, abstract-style sections, an
 * investigator table with team expertise, footnotes and padded flag rows to an iText Document or
 * PdfPTable. Missing or empty text from the spec becomes a placeholder such as <TITLE> or <PI
 * NAME>. The page-event classes read CONTENT_BOX_NAME, sBoldHeaderFont and convertStringToPhrase
 * from here, and subclasses supply getProposalInformation and getProposalId.
 */
package edu.belsavel.apt.view.pdf;

import com.google.common.base.Preconditions;
import com.itextpdf.text.BadElementException;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.BelsaVelPrincipalInvestigator;
import edu.belsavel.apt.model.BelsavelProposalInformation;
import edu.belsavel.apt.model.TeamExpertise;
import edu.belsavel.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

public abstract class PdfViewCreatorAdapter<T extends ProposalSpecification> implements PdfViewCreator<T> {

    //Fonts
    protected static final Font sDefaultFont = new Font(Font.FontFamily.TIMES_ROMAN, 11);
    protected static final Font sTitleFont = new Font(Font.FontFamily.TIMES_ROMAN, 20, Font.BOLD);
    protected static final Font sBoldHeaderFont = new Font(Font.FontFamily.TIMES_ROMAN, 14, Font.BOLD);
    protected static final Font sSmallItalicFont = new Font(Font.FontFamily.TIMES_ROMAN, 10, Font.ITALIC);
    protected static final Font sAbstractLikeHeadingFont = new Font(Font.FontFamily.TIMES_ROMAN, 16, Font.BOLD);
    protected static final Font sAbstractLikeParagraphFont = new Font(Font.FontFamily.TIMES_ROMAN, 12);

    /**
     * Name of the writer box that the page events read with getBoxSize and whose edges they use
     * directly, so a box under this name has to be set on the PdfWriter before pages end.
     */
    protected static final String CONTENT_BOX_NAME = "art";

    protected final T fProposalSpec;
    private final boolean fAnonymous;

    /**
     * Construct a view of the given spec.
     */
    public PdfViewCreatorAdapter(T spec, boolean anonymous) {
        // A null spec throws NullPointerException here, so getProposalSpec returns non-null unless
        // a subclass overrides it.
        fProposalSpec = Objects.requireNonNull(spec);
        fAnonymous = anonymous;
    }

    protected boolean isAnonymous() {
        return fAnonymous;
    }

    protected abstract BelsavelProposalInformation getProposalInformation();

    protected String getProposalOrProgram() {
        return "Proposal";
    }

    protected abstract String getProposalId();

    protected String getProposalIdHeader() {
        // The ID passes through ensureContent with "<ID>" as its fallback, then is joined to the
        // leading word with one space and interned; overriding getProposalOrProgram changes every
        // header built from this.
        return "%s %s".formatted(getProposalOrProgram(), ensureContent(getProposalId(), "<ID>")).intern();
    }

    /**
     * A null table is ignored, and null text becomes a single space before the cell is built.
     */
    protected final void addDefaultCellToTable(PdfPTable table, String text) throws BadElementException {
        if (table != null) {
            if (text == null) {
                text = " ";
            }
            table.addCell(makeDefaultCell(table, text));
        }
    }

    /**
     * A cell built by hand does not pick up the table's default-cell settings when added, so
     * setDefaultCellProperties copies them over.
     */
    protected static PdfPCell makeDefaultCell(PdfPTable table, String text) {
        PdfPCell cell = new PdfPCell(new Paragraph(text, getDefaultCellFont()));
        setDefaultCellProperties(table, cell);
        return cell;
    }

    /**
     * Copies only the border and the four paddings, so changing the table's default cell before
     * adding rows changes how every later cell looks.
     */
    protected static void setDefaultCellProperties(PdfPTable table, PdfPCell cell) {
        PdfPCell tableCell = table.getDefaultCell();
        cell.setBorder(tableCell.getBorder());
        cell.setPaddingBottom(tableCell.getPaddingBottom());
        cell.setPaddingTop(tableCell.getPaddingTop());
        cell.setPaddingLeft(tableCell.getPaddingLeft());
        cell.setPaddingRight(tableCell.getPaddingRight());
    }

    protected static Font getDefaultCellFont() {
        return sDefaultFont;
    }

    protected final void addDefaultCellToTable(PdfPTable table, String text, int alignment) throws BadElementException {
        if (table != null) {
            if (text == null) {
                text = " ";
            }
            PdfPCell cell = new PdfPCell(new Paragraph(text, getDefaultCellFont()));
            cell.setHorizontalAlignment(alignment);
            setDefaultCellProperties(table, cell);
            table.addCell(cell);
        }
    }

    /**
     * Unlike addDefaultCellToTable, null text becomes an empty string, and the cell is also given
     * at least the default cell's minimum height.
     */
    protected final void addCellToTable(PdfPTable table, String text, int alignment) throws DocumentException {
        if (table != null) {
            if (text == null) {
                text = "";
            }

            Paragraph paragraph = new Paragraph(text, getDefaultCellFont());

            PdfPCell newCell = new PdfPCell(paragraph);
            newCell.setHorizontalAlignment(alignment);
            setDefaultCellProperties(table, newCell);
            newCell.setMinimumHeight(table.getDefaultCell().getMinimumHeight());
            table.addCell(newCell);
        }
    }

    protected final void addLineToTable(PdfPTable table, String lineTitle, String lineContents) throws DocumentException {
        // The label is right-aligned so it sits next to its left-aligned contents
        addCellToTable(table, lineTitle, Element.ALIGN_RIGHT);
        addCellToTable(table, lineContents, Element.ALIGN_LEFT);
    }

    /**
     * Walks spec, proposal information and PI, stopping at the first null, and returns the PI's
     * short name, or "<PI NAME>" when a step is null or the name is empty.
     */
    protected String getPIName() {
        String piName = null;

        ProposalSpecification bot = getProposalSpec();
        if (bot != null) {
            ProposalInformation proposalDetails = bot.getProposalInformation();
            if (proposalDetails != null) {
                PrincipalInvestigator pi = proposalDetails.getPrincipalInvestigator();
                if (pi != null) {
                    piName = pi.getShortName();
                }
            }
        }

        if ((piName == null) || piName.isEmpty()) {
            piName = "<PI NAME>";
        }

        return piName;
    }

    /**
     * Falls back to "<TITLE>" when the spec, its information or its title is missing, or the title
     * is empty; metadata, the page title and section headers all use this.
     */
    protected String getProposalTitle() {
        String title = null;

        ProposalSpecification bot = getProposalSpec();
        if (bot != null) {
            ProposalInformation propInfo = bot.getProposalInformation();
            if (propInfo != null) {
                title = propInfo.getTitle();
            }
        }

        if ((title == null) || title.isEmpty()) {
            title = "<TITLE>";
        }

        return title;
    }

    protected final void addMetaDataToPDF(Document document) {
        if (document != null) {
            String piName = getPIName();
            String proposalTitle = getProposalTitle();

            document.addAuthor(piName);
            document.addTitle(proposalTitle);
        }
    }

    protected final void addTitleToPDF(Document document) throws DocumentException {
        String proposalTitle = getProposalTitle();

        // The newline before and the two after put blank lines around the title; leading 20
        // matches the 20-point title font.
        Paragraph titleParagraph = new Paragraph(new Chunk("\n" + proposalTitle + "\n\n", sTitleFont));
        titleParagraph.setAlignment(Element.ALIGN_JUSTIFIED);
        titleParagraph.setLeading(20);
        document.add(titleParagraph);
    }

    protected T getProposalSpec() {
        return fProposalSpec;
    }

    /**
     * Adds a 16-point bold heading wrapped in two blank lines on each side, then the body as a
     * justified 12-point paragraph with 15-point leading.
     */
    protected static void abstractLike(Document document, String title, String body) throws DocumentException {
        Paragraph title2 = new Paragraph(12f, "\n\n" + title + "\n\n", sAbstractLikeHeadingFont);
        document.add(title2);

        Paragraph abstractParagraph = new Paragraph(15f, body, sAbstractLikeParagraphFont);
        abstractParagraph.setAlignment(Element.ALIGN_JUSTIFIED);

        document.add(abstractParagraph);

    }

    /**
     * Returns the source unchanged when its measured width is below maxWidth. Otherwise it
     * binary-searches for the longest prefix that is still narrower than maxWidth once postFix is
     * added. A null source, a maxWidth of zero or less, or no tested prefix fitting gives an empty
     * Phrase.
     */
    public static com.itextpdf.text.Phrase convertStringToPhrase(String source, float maxWidth, String postFix) {
        if (source == null || maxWidth <= 0) {
            return new Phrase();
        }
        Phrase p = new Phrase(source);
        if (ColumnText.getWidth(p) < maxWidth) {
            return p;
        }

        // Binary search for the longest prefix that fits together with the postfix
        int low = 0;
        // low is the longest prefix length known to fit (0 meaning none yet) and high a length
        // taken as too wide. With 10 characters: try 5, which fits, so low=5 and try 7; that is
        // too wide, so high=7 and try 6. If 6 fits, high-pivot is 1 and prefix 6 plus postFix is
        // returned; otherwise prefix 5 plus postFix is.
        int high = source.length();
        int pivot = high / 2;
        for (;;) {
            String newStr = source.substring(0, pivot) + postFix;
            Phrase newPhrase = new Phrase(newStr);
            if (ColumnText.getWidth(newPhrase) < maxWidth) {
                if (high - pivot < 2) {
                    return newPhrase;
                }
                low = pivot;
                pivot += (high - low) / 2;
            } else {
                if (high - pivot < 2) {
                    // A low still at 0 means no tested prefix fitted, so nothing is shown rather
                    // than the postFix alone.
                    if (low == 0) {
                        return new Phrase();
                    }
                    return new Phrase(source.substring(0, low) + postFix);
                }
                high = pivot;
                pivot = low + (high - low) / 2;
            }
            assert (low <= pivot);
            assert (pivot <= high);
        }
    }

    /**
     * The result can be three characters longer than maxLength: "abcdef" with 4 gives "abcd...".
     * Null stays null, and a negative maxLength makes substring throw.
     */
    public static String limitStringLength(String string, int maxLength) {
        if (string == null) {
            return null;
        }
        if (string.length() > maxLength) {
            return string.substring(0, maxLength) + "...";
        } else {
            return string;
        }
    }

    protected static boolean hasGoodPath(File file) {
        return (file != null)
                && (file.getAbsolutePath() != null)
                && !file.getAbsolutePath().isEmpty();
    }

    public static Date getCurrentDate() {
        // Boolean.parseBoolean accepts "true" in any letter case; any other value, or no property,
        // gives the real current time.
        boolean phonyDate = Boolean.parseBoolean(System.getProperty("test.phonyDate", "false"));
        if (phonyDate) {
            // Fixed date so that test output is reproducible
            Calendar cal = Calendar.getInstance();
            cal.clear();
            cal.set(1974, 8, 4, 1, 0, 0);
            cal.setTimeZone(TimeZone.getTimeZone("US/Eastern"));
            return cal.getTime();
        } else {
            return new Date();
        }
    }

    /**
     * Adds an "Investigators:" heading, a five-column table of the PI and co-investigators, a
     * count row, footnotes for the marks in use and then team expertise. Nothing is added when
     * anonymous or the document is null, and with a null spec or proposal information only the
     * heading is added.
     */
    protected void addInvestigatorTableToPDF(Document document) throws DocumentException {
        if (isAnonymous()) {
            return;
        }
        if (document != null) {
            Paragraph investigatorTitle = new Paragraph("Investigators:\n", sBoldHeaderFont);
            document.add(investigatorTitle);

            PdfPTable investigatorTable = new PdfPTable(5);
            investigatorTable.setTotalWidth(100);
            investigatorTable.setWidthPercentage(100);
            // Relative widths for Role, mark, Investigator, Institution and Country; at 100
            // percent width the columns share the width in the ratio 15:14:100:120:40.
            investigatorTable.setWidths(new float[]{15, 14, 100, 120, 40});
            investigatorTable.getDefaultCell().setPadding(1);
            investigatorTable.getDefaultCell().setPaddingBottom(3);
            investigatorTable.getDefaultCell().setPaddingTop(3);
            investigatorTable.getDefaultCell().setBorder(Rectangle.BOTTOM);
            investigatorTable.addCell("Role");
            investigatorTable.addCell(" ");
            investigatorTable.addCell("Investigator");
            investigatorTable.addCell("Institution");
            investigatorTable.addCell("Country");

            investigatorTable.completeRow();
            // iText repeats this header row at the top of each page the table continues onto.
            investigatorTable.setHeaderRows(1);

            // The data cells copy this no-border setting through setDefaultCellProperties, so only
            // the header row keeps its bottom rule; this has to come after the header cells are
            // added.
            investigatorTable.getDefaultCell().setBorder(Rectangle.NO_BORDER);

            int numInvestigators = 0;
            int numESA = 0;
            int numCSA = 0;
            int numContacts = 0;
            ProposalSpecification bot = getProposalSpec();
            if (bot != null) {
                ProposalInformation propInfo = bot.getProposalInformation();
                if (propInfo != null) {
                    // The principal investigator must be an BelsaVelPrincipalInvestigator, or the
                    // cast throws ClassCastException.
                    BelsaVelPrincipalInvestigator pi = (BelsaVelPrincipalInvestigator) propInfo.getPrincipalInvestigator();
                    CoInvestigator adminCoi = null;
                    ArrayList<Investigator> investigators = new ArrayList<>();
                    if (pi != null) {
                        adminCoi = pi.getAdminCoI();
                        investigators.add(pi);
                    }
                    investigators.addAll(propInfo.getCoInvestigators());
                    // The PI is sorted in with the co-investigators by last then first name, so it
                    // need not be the first row.
                    investigators.sort(Investigator.COMPARE_LAST_THEN_FIRST);

                    for (Investigator investigator : investigators) {
                        // Marks are appended in the fixed order #, *, !, &; for example, an admin
                        // CoI who is also a contact gets "#&". Flags count only when they are
                        // Boolean.TRUE, so null counts as false.
                        String mark = "";

                        if (Objects.equals(investigator, adminCoi)) {
                            mark = mark + "#";
                        }

                        if (Boolean.TRUE.equals(investigator.getESAMember())) {
                            mark = mark + "*";
                            numESA++;
                        }

                        if (Boolean.TRUE.equals(investigator.getCSAMember())) {
                            mark = mark + "!";
                            numCSA++;
                        }

                        if (Boolean.TRUE.equals(investigator.getContact())) {
                            mark = mark + "&";
                            numContacts++;
                        }

                        addInvestigatorToTable(investigatorTable, mark, investigator);
                        numInvestigators++;
                    }

                    PdfPCell total = new PdfPCell(new Paragraph("Number of investigators: " + numInvestigators, sDefaultFont));
                    total.setColspan(5);
                    total.setBorder(Rectangle.TOP);
                    investigatorTable.addCell(total);
                    // A footnote appears only for a mark that occurs, each spanning the full row
                    // with no border.
                    if (adminCoi != null) {
                        appendTableFootnote(investigatorTable, "# US Admin CoI: " + adminCoi.getFullName());
                    }
                    if (numESA > 0) {
                        appendTableFootnote(investigatorTable, "* ESA investigators: " + numESA);
                    }
                    if (numCSA > 0) {
                        appendTableFootnote(investigatorTable, "! CSA investigators: " + numCSA);
                    }
                    if (numContacts > 0) {
                        appendTableFootnote(investigatorTable, "& Contacts: " + numContacts);
                    }
                    document.add(investigatorTable);

                    addTeamExpertiseToPDF(document);
                }
            }
        }
    }

    // investigatorMark holds marks that might apply such as esa or admin coi
    protected void addInvestigatorToTable(PdfPTable table, String investigatorMark, Investigator investigator) throws BadElementException {
        // Adds exactly five cells, so each investigator fills one row of the five-column table.
        if ((table != null) && (investigator != null)) {
            String name = investigator.getFullName();
            String institution = investigator.getInstitution();
            String country = investigator.getCountryAndState();
            boolean retired = investigator.isRetired();

            // Retired status is shown through the institution: an empty one becomes "(Retired)", a
            // named one gets " (Retired)" appended, and an empty one for a non-retired
            // investigator becomes "<NO INSTITUTION>".
            if (StringUtils.isNullOrEmpty(institution)) {
                institution = retired ? "(Retired)" : "<NO INSTITUTION>";
            } else if (retired) {
                institution += " (Retired)";
            }

            if ((name == null) || name.isEmpty()) {
                name = "<NAME>";
            }
            addDefaultCellToTable(table, getRole(investigator));
            addDefaultCellToTable(table, investigatorMark);
            addDefaultCellToTable(table, name);
            addDefaultCellToTable(table, institution);
            if (institution.equals("<NO INSTITUTION>")) {
                addDefaultCellToTable(table, "");
            } else {
                addDefaultCellToTable(table, country);
            }
        }
    }

    /**
     * A PrincipalInvestigator is PI; any other investigator is cast to CoInvestigator and becomes
     * CoPI or CoI by getCoPI, and a type that is neither throws ClassCastException.
     */
    private String getRole(Investigator investigator) {
        String role = null;
        if (investigator instanceof PrincipalInvestigator) {
            role = "PI";
        } else {
            CoInvestigator coi = (CoInvestigator) investigator;
            if (coi.getCoPI()) {
                role = "CoPI";
            } else {
                role = "CoI";
            }
        }
        return role;
    }

    protected void addTeamExpertiseToPDF(Document document) throws DocumentException {
        // Reads from getProposalInformation rather than the spec, so a null result or a null
        // element throws NullPointerException here; null expertise text prints an empty paragraph.
        TeamExpertise teamExpertise = getProposalInformation().getTeamExpertiseElement();

        String teamExpertiseString;
        if (teamExpertise.getTeamExpertise() != null) {
            teamExpertiseString = teamExpertise.getTeamExpertise();
        } else {
            teamExpertiseString = "";
        }

        document.add(new Paragraph(40f, "Team Expertise:\n", sBoldHeaderFont));
        Paragraph teamExpertiseParagraph = new Paragraph(15f, teamExpertiseString, sAbstractLikeParagraphFont);
        teamExpertiseParagraph.setAlignment(Element.ALIGN_JUSTIFIED);
        document.add(teamExpertiseParagraph);
    }

    protected void appendTableFootnote(PdfPTable table, String footNote) {
        appendTableFootnote(table, footNote, 0);
    }

    /**
     * The cell spans all of the table's columns, and the one-argument overload passes border 0,
     * which is Rectangle.NO_BORDER.
     */
    protected void appendTableFootnote(PdfPTable table, String footNote, int border) {
        PdfPCell banana = new PdfPCell(new Paragraph(footNote, sDefaultFont));
        banana.setColspan(table.getNumberOfColumns());
        banana.setBorder(border);
        table.addCell(banana);
    }

    /**
     * Joins as PROPOSAL_HEADER - SECTION - TITLE; for example "Proposal 7", "Targets" and "Deep
     * Field" give "Proposal 7 - Targets - Deep Field".
     */
    protected String getHeaderForSection(String sectionName) {
        final String proposalHeader = getProposalIdHeader();
        final String title = getProposalTitle();
        return getObservationHeader(proposalHeader, sectionName, title);
    }

    // Pattern is: PROPOSAL_HEADER - PARAMETER_NAME - PROPOSAL_TITLE
    protected String getObservationHeader(String proposalHeader, String parameterName, String title) {
        return "%s - %s - %s".formatted(proposalHeader, parameterName, title).intern();
    }

    protected void addFlagCell(List<String> flags, String flag, String value) {
        // checkArgument throws IllegalArgumentException for a null or empty flag or one with a
        // colon, since the colon splits flag from value; a null value is appended as the text
        // null.
        Preconditions.checkArgument(flag != null && !flag.isEmpty());
        Preconditions.checkArgument(!flag.contains(":"));
        flags.add(flag + ": " + value);
    }

    protected void addFlagCell(List<String> flags, String flag) {
        Preconditions.checkArgument(flag != null && !flag.isEmpty());
        Preconditions.checkArgument(!flag.contains(":"));
        flags.add(flag);
    }

    /**
     * The checks run even when condition is false, so a bad flag fails whether or not it would be
     * added.
     */
    protected void addFlagCellIf(List<String> flags, String flag, boolean condition) {
        Preconditions.checkArgument(flag != null && !flag.isEmpty());
        Preconditions.checkArgument(!flag.contains(":"));
        if (condition) {
            flags.add(flag);
        }
    }

    protected final void addFlagsToTable(PdfPTable table, List<String> flags, int numColumns) throws BadElementException {
        if (table != null && flags != null) {
            for (String flag : flags) {
                addDefaultCellToTable(table, flag);
            }

            // Pads the last row with blank default cells: 7 flags in 3 columns leave 7 % 3 = 1, so
            // 2 blanks are added, and a multiple of numColumns adds none. A numColumns of 0 throws
            // ArithmeticException.
            int modulus = flags.size() % numColumns;
            int howManyMoreCellsToAdd = (modulus == 0) ? 0 : numColumns - modulus;
            for (int i = 0; i < howManyMoreCellsToAdd; i++) {
                table.addCell("");
            }

        }
    }

}
