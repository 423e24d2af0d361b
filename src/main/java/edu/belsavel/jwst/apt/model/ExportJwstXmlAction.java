/*
 * Exports the proposal as XML through a JwstProposalFile created without a file. The static
 * suppress-tool-data flag is switched on for the save and switched off in finally, even when the
 * save fails. On failure it shows a dialog, prints the stack trace and throws IOException.
 */
package edu.belsavel.jwst.apt.model;

import edu.belsavel.jwst.apt.io.JwstProposalFile;
import edu.belsavel.tina.model.TinaExportActionImproved;
import edu.belsavel.tina.view.TinaOptionPane;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * Exports the proposal as an XML file with tool data suppressed.
 *
 */
public class ExportJwstXmlAction extends TinaExportActionImproved<JwstProposalSpecification> {

    private static final String EXPORT_XML = "xml";

    private final JwstProposalFile fJPF;

    public ExportJwstXmlAction(JwstProposalSpecification aDocument) {
        super("Export xml file [.xml]...", EXPORT_XML, null, aDocument);
        fJPF = new JwstProposalFile(null, JwstProposalFile.DEFAULT_META_DATA_PROVIDER);
    }

    @Override
    public void exportToWriter(PrintWriter aWriter, String aExportLocation, HeaderProvider aHeaderProvider) throws IOException {
        try {
            // The flag is static on JwstProposalFile, so it applies to any save running in this
            // window. Afterwards it is reset to false, not to its prior value.
            JwstProposalFile.setSuppressToolData(true);
            fJPF.saveToWriter(getDocument(), aWriter);
        } catch (Exception x) {
            TinaOptionPane.showMessageDialog(null, "Failure to export XML file. Blank XML file written out.");
            x.printStackTrace();
            throw new IOException("Unable to write XML file due to exceptions.");
        } finally {
            JwstProposalFile.setSuppressToolData(false);
        }
    }
}
