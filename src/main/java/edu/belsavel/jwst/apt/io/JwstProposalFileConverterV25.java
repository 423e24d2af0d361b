/*
 * Upgrades a parsed proposal DOM by renaming two NIRCam grism values held in LongPupil elements. A
 * version converter built with "25" is registered after that step on the composite converter that
 * convert delegates to.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV25 implements DocumentConverter {

    /**
     * Matches LongPupil in any namespace through the "*" wildcard and replaces only exact
     * whole-text matches: GRISMV2 becomes GRISMR and GRISMV3 becomes GRISMC, each change logged at
     * debug level.
     */
    private static DocumentConverter NIRCAM_FILTER_CHANGES = new DocumentConverter() {
        private void convertFromOldToNew(Element n, String oldValue, String newValue) {
            if (oldValue.equals(n.getTextContent())) {
                debug("Converting " + oldValue + " to " + newValue);
                n.setTextContent(newValue);
            }
        }
        @Override
        public Document convert(Document document) {
            String[] longPupilTags = new String[]{"LongPupil"};
            for (int tagIndex = 0; tagIndex < longPupilTags.length; tagIndex++) {
                NodeList nodes = document.getElementsByTagNameNS("*", longPupilTags[tagIndex]);
                for (int index = 0; index < nodes.getLength(); index++) {
                    // getElementsByTagNameNS returns only elements, so the cast holds; the two
                    // calls cannot chain, because neither new value is an old one.
                    Element n = (Element) nodes.item(index);
                    convertFromOldToNew(n, "GRISMV2", "GRISMR");
                    convertFromOldToNew(n, "GRISMV3", "GRISMC");
                }
            }
            return document;
        }
    };

    private static DocumentConverter ACTUAL_CONVERTER
        = new JwstProposalFileConverter.CompositeDocumentConverter()
        .addConverter(NIRCAM_FILTER_CHANGES)
        .addConverter(new JwstProposalFileConverter.VersionConverter("25"));

    public static void debug(Object message) {
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, message.toString());
    }

    @Override
    public Document convert(Document document) {
        return ACTUAL_CONVERTER.convert(document);
    }
}
