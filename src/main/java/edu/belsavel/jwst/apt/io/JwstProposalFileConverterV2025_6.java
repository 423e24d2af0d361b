/*
 * Upgrades a proposal document to version 67. In the MiriWfss template namespace, one step drops
 * every Sequence element and renames ExposureSequences and ExposureList. That step is registered
 * ahead of a VersionConverter for "67". convert forwards to the shared static composite, so
 * instances hold no state of their own.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Convert the XML namespace to version 67.
 *
 */
public class JwstProposalFileConverterV2025_6 implements DocumentConverter {

    private static final String MIRI_WFSS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriWfss";

    /**
     * Removing each Sequence element takes its whole subtree with it. The two renames that follow
     * are given the MiriWfss namespace rather than null.
     */
    private static final DocumentConverter REMOVE_SEQUENCE_ELEMENTS = doc -> {
        JwstProposalFileConverter.nodeListItems(doc.getElementsByTagNameNS(MIRI_WFSS_NAMESPACE, "Sequence")).forEach(node -> {
            node.getParentNode().removeChild(node);
        });
        JwstProposalFileConverter.renameNodes(doc, "ExposureSequences", "ExposureSequence", MIRI_WFSS_NAMESPACE);
        JwstProposalFileConverter.renameNodes(doc, "ExposureList", "ExposureSequenceList", MIRI_WFSS_NAMESPACE);
        return doc;
    };

    private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
        .addConverter(REMOVE_SEQUENCE_ELEMENTS)
        .addConverter(new JwstProposalFileConverter.VersionConverter("67"));


    //--------------------------------------------------------------------------
    // Converter API
    //--------------------------------------------------------------------------

    @Override
    public Document convert(Document doc) {
        return ACTUAL_CONVERTER.convert(doc);
    }

}
