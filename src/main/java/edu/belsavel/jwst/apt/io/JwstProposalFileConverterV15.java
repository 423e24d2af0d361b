package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Upgrades to version 15: renames old NIRCam filter and pupil values, then stamps version "15".
 */
public class JwstProposalFileConverterV15 implements DocumentConverter {



    /** Renames old NIRCam filter and pupil values to their new names.
     */
    private static DocumentConverter NIRCAM_FILTER_CHANGES = new DocumentConverter() {
        // Replaces the content only on an exact whole-value match, so partial matches such as
        // F225N inside F225N+F150W2 are not rewritten by the shorter rule.
        private void convertFromOldToNew(Element element, String oldValue, String newValue) {
            String elementContent = element.getTextContent();
            if (oldValue.equals(elementContent)) {
                debug("Converting " + oldValue + " to " + newValue);
                element.setTextContent(newValue);
            }
        }

        public Document convert(Document document) {
            String[] filterElementTypes = {"LongFilter", "ShortFilter", "LongPupil", "ShortPupil"};
            for (int i = 0; i < filterElementTypes.length; i++) {
                // Namespace wildcard: these elements are matched in any namespace.
                NodeList rootNodes = document.getElementsByTagNameNS("*", filterElementTypes[i]);
                for (int j = 0; j < rootNodes.getLength(); j++) {
                    Element filterOrPupilElement = (Element)rootNodes.item(j);
                    // look for WL3 -> WLP4
                    convertFromOldToNew(filterOrPupilElement, "WL3", "WLP4");

                    // Look for F225N+F150W2 -> F164N+F150W2
                    convertFromOldToNew(filterOrPupilElement, "F225N+F150W2", "F164N+F150W2");

                    // Look for F418N+F444W -> F405N+F444W
                    convertFromOldToNew(filterOrPupilElement, "F418N+F444W", "F405N+F444W");

                    // Look for F418N+F410M -> F405N+F410M
                    convertFromOldToNew(filterOrPupilElement, "F418N+F410M", "F405N+F410M");

                    // Mask rename coronagraph substitutions
                    // Look for CORON1 -> MASKRND
                    convertFromOldToNew(filterOrPupilElement, "CORON1", "MASKRND");
                    // Look for CORON2 -> MASKBAR
                    convertFromOldToNew(filterOrPupilElement, "CORON2", "MASKBAR");

                    // Look for F225N -> F164N
                    convertFromOldToNew(filterOrPupilElement, "F225N", "F164N");
                    // Look for F418N -> F405N
                    convertFromOldToNew(filterOrPupilElement, "F418N", "F405N");

                    // Look for GDHS1 -> GDHS0
                    convertFromOldToNew(filterOrPupilElement, "GDHS1", "GDHS0");
                    // Look for GDHS2 -> GDHS60
                    convertFromOldToNew(filterOrPupilElement, "GDHS2", "GDHS60");

                    // Look for GRISM1 -> GRISMV2
                    convertFromOldToNew(filterOrPupilElement, "GRISM1", "GRISMV2");
                    // Look for GRISM2 -> GRISMV3
                    convertFromOldToNew(filterOrPupilElement, "GRISM2", "GRISMV3");

                    // Look for WL1 -> WLP8
                    convertFromOldToNew(filterOrPupilElement, "WL1", "WLP8");
                    // Look for WL2 -> WLM8
                    convertFromOldToNew(filterOrPupilElement, "WL2", "WLM8");
                }
            }
            return document;
        }
    };



    ///////////////////
    // Actual converter
    private static DocumentConverter ACTUAL_CONVERTER =
            new CompositeDocumentConverter()
            .addConverter(NIRCAM_FILTER_CHANGES)
            .addConverter(new VersionConverter("15"));




    static public void debug(Object message) {
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, message.toString());
    }

    public Document convert(Document document) {
        return ACTUAL_CONVERTER.convert(document);
    }

}
