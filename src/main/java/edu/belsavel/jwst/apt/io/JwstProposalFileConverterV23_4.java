/*
 * Upgrades a proposal DOM through three steps registered in order: slit subarray names get a SUB
 * prefix, each nid:Exposure gains a Subarray child, and a VersionConverter given "31" is added
 * last. Both editing steps find nodes by qualified tag name, change them in place and return the
 * same Document they were given. convert hands the document to this static chain.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV23_4 implements DocumentConverter {

    /**
     * Slit subarray names gain a SUB prefix.
     */
    private static final DocumentConverter CONVERT_SLIT_SUBARRAYS = new DocumentConverter() {
        public Document convert(Document document) {

            // getElementsByTagName matches the qualified name literally, so only elements written
            // with the nsil prefix are found; text other than the four listed names is left alone,
            // e.g. S200A1 becomes SUBS200A1 while SUBS200A1 stays as it is.
            final NodeList subarrays = document.getElementsByTagName("nsil:Subarray");

            for (int i = 0; i < subarrays.getLength(); i++) {
                Element subarray = (Element)subarrays.item(i);
                if (subarray.getTextContent().equals("S200A1")) {
                    subarray.setTextContent("SUBS200A1");
                } else if (subarray.getTextContent().equals("S200A2")) {
                    subarray.setTextContent("SUBS200A2");
                } else if (subarray.getTextContent().equals("S200B1")) {
                    subarray.setTextContent("SUBS200B1");
                } else if (subarray.getTextContent().equals("S400A1")) {
                    subarray.setTextContent("SUBS400A1");
                }
            }

            return document;
        }
    };

    /**
     * A Subarray field was added to the NIRISS Dark APT Schema.
     */
    private static final DocumentConverter NIRISS_DARK_SUBARRAY = new DocumentConverter() {
        public Document convert(Document document) {
            final NodeList exposures = document.getElementsByTagName("nid:Exposure");

            for (int i = 0; i < exposures.getLength(); i++) {
                Element exposureElement = (Element)exposures.item(i);
                // A new Subarray holding FULL is appended as the last child of every nid:Exposure,
                // whatever children it already has, so running this step twice on one document
                // adds a second Subarray.
                Element subarrayElement = document.createElementNS("http://www.belsavel.edu/JWST/APT/Template/NirissDark", "Subarray");
                subarrayElement.setTextContent("FULL");
                exposureElement.appendChild(subarrayElement);
            }

            return document;
        }
    };


    private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(CONVERT_SLIT_SUBARRAYS)
            .addConverter(NIRISS_DARK_SUBARRAY)
            .addConverter(new JwstProposalFileConverter.VersionConverter("31"));


    public static void debug(Object message) {
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, message.toString());
    }

    public Document convert(Document document) {
        return ACTUAL_CONVERTER.convert(document);
    }
}
