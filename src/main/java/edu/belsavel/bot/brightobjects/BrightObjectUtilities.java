package edu.belsavel.bot.brightobjects;

import edu.belsavel.util.HashUtilities;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import jsky.science.Coordinates;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class contains some general utilities used in this package only.
 */
public final class
BrightObjectUtilities
{

    private BrightObjectUtilities ()
    {
        ;
    }


    /**
     * Gets all attributes of a DOM Element and returns them as a HashMap.
     */
    public static HashMap<String, String>
    getElementAttributes
        (final Element pElement)
    {
        NamedNodeMap nodeMap = pElement.getAttributes();
        // The map is sized for the attribute count up front.
        HashMap<String, String> attributes = HashUtilities.makeOptimizedHashMap (nodeMap.getLength ());
        for (int i = 0; i < nodeMap.getLength (); i++)
            {
            Attr a = (Attr) nodeMap.item (i);
            attributes.put (a.getName (), a.getValue ());
            }
        return attributes;
    }

    /**
     * Gets all attributes of a JDOM Element and returns them as a HashMap.
     */
    public static HashMap<String, String>
    getElementAttributes
        (final org.jdom.Element pElement)
    {
        HashMap<String, String> attributes = new HashMap<String, String> ();
        @SuppressWarnings("unchecked")
        List<Attribute> attributesList = pElement.getAttributes ();

        for (int i = 0; i < attributesList.size (); i++) {
            Attribute a = attributesList.get (i);
            attributes.put (a.getName (), a.getValue ());
        }
        return attributes;
    }

    /**
     * Gets a set of children elements of a DOM Element node.
     * @param pElement the element whose child elements set is needed
     * @return the set, represented as a sorted set
     */
    @SuppressWarnings("unused")
    protected static Set
    getElementChildrenNames
        (final Element pElement)
    {
        NodeList nodeList = pElement.getChildNodes ();
        // TreeSet sorts and removes duplicate names. Only element nodes count, so text and
        // comments are skipped.
        Set names = new TreeSet ();
        for (int i = 0; i < nodeList.getLength (); i++) {
            Node n = nodeList.item (i);
            if (n.getNodeType () == Node.ELEMENT_NODE) {
                names.add (n.getNodeName ());
            }
        }
        return names;
    }

    /**
     * Gets a set of children elements of a JDOM Element node.
     * @param pElement the element whose child elements set is needed
     * @return the set, represented as a TreeSet
     */
    protected static Set
    getElementChildrenNames
        (final org.jdom.Element pElement)
    {
        @SuppressWarnings("unchecked")
        List<org.jdom.Element> children = pElement.getChildren ();
        Set<String> returnSet = new TreeSet<String> ();
        for (int i = 0; i < children.size (); i++) {
            org.jdom.Element element = children.get (i);
            returnSet.add (element.getName ());
        }
        return returnSet;
    }

    /**
     * Utility function to load a jdom document from an input stream.
     * @param pIs an InputStream from which to read an XML file
     * @return the Document object
     * @throws JDOMException
     * @throws IOException
     */
    public static final Document
    loadJdomFromXml
        (final InputStream pIs)
        throws JDOMException, IOException
    {
        SAXBuilder saxBuilder = new SAXBuilder();
        // DTD validation is off, so the input is checked only for well-formedness.
        saxBuilder.setValidation(false);
        Document d = saxBuilder.build(pIs);

        return d;
    }

    /**
     * Utility function to write a JDOM document as XML to an output stream.
     *
     * @param pAptMask the document to write
     * @param pOut    the stream to write to
     * @throws IOException
     */
    public static final void
    saveJdomToXml
        (final Document pAptMask,
         final OutputStream pOut)
        throws IOException
    {
        XMLOutputter outp = new XMLOutputter();
        outp.output(pAptMask, pOut);
    }

    public static Attribute
    makeAttribute (final String pName, final String pValue)
    {
        // Returns null when the name is null. A null value becomes the empty string.
        Attribute ra = null;
        String value = pValue;
        if (pName != null) {
            if (value == null) {
                value = "";
            }
            ra = new Attribute(pName, value);
        }
        return ra;
    }

    public static final String
    makeSpaces (final int pNumber)
    {
        // Builds the result in blocks of ten, e.g. 23 gives two blocks plus 3, 23 spaces. pNumber
        // must not be negative, or substring throws.
        String spaces = "          ".intern ();
        int decades = pNumber / 10;
        int units = pNumber - decades * 10;
        StringBuffer ssb = new StringBuffer ();
        for (int i = 0; i < decades; i++) {
            ssb.append (spaces);
        }
        ssb.append (spaces.substring (0, units));
        return ssb.toString ();
    }


    public static final String
    padWithTrailingSpaces
        (final String pString, final int pLength)
    {
        // Pads or truncates to exactly pLength: ("ab", 4) gives "ab  ", and ("abcdef", 4) gives
        // "abcd".
        return (pString + makeSpaces (pLength)).substring (0, pLength);
    }


    public static final String
    padWithLeadingSpaces
        (final String pString, final int pLength)
    {
        // Keeps the last pLength characters: ("ab", 5) gives "   ab", and ("abcdef", 5) gives
        // "bcdef".
        return (makeSpaces (pLength) + pString).substring (pString.length ());
    }


    public static final double
    getJDomDouble
        (org.jdom.Element pElement)
    {
        // NaN lets callers tell a missing or unparsable value from a real number.
        return getJDomDouble (pElement, Double.NaN);
    }


    public static final double
    getJDomDouble
        (org.jdom.Element pElement, double pDefaultValue)
    {
        double value = pDefaultValue;
        if (pElement != null) {
            try {
                // Empty or non-numeric text leaves the default.
                value = Double.parseDouble (pElement.getTextTrim ());
            }
            catch (Exception e) {
                ;
            }
        }
        return value;
    }


    public static final String
    getJDomString
        (org.jdom.Element pElement)
    {
        return getJDomString (pElement, null);
    }


    public static final String
    getJDomString
        (org.jdom.Element pElement, String pDefaultValue)
    {
        String value = pDefaultValue;
        if (pElement != null) {
            try {
                value = pElement.getTextTrim ();
            }
            catch (Exception e) {
                ;
            }
        }
        return value;
    }

    /**
     * The J2000 catalog coordinates of a model position.
     */
    public static Coordinates toCoordinates(final Coords pCoords)
    {
        return new Coordinates(pCoords.ra().inDegrees(), pCoords.dec().inDegrees());
    }

    public static Coords toCoords(final Coordinates pCoordinates)
    {
        return new Coords(Angle.degrees(pCoordinates.getRa()), Angle.degrees(pCoordinates.getDec()));
    }
}
