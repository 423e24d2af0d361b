package edu.belsavel.hst.apt.io;

import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstGenericTarget;
import edu.belsavel.hst.apt.model.HstPatternSpecification;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.Patterns;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.apt.model.Visits;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.util.StringUtils;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JOptionPane;

/**
 * HST-specific implementation of ExportFileAction for exporting .pro file.
 *
 * @see edu.belsavel.tina.model.TinaExportFileAction
 */
public class ExportListpro extends TinaExportFileAction<HstProposalSpecification> {

    /**
     * getType() returns this value as the export type key.
     */
    public final static String EXPORT_LISTPRO = "pro";
    /** The number of lines per page in a .pro file */
    static final int sLISTRPO_LINES_PER_PAGE = 55;
    /** Indicates whether to write subexposures */
    private boolean fWriteSubExposures = true;
    /** Writer to which we write the .pro file */
    private FileWriter fListproWriter;
    /** The number of lines already written in this page */
    private int fCurrentLineNumber = 0;
    /** The current subheader that is printed on each page */
    private String fCurrentSubheader = "";
    /** The current page number */
    private int fCurrentPageNumber = 1;
    /** Defines categories of elements that can be in the summary form */
    public static enum SummaryAttribs {
        /**
         * The declaration order of these constants sets the row order of the summary form.
         */
        APERTURES, CONFIGS, MODES, OPS, SRS, SES, TARGS
    }
    /** Maps SummaryAttribs elements to String that are displayed on the summary form*/
    public EnumMap<SummaryAttribs, String> fAttribsMap = new EnumMap<SummaryAttribs, String>(SummaryAttribs.class);
    /** Maps SummaryAttribs elements to sorted sets of Strings */
    private HashMap<SummaryAttribs, TreeSet<String>> fSummaryMap;

    private static final String DEFAULT_ACTION_STRING = "Export Formatted Listing [.pro]...";

    /**
     * Constructor
     */
    public ExportListpro(HstProposalSpecification document) {
        // The default action writes sub-exposures and so never shows the confirmation dialog.
        this(document, true, DEFAULT_ACTION_STRING);
    }

    /**
     * Constructor
     */
    public ExportListpro(HstProposalSpecification document, boolean writeSubExposures, String actionString) {
        super(actionString, document);
        fAttribsMap.put(SummaryAttribs.APERTURES, "Apertures");
        fAttribsMap.put(SummaryAttribs.CONFIGS, "Configurations");
        fAttribsMap.put(SummaryAttribs.MODES, "Opmodes");
        fAttribsMap.put(SummaryAttribs.OPS, "Optional Parameters");
        fAttribsMap.put(SummaryAttribs.SRS, "Special Requirements");
        fAttribsMap.put(SummaryAttribs.SES, "Spectral Elements");
        fAttribsMap.put(SummaryAttribs.TARGS, "Target  Names");
        fSummaryMap = new HashMap<SummaryAttribs, TreeSet<String>>();
        fWriteSubExposures = writeSubExposures;
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        // A writer built to skip sub-exposures asks for confirmation first. Choosing CANCEL or
        // closing the dialog aborts the whole export before any file is chosen or written.
        if (fWriteSubExposures || okToNotWriteSubExposures()) {
            super.actionPerformed(actionEvent);
        }
    }

    @Override
    public ExportFileResult exportFile(File fileAbsoluteName)
            throws IOException {

        if (fileAbsoluteName == null) {
            return null;
        }

        // FileWriter truncates any existing file at this path. A null file returns null instead of
        // a result, and nothing is written.
        fListproWriter = new FileWriter(fileAbsoluteName);
        resetPageNumbers();
        fSummaryMap.clear();
        exportListproFile();
        fListproWriter.close();
        return new ExportFileResult(fileAbsoluteName, TinaExportAction.ExportStatus.SUCCESS);
    }

