/*
 * Upgrades a parsed proposal DOM in place through three converters registered, in this order, on a
 * composite converter. The first pushes each NIRISS external calibration's single Subarray value
 * down into every exposure. The second rewrites the FgsImaging and FgsExternalFlat templates into
 * one FgsExternalCalibration form with a TargetType and a nested Exposures block. The third is a
 * version converter built with "35". The public convert method only delegates to that chain.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV24_OTIS implements DocumentConverter {

    /**
     * Removes the Subarray child of each NirissExternalCalibration element and copies its text
     * into a new Subarray element placed first in every element child of the ExposureList. The
     * value is captured while children are walked in document order. So only an ExposureList that
     * follows the Subarray sees it; before that the variable is still null.
     */
    private static final DocumentConverter NIRISS_EXTCAL_SUBARRAY = new DocumentConverter() {
        @Override
        public Document convert(Document document) {
            String namespace = "http://www.belsavel.edu/JWST/APT/Template/NirissExternalCalibration";
            NodeList NirissExternalCalibrationList = document.getElementsByTagNameNS(namespace, "NirissExternalCalibration");
            for (Node nirissExternalCalNode : new JwstProposalFileConverter.NodeListIterator(NirissExternalCalibrationList) ) {
                String subarrayValue = null;
                for (Node nirissExternalCalNodeChild : new JwstProposalFileConverter.NodeListIterator(nirissExternalCalNode.getChildNodes())) {
                    String name = nirissExternalCalNodeChild.getLocalName();
                    // Text and comment children have no local name; skipping them keeps
                    // name.equals from throwing.
                    if (name == null) {
                        continue;
                    }
                    if (name.equals("Subarray")) {
                        subarrayValue = nirissExternalCalNodeChild.getTextContent();
                        nirissExternalCalNode.removeChild(nirissExternalCalNodeChild);
                        continue;
                    }
                    if (name.equals("ExposureList")) {
                        // we need to add the subarray to each one of the exposures
                        for (Node exposuresNode : new JwstProposalFileConverter.NodeListIterator(nirissExternalCalNodeChild.getChildNodes())) {
                            String exposuresNodeName = exposuresNode.getLocalName();
                            if (exposuresNodeName == null) {
                                continue;
                            }
                            // A fresh element is made per exposure because a DOM node can have
                            // only one parent; reusing one would just move it from exposure to
                            // exposure.
                            Element subarrayNode = document.createElementNS(namespace, "Subarray");
                            subarrayNode.setTextContent(subarrayValue);
                            // Inserting before the first child makes Subarray the leading field;
                            // on an exposure with no children getFirstChild is null, and
                            // insertBefore then appends.
                            exposuresNode.insertBefore(subarrayNode, exposuresNode.getFirstChild());
                        }
                    }
                }
            }
            return document;
        }
    };

    private static final DocumentConverter FGS_TEMPLATES = new FgsConverter24_3();

    private static final DocumentConverter ACTUAL_CONVERTER
        = new JwstProposalFileConverter.CompositeDocumentConverter()
        .addConverter(NIRISS_EXTCAL_SUBARRAY)
        .addConverter(FGS_TEMPLATES)
        .addConverter(new JwstProposalFileConverter.VersionConverter("35"));

    @Override
    public Document convert(Document document) {
        return ACTUAL_CONVERTER.convert(document);
    }

    /**
     * Writes through the shared MessageLogger with JwstProposalFileConverter as the source class;
     * message must be non-null since toString is called on it.
     */
    public static void debug(Object message) {
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, message.toString());
    }

    /**
     * Turns each FgsImaging and FgsExternalFlat element into an FgsExternalCalibration element in
     * the FgsExternalCalibration namespace with the fgsec prefix. A TargetType child records which
     * template the element came from.
     */
    private static class FgsConverter24_3 implements DocumentConverter {
        private static final String sNewNamespacePrefix = "fgsec";
        private static final String sNewExternalCalibNamespace = "http://www.belsavel.edu/JWST/APT/Template/FgsExternalCalibration";


        @Override
        public Document convert(Document document) {
            // IMAGE is handled before SKYFLAT, in enum declaration order; the two cases look for
            // different element names, and renamed nodes match neither, so one pass never sees the
            // other's output.
            for (TargetTypeUpdateCase ttuc : TargetTypeUpdateCase.values()) {
                updateFgsEntry(document, ttuc);
            }

            return document;
        }

        private void updateFgsEntry(Document document, TargetTypeUpdateCase targetTypeUpdateCase) {
            // update the old FGS elements of this case
            NodeList nodes = document.getElementsByTagNameNS(targetTypeUpdateCase.oldNamespace, targetTypeUpdateCase.oldNodename);
            // renameNode may return a different node than the one passed in, so all later edits go
            // through the returned node.
            for (Node oldFgsNode : JwstProposalFileConverter.nodeListItems(nodes)) {
                // update the node name and namespace to "FgsExternalCalibration"
                Node externalCalibNode = document.renameNode(oldFgsNode, sNewExternalCalibNamespace, sNewNamespacePrefix + ":FgsExternalCalibration");

                // update the node to add the "TargetType" (IMAGE or SKYFLAT)
                Element targetTypeNode = document.createElementNS(sNewExternalCalibNamespace, "TargetType");
                // The enum does not override toString, so the text is the constant name, IMAGE or
                // SKYFLAT.
                targetTypeNode.setTextContent(targetTypeUpdateCase.toString());
                externalCalibNode.insertBefore(targetTypeNode, externalCalibNode.getFirstChild());

                // add Dithers for a skyflat
                if (TargetTypeUpdateCase.SKYFLAT == targetTypeUpdateCase) {
                    // Only SKYFLAT entries get dither fields, both set to 1 and appended after the
                    // existing fields.
                    Element primaryDithers = document.createElementNS(sNewExternalCalibNamespace,"PrimaryDithers");
                    primaryDithers.setTextContent("1");
                    externalCalibNode.appendChild(primaryDithers);


                    Element subpixelDithers = document.createElementNS(sNewExternalCalibNamespace,"SubpixelDithers");
                    subpixelDithers.setTextContent("1");
                    externalCalibNode.appendChild(subpixelDithers);
                }

                // add Exposures and a single Exposure to it
                Element exposures = document.createElementNS(sNewExternalCalibNamespace, "Exposures");
                Element exposure = document.createElementNS(sNewExternalCalibNamespace, "Exposure");

                // move the nodes under externalCalibNode appropriately
                for (Node exposureChild : JwstProposalFileConverter.nodeListItems(externalCalibNode.getChildNodes())) {
                    // This walk also covers TargetType and the dither elements just added, so they
                    // too receive the fgsec prefix.
                    if (exposureChild.getNodeType() != Node.ELEMENT_NODE) {
                        continue;
                    }

                    // convert the prefix
                    Node newExposureField = document.renameNode(exposureChild, sNewExternalCalibNamespace, nameWithUpdatedPrefix(exposureChild));

                    // Every element child is re-qualified first; for example Groups becomes
                    // fgsec:Groups in the new namespace, whatever its old namespace was. After
                    // that, only ReadoutPattern, Groups and Integrations are moved, and
                    // appendChild detaches them from the calibration node.
                    if (isFgsExposureField(newExposureField)) {
                        exposure.appendChild(newExposureField);
                    }

                }
                // An entry with none of the three exposure fields gets no Exposures element at all
                // rather than an empty one; when added, Exposures goes last, after any dithers.
                if (exposure.hasChildNodes()) {
                    exposures.appendChild(exposure);
                    externalCalibNode.appendChild(exposures);
                }
            }
        }

        /**
         * Builds the name from the local name alone, so any old prefix is dropped.
         */
        protected String nameWithUpdatedPrefix(Node exposureChild) {
            return sNewNamespacePrefix + ":" + exposureChild.getLocalName();
        }

        private boolean isFgsExposureField(Node exposureChild) {
            String name = exposureChild.getLocalName();
            return "ReadoutPattern".equals(name) || "Groups".equals(name) || "Integrations".equals(name);
        }


        /**
         * Pairs each target type with the element name and namespace of the template it replaces.
         */
        enum TargetTypeUpdateCase {
            IMAGE("FgsImaging", "http://www.belsavel.edu/JWST/APT/Template/FgsImaging"),
            SKYFLAT("FgsExternalFlat", "http://www.belsavel.edu/JWST/APT/Template/FgsExternalFlat");

            public final String oldNodename;
            public final String oldNamespace;

            private TargetTypeUpdateCase(String oldNodeName, String oldNameSpace) {
                this.oldNodename = oldNodeName;
                this.oldNamespace = oldNameSpace;
            }

        }
    }
}
