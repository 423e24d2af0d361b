/*
 * Upgrades a proposal document to version 70. It rewrites four Subarray values to their DHS names,
 * then registers a VersionConverter for "70"; convert forwards to the shared static composite
 * built once at class load.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;

/**
 * Convert the XML namespace to version 70, converting the values of the
 * DHS-related <code>Subarray</code> elements.
 */
public class JwstProposalFileConverterV2026_3_2 {

    /**
     * Converts the DHS subarray values of all <code>Subarray</code> elements.
     */
    private static final DocumentConverter DHS_SUBARRAY = doc -> {
        // Each call maps one exact old value to one new name, e.g. SUB41S1_2-SPECTRA becomes
        // SUB41STRIPE1_DHS. The new values all end in _DHS and the old ones all end in -SPECTRA,
        // so no output feeds another call and the four calls give the same result in any order.
        JwstProposalFileConverter.replaceNodeValue(doc, "Subarray", "*", "SUB41S1_2-SPECTRA", "SUB41STRIPE1_DHS");
        JwstProposalFileConverter.replaceNodeValue(doc, "Subarray", "*", "SUB82S2_4-SPECTRA", "SUB82STRIPE2_DHS");
        JwstProposalFileConverter.replaceNodeValue(doc, "Subarray", "*", "SUB164S4_8-SPECTRA", "SUB164STRIPE4_DHS");
        JwstProposalFileConverter.replaceNodeValue(doc, "Subarray", "*", "SUB260S4_8-SPECTRA", "SUB260STRIPE4_DHS");
        return doc;
    };

    private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
        .addConverter(DHS_SUBARRAY)
        .addConverter(new JwstProposalFileConverter.VersionConverter("70"));

    //--------------------------------------------------------------------------
    // Converter API
    //--------------------------------------------------------------------------

    public Document convert(Document doc) {
        return ACTUAL_CONVERTER.convert(doc);
    }

}
