/*
 * Exports the proposal as a .gapt script. The work is delegated to a TinaScriptExportHelper that
 * is supplied through setHelper, and this exporter registers itself as the helper's make-command
 * listener. The header lines are prefixed with "//". When no helper is present, an error is logged
 * and nothing is written.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.tina.controller.TinaScriptExportHelper;
import edu.belsavel.tina.model.TinaDocument;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaExportActionImproved;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class JwstAptScriptExporter extends TinaExportActionImproved {
    private final JwstProposalSpecification fProposal;

    public JwstAptScriptExporter(JwstProposalSpecification aProposal, HeaderProvider aHeaderProvider) {
        super("Export To Script [.gapt]...", "gapt", aHeaderProvider);
        fProposal = aProposal;
    }

    @Override
    protected TinaDocument getDocument() {
        return (TinaDocument) fProposal;
    }


    @Override
    public Class getHelperType() {
        return TinaScriptExportHelper.class;
    }

    @Override
    public TinaScriptExportHelper getHelper() {
        // The cast assumes fExportHelper is a TinaScriptExportHelper; any other helper object
        // would throw ClassCastException here.
        return (TinaScriptExportHelper) fExportHelper;
    }


    @Override
    public void setHelper(Object aNewHelper) {
        super.setHelper(aNewHelper);
        // Runs after super.setHelper so that getHelper returns the new helper.
        getHelper().setMakeCommandListener(this);
    }

    /**
     * Both static hooks return a fresh empty list for every element.
     */
    public static List<String> commandAfterCreation(TinaDocumentElement e) {
        return new ArrayList<>();
    }

    public static java.util.List<String> commandAfterCreationAndFieldSets(TinaDocumentElement e) {
        return new ArrayList<>();
    }


    @Override
    public void exportToWriter(PrintWriter aWriter, String aDescription, HeaderProvider aHeaderProvider) {
        if (getHelper() == null) {
            MessageLogger.getInstance().writeError(this, "Missing needed Jar. Couldn't find helper!", true);
            return;
        }

        // The creation name "JWST Proposal" for JwstProposalSpecification is set on the helper
        // before the export call.
        getHelper().setDocumentCreationMonicer(JwstProposalSpecification.class, "JWST Proposal");

        aWriter.println(aHeaderProvider.getHeader("//"));

        // write, not println, is used here, so no newline is added after the script text.
        aWriter.write(getHelper().exportDocumentToScript(getDocument(), TinaScriptExportHelper.Verbosity.BRIEF));
    }
}
