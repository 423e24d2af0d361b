/*
 * Upgrades a proposal DOM by one format step with three in-place edits. ProposalCategory child
 * elements collapse into plain text, and time series observations gain NoParallel and
 * TimeSeriesObservation special requirements. WFSC observations with WavefrontSensing gain an
 * elevated DmsPriority. Each edit is a DocumentConverter lambda that changes and returns the same
 * Document, and the two requirement steps first gather their target nodes into a list before
 * editing the SpecialRequirements children. The steps are added to one CompositeDocumentConverter
 * in the order category, time series, wavefront, followed by a VersionConverter, and convert
 * delegates to it.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.nodeListItems;

/**
 * This is only a minor update.
 *
 */
public class JwstProposalFileConverterV25_4_1 implements DocumentConverter {

    /*
     * Categories listed as their own nodes are replaced by the category name as text.
     */
    private final static DocumentConverter PROPOSAL_CATEGORY_SIMPLIFICATION = d -> {

            final NodeList nodes = d.getElementsByTagName("ProposalCategory");
            // Only the first element child of each ProposalCategory is used; text children are
            // skipped, and a category with no element child is left as it is.
            for (Node node : nodeListItems(nodes)) {
                for (Node n : nodeListItems(node.getChildNodes())) {
                    if (n.getNodeType() != Node.ELEMENT_NODE){
                        continue;
                    } else {
                        // The child is removed and its node name, including any prefix, becomes
                        // the category's text. setTextContent also drops any remaining children,
                        // so a category holding an empty Survey element ends up with the text
                        // Survey.
                        node.removeChild(n);
                        final String nodeName = n.getNodeName();
                        if (!nodeName.isEmpty()) {
                            node.setTextContent(nodeName);
                        }
                        break;
                    }
                }
            }
            return d;
        };

    /*
     * Add DmsPriority: ELEVATED to WFSC observations with WavefrontSensing, and not already DMS elevated
     */
    private final static DocumentConverter WAVEFRONT_SR_FINE = d -> {
        // The "*" wildcard matches Instrument elements in any namespace, and the parent of each
        // one whose whole text is WFSC is collected before any edit is made.
        final NodeList matches = d.getElementsByTagNameNS("*", "Instrument");
        final String DMS_NAME_SPACE = "http://www.belsavel.edu/JWST/APT";
        final ArrayList<Node> impliedDmsSrPresent = new ArrayList();
        for (int i = 0; i < matches.getLength(); i++) { // iterate through every Instrument from any name space
            final Node node = matches.item(i);
            if (node.getTextContent().equals("WFSC")) {
                final Node wfsc = node.getParentNode(); // now save the WFSC object's parent
                impliedDmsSrPresent.add(wfsc);
            }
        }
        for (final Node wfsc : impliedDmsSrPresent) {
            final NodeList children = wfsc.getChildNodes(); // iterate through the children
            for (int i = 0; i < children.getLength(); i++) {
                final Node child = children.item(i);
                // Only children whose node name is exactly SpecialRequirements are examined, and
                // their own children are scanned for WavefrontSensing and DmsPriority.
                if (child != null && child.getNodeName().equals("SpecialRequirements")) {
                    final NodeList srChildren = child.getChildNodes();
                    boolean hasWavefrontSensing = false;
                    boolean hasDmsPriority = false;
                    for (int j = 0; j < srChildren.getLength(); j++) {
                        final Node srChild = srChildren.item(j); // iterate through the special requirements in the child tree
                        if (srChild.getNodeName().equals("WavefrontSensing")) {
                            hasWavefrontSensing = true; // check to see whether or not it has these requirements
                        } else if (srChild.getNodeName().equals("DmsPriority")){
                            hasDmsPriority = true;
                        }
                    }
                    // Any existing DmsPriority, whatever its value, blocks the insert. If two WFSC
                    // Instrument elements share a parent, the second pass sees the DmsPriority
                    // just added and adds no duplicate.
                    if (hasWavefrontSensing && !hasDmsPriority) { // if the program has wavefront sensing and no dms elevated priority, add one
                        // The new element is in the base APT namespace with no prefix, and it gets
                        // ELEVATED as its text after being appended.
                        final Element ps = d.createElementNS(DMS_NAME_SPACE, "DmsPriority");
                        final Node dmsPriorElev = child.appendChild(ps);
                        dmsPriorElev.setTextContent("ELEVATED");
                    }
                }
            }
        }
        return d;
    };