    /**
     * Write to the .pro file, and check whether we need a page break each
     * time we write something with this method.
     *
     * @param s String to write
     */
    public void write(String s) throws IOException {
        /*
         * We count the number of lines this string contains by counting
         * the number of "\n".split() returns a string array.  Therefore,
         * we take the length of that string array as the number of lines
         */
        int lines = s.split("\n").length;
        // The check runs before writing, so a string that would cross the 55-line limit goes whole
        // onto a fresh page and is never split. A multi-line block built into one string therefore
        // always stays on one page.
        if ((fCurrentLineNumber + lines) > sLISTRPO_LINES_PER_PAGE) {
            writeListproNewPageHeader();
        }
        fListproWriter.write(s);
        fCurrentLineNumber += lines;
    }

    /**
     * Sets the current subheader.  The subheader is the labels of the columns
     * in a .pro file that are printed after every page header.
     *
     * @param s String containing the sub header
     */
    public void setCurrentSubheader(String s) {
        fCurrentSubheader = s;
    }

    /**
     * Write the subheader.  This will be the subheader set by the method
     * setCurrentSubheader().  This method is called after a new page header
     * is printed.
     */
    public void writeListproSubheader() throws IOException {
        write(fCurrentSubheader);
    }

    public void writeListproNewPageHeader() throws IOException {
        Integer phase2ID = (Integer) getDocument().getPhase2ID();
        String libVersionAndTag = AbstractTinaController.getProposalLibraryVersion();
        String libCheckinDate = AbstractTinaController.getProposalCheckinDate();
        String s = "";

        if (fCurrentPageNumber > 1) {
            // Pages after the first begin with a form feed (char 12) so that printers eject a
            // page. The page number is post-incremented, so the first header shows [  1] and the
            // next one [  2].
            s = String.format("%c%50s%5d(%3s) - %s - [%3d]%n%n", (char) 12, "",
                    phase2ID, libVersionAndTag, libCheckinDate, fCurrentPageNumber++);
        } else {
            s = String.format("%50s%5d(%3s) - %s - [%3d]%n%n", "", phase2ID,
                    libVersionAndTag, libCheckinDate, fCurrentPageNumber++);
        }

        // The line count must be zeroed before the header is written. Otherwise the write() below
        // would see the full page, start another header and recurse. The header string counts as
        // one line, because split drops the trailing empty pieces of "...\n\n". The subheader's
        // lines are then added on top.
        fCurrentLineNumber = 0;
        write(s);
        writeListproSubheader();
    }

    /**
     * Reset the page numbers, the line count and the subheader.
     */
    public void resetPageNumbers() {
        // This resets only the paging state. The summary sets in fSummaryMap are kept.
        fCurrentPageNumber = 1;
        fCurrentLineNumber = 0;
        fCurrentSubheader = "";
    }

