package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV23_4_1 implements DocumentConverter {

    private static final DocumentConverter CONVERT_PHASE = new DocumentConverter() {
        public Document convert(Document document) {

            // Proposal Phase "Phase I" -> "Draft"
            //                "Phase II" -> "Approved"
            {
                final NodeList proposalPhases = document.getElementsByTagName("ProposalPhase");

                for (int i = 0; i < proposalPhases.getLength(); i++) {
                    Element proposalPhase = (Element)proposalPhases.item(i);
                    if (proposalPhase.getTextContent().equals("Phase I")) {
                        proposalPhase.setTextContent("Draft");
                    } else if (proposalPhase.getTextContent().equals("Phase II")) {
                        proposalPhase.setTextContent("Approved");
                    }
                }
            }

            {
                // Phase1ID --> <removed>
                final NodeList phase1s = document.getElementsByTagName("Phase1ID");
                // The list is live and shrinks as elements are removed, so it is walked from the
                // end; walking forward would step over the element that slides into the index just
                // removed.
                for (int i = phase1s.getLength() - 1; i >= 0; i--) {
                    Element phase1 = (Element)phase1s.item(i);
                    removeNodeAndSpace(phase1);
                }
            }

            {
                // Phase2 --> ProposalID
                final NodeList phase2s = document.getElementsByTagName("Phase2ID");
                // At most one Phase2ID is expected, and the forward loop relies on that, because
                // replaceChild takes the element out of the live list and any later one would
                // shift to the index just visited.
                assert phase2s.getLength() <= 1;
                for (int i = 0; i < phase2s.getLength(); i++) {
                    Element phase2 = (Element)phase2s.item(i);
                    String contents = phase2.getTextContent();
                    Element proposalId = document.createElementNS("http://www.belsavel.edu/JWST/APT", "ProposalID");
                    proposalId.setTextContent(contents);
                    Node parentNode = phase2.getParentNode();
                    parentNode.replaceChild(proposalId, phase2);
                }
            }

            return document;
        }

        // Removes the element and, when its previous sibling is a text node holding only
        // whitespace, that node as well, so no blank indentation line is left behind; a text node
        // with real content before the element is kept.
        public void removeNodeAndSpace(Element node) {
            final Node previousSibling = node.getPreviousSibling();

            if ((previousSibling != null)
                && (previousSibling.getNodeType() == Node.TEXT_NODE)
                && (previousSibling.getNodeValue().trim().length() == 0)) {

                Node parentNode = previousSibling.getParentNode();
                parentNode.removeChild(previousSibling);
            }

            Node parentNode = node.getParentNode();
            parentNode.removeChild(node);
        }

    };

    private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(CONVERT_PHASE)
            .addConverter(new JwstProposalFileConverter.VersionConverter("32"));

    public static void debug(Object message) {
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, message.toString());
    }

    public Document convert(Document document) {
        return ACTUAL_CONVERTER.convert(document);
    }
}
