/*
 * Export action that serializes the proposal's DOM element to XML and submits it through
 * ProPerClient, reporting SUCCESS when the send returns normally and FAILURE otherwise.
 */
package edu.belsavel.hst.apt.io;

import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.interfaces.proper.ProPerClient;
import edu.belsavel.tina.model.TinaExportAction;

import org.jdom2.output.XMLOutputter;

public class ExportProPer extends TinaExportAction<HstProposalSpecification> {

    public ExportProPer(HstProposalSpecification doc) {
        super("Export Send To ProPer", doc);
    }

    @Override
    public ExportResult doExport(String externalFileName) {
        try {
            // The whole proposal DOM element is serialized to XML and sent as one request.
            String miniXml = new XMLOutputter().outputString(getDocument().getDomElement());
            ProPerClient.sendProposal(miniXml);
            return new ExportResult(ExportStatus.SUCCESS);
        }
        catch (Exception e) {
            // Any exception from serializing or sending is printed and turned into a FAILURE
            // result instead of propagating to the caller.
            e.printStackTrace();
        }
        return new ExportResult(ExportStatus.FAILURE);
    }

    @Override
    public String getType() {
        return "proper";
    }

}
