/*
 * Deletes elements that are no longer used, then applies the version step for "19". One step
 * removes ObjectType, ObjectTypeShort, ObjectTypeLong and RequestedExposureTime from six MIRI and
 * NIRCam template namespaces. The other removes CoordinateSource from the base APT namespace. Both
 * steps gather their targets first, remove them afterwards, and then normalize the document.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;
import gov.nasa.gsfc.util.MessageLogger;

import java.util.LinkedList;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV19 implements DocumentConverter {

    public static void debug(Object msg) {
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, msg.toString());
    }

    private static final String MIRI_IMG_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriImaging";
    private static final String MIRI_CORON_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriCoron";
    private static final String MIRI_LRS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriLRS";
    private static final String MIRI_MRS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriMRS";
    private static final String NIRCAM_IMG_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NircamImaging";
    private static final String NIRCAM_CORON_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/NircamCoron";

    // These are the namespaces in which the tags below are obsolete.
    private static final String[] NAMESPACES = new String[] {MIRI_IMG_NAMESPACE, MIRI_CORON_NAMESPACE, MIRI_LRS_NAMESPACE, MIRI_MRS_NAMESPACE, NIRCAM_IMG_NAMESPACE, NIRCAM_CORON_NAMESPACE};
    /**
     * Each tag is searched in each of the namespaces above, giving 6 × 4 = 24 lookups. An element
     * matches only when both its namespace URI and its local name agree.
     */
    private static final String[] TAGS = new String[] {"ObjectType", "ObjectTypeShort", "ObjectTypeLong", "RequestedExposureTime"};

    private static DocumentConverter REMOVE_OBSOLETE_TAGS = new DocumentConverter () {

        public Document convert(Document document) {
            // Targets are collected before any removal because getElementsByTagNameNS returns a
            // live NodeList. Removing item k during the scan would shift the next node into index
            // k, and the loop would skip it.
            List<Node> nodesToDelete = new LinkedList<Node>();

            for (int i = 0; i < NAMESPACES.length; i++) {
                for (int j = 0; j < TAGS.length; j++) {
                    NodeList nodes = document.getElementsByTagNameNS(NAMESPACES[i], TAGS[j]);
                    for (int k = 0; k < nodes.getLength(); k++) {
                        Node victim = nodes.item(k);
                        System.out.println("Removing obsolete tag " + TAGS[j] + " node in " + NAMESPACES[i]);
                        nodesToDelete.add(victim);
                    }
                }
            }

            for (Node victim : nodesToDelete) {
                // Each element is detached from its own parent together with all of its children.
                victim.getParentNode().removeChild(victim);
            }

            // normalizeDocument runs once after all removals, for example merging text nodes left
            // next to each other where an element was taken out.
            document.normalizeDocument();
            return document;
        }
    };

    private static DocumentConverter REMOVE_COORD_SOURCE = new DocumentConverter () {

        public Document convert(Document document) {
            List<Node> nodesToDelete = new LinkedList<Node>();

            // Only CoordinateSource in the base APT namespace URI is removed; the same local name
            // in any other namespace stays.
            NodeList nodes = document.getElementsByTagNameNS("http://www.belsavel.edu/JWST/APT", "CoordinateSource");
            for (int i = 0; i < nodes.getLength(); i++) {
                Node victim = nodes.item(i);
                System.out.println("Removing obsolete tag CoordinateSource");
                nodesToDelete.add(victim);
            }

            for (Node victim : nodesToDelete) {
                victim.getParentNode().removeChild(victim);
            }

            document.normalizeDocument();
            return document;
        }
    };

    /**
     * Obsolete template tags are removed before CoordinateSource, and the version step is added
     * last; the converter is built once when the class loads.
     */
    private static DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
        .addConverter(REMOVE_OBSOLETE_TAGS)
        .addConverter(REMOVE_COORD_SOURCE)
        .addConverter(new VersionConverter("19"));

    public Document convert(Document document) {
        return ACTUAL_CONVERTER.convert(document);
    }
}
