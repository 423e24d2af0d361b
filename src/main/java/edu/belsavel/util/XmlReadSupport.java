/*
 * Parses XML data files into DOM trees and reads single values out of elements. Both readXml
 * methods use a parser with external entities and entity expansion turned off, and return only the
 * root element. The URL form opens and closes the stream itself and delegates to the stream form.
 * The getters find an element by tag, trim its text and convert it, and turn every missing or
 * malformed value into IllegalStateException.
 */
package edu.belsavel.util;

import java.io.InputStream;
import java.net.URL;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reading of the XML data files (the PRD files and the like) as DOM trees, and of the values of
 * their elements. A value that is missing or does not read as the type asked for gives an
 * IllegalStateException.
 */
public class XmlReadSupport {

    /** Parses the XML from the stream and returns its root element. */
    public static Element readXml(InputStream input, String name) {
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // A feature the parser does not support makes setFeature throw, and the catch below
            // turns that into IllegalStateException.
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            factory.setExpandEntityReferences(false);
            DocumentBuilder builder = factory.newDocumentBuilder();
            // The name serves as the system id, for relative references and error messages; this
            // method does not close the stream.
            return builder.parse(input, name).getDocumentElement();
        } catch (Exception e) {
            throw new IllegalStateException("Unable to read XML " + name + ": " + e.getMessage(), e);
        }
    }

    /** Parses the XML at the URL and returns its root element. */
    public static Element readXml(URL url) {
        // A null URL, which Class.getResource returns for a missing resource, is reported before
        // any stream is opened.
        if (url == null) {
            throw new IllegalStateException("Unable to read XML: no such resource");
        }
        // Try-with-resources closes the stream even when parsing fails; only IOException is caught
        // here, so the stream form's IllegalStateException passes through.
        try (InputStream input = url.openStream()) {
            return readXml(input, url.toExternalForm());
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Unable to read XML " + url + ": " + e.getMessage(), e);
        }
    }

    /** The trimmed text of the first element with the tag within the element. */
    public static String getTextValue(Element element, String tagName) {
        // Searches all descendants in document order, not only direct children, so a nested
        // element with the same tag can be the one read.
        NodeList nodes = element.getElementsByTagName(tagName);
        if (nodes.getLength() == 0) {
            throw new IllegalStateException("No <" + tagName + "> in <" + element.getTagName() + ">");
        }
        // getTextContent joins the text of all descendants, and trimming lets " 12 " read as 12.
        return nodes.item(0).getTextContent().trim();
    }

    public static int getIntValue(Element element, String tagName) {
        String text = getTextValue(element, tagName);
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("<" + tagName + "> is not an integer: " + text);
        }
    }

    public static double getDoubleValue(Element element, String tagName) {
        String text = getTextValue(element, tagName);
        try {
            // Double.parseDouble also accepts forms such as "NaN", "Infinity" and "1e3".
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new IllegalStateException("<" + tagName + "> is not a number: " + text);
        }
    }
}
