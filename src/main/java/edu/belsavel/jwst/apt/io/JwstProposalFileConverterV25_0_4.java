/*
 * Upgrades a proposal DOM by one format step, editing it in place. NIRCam imaging dither elements
 * are pruned and relabelled, and their Camera elements are dropped. The MIRI MRS ImagerSubarray
 * element is renamed to Subarray, and MIRI LRS dither type values are remapped. Each step is a
 * DocumentConverter lambda that changes and returns the same Document, and the steps share nothing
 * else. They are chained into one CompositeDocumentConverter, followed by a VersionConverter, and
 * convert delegates to that chain.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.nodeListItems;
import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.renameNodes;

/**
 * This is a specific document converter for JWST proposals. It has to follow a
 * particular format for all the renaming.
 *
 * The order of execution is important.
 */
public class JwstProposalFileConverterV25_0_4 implements DocumentConverter {


    /**
     * Old and new local names that the MIRI MRS step passes to renameNodes.
     */
    private final static String IMAGER_SUBARRAY = "ImagerSubarray";
    private final static String SUBARRAY = "Subarray";



    /**
     * MIRI LRS dither type changes.
     */
    private final static DocumentConverter MIRI_LRS = d -> {
        final String LRS_URI = "http://www.belsavel.edu/JWST/APT/Template/MiriLRS";

        // The lookup matches by namespace URI and local name, so a MiriLRS element is found
        // whatever prefix is bound to LRS_URI.
        final NodeList parents = d.getElementsByTagNameNS(LRS_URI, "MiriLRS");

        for (Node p : nodeListItems(parents)) {
            final NodeList children = p.getChildNodes();
            for (Node child : nodeListItems(children)) {
                // Only direct element children of each MiriLRS element are checked, so a
                // DitherType nested deeper keeps its value, and values other than the two below
                // are left unchanged.
                if (child.getNodeType() == Node.ELEMENT_NODE && child.getLocalName().equals("DitherType")) {
                    if (child.getTextContent().equals("POINT_SOURCE")) {
                        child.setTextContent("ALONG_SLIT_NOD");
                    } else if (child.getTextContent().equals("EXTENDED_TARGET")) {
                        child.setTextContent("MAPPING");
                    }
                }
            }
        }
        return d;
    };

    private final static DocumentConverter MIRI_MRS = d -> {
        final String MRS_URI = "http://www.belsavel.edu/JWST/APT/Template/MiriMRS";
        final NodeList parents = d.getElementsByTagNameNS(MRS_URI, "MiriMRS");
        // Every ImagerSubarray element in the MRS namespace is passed to renameNodes with its new
        // name, Subarray.
        renameNodes(d, IMAGER_SUBARRAY, SUBARRAY, MRS_URI);
        return d;
    };



    /**
     * Removes NCFULL_2 dithers, simplifies dither sizes and removes the camera element.
     * This happens with NCI, NCEI, and NCEF.
     */
    private final static DocumentConverter NIRCAM_DITHERS = (d -> {

        // These lookups match qualified names exactly, so only elements written with the nci, ncei
        // or ncef prefixes are touched; the two later passes use the same three prefixes.
        List<NodeList> ditherNodes = new ArrayList<NodeList>();
        ditherNodes.add(d.getElementsByTagName("nci:FullPrimaryDithers"));
        ditherNodes.add(d.getElementsByTagName("ncei:FullPrimaryDithers"));
        ditherNodes.add(d.getElementsByTagName("ncef:FullPrimaryDithers"));

        for ( NodeList nodes : ditherNodes) {
            for ( Node node: nodeListItems(nodes)) {
                // A FullPrimaryDithers element whose whole text is NCFULL_2 is removed from its
                // parent, and any other value stays.
                if (node.getTextContent().equals("NCFULL_2")) {
                    Node parentNode = node.getParentNode();
                    parentNode.removeChild(node);
                }
            }
        }


        List<NodeList> nircamDitherNodes = new ArrayList<NodeList>();
        nircamDitherNodes.add(d.getElementsByTagName("nci:DitherSize"));
        nircamDitherNodes.add(d.getElementsByTagName("ncei:DitherSize"));
        nircamDitherNodes.add(d.getElementsByTagName("ncef:DitherSize"));

        for ( NodeList nodes : nircamDitherNodes) {
            for ( Node node: nodeListItems(nodes)) {
                // Sizes lose the leading number and the parentheses, so 16" (MEDIUM) becomes
                // MEDIUM; values already in the short form match no case and are unchanged.
                if (node.getTextContent().equals("8\" (SMALL)")){
                    node.setTextContent("SMALL");
                } else if (node.getTextContent().equals("16\" (MEDIUM)")) {
                    node.setTextContent("MEDIUM");
                }
                if (node.getTextContent().equals("24\" (LARGE)")){
                    node.setTextContent("LARGE");
                }
            }
        }

        // Every Camera element under these prefixes is removed, whatever its value.
        List<NodeList> cameraNodes = new ArrayList<NodeList>();
        cameraNodes.add(d.getElementsByTagName("nci:Camera"));
        cameraNodes.add(d.getElementsByTagName("ncei:Camera"));
        cameraNodes.add(d.getElementsByTagName("ncef:Camera"));

        for ( NodeList nodes : cameraNodes) {
            for ( Node node: nodeListItems(nodes)) {
                final Node parentNode = node.getParentNode();
                parentNode.removeChild(node);
            }
        }

        return d;
    });

    /**
     * The NIRCam step is added first, then MRS, then LRS, and the VersionConverter built with "38"
     * is added last, after all the content changes.
     */
    private final static DocumentConverter ACTUAL_CONVERTER =
                new CompositeDocumentConverter()
                .addConverter(NIRCAM_DITHERS)
                .addConverter(MIRI_MRS)
                .addConverter(MIRI_LRS)
                .addConverter(new VersionConverter("38"));

    @Override
    public Document convert(Document fDocument) {
        return ACTUAL_CONVERTER.convert(fDocument);
    }
}
