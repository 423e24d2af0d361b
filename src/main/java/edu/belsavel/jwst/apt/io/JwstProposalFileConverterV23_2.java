/*
 * Upgrades a proposal DOM in place through a fixed chain of steps. An anonymous step walks every
 * ObservingWindowSpec element and looks for those whose xsi:type attribute is EclipseWindow. On
 * those it adds Completeness FULL and Observer JWST only where the attribute is absent, so values
 * already in the file are kept. A VersionConverter step is registered after it, and convert just
 * hands the document to this shared static chain and returns what the chain returns.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;

import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Fills in default Completeness and Observer attributes on eclipse windows and then marks the
 * document as proposal version 30.
 */
public class JwstProposalFileConverterV23_2 implements DocumentConverter {

    /**
     * Sets default values for the Completeness and Observer attributes of eclipse windows that lack them.
     */
    private static final DocumentConverter ECLIPSE_WINDOW_DEFAULTS = new DocumentConverter() {
        public Document convert(Document document) {
            NodeList windowElements = document.getElementsByTagName("ObservingWindowSpec");
            for (int i = 0; i < windowElements.getLength(); i++) {
                Element windowElement = (Element)windowElements.item(i);
                // The xsi:type attribute is looked up and compared as literal strings, so a window
                // whose type attribute uses another prefix or a different value does not match.
                if ("EclipseWindow".equals(windowElement.getAttribute("xsi:type"))) {
                    if (!windowElement.hasAttribute("Completeness")) {
                        windowElement.setAttribute("Completeness", "FULL");
                    }
                    if (!windowElement.hasAttribute("Observer")) {
                        windowElement.setAttribute("Observer", "JWST");
                    }
                }
            }

            return document;
        }
    };

    private static final DocumentConverter ACTUAL_CONVERTER = new JwstProposalFileConverter.CompositeDocumentConverter()
            .addConverter(ECLIPSE_WINDOW_DEFAULTS)
            .addConverter(new JwstProposalFileConverter.VersionConverter("30"));


    /**
     * Logs message.toString() at debug level under the JwstProposalFileConverter class rather than
     * this one; message must not be null because toString is called on it.
     */
    public static void debug(Object message) {
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, message.toString());
    }

    public Document convert(Document oXmlDocument) {
        return ACTUAL_CONVERTER.convert(oXmlDocument);
    }
}
