package edu.belsavel.bot.brightobjects;

import edu.belsavel.util.DefaultTwoWayXmlMap;

import gov.nasa.gsfc.sea.science.Aperture;
import gov.nasa.gsfc.util.Utilities;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 
 * TwoWay Maps between VTT Aperture specs and Bright Object Config Edtior Aperture specs 
 *
 */
public class VttBrightObjectAperturesMap extends DefaultTwoWayXmlMap {

	// Cache of maps by resource name
	private static final Map fMaps = new HashMap();


	private VttBrightObjectAperturesMap(InputStream xmlResource) 
		throws java.lang.IllegalArgumentException, 
			IOException,
			ParserConfigurationException,
			SAXException {

		super(xmlResource);
	}


	private VttBrightObjectAperturesMap(String xmlResourceName)
		throws java.lang.IllegalArgumentException, 
			IOException,
			ParserConfigurationException,
			SAXException
	{
		super(xmlResourceName);
	}


	/**
	 * There is one instance per resource name. It is built on the first request from the stream
	 * Utilities.findFile(name, 3) returns, and reused afterwards.
	 */
	public static VttBrightObjectAperturesMap getMap(String xmlResourceName) 
		throws java.lang.IllegalArgumentException, 
			IOException,
			ParserConfigurationException,
			SAXException
	{
		if (fMaps.get(xmlResourceName) == null) {
			InputStream xmlResource = Utilities.findFile(xmlResourceName, 3);

			fMaps.put(xmlResourceName, new VttBrightObjectAperturesMap(xmlResource));
		}

		return (VttBrightObjectAperturesMap)fMaps.get(xmlResourceName);
	}


	/**
	 * Get the Detector specification element corresponding to the 
	 * specified Proposal Instrument, Detector, Aperture specs
	 * @return Element
	 */
	public Element getDefaultVttAperture(String proposalInstrument,
												String proposalDetector,
												String proposalAperture) 
	{
		Element map = null;

		// Hash map with the elements to be found
		HashMap mapElements = new HashMap();
		// Instrument, Detector and Aperture are the criteria passed to getMapping, with
		// BrightObjectApertures as the section searched.
		mapElements.put("Instrument", proposalInstrument);
		mapElements.put("Detector", proposalDetector);
		mapElements.put("Aperture", proposalAperture);

		// Get the list of maps containing the element
		List mapList = getMapping(mapElements, "BrightObjectApertures");

		// When several mappings match, only the first is used. With none, the result is null.
		if (mapList.size() > 0) {
			// take the first one
			map = (Element)mapList.get(0);
		}

		return map;
	}


	/**
	 * Return the value of an attribute from the map corresponding to
	 * the Proposal Instrument, Detector, and Aperture specs.  If the
	 * attribute is not found, return null.
	 */
	public String getVttApertureAttribute(String proposalInstrument, 
												String proposalDetector,
												String proposalAperture,
												String tagName)
	{
		String attrValue = null;
		// Get the map to search
		Element aperture = getDefaultVttAperture(proposalInstrument,
												proposalDetector,
												proposalAperture);
			
		if (aperture != null) {
			// getElementsByTagName searches all descendants, not only direct children.
			NodeList nl = aperture.getElementsByTagName(tagName);
			for (int i=0; i<nl.getLength(); i++) {
				Node n = (Node)nl.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					int numTextNodes = n.getChildNodes().getLength();
					// The last text node seen wins, across all matching elements. Split text is
					// not joined, and an element with no text leaves the earlier value. The result
					// is null when no text node is found.
					for (int j=0; j<numTextNodes; j++) {
						Node text = n.getChildNodes().item(j);
						if (text.getNodeType() == Node.TEXT_NODE) {
							attrValue = text.getNodeValue();
						} 
					}
				} 
			}
		}

		return attrValue;
	}


	/**
	 * Get the Detector specification element corresponding to the 
	 * specified Bright Object Aperture Group and Name
	 * @return Element
	 */
	public Element getDefaultBrightObjectAperture(Aperture aperture)
	{
		// The aperture's type serves as the bright object aperture name.
		return getDefaultBrightObjectAperture(aperture.getGroup(), aperture.getType());
	}

	/**
	 * Get the Detector specification element corresponding to the 
	 * specified Bright Object Aperture Group and Name
	 * @return Element
	 */
	public Element getDefaultBrightObjectAperture(String apertureGroup,
																String apertureName)
	{
		Element map = null;

		// Hash map with the elements to be found
		HashMap mapElements = new HashMap();
		// This is the reverse direction: Group and Name select an entry from VTTApertures.
		mapElements.put("Group", apertureGroup);
		mapElements.put("Name", apertureName);


		// Get the list of maps containing the element
		List mapList = getMapping(mapElements, "VTTApertures");

		if (mapList.size() > 0) {
			// take the first one
			map = (Element)mapList.get(0);
		}

		return map;
	}


	/**
	 * Return the value of an attribute from the map corresponding to
	 * the Bright Object Aperture Group and Name.  If the attribute is not
	 * found, return null.
	 */
	public String getBrightObjectApertureAttribute(String apertureGroup,
																String apertureName,
																String tagName)
	{
		String attrValue = null;
		// Get the map to search
		Element aperture = getDefaultBrightObjectAperture(apertureGroup, apertureName);

		if (aperture != null) {
			// The same search as getVttApertureAttribute: descendants are included and the last
			// text node wins.
			NodeList nl = aperture.getElementsByTagName(tagName);
			for (int i=0; i<nl.getLength(); i++) {
				Node n = (Node)nl.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					int numTextNodes = n.getChildNodes().getLength();
					for (int j=0; j<numTextNodes; j++) {
						Node text = n.getChildNodes().item(j);
						if (text.getNodeType() == Node.TEXT_NODE) {
							attrValue = text.getNodeValue();
						} 
					}
				} 
			}
		}

		return attrValue;
	}


	/**
	 * Return the value of an attribute from the map corresponding to
	 * the Bright Object Aperture.  If the attribute is not
	 * found, return null.
	 */
	public String getBrightObjectApertureAttribute(Aperture aperture,
																String tagName)
	{
		return getBrightObjectApertureAttribute(aperture.getGroup(), aperture.getType(), tagName);
	}
}
