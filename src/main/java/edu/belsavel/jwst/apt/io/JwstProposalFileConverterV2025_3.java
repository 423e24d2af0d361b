/*
 * Upgrades a proposal document to namespace version 66. The only converter registered in the
 * shared static composite is a VersionConverter for "66", and convert hands the document straight
 * to that composite.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;

/**
 * Convert the XML namespace to version 66.
 *
 */
public class JwstProposalFileConverterV2025_3 implements DocumentConverter {

    private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(new JwstProposalFileConverter.VersionConverter("66"));


    //--------------------------------------------------------------------------
    // Converter API
    //--------------------------------------------------------------------------

    @Override
    public Document convert(Document doc) {
        return ACTUAL_CONVERTER.convert(doc);
    }

}
