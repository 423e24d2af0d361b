/*
 * Moves three NIRSpec MSA template fields into the main APT namespace. It builds a chain of three
 * NameSpaceConverter steps, each given the NirspecMSA namespace, the APT namespace and one element
 * name: Catalogs, SimplePlanner and Planner. A VersionConverter given "24" follows them, and
 * convert delegates to this static chain.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import org.w3c.dom.Document;

/**
 * Changes the namespace of some fields in NIRSpec MSA templates.
 */
public class JwstProposalFileConverterV24 implements DocumentConverter {

    private static final String MSA_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NirspecMSA";
    private static final String APT_NAMESPACE = "http://www.belsavel.edu/JWST/APT";

    private static DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(new JwstProposalFileConverterUtilities.NameSpaceConverter(MSA_NAMESPACE, APT_NAMESPACE, "Catalogs"))
            .addConverter(new JwstProposalFileConverterUtilities.NameSpaceConverter(MSA_NAMESPACE, APT_NAMESPACE, "SimplePlanner"))
            .addConverter(new JwstProposalFileConverterUtilities.NameSpaceConverter(MSA_NAMESPACE, APT_NAMESPACE, "Planner"))
            .addConverter(new JwstProposalFileConverter.VersionConverter("24"));

    public Document convert(Document oXmlDocument) {
        return ACTUAL_CONVERTER.convert(oXmlDocument);
    }

}
