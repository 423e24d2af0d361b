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
 * Convert the XML namespace to version 28.
 *
 * @see JwstProposalFileConverter
 *
 */
public class JwstProposalFileConverterV22_4_2 implements DocumentConverter {

    /**
     * Each lamp template's element children are wrapped as ExposureList/Exposure, and any old
     * Exposures child is dropped.
     */
    private static final DocumentConverter NIRSPEC_INTERNAL_LAMP_CHANGES = new DocumentConverter() {

        @Override
        public Document convert(Document doc) {
            // Find all the NirspecInternalLamp templates and add new nodes to represent exposure parameters
            NodeList nirspecInternalLamps = doc.getElementsByTagNameNS("*", "NirspecInternalLamp");
            for (int ii = 0; ii < nirspecInternalLamps.getLength(); ii += 1) {
                // Make a copy of the template's child nodes
                Node nirspecInternalLamp = nirspecInternalLamps.item(ii);
                // A deep clone holds the original children so that they can be iterated after the
                // live node has been emptied.
                Node tempNirspecInternalLamp = nirspecInternalLamp.cloneNode(true);
                NodeList origChildren = tempNirspecInternalLamp.getChildNodes();

                // Remove all children from the nirspecInternalLamp Node
                while (nirspecInternalLamp.hasChildNodes()) {
                    // Removing the first child until none remain empties the node without index
                    // shifting in a live list.
                    nirspecInternalLamp.removeChild(nirspecInternalLamp.getFirstChild());
                }

                // Create the new ExposureList and Exposure nodes for this template
                Node exposureList = doc.createElementNS("http://www.belsavel.edu/JWST/APT/Template/NirspecInternalLamp", "ExposureList");
                // appendChild returns the Exposure itself, so later children are added to that
                // Exposure and not to the list.
                Node exposure = exposureList.appendChild(doc.createElementNS("http://www.belsavel.edu/JWST/APT/Template/NirspecInternalLamp", "Exposure"));

                for (Node origChild : new JwstProposalFileConverter.NodeListIterator(origChildren)) {
                    // Text and comment nodes are skipped, and the old Exposures container is
                    // dropped rather than copied.
                    if (origChild instanceof Element && !(origChild.getLocalName().equals("Exposures"))) {
                        // The clone's children belong to this document, so they can be appended
                        // without importNode, and each one leaves the clone as it moves.
                        exposure.appendChild(origChild);
                    }
                }
                // The ExposureList ends up as the template's only child.
                nirspecInternalLamp.appendChild(exposureList);
            }
            return doc;
        }
    };

    /**
     * This applies the same wrapping as the lamp change to the MiriImagingFlat and MiriMRSFlat
     * templates, each in its own template namespace.
     */
    private static final DocumentConverter MIRI_FLAT_CHANGES = new DocumentConverter() {

        @Override
        public Document convert(Document doc) {

            // Find all the MiriImagingFlat templates and add new nodes to represent exposure parameters
            NodeList MiriImagingFlats = doc.getElementsByTagNameNS("*", "MiriImagingFlat");
            // Renaming nothing keeps this live list stable, so indexing with ii visits every
            // template once.
            for (int ii = 0; ii < MiriImagingFlats.getLength(); ii += 1) {
                Node nodeToModify = MiriImagingFlats.item(ii);
                Node clonedNodeToModify = nodeToModify.cloneNode(true);
                NodeList origChildren = clonedNodeToModify.getChildNodes();
                while (nodeToModify.hasChildNodes()) {
                    nodeToModify.removeChild(nodeToModify.getFirstChild());
                }
                Node exposureList = doc.createElementNS("http://www.belsavel.edu/JWST/APT/Template/MiriImagingFlat", "ExposureList");
                Node exposure = exposureList.appendChild(doc.createElementNS("http://www.belsavel.edu/JWST/APT/Template/MiriImagingFlat", "Exposure"));
                for (Node origChild : new JwstProposalFileConverter.NodeListIterator(origChildren)) {
                    if (origChild instanceof Element && !(origChild.getLocalName().equals("Exposures"))) {
                        exposure.appendChild(origChild);
                    }
                }
                nodeToModify.appendChild(exposureList);
            }

            // Find all the MiriMRSFlat templates and add new nodes to represent exposure parameters
            NodeList MiriMRSFlats = doc.getElementsByTagNameNS("*", "MiriMRSFlat");
            for (int ii = 0; ii < MiriMRSFlats.getLength(); ii += 1) {
                Node nodeToModify = MiriMRSFlats.item(ii);
                Node clonedNodeToModify = nodeToModify.cloneNode(true);
                NodeList origChildren = clonedNodeToModify.getChildNodes();
                while (nodeToModify.hasChildNodes()) {
                    nodeToModify.removeChild(nodeToModify.getFirstChild());
                }
                Node exposureList = doc.createElementNS("http://www.belsavel.edu/JWST/APT/Template/MiriMRSFlat", "ExposureList");
                Node exposure = exposureList.appendChild(doc.createElementNS("http://www.belsavel.edu/JWST/APT/Template/MiriMRSFlat", "Exposure"));
                for (Node origChild : new JwstProposalFileConverter.NodeListIterator(origChildren)) {
                    if (origChild instanceof Element && !(origChild.getLocalName().equals("Exposures"))) {
                        exposure.appendChild(origChild);
                    }
                }
                nodeToModify.appendChild(exposureList);
            }
            return doc;
        }
    };

