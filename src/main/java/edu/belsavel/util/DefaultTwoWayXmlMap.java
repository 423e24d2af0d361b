package edu.belsavel.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This is the default implementation of the TwoWayXmlMap interface.  This will
 * create a map from XML file to an object.  This will also create a map from
 * object to an XML file.  This map should make translation between representations
 * more efficient than repeatedly using XPath or parsing throught a DOM tree.
 */
public class DefaultTwoWayXmlMap implements TwoWayXmlMap {

	private String[] fColumnNames;
	private Map fMaps;
	private Map fValues;

	/**
	 * Parses the whole document and builds both column maps eagerly; any parse error or missing
	 * structure surfaces from the constructor.
	 */
	public DefaultTwoWayXmlMap(InputStream aXmlInput) throws IOException, ParserConfigurationException, SAXException {
		fColumnNames = new String[2];
		fMaps = new HashMap();
		fValues = new HashMap();

		DocumentBuilderFactory theFactory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities from the input document
		theFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		// Parameter entities are disabled alongside general ones so neither kind is fetched while
		// parsing.
		theFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		theFactory.setExpandEntityReferences(false);
		DocumentBuilder theBuilder = theFactory.newDocumentBuilder();
		InputSource theSource = new InputSource(aXmlInput);
		Document theDoc = theBuilder.parse(theSource);
		Element theElement = theDoc.getDocumentElement();
		// Normalizing merges adjacent text nodes, so a leaf element's value sits in its first
		// child node when makeKey reads it.
		theElement.normalize();
		makeMap(theElement);
	}

	public DefaultTwoWayXmlMap(String aInputFileName) throws IOException, ParserConfigurationException, SAXException {
		this(new FileInputStream(aInputFileName));
	}

	/**
	 * Builds the map from an already parsed element; entity settings are whatever that element's
	 * parser used.
	 */
	public DefaultTwoWayXmlMap(Element aElement) {
		fColumnNames = new String[2];
		fMaps = new HashMap();
		fValues = new HashMap();
		makeMap(aElement);
	}

	/**
	 * Returns only element children, skipping text, comment and whitespace nodes, in document
	 * order.
	 */
	private static List getChildElements(Element aElement) {
		List theElements = new Vector();

		for (int i = 0; i < aElement.getChildNodes().getLength(); i++) {
			if (aElement.getChildNodes().item(i).getNodeType() == Node.ELEMENT_NODE) {
				theElements.add(aElement.getChildNodes().item(i));
			}
		}
		return theElements;
	}

	/**
	 * Gets the names of the columns.  This is currently bound to two columns only.
	 *
	 * @return String[] an array of column names for the map.
	 */
	public String[] getColumnNames() {
		return fColumnNames;
	}

	/**
	 * Returns a list of possible values.
	 *
	 * @param aKey A HashMap containing keys to the value desired.  The keys
	 * of this HashMap are the names of the element whose value is being specified
	 * and the value of this map is the value of thet element.
	 *
	 * @param aColumnName A String specifying which column is being requested.  This must be one
	 * of the column names returned from getColumnNames().
	 *
	 * @return Map a Map containing the values which are matched against the
	 * key.  The keys of this map are the column values of the other column and
	 * the values of this map are the XML elements which are associated with the key.
	 *
	 */
	public Map getColumnValues(HashMap aKey, String aColumnName) {

		Map theValues = null;

		// Each column name keys a ParameterMap from a key map to the matching item element; an
		// unknown column yields an empty map.
		ParameterMap theColumnMap = (ParameterMap)fValues.get(aColumnName);

		if (theColumnMap != null) {
			theValues = theColumnMap.get(aKey);
		} else {
			theValues = new HashMap();
		}
		return theValues;
	}

	/**
	 * Returns a list of possible values.
	 *
	 * @param aColumnName A String specifying which column is being requested.  This must be one
	 * of the column names returned from getColumnNames().
	 *
	 * @return Set a Set containing the values which are which are available.  The value
	 * is the string associated with the element, not the element itself.
	 */
	public Set getColumnValues(String aColumnName) {

		Set theValues = null;

		ParameterMap theColumnMap = (ParameterMap)fValues.get(aColumnName);

		if (theColumnMap != null ){
			theValues = new HashSet();
			for (Iterator iter = theColumnMap.keySet().iterator(); iter.hasNext();) {
				HashMap theKey = (HashMap)iter.next();
				// The lookup result is itself a map, and its entry for this key is the value added
				// to the set.
				Object theValue = theColumnMap.get(theKey).get(theKey);
				theValues.add(theValue);
			}
		} else {
			theValues = new HashSet();
		}
		return theValues;
	}

	/**
	 * Returns a mapping of a particular element in one column to the elements
	 * of another column.
	 *
	 * @param aXmlElement An Element of which we wish to get the mapping.
	 *
	 * @param aColumnName A String specifying which column is being requested.  This must be one
	 * of the column names returned from getColumnNames().
	 *
	 * @return List a List of Elements which are mapped from the given element.
	 * @see #getMapping(HashMap,String)
	 *
	 */
	public List getMapping(Element aXmlElement, String aColumnName) {

		List theToReturn = new Vector();

		Map theMap = (Map)fMaps.get(aColumnName);
		if (theMap != null) {
			// An element not seen during mapping gives null here rather than an empty list.
			theToReturn = (List)theMap.get(aXmlElement);
		}
		return theToReturn;
	}

