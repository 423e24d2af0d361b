/*
 * Upgrades a proposal DOM by one format step through a fixed chain of in-place edits. The NIRSpec
 * MSA orient element is renamed, and cached orient ranges become AperturePositionAngle and Theta
 * elements. Target acquisition elements are inserted, enumerated MIRI and NIRCam text values are
 * rewritten, FullPrimaryDithers is replaced, and the SweetSpot attribute is remapped. Each step is
 * a static DocumentConverter lambda that edits and returns the same Document, using the shared
 * helpers renameNodes, computeNodeReplacement and nodeListItems, while the private static methods
 * build the replacement functions and value maps. All steps are chained into one
 * CompositeDocumentConverter ending with a VersionConverter, and convert delegates to it.
 */
package edu.belsavel.jwst.apt.io;

import com.google.common.collect.ImmutableList;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.apt.utilities.Tuple2;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;
import edu.belsavel.util.angle.Angle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.function.BiFunction;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.computeNodeReplacement;
import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.nodeListItems;
import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.renameNodes;

/**
 * This converts a proposal file from the previous format, so an application designed for
 * the newer one can read it.
 * 
 */
public class JwstProposalFileConverterV25_4 implements DocumentConverter {

    private final static String sNEW_APA_TAG = "AperturePositionAngle";

    private final static String sNEW_THETA_TAG = "Theta";

    private final static String sNIRSPEC_MSA_NAME_SPACE = "http://www.belsavel.edu/JWST/APT/Template/NirspecMSA";

    /**
     * Renames the MSA orient element to AperturePositionAngle through renameNodes, scoped to the
     * MSA namespace.
     */
    private final static DocumentConverter sRENAME_MSA_ORIENT = d -> {
        renameNodes(d, "orient", sNEW_APA_TAG, sNIRSPEC_MSA_NAME_SPACE);
        return d;
    };

    private final static DocumentConverter sCONVERT_ORIENT_RANGES = d -> {
        // The OrientRange entries are read into a map before they are removed below, because each
        // orientRanges replacement looks up its id in that map.
        final NodeList lCachedOrientRanges = d.getElementsByTagNameNS(sNIRSPEC_MSA_NAME_SPACE, "OrientRange");
        computeNodeReplacement(d, "orientRanges", sNIRSPEC_MSA_NAME_SPACE, fromCachedOrientRanges(expandCachedRanges(lCachedOrientRanges)));
        // Once the replacements are built, every cached OrientRange element is removed from its
        // parent.
        for (Node n : nodeListItems(lCachedOrientRanges)) {
            final Node lDelNode = n.getParentNode();
            lDelNode.removeChild(n);
        }
        return d;
    };

