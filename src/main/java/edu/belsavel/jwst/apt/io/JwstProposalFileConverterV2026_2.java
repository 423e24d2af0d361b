/*
 * Upgrades a proposal document to version 68. RomanPreparatoryScience elements are renamed to
 * JwstRomanScience, and a VersionConverter for "68" is registered after that rename; convert only
 * forwards to the shared static composite.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;

/**
 * Convert the XML namespace to version 68.
 *
 */
public class JwstProposalFileConverterV2026_2 implements DocumentConverter {

    private static final DocumentConverter RENAME_ROMAN_PREPERATORY_SCIENCE = doc -> {
        // Passes null as the namespace, unlike the MiriWfss renames, which name one template
        // namespace.
        JwstProposalFileConverter.renameNodes(doc, "RomanPreparatoryScience", "JwstRomanScience", null);
        return doc;
    };

    private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
        .addConverter(RENAME_ROMAN_PREPERATORY_SCIENCE)
        .addConverter(new JwstProposalFileConverter.VersionConverter("68"));


    //--------------------------------------------------------------------------
    // Converter API
    //--------------------------------------------------------------------------

    @Override
    public Document convert(Document doc) {
        return ACTUAL_CONVERTER.convert(doc);
    }

}
