/*
 * Upgrades a proposal XML DOM in several steps: it remaps MIRI MRS dither values, removes MIRI CPC
 * Dither and PatternSize elements and NIRISS imaging Subarray elements, and adds a PointingType to
 * FGS external calibration templates. It then hands the document to a VersionConverter given "45".
 * Each step is a DocumentConverter lambda that edits and returns the same Document, and convert
 * delegates to the composite built from them. The MRS step may show one warning dialog after it
 * has scanned every template.
 */
package edu.belsavel.jwst.apt.io;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.nodeListItems;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;
import edu.belsavel.tina.view.TinaOptionPane;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV26_1 implements DocumentConverter {

    // Add Pointing Type fields to FGS External Calibrations
    private static final DocumentConverter FLAT_PRIME_PARALLEL = xmlDocument -> {
        // Templates are found by namespace and local name, and each one gets its PointingType from
        // addPointingType.
        final Iterable<Node> fgsExternalCalTemplates = nodeListItems(xmlDocument.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/FgsExternalCalibration", "FgsExternalCalibration"));
        for (Node template : fgsExternalCalTemplates) {
            addPointingType(template, xmlDocument, "http://www.belsavel.edu/JWST/APT/Template/FgsExternalCalibration");
        }
        return xmlDocument;
    };

//--Utility method
    private static void addPointingType(final Node node, final Document xmlDocument, final String namespace) {
        // The template's grandparent is taken as the observation whose special requirements decide
        // the pointing type.
        Node observationNode = node.getParentNode().getParentNode();
        boolean specialReqParallelFound = false;
        NodeList subNodes = observationNode.getChildNodes();
        for (int index = 0; index < subNodes.getLength(); index++) {
            Node subNode = subNodes.item(index);
            // Matching uses getNodeName, which includes any namespace prefix, so a prefixed
            // SpecialRequirements or Parallel element is not recognized.
            if (subNode != null && subNode.getNodeName().equals("SpecialRequirements")) {
                NodeList specialRequirements = subNode.getChildNodes();
                for (int index2 = 0; index2 < specialRequirements.getLength(); index2++) {
                    if (specialRequirements.item(index2).getNodeName().equals("Parallel")) {
                        specialReqParallelFound = true;
                    }
                }
            }
        }
        // The value is PARALLEL when any SpecialRequirements child of the observation holds a
        // Parallel element, otherwise PRIME. The element takes the template's namespace and
        // becomes its first child; with no children, insertBefore with a null reference appends
        // it.
        final Element pointingType = xmlDocument.createElementNS(namespace, "PointingType");
        node.insertBefore(pointingType, node.getFirstChild());
        pointingType.setTextContent(specialReqParallelFound ? "PARALLEL" : "PRIME");
    }

    // Remove the MIRI CPC Dither and PatternSize elements
    private static final DocumentConverter MIRI_CPC_DITHERS = xmlDocument -> {
        // Only Dither and PatternSize elements in the MIRI CPC namespace are removed, so
        // same-named elements of other templates stay.
        final Iterable<Node> ditherList = nodeListItems(xmlDocument.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriCpc", "Dither"));
        for (Node dither:ditherList){
            dither.getParentNode().removeChild(dither);
        }
        final Iterable<Node> patternSizeList = nodeListItems(xmlDocument.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriCpc", "PatternSize"));
        for (Node patternSize:patternSizeList){
            patternSize.getParentNode().removeChild(patternSize);
        }

        return xmlDocument;
    };

    /**
     * For each MRS template, PrimaryChannel and every child of its Dithers elements are gathered
     * first, then each dither's OptimizedFor value is remapped from the primary channel and its
     * Direction may be changed or cleared.
     */
    private static final DocumentConverter MIRI_MRS_DITHERS = xmlDocument -> {
        boolean warn = false;    // Emit warning if the extended source rule triggered
        Iterator observationIterator = nodeListItems(xmlDocument.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/MiriMRS", "MiriMRS")).iterator();

        // Iterate over observations
        while (observationIterator.hasNext()) {
            Node observation = (Node) observationIterator.next();
            NodeList observationChildren=observation.getChildNodes();
            // This stays empty when the template has no PrimaryChannel, and then every dither of
            // that template is skipped.
            String primaryChannel="";
            List<Node> dithers=new ArrayList<>();  // Gather list of dither nodes

            // Scan children of observation to locate primaryChannel and dither nodes
            Iterator observationChildrenIterator=nodeListItems(observationChildren).iterator();
            while (observationChildrenIterator.hasNext()) {
                Node child = (Node) observationChildrenIterator.next();
                // 1 is the DOM element node type; text and comment nodes are skipped because they
                // have no local name to compare.
                if (child.getNodeType() != 1) continue;  // Skip non-element nodes
                if (child.getLocalName().equals("PrimaryChannel")) { primaryChannel=child.getTextContent(); continue; }
                if (child.getLocalName().equals("Dithers")) {
                    // Whitespace text nodes are collected too; they have no children, so they end
                    // with no OptimizedFor and are skipped.
                    dithers.addAll(nodeListItems(child.getChildNodes()));
                }
            }
            // Iterate over dithers found in this observation
            Iterator ditherIterator = dithers.iterator();
            while (ditherIterator.hasNext()) {
                Node ditherElement=(Node)ditherIterator.next();
                Node optimizationTarget=null;
                Node direction=null;
                Iterator ditherChildIterator=nodeListItems(ditherElement.getChildNodes()).iterator();

                // Scan dither children to locate relevant nodes
                while (ditherChildIterator.hasNext()) {
                    Node ditherChild = (Node) ditherChildIterator.next();
                    if (ditherChild.getNodeType() != 1) continue;  // Skip non-element nodes
                    // If a dither has several OptimizedFor or Direction children, the last one
                    // found wins.
                    if (ditherChild.getLocalName().equals("OptimizedFor")) { optimizationTarget=ditherChild; }
                    else if (ditherChild.getLocalName().equals("Direction")) { direction=ditherChild; }
                }

                // If primary channel and optimization target are non-null, perform MRS dither mapping
                if (optimizationTarget!=null && !primaryChannel.isEmpty()) {
                    String optimTargetValueString=optimizationTarget.getTextContent();
                    // Spaces are dropped and case ignored. For example, PrimaryChannel CHANNEL2
                    // with OptimizedFor "Channel 2" gives "Channel2", which matches, so the value
                    // becomes POINT SOURCE.
                    if (primaryChannel.equalsIgnoreCase(optimTargetValueString.replace(" ",""))) {
                        // Normal case -- channel optimization matches requested primary channel
                        optimizationTarget.setTextContent("POINT SOURCE");
                    } else if (optimTargetValueString.equals("Extended Source")) {
                        // "Extended Source" must match exactly, case and space included. With
                        // PrimaryChannel ALL, a Positive Direction becomes Negative, while
                        // CHANNEL1 to CHANNEL4 set the warning and blank any Direction; every
                        // other case only gets the new value.
                        optimizationTarget.setTextContent("EXTENDED SOURCE");
                        // Apply the extended source rule
                        if (direction!=null && direction.getTextContent().equals("Positive") &&
                                primaryChannel.equals("ALL")) {
                            // Change direction from Positive to Negative if extended source optimization
                            direction.setTextContent("Negative");
                        } else if (primaryChannel.matches("CHANNEL[1-4]")) {
                            // Set flag to emit warning dialog for extended source optimization
                            // in a non-ALL primary channel
                            warn=true;

                            // Remove the direction value to flag diagnostics if "direction" set exists
                            if (direction!=null) direction.setTextContent("");
                        }
                    }
                }
            }
        }

        // If warn was turned on by scanning rules, warn user
        if (warn) {
            // This dialog is shown at most once per conversion, after all templates are edited,
            // however many dithers were flagged.
            TinaOptionPane.showMessageDialog(null,
                    "Proposal contains MIRI MRS dithers optimized for Extended Source on observations with Primary Channel != ALL.\n" +
                    "Offsets have changed for these patterns.  Please examine these dithers and update if necessary.\n" +
                    "Value of Direction parameter has been erased to flag these dithers for consideration.\n" +
                    "Review diagnostics to find dithers that need to be reviewed.",
                    "MIRI MRS dither update warning",
                    JOptionPane.WARNING_MESSAGE);
        }
        return xmlDocument;
    };

    private static final DocumentConverter NIRISS_IMAGING_SUBARRAY = xmlDocument -> {
        // Only Subarray elements in the NIRISS imaging template namespace are removed; their
        // parents are otherwise left as they were.
        final Iterable<Node> niriss_subs = nodeListItems(xmlDocument.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT/Template/NirissImaging", "Subarray"));
        for (Node niriss_sub:niriss_subs){
            niriss_sub.getParentNode().removeChild(niriss_sub);
        }
        return xmlDocument;
    };

    /**
     * The steps are added in this order, ending with a VersionConverter given "45".
     */
    private static final DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
            .addConverter(MIRI_MRS_DITHERS)
            .addConverter(MIRI_CPC_DITHERS)
            .addConverter(NIRISS_IMAGING_SUBARRAY)
            .addConverter(FLAT_PRIME_PARALLEL)
            .addConverter(new VersionConverter("45"));

    @Override
    public Document convert(Document document) {
        return ACTUAL_CONVERTER.convert(document);
    }

}
