package edu.belsavel.hst.apt.io;

import edu.belsavel.apt.model.GenericTarget;
import edu.belsavel.apt.model.SolarSystemTarget;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.HSTProposalSpecification;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.view.TinaOptionPane;
import edu.belsavel.util.StringUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * This class is the ability to export a ListPro text file for a proposal.
 */
public class ExportListpro extends TinaExportAction {

    public static final String EXPORT_LISTPRO = "pro";
    
    private HSTProposalSpecification fProposal = null;

    /** do we write out the subexposures? */
    private boolean fWriteSubExposures = true;

    private FileWriter fListproWriter;

    private static final String DEFAULT_ACTION_STRING = "Export Formatted Listing [.pro]...";
    static final int sLISTRPO_LINES_PER_PAGE = 55;
    
    private int fCurrentLineNumber = 0;
    private String fCurrentSubheader = "";
    private int fCurrentPageNumber = 1;

    // ==================================================================
    // Constructors
    // ==================================================================
    public ExportListpro(HSTProposalSpecification proposal) {
        // Defaults to writing subexposures, which skips the confirmation dialog.
        this(proposal, true, DEFAULT_ACTION_STRING);
    }

    public ExportListpro(HSTProposalSpecification proposal, boolean writeSubExposures, String actionString) {
        super(actionString);
        fProposal = proposal;
        fWriteSubExposures = writeSubExposures;
    }

    // ==================================================================
    // Miscellaneous Class Specific Methods
    // ==================================================================

    /**
     * Methdo override for the TinaExportAction function and returns the Proposal document
     */
    @Override
    protected TinaDocument getDocument() {
        return fProposal;
    }


    /**
     * If this is a call to not write sub-exposures, create a Confirm dialog box
     * to make sure that the user understand the consequences.
     */
    @Override
    public void actionPerformed(ActionEvent event) {

        /* if we are exporting listrpo with sub exposures, no need to confirm */
        if (fWriteSubExposures) {
            super.actionPerformed(event);
        } else {

            /* if the user wants to perform the action, then go ahead */
            if (okToNotWriteSubExposures()) {
                super.actionPerformed(event);
            }
        }
    }


    /**
     * This method would write the file out.  It can be initiated by our parent
     * class or by the document class since it is public.
     */
    public File exportFile(File exportFile) {

        /* was there a valid file? */
        if (exportFile == null) {
            return null;
        }

        /* write out the actual pro file */
        try {
            // The writer is kept in a field because write() is called back by the proposal during
            // exportListproFile. If that export throws, the writer is not closed.
            fListproWriter = new FileWriter(exportFile);
            resetPageNumbers();
            
            fProposal.exportListproFile(this, fWriteSubExposures);
            fListproWriter.close();

        } catch (IOException msgE) {
            // Any I/O failure is reported to the caller only as a null result.
            return null;
        }

        /* return the exported file */
        return exportFile;
    }

    public void write(String text) throws IOException {
        // Counts lines by splitting on newlines; trailing empty pieces are dropped by split, so
        // "a\n" counts as 1 and "a\n\n\n" also counts as 1.
        int numLn = text.split("\n").length;
        // The page break is decided before the text is written, so a block never straddles a page
        // unless it alone is longer than 55 lines. The header's own write re-enters this method
        // with the counter at zero, so it never triggers a second break.
        if (fCurrentLineNumber + numLn > sLISTRPO_LINES_PER_PAGE) {
        	writeListproNewPageHeader();        	
        }
    	fListproWriter.write(text);
    	fCurrentLineNumber += numLn;    	
    }
    
    public void setCurrentSubheader(String subheader) {
    	fCurrentSubheader = subheader;
    }
    
    public void writeListproSubheader() throws IOException {
    	write(fCurrentSubheader);
    }

    public void writeListproNewPageHeader() throws IOException {
    	Integer proposalID = ((HSTProposalSpecification)getDocument()).getPhase2ID();
    	String version = HstAptController.getProposalLibraryVersion();
    	String date = HstAptController.getProposalCheckinDate();
    	String headerText = "";
    	if (fCurrentPageNumber > 1) {
			// Pages after the first start with a form feed (char 12) so printers eject to a new
			// sheet; the first page has none.
			headerText = String.format(
		             "%c" // New page char
    				+"%50s" // Tab over
		    		+"%5d(%3s)" // Proposal ID (Library version)
		    		+" - %s" // Checkin date
		    		+" - [%3d]"// Page num
		             +"%n%n", (char) 12, "", proposalID, version, date, fCurrentPageNumber++);
    	} else {
			headerText = String.format(
                     "%50s" // Tab over
		    		+"%5d(%3s)" // Proposal ID (Library version)
		    		+" - %s" // Checkin date
		    		+" - [%3d]"// Page num
		             +"%n%n", "", proposalID, version, date, fCurrentPageNumber++);    		
    	}
    	// Reset before writing so the header and subheader lines count toward the new page, not
    	// the old one.
    	fCurrentLineNumber = 0;
    	write(headerText);
    	// The subheader repeats at the top of every page, so set it with setCurrentSubheader
    	// before the content it heads.
    	writeListproSubheader();
    }
    
