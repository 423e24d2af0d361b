/*
 * Upgrades a proposal document to version 21. One step renames ProposalID elements to Phase2ID and
 * puts a ProposalPhase element reading "Phase II" at the front of the first ProposalInformation
 * element. A VersionConverter for "21" is registered after that step, and convert forwards to the
 * shared static composite. debug writes messages under the JwstProposalFileConverter class.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Convert the XML namespace to version 21.
 *
 * @see JwstProposalFileConverter
 */
public class JwstProposalFileConverterV21 implements DocumentConverter {

    private static DocumentConverter CHANGE_PROPOSALID_TO_PHASE2ID = new DocumentConverter() {

        @Override
        public Document convert(Document doc) {
            // (1) Rename every ProposalID tag in the file to Phase2ID
            JwstProposalFileConverter.renameNodes(doc, "ProposalID", "Phase2ID", null);
            // (2) Add in new ProposalPhase node as the first child of ProposalInformation
            final String PROPOSAL_PHASE_TEXT = "Phase II";
            Element newNode = doc.createElementNS("http://www.belsavel.edu/JWST/APT", "ProposalPhase");
            newNode.setTextContent(PROPOSAL_PHASE_TEXT);
            // Only the first ProposalInformation element is changed. If there is none, item(0)
            // returns null and the insertBefore call throws a NullPointerException.
            Node proposalInfo = doc.getElementsByTagName("ProposalInformation").item(0);
            // When ProposalInformation has no children, getFirstChild is null and insertBefore
            // appends, so ProposalPhase still ends up as its only child.
            proposalInfo.insertBefore(newNode, proposalInfo.getFirstChild());
            // (3) The version is updated by a separate converter
            doc.normalizeDocument();
            return doc;
        }
    };

    private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(CHANGE_PROPOSALID_TO_PHASE2ID)
            .addConverter(new JwstProposalFileConverter.VersionConverter("21"));

    //--------------------------------------------------------------------------
    // Debugging
    //--------------------------------------------------------------------------

    public static void debug(Object info) {
        // info must not be null, since its toString is called before logging.
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, info.toString());
    }

    //--------------------------------------------------------------------------
    // Converter API
    //--------------------------------------------------------------------------

    @Override
    public Document convert(Document doc) {
        return ACTUAL_CONVERTER.convert(doc);
    }

}
