/*
 * Upgrades a proposal document to version 13 with three DOM passes plus a VersionConverter for
 * "13", combined in a CompositeDocumentConverter. The passes rename reference-star target ids,
 * rewrite the readout pattern values shared by TFI and FGS according to each template's
 * instrument, and delete Integrations elements from the MIRI MRS flat template namespace. Each
 * pass edits the document in place and returns it.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.NodeListIterator;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV13 implements DocumentConverter {

    
    /**Renames reference star TargetIDs of the form "JWST Reference Star N" to "REF-N".
     */
    private static DocumentConverter V13_REF_STAR_NAME_CONVERTER = new DocumentConverter() {
        public Document convert(Document document) {
            // The pattern is anchored at both ends, so "JWST Reference Star 7" becomes "REF-7"
            // while text with anything before or after it does not match. Because the digit group
            // allows zero digits, "JWST Reference Star " becomes "REF-".
            Pattern refPattern = Pattern.compile("^JWST Reference Star ([0-9]*)$");
            // Lookup uses the literal qualified name "ns18:ReferenceStar", so only elements
            // written with exactly that prefix are found; the TargetID child below is matched by
            // local name instead.
            NodeList refStarNodes = document.getElementsByTagName("ns18:ReferenceStar");
            for (Node refStarNode : new NodeListIterator(refStarNodes)) {
                // Find the TargetID Node
                Node targetIdNode = null;
                for (Node child : new NodeListIterator(refStarNode.getChildNodes())) {
                    if ("TargetID".equals(child.getLocalName())) {
                        // We have a match!
                        targetIdNode = child;
                        break;
                    }
                }
                if (targetIdNode != null) {
                    debug("Updating TargetID for Node: " + refStarNode.getNodeName());
                    // Got the TargetID node
                    String targetId = targetIdNode.getTextContent();
                    debug("Old TargetID = " + targetId);
                    Matcher matcher = refPattern.matcher(targetId);
                    matcher.reset(targetId);
                    String groupNumberString = null;
                    if (matcher.find()) {
                        groupNumberString = matcher.group(1);
                    }
                    // Target ids that do not fit the pattern leave groupNumberString null and stay
                    // as they are.
                    if (groupNumberString != null) {
                        debug("Converting TargetID to REF-" + groupNumberString);
                        targetIdNode.setTextContent("REF-" + groupNumberString);
                    }
                }
            }
            return document;
        }
    };

    
    
    
    /**TFI and FGS share template elements.  These have the same NodeName and LocalName and even Prefix and URI.
     * Therefore, we have to go upstream from the node we get from getElementByTagName to find our instrument.
     */
    private static DocumentConverter TFI_FGS_READOUT_CONVERTER = new DocumentConverter() {
        public Document convert(Document document) {
            // Visits every ReadoutPattern element in any namespace. The walk first climbs
            // ancestors to the nearest Template, then steps back through that Template's earlier
            // siblings to an Instrument element, whose text picks the mapping.
            NodeList rootNodes = document.getElementsByTagNameNS("*", "ReadoutPattern");
            for (int i = 0; i < rootNodes.getLength(); i++) {
                Element readoutPatternElement = (Element)rootNodes.item(i);
                Node grandParent = readoutPatternElement.getParentNode();
                while (grandParent != null && !"Template".equals(grandParent.getNodeName())) {
                    grandParent = grandParent.getParentNode();
                }
                Node grandGrandParent = grandParent;
                while (grandGrandParent != null && !"Instrument".equals(grandGrandParent.getNodeName())) {
                    grandGrandParent = grandGrandParent.getPreviousSibling();
                }
                // With no Template ancestor or no earlier Instrument sibling, the element stays as
                // it is. For example, under FGS "TFIGRAPID" becomes "FGSRAPID" and under TFI it
                // becomes "TFIRAPID"; other values and other instruments are not touched.
                if (grandGrandParent != null) {
                    // got the instrument element, name is its text content
                    String instrumentName = grandGrandParent.getTextContent();
                    if ("TFI".equals(instrumentName)) {
                        if ("TFIG".equals(readoutPatternElement.getTextContent())) {
                            debug("Converting ReadoutPattern to TFI");
                            readoutPatternElement.setTextContent("TFI");
                        } else if ("TFIGRAPID".equals(readoutPatternElement.getTextContent())) {
                            debug("Converting ReadoutPattern to TFIRAPID");
                            readoutPatternElement.setTextContent("TFIRAPID");
                        }
                    } else if ("FGS".equals(instrumentName)) {
                        if ("TFIG".equals(readoutPatternElement.getTextContent())) {
                            debug("Converting ReadoutPattern to FGS");
                            readoutPatternElement.setTextContent("FGS");
                        } else if ("TFIGRAPID".equals(readoutPatternElement.getTextContent())) {
                            debug("Converting ReadoutPattern to FGSRAPID");
                            readoutPatternElement.setTextContent("FGSRAPID");
                        }
                    }
                }
            }
            return document;
        }
    };

    
    
    /**The MRS FLAT template no longer has an Integrations Tag
     */
    private static DocumentConverter MRS_FLAT_NINTS_CONVERTER = new DocumentConverter() {
        public Document convert(Document document) {
            // The list is matched by the MIRI MRS flat namespace URI, so Integrations elements of
            // other templates are kept.
            NodeList mrsFlatBadTags = document.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriMRSFlat", "Integrations");
            debug("Length = " + mrsFlatBadTags.getLength());
            // getElementsByTagNameNS returns a live NodeList, so each removal shrinks it and the
            // loop always takes item 0 until it is empty. Stepping through by index would skip
            // every second element as the list shifts.
            while (mrsFlatBadTags.getLength() > 0) {
                Node badTag = mrsFlatBadTags.item(0);
                debug("Removing obsolete 'Integrations'");
                badTag.getParentNode().removeChild(badTag);
            }
            return document;
        }
    };
    
    
    
    /////////////
    // Actual converter
    private static DocumentConverter ACTUAL_CONVERTER =
            new CompositeDocumentConverter()
            .addConverter(V13_REF_STAR_NAME_CONVERTER)
            .addConverter(TFI_FGS_READOUT_CONVERTER)
            .addConverter(MRS_FLAT_NINTS_CONVERTER)
            .addConverter(new VersionConverter("13"));
    
    
    
    
    
    /**
     * Debug output is logged under JwstProposalFileConverter's class, not this class.
     */
    static public void debug(Object message) {
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, message.toString());
    }

    public Document convert(Document document) {
        return ACTUAL_CONVERTER.convert(document);
    }

}
