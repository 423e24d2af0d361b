/*
 * Renders the opening summary pages of a JWST proposal PDF: logo, title, cycle line,
 * investigators, an observation table, the abstract and the observing description, and also builds
 * the running header text for that section. A single shared instance is reached through
 * getInstance. addProposalSummary is the entry point: it opens the document or starts a new page,
 * then calls the private helpers in a fixed order. The observation table groups observations under
 * folder rows, optionally sorted by number according to the user preferences, and formats each
 * observation's target through targetToString.
 */
package edu.belsavel.jwst.apt.view.pdf;

import com.google.common.collect.Sets;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.DocumentException;
import com.itextpdf.text.Element;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.Investigator;
import edu.belsavel.apt.model.NumberedTarget;
import edu.belsavel.apt.model.PrincipalInvestigator;
import edu.belsavel.apt.model.ProposalDescription;
import edu.belsavel.apt.model.ProposalInformation;
import edu.belsavel.apt.model.ProposalSpecification;
import edu.belsavel.apt.model.Target;
import edu.belsavel.apt.model.TargetGroup;
import edu.belsavel.apt.view.pdf.CustomPdfPCellCreator;
import edu.belsavel.apt.view.pdf.PdfViewCreatorAdapter;
import edu.belsavel.apt.view.pdf.ProposalSummaryReportCreator;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.template.JwstTemplate;
import edu.belsavel.tina.controller.AbstractTinaController;

import com.itextpdf.text.BaseColor;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.TimeZone;
import java.util.TreeSet;

public class JwstProposalSummaryReportCreator extends ProposalSummaryReportCreator<JwstProposalSpecification> {

    /**
     * A single shared instance; it holds no per-proposal fields, so one instance serves every PDF.
     */
    private static final JwstProposalSummaryReportCreator INSTANCE = new JwstProposalSummaryReportCreator();

    public static JwstProposalSummaryReportCreator getInstance() {
        return INSTANCE;
    }

    protected JwstProposalSummaryReportCreator() {
    }

    @Override
    protected String getProposalId(JwstProposalSpecification propSpec) {
        return (propSpec == null) ? null : propSpec.getProposalID();
    }

    @Override
    protected String getAbstract(JwstProposalSpecification propSpec) {
        // Any null along the chain, whether the specification, its information or its abstract,
        // yields null.
        return Optional.ofNullable(propSpec).map(JwstProposalSpecification::getProposalInformation).map(ProposalInformation::getAbstract).orElse(null);
    }

    /**
     * Relies on the proposal information being non-null. A missing description becomes an empty
     * paragraph, so the heading is still printed.
     */
    private void addObservingDescription(JwstProposalSpecification proposalSpecification, Document document) throws DocumentException {
        document.add(new Paragraph("OBSERVING DESCRIPTION", NORMAL_BOLD_FONT));

        ProposalDescription pd = proposalSpecification.getProposalInformation().getProposalDescription();
        assert pd != null;

        String obsDesc = pd.getObservingDescription();
        obsDesc = (obsDesc == null) ? "" : obsDesc;
        document.add(new Paragraph(obsDesc, NORMAL_FONT));
    }

    /**
     * Builds one display line for an investigator and passes it to the inherited table writer. A
     * null investigator shows as "?" with an empty affiliation and is not treated as PI. Name
     * parts come first, then the role and membership labels, in a fixed order, joined by
     * appendString with a space separator.
     */
    protected final void insertInvestigator(Investigator investigator, PdfPTable infoTable) {

        // Set up variables
        String fullName = "?";
        String labelFullName = "";
        String labelEsaMember = null;
        String labelCsaMember = null;
        String labelCoPi = null;
        String labelAdminUspi = null;
        String labelContact = null;
        String affiliation = "";

        // Validate input
        if (investigator != null) {

            // Get investigator name details
            String honorific = investigator.getHonorific();
            String firstName = investigator.getFirstName();
            String middle = investigator.getMiddleInitial();
            String lastName = investigator.getLastName();
            String suffix = investigator.getSuffix();

            // Get investigator PI label
            if (investigator instanceof PrincipalInvestigator) {
                labelFullName = " (PI)";
            } else if (investigator instanceof CoInvestigator) {
                labelFullName = " (CoI)";
            }

            // Get investigator ESA membership label
            if (Boolean.TRUE.equals(investigator.getESAMember())) {
                labelEsaMember = "(ESA Member)";
            }

            // Get investigator CSA membership label
            if (Boolean.TRUE.equals(investigator.getCSAMember())) {
                labelCsaMember = "(CSA Member)";
            }

            // Get investigator affiliation
            affiliation = investigator.getInstitution();

            // Check for CoPi
            if (investigator instanceof CoInvestigator) {
                CoInvestigator coInvestigator = (CoInvestigator) investigator;

                // Get investigator CoPi label
                if (Boolean.TRUE.equals(coInvestigator.getCoPI())) {
                    labelCoPi = "(CoPI)";
                }

                // Get investigator US admin CoI label
                if (Boolean.TRUE.equals(coInvestigator.getAdminUSPI())) {
                    labelAdminUspi = "(US Admin CoI)";
                }

                // Get investigator contact label
                if (Boolean.TRUE.equals(coInvestigator.getContact())) {
                    labelContact = "(Contact)";
                }
            }

            // Get investigator full name
            fullName = honorific;
            fullName = appendString(fullName, firstName, " ");
            fullName = appendString(fullName, middle, " ");
            fullName = appendString(fullName, lastName, " ");
            fullName = appendString(fullName, suffix, " ");
            fullName = appendString(fullName, labelFullName, " ");
            fullName = appendString(fullName, labelEsaMember, " ");
            fullName = appendString(fullName, labelCsaMember, " ");
            fullName = appendString(fullName, labelCoPi, " ");
            fullName = appendString(fullName, labelAdminUspi, " ");
            fullName = appendString(fullName, labelContact, " ");

        }

        // Create the investigator full contact info table
        boolean isPi = investigator instanceof PrincipalInvestigator ? true : false;
        insertInvestigator(fullName, affiliation, infoTable, isPi);
    }

