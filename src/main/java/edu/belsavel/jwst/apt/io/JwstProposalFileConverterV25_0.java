/*
 * Upgrades a parsed proposal DOM in place for several instrument templates, each handled by its
 * own anonymous converter. These are registered on a composite converter that convert delegates
 * to, with a version converter built with "36" registered last. The NIRISS WFSS and MIRI MRS steps
 * nest flat exposure fields inside new ExposureList trees, and the NIRSpec MOS step moves
 * confirmation-image settings into each exposure. The NIRSpec IFU step folds two offset fields
 * into one DitherType, and three MIRI steps rename the SUBPRISM subarray value to SLITLESSPRISM.
 * Every step edits the given Document and returns it.
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.model.dithers.NirSpecIfuDither;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;

import java.util.List;
import java.util.stream.Collectors;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV25_0 implements DocumentConverter {

    /**
     * Rebuilds each NirissWfss element. Dither becomes PrimaryDithers, and Exposure is replaced by
     * an ExposureList holding one ExposureSequences with Sequence, Filter, DiExposure and
     * GrismExposure. The old DiExposure is dropped once its fields are copied in.
     */
    private static final DocumentConverter NIRISS_WFSS = new DocumentConverter() {

        @Override
        public Document convert(Document document) {
            String namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissWfss";
            NodeList wfssInstruments = document.getElementsByTagNameNS(namespace, "NirissWfss");
            for (Node wfssNode : JwstProposalFileConverter.nodeListItems(wfssInstruments)) {
                // setup new nodes
                Element ExposureList = document.createElementNS(namespace, "ExposureList");
                // The skeleton is built first and filled by reference, so DiExposure values copied
                // after the ExposureList has replaced Exposure still land in the attached tree;
                // the order of Exposure and DiExposure among the children does not matter.
                Element ExposureSequences = document.createElementNS(namespace, "ExposureSequences");
                Element Sequence = document.createElementNS(namespace, "Sequence");
                Element Filter = document.createElementNS(namespace, "Filter");
                Element DiExposure = document.createElementNS(namespace, "DiExposure");
                Element DiReadoutPattern = document.createElementNS(namespace, "ReadoutPattern");
                Element DiGroups = document.createElementNS(namespace, "Groups");
                Element DiIntegrations = document.createElementNS(namespace, "Integrations");
                Element GrismExposure = document.createElementNS(namespace, "GrismExposure");
                Element GrismReadoutPattern = document.createElementNS(namespace, "ReadoutPattern");
                Element GrismGroups = document.createElementNS(namespace, "Groups");
                Element GrismIntegrations = document.createElementNS(namespace, "Integrations");

                // Put the nodes together
                ExposureList.appendChild(ExposureSequences);
                ExposureSequences.appendChild(Sequence);
                ExposureSequences.appendChild(Filter);
                ExposureSequences.appendChild(DiExposure);
                DiExposure.appendChild(DiReadoutPattern);
                DiExposure.appendChild(DiGroups);
                DiExposure.appendChild(DiIntegrations);
                ExposureSequences.appendChild(GrismExposure);
                GrismExposure.appendChild(GrismReadoutPattern);
                GrismExposure.appendChild(GrismGroups);
                GrismExposure.appendChild(GrismIntegrations);

                // Get rid of / add the appropriate children
                for (Node child : JwstProposalFileConverter.nodeListItems(wfssNode.getChildNodes())) {
                    if (child.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }

                    if (child.getLocalName().equals("Dither")) {
                        Element primaryDithers = document.createElementNS(namespace, "PrimaryDithers");
                        String dithersVal = child.getTextContent();
                        // The fifth character of the old value becomes the count; for example a
                        // value whose fifth character is 3 gives PrimaryDithers 3. NONE, or a
                        // value of four or fewer characters, leaves PrimaryDithers empty.
                        if (dithersVal != null && !dithersVal.equals("NONE") && dithersVal.length() > 4) {
                            primaryDithers.setTextContent(String.valueOf(dithersVal.charAt(4)));
                        }
                        // PrimaryDithers takes Dither's position; the later checks read the
                        // detached child's own name, so it matches no other branch.
                        wfssNode.replaceChild(primaryDithers, child);
                    }
                    if (child.getLocalName().equals("Exposure")) {
                        for (Node exposureChild : JwstProposalFileConverter.nodeListItems(child.getChildNodes())) {
                            if (exposureChild.getNodeType() != Node.ELEMENT_NODE) {
                                continue;
                            }

                            // Grism text goes into Sequence, while the exposure's readout, groups
                            // and integrations fill the grism half of the sequence, not the
                            // direct-image half.
                            if (exposureChild.getLocalName().equals("Grism")) {
                                Sequence.setTextContent(exposureChild.getTextContent());
                            }

                            if (exposureChild.getLocalName().equals("Filter")) {
                                Filter.setTextContent(exposureChild.getTextContent());
                            }

                            if (exposureChild.getLocalName().equals("ReadoutPattern")) {
                                GrismReadoutPattern.setTextContent(exposureChild.getTextContent());
                            }

                            if (exposureChild.getLocalName().equals("Groups")) {
                                GrismGroups.setTextContent(exposureChild.getTextContent());
                            }

                            if (exposureChild.getLocalName().equals("Integrations")) {
                                GrismIntegrations.setTextContent(exposureChild.getTextContent());
                            }
                        }
                        // ExposureList takes the Exposure element's position; a NirissWfss element
                        // with no Exposure child never gets the skeleton attached.
                        wfssNode.replaceChild(ExposureList, child);
                    }
                    if (child.getLocalName().equals("DiExposure")) {
                        for (Node diExposureChild : JwstProposalFileConverter.nodeListItems(child.getChildNodes())) {
                            if (diExposureChild.getNodeType() != Node.ELEMENT_NODE) {
                                continue;
                            }

                            if (diExposureChild.getLocalName().equals("ReadoutPattern")) {
                                DiReadoutPattern.setTextContent(diExposureChild.getTextContent());
                            }

                            if (diExposureChild.getLocalName().equals("Groups")) {
                                DiGroups.setTextContent(diExposureChild.getTextContent());
                            }

                            if (diExposureChild.getLocalName().equals("Integrations")) {
                                DiIntegrations.setTextContent(diExposureChild.getTextContent());
                            }
                        }
                        // Its values already sit in the DiExposure under ExposureSequences, so the
                        // old element is simply removed.
                        wfssNode.removeChild(child);
                    }
                }
            }
            return document;
        }
    };

    /*
     * Confirmation Image Options
     */
    private static final DocumentConverter CONVERT_CONFIRM_IMAGES = new DocumentConverter() {

        // Appends ConfirmationReadoutPattern and ConfirmationGroups, in the NirspecMOS template
        // namespace, to the end of every Exposure element directly under node. Note the parameter
        // order, groups before readout pattern, which the caller follows.
        private void updateExposures(Document document, Node node, String grpStr, String rdPtrn) {
            for (Node exposureNode : new JwstProposalFileConverter.NodeListIterator(node.getChildNodes())) {
                if (!(exposureNode instanceof Element) || !exposureNode.getLocalName().equals("Exposure")) {
                    continue;
                }
                Element rpNode = document.createElementNS("http://www.belsavel.edu/JWST/APT/Template/NirspecMOS", "ConfirmationReadoutPattern");
                rpNode.setTextContent(rdPtrn);
                Element grpNode = document.createElementNS("http://www.belsavel.edu/JWST/APT/Template/NirspecMOS", "ConfirmationGroups");
                grpNode.setTextContent(grpStr);
                exposureNode.appendChild(rpNode);
                exposureNode.appendChild(grpNode);
            }
        }

        @Override
        public Document convert(Document document) {
            String nmspace = "*";
            // NirspecMOS elements are found in any namespace, but the elements added to exposures
            // always use the NirspecMOS template namespace.
            NodeList nmosNodes = document.getElementsByTagNameNS(nmspace, "NirspecMOS");
            for (int i = 0; i < nmosNodes.getLength(); i++) {
                Node nmosNode = nmosNodes.item(i);
                // Values are captured in child order, so only confirmation fields that come before
                // Exposures are used; otherwise each exposure receives these empty strings.
                String crpstr = "";
                String cgrpstr = "";
                for (Node child : JwstProposalFileConverter.nodeListItems(nmosNode.getChildNodes())) {
                    if (!(child instanceof Element)) {
                        continue;
                    }
                    if (child.getLocalName().equals("OptionalConfirmationImage")) {
                        if (child.getFirstChild() != null) {
                            // Boolean.parseBoolean is true only for the text true in any case, so
                            // true maps to AFTER_TARGET_ACQ and any other text, such as false or
                            // yes, maps to NO; an empty element is left as it is.
                            child.setTextContent(Boolean.parseBoolean(child.getFirstChild().getNodeValue()) ? NirSpecInstrument.NirSpecOptionalConfirmationImage.AFTER_TARGET_ACQ.toString() : NirSpecInstrument.NirSpecOptionalConfirmationImage.NO.toString());
                        }
                    }
                    if (child.getLocalName().equals("ConfirmationReadoutPattern")) {
                        crpstr = child.getTextContent();
                        // The captured value reaches each exposure when the Exposures child is met
                        // later in the walk.
                        nmosNode.removeChild(child);
                    }
                    if (child.getLocalName().equals("ConfirmationGroups")) {
                        cgrpstr = child.getTextContent();
                        nmosNode.removeChild(child);
                    }
                    if (child.getLocalName().equals("Exposures")) {
                        updateExposures(document, child, cgrpstr, crpstr);
                    }
                }
            }
            return document;
        }
    };

    /*
     * NIRSpec IFU Dither Changes
     */
    private static final DocumentConverter NIRSPEC_IFU_DITHER = new DocumentConverter() {
        // Local names of the two offset elements that are replaced by a single DitherType.
        private final List<String> sTagsToRemove = ImmutableList.of("SlitletOffset", "SubpixelOffset");

        @Override
        public Document convert(Document document) {
            String namespace = "http://www.belsavel.edu/JWST/APT/Template/NirspecIFUSpectroscopy";
            NodeList nirspecNodes = document.getElementsByTagNameNS(namespace, "NirspecIFUSpectroscopy");
            // Two template elements are made once per document and deep-cloned for each IFU node,
            // since a DOM node can have only one parent.
            Element noneElement = document.createElementNS(namespace, "DitherType");
            Element nodElement = document.createElementNS(namespace, "DitherType");

            nodElement.setTextContent(NirSpecIfuDither.DitherType.NOD_2_POINT.toString());
            noneElement.setTextContent(NirSpecIfuDither.DitherType.NONE.toString());
            for (Node nirspecNode : JwstProposalFileConverter.nodeListItems(nirspecNodes)) {
                // Text and comment children have a null local name and never match; the stream
                // keeps document order, so get(0) is the earlier tag.
                List<Node> ditherTags = JwstProposalFileConverter.nodeListItems(nirspecNode.getChildNodes())
                        .stream().filter((node) -> sTagsToRemove.contains(node.getLocalName()))
                        .collect(Collectors.toList());

                // NONE is chosen only when both tags are present and both read NONE. Any other mix
                // gives NOD_2_POINT, for example SlitletOffset NONE with SubpixelOffset 2, or a
                // single tag even if it reads NONE. With neither tag, nothing is inserted.
                if (ditherTags.size() == 2 && ditherTags.get(0).getTextContent().equals("NONE") && ditherTags.get(1).getTextContent().equals("NONE")) {
                    nirspecNode.insertBefore(noneElement.cloneNode(true), ditherTags.get(0));
                } else if (ditherTags.size() > 0) {
                    nirspecNode.insertBefore(nodElement.cloneNode(true), ditherTags.get(0));
                }

                // Removal comes after the insert because the insert uses the first old tag as its
                // position.
                ditherTags.stream().forEach((node) -> nirspecNode.removeChild(node));
            }
            return document;
        }
    };

    /**
     * In every MiriLRS element, a direct Subarray child whose whole text is SUBPRISM becomes
     * SLITLESSPRISM; deeper Subarray elements and other values are untouched.
     */
    private static final DocumentConverter MIRI_LRS = new DocumentConverter() {
        @Override
        public Document convert(Document document) {
            String namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriLRS";

            for (Node miriNode : JwstProposalFileConverter.nodeListItems(document.getElementsByTagNameNS(namespace, "MiriLRS"))) {
                for (Node subarrayNode : JwstProposalFileConverter.nodeListItems(miriNode.getChildNodes())) {
                    if (subarrayNode.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    if (subarrayNode.getLocalName().equals("Subarray") &&
                        subarrayNode.getTextContent().equals("SUBPRISM")) {
                        subarrayNode.setTextContent("SLITLESSPRISM");
                    }
                }
            }

            return document;
        }
    };

    /**
     * Gathers five flat exposure fields of each MiriMRS element into an ExposureList holding one
     * Exposure, renaming ReadoutPattern to ReadoutPatternLong; fields missing from the source stay
     * as empty elements.
     */
    private static final DocumentConverter MIRI_MRS = new DocumentConverter() {
        @Override
        public Document convert(Document document) {
            String namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriMRS";

            for (Node miriNode : JwstProposalFileConverter.nodeListItems(document.getElementsByTagNameNS(namespace, "MiriMRS"))) {
                Element ExposureListElt = document.createElementNS(namespace,"ExposureList");
                Element ExposureElt = document.createElementNS(namespace,"Exposure");

                Element ReadoutPatternLongElt = document.createElementNS(namespace,"ReadoutPatternLong");
                Element GroupsLongElt = document.createElementNS(namespace,"GroupsLong");
                Element GroupsShortElt = document.createElementNS(namespace,"GroupsShort");
                Element IntegrationsLongElt = document.createElementNS(namespace,"IntegrationsLong");
                Element IntegrationsShortElt = document.createElementNS(namespace,"IntegrationsShort");

                ExposureElt.appendChild(ReadoutPatternLongElt);
                ExposureElt.appendChild(GroupsLongElt);
                ExposureElt.appendChild(GroupsShortElt);
                ExposureElt.appendChild(IntegrationsLongElt);
                ExposureElt.appendChild(IntegrationsShortElt);

                ExposureListElt.appendChild(ExposureElt);

                NodeList children = miriNode.getChildNodes();

                for (Node child : JwstProposalFileConverter.nodeListItems(children)) {
                    if (child.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    else {
                        // ExposureList goes before the first element child and the loop stops; a
                        // MiriMRS element with no element children never receives it.
                        miriNode.insertBefore(ExposureListElt,child);
                        break;
                    }
                }

                // getChildNodes returns a live list, so this second pass also sees the inserted
                // ExposureList, which matches none of the names and is left alone.
                for (Node child : JwstProposalFileConverter.nodeListItems(children)) {
                    if (child.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    if (child.getLocalName().equals("ReadoutPattern")) {
                        ReadoutPatternLongElt.setTextContent(child.getTextContent());
                        miriNode.removeChild(child);
                    }
                    else if (child.getLocalName().equals("GroupsLong")) {
                        GroupsLongElt.setTextContent(child.getTextContent());
                        miriNode.removeChild(child);
                    }
                    else if (child.getLocalName().equals("GroupsShort")) {
                        GroupsShortElt.setTextContent(child.getTextContent());
                        miriNode.removeChild(child);
                    }
                    else if (child.getLocalName().equals("IntegrationsLong")) {
                        IntegrationsLongElt.setTextContent(child.getTextContent());
                        miriNode.removeChild(child);
                    }
                    else if (child.getLocalName().equals("IntegrationsShort")) {
                        IntegrationsShortElt.setTextContent(child.getTextContent());
                        miriNode.removeChild(child);
                    }
                }

            }

            return document;
        }
    };

    /**
     * Same SUBPRISM to SLITLESSPRISM rewrite as the LRS step, applied to direct children of
     * MiriDark elements.
     */
    private static final DocumentConverter MIRI_DARK = new DocumentConverter() {
        @Override
        public Document convert(Document document) {
            String namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriDark";

            for (Node miriNode : JwstProposalFileConverter.nodeListItems(document.getElementsByTagNameNS(namespace, "MiriDark"))) {
                for (Node subarrayNode : JwstProposalFileConverter.nodeListItems(miriNode.getChildNodes())) {
                    if (subarrayNode.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    if (subarrayNode.getLocalName().equals("Subarray") &&
                        subarrayNode.getTextContent().equals("SUBPRISM")) {
                        subarrayNode.setTextContent("SLITLESSPRISM");
                    }
                }
            }

            return document;
        }
    };

    /**
     * Same rewrite again, for direct children of MiriExternalFlat elements.
     */
    private static final DocumentConverter MIRI_EXTERNAL_FLAT = new DocumentConverter() {
        @Override
        public Document convert(Document document) {
            String namespace = "http://www.belsavel.edu/JWST/APT/Template/MiriExternalFlat";

            for (Node miriNode : JwstProposalFileConverter.nodeListItems(document.getElementsByTagNameNS(namespace, "MiriExternalFlat"))) {
                for (Node subarrayNode : JwstProposalFileConverter.nodeListItems(miriNode.getChildNodes())) {
                    if (subarrayNode.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }
                    if (subarrayNode.getLocalName().equals("Subarray") &&
                        subarrayNode.getTextContent().equals("SUBPRISM")) {
                        subarrayNode.setTextContent("SLITLESSPRISM");
                    }
                }
            }

            return document;
        }
    };

    private static final DocumentConverter ACTUAL_CONVERTER
        = new JwstProposalFileConverter.CompositeDocumentConverter()
        .addConverter(NIRISS_WFSS)
        .addConverter(CONVERT_CONFIRM_IMAGES)
        .addConverter(NIRSPEC_IFU_DITHER)
        .addConverter(MIRI_LRS)
        .addConverter(MIRI_MRS)
        .addConverter(MIRI_DARK)
        .addConverter(MIRI_EXTERNAL_FLAT)
        .addConverter(new JwstProposalFileConverter.VersionConverter("36"));

    @Override
    public Document convert(Document document) {
        return ACTUAL_CONVERTER.convert(document);
    }
}
