/*
 * Upgrades a proposal document to version 30 with three steps registered ahead of a
 * VersionConverter for "30". First, the NIRSpec subarray names SUB1048A and SUB1048B become
 * SUB1024A and SUB1024B. Second, each NirspecMOS acquisition config file name moves into a
 * MsaConfigFile child of every exposure. Third, WFSC and MIMF observations get a
 * SpecialRequirements element holding WavefrontSensing. Each step finds elements with
 * namespace-wildcard lookups and edits the document in place, and convert forwards to the shared
 * static composite.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.model.template.wfsc.WfscTemplate;

import gov.nasa.gsfc.util.MessageLogger;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Convert the XML namespace to version 30.
 *
 * @see JwstProposalFileConverter
 *
 */
public class JwstProposalFileConverterV23_1_2 implements DocumentConverter {

    private static final DocumentConverter BAD_NIRSPEC_SUBARRAYS = new DocumentConverter() {

        @Override
        public Document convert(Document doc) {
            // The loop only rewrites text, so the live list keeps its length. Matching is exact:
            // "SUB1048A" becomes "SUB1024A", while "SUB1048A " with a trailing space is left as
            // is.
            NodeList subarrays = doc.getElementsByTagNameNS("*", "Subarray");
            for (int i = 0; i < subarrays.getLength(); i += 1) {
                Node subarray = subarrays.item(i);
                if (subarray.getTextContent().equals("SUB1048A")) {
                    subarray.setTextContent("SUB1024A");
                } else if (subarray.getTextContent().equals("SUB1048B")) {
                    subarray.setTextContent("SUB1024B");
                }
            }
            return doc;
        }
    };

    private static final DocumentConverter NIRSPEC_MOS_MSA_CONFIG_CHANGES = new DocumentConverter() {

        @Override
        public Document convert(Document doc) {
            NodeList nirspecMosModes = doc.getElementsByTagNameNS("*", "NirspecMOS");
            for (int i = 0; i < nirspecMosModes.getLength(); i += 1) {
                Node nirspecMosMode = nirspecMosModes.item(i);
                String msaConfigFileName = null;
                for (Node child : new JwstProposalFileConverter.NodeListIterator(nirspecMosMode.getChildNodes())) {
                    // Non-element children such as whitespace text are skipped; their getLocalName
                    // is null, and the equals call below would throw on it.
                    if (!(child instanceof Element)) continue;
                    if (child.getLocalName().equals("MsaAcquisitionConfigFile")) {
                        // The name is read before the child is detached, so it survives the
                        // removal.
                        msaConfigFileName = child.getTextContent();
                        // Remove MSA acq file name
                        nirspecMosMode.removeChild(child);
                    }
                }
                // Without an acquisition file nothing is added. Otherwise each Exposure under each
                // Exposures child gets its own MsaConfigFile element carrying the same name, so a
                // template with two exposures gains two MsaConfigFile elements.
                if (msaConfigFileName != null) {
                    for (Node exposures : new JwstProposalFileConverter.NodeListIterator(nirspecMosMode.getChildNodes())) {
                        if (!(exposures instanceof Element)) continue;
                        if (exposures.getLocalName().equals("Exposures")) {
                            for (Node exposure : new JwstProposalFileConverter.NodeListIterator(exposures.getChildNodes())) {
                                if (!(exposure instanceof Element)) continue;
                                if (exposure.getLocalName().equals("Exposure")) {
                                    Element msaConfigFile = doc.createElementNS("http://www.belsavel.edu/JWST/APT/Template/NirspecMOS", "MsaConfigFile");
                                    msaConfigFile.setTextContent(msaConfigFileName);
                                    exposure.appendChild(msaConfigFile);
                                }
                            }
                        }
                    }
                }

            }
            return doc;
        }

    };