    // Add an AcqSubarray element for WATA NIRSpec BoT observations.
    private final static DocumentConverter NRS_WATA_SUBARRAY_BOTS = d -> {
        final String BOT_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NirspecBrightObjectTimeSeries";
        NodeList botNodes = d.getElementsByTagNameNS(BOT_NAMESPACE, "NirspecBrightObjectTimeSeries");
        for (Node botNode : nodeListItems(botNodes)) {
            NodeList children = botNode.getChildNodes();
            for (Node child : nodeListItems(children)) {
                // Whitespace and other non-element children are skipped, so the new element goes
                // before the first element child. The break inserts exactly one AcqSubarray per
                // template, and a template with no element child gets none.
                if (child.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element newAcqSub = d.createElementNS(BOT_NAMESPACE, "AcqSubarray");
                newAcqSub.setTextContent("SUB32");
                botNode.insertBefore(newAcqSub, child);
                break;
            }
        }
        return d;
    };

    // Add a TaMethod element with value 'MSATA' for FSS NIRSpec template.
    private final static DocumentConverter NRS_FSS_TAMETHOD= d -> {
        final String FSS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NirspecFixedSlitSpectroscopy";
        NodeList fssNodes = d.getElementsByTagNameNS(FSS_NAMESPACE, "NirspecFixedSlitSpectroscopy");
        for (Node fssNode : nodeListItems(fssNodes)) {
            NodeList children = fssNode.getChildNodes();
            for (Node child : nodeListItems(children)) {
                if (child.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                // Built the same way as the AcqSubarray step: one TaMethod holding MSATA goes
                // before the first element child of each fixed slit template.
                Element newTaMethod = d.createElementNS(FSS_NAMESPACE, "TaMethod");
                newTaMethod.setTextContent("MSATA");
                fssNode.insertBefore(newTaMethod, child);
                break;
            }
        }
        return d;
    };

    // Replace the first 'TACQ' value with 'MSATA' in NIRSpec IFU and MOS templates.
    private final static DocumentConverter NRS_TACQ_TO_MSATA = d -> {
        Iterator<String> iter = ImmutableList.of("NirspecIFUSpectroscopy", "NirspecMOS").iterator();
        while (iter.hasNext()) {
            final String TEMPLATE = iter.next();
            final String NIRSPEC_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/" + TEMPLATE;
            NodeList nrsNodes = d.getElementsByTagNameNS(NIRSPEC_NAMESPACE, TEMPLATE);
            for (Node nrsNode : nodeListItems(nrsNodes)) {
                NodeList children = nrsNode.getChildNodes();
                for (Node child : nodeListItems(children)) {
                    // getTextContent includes all descendant text, so a child matches only when
                    // its whole text is TACQ; only the first match under each template is changed.
                    if (child.getTextContent().equals("TACQ")) {
                        child.setTextContent("MSATA");
                        break;
                    }
                }
            }
        }
        return d;
    };

    private final static DocumentConverter sCONVERT_MIRI_WAVELENGTH = d -> {

        // The MIRI wavelength tags are hard coded here and converted to the new descriptive format.

        final NodeList lImagingWavelengths = d.getElementsByTagName("mef:Wavelength1_4");
        // The two imaging wavelength lists and the MRS list are rewritten with the same value
        // table.
        replaceWaveLength(lImagingWavelengths);

        final NodeList lImaging1Wavelengths = d.getElementsByTagName("mef:Wavelength2_3");
        replaceWaveLength(lImaging1Wavelengths);

        final NodeList lIFUWavelengths = d.getElementsByTagName("mmrs:Wavelength");
        replaceWaveLength(lIFUWavelengths);

        return d;
    };

    private final static DocumentConverter sCONVERT_NIRCAM_PIL_FILTER = d -> {

        NodeList lFilterNameToFix = d.getElementsByTagName("ncpili:Filter");
        for (Node n : nodeListItems(lFilterNameToFix)) {
            // Only an exact match of this value is rewritten, and every other filter value stays.
            if (n.getTextContent().equals("GDSH60+F140M")) {
                n.setTextContent("GDHS60+F140M");
            }
        }
        return d;
    };

    private final static DocumentConverter sCONVERT_FULL_PRIMARY_DITHERS = d -> {
        // A null namespace is passed here, unlike the orient step, and each FullPrimaryDithers
        // element is handed to the function from fullToPrimaryDither.
        computeNodeReplacement(d, "FullPrimaryDithers", null, fullToPrimaryDither());
        return d;
    };

    private final static DocumentConverter MSA_SWEETSPOT = d -> {
        // Matches elements whose qualified name is exactly SimplePlanner, and rewrites their
        // SweetSpot attribute only when it is present.
        NodeList lSweetSpotParent = d.getElementsByTagName("SimplePlanner");
        for (Node parent: nodeListItems(lSweetSpotParent)) {
            NamedNodeMap lAttMap = parent.getAttributes();
            Node lSweetSpot = lAttMap.getNamedItem("SweetSpot");
            if ( lSweetSpot != null) {
                lSweetSpot.setNodeValue(sweetSpotMapping(lSweetSpot.getNodeValue()));
            }
        }
        return d;
    };

    private final static DocumentConverter ACTUAL_CONVERTER
            = new CompositeDocumentConverter()
            .addConverter(sRENAME_MSA_ORIENT)
            .addConverter(sCONVERT_ORIENT_RANGES).addConverter(NRS_WATA_SUBARRAY_BOTS)
            .addConverter(NRS_FSS_TAMETHOD)
            .addConverter(NRS_TACQ_TO_MSATA)
            .addConverter(sCONVERT_MIRI_WAVELENGTH)
            .addConverter(sCONVERT_FULL_PRIMARY_DITHERS)
            .addConverter(sCONVERT_NIRCAM_PIL_FILTER)
            .addConverter(MSA_SWEETSPOT)
            .addConverter(new VersionConverter("40"));

    /**
     * Maps exact decimal strings to percent labels, so "0.04" becomes PERCENT_50. Any other
     * string, such as "0.05" or a label already mapped, is returned unchanged, so running the step
     * twice changes nothing more.
     */
    private static final String sweetSpotMapping(String pVal) {
        switch (pVal) {
            case "0.075":
                return "PERCENT_90";
            case "0.0":
                return "PERCENT_0";
            case "0.02":
                return "PERCENT_25";
            case "0.04":
                return "PERCENT_50";
            case "0.06":
                return "PERCENT_75";
        }
        return pVal;
    }

    private static BiFunction<Document, Node, java.util.List<Node>> fromCachedOrientRanges(Map<Integer, Tuple2<Angle, Angle>> pOrientRangeCache) {
        return (Document pDoc, Node pNode) -> {
            // The node's text must be an integer id, otherwise parseInt throws
            // NumberFormatException.
            int lID = Integer.parseInt(pNode.getTextContent());
            Tuple2<Angle, Angle> lValues = pOrientRangeCache.get(lID);
            // For a cached id, two new elements in the node's own namespace hold the minimum
            // orient and theta as degrees written by Double.toString, for example 45.0. An id that
            // is not in the cache yields an empty list.
            if (lValues != null) {
                Element lAPANode = pDoc.createElementNS(pNode.getNamespaceURI(), sNEW_APA_TAG);
                Element lThetaNode = pDoc.createElementNS(pNode.getNamespaceURI(), sNEW_THETA_TAG);

                lAPANode.setTextContent(Double.toString(lValues.getFirst().inDegrees()));
                lThetaNode.setTextContent(Double.toString(lValues.getSecond().inDegrees()));
                return ImmutableList.of(lAPANode, lThetaNode);
            } else {
                return ImmutableList.of();
            }
        };
    }

    private static Map<Integer, Tuple2<Angle, Angle>> expandCachedRanges(NodeList pCachedOrientRange) {
        Map<Integer, Tuple2<Angle, Angle>> lRetVal = new HashMap<>();
        // Each OrientRange element gives one map entry keyed by its first id descendant, with
        // minOrient and theta read through Angle.arcsecs. A later entry with the same id replaces
        // the earlier one.
        for (int i = 0; i < pCachedOrientRange.getLength(); i++) {
            Element lCacheElement = (Element) pCachedOrientRange.item(i);
            Node lID = lCacheElement.getElementsByTagNameNS(lCacheElement.getNamespaceURI(), "id").item(0);
            Node lMinOrient = lCacheElement.getElementsByTagNameNS(lCacheElement.getNamespaceURI(), "minOrient").item(0);
            Node lThetaCache = lCacheElement.getElementsByTagNameNS(lCacheElement.getNamespaceURI(), "theta").item(0);

            // If an id, minOrient or theta child is missing, item(0) returns null and this parsing
            // fails with a NullPointerException; non-numeric text throws NumberFormatException.
            int lIDVal = Integer.parseInt(lID.getTextContent());
            double lOrientVal = Double.parseDouble(lMinOrient.getTextContent());
            double lThetaVal = Double.parseDouble(lThetaCache.getTextContent());
            lRetVal.put(lIDVal, Tuple2.of(Angle.arcsecs(lOrientVal), Angle.arcsecs(lThetaVal)));
        }
        return lRetVal;
    }

    private static void replaceWaveLength(final NodeList lNodes) {
        // Values are matched exactly, so MEDIUM becomes MEDIUM(B); anything else, including values
        // already converted, is left alone.
        for (Node n : nodeListItems(lNodes)) {
            switch (n.getTextContent()) {
                case ("SHORT"):
                    n.setTextContent("SHORT(A)");
                    break;
                case ("MEDIUM"):
                    n.setTextContent("MEDIUM(B)");
                    break;
                case ("LONG"):
                    n.setTextContent("LONG(C)");
                    break;
            }
        }
    }

    private static BiFunction<Document, Node, java.util.List<Node>> fullToPrimaryDither() {
        return (Document pDoc, Node pNode) -> {
            // The new PrimaryDithers element takes the namespace of the element it replaces.
            Element lPrimaryDitherNode = pDoc.createElementNS(pNode.getNamespaceURI(), "PrimaryDithers");
            // For NCFULL_3_A, $1 is 3 and $2 is A, giving 3A. For NCFULL_2 the unmatched suffix
            // group adds nothing, giving 2. Text that does not start with NCFULL_ is kept as it
            // is.
            String lDitherVal = pNode.getTextContent().replaceAll("^NCFULL_([0-9]+)_?([A-Z]+)?", "$1$2"); // Strip out the NCFULL_ prefix and the _ before a letter suffix.
            lPrimaryDitherNode.setTextContent(lDitherVal);
            return ImmutableList.of(lPrimaryDitherNode);
        };
    }

    @Override
    public Document convert(final Document fDocument) {
        return ACTUAL_CONVERTER.convert(fDocument);
    }

}