    /**
     * Exports the proposal information, the targets, the patterns, the visits
     * and the summary form to the .pro file.
     */
    public void exportListproFile()
            throws IOException {
        VisitSpecification visit;
        List<VisitSpecification> visitList;
        Patterns patternsParent;
        Visits visitsParent;
        List<HstPatternSpecification> patternList;
        List<HstFixedTarget> fixedTargetList;
        List<HstSolarSystemTarget> ssTargetList;
        List<HstGenericTarget> genericTargetList;

        patternsParent = getDocument().getPatterns();
        visitsParent = getDocument().getVisits();

        patternList = patternsParent.getChildren(HstPatternSpecification.class);
        fixedTargetList = getDocument().getTargets().getFixedTargets();
        ssTargetList = getDocument().getTargets().getChildren(HstSolarSystemTarget.class);
        genericTargetList = getDocument().getTargets().getChildren(HstGenericTarget.class);
        visitList = visitsParent.getSortedVisitList();

        final String DASH_LINE =
                "------------------------------------------------------------------------------------------------------------------------------------\n";

        // write .pro file heading
        getDocument().getProposalInformation().listproFileWriter(this);

        // write heading for the section containing the fixed target information
        if (fixedTargetList != null && fixedTargetList.size() > 0) {
            // The subheader has to be set before the page header, because
            // writeListproNewPageHeader prints whatever subheader is current. Each non-empty
            // section starts on a new page, and empty or null lists skip the section entirely.
            this.setCurrentSubheader("TARGET LIST    Fixed Targets\n" + DASH_LINE +
                    "Tar|   Target   |         Target        |            Target              |Coord   | Radial |             Flux data\n" +
                    "No |    Name    |       Description     |           Position             |Eqnx    |  Vel.  |\n" + DASH_LINE);
            this.writeListproNewPageHeader();
            for (HstFixedTarget fixedtarget : fixedTargetList) {
                fixedtarget.listproFileWriter(this);
                this.write(DASH_LINE);
            }
        }

        // write heading for the section containing the solar system target information
        if (ssTargetList != null && ssTargetList.size() > 0) {
            this.setCurrentSubheader("TARGET LIST    Solar System Targets\n" + DASH_LINE);
            this.writeListproNewPageHeader();
            for (HstSolarSystemTarget ssTarget : ssTargetList) {
                writeSolarSystemTarget(ssTarget);
                this.write("\n");
                this.write(DASH_LINE);
            }
        }

        // write heading for the section containing the generic target information
        if (genericTargetList != null && genericTargetList.size() > 0) {
            this.setCurrentSubheader("TARGET LIST    Generic Targets\n" + DASH_LINE +
                    "Tar|   Target   |         Target        |        Selection Criteria        |                  Flux data\n" +
                    "No |    Name    |       Description     |                                  |\n" + DASH_LINE);
            this.writeListproNewPageHeader();
            for (HstGenericTarget genericTarget : genericTargetList) {
                writeGenericTarget(genericTarget);
                this.write(DASH_LINE);
            }
        }

        // write heading for the section containing the repeating patterns
        if ((patternList) != null && patternList.size() > 0) {
            this.setCurrentSubheader("Patterns\n" + DASH_LINE);
            this.writeListproNewPageHeader();
            for (HstPatternSpecification pattern : patternList) {
                pattern.listproFileWriter(this);
                this.write(DASH_LINE);
            }
        }

        // now write each Visit section to the .pro file
        Iterator visitIter = visitList.iterator();
        while (visitIter.hasNext()) {
            visit = (VisitSpecification) visitIter.next();
            // Every visit starts a new page with no subheader. Column headers appear only once
            // listproFileWriter sets the exposure subheader.
            this.setCurrentSubheader("");
            this.writeListproNewPageHeader();
            // The summary sets are only filled when visits go through this method, so the summary
            // reflects exactly what was written.
            this.listproFileWriter(visit, fWriteSubExposures);
        }

        // write summary
        this.writeListproSummary();
        this.write("\n");
    }