    private static final DocumentConverter MSA_CONFIGURATIONS = new DocumentConverter() {

        @Override
        public Document convert(Document doc) {

            // Find all the MsaObservationGroups and add a new parent container ObservationGroup around it
            NodeList msaObservationGroups = doc.getElementsByTagNameNS("*", "MsaObservationGroup");
            // The list is live: once an element is renamed to MsaPlanner it drops out, so item(0)
            // is always the next one left and the loop ends when the list is empty.
            while (msaObservationGroups.getLength() > 0) {
                Element msaObservationGroup = (Element) msaObservationGroups.item(0);

                // Create the new ObservationGroup
                Element observationGroup = doc.createElementNS("http://www.belsavel.edu/JWST/APT", "ObservationGroup");

                // Replace the existing Node in the doc with the new one
                Node parentNode = msaObservationGroup.getParentNode();
                // The wrapper takes the group's position before the group is moved inside it,
                // which keeps the original sibling order.
                parentNode.replaceChild(observationGroup, msaObservationGroup);

                // Rename the MsaObservationGroup to MsaPlanner
                doc.renameNode(msaObservationGroup, "http://www.belsavel.edu/JWST/APT", "MsaPlanner");

                // Re-append the msaObservationGroup, now named MsaPlanner, under the ObservationGroup
                observationGroup.appendChild(msaObservationGroup);

                // Rename each Observations node to Observation and move it under the new ObservationGroup,
                // keeping the same order
                NodeList msaObservations = msaObservationGroup.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT", "Observations");

                // Must make copy of list because append action changes the list by moving items from one node to another and thus reducing list length
                List<Node> msaObservationFinalOrderList = new ArrayList<>();
                for (Node msaObservations1 : new JwstProposalFileConverter.NodeListIterator(msaObservations)) {
                    Node msaObservation = msaObservations1;
                    // After the rename the element falls out of the live Observations list, so the
                    // iterator must tolerate a shrinking list.
                    doc.renameNode(msaObservation, "http://www.belsavel.edu/JWST/APT", "Observation");
                    msaObservationFinalOrderList.add(msaObservation);
                }
                // Appending moves each Observation out of MsaPlanner so it becomes a sibling of
                // MsaPlanner under ObservationGroup, in document order.
                for (Node msaObservationFinalOrder : msaObservationFinalOrderList) {
                    observationGroup.appendChild(msaObservationFinalOrder);
                }
            }
            return doc;
        }
    };

    /**
     * The order matters: the lamp wrapping, then the MSA regrouping, then the MIRI flats, and the
     * version 28 stamp last.
     */
    private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(NIRSPEC_INTERNAL_LAMP_CHANGES)
            .addConverter(MSA_CONFIGURATIONS)
            .addConverter(MIRI_FLAT_CHANGES)
            .addConverter(new JwstProposalFileConverter.VersionConverter("28"));

    // Debugging
    // ----------------------------------------------------------------------

    public static void debug(Object info) {
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, info.toString());
    }

    // Converter API
    // ----------------------------------------------------------------------

    @Override
    public Document convert(Document doc) {
        return ACTUAL_CONVERTER.convert(doc);
    }

}
