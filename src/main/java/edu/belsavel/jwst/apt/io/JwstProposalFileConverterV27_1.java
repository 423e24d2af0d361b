package edu.belsavel.jwst.apt.io;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.nodeListItems;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Upgrades an XML document to version 47, removing the MIRI Anneal
 * TempSetpoint parameter and making MIRI Anneal observations parallel
 * by default.
 */
public class JwstProposalFileConverterV27_1 implements DocumentConverter {
    // Remove the MIRI anneal template TempSetpoint parameter
    private static final DocumentConverter MIRI_ANNEAL_TEMP_SETPOINT = xmlDocument -> {
        final Iterable<Node> annealSetpoints = nodeListItems(xmlDocument.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriAnneal","TempSetpoint"));
        for (Node setpoint:annealSetpoints){
            setpoint.getParentNode().removeChild(setpoint);
        }
        return xmlDocument;
    };

    // Make MIRI Anneal parallel by default
    private static final DocumentConverter MIRI_ANNEAL_PARALLEL = xmlDocument -> {
        final Iterable<Node> annealTemplates = nodeListItems(xmlDocument.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriAnneal", "MiriAnneal"));
        for (Node template:annealTemplates) {
            // As in the FGS conversion, the template is assumed to sit two levels below its
            // Observation.
            Node observationNode = template.getParentNode().getParentNode();
            boolean specialReqParallelFound = false;
            NodeList subNodes = observationNode.getChildNodes();
            for (int index = 0; index < subNodes.getLength(); index++) {
                Node subNode = subNodes.item(index);
                if (subNode != null && subNode.getNodeName().equals("SpecialRequirements")) {
                    NodeList specialRequirements = subNode.getChildNodes();
                    for (int index2 = 0; index2 < specialRequirements.getLength(); index2++) {
                        // Removing a NoParallel node shifts this live list, so the sibling right
                        // after it is skipped.
                        Node node = specialRequirements.item(index2);
                        if (node.getNodeName().equals("Parallel")) {
                            specialReqParallelFound = true;
                        }
                        else if (node.getNodeName().equals("NoParallel")) {
                            // A NoParallel requirement has been set on this MIRI Anneal observation - remove it
                            node.getParentNode().removeChild(node);
                        }
                    }
                    // This check runs once per SpecialRequirements element. An observation with no
                    // SpecialRequirements gets no Parallel added.
                    if (!specialReqParallelFound) {
                        // There is no Parallel special requirement set on the MIRI Anneal
                        // observation, so we add one to this Observation with a SlewOnly attribute
                        final Element annealParallelReq = xmlDocument.createElement("Parallel");
                        annealParallelReq.setAttribute("SlewOnly","true");
                        subNode.appendChild(annealParallelReq);
                    }
                }
            }
        }
        return xmlDocument;
    };

    private static final DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
                                                                  .addConverter(MIRI_ANNEAL_TEMP_SETPOINT)
                                                                  .addConverter(MIRI_ANNEAL_PARALLEL)
                                                                  .addConverter(new VersionConverter("47"));


    @Override
    public Document convert(Document xmlDocument) {
        return ACTUAL_CONVERTER.convert(xmlDocument);
    }
}