    /**
     * Write a Visit to the .pro file.
     *
     * @param visit the visit to write
     * @param writeSubExposures indicates whether we write the SubExposures or not
     */
    public void listproFileWriter(VisitSpecification visit, boolean writeSubExposures)
            throws IOException {

        final String DASH_LINE =
                "------------------------------------------------------------------------------------------------------------------------------------\n";

        List<ExposureCopy> subexps_list;

        // write visit heading
        String visitNumber = visit.getNumber() != null && visit.getNumber().toString() != "null" ? visit.getNumber() : "";
        String visitComment = visit.getLabel();
        // The label is shown in parentheses only when it is non-null and non-empty.
        this.write("Visit: " + visitNumber + (visitComment != null && !visitComment.isEmpty() ? " (" + visitComment + ")" : "") + "\n");

        // all of the SRs apply to all of the Exposures and SubExposures of this Visit,
        // so add them to the summary for all Exposures and SubExposures
        String[] requirements = visit.getRequirements().getRequirementsAsStrings();
        for (String requirement : requirements) {
            this.addToListproSummary(SummaryAttribs.SRS, requirement);
        }

        // write the Visit SRs right underneath the Visit number
        String srStringForVisit = visit.getRequirements() != null &&
                !"".equals(visit.getRequirements().getRequirementsString()) ?
                        visit.getRequirements().getRequirementsString() : "<none>";
        String[] values = {"", "Visit Requirements:", srStringForVisit};
        // The requirements, on-hold comments and additional comments rows share these widths: a
        // 4-character indent, a 20-character label and 91 characters of text.
        int[] widths = {4, 20, 91};
        String line = StringUtils.getColumnatedStrings(values, widths).toString();
        this.write(line);

        String onHoldCommentForVisit = visit.getOnHoldComments() != null &&
                !"".equals(visit.getOnHoldComments().toString()) ?
                        visit.getOnHoldComments().toString() : "<none>";
        String[] onHoldCommentValues = {"", "On Hold Comments:", onHoldCommentForVisit};
        line = StringUtils.getColumnatedStrings(onHoldCommentValues, widths).toString();
        this.write(line);

        String visitComments = visit.getComments() != null &&
                !"".equals(visit.getComments().toString()) ?
                        visit.getComments().toString() : "<none>";
        String[] visitComentValues = {"", "Additional Comments:", visitComments};
        line = StringUtils.getColumnatedStrings(visitComentValues, widths).toString();
        this.write(line);

        // write the exposure section
        ExposureCopy subexposure;
        List childList = visit.getChildren();
        if (childList != null) {
            Iterator childrenIter;
            Object child, group1, group2, group3;
            group1 = group2 = group3 = null;
            child = null;

            /*
             * Maintain a hashtable of lists of ExposureGroup special requirements.
             * The keys are the first exposures of the groups and the values are
             * their respective lists.
             * When we call the listproFileWriter method on each Exposure in the
             * list we also check the hashtable for its corresponding requirements so
             * that they can be written out to file together.
             */
            Hashtable<ExposureSpecification, List> exposureStatusRequirements =
                    new Hashtable<ExposureSpecification, List>();

            childrenIter = childList.iterator();
            while (childrenIter.hasNext()) {
                child = childrenIter.next();
                if (child instanceof ExposureGroup) {
                    // maintain list of exposure group SRs for each exposure in this group
                    ExposureGroup eg = (ExposureGroup) child;
                    ExposureSpecification es = eg.getFirstExposureInGroup();
                    if (es != null) {
                        // Requirement lists are keyed by the first exposure of each group, so a
                        // group's SRs are written beside that exposure only. Only groups directly
                        // inside a top-level group are visited here. If a nested group starts on
                        // the same exposure as its parent, its SR is appended after the parent's
                        // in that same list.
                        List groupSRs = new Vector();
                        groupSRs.add(eg.getPropFileSR());
                        exposureStatusRequirements.put(es, groupSRs);
                        for (ExposureGroup nestedEG : eg.getExposureGroups()) {
                            ExposureSpecification nestedES = nestedEG.getFirstExposureInGroup();
                            if (nestedES != null) {
                                List nestedGroupSRs = exposureStatusRequirements.get(nestedES);
                                if (nestedGroupSRs != null) {
                                    nestedGroupSRs.add(nestedEG.getPropFileSR());
                                } else {
                                    nestedGroupSRs = new Vector();
                                    nestedGroupSRs.add(nestedEG.getPropFileSR());
                                    exposureStatusRequirements.put(nestedES, nestedGroupSRs);
                                }
                            }

                        }
                    }
                }
            }

            List exposureList = visit.getExposures();
            if (exposureList != null) {
                // setup the column headers for the exposures section
                this.setCurrentSubheader("\n\nExposures\n" + DASH_LINE +
                        "Exp |   Target  | Instr  | Oper. | Aper    |Spectral|Central|           Optional           |Num|   Time   |       Special\n" +
                        "Num |    Name   | Config | Mode  | or FOV  |Element |Waveln.|          Parameters          |Exp|  (Total) |     Requirements\n" +
                        DASH_LINE);
                // The exposure column headers are written at once and also kept as the current
                // subheader. Any page break inside the exposure list then repeats them.
                this.writeListproSubheader();

                Iterator exposureIter = exposureList.iterator();
                while (exposureIter.hasNext()) {
                    ExposureSpecification exposure = (ExposureSpecification) exposureIter.next();

                    // retrieve all the combined ExposureGroup SRs for this exposure
                    List groupSRs = null;
                    // Exposures that do not start any group get null here. The exposure writer and
                    // getRequirementsAsStrings receive that null as their group-SR argument.
                    if (exposureStatusRequirements.get(exposure) != null) {
                        groupSRs = exposureStatusRequirements.get(exposure);
                    }

                    exposure.listproFileWriter(this, groupSRs);
                    this.write(DASH_LINE);

                    // now add relevant experiment attributes to the Proposal Summary
                    // lines go in this order 1. Apertures, 2. Configurations, 3. Mode,
                    // 4. Optional Parameters, 5. Special Requirements, 6. Spectral Elements, 7. Targets
                    if (exposure.getAperture() != null) {
                        this.addToListproSummary(SummaryAttribs.APERTURES, exposure.getAperture());
                    }
                    if (exposure.getConfig() != null) {
                        this.addToListproSummary(SummaryAttribs.CONFIGS, exposure.getConfig());
                    }
                    if (exposure.getOpmode() != null) {
                        this.addToListproSummary(SummaryAttribs.MODES, exposure.getOpmode());
                    }
                    // we need to handle the Optional Parameters differently - can't add toString directly
                    String[] tempParams = exposure.getInstrumentUsage().getOptionalParameters().getInstrumentParametersAsString().split(",", 0);
                    // Optional parameters come as one comma-separated string. Each piece keeps its
                    // surrounding spaces, so "A, B" adds "A" and " B". An empty string splits to a
                    // single "", which the summary ignores.
                    for (String requirement : tempParams) {
                        this.addToListproSummary(SummaryAttribs.OPS, requirement);
                    }
                    // add the exposure's special requirements, including its exposure group SRs
                    for (String requirement : exposure.getSpecialRequirements().getRequirementsAsStrings(groupSRs)) {
                        addToListproSummary(SummaryAttribs.SRS, requirement);
                    }
                    if (exposure.getSpectralElement() != null) {
                        this.addToListproSummary(SummaryAttribs.SES, exposure.getSpectralElement());
                    }
                    if (exposure.getSpectralElement2() != null) {
                        this.addToListproSummary(SummaryAttribs.SES, exposure.getSpectralElement2());
                    }
                    if (exposure.getTargetName() != null) {
                        this.addToListproSummary(SummaryAttribs.TARGS, exposure.getTargetName());
                    }
                }
                // write the subexposure section
                if (writeSubExposures) {
                    this.setCurrentSubheader("\nSub Exposures\n" + DASH_LINE +
                            "Target             | Exp |Instr   | Oper. |  Aper  |Spectral|Cent.|Primary     |Secondary   |Iteration |CR-SPLIT  |Orbit  |Duration\n" +
                            "Name               | Num |Config  | Mode  | or FOV |Element |Wave.|Pattern Pos |Pattern Pos |Num       |Num       |Number |\n" +
                            DASH_LINE);
                    this.writeListproSubheader();
                    // This is a second pass over the same exposures, so all sub-exposure copies
                    // are listed after the last exposure rather than interleaved with them.
                    exposureIter = exposureList.iterator();
                    while (exposureIter.hasNext()) {
                        subexps_list = ((ExposureSpecification) exposureIter.next()).getExposureCopies();
                        Iterator subExposureIterator = subexps_list.iterator();
                        while (subExposureIterator.hasNext()) {
                            subexposure = (ExposureCopy) subExposureIterator.next();
                            subexposure.listproFileWriter(this);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a summary-reportable value to the sorted set kept for the given
     * summary attribute.  Empty strings are not added.
     *
     * @param attribCode Summary Attribute (aperture, ss, etc); declared in the ExportListpro class
     * @param val The String value(aperture id, etc)
     */
    public void addToListproSummary(SummaryAttribs attribCode, String val) {
        TreeSet<String> tree;
        tree = fSummaryMap.get(attribCode);
        if (tree == null) {
            tree = new TreeSet<String>();
        }
        // Empty values are dropped, but the set is still created and stored. A category that only
        // ever received "" therefore still shows a row with an empty value list. TreeSet removes
        // duplicates and sorts case-sensitively, so uppercase names sort before lowercase ones.
        if (!"".equals(val)) {
            tree.add(val);
        }
        fSummaryMap.put(attribCode, tree);
    }

    /**
     * Gets the summary data for an attribute for the proposal summary form
     *
     * @param attribCode key of the summary attribute
     * @return the sorted set of values stored under the key
     */
    public TreeSet<String> getListrpoSummary(String attribCode) {
        return fSummaryMap.get(attribCode);
    }

    /**
     * Write summary to output stream.
     *
     * @throws IOException
     */
    public void writeListproSummary() throws IOException {

        Integer phase2ID = (Integer) getDocument().getPhase2ID();
        final String DASH_LINE =
                "------------------------------------------------------------------------------------------------------------------------------------\n";

        this.setCurrentSubheader("");
        this.writeListproNewPageHeader();

        this.write(String.format("            Summary Form for Proposal %6d%n%n", phase2ID));
        this.write(String.format("%1s %-28s %-99s%n", "", "Item", "Used in this proposal"));
        this.write(DASH_LINE);

        // EnumMap iterates in enum declaration order, so summary rows always appear in the order
        // APERTURES, CONFIGS, MODES, OPS, SRS, SES, TARGS. Only categories that received at least
        // one addToListproSummary call get a row.
        for (SummaryAttribs summaryAttrib : fAttribsMap.keySet()) {
            String attribName = fAttribsMap.get(summaryAttrib);
            TreeSet<String> attribValues = fSummaryMap.get(summaryAttrib);
            String tempLine = "";

            if (attribValues != null) {
                Iterator attribIter = attribValues.iterator();
                while (attribIter.hasNext()) {
                    tempLine += attribIter.next() + ", ";
                }
                // This strips the final ", " from the joined list. For example, "ACS, WFC3, "
                // becomes "ACS, WFC3". A set holding no values leaves an empty string and still
                // prints its row.
                if (tempLine.length() >= 2) {
                    tempLine = tempLine.substring(0, tempLine.length() - 2);
                }

                String[] vals = {"", attribName, tempLine};
                int[] widths = {1, 28, 99};

                this.write(StringUtils.getColumnatedStrings(vals, widths).toString());
                this.write(DASH_LINE);
            }
        }
    }

    /*
     * Write a Solar System Target.  Each Target ends in a new line character.
     **/
    public void writeSolarSystemTarget(HstSolarSystemTarget ssTarget) throws IOException {

        // The whole target is assembled in one buffer and written with a single write(). The page
        // check then moves the complete block to a new page instead of breaking it.
        StringBuffer lineOut = new StringBuffer();

        final String DASH_LINE =
                "------------------------------------------------------------------------------------------------------------------------------------\n";
        final String NEWLINE = "\n";
        String strVal;

        String ssTargetNumber = ssTarget.getNumber() != null ? ssTarget.getNumber().toString() : "";
        String ssTargetName = ssTarget.getName() != null ? ssTarget.getName() : "";
        String ssTargetKeyword = ssTarget.getKeyword() != null ? ssTarget.getKeyword() : "";
        String ssTextDescription = ssTarget.getSSTextDescription() != null ? ssTarget.getSSTextDescription() : "";
        if (ssTargetKeyword != "") {
            ssTextDescription = ssTargetKeyword + " " + ssTextDescription;
        }
        String ssLevel1 = ssTarget.getLevel1() != null ? ssTarget.getLevel1() : "";
        String ssLevel2 = ssTarget.getLevel2() != null ? ssTarget.getLevel2() : "";
        String ssLevel3 = ssTarget.getLevel3() != null ? ssTarget.getLevel3() : "";
        String ssWindows = ssTarget.getWindowsString(true) != null ? ssTarget.getWindowsString(true) : "";
        String ssMagnitude = ssTarget.getPropFileMagnitude() != null ? ssTarget.getPropFileMagnitude() : "";
        String ssFluxes = ssTarget.getPropFileFluxes() != null ? ssTarget.getPropFileFluxes() : "";
        // When present, the magnitude goes on its own line above the flux values. Each optional
        // ephemeris or MOSS field after that starts with its own newline, which leaves a blank
        // line after the fluxes.
        if (ssMagnitude != "") {
            ssFluxes = ssMagnitude + "\n" + ssFluxes;
        }
        String ssData = ssFluxes + "\n";
        if (ssTarget.getEphemCenter() != null) {
            ssData = ssData + "\nEphemeris Center: " + ssTarget.getEphemCenter();
        }
        if (ssTarget.getEphemerisUncertainty() != null) {
            ssData = ssData + "\nEphemeris Uncertainty:   " + ssTarget.getEphemerisUncertaintyString();
            if (ssTarget.getEphemerisUncertaintyUnits() != null) {
                ssData = ssData + " " + ssTarget.getOutputAbbreviationUnits(ssTarget.getEphemerisUncertaintyUnits());
            }
        }
        if (ssTarget.getAcquisitionUncertainty() != null) {
            ssData = ssData + "\nAcquisition Uncertainty: " + ssTarget.getAcquisitionUncertaintyString();
            if (ssTarget.getAcquisitionUncertaintyUnits() != null) {
                ssData = ssData + " " + ssTarget.getOutputAbbreviationUnits(ssTarget.getAcquisitionUncertaintyUnits());
            }
        }
        if (ssTarget.getMossPlanningBeginDate() != null) {
            ssData = ssData + "\nMOSS Planning Start: " + ssTarget.getMossPlanningBeginDate();
        }
        if (ssTarget.getMossPlanningEndDate() != null) {
            ssData = ssData + "\nMOSS Planning End: " + ssTarget.getMossPlanningEndDate();
        }
        if (ssTarget.getMossShowWindowsFlag()) {
            ssData = ssData + "\nMOSS Show Windows: " + ssTarget.getMossShowWindows();
        }
        if (ssTarget.getExtended() != null) {
            ssData = ssData + "\nExtended: " + ssTarget.getExtended();
        }
        String targetComment = ssTarget.getComment() != null ? ssTarget.getComment() : "";

        String format1 = "%-14s %4.4s         %-12s %-12s%n";
        lineOut.append(String.format(format1, "TARGET NUMBER:", ssTargetNumber, "TARGET NAME:", ssTargetName));
        lineOut.append(DASH_LINE);

        int[] widths = {19, 42};
        String[] values = {"TARGET DESCRIPTION:", ssTextDescription};
        strVal = StringUtils.getColumnatedStrings(values, widths).toString();
        lineOut.append(strVal).append(DASH_LINE);

        // write simple heading for the section containing the target position levels 1 and 2
        lineOut.append(String.format("%34s                                         %-34s%n", "TARGET POSITION LEVEL 1", "TARGET POSITION LEVEL 2"));
        lineOut.append(NEWLINE);

        // There are two 57-character columns, each preceded by a 3-character gutter and separated
        // by a 1-character column, for a width of 121. The same widths are reused for the level
        // 1/2, level 3/windows and data/comments rows.
        int[] widthsArray1 = {3, 57, 1, 3, 57};
        String[] ssTargetValues1 = {"", ssLevel1, " ", "", ssLevel2};
        strVal = StringUtils.getColumnatedStrings(ssTargetValues1, widthsArray1).toString();
        lineOut.append(strVal).append(NEWLINE);

        lineOut.append(DASH_LINE);

        // write simple heading for the section containing the target position level 3 and the windows
        lineOut.append(String.format("%34s                                         %-34s%n", "TARGET POSITION LEVEL 3", "WINDOWS"));
        lineOut.append(NEWLINE);

        String[] ssTargetValues2 = {"", ssLevel3, " ", "", ssWindows};
        strVal = StringUtils.getColumnatedStrings(ssTargetValues2, widthsArray1).toString();
        lineOut.append(strVal).append(NEWLINE);

        lineOut.append(DASH_LINE);

        lineOut.append(String.format("%-34s                                         %-34s%n", "DATA", "COMMENTS"));
        lineOut.append(NEWLINE);

        String[] ssTargetValues3 = {"", ssData, " ", "", targetComment};
        strVal = StringUtils.getColumnatedStrings(ssTargetValues3, widthsArray1).toString();
        lineOut.append(strVal);

        lineOut.append("\n");
        write(lineOut.toString());

    }

    /*
     * Write a Generic Target.  Each Target ends in a new line character.
     * 
     * @param target Generic Target to write.
     * 
     * @throws IOException
     */
    public void writeGenericTarget(HstGenericTarget target) throws IOException {
        boolean isCategory = true;
        Object obj;
        String targetNumber = target.getNumber() != null ? target.getNumber().toString() : "";
        String targetName = target.getName() != null ? target.getName() : "";
        String strVal;
        String categoryDescription = "";

        // When a category is set, the description entries follow it comma-separated. For example,
        // category "STAR" with descriptions "A" and "B" gives "STAR, A, B".
        if (target.getCategory() != null) {
            categoryDescription = target.getCategory();
            isCategory = false;
        }
        if (target.getDescription() != null) {
            Iterator iter = target.getDescription().iterator();
            while (iter.hasNext()) {
                if (isCategory == false) {
                    categoryDescription = categoryDescription + ", ";
                }
                obj = iter.next();
                categoryDescription = categoryDescription + (String) obj;
                if (isCategory == true) {
                    categoryDescription = categoryDescription + ", ";
                    isCategory = false;
                }
            }
        }
        // The selection criteria are printed uppercased, whatever case was entered.
        String selectionCriteria = target.getPropFileCriteria() != null ? target.getPropFileCriteria().toUpperCase() : "";
        String fluxData = "";
        // The fluxes are appended after a single space. Without a magnitude, the flux column
        // therefore starts with a space.
        fluxData = target.getPropFileMagnitude() != null ? target.getPropFileMagnitude() : "";
        fluxData = fluxData + (target.getPropFileFluxes() != null ? " " + target.getPropFileFluxes() : "");

        String[] values = {targetNumber, targetName, categoryDescription, selectionCriteria, fluxData};
        int[] widths = {3, 12, 23, 34, 56};
        StringBuffer lineOut = StringUtils.getColumnatedStrings(values, widths);

        if ((target.getComment() != null) && (target.getComment().length() > 0)) {
            // The comment block is added only for a non-empty comment, on its own line below the
            // target row.
            lineOut.append("\n");
            String[] commentValues = {"", "Comments:", target.getComment()};
            int[] commentWidths = {3, 9, 59};
            lineOut.append(StringUtils.getColumnatedStrings(commentValues, commentWidths));
        }

        write(lineOut.toString());
    }

    /**
     * @return the type of file that this action writes
     */
    @Override
    public String getType() {
        return EXPORT_LISTPRO;
    }

    /**
     * Override canExport to limit export when fWriteSubExposures doesn't reflect current setting
     * of AbstractTinaController.isNoSubExposures().  The fWriteSubExposures flag
     * is passed in to the constructor.
     *
     * @param type the export type
     * @return true if the super class can export the type and the sub-exposure setting matches
     */
    @Override
    public boolean canExport(String type) {
        if (super.canExport(type)) {
            // The action is offered only when its flag is the opposite of isNoSubExposures(). A
            // default instance, which writes sub-exposures, appears only when the controller is
            // not in no-sub-exposure mode, and a non-writing instance only when it is.
            return AbstractTinaController.isNoSubExposures() != fWriteSubExposures;
        }
        return false;
    }

    /**
     * Warn the user that losing the sub-exposure information might lose the knowledge gleaned
     * from the Orbit Planner.
     *
     * @return True only if the user has clicked OK.
     */
    private boolean okToNotWriteSubExposures() {
        int response;
        String okString, cancelString;
        okString = "OK";
        cancelString = "CANCEL";
        String s = "When you export without the sub-exposure information, " +
                "you lose all\n" +
                "knowledge of your Orbit Planner processing.  This means that all orbit\n" +
                "numbers and actual durations are lost.  This is particularly important\n" +
                "if you used the Auto-Adjust feature, since the results from the\n" +
                "adjustments are stored in the actual duration fields.\n\n" +
                "Click on OK to proceed";
        String[] options = {okString, cancelString};

        response = TinaOptionPane.showOptionDialog(null, s,
                "Don't Write SubExposures Confirmation?",
                JOptionPane.DEFAULT_OPTION,
                JOptionPane.WARNING_MESSAGE,
                null,
                options,
                options[0]);

        // treat value JOptionPane.CLOSED_OPTION as CANCEL
        if (response == JOptionPane.CLOSED_OPTION) {
            // CLOSED_OPTION is -1 and cannot index options. It is mapped to index 1 so that
            // closing the dialog reads as CANCEL.
            response = 1;
        }

        if (okString.equals(options[response])) {
            return true;
        }
        return false;
    }
}
