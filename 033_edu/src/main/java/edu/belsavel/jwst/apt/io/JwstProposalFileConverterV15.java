/*
 * Renames old NIRCam filter and pupil values to their newer names, then applies the version step
 * for "15". Every LongFilter, ShortFilter, LongPupil and ShortPupil element is tested against a
 * fixed table of old-to-new pairs. A match replaces the element's text and writes a debug log
 * entry.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;
import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV15 implements DocumentConverter {

    public static void debug(Object msg) {
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, msg.toString());
    }

    private static DocumentConverter NIRCAM_FILTER_CHANGES = new DocumentConverter () {

        public Document convert(Document document) {
            String[] checkElements = new String[] {"LongFilter", "ShortFilter", "LongPupil", "ShortPupil"};
            for(int i = 0; i < checkElements.length; i++){
                // The "*" namespace wildcard matches these local names in all namespaces.
                NodeList nodes = document.getElementsByTagNameNS("*", checkElements[i]);
                for(int j = 0; j < nodes.getLength(); j++) {
                    Element el = (Element) nodes.item(j);
                    // Each check compares the whole text, so "F225N+F150W2" never matches the
                    // plain "F225N" pair. No new name equals any old name, so an element is
                    // renamed at most once even though later checks see the updated text.
                    convertFromOldToNew(el, "WL3", "WLP4");

                    convertFromOldToNew(el, "F225N+F150W2", "F164N+F150W2");
                    convertFromOldToNew(el, "F418N+F444W", "F405N+F444W");
                    convertFromOldToNew(el, "F418N+F410M", "F405N+F410M");

                    convertFromOldToNew(el, "CORON1", "MASKRND");
                    convertFromOldToNew(el, "CORON2", "MASKBAR");

                    convertFromOldToNew(el, "F225N", "F164N");
                    convertFromOldToNew(el, "F418N", "F405N");

                    convertFromOldToNew(el, "GDHS1", "GDHS0");
                    convertFromOldToNew(el, "GDHS2", "GDHS60");

                    convertFromOldToNew(el, "GRISM1", "GRISMV2");
                    convertFromOldToNew(el, "GRISM2", "GRISMV3");

                    convertFromOldToNew(el, "WL1", "WLP8");
                    convertFromOldToNew(el, "WL2", "WLM8");
                }
            }
            return document;
        }

        private void convertFromOldToNew(Element el, String oldFilterName, String newFilterName) {
           // Matching is exact on getTextContent, so surrounding whitespace or different case
           // leaves the value unchanged; setTextContent replaces all of the element's children
           // with one text node.
           if(oldFilterName.equals(el.getTextContent())){
               debug("Converting " + oldFilterName + " to " + newFilterName);
               el.setTextContent(newFilterName);
           }
        }
    };

    private static DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
        .addConverter(NIRCAM_FILTER_CHANGES)
        .addConverter(new VersionConverter("15"));

    public Document convert(Document document) {
        return ACTUAL_CONVERTER.convert(document);
    }
}