	/**
	 * Returns a mapping of a particular element in one column to the elements
	 * of another column.  This will use the specified map to get a list of
	 * Elements that are possible.
	 *
	 * @param aMapToSearch A HashMap ( like the constructor to getColumnValues( HashMap ) )
	 * containing the values we're trying to match.
	 *
	 * @param aColumnName A String specifying which column is being requested.  This must be one
	 * of the column names returned from getColumnNames().
	 *
	 * @return List a List of Elements which are mapped from the given element.
	 * @see #getMapping(Element,String)
	 *
	 */
	public List getMapping(HashMap aMapToSearch, String aColumnName) {
		List theToReturn = new Vector();

		Map theCurrentColumn = getColumnValues(aMapToSearch, aColumnName);
		Map theMap = (Map)fMaps.get(aColumnName);
		// Each matched item element is translated through the cross-column map, so results from
		// several matches are concatenated.
		if (theCurrentColumn.size() > 0 && theMap != null) {
			for (Iterator iter = theCurrentColumn.keySet().iterator(); iter.hasNext();) {
				Object theKey = iter.next();
				List theValues = (List)theMap.get((Element)theCurrentColumn.get(theKey));
				theToReturn.addAll(theValues);
			}
		}

		return theToReturn;
	}

	/**
	 * Turns an item element into a map from child tag to text, recursing where a child has its own
	 * elements; a repeated tag keeps only the last one.
	 */
	private static HashMap makeKey(Element aElement) {
		HashMap theToReturn = new HashMap();
		List theColumnItems = getChildElements(aElement);
		if (theColumnItems.size() != 0) {

			for (int i = 0; i < theColumnItems.size(); i++) {
				Element theE = (Element)theColumnItems.get(i);
				String theKey = theE.getTagName();
				Object theVal = null;
				if (getChildElements(theE).size() > 0) {
					theVal = makeKey(theE);
				} else {
					// A leaf with no child nodes at all makes item(0) null and throws here.
					theVal = theE.getChildNodes().item(0).getNodeValue();
				}
				theToReturn.put(theKey, theVal);
			}

		} else {
			throw new IllegalArgumentException("Column items must have elements.");
		}

		return theToReturn;
	}

	/**
	 * Only entries whose tag matches the first entry's tag are mapped; other siblings are skipped
	 * silently.
	 */
	private void makeMap(Element aElement) throws IllegalArgumentException {
		List theEntries = getChildElements(aElement);
		int index = 0;
		if (theEntries.size() != 0) {

			String theTag = ((Element)theEntries.get(0)).getTagName();

			for (int i = 0; i < theEntries.size(); i++) {
				Element theEntry = (Element)theEntries.get(i);
				if (theEntry.getTagName().equals(theTag)) {
					mapEntry(theEntry);
					index++;
				}
			}
		} else {
			throw new IllegalArgumentException("There must be at least one entry.");
		}
		// Prints the number of mapped entries to standard output.
		System.out.println(index);
	}

	/**
	 * The first two distinct child tags seen across all entries become the column names; later
	 * entries must contain both.
	 */
	private void mapEntry(Element aEntry) throws IllegalArgumentException {

		Element[] theColumns = new Element[2];

		int theColCount = 0;
		List theItems = getChildElements(aEntry);
		for (int i = 0; i < theItems.size(); i++) {
			Element theItem = (Element)theItems.get(i);
			String theTag = theItem.getTagName();
			// Column names are fixed by the first entry, so its child order decides which column
			// is index 0.
			if (fColumnNames[0] == null) {
				fColumnNames[0] = theTag;
				fValues.put(fColumnNames[0], new ParameterMap());
				fMaps.put(fColumnNames[0], new HashMap());
			} else if (fColumnNames[1] == null) {
				fColumnNames[1] = theTag;
				fMaps.put(fColumnNames[1], new HashMap());
				fValues.put(fColumnNames[1], new ParameterMap());
			} else if (!theTag.equals(fColumnNames[0]) && !theTag.equals(fColumnNames[1])) {
				continue;
			}
			theColCount++;
			if (theColCount == 2) {
				break;
			}
		}
		// Only the first element of each column tag is used, even if an entry repeats a column.
		if (theColCount == 2) {
			List theFirstColumnItems = getChildElements((Element)aEntry.getElementsByTagName(fColumnNames[0]).item(0));
			List theSecondColumnItems = getChildElements((Element)aEntry.getElementsByTagName(fColumnNames[1]).item(0));

			for (int i = 0; i < theFirstColumnItems.size(); i++) {
				Element theItem = (Element)theFirstColumnItems.get(i);
				
				// Each item in one column maps to the whole list of the other column's items, so
				// an entry with 2 and 3 items yields 2 and 3 mappings.
				HashMap theKey = makeKey(theItem);
				((ParameterMap)fValues.get(fColumnNames[0])).put(theKey,theItem);				
				((Map)fMaps.get(fColumnNames[0])).put(theItem, theSecondColumnItems);
			}
			
			for (int i=0; i<theSecondColumnItems.size(); i++) {
				Element theItem = (Element)theSecondColumnItems.get(i);

				HashMap theKey = makeKey(theItem);
				((ParameterMap)fValues.get(fColumnNames[1])).put(theKey,theItem);
				((Map)fMaps.get(fColumnNames[1])).put(theItem, theFirstColumnItems);
			}
		} else {
			throw new IllegalArgumentException("All entries must have two columns.");
		}

	}
}
