/*
 * Turns XML into Resources by recursion. readResources opens the named input, and
 * readResourcesFromReader parses it with JDOM and hands the root to fill. fill stores each
 * attribute as a string and each group of same-named children under their name. valueOf decides
 * for each child between trimmed text, a Vector, or a nested Resources that fill then fills in
 * turn. The root element's own name is not stored. Errors are caught and logged through
 * MessageLogger, not thrown, so callers get a Resources back.
 */
package gov.nasa.gsfc.util.resources;

import gov.nasa.gsfc.util.MessageLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

/**
 * Reads a resource file, an XML document, into {@link Resources}. The children of the root
 * element become the resources: an element holding only text gives that text (trimmed); an
 * element with child elements gives a nested Resources keyed by the children's names (and its
 * attributes), except that two or more children of one name give a Vector of their values. So
 * {@code <Visits><Visit>..</Visit><Visit>..</Visit></Visits>} is a list of two visits, while a
 * single visit stays a Resources that holds "Visit".
 */
public class XMLResourcesReader {

    /**
     * Reads the named resource file: a resource on the class path (such as
     * "/datafiles/ApertureMap.xml"), else a file. A file that cannot be found or read is logged
     * and gives empty Resources.
     */
    public Resources readResources(String name) {
        // Named after the requested path and returned even when nothing could be read.
        Resources resources = new Resources(name);
        // try-with-resources accepts a null resource, so a missing file reaches the check below
        // without a close error.
        try (InputStream in = open(name)) {
            if (in == null) {
                MessageLogger.getInstance().writeError(this, "Resource file not found: " + name);
            } else {
                // Decoded as UTF-8 whatever encoding the XML declaration names, since the parser
                // receives characters, not bytes.
                readResourcesFromReader(new InputStreamReader(in, StandardCharsets.UTF_8), resources);
                // Runs whenever the input opened, even when parsing failed, because
                // readResourcesFromReader logs its own errors and returns normally.
                Resources.registerResources(resources);
            }
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(this, "Error reading resource file " + name + ": " + e);
        }
        return resources;
    }

    private static InputStream open(String name) throws Exception {
        // A leading slash is added so the name is looked up from the class path root;
        // "datafiles/x.xml" and "/datafiles/x.xml" find the same resource.
        InputStream in = XMLResourcesReader.class.getResourceAsStream(name.startsWith("/") ? name : "/" + name);
        // The file system is tried only when the class path has no such resource, so a class path
        // resource wins over a file of the same name. A relative file name resolves against the
        // working directory.
        if (in == null && new File(name).isFile()) {
            in = new FileInputStream(name);
        }
        return in;
    }

    /**
     * Reads the XML document into the given Resources (a new one when it is null) and returns it.
     * A document that cannot be parsed is logged and leaves the Resources as they were.
     */
    public Resources readResourcesFromReader(Reader reader, Resources into) {
        Resources resources = (into == null) ? new Resources() : into;
        try {
            // A document that fails to parse throws here, before fill starts, so fill adds nothing
            // for it.
            Document document = new SAXBuilder().build(reader);
            fill(resources, document.getRootElement());
        } catch (Exception e) {
            MessageLogger.getInstance().writeError(this, "Error parsing resources: " + e);
        }
        return resources;
    }

    private static void fill(Resources resources, Element element) {
        // Attributes are set first, as plain strings; a child element with the same name is set
        // afterwards under the same key.
        for (Attribute attribute : element.getAttributes()) {
            resources.setDataValue(attribute.getName(), attribute.getValue());
        }
        // LinkedHashMap keeps the order in which names first appear, so values are set in document
        // order.
        Map<String, Vector<Object>> byName = new LinkedHashMap<String, Vector<Object>>();
        for (Element child : element.getChildren()) {
            // Same-named children are grouped even when other names lie between them: children A,
            // B, A give A a two-element Vector and B a single value.
            byName.computeIfAbsent(child.getName(), k -> new Vector<Object>()).add(valueOf(child));
        }
        for (Map.Entry<String, Vector<Object>> entry : byName.entrySet()) {
            Vector<Object> values = entry.getValue();
            // One child stores its value directly, several a Vector. For an element with attribute
            // id="7" and two Target children holding x and y, fill stores id "7" and Target [x,
            // y].
            resources.setDataValue(entry.getKey(), values.size() == 1 ? values.get(0) : values);
        }
    }

    private static Object valueOf(Element element) {
        List<Element> children = element.getChildren();
        if (children.isEmpty() && element.getAttributes().isEmpty()) {
            // A leaf without attributes gives its trimmed text, which is an empty string for an
            // empty element.
            return element.getTextTrim();
        }
        // A pure list wrapper, meaning no attributes and at least two children all named like the
        // first, becomes the Vector itself, so the wrapper's name maps straight to the list. A
        // single child falls to the nested case below.
        if (children.size() > 1 && element.getAttributes().isEmpty()
                && children.stream().allMatch(c -> c.getName().equals(children.get(0).getName()))) {
            Vector<Object> values = new Vector<Object>();
            for (Element child : children) {
                values.add(valueOf(child));
            }
            return values;
        }
        // Everything else, including any element with attributes, becomes a nested Resources; text
        // beside attributes or children is not stored.
        Resources nested = new Resources();
        fill(nested, element);
        return nested;
    }
}