    /**
     * Falls back to "?" when the specification or its cycle is null.
     */
    private String getCycle(ProposalSpecification propSpec) {

        // Default and check specification
        String cycle = null;
        if (propSpec != null) {
            cycle = propSpec.getProposalCycle();
        }
        cycle = (cycle == null) ? "?" : cycle;

        return cycle;
    }

    /**
     * Writes nothing when the document is null; the category text comes from the inherited
     * getType.
     */
    private void addCycleType(JwstProposalSpecification propSpec, Document document) throws DocumentException {
        if (document != null) {
            document.add(new Paragraph("Cycle: " + getCycle(propSpec) + ", Proposal Category: " + getType(propSpec), NORMAL_FONT));
        }
    }

    /**
     * Entry point; final so that subclasses cannot change the section order. Does nothing for a
     * null document.
     */
    final public void addProposalSummary(Document document, JwstProposalSpecification proposalSpecification) throws DocumentException {

        // Check input
        if (document == null) {
            return;
        }

        // Add the proposal title
        if (document.isOpen()) {
            document.newPage();
        } else {
            document.open();
        }
        Paragraph paragraph = new Paragraph(); // Lets add space next to the logo
        // A small leading keeps the logo line compact; the trailing space gives the paragraph text
        // content beside the image.
        paragraph.setLeading(6f);
        paragraph.add(JwstPdfViewCreator.JWST_LOGO);
        paragraph.add(" ");
        document.add(paragraph);
        document.add(new Paragraph(new Chunk(getProposalIdString(proposalSpecification) + " - " + getTitle(proposalSpecification), TITLE_FONT)));

        addCycleType(proposalSpecification, document);

        // Add a space after the title section
        document.add(new Paragraph(" "));

        // Add the investigator table
        addInvestigators(proposalSpecification, document);

        // Add observation summary
        addObservationSummary(proposalSpecification, document);

        // Add the abstract if present
        addAbstract(proposalSpecification, document);

        // Add a space after the abstract
        document.add(new Paragraph(" "));

        // Add the observing description
        addObservingDescription(proposalSpecification, document);
    }

    public String getProposalHeader(JwstProposalSpecification propspec) {
        // Formats the inherited current date in full style. The "EST" zone ID is a fixed offset of
        // five hours behind UTC with no daylight saving, so the time shown does not shift in
        // summer.
        DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.FULL, DateFormat.FULL);
        dateFormat.setTimeZone(TimeZone.getTimeZone("EST"));
        String creationDate = dateFormat.format(PdfViewCreatorAdapter.getCurrentDate());

