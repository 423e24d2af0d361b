package edu.belsavel.jwst.apt.io;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.renameNodes;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.Sets;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * <p> Upgrades an XML document to version 27, remapping mode elements to
 * attributes for use in linking requirements, moving the GroupVisitsWithin
 * special requirement into the linking format, and renaming several linking
 * requirements.
 */

public class JwstProposalFileConverterV27 implements DocumentConverter {
    // NOTE: Any new converter must be added to the ACTUAL_CONVERTER
    static public final int OUTPUT_VERSION = 27;

    /**
     * The value used for every boolean attribute this converter sets.
     */
    private static final String TRUE = "true";

    private static final String OBSERVATION_NODE = "Observation";
    private static final String SPECIAL_REQUIREMENTS_NODE = "SpecialRequirements";

    private static final String LINKING_REQUIREMENTS_NODE = "LinkingRequirements";

    private static final String MODE = "Mode";
    private static final String SEQUENCE_MODE_SELECTION = "SEQUENCE";

    private static final String GROUP_VISITS_SR_NAME = "GroupVisitsWithin";
    private static final String NON_INTERRUPTIBLE_SR_NAME = "NonInterruptible";
    private static final String SEQ_VISITS_SR_NAME = "SequenceVisits";

    private static final String ON_HOLD_LINK_NODE_OLD = "OnHoldFor";
    private static final String ON_HOLD_LINK_NODE = "OnHoldForLink";

    private static final String GROUP_WITHIN_LINK_NODE_OLD = "GroupWithin";
    private static final String GROUP_WITHIN_LINK_NODE = "GroupWithinLink";

    private static final String AFTER_OBS_LINK_NODE_OLD = "AfterObservation";
    private static final String AFTER_OBS_LINK_NODE = "AfterObservationLink";

    private static final String ORIENT_FROM_LINK_NODE_OLD = "OrientFrom";
    private static final String ORIENT_FROM_LINK_NODE = "OrientFromLink";

