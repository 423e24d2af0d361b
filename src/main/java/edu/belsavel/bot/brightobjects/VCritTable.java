package edu.belsavel.bot.brightobjects;

import edu.belsavel.util.ParameterMap;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.jdom.Element;

/**
 * Look up VCrit.          
 *
 */
public class VCritTable
{
	//	 XML tags and Element names
	public static final String VALUE_ATTRIBUTE_NAME = "value".intern();
	/**
	 * These names are interned so the constructor can compare tag names by identity.
	 */
	public static final String VCRIT_TABLE_TAG_NAME = "VCritTable".intern();
	public static final String VCRIT_TAG_NAME = "VCrit".intern();

	// VCrit values keyed by the element attribute maps
	private final ParameterMap fVCritValues = new ParameterMap();


	public VCritTable(Element rootElement) throws Exception
	{
		// The != test is valid only because both sides are interned. Unlike the other tables, the
		// tag match here is case-sensitive.
		if(rootElement.getName().intern() != VCRIT_TABLE_TAG_NAME)
		{
			throw new Exception("Element tag name, \"" + rootElement.getName() + "\", must be \"" +
					VCRIT_TABLE_TAG_NAME + "\".");
		}

		// Add each VCrit element to the VCritTable
		List<Element> children = rootElement.getChildren();
		for(int i=0;  i<children.size();  i++)
		{
			Element child = children.get(i);
			if(child.getName().intern() != VCRIT_TAG_NAME)
			{
				throw new Exception(VCRIT_TAG_NAME + " tag name expected instead of " + child.getName() + ".");
			}

			Element vcritElement = child;

			// Get the attribute names and values
			HashMap paramValues = BrightObjectUtilities.getElementAttributes(vcritElement);

			// Discard "value" attribute name & value.  It is not relevant to finding the value
			paramValues.remove(VALUE_ATTRIBUTE_NAME);

			// Get the value of the VCrit to store.
			String value = vcritElement.getAttributeValue(VALUE_ATTRIBUTE_NAME);
			if(value == null)
				throw new Exception(VALUE_ATTRIBUTE_NAME + " attribute must be supplied.");
			// The key is every attribute of the VCrit element except value.
			this.fVCritValues.put(paramValues, value);
		}
	}


	/**
	 * Get VCritVlaue for an exact match to paramValues.
	 * @param paramValues
	 * @return VCritValue
	 */
	public double getVCritValue(HashMap paramValues)
	{
		// Get the matching value if there is an exact match
		Collection vcritValue = this.fVCritValues.get(paramValues).values();
		// The result is NaN unless exactly one entry matches, so both no match and several matches
		// give NaN.
		double value = Double.NaN;
		if(vcritValue.size() == 1)
			value = Double.parseDouble((String)vcritValue.iterator().next());

		return(value);
	}
}
