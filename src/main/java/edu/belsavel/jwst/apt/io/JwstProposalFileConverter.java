/*
 * Upgrades a parsed proposal document one step at a time until it reaches a requested schema
 * version, and supplies the DOM editing tools that the step converters use. convertFile parses the
 * stream and reads the root's version. It then passes the document through every registered
 * converter for the higher versions, in ascending order, each converter receiving the previous
 * one's output. The registry is filled once in a static block and only read after that. The
 * helpers work on copies of live node lists, so elements can be renamed, replaced or removed while
 * they are being visited.
 */
package edu.belsavel.jwst.apt.io;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NavigableMap;
import java.util.NoSuchElementException;
import java.util.TreeMap;
import java.util.function.BiFunction;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Brings a proposal document written by an older release up to the current schema version.
 * <p>
 * The version a file was written with is the <code>schemaVersion</code> attribute of its root
 * element. Each versioned converter (JwstProposalFileConverterV12 ... ) upgrades a document to one
 * version and stamps that version with a {@link VersionConverter}; {@link #convertFile} applies, in
 * order, every converter whose version is above the file's version and not above the version the
 * program reads. This class also holds the DOM helpers those converters share.
 */
public class JwstProposalFileConverter {

    /** The root element attribute holding the schema version a document was written with. */
    public static final String SCHEMA_VERSION_ATTRIBUTE = "schemaVersion";

    /**
     * The versioned converters by the version they produce. Any new converter must be added here.
     * Two converters (V23_1_2 and V23_2) both produce version 30; they run in the order listed.
     */
    private static final NavigableMap<Integer, List<edu.belsavel.apt.io.xml.DocumentConverter>> CONVERTERS = new TreeMap<>();
    static {
        // The TreeMap keeps versions sorted whatever the order of these calls, so convertFile can
        // take a range with subMap.
        register(12, new JwstProposalFileConverterV12());
        register(13, new JwstProposalFileConverterV13());
        register(14, new JwstProposalFileConverterV14());
        register(15, new JwstProposalFileConverterV15());
        register(16, new JwstProposalFileConverterV16());
        register(17, new JwstProposalFileConverterV17());
        register(18, new JwstProposalFileConverterV18());
        register(19, new JwstProposalFileConverterV19());
        register(20, new JwstProposalFileConverterV20());
        register(21, new JwstProposalFileConverterV21());
        register(22, new JwstProposalFileConverterV22());
        register(23, new JwstProposalFileConverterV23());
        register(24, new JwstProposalFileConverterV24());
        register(25, new JwstProposalFileConverterV25());
        register(26, new JwstProposalFileConverterV26());
        // Keyed by the converter's own OUTPUT_VERSION constant rather than a literal, so this
        // entry always follows that constant.
        register(JwstProposalFileConverterV27.OUTPUT_VERSION, new JwstProposalFileConverterV27());
        register(28, new JwstProposalFileConverterV22_4_2());
        register(30, new JwstProposalFileConverterV23_1_2());
        register(30, new JwstProposalFileConverterV23_2());
        register(31, new JwstProposalFileConverterV23_4());
        register(32, new JwstProposalFileConverterV23_4_1());
        register(33, new JwstProposalFileConverterV24_0());
        register(34, new JwstProposalFileConverterV24_1());
        register(35, new JwstProposalFileConverterV24_OTIS());
        register(36, new JwstProposalFileConverterV25_0());
        register(37, new JwstProposalFileConverterV25_0_1());
        register(38, new JwstProposalFileConverterV25_0_4());
        register(39, new JwstProposalFileConverterV25_1());
        register(40, new JwstProposalFileConverterV25_4());
        register(41, new JwstProposalFileConverterV25_4_1());
        register(42, new JwstProposalFileConverterV25_4_2());
        register(43, new JwstProposalFileConverterV26_0());
        register(44, new JwstProposalFileConverterV26_0_3());
        register(45, new JwstProposalFileConverterV26_1());
        register(46, new JwstProposalFileConverterV26_2());
        register(47, new JwstProposalFileConverterV27_1());
        register(48, new JwstProposalFileConverterV2020_1());
        register(49, new JwstProposalFileConverterV2020_2());
        register(50, new JwstProposalFileConverterV2020_3());
        register(51, new JwstProposalFileConverterV2020_5());
        register(52, new JwstProposalFileConverterV2021_1());
        register(53, new JwstProposalFileConverterV2021_5());
        register(54, new JwstProposalFileConverterV2022_2());
        register(55, new JwstProposalFileConverterV2022_3());
        register(56, new JwstProposalFileConverterV2022_5());
        register(57, new JwstProposalFileConverterV2022_6());
        register(58, new JwstProposalFileConverterV2022_8());
        register(59, new JwstProposalFileConverterV2023_1());
        register(60, new JwstProposalFileConverterV2023_2());
        register(61, new JwstProposalFileConverterV2023_3());
        register(62, new JwstProposalFileConverterV2023_4());
        register(63, new JwstProposalFileConverterV2023_7());
        register(64, new JwstProposalFileConverterV2024_4());
        register(65, new JwstProposalFileConverterV2024_5());
        register(66, new JwstProposalFileConverterV2025_3());
        register(67, new JwstProposalFileConverterV2025_6());
        register(68, new JwstProposalFileConverterV2026_2());
        register(69, new JwstProposalFileConverterV2026_3());
        // Passed as a method reference, so the registry holds a function that calls this
        // converter's convert, not the converter object itself.
        register(70, new JwstProposalFileConverterV2026_3_2()::convert);
    }

    /**
     * Creates the list for a version on first use and appends to it afterwards, which is how two
     * converters can share one version.
     */
    private static void register(int version, edu.belsavel.apt.io.xml.DocumentConverter converter) {
        CONVERTERS.computeIfAbsent(version, v -> new ArrayList<>()).add(converter);
    }

    /**
     * Only static members are used, so no instance is ever made.
     */
    private JwstProposalFileConverter() {
    }

    /**
     * Reads a proposal document and upgrades it to the given schema version. A document that has
     * no version, or is already at (or past) the given version, is returned as read.
     */
    public static Document convertFile(InputStream stream, int targetVersion) throws Exception {
        // Namespace awareness is needed because the helpers match elements by local name and
        // namespace URI.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        // These three features stop the parser from loading external entities or an external DTD,
        // so parsing reads only the stream's content.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document = factory.newDocumentBuilder().parse(stream);
        // getAttribute returns an empty string, not null, when the root has no such attribute; the
        // next line tests for that case.
        String versionText = document.getDocumentElement().getAttribute(SCHEMA_VERSION_ATTRIBUTE);
        if (versionText.isEmpty()) {
            return document;
        }
        // Surrounding spaces are removed first; text that is still not a whole number throws
        // NumberFormatException out of this method.
        int fileVersion = Integer.parseInt(versionText.trim());
        // A newer file is logged and returned unchanged rather than rejected.
        if (fileVersion > targetVersion) {
            MessageLogger.getInstance().writeWarning(JwstProposalFileConverter.class,
                    "The file was written with schema version " + fileVersion + ", newer than " + targetVersion);
            return document;
        }
        // subMap takes the keys from fileVersion + 1 up to targetVersion, with the + 1 on the
        // upper bound making targetVersion included. For a file at 29 and a target of 31, this
        // runs the lists for 30 and 31: both version 30 converters, then the one for 31. A file
        // already at the target gives an empty range.
        for (List<edu.belsavel.apt.io.xml.DocumentConverter> converters : CONVERTERS.subMap(fileVersion + 1, targetVersion + 1).values()) {
            for (edu.belsavel.apt.io.xml.DocumentConverter converter : converters) {
                // The result replaces document because a converter may return a different Document
                // from the one it was given.
                document = converter.convert(document);
            }
        }
        return document;
    }

    //--------------------------------------------------------------------------
    // Converter building blocks
    //--------------------------------------------------------------------------

    /** A converter of proposal documents (the same contract as the general one). */
    public interface DocumentConverter extends edu.belsavel.apt.io.xml.DocumentConverter {
    }

    /** Runs its converters one after the other, each on the result of the one before. */
    public static class CompositeDocumentConverter implements DocumentConverter {
        /**
         * Converters run in the order they were added.
         */
        private final List<edu.belsavel.apt.io.xml.DocumentConverter> fConverters = new ArrayList<>();

        /**
         * Returns this so several additions can be chained in one expression.
         */
        public CompositeDocumentConverter addConverter(edu.belsavel.apt.io.xml.DocumentConverter converter) {
            fConverters.add(converter);
            return this;
        }

        @Override
        public Document convert(Document document) {
            for (edu.belsavel.apt.io.xml.DocumentConverter converter : fConverters) {
                // Each step receives the previous step's output; with no converters the input
                // comes back unchanged.
                document = converter.convert(document);
            }
            return document;
        }
    }

    /** Stamps the document's root element with a schema version. */
    public static class VersionConverter implements DocumentConverter {
        /**
         * Written as the attribute's text exactly as given; the int constructor turns, for
         * example, 31 into "31".
         */
        private final String fVersion;

        public VersionConverter(String version) {
            fVersion = version;
        }

        public VersionConverter(int version) {
            this(Integer.toString(version));
        }

        @Override
        public Document convert(Document document) {
            // setAttribute overwrites any existing schemaVersion, so running this after the
            // content changes leaves the document marked with the new version.
            document.getDocumentElement().setAttribute(SCHEMA_VERSION_ATTRIBUTE, fVersion);
            return document;
        }
    }

    /**
     * Iterates a node list as it stands when iteration starts, so nodes may be renamed, moved or
     * removed while iterating a live list.
     */
    public static class NodeListIterator implements Iterable<Node> {
        /**
         * A snapshot taken in the constructor; later changes to the DOM list do not reach it, and
         * every iterator() call walks the same snapshot again.
         */
        private final List<Node> fNodes;

        public NodeListIterator(NodeList nodes) {
            fNodes = nodeListItems(nodes);
        }

        @Override
        public Iterator<Node> iterator() {
            Iterator<Node> nodes = fNodes.iterator();
            // The wrapper does not override remove, so the default remove throws
            // UnsupportedOperationException and the snapshot cannot be changed through it.
            return new Iterator<Node>() {
                @Override
                public boolean hasNext() {
                    return nodes.hasNext();
                }

                @Override
                public Node next() {
                    // Throws, as the Iterator contract requires, once the snapshot is used up.
                    if (!nodes.hasNext()) {
                        throw new NoSuchElementException();
                    }
                    return nodes.next();
                }
            };
        }
    }

    //--------------------------------------------------------------------------
    // DOM helpers
    //--------------------------------------------------------------------------

    /** The nodes of a list, copied into a list of their own. */
    public static List<Node> nodeListItems(NodeList nodes) {
        // Lists from getElementsByTagNameNS and getChildNodes are live in DOM, so renaming or
        // removing a node during an indexed walk would shift or skip later items; the copy
        // prevents that.
        List<Node> items = new ArrayList<>(nodes.getLength());
        for (int i = 0; i < nodes.getLength(); i++) {
            items.add(nodes.item(i));
        }
        return items;
    }

    /** The elements with this local name in the namespace, or in any namespace when it is null. */
    private static List<Node> elements(Document document, String name, String namespace) {
        // A null namespace becomes the "*" wildcard, which matches the local name in every
        // namespace; the result is in document order.
        return nodeListItems(document.getElementsByTagNameNS(namespace == null ? "*" : namespace, name));
    }

    /**
     * Renames every element called oldName (in the namespace, or in any when it is null) to
     * newName, keeping its namespace and prefix.
     */
    public static void renameNodes(Document document, String oldName, String newName, String namespace) {
        for (Node node : elements(document, oldName, namespace)) {
            String prefix = node.getPrefix();
            // A prefixed node keeps its prefix: ns:Old renamed to New becomes ns:New, in the same
            // namespace URI.
            document.renameNode(node, node.getNamespaceURI(), prefix == null ? newName : prefix + ":" + newName);
        }
    }

    /**
     * Gives every element called name (in the namespace; "*" for any) whose text is oldValue the
     * text newValue.
     */
    public static void replaceNodeValue(Document document, String name, String namespace, String oldValue, String newValue) {
        for (Node node : elements(document, name, namespace)) {
            // Only an exact match of the whole text changes. The text includes that of any
            // descendants, and setTextContent replaces all of the element's children with one text
            // node.
            if (oldValue.equals(node.getTextContent())) {
                node.setTextContent(newValue);
            }
        }
    }

    /**
     * Replaces every element called name (in the namespace, or in any when it is null) by the nodes
     * the replacement makes from it, in its place.
     */
    public static void computeNodeReplacement(Document document, String name, String namespace,
            BiFunction<Document, Node, List<Node>> replacement) {
        for (Node node : elements(document, name, namespace)) {
            // The parent is taken before any change, because removing the node would leave it with
            // no parent.
            Node parent = node.getParentNode();
            for (Node newNode : replacement.apply(document, node)) {
                // Inserting each new node before the old one keeps the replacements in order in
                // the old node's place; the old node is removed only afterwards, and an empty list
                // simply deletes the element.
                parent.insertBefore(newNode, node);
            }
            parent.removeChild(node);
        }
    }

    /** The first child element of the parent with this local name (in the namespace when given). */
    private static Element childElement(Node parent, String name, String namespace) {
        // Only direct children are searched, not deeper descendants, and the first match in child
        // order wins.
        for (Node child : new NodeListIterator(parent.getChildNodes())) {
            // Matching uses the local name, so a prefix in the source makes no difference; a null
            // namespace accepts any namespace.
            if (child.getNodeType() == Node.ELEMENT_NODE && name.equals(child.getLocalName())
                    && (namespace == null || namespace.equals(child.getNamespaceURI()))) {
                return (Element) child;
            }
        }
        return null;
    }

    /** The text of the parent's child element with this local name, or null when there is none. */
    public static String getElementValue(Node parent, String name) {
        // Matches the child in any namespace.
        return getElementValue(parent, name, null);
    }

    /**
     * The text of the parent's child element with this local name in the namespace, or null when
     * there is none.
     */
    public static String getElementValue(Node parent, String name, String namespace) {
        Element child = childElement(parent, name, namespace);
        // A child that exists but is empty gives an empty string, not null, so null means only
        // that the element is missing.
        return child == null ? null : child.getTextContent();
    }

    /**
     * Sets the text of the parent's child element with this local name in the namespace, adding
     * the element at the end of the parent when it has none.
     */
    public static void setElementValue(Node parent, String name, String value, String namespace) {
        Element child = childElement(parent, name, namespace);
        if (child == null) {
            // The new element is added after all existing children; with a null namespace it is
            // created in no namespace.
            child = parent.getOwnerDocument().createElementNS(namespace, name);
            parent.appendChild(child);
        }
        // setTextContent replaces everything inside the child with one text node holding value.
        child.setTextContent(value);
    }
}
