/*
 * Upgrades a proposal document to version 12 by combining an AcqTargetID rewrite pass and a
 * VersionConverter for "12" in a CompositeDocumentConverter. The rewrite edits the DOM in place
 * and returns the same document.
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.base.Objects;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.NodeListIterator;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV12 implements DocumentConverter {
    
    ///////////////////////
    // V12 Target Acquisition upgrade
    private static DocumentConverter V12_TARGET_ACQ_CONVERTER = new DocumentConverter() {
        // For each Template element, every child is checked for an AcqTargetID child; only that
        // one level below the template's children is searched, matching by local name.
        public Document convert(Document document) {
            NodeList templates = document.getElementsByTagName("Template");
            for (Node template : new NodeListIterator(templates)) {
                for (Node templateChildNode : new NodeListIterator(template.getChildNodes())) {
                    Node acqTargetIdNode = null;
                    for (Node child : new NodeListIterator(templateChildNode.getChildNodes())) {
                        if ("AcqTargetID".equals(child.getLocalName())) {
                            // We have a match!
                            acqTargetIdNode = child;
                            break;
                        }
                    }
                    if (acqTargetIdNode != null) {
                        debug("Upgrading AcqTargetID for template: " + templateChildNode.getNodeName());
                        // Find the TargetID node
                        Node targetIdNode = null;
                        // The target id is read from a TargetID sibling of the Template, found
                        // among the Template parent's children by node name. A prefixed TargetID
                        // would therefore not match, and when none is found the target id counts
                        // as "".
                        for (Node child : new NodeListIterator(template.getParentNode().getChildNodes())) {
                            if ("TargetID".equals(child.getNodeName())) {
                                targetIdNode = child;
                                break;
                            }
                        }
                        String targetId = targetIdNode == null ? "" : targetIdNode.getTextContent();
                        final String acqTargetId = acqTargetIdNode.getTextContent();
                        // An acquisition target equal to the observation's target is marked
                        // C[...], any other O[...]. For example, TargetID "1" with AcqTargetID "1"
                        // gives "C[1]", and with AcqTargetID "2" gives "O[2]".
                        if (Objects.equal(targetId, acqTargetId)) {
                            acqTargetIdNode.setTextContent("C[" + acqTargetId + "]");
                        } else {
                            acqTargetIdNode.setTextContent("O[" + acqTargetId + "]");
                        }
                        debug("   Target: " + targetId + " Old AcqTarget: " + acqTargetId + " New AcqTarget: " + acqTargetIdNode.getTextContent());
                    }
                }
            }
            return document;
        }
    };

    
    
    /////////////////////
    // Actual converter
    private static DocumentConverter ACTUAL_CONVERTER =
            new CompositeDocumentConverter()
            .addConverter(V12_TARGET_ACQ_CONVERTER)
            .addConverter(new VersionConverter("12"));
    
    
    
    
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
