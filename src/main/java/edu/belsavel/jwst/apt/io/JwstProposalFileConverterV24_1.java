/*
 * Upgrades a proposal DOM through six steps registered in order, each editing the given Document
 * in place and returning it. SUBSTRIP80 subarrays become SUBSTRIP96, and nsfss DEFAULT subarrays
 * take a name from their sibling Slit. FillWavelengthGap settings are folded into Slit and
 * Subarray and then deleted. The WfscCoarsePhasing and WfscFinePhasing templates gain exposure
 * elements built by makePhasingExposureElement. Because the DEFAULT step runs before the gap step,
 * a gap set to true overrides whatever subarray the DEFAULT step chose.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Converts proposal files to schema version 34.
 */
public class JwstProposalFileConverterV24_1 implements DocumentConverter {

    /**
     * The SUBSTRIP80 subarray value, in the nisoss and nid namespaces, is replaced with SUBSTRIP96.
     */
    private static final DocumentConverter CONVERT_SUBSTRIP80_SUBARRAY = new DocumentConverter() {
        public Document convert(Document document) {

            {
                // Both prefixed lists are gathered first so one loop handles either. Matching is
                // by the literal qualified name, and any text other than SUBSTRIP80 is left as it
                // is.
                List<NodeList> nodeLists = new ArrayList<NodeList>();
                nodeLists.add(document.getElementsByTagName("nisoss:Subarray"));
                nodeLists.add(document.getElementsByTagName("nid:Subarray"));

                for (NodeList nodeList : nodeLists) {
                    for (int i = 0; i < nodeList.getLength(); i++) {
                        Element subarray = (Element)nodeList.item(i);
                        if (subarray.getTextContent().equals("SUBSTRIP80")) {
                            subarray.setTextContent("SUBSTRIP96");
                        }
                    }
                }
            }

            return document;
        }
    };

    /**
     * A DEFAULT nsfss subarray is replaced by the subarray that matches the selected slit, if there is one.
     */
    private static final DocumentConverter CONVERT_DEFAULT_SUBARRAY = new DocumentConverter() {
        public Document convert(Document document) {

            // Matches elements whose qualified name is literally nsfss:Subarray; this step only
            // changes text and never removes nodes, so indexing forward through the live list
            // reaches each one.
            final NodeList subarrays = document.getElementsByTagName("nsfss:Subarray");

            for (int i = 0; i < subarrays.getLength(); i++) {
                Node subarray = subarrays.item(i);
                if (subarray.getTextContent().equals("DEFAULT")) {
                    // The parent's children include the subarray itself and any text nodes; only
                    // an element whose local name is Slit decides the new value. Example: Subarray
                    // DEFAULT beside Slit S200B1 becomes SUBS200B1, while beside a slit outside
                    // the four listed names it stays DEFAULT.
                    final NodeList siblings = subarray.getParentNode().getChildNodes();
                    for (int j = 0; j < siblings.getLength(); j++) {
                        final Node sibling = siblings.item(j);
                        if (sibling.getLocalName() == null) continue;
                        if (sibling.getLocalName().equals("Slit")) {
                            if (sibling.getTextContent().equals("S200A1")) {
                                subarray.setTextContent("SUBS200A1");
                            } else if (sibling.getTextContent().equals("S200A2")) {
                                subarray.setTextContent("SUBS200A2");
                            } else if (sibling.getTextContent().equals("S200B1")) {
                                subarray.setTextContent("SUBS200B1");
                            } else if (sibling.getTextContent().equals("S400A1")) {
                                subarray.setTextContent("SUBS400A1");
                            }
                        }
                    }
                }
            }

            return document;
        }
    };

    /**
     * Where FillWavelengthGap is true, the slit becomes "S200A1 and S200A2" and the subarray "ALLSLITS".
     * The FillWavelengthGap field is then removed.
     */
    private static final DocumentConverter CONVERT_FILL_THE_GAP = new DocumentConverter() {
        public Document convert(Document document) {

            final NodeList fillTheGaps = document.getElementsByTagName("nsfss:FillWavelengthGap");

            for (int i = 0; i < fillTheGaps.getLength(); i++) {
                Node fillTheGap = fillTheGaps.item(i);
                final Node exposureSpecification = fillTheGap.getParentNode();

                // Only the exact text true triggers the rewrite, and it sets every child of the
                // same parent whose local name is Slit or Subarray, whatever its prefix. With
                // false or any other text the siblings are untouched, though the field itself is
                // still removed below.
                if (fillTheGap.getTextContent().equals("true")) {
                    NodeList children = exposureSpecification.getChildNodes();
                    for (int j = 0; j < children.getLength(); j++) {
                        final Node child = children.item(j);
                        if (child.getLocalName() == null) continue;
                        if (child.getLocalName().equals("Slit")) {
                            child.setTextContent("S200A1 and S200A2");
                        }
                        if (child.getLocalName() == null) continue;
                        if (child.getLocalName().equals("Subarray")) {
                            child.setTextContent("ALLSLITS");
                        }
                    }
                }
            }

            // Remove the FillWavelengthGap fields.
            while (fillTheGaps.getLength() > 0) {
                final Node fillTheGap = fillTheGaps.item(0);
                fillTheGap.getParentNode().removeChild(fillTheGap);
            }


            return document;
        }
    };

