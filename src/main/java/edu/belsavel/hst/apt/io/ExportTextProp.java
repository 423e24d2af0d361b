/*
 * Exports the proposal as a text .prop file, with or without sub-exposure data depending on a flag
 * set at construction. Before export from the menu with sub-exposures off, the user is warned that
 * orbit numbers and actual durations will be lost and must choose OK. canExport compares the flag
 * with the controller's global no-sub-exposures setting, so only one of the two variants is
 * offered at a time.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.controller.AbstractTinaController;
import edu.belsavel.tina.model.TinaExportFileAction;
import edu.belsavel.tina.view.TinaOptionPane;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

/**
 * Export an APT proposal to a proposal file (.prop).
 *
 */
public class ExportTextProp extends TinaExportFileAction<HstProposalSpecification> {
    public static final String EXPORT_PROP = "prop";
    /**
     * True means sub-exposures are written. The flag is passed to exportPropFile and decides
     * whether the confirmation dialog appears.
     */
    private boolean fWriteSubExposures = true;
    private static final String DEFAULT_ACTION_STRING = "Export Text proposal [." + ExportTextProp.EXPORT_PROP + "]...";

    public ExportTextProp(HstProposalSpecification doc) {
        this(doc, true, DEFAULT_ACTION_STRING);
    }

    public ExportTextProp(HstProposalSpecification doc, boolean writeSubExp, String mOverrideString) {
        super(mOverrideString, doc);
        fWriteSubExposures = writeSubExp;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // When sub-exposures are written, no confirmation is asked.
        if (fWriteSubExposures || okToNotWriteSubExposures()) {
            super.actionPerformed(e);
        }
    }

    /**
     * Export an ASCII .prop file.
     */
    @Override
    public ExportFileResult exportFile(File file) throws IOException {
        return getDocument().exportPropFile(file, fWriteSubExposures);
    }

    @Override
    public String getType() {
        return ExportTextProp.EXPORT_PROP;
    }

    @Override
    public boolean canExport(String type) {
        // Offered only when the two flags differ. With isNoSubExposures false, only instances with
        // fWriteSubExposures true qualify; with it true, only those with false qualify.
        if (super.canExport(type) && (AbstractTinaController.isNoSubExposures() != fWriteSubExposures)) {
            return true;
        }
        return false;
    }

    private boolean okToNotWriteSubExposures() {
        String ok = "OK";
        String[] options = new String[] { ok, "CANCEL" };

        int answer =
                TinaOptionPane.showOptionDialog(null, "When you export without the sub-exposure information, you lose all\n"
                        + "knowledge of your Orbit Planner processing.  This means that all orbit\n"
                        + "numbers and actual durations are lost.  This is particularly important\n"
                        + "if you used the Auto-Adjust feature, since the results from the\n"
                        + "adjustments are stored in the actual duration fields.\n\n" + "Click on OK to proceed", "Don't Write SubExposures Confirmation?", -1,
                        JOptionPane.WARNING_MESSAGE, null, options, options[0]);

        // The dialog returns -1 when it is closed without a choice. Mapping that to index 1
        // (CANCEL) treats it as a refusal and keeps options[answer] in range.
        if (answer == -1) {
            answer = 1;
        }

        if (ok.equals(options[answer])) {
            return true;
        } else {
            return false;
        }
    }
}
