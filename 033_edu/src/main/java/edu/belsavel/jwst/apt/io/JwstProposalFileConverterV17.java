/*
 * Reshapes MIRI template XML in four steps before the version step for "17". The LRS and Dark
 * subarray steps add a Subarray element holding FULL next to an existing element. The MRS step
 * splits ObjectType, Groups and Integrations into Short and Long variants, and the Dark timing
 * step copies Groups and Integrations into Long and Short variants inside each FilterConfig. Each
 * step clones an existing element so the copy keeps its namespace and children, renames it with
 * Document.renameNode, and normalizes the whole document after each change. Progress is printed to
 * standard output and missing elements to standard error.
 */
package edu.belsavel.jwst.apt.io;

import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.CompositeDocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.DocumentConverter;
import edu.belsavel.jwst.apt.io.JwstProposalFileConverter.VersionConverter;
import gov.nasa.gsfc.util.MessageLogger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class JwstProposalFileConverterV17 implements DocumentConverter {

    public static void debug(Object msg) {
        MessageLogger.getInstance().writeDebug(JwstProposalFileConverter.class, msg.toString());
    }

    /**
     * Lookups match on namespace URI plus local name, so the prefix used in the file does not
     * matter.
     */
    private static final String LRS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriLRS";
    private static final String MRS_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriMRS";
    private static final String DARK_NAMESPACE = "http://www.belsavel.edu/JWST/APT/Template/MiriDark";

    private static DocumentConverter MIRI_LRS_SUBARRAYS = new DocumentConverter () {

        public Document convert(Document document) {
            NodeList nodes = document.getElementsByTagNameNS(LRS_NAMESPACE, "MiriLRS");
            for(int i = 0; i < nodes.getLength(); i++) {
                System.out.println("Upgrading LRS to include Subarray");
                Element parent = (Element) nodes.item(i);
                // Only the first ObjectType under each MiriLRS element is used; cloning it gives a
                // ready-made element in the right namespace.
                Node reference = parent.getElementsByTagNameNS(LRS_NAMESPACE, "ObjectType").item(0);
                if(reference != null) {
                    // The clone's first child must exist, and setNodeValue changes it only when it
                    // is a text node. The renamed clone ends up as <Subarray>FULL</Subarray>
                    // directly before the untouched ObjectType.
                    Node clone = reference.cloneNode(true);
                    // Set the subarray to FULL.
                    clone.getFirstChild().setNodeValue("FULL");
                    // Add the new node to the parent
                    parent.insertBefore(clone, reference);
                    document.renameNode(clone, LRS_NAMESPACE, "Subarray");
                    // Normalize the document
                    document.normalizeDocument();
                } else {
                    System.err.println("****ERROR: no Node found****");
                }
            }
            return document;
        }
    };

    private static DocumentConverter MIRI_DARK_SUBARRAYS = new DocumentConverter () {

        public Document convert(Document document) {
            NodeList nodes = document.getElementsByTagNameNS(DARK_NAMESPACE, "MiriDark");
            for(int i = 0; i < nodes.getLength(); i++) {
                System.out.println("Upgrading Miri Dark to include Subarray");
                Element parent = (Element) nodes.item(i);
                Node reference = parent.getElementsByTagNameNS(DARK_NAMESPACE, "Detector").item(0);
                if(reference != null) {
                    // Here the original is the one changed. The clone keeps the Detector name and
                    // value and goes first, while the original becomes <Subarray>FULL</Subarray>
                    // right after it.
                    Node clone = reference.cloneNode(true);
                    // Set the subarray to FULL.
                    reference.getFirstChild().setNodeValue("FULL");
                    // Add the new node to the parent
                    parent.insertBefore(clone, reference);
                    document.renameNode(reference, DARK_NAMESPACE, "Subarray");
                    // Normalize the document
                    document.normalizeDocument();
                } else {
                    System.err.println("****ERROR: no Node found****");
                }
            }
            return document;
        }
    };

    private static DocumentConverter MIRI_MRS_TIMING = new DocumentConverter () {
        public Document convert(Document document) {
            NodeList nodes = document.getElementsByTagNameNS(MRS_NAMESPACE, "MiriMRS");
            for(int i = 0; i < nodes.getLength(); i++) {
                System.out.println("Upgrading MRS to support Ambient mode");
                Element parent = (Element) nodes.item(i);
                // For each tag, the clone becomes the Short element placed before the original,
                // and the original is renamed to Long. For example, <Groups>5</Groups> becomes
                // <GroupsShort>5</GroupsShort><GroupsLong>5</GroupsLong>. A missing tag is
                // reported, and the remaining tags are still processed.
                final String[] tagNames = new String[]{"ObjectType", "Groups", "Integrations"};
                for(int j = 0; j < tagNames.length; j++) {
                    final String tagName = tagNames[j];
                    Node reference = parent.getElementsByTagNameNS(MRS_NAMESPACE, tagName).item(0);
                    if(reference != null) {
                        Node clone = reference.cloneNode(true);
                        parent.insertBefore(clone, reference);
                        document.renameNode(clone, MRS_NAMESPACE, tagName + "Short");
                        document.renameNode(reference, MRS_NAMESPACE, tagName + "Long");
                        // Normalize the document
                        document.normalizeDocument();
                    } else {
                        System.err.println("****ERROR: no " + tagName + " Node found****");
                    }
                }
            }
            return document;
        }
    };

    private static DocumentConverter MIRI_DARK_TIMING = new DocumentConverter () {

        public Document convert(Document document) {
            NodeList nodes = document.getElementsByTagNameNS(DARK_NAMESPACE, "MiriDark");
            for(int k = 0; k < nodes.getLength(); k++) {
                System.out.println("Upgrading Miri Darks to support Ambient mode");
                Element parent = (Element) nodes.item(k);
                // Every FilterConfig under each MiriDark element gets its own set of copies.
                NodeList reference1Nodes = parent.getElementsByTagNameNS(DARK_NAMESPACE, "FilterConfig");
                for(int i = 0; i < reference1Nodes.getLength(); i++) {
                    Element reference1 = (Element) reference1Nodes.item(i);
                    NodeList references2 = reference1.getElementsByTagNameNS(DARK_NAMESPACE, "ActualExposureTime");
                    // New copies go before the first ActualExposureTime. If there is none,
                    // insertBefore with a null reference appends them at the end of the
                    // FilterConfig.
                    Node reference2 = references2.item(0);
                    final String[] suffixes = new String[]{"Long", "Short"};
                    final String[] tagNames = new String[]{"Groups", "Integrations"};
                    // Suffixes form the outer loop, so the copies appear as GroupsLong,
                    // IntegrationsLong, GroupsShort and IntegrationsShort, all holding the
                    // original values. The original Groups and Integrations stay in place.
                    for(int j = 0; j < suffixes.length; j++){
                        for(int n = 0; n < tagNames.length; n++) {
                            final String tagName = tagNames[n];
                            // The lookup still finds the original element, because the renamed
                            // copies no longer match the plain tag name.
                            Node reference = reference1.getElementsByTagNameNS(DARK_NAMESPACE, tagName).item(0);
                            if(reference != null) {
                                Node clone = reference.cloneNode(true);
                                reference1.insertBefore(clone, reference2);
                                document.renameNode(clone, DARK_NAMESPACE, tagName + suffixes[j]);
                                // Normalize the document
                                document.normalizeDocument();
                            } else {
                                System.err.println("****ERROR: no " + tagName + " Node found****");
                            }
                        }
                    }
                }
            }
            return document;
        }
    };

    /**
     * Steps are registered in this order, ending with the version step; the converter is built
     * once when the class loads and shared by all instances.
     */
    private static DocumentConverter ACTUAL_CONVERTER = new CompositeDocumentConverter()
        .addConverter(MIRI_LRS_SUBARRAYS)
        .addConverter(MIRI_DARK_SUBARRAYS)
        .addConverter(MIRI_MRS_TIMING)
        .addConverter(MIRI_DARK_TIMING)
        .addConverter(new VersionConverter("17"));

    public Document convert(Document document) {
        return ACTUAL_CONVERTER.convert(document);
    }
}
