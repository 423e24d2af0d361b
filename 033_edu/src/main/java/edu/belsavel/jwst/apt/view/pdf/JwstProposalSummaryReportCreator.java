package edu.belsavel.jwst.apt.view.pdf;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.FontFactory;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Singleton that writes a proposal summary into an iText document. The sections always come in
 * this order: logo header, "ID - title" line, cycle and category, investigators, observations,
 * abstract, observing description. A missing proposal value is shown as "?" or "(no title)" rather
 * than failing.
 */
public class JwstProposalSummaryReportCreator
{
    //
    // Class-level Data
    //

    /**
     * The singleton instance returned by getInstance().
     */
    private static final JwstProposalSummaryReportCreator THE_PROPOSAL_SUMMARY_REPORT_CREATOR = new JwstProposalSummaryReportCreator();

    //
    // Instance Data
    //

    private Font TITLE_FONT = FontFactory.getFont(FontFactory.TIMES_BOLD, 20);

    private Font NORMAL_FONT = FontFactory.getFont(FontFactory.TIMES, 12);
    private Font NORMAL_BOLD_FONT = FontFactory.getFont(FontFactory.TIMES_BOLD, 12);

    //
    // Constructors
    //

    protected JwstProposalSummaryReportCreator()
    {
        // Nothing to do.
    }

    //
    // Class Private Methods
    //

    /**
     * Add the abstract of the given proposal specification to the document, if there is one.
     * @param ps Specifies the proposal specification from which to retrieve the abstract.
     * @param document Specifies the document to which the abstract be written.
     * @throws DocumentException
     */
    private final void addAbstract(JwstProposalSpecification ps, Document document) throws DocumentException
    {
        // A null document or proposal writes nothing. The ABSTRACT section is left out entirely
        // when the text is null or empty.
        if ((document != null) && (ps != null))
        {
            ProposalInformation pi = ps.getProposalInformation();

            if (pi != null)
            {
                String s = pi.getAbstract();

                if ((s != null) && (s.length() > 0))
                {
                    // A paragraph holding one space acts as a blank line before the section
                    // heading, as it does before the other sections.
                    document.add(new Paragraph(" "));
                    document.add(new Paragraph("ABSTRACT", NORMAL_BOLD_FONT));
                    document.add(new Paragraph(s, NORMAL_FONT));
                }
            }
        }
    }

    /**
     * Generate a description of the observations associated with the given proposal specification; add the description to the
     * document.
     * @param ps Specifies the proposal specification from which to retrieve observation information.
     * @param document Specifies the document to which the observation description be written.
     * @throws DocumentException
     */
    private final void addObservationDescription(JwstProposalSpecification ps, Document document) throws DocumentException
    {
        // TODO: Implement addObservationDescription()
        document.add(new Paragraph("OBSERVING DESCRIPTION", NORMAL_BOLD_FONT));


    }

    /**
     * Generate a description of the investigators associated with the given proposal specification; add the description to the
     * document.
     * @param ps Specifies the proposal specification from which to retrieve investigator information.
     * @param document Specifies the document to which the description be written.
     * @throws DocumentException
     */
    private final void addInvestigators(ProposalSpecification ps, Document document) throws DocumentException
    {
        // A null document is ignored. A null proposal still gives the heading, the column headers
        // and one "?" row for the principal investigator.
        if (document != null)
        {
            document.add(new Paragraph(" "));

            // The heading is a one-cell table rather than a paragraph, so it matches the
            // OBSERVATIONS heading.
            PdfPTable table = new PdfPTable(1);

            table.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.bold("INVESTIGATORS"));

            table.setHorizontalAlignment(Element.ALIGN_LEFT);

            document.add(table);

            // Relative widths 19:19:13 (total 51) give name and institution about 37% each and
            // e-mail about 25% of the page width.
            table = new PdfPTable(3);

            table.setWidthPercentage(100);
            table.setWidths(new int[] { 19, 19, 13 });
            // The first row is the header row, so iText repeats it when the table breaks across
            // pages.
            table.setHeaderRows(1);

            table.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Name", true, true, true, ""));
            table.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Institution", true, true, true, ""));
            table.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("E-Mail", true, true, true, ""));

            // The principal investigator row always comes first, even when there is none;
            // co-investigators follow in list order.
            insertPrincipalInvestigator(ps, table);
            insertCoInvestigators(ps, table);

            table.setHorizontalAlignment(Element.ALIGN_LEFT);