    private static final String SAME_ORIENT_LINK_NODE_OLD = "SameOrient";
    private static final String SAME_ORIENT_LINK_NODE = "SameOrientLink";

//-----> Nodes and Attributes for the new XML
    private static final String SEQUENCE_ATTRIBUTE = "Sequence";

//-----> Nodes and Attributes for the old XML
    private static final String INTERVAL_ELEMENT = "Interval";
    private static final String NONINT_ATTRIBUTE = "NonInterruptible";

//-----> Rename linking requirements
    private static DocumentConverter RENAMES_V24 = new DocumentConverter() {
        @Override
        public Document convert(Document document) {
            final String aptXmlNamespacePrefix = "http://www.belsavel.edu/JWST/APT";

            // Linking nodes are renamed before the later steps, because those steps look for the
            // new names such as GroupWithinLink.
            renameNodes(document, ON_HOLD_LINK_NODE_OLD, ON_HOLD_LINK_NODE,
                    aptXmlNamespacePrefix);
            renameNodes(document, GROUP_WITHIN_LINK_NODE_OLD, GROUP_WITHIN_LINK_NODE,
                    aptXmlNamespacePrefix);
            renameNodes(document, AFTER_OBS_LINK_NODE_OLD, AFTER_OBS_LINK_NODE,
                    aptXmlNamespacePrefix);
            renameNodes(document, ORIENT_FROM_LINK_NODE_OLD, ORIENT_FROM_LINK_NODE,
                    aptXmlNamespacePrefix);
            renameNodes(document, SAME_ORIENT_LINK_NODE_OLD, SAME_ORIENT_LINK_NODE,
                    aptXmlNamespacePrefix);

            return document;

        }
    };

//-----> Convert GroupVisits SR to updated links format
    private static DocumentConverter CONVERT_GROUP_VISITS_WITHIN = new DocumentConverter() {
        @Override
        public Document convert(Document document) {

            // Tag names are matched without namespaces. The list is live, but this loop only
            // changes descendants of each observation, so the Observation list stays stable.
            NodeList observationNodes = document.getElementsByTagName(OBSERVATION_NODE);

            // Move both the SequenceVisits and NonInterruptible special
            // requirements to be new attributes on the GroupVisitsWithin node,
            // now a GroupVisitsWithin linking requirement, and convert its
            // contents into an Interval child.

            for (int i = 0; i < observationNodes.getLength(); ++i) {
                Node observationNode = observationNodes.item(i);
                NodeList observationNodeChildren = observationNode.getChildNodes();

                for (int j = 0; j < observationNodeChildren.getLength(); ++j) {
                    Node child = observationNodeChildren.item(j);
                    if (SPECIAL_REQUIREMENTS_NODE.equals(child.getNodeName())) {
                        Node specialRequirementsNode = child;

                        Element groupVisitsElement = null;
                        boolean sequenceVisitsFound = false;
                        boolean nonInterruptibleFound = false;

                        // asList takes a snapshot, so removing a node during the loop does not
                        // skip its siblings.
                        for (Node node : asList(specialRequirementsNode.getChildNodes())) {
                            switch (node.getNodeName()) {
                                case GROUP_VISITS_SR_NAME:
                                    // If there are several GroupVisitsWithin children, only the
                                    // last one seen gets the attributes.
                                    groupVisitsElement = (Element) node;
                                    break;

                                case NON_INTERRUPTIBLE_SR_NAME:
                                    nonInterruptibleFound = true;
                                    removeFromParent(node);
                                    break;

                                case SEQ_VISITS_SR_NAME:
                                    sequenceVisitsFound = true;
                                    removeFromParent(node);
                                    break;
                            }
                        }

                        if (groupVisitsElement != null) {
                            // Should be a leaf node; but we need to copy and
                            // clear its content, give it a new child node, and
                            // move the content to that child node as an "old-
                            // format interval". If it has no content it is
                            // left without an interval.
                            String contents = groupVisitsElement.getTextContent();

                            // replace the old-format interval to be the new
                            // interval
                            groupVisitsElement.setTextContent(null);
                            // Empty content leaves the GroupVisitsWithin element with no Interval
                            // child. For example, "5 Days" becomes <Interval>5 Days</Interval>
                            // inside the cleared element.
                            if (contents != null && !contents.isEmpty()) {
                                Element interval = document.createElementNS(
                                        "http://www.belsavel.edu/JWST/APT",
                                        INTERVAL_ELEMENT);

                                interval.setTextContent(contents);
                                groupVisitsElement.appendChild(interval);
                            }

                            // SequenceVisits and NonInterruptible are only carried over when a
                            // GroupVisitsWithin element exists in the same SpecialRequirements.
                            // Otherwise they are removed and lost.
                            if (sequenceVisitsFound) {
                                groupVisitsElement.setAttribute(SEQUENCE_ATTRIBUTE,TRUE);
                            }
                            if (nonInterruptibleFound) {
                                groupVisitsElement.setAttribute(NONINT_ATTRIBUTE,TRUE);
                            }
                        }
                    }
                }
            }
            return document;
        }
    };

//-----> Convert Mode elements to attributes for GroupVisits and OrientedVisits, and remove mode element
    private static DocumentConverter CONVERT_MODE_TO_ATTRIBUTE = new DocumentConverter() {

        @Override
        public Document convert(Document document) {
            NodeList linkingRequirementsList = document.getElementsByTagName(LINKING_REQUIREMENTS_NODE);
            // The code assumes at most one LinkingRequirements element. With none there is nothing
            // to convert. With several, only the first is converted.
            assert linkingRequirementsList.getLength() <= 1;
            if (linkingRequirementsList.getLength() == 0) return document;

            for (Node node : asList(((Element) linkingRequirementsList.item(0)).getChildNodes())) {
                if (!(node instanceof Element)) continue;
                Element linkingRequirementNode = (Element) node;

                switch (linkingRequirementNode.getNodeName()) {
                    case GROUP_WITHIN_LINK_NODE:
                        // The option here is to convert the 'SEQUENCE' mode
                        // into the 'Sequence' attribute, otherwise the mode
                        // is irrelevant.
                        convertGroupWithinLink(linkingRequirementNode);
                        break;
                    case ORIENT_FROM_LINK_NODE:
                    case SAME_ORIENT_LINK_NODE:
                        // The mode is currently ignored for these links.
                    default:
                        break;
                }
            }

            // Normalizing merges the adjacent text nodes left behind after removing Mode elements.
            document.normalizeDocument();
            return document;
        }

        private void convertGroupWithinLink(final Element node) {
            convertModeElementToBooleanAttribute(node, SEQUENCE_ATTRIBUTE, SEQUENCE_MODE_SELECTION);
        }

        /**
         * Convert the {@code Mode} child element into a boolean attribute on the given node.
         * The attribute is set to {@code true} if the element has text content matching any of
         * the given modes.
         *
         * @param node       Parent node with a {@code Mode} child
         * @param attribute  Name of attribute to set
         * @param trueValues List of values for which the attribute is {@code true}
         */
        private void convertModeElementToBooleanAttribute(
                final Element node, final String attribute, final String... trueValues) {
            // getElementsByTagName searches all descendants, not just direct children, so a nested
            // Mode would also be consumed.
            final NodeList children = node.getElementsByTagName(MODE);
            assert children.getLength() <= 1;
            boolean attributeValue = false;
            for (Node child : asList(children)) {
                if (child == null) continue;
                if (hasMatchIgnoringCase(child.getTextContent(), trueValues)) {
                    attributeValue = true;
                }
                // Every Mode element is removed whether or not it matched.
                removeFromParent(child);
            }
            // Only set the element if the mode was matched, to avoid colliding with an existing, matching attribute.
            if (attributeValue) {
                node.setAttribute(attribute, TRUE);
            }
        }

        // Works like the element form, but reads and always removes a Mode attribute. An absent
        // attribute reads as an empty string and never matches.
        private void convertModeAttributeToBooleanAttribute(
                final Element node, final String attribute, final String... trueValues) {
            final String modeString = node.getAttribute(MODE);
            node.removeAttribute(MODE);
            // Only set the element if the mode was matched, to avoid colliding with an existing, matching attribute.
            if (hasMatchIgnoringCase(modeString, trueValues)) {
                node.setAttribute(attribute, TRUE);
            }
        }

        // Case-insensitive set lookup. For example, "sequence" matches SEQUENCE. A null value
        // would throw.
        private boolean hasMatchIgnoringCase(final String value, final String... potentialMatches) {
            final Set<String> possibilities = Sets.newHashSet();
            for (String potentialMatch : potentialMatches) {
                possibilities.add(potentialMatch.toUpperCase());
            }
            return possibilities.contains(value.toUpperCase());
        }
    };

//-----> Composite converter
    private static DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
            .addConverter(RENAMES_V24)
            .addConverter(CONVERT_GROUP_VISITS_WITHIN)
            .addConverter(CONVERT_MODE_TO_ATTRIBUTE)
            .addConverter(new VersionConverter(OUTPUT_VERSION));

    public int getOutputVersion() {
        return OUTPUT_VERSION;
    }

    public static void debug(Object obj) {
        final MessageLogger log = MessageLogger.getInstance();
        // Logs under the JwstProposalFileConverter class rather than this one. A null obj throws.
        log.writeDebug(JwstProposalFileConverter.class, obj.toString());
    }

    @Override
    public Document convert(Document document) {
        return ACTUAL_CONVERTER.convert(document);
    }

    //--------------------------------------------------------------------------------------

    public static List<Node> asList(final NodeList nodeList) {
        // Makes an immutable snapshot of a live NodeList, so callers can change the DOM while they
        // iterate. A null item would make the builder throw.
        final ImmutableList.Builder<Node> builder = ImmutableList.builder();
        for (int i = 0; i < nodeList.getLength(); i++) {
            builder.add(nodeList.item(i));
        }
        return builder.build();
    }

    public static void removeFromParent(final Node node) {
        // The node must have a parent; a detached node throws.
        node.getParentNode().removeChild(node);
    }
}