    /**
     * Call before a new export so page numbering restarts at 1 and no earlier subheader leaks into
     * the new file.
     */
    public void resetPageNumbers() {
        fCurrentPageNumber = 1;
        fCurrentLineNumber = 0;
        fCurrentSubheader = "";
    }
    
    public void writeSolarSystemTarget(SolarSystemTarget target) throws IOException {
    	StringBuffer writeText = new StringBuffer();
    	
    	String delimiter = "------------------------------------------------------------------------------------------------------------------------------------\n";
    	String endLine = "\n";
    	
    	String targetNumber = target.getNumber() != null ? target.getNumber().toString() : "";
    	String targetName = target.getName() != null ? target.getName() : "";
    	String targetKeyword = target.getKeyword() != null ? target.getKeyword() : "";
    	String targetDescription = target.getSSTextDescription() != null ? target.getSSTextDescription() : "";
    		   // Compares by reference, so only the literal "" assigned above counts as empty; an
    		   // empty string from the getter still gets the keyword and a space prefixed.
    		   targetDescription = targetKeyword != "" ? targetKeyword + " " + targetDescription : targetDescription;
    	String targetPositionLevel1 = target.getLevel1() != null ? target.getLevel1() : "";
    	String targetPositionLevel2 = target.getLevel2() != null ? target.getLevel2() : "";
    	String targetPositionLevel3 = target.getLevel3() != null ? target.getLevel3() : "";
    	String targetWindows = target.getWindowsString(true) != null ? target.getWindowsString(true) : "";
    	String targetMagnitude = target.getPropFileMagnitude() != null ? target.getPropFileMagnitude() : "";
    	String targetData = target.getPropFileFluxes() != null ? target.getPropFileFluxes() : "";
    		   // Magnitude goes on its own line above the fluxes when present; the same reference
    		   // comparison applies.
    		   targetData = targetMagnitude != "" ? targetMagnitude + "\n" + targetData : targetData;
    		   targetData += "\n";
    		   targetData = target.getEphemCenter() != null ? targetData + "\nEphemeris Center: " + target.getEphemCenter() : targetData;
    		   targetData = target.getEphemerisUncertainty() != null ? targetData + "\nEphemeris Uncertainty:   " + target.getEphemerisUncertaintyString() : targetData;
    		   // Units are appended only when both the uncertainty and its units are set, so they
    		   // follow the value on the same line.
    		   targetData = target.getEphemerisUncertainty() != null && target.getEphemerisUncertaintyUnits() != null ? targetData + " " + target.getOutputAbbreviationUnits(target.getEphemerisUncertaintyUnits()) : targetData;
    		   targetData = target.getAcquisitionUncertainty() != null ? targetData + "\nAcquisition Uncertainty: " + target.getAcquisitionUncertaintyString() : targetData;
    		   targetData = target.getAcquisitionUncertainty() != null && target.getAcquisitionUncertaintyUnits() != null ? targetData + " " + target.getOutputAbbreviationUnits(target.getAcquisitionUncertaintyUnits()) : targetData;
    	String targetComment = target.getComment() != null ? target.getComment() : "";

    	// Print out target number and target name
    	writeText.append(String.format("%-14s %4.4s         %-12s %-12s%n", "TARGET NUMBER:", targetNumber, "TARGET NAME:", targetName));
    	writeText.append(delimiter);
    	
    	// Print out description
    	StringBuffer dataLines = StringUtils.getColumnatedStrings( new String[] {"TARGET DESCRIPTION:", targetDescription}, new int[] {19, 42} );
    	writeText.append(dataLines.toString());
    	writeText.append(delimiter);

    	// Print out lines 1 and 2
    	writeText.append(String.format("%34s                                         %-34s%n", "TARGET POSITION LEVEL 1", "TARGET POSITION LEVEL 2"));
    	writeText.append(endLine);
    	// Two 57-wide columns separated by a 1-wide gap, each indented by 3, give the side-by-side
    	// level 1 and level 2 layout.
    	dataLines = StringUtils.getColumnatedStrings( new String[] { "", targetPositionLevel1, " ", "",  targetPositionLevel2}, new int[] {3, 57, 1, 3, 57} );
    	writeText.append(dataLines.toString());   
    	writeText.append(endLine);
    	writeText.append(delimiter);
    	
    	//Print out Lines 3 target windows    	
    	writeText.append(String.format("%34s                                         %-34s%n", "TARGET POSITION LEVEL 3", "WINDOWS"));
    	writeText.append(endLine);
    	dataLines = StringUtils.getColumnatedStrings( new String[] { "", targetPositionLevel3, " ", "",       targetWindows}, new int[] {3, 57, 1, 3, 57} );
    	writeText.append(dataLines.toString());
    	writeText.append(endLine);
    	writeText.append(delimiter);
    	
    	// Print out Lines 4 and 5
    	writeText.append(String.format("%-34s                                         %-34s%n", "DATA", "COMMENTS"));
    	writeText.append(endLine);
    	dataLines = StringUtils.getColumnatedStrings( new String[] { "", targetData, " ", "", targetComment}, new int[] {3, 57, 1, 3, 57} );
    	writeText.append(dataLines.toString());        
    	writeText.append("\n");

    	// Finally write the full target text
    	write(writeText.toString());
    }