    private static final DocumentConverter WAVEFRONT_SR_DEFAULT = new DocumentConverter() {

        /**
         * Ensures that the SpecialRequirements WavefrontSensing value is always written.
         */
        @Override
        public Document convert(Document doc) {

            // Ensure that existing WavefrontSensing elements have a value.
            NodeList existingWavefrontSingings = doc.getElementsByTagNameNS("*", "WavefrontSensing");
            // First pass: any WavefrontSensing element, in any namespace, whose text is empty is
            // filled with the string of the SENSING_CONTROL constant, before any observation is
            // examined.
            for (int i = 0; i < existingWavefrontSingings.getLength(); i += 1) {
                Node wfs = existingWavefrontSingings.item(i);
                if (wfs.getTextContent().isEmpty()) {
                    wfs.setTextContent(WfscTemplate.WavefrontSensingType.SENSING_CONTROL.toString());
                }
            }

            // Collect the observations to check: WFSC observations are found through their Instrument node.
            //
            // NIRSpec and Miri both have a 'Mimf' node for their Target Acq mode
            NodeList miriMimfs = doc.getElementsByTagNameNS("*", "MiriMimf");
            NodeList nirspecMimfs = doc.getElementsByTagNameNS("*", "NirspecMimf");
            NodeList instruments = doc.getElementsByTagNameNS("*", "Instrument");
            // Observations are collected by two routes: the parent of an Instrument whose text is
            // WFSC, and the grandparent of each MiriMimf or NirspecMimf element.
            List<Node> instrumentNodes = new ArrayList<>();
            for (int i = 0; i < instruments.getLength(); i += 1) {
                Node instrument = instruments.item(i);
                if (instrument.getTextContent().equals("WFSC")) {
                    instrumentNodes.add(instrument.getParentNode());
                }
            }
            for (int i = 0; i < miriMimfs.getLength(); i += 1) {
                // A node can enter the list more than once. The second visit finds the
                // SpecialRequirements and WavefrontSensing added by the first and adds nothing.
                instrumentNodes.add(miriMimfs.item(i).getParentNode().getParentNode());
            }
            for (int i = 0; i < nirspecMimfs.getLength(); i += 1) {
                instrumentNodes.add(nirspecMimfs.item(i).getParentNode().getParentNode());
            }
            // Search for the children
            for (Node instrument : instrumentNodes) {
                NodeList children = instrument.getChildNodes();
                boolean hasSpecialReqs = false;
                Node firstMosaicParam = null;
                // Only children before the first MosaicParameters are examined, because the loop
                // breaks there. That node is kept as the insertion point for a new
                // SpecialRequirements.
                for (int i = 0; i < children.getLength(); i += 1) {
                    Node child = children.item(i);
                    if (child != null && child.getNodeName().equals("SpecialRequirements")) {
                        hasSpecialReqs = true;
                        boolean hasWavefrontSense = false;
                        NodeList wavefrontChildren = child.getChildNodes();
                        for (int j = 0; j < wavefrontChildren.getLength(); j += 1) {
                            if (wavefrontChildren.item(j).getNodeName().equals("WavefrontSensing")) {
                                hasWavefrontSense = true;
                                break;
                            }
                        }
                        // An existing SpecialRequirements without WavefrontSensing gets one
                        // appended with SENSING_CONTROL; an existing WavefrontSensing value is
                        // kept.
                        if (!hasWavefrontSense) {
                            Element wf = doc.createElementNS("http://www.belsavel.edu/JWST/APT", "WavefrontSensing");
                            wf.setTextContent("SENSING_CONTROL");
                            child.appendChild(wf);
                        }
                    } else if (child != null && child.getNodeName().equals("MosaicParameters")) {
                        firstMosaicParam = child;
                        break;
                    }
                }
                if (!hasSpecialReqs) {
                    Node specialReqs = null;
                    // The new SpecialRequirements is first appended at the end, then insertBefore
                    // moves it ahead of the first MosaicParameters when there is one, so children
                    // A, MosaicParameters become A, SpecialRequirements, MosaicParameters.
                    // insertBefore returns the moved node, so specialReqs is the same element in
                    // either case.
                    Node wf = instrument.appendChild(doc.createElementNS("http://www.belsavel.edu/JWST/APT", "SpecialRequirements"));
                    if (firstMosaicParam != null) {
                        specialReqs = instrument.insertBefore(wf, firstMosaicParam);
                    } else {
                        specialReqs = wf;
                    }
                    Element wfsElt = doc.createElementNS("http://www.belsavel.edu/JWST/APT", "WavefrontSensing");
                    wfsElt.setTextContent("SENSING_CONTROL");
                    specialReqs.appendChild(wfsElt);
                }
            }
            return doc;
        }
    };

    private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(BAD_NIRSPEC_SUBARRAYS)
            .addConverter(NIRSPEC_MOS_MSA_CONFIG_CHANGES)
            .addConverter(WAVEFRONT_SR_DEFAULT)
            .addConverter(new JwstProposalFileConverter.VersionConverter("30"));

    // Debugging
    // ----------------------------------------------------------------------

    public static void debug(Object info) {
        // info must not be null, since its toString is called before logging.
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, info.toString());
    }

    // Converter API
    // ----------------------------------------------------------------------

    @Override
    public Document convert(Document doc) {
        return ACTUAL_CONVERTER.convert(doc);
    }

}