    /*
     * Add NoParallel and TimeSeriesObservation SR to time series observations without an existing TimeSeriesObservation SR
     */
    private final static DocumentConverter TIME_SERIES_REQUIREMENT = d -> {
        final ArrayList<Node> impliedNoParallelSrPresent = new ArrayList();
        String timeSeriesInstrumentNamespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecBrightObjectTimeSeries";
        String timeSeriesInstrument = "NirspecBrightObjectTimeSeries";
        // For each of the three time series templates, the grandparent of the template element is
        // collected as the host whose SpecialRequirements may get the new elements.
        for (final Node node : nodeListItems(d.getElementsByTagNameNS(timeSeriesInstrumentNamespace, timeSeriesInstrument))) {
            impliedNoParallelSrPresent.add(node.getParentNode().getParentNode());
        }

        timeSeriesInstrumentNamespace = "http://www.belsavel.edu/JWST/APT/Template/NircamTimeSeries";
        timeSeriesInstrument = "NircamTimeSeries";
        for (final Node node : nodeListItems(d.getElementsByTagNameNS(timeSeriesInstrumentNamespace, timeSeriesInstrument))) {
            impliedNoParallelSrPresent.add(node.getParentNode().getParentNode());
        }

        timeSeriesInstrumentNamespace = "http://www.belsavel.edu/JWST/APT/Template/NircamGrismTimeSeries";
        timeSeriesInstrument = "NircamGrismTimeSeries";
        for (final Node node : nodeListItems(d.getElementsByTagNameNS(timeSeriesInstrumentNamespace, timeSeriesInstrument))) {
            impliedNoParallelSrPresent.add(node.getParentNode().getParentNode());
        }

        final String DMS_NAME_SPACE = "http://www.belsavel.edu/JWST/APT";
        for (final Node hostProgram : impliedNoParallelSrPresent) {
            final NodeList children = hostProgram.getChildNodes();
            for (int i = 0; i < children.getLength(); i++) {
                final Node child = children.item(i);
                if (child != null && child.getNodeName().equals("SpecialRequirements")) {
                    final NodeList srChildren = child.getChildNodes();
                    boolean hasTimeSeriesObservation = false;
                    boolean hasNoParallel = false;
                    for (int j = 0; j < srChildren.getLength(); j++) {
                        final Node curNode = srChildren.item(j);
                        if (curNode.getNodeName().equals("TimeSeriesObservation")) {
                            hasTimeSeriesObservation = true;
                        }
                        if (curNode.getNodeName().equals("NoParallel")) {
                            hasNoParallel = true;
                        }
                    }
                    // Nothing is added when TimeSeriesObservation already exists, even if
                    // NoParallel is missing. Otherwise NoParallel is appended first unless it is
                    // present, then an empty TimeSeriesObservation. A host listed twice gets these
                    // elements only once, because the second pass finds TimeSeriesObservation.
                    if (!hasTimeSeriesObservation) {
                        if (!hasNoParallel) {
                            final Element noParallel = d.createElementNS(DMS_NAME_SPACE, "NoParallel");
                            child.appendChild(noParallel);
                        }
                        final Element timeSeriesObservation = d.createElementNS(DMS_NAME_SPACE, "TimeSeriesObservation");
                        child.appendChild(timeSeriesObservation);
                    }
                }
            }
        }
        return d;
    };

    /**
     * Category simplification is added first, then the time series and wavefront steps, and the
     * VersionConverter built with "41" is added last.
     */
    private final static DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
                    .addConverter(PROPOSAL_CATEGORY_SIMPLIFICATION)
                    .addConverter(TIME_SERIES_REQUIREMENT)
                    .addConverter(WAVEFRONT_SR_FINE)
                    .addConverter(new VersionConverter("41"));

    @Override
    public Document convert(final Document fDocument) {
        return ACTUAL_CONVERTER.convert(fDocument);
    }

}