    public void writeGenericTarget(GenericTarget target) throws IOException {
    	// Variable definitions
    	String targetNumber = "";
    	String targetName = "";
    	String targetCategoryDescription = "";

    	// First get all the strings of importance
    	targetNumber = target.getNumber() != null ? target.getNumber().toString() : "";
    	targetName = target.getName() != null ? target.getName() : "";
    	boolean firstCategory = true;
    	targetCategoryDescription = target.getCategory() != null ? target.getCategory() : "";
    			// firstCategory is false once a category exists, so every description item is then
    			// prefixed with ", ".
    			firstCategory = target.getCategory() != null ? false : firstCategory;
    			    String catDesc = "";
    				if (target.getDescription() != null) {
    					for (Iterator i = target.getDescription().iterator(); i.hasNext();) {
    						catDesc = firstCategory ? "" : ", ";
    						catDesc += i.next().toString();
    						// With no category, the first item is followed by ", " instead of
    						// preceded by it, so later items start without a separator.
    						catDesc = firstCategory ? catDesc + ", " : catDesc;
    						firstCategory = false;
    						targetCategoryDescription += catDesc;
    					}
    				}            
    	String targetPropType = target.getPropFileCriteria() != null ? target.getPropFileCriteria().toUpperCase() : "";
    	String targetInfo = ""; // Will contain magnitude and flux info to be placed in target data column
    	targetInfo = target.getPropFileMagnitude() != null ? target.getPropFileMagnitude() : "";
    	targetInfo = targetInfo + (target.getPropFileFluxes() != null ? " " + target.getPropFileFluxes() : "");

    	// Create the lines to be printed out
    	StringBuffer dataLines = StringUtils.getColumnatedStrings( new String[] {targetNumber, targetName, targetCategoryDescription, targetPropType, targetInfo},
    			new int[] {3,     12,            23,                       34,             56} );
    	
    	// Not all target have a comment, so only print one out if it is not null
    	if ((target.getComment() != null) && (target.getComment().length() > 0)) {
    		dataLines.append("\n");
    		dataLines.append(
    				StringUtils.getColumnatedStrings(new String[]{"", "Comments:", target.getComment()},
    												 new int [] {3, 9, 59} ));
    	}
    	
    	// Finally write the full target text
    	write(dataLines.toString());
    }

    /**
     * returns "pro" as the export type extension
     */
    public String getType() {
        return EXPORT_LISTPRO;
    }

    @Override
    public boolean canExport(String selection) {

        /* if we are exporting proposal with sub exposures, but we are not in
         * (after)
         * sub exposure mode, we can export.
         * if however we are in (before) sub exposure mode, we cannot export.
         */

        if (super.canExport(selection)) {
            boolean beforeExport = HstAptController.isNoSubExposures();
            boolean afterExport = fWriteSubExposures;

            // Export is allowed only when the controller's no-subexposure mode and this action's
            // subexposure flag differ. For example, a subexposure-writing action is enabled only
            // when the controller is not in no-subexposure mode.
            return (beforeExport ^ afterExport);
        } else {
            return false;
        }
    }


    /**
     * To create a Confim pop-up to make sure that user wants to confim.
     * 
     * @return true if the user wants to continue, otherwise false
     */
    private boolean okToNotWriteSubExposures() {

        /* define the message and its ancillary parts */
        String message = "When you export without the sub-exposure information, you lose all\n" +
            "knowledge of your Orbit Planner processing.  This means that all orbit\n" +
            "numbers and actual durations are lost.  This is particularly important\n" +
            "if you used the Auto-Adjust feature, since the results from the\n" +
            "adjustments are stored in the actual duration fields.\n\n" +
            "Click on OK to proceed";
        String title = "Don't Write SubExposures Confirmation?";

        String okay = "OK";
        Object[] options = {
            okay,
            "CANCEL"
        };

        /* prompt the user */
        int answer = TinaOptionPane.showOptionDialog(null, message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null,
            options, options[0]);

        // If the dialog is closed without choosing, the answer is -1 and is treated as cancel.
        if (answer >= 0 && okay.equals(options[answer])) {
            return true;
        }

        /* if we got here we should not proceed */
        return false;
    }
}
