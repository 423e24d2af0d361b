package edu.belsavel.hst.apt.io;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.HSTProposalSpecification;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaExportAction;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JOptionPane;

/**
 * This class is the ability to export a text prop file for a proposal.
 */
public class ExportTextProp extends TinaExportAction {

    public static final String EXPORT_PROP = "prop";
    
    private HSTProposalSpecification fProposal = null;

    /** do we write out the subexposures? */
    private boolean fWriteSubExposures = true;

    private static final String DEFAULT_ACTION_STRING = "Export Text proposal [.prop]...";

    // ==================================================================
    // Constructors
    // ==================================================================
    public ExportTextProp(HSTProposalSpecification proposal) {
        this(proposal, true, DEFAULT_ACTION_STRING);
    }


    public ExportTextProp(HSTProposalSpecification proposal, boolean writeSubExposures, String actionString) {

        super(actionString);
        fWriteSubExposures = writeSubExposures;

        fProposal = proposal;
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

        /* if we are exporting text with sub exposures, then go ahead */
        if (fWriteSubExposures) {
            // Writing subexposures loses nothing, so no confirmation is needed.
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

        // Write out the Text prop file
        return fProposal.exportPropFile(exportFile, fWriteSubExposures);
    }


    /**
     * returns "prop" as the export type extension
     */
    public String getType() {
        return EXPORT_PROP;
    }


    @Override
    public boolean canExport(String selection) {

        /* if we are exporting text with sub exposures, but we are not in
         * (after)
         * sub exposure mode, we can export.
         * if however we are in (before) sub exposure mode, we cannot export.
         */

        if (super.canExport(selection)) {
            boolean beforeExport = HstAptController.isNoSubExposures();
            boolean afterExport = fWriteSubExposures;

            // Enabled only when the controller's no-subexposure mode differs from this action's
            // subexposure flag, so only one of the two variants is offered at a time.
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

        // The answer is -1 if the dialog is closed, which means do not proceed.
        if (answer >= 0 && okay.equals(options[answer])) {
            return true;
        }

        /* if we got here we should not proceed */
        return false;
    }
}