    /**
     * Adds three exposure specifications to each WfscCoarsePhasing template.
     */
    private static final DocumentConverter WFSC_COARSE_PHASING_EXPOSURE = new DocumentConverter() {
        public Document convert(Document document) {

            String namespace = "http://www.belsavel.edu/JWST/APT/Template/WfscCoarsePhasing";

            final NodeList coarsePhasingTemplates = document.getElementsByTagNameNS(namespace, "WfscCoarsePhasing");
            // Matching is by namespace URI and local name. Each template gets three new children
            // appended at its end; for example, the first is InFocusParameters holding
            // ReadoutPattern BRIGHT1, Groups 6 and Integrations 10.
            for (Node coarsePhasingTemplate : new JwstProposalFileConverter.NodeListIterator(coarsePhasingTemplates)) {
                coarsePhasingTemplate.appendChild(makePhasingExposureElement(document, namespace, "InFocusParameters", "BRIGHT1", "6", "10"));
                coarsePhasingTemplate.appendChild(makePhasingExposureElement(document, namespace, "DhsParameters", "SHALLOW2", "10", "3"));
                coarsePhasingTemplate.appendChild(makePhasingExposureElement(document, namespace, "DefocusParameters", "SHALLOW2", "4", "3"));
            }

            return document;
        }
    };

    /**
     * Removes the Kmagnitude field from each WfscFinePhasing template and adds four empty exposure specifications.
     */
    private static final DocumentConverter WFSC_FINE_PHASING_EXPOSURE = new DocumentConverter() {
        public Document convert(Document document) {

            String namespace = "http://www.belsavel.edu/JWST/APT/Template/WfscFinePhasing";

            final NodeList finePhasingTemplates = document.getElementsByTagNameNS(namespace, "WfscFinePhasing");
            for (Node finePhasingTemplate : new JwstProposalFileConverter.NodeListIterator(finePhasingTemplates)) {

                // Remove the Kmagnitude field.
                for (Node node : new JwstProposalFileConverter.NodeListIterator(finePhasingTemplate.getChildNodes())) {
                    final String localName = node.getLocalName();
                    if ((localName != null) && (localName.equals("Kmagnitude"))) {
                        finePhasingTemplate.removeChild(node);
                    }
                }

                // The four exposure elements are appended after any existing children, in this
                // order, each with empty ReadoutPattern, Groups and Integrations text.
                finePhasingTemplate.appendChild(makePhasingExposureElement(document, namespace, "EightWave212Parameters", "", "", ""));
                finePhasingTemplate.appendChild(makePhasingExposureElement(document, namespace, "TwelveWaveParameters", "", "", ""));
                finePhasingTemplate.appendChild(makePhasingExposureElement(document, namespace, "FourWaveParameters", "", "", ""));
                finePhasingTemplate.appendChild(makePhasingExposureElement(document, namespace, "EightWave187Parameters", "", "", ""));
            }

            return document;
        }
    };



    private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(CONVERT_SUBSTRIP80_SUBARRAY)
            .addConverter(CONVERT_DEFAULT_SUBARRAY)
            .addConverter(CONVERT_FILL_THE_GAP)
            .addConverter(WFSC_COARSE_PHASING_EXPOSURE)
            .addConverter(WFSC_FINE_PHASING_EXPOSURE)
            .addConverter(new JwstProposalFileConverter.VersionConverter("34"));

    public Document convert(Document document) {
        return ACTUAL_CONVERTER.convert(document);
    }


    /**
     * Writes message.toString() to the debug log under JwstProposalFileConverter's class, so
     * message must not be null.
     */
    public static void debug(Object message) {
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, message.toString());
    }


    /**
     * Builds a detached element named name in the given namespace, with children ReadoutPattern,
     * Groups and Integrations in that order, each in the same namespace and holding the matching
     * text argument. Nothing here attaches the result to the tree, so the caller must append it
     * where it belongs.
     */
    private static Element makePhasingExposureElement(Document document, String namespace, String name, String readoutPatternTextContent, String groupsTextContent, String integrationsTextContent) {

        Element exposureSpecification = document.createElementNS(namespace, name);

        Element readoutPattern = document.createElementNS(namespace, "ReadoutPattern");
        readoutPattern.setTextContent(readoutPatternTextContent);

        Element groups = document.createElementNS(namespace, "Groups");
        groups.setTextContent(groupsTextContent);

        Element integrations = document.createElementNS(namespace, "Integrations");
        integrations.setTextContent(integrationsTextContent);

        exposureSpecification.appendChild(readoutPattern);
        exposureSpecification.appendChild(groups);
        exposureSpecification.appendChild(integrations);

        return exposureSpecification;
    }

}
