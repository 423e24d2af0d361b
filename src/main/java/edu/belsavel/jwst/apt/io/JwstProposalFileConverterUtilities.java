/*
 * Holds a DOM document converter that moves every element with a given local name from one
 * namespace URI to another.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.apt.io.xml.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.NodeListIterator;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterUtilities {

    /**
     * Class for converting namespaces
     */
    public static class NameSpaceConverter implements DocumentConverter {

        private final String fFromNamespace;
        private final String fToNamespace;
        private final String fTag;

        public NameSpaceConverter(String fromNamespace, String toNamespace, String lTag) {
            fFromNamespace = fromNamespace;
            fToNamespace = toNamespace;
            fTag = lTag;
        }

        @Override
        public Document convert(Document document) {
            // Elements are found by namespace URI and local name. renameNode gives each one the
            // new namespace with the bare tag as its qualified name, and normalizeDocument then
            // lets the DOM update namespace declarations across the whole document.
            NodeList elements = document.getElementsByTagNameNS(fFromNamespace, fTag);
            for (Node element : new NodeListIterator(elements)) {
                document.renameNode(element, fToNamespace, fTag);
            }

            document.normalizeDocument();
            return document;
        }
    }

}