        return "JWST Proposal " + getProposalIdString(propspec) + " (Created: " + creationDate + ") - Overview";
    }

    /**
     * Returns without output when either argument is null. With no folders, the heading and the
     * column header row are still printed.
     */
    private void addObservationSummary(JwstProposalSpecification proposalSpecification, Document document) throws DocumentException {

        // Check inputs
        if (proposalSpecification == null || document == null) {
            return;
        }

        // Get the list of observation folders in proposal
        List<JwstObservationGroup> observationFolders = proposalSpecification.getDataRequestFolder().getRelatives(JwstObservationGroup.class);
        if (observationFolders == null) {
            observationFolders = new ArrayList<>();
        }

        // Add spacing
        document.add(new Paragraph(" "));

        // Create and add the observations header
        PdfPTable obsHeaderTable = new PdfPTable(1);
        PdfPCell cell = CustomPdfPCellCreator.NORMAL_CELL_CREATOR.bold("OBSERVATIONS");
        obsHeaderTable.addCell(cell);
        obsHeaderTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        document.add(obsHeaderTable);

        // Create the observations table and add the header table
        final int columns = 5;
        PdfPTable obsTable = new PdfPTable(columns);
        obsTable.setWidthPercentage(100);
        obsTable.setWidths(new int[]{1, 2, 3, 6, 6});
        // Marks the first row as the header, so iText repeats the column titles when the table
        // breaks across pages.
        obsTable.setHeaderRows(1);
        cell = CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Folder", true, true, true, "");
        obsTable.addCell(cell);
        cell = CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Observation", true, true, true, "");
        obsTable.addCell(cell);
        cell = CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Label", true, true, true, "");
        obsTable.addCell(cell);
        cell = CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Observing Template", true, true, true, "");
        obsTable.addCell(cell);
        cell = CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom("Science Target", true, true, true, "");
        obsTable.addCell(cell);

        // For each folder
        for (JwstObservationGroup folder : observationFolders) {
            // Add folder
            String fLabel = ("Observation Folder");
            if (folder.getLabel() != null) {
                fLabel = folder.getLabel();
            }
            Collection<JwstObservation> observations = folder.getObservations();
            if (observations == null) {
                observations = new ArrayList<>();
            }
            // The same ordering preference as the main PDF; sorting into a TreeSet also keeps only
            // the first of any observations the comparator ranks equal.
            if (AbstractTinaController.getTinaPreferences().getOrderObservationsPdf()) {
                // Sort the observations by number if applicable
                TreeSet<JwstObservation> sortedObservations = Sets.newTreeSet(JwstObservation.COMPARE_BY_NUMBER);
                sortedObservations.addAll(observations);
                observations = sortedObservations;
            }
            cell = CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(fLabel, true, false, false, "");
            // The folder row spans all five columns; each observation row below it starts with a
            // blank gray cell under the Folder column.
            cell.setColspan(columns);
            obsTable.addCell(cell);

            // For each observation in folder
            for (JwstObservation obs : observations) {
                Integer obsNum = obs.getNumber();
                if (obsNum == null) {
                    // A missing observation number is displayed as 0.
                    obsNum = 0;
                }

                // Add obs number and label
                cell = new PdfPCell();
                cell.setBackgroundColor(BaseColor.GRAY);
                obsTable.addCell(cell);
                cell = CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(obsNum.toString(), true, false, false, "");
                obsTable.addCell(cell);
                cell = CustomPdfPCellCreator.NORMAL_CELL_CREATOR.custom(obs.getLabel(), true, false, false, "");
                obsTable.addCell(cell);

                // Add template
                String templateString = "";
                JwstTemplate template = obs.getTemplate();
                if (template != null) {
                    templateString = template.toString();
                }
                obsTable.addCell(new Phrase(templateString));

                // Add targets
                Target[] targets = new Target[]{obs.getTarget()};
                PdfPTable targetTable = new PdfPTable(1);

                // Place pure time / moving targets on the bottom of the table ordered by name
                List<Integer> coordinatedNumbers = new LinkedList<>();
                List<String> timeNames = new LinkedList<>();
                for (Target t : targets) {
                    if (t instanceof NumberedTarget) {
                        NumberedTarget numberedTarget = (NumberedTarget) t;
                        if (numberedTarget.getNumber() == null) {
                            targetTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(targetToString(numberedTarget, null)));
                        } else {
                            coordinatedNumbers.add(numberedTarget.getNumber());
                        }
                    } else if (t != null) {
                        timeNames.add(t.getName());
                    }
                }

                // Sort and add the coordinated targets
                Collections.sort(coordinatedNumbers);
                // For each target in sorted order (by number)
                for (Integer cn : coordinatedNumbers) {
                    // For each target we have
                    for (int i = 0; i < targets.length; i++) {
                        // Add the target if we haven't already added it
                        if (targets[i] != null && ((NumberedTarget) targets[i]).getNumber().intValue() == cn.intValue()) {
                            targetTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(targetToString((NumberedTarget) targets[i], null)));
                            // Null out the target so there aren't duplicates
                            targets[i] = null;
                        }
                    }
                }

                // Sort and add the timing targets
                Collections.sort(timeNames);
                for (String name : timeNames) {
                    targetTable.addCell(CustomPdfPCellCreator.NORMAL_CELL_CREATOR.plain(name));
                }

                // Add the target table to the observation table
                final PdfPCell cell1 = new PdfPCell(targetTable);
                obsTable.addCell(cell1);
            }
        }

        // Align table and add table to document
        obsTable.setHorizontalAlignment(Element.ALIGN_LEFT);
        document.add(obsTable);

    }

    /**
     * Formats as "(number) " followed by "Group " for target groups, then the name, then the
     * suffix. A null number or an empty name shows as "?"; for example, group 2 named M gives "(2)
     * Group M". Callers here pass a null suffix, which adds nothing.
     */
    private String targetToString(NumberedTarget t, String suffix) {

        // Format target number
        final StringBuilder b = new StringBuilder();
        Integer number = t.getNumber();
        b.append('(').append(number == null ? "?" : number.toString()).append(") ");

        // Format target group
        if (t instanceof TargetGroup) {
            b.append("Group ");
        }

        // Format target name
        String name = t.getName();
        b.append(name != null && !name.isEmpty() ? name : "?");

        // Format suffix
        if (suffix != null && !suffix.isEmpty()) {
            b.append(suffix);
        }

        return b.toString();
    }

}