            document.add(table);
        }
    }

    /**
     * Insert the co-investigators into the given table.
     * @param ps Specifies the proposal specification from which to retrieve co-investigator information.
     * @param table Specifies the table in which the investigator information is to be inserted.
     */
    private final void insertCoInvestigators(ProposalSpecification ps, PdfPTable table)
    {
        if (ps != null)
        {
            ProposalInformation pi = ps.getProposalInformation();

            if (pi != null)
            {
                List<CoInvestigator> cis = pi.getCoInvestigators();

                if (cis != null)
                {
                    // The loop runs over a copy, so it only sees the entries present when the copy
                    // was taken.
                    List<CoInvestigator> cis2 = new Vector<CoInvestigator>(cis);

                    for (int i = 0; i < cis2.size(); ++i)
                    {
                        insertInvestigator(cis2.get(i), table);
                    }
                }
            }
        }
    }

    /**
     * Insert the principal investigator into the given table.
     * @param ps Specifies the proposal specification from which to retrieve the principal investigator.
     * @param table Specifies the table in which the investigator information is to be inserted.
     */
    private final void insertPrincipalInvestigator(ProposalSpecification ps, PdfPTable table)
    {
        // A missing proposal or proposal information leaves the investigator null, which still
        // yields a "?" row.
        ProposalInformation pi = null;

        if (ps != null)
        {
            pi = ps.getProposalInformation();
        }

        PrincipalInvestigator investigator = null;

        if (pi != null)
        {
            investigator = pi.getPrincipalInvestigator();
        }

        insertInvestigator(investigator, table);
    }

    /**
     * Insert the given investigator info into the given table.
     * @param n Specifies the name to use.
     * @param i Specifies the institution to use.
     * @param em Specifies the e-mail address to use.
     * @param table Specifies the table to update.
     * @param isPrincipal Specifies whether or not the investigator represents the principal investigator.
     */
    private final void insertInvestigator(String n, String i, String em, PdfPTable table, boolean isPrincipal)
    {
        // A null table makes this a no-op. Null fields are replaced so that exactly three cells
        // are always added; the table fills cells left to right, so a missing cell would shift
        // every later row.
        if (table != null)
        {
            String s1 = n;
            String s2 = i;
            String s3 = em;

            if (s1 == null)
            {
                s1 = "?".intern();
            }

            if (s2 == null)
            {
                s2 = "".intern();
            }

            if (s3 == null)
            {
                s3 = "".intern();
            }

            table.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(s1, true, isPrincipal, false, "".intern()));
            table.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(s2, true, isPrincipal, false, ""));
            table.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(s3, true, isPrincipal, false, "".intern()));
        }
    }

    /**
     * Joins s2 onto s1 with the junction between them, adding no junction when s1 is null or
     * empty. A null junction counts as "". Examples: ("Dr.", "Jane", " ") gives "Dr. Jane"; ("",
     * "Jane", " ") gives "Jane"; (null, "Jane", " ") gives "Jane"; (null, null, " ") gives null.
     */
    private final String appendString(String s1, String s2, String junction)
    {
        String j = junction;
        String r = s1;

        if (j == null)
        {
            j = "".intern();
        }

        if ((r == null) && (s2 != null))
        {
            r = "".intern();
        }

        if ((r != null) && (r.length() > 0))
        {
            r += j;
        }

        if (s2 != null)
        {
            r += s2;
        }

        return r;
    }

    /**
     * Insert the given investigator into the given table.
     * @param i Specifies the investigator to use.
     * @param table Specifies the table to update.
     */
    private final void insertInvestigator(Investigator i, PdfPTable table)
    {
        // These defaults are what a null investigator produces: name "?", with blank institution
        // and e-mail.
        String name = "?".intern();
        String institution = "".intern();
        String email = "".intern();

        if (i != null)
        {
            String sep = " ".intern();
            String honorific = i.getHonorific();
            String firstName = i.getFirstName();
            String middleInitial = i.getMiddleInitial();
            String lastName = i.getLastName();
            String nameSuffix = i.getSuffix();
            String userType = "".intern();

            // The role tag depends on the runtime type. Any other Investigator subtype gets no
            // tag.
            if (i instanceof PrincipalInvestigator)
            {
                userType = " (PI)";
            }
            else if (i instanceof CoInvestigator)
            {
                userType = " (CoI)";
            }

            String esaMember = null;
            Boolean b = i.getESAMember();

            // A null Boolean flag is treated as false.
            if ((b != null) && b)
            {
                esaMember = "(ESA Member)".intern();
            }

            String adminUSPIMember = null;

            // The AdminUSPI and Contact flags exist only on co-investigators, so a principal
            // investigator never shows them.
            if (i instanceof CoInvestigator)
            {
                CoInvestigator ci = (CoInvestigator) i;

                b = ci.getAdminUSPI();

                if ((b != null) && b)
                {
                    adminUSPIMember = "(AdminUSPI)".intern();
                }
            }

            String contactMember = null;

            if (i instanceof CoInvestigator)
            {
                CoInvestigator ci = (CoInvestigator) i;

                b = ci.getContact();

                if ((b != null) && b)
                {
                    contactMember = "(Contact)".intern();
                }
            }

            // Starting from "" means the first non-null part is not preceded by a separator. Parts
            // are appended in this order: honorific, first name, middle initial, last name,
            // suffix, role, then the flags. A null part is skipped.
            name = "";

            name = appendString(name, honorific, sep);
            name = appendString(name, firstName, sep);
            name = appendString(name, middleInitial, sep);
            name = appendString(name, lastName, sep);
            name = appendString(name, nameSuffix, sep);
            name = appendString(name, userType, sep);
            name = appendString(name, esaMember, sep);
            name = appendString(name, adminUSPIMember, sep);
            name = appendString(name, contactMember, sep);

            // Institution and e-mail may be null here; the string overload turns them into empty
            // cells.
            institution = i.getInstitution();
            email = i.getEMail();
        }

        // For a null investigator, instanceof is false, so the fallback row is never marked as
        // principal.
        insertInvestigator(name, institution, email, table, i instanceof PrincipalInvestigator);
    }

    /**
     * Obtain and return the cycle associated with the given proposal specification.
     * @param ps Specifies the proposal specification from which to obtain the cycle.
     * @return Returns the cycle.
     */
    private final String getCycle(JwstProposalSpecification ps)
    {
        // Returns "?" when the proposal or its cycle is null, so the caller never has to deal with
        // null.
        String cycle = null;

        if (ps != null)
        {
            cycle = ps.getProposalCycle();
        }
        if (null == cycle)
        {
            cycle = "?".intern();
        }

        return cycle;
    }

    /**
     * Obtain and return the proposal type associated with the given proposal specification.
     * @param ps Specifies the proposal specification from which to obtain the type.
     * @return Returns the proposal type.
     */
    private final String getType(JwstProposalSpecification ps)
    {
        // Returns "?" when the proposal or its type is null.
        String type = null;

        if (ps != null)
        {
            type = ps.getProposalType();
        }

        if (null == type)
        {
            type = "?".intern();
        }

        return type;
    }

    private final String getAvailability(JwstProposalSpecification ps)
    {
        // TODO: Re-implement getAvailability()

        return "<TBD>";
    }

    /**
     * Add lines to the given table describing the JWST cycle ID, proposal type, and availability mode of the proposal to which
     * the specification applies.
     * @param ps Specifies the proposal specification from which to obtain the desired information.
     * @param document Specifies the document to be updated.
     * @throws DocumentException
     */
    private final void addCycleType(JwstProposalSpecification ps, Document document) throws DocumentException
    {
        if (document != null)
        {
            // For example, with no proposal this prints "Cycle: ?, Proposal Category: ?".
            document.add(new Paragraph("Cycle: " + getCycle(ps) + ", Proposal Category: " + getType(ps), NORMAL_FONT));

            String moreInfo = "";

            String availability = getAvailability(ps);
            // getAvailability must not return null; its length is read without a check.
            if (availability.length() > 0)
            {
                // Extra items are joined with ", " and the whole list is wrapped in parentheses,
                // for example "(Availability Mode: X)". Nothing is printed when every item is
                // empty.
                if (moreInfo.length() > 0)
                {
                    moreInfo += ", ";
                }

                moreInfo += "Availability Mode: " + availability;
            }
            if (moreInfo.length() > 0)
            {
                document.add(new Paragraph("(" + moreInfo + ")", NORMAL_FONT));
            }
        }
    }

    /**
     * Add the summary information associated with the given JWST proposal specification to the given document.
     * @param document Specifies the document to be updated; it is opened if not already open.
     * @param ps Specifies the proposal specification from which to retrieve the proposal information.
     * @throws DocumentException
     */
    public final void addProposalSummary(Document document, JwstProposalSpecification ps) throws DocumentException
    {
        // A null document is ignored. Any open document is left open for further calls or for the
        // caller to close.
        if (document != null)
        {
            // Accommodate the case in which this method is called multiple times with the same open document.

            if (document.isOpen())
            {
                // Each later summary in the same open document starts on a fresh page instead of
                // running on after the previous one.
                document.newPage();
            }
            else
            {
                document.open();
            }

            Paragraph header = new Paragraph();
            header.setLeading(6f);
            header.add(JwstPdfViewCreator.JWST_LOGO);
            header.add(" ");
            document.add(header);

            // For example, ID "1234" with no title gives "1234 - (no title)".
            document.add(new Paragraph(new Chunk(getProposalID(ps) + " - " + getTitle(ps), TITLE_FONT)));

            // Each section handles a null proposal itself, so a null proposal still produces a
            // page of placeholders.
            addCycleType(ps, document);
            addInvestigators(ps, document);
            addObservationSummary(ps, document);
            addAbstract(ps, document);
            addObservationDescription(ps, document);
        }
    }

    public String getProposalHeader(JwstProposalSpecification ps)
    {
        // The timestamp is taken at call time, so every call gives a different header string.
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
        df.setTimeZone(TimeZone.getTimeZone("EST"));

        String now = df.format(new Date());

        return "JWST Proposal " + getProposalID(ps) + " (Created: " + now + ") - Overview";
    }

    /**
     * Obtain and return the proposal ID associated with the given proposal specification.
     * @param ps Specifies the proposal specification from which to obtain the proposal ID.
     * @return Returns the proposal ID.
     */
    private final String getProposalID(JwstProposalSpecification ps)
    {
        // Returns "?" when the proposal or its ID is null.
        String retVal = null;
        if (ps != null)
        {
            retVal = ps.getProposalID();
        }

        if (null == retVal)
        {
            retVal = "?".intern();
        }
        return retVal;
    }

    /**
     * Obtain and return the title associated with the given proposal description.
     * @param ps Specifies the proposal specification from which to obtain the title.
     * @return Returns the title.
     */
    private final String getTitle(ProposalSpecification ps)
    {
        // Returns "(no title)" when the proposal, its information or its title is null.
        String t = null;

        if (ps != null)
        {
            ProposalInformation pi = ps.getProposalInformation();

            if (pi != null)
            {
                t = pi.getTitle();
            }
        }

        if (t == null)
        {
            t = "(no title)".intern();
        }

        return t;
    }

    /**
     * Generate a summary of the observations associated with the given proposal specification; add the summary to the document.
     * @param ps Specifies the proposal specification from which to retrieve observation information.
     * @param document Specifies the document to which the observation summary be written.
     * @throws DocumentException
     */
    private final void addObservationSummary(JwstProposalSpecification ps, Document document) throws DocumentException
    {
        // getDataRequestFolder() is not checked, so the proposal must have one. A null list of
        // folders is treated as no folders, which leaves only the column headers.
        if ((ps != null) && (document != null))
        {
            List<JwstObservationGroup> observationFolders = ps.getDataRequestFolder().getRelatives(JwstObservationGroup.class);

            if (observationFolders == null)
            {
                observationFolders = new Vector<JwstObservationGroup>();
            }

            document.add(new Paragraph(" "));

            PdfPTable table = new PdfPTable(1);

            table.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.bold("OBSERVATIONS"));

            table.setHorizontalAlignment(Element.ALIGN_LEFT);

            document.add(table);

            // Relative widths 1:2:3:6:6 (total 18) give the template and target columns one third
            // of the width each.
            table = new PdfPTable(5);

            table.setWidthPercentage(100);
            table.setWidths(new int[] { 1, 2, 3, 6, 6 });
            table.setHeaderRows(1);

            table.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Folder", true, true, true, ""));
            table.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Observation", true, true, true, ""));
            table.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Label", true, true, true, ""));
            table.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Observing Template", true, true, true, ""));
            table.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Science Target", true, true, true, ""));

            for (JwstObservationGroup observationFolder : observationFolders)
            {
                String folderLabel = "Observation Folder";

                if (observationFolder.getLabel() != null)
                {
                    folderLabel = observationFolder.getLabel();
                }

                List<JwstObservation> observations = observationFolder.getChildren(JwstObservation.class);

                if (observations == null)
                {
                    observations = new Vector<JwstObservation>();
                }

                String observationLabel;

                // Each folder gets a full-width label row spanning all five columns, with
                // "Observation Folder" when the label is null. Its observations follow on their
                // own rows.
                PdfPCell cell = CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(folderLabel, true, false, false, "");
                cell.setColspan(5);

                table.addCell(cell);

                for (JwstObservation observation : observations)
                {
                    Integer num = observation.getNumber();

                    // An observation with no number is shown as 0.
                    if (num == null)
                    {
                        num = 0;
                    }

                    // An empty gray cell fills the Folder column, so observation rows sit visibly
                    // under their folder row.
                    PdfPCell cell1 = new PdfPCell();
                    cell1.setBackgroundColor(BaseColor.GRAY);
                    table.addCell(cell1);

                    table.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(num.toString(), true, false, false, ""));

                    observationLabel = observation.getLabel();

                    table.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(observationLabel, true, false, false, ""));

                    String observingTemplate = "";
                    // A null template leaves the cell empty.
                    if (observation.getTemplate() != null) // The template may be null
                    {
                        observingTemplate = observation.getTemplate().toString();
                    }

                    table.addCell(new Phrase(observingTemplate));

                    // The array holds the observation's single target, which may be null. Output
                    // order: NumberedTargets without a number first, then numbered ones by
                    // ascending number, then other targets by name.
                    Target[] observationTargets = new Target[] { observation.getTarget() };

                    PdfPTable targetsTable = new PdfPTable(1);
                    List<String> targetStrings = new LinkedList<String>();
                    List<Integer> targetNumbers = new LinkedList<Integer>();
                    String targetString = "";
                    PdfPCell targetCell = null;
                    Integer targetNumber = 0;
                    for (int i = 0; i < observationTargets.length; i++)
                    {
                        Target target = observationTargets[i];

                        if (target instanceof NumberedTarget)
                        {
                            NumberedTarget numberedTarget = (NumberedTarget) target;

                            if (numberedTarget.getNumber() == null)
                            {
                                targetCell = CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(targetToString(numberedTarget));
                                targetsTable.addCell(targetCell);
                            }
                            else
                            {
                                targetNumbers.add(numberedTarget.getNumber());
                            }
                        }
                        else
                        {
                            if (target != null)
                            {
                                targetString = target.getName();
                                targetStrings.add(targetString);
                            }
                        }
                    }
                    Collections.sort(targetNumbers);
                    for (Integer targetNumberNext : targetNumbers)
                    {
                        for (int i = 0; i < observationTargets.length; i++)
                        {
                            if (observationTargets[i] != null)
                            {
                                // This cast relies on every non-null entry being a NumberedTarget
                                // with a number whenever targetNumbers is non-empty. That holds
                                // for the one-element array above.
                                if (((NumberedTarget) observationTargets[i]).getNumber().intValue() == targetNumberNext.intValue())
                                {
                                    targetCell = CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(targetToString((NumberedTarget) observationTargets[i]));
                                    targetsTable.addCell(targetCell);
                                    // Clearing the entry prints each target once, even when
                                    // several share a number and that number appears repeatedly in
                                    // targetNumbers.
                                    observationTargets[i] = null;
                                }
                            }
                        }
                    }
                    Collections.sort(targetStrings);
                    for (String targetStringNext : targetStrings)
                    {
                        targetCell = CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(targetStringNext);
                        targetsTable.addCell(targetCell);
                    }
                    // The nested one-column table becomes the Science Target cell. With no
                    // printable target it is an empty nested table.
                    targetCell = new PdfPCell(targetsTable);
                    table.addCell(targetCell);
                }

            }

            table.setHorizontalAlignment(Element.ALIGN_LEFT);

            document.add(table);
        }
    }

    private String targetToString(NumberedTarget target)
    {
        // For example, number 7 and name "Mars" give "(7) Mars". A missing number or name becomes
        // "?", as in "(?) ?".
        String s = "(" + (target.getNumber() != null ? target.getNumber().toString() : "?") + ")";
        s += " " + ((target.getName() != null) ? target.getName() : "?");

        return s;
    }

    //
    // Public methods
    //

    /**
     * Obtain the singleton instance of this class.
     * @return Returns a reference to the singleton instance.
     */
    public static JwstProposalSummaryReportCreator getInstance()
    {
        return THE_PROPOSAL_SUMMARY_REPORT_CREATOR;
    }
}
