package edu.belsavel.bot.brightobjects;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.jdom2.Element;

public class FieldResponseTypes
{	
	// Private Data
	public static final String FIELD_RESPONSE_TYPES_TAG_NAME = "FieldResponseTypes".intern();
	private static final String FIELD_RESPONSE_TYPE_TAG_NAME = "FieldResponseType".intern();
	
	/**
	 * TreeSet sorts the types and drops duplicates, so the getter returns them sorted. A null
	 * entry throws.
	 */
	private final Set<String> fFieldResponseTypes = new TreeSet<>();

	/**
	 * DOM Element constructor for this class.
	 * @param aElement the DOM Element object to use to construct this class from.
	 * @throws Exception if:
	 * <br>&nbsp;&nbsp;&nbsp;&nbsp;-1- The element tag name is not "FieldResponseTypes".
	 */
	public FieldResponseTypes(Element aElement) throws Exception
	{
		// Check for and accept node information.
		if (aElement.getName().intern() != FIELD_RESPONSE_TYPES_TAG_NAME)
		{
			throw new Exception("Element tag name, \"" + aElement.getName() + 
								"\", must be \"" + FIELD_RESPONSE_TYPES_TAG_NAME + 
								"\".");
		}
		List<Element> list = (List<Element>) aElement.getChildren(FIELD_RESPONSE_TYPE_TAG_NAME);
		for (int i = 0; i < list.size(); i++)
		{
			Element element = (Element) list.get(i);
			// Text is trimmed, so values that differ only in surrounding whitespace collapse into
			// one entry.
			fFieldResponseTypes.add(element.getTextTrim());
		}
	}
	
	public FieldResponseTypes(String [] aFieldResponseTypes)
	{
		for (int i = 0; i < aFieldResponseTypes.length; i++)
		{
			fFieldResponseTypes.add(aFieldResponseTypes[i]);
		}
	}

	// Public Macros
	public final String [] getFieldResponseTypes()
	{
		// A new array on each call; changing it does not affect this set.
		return fFieldResponseTypes.toArray(new String[0]);
	}
}
