package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import org.w3c.dom.Document;

import static edu.belsavel.jwst.apt.io.JwstProposalFileConverter.renameNodes;

/**
 * This is a specific document converter for JWST proposals. It has to follow a
 * particular format for all the renaming.
 *
 * The order of execution is important.
 *
 */
public class JwstProposalFileConverterV25_1 implements DocumentConverter {

    private final static String INSTRUMENT = "Instrument";
    private final static String SCIENCE_INSTRUMENT = "ScienceInstrument";

    /**
     * Renames the Instrument element of the SafeModeRecovery template to ScienceInstrument.
     */
    private final static DocumentConverter SC_SAFEMODE = d -> {
        final String FNS = "http://www.belsavel.edu/JWST/APT/Template/SafeModeRecovery";
        // Only Instrument elements in the SafeModeRecovery namespace are renamed; Instrument
        // elements in other templates stay unchanged.
        renameNodes(d, INSTRUMENT, SCIENCE_INSTRUMENT, FNS);
        return d;
    };




    /**
     * The rename runs before the version stamp, so the stamp is written only once the content
     * matches the new format.
     */
    private final static DocumentConverter ACTUAL_CONVERTER =
                new CompositeDocumentConverter()
                .addConverter(SC_SAFEMODE)
                .addConverter(new VersionConverter("39"));

    @Override
    public Document convert(Document fDocument) {
        return ACTUAL_CONVERTER.convert(fDocument);
    }
}
