/*
 * Builds a response table from a ResponseTable XML element and answers lookups from it. The
 * constructor checks the root tag, reads the attributes from the root, and then sorts each child
 * into reference parameters, a WebETC request or a response element, throwing on any other child
 * tag. All response elements go together into one Responses object, which getResponse queries by
 * name. getResponseType reads from the parsed attributes.
 */
package edu.belsavel.bot.brightobjects;

import edu.belsavel.bot.etc.WebEtcRequest;

import java.util.List;
import java.util.Vector;

import org.jdom.Element;

public class SimpleResponseTable implements ResponseTableInterface
{
	public static final String ATTRIBUTES_TAG_NAME = "Attributes";
	public static final String RESPONSE_TABLE_TAG_NAME = "ResponseTable";
	public static final String RESPONSE_TYPE_ATTRIBUTE_NAME = "responseType";
	public static final String SPECTRAL_ELEMENT_ATTRIBUTE_NAME = "spectralElement";
	public static final String RESPONSES_TAG_NAME = "Responses";
	
	private ResponseAttributes fAttributes = null;
	private ReferenceParameters fReferenceParameters = null;
	private WebEtcRequest fWebEtcRequest = null;       // <WebETC_Request>
	private Responses fResponses = null;          // <Responses>
	
	private final Element me;
	
	public SimpleResponseTable(Element telemElement) throws Exception
	{
		// The source element is kept only when the apt.debug system property is exactly "true";
		// otherwise me stays null and toString passes that null on.
		if("true".equals(System.getProperty("apt.debug")))
			me = telemElement;
		else
			me = null;
		
		// Tag names here and for each child are compared ignoring case, so "responsetable" is
		// accepted as well.
		if( !telemElement.getName().equalsIgnoreCase(RESPONSE_TABLE_TAG_NAME))
		{
			throw new Exception("Element tag name, \"" + telemElement.getName() + "\", must be \"" +
					RESPONSE_TABLE_TAG_NAME + "\".");
		}
	    
		this.fAttributes = new ResponseAttributes(telemElement);
		
		List<Element> children = telemElement.getChildren();
		List<Element> responses = new Vector<Element>();
		for(int i=0;  i<children.size();  i++)
		{
			Element child = children.get(i);
			// When a tag repeats, a later ReferenceParameters or WebETC_Request child replaces the
			// earlier one, while every Responses child is kept.
			if(child.getName().equalsIgnoreCase(ReferenceParameters.REFERENCE_PARAMETERS_TAG_NAME))
				this.fReferenceParameters = new ReferenceParameters(child);
			else if(child.getName().equalsIgnoreCase("WebETC_Request"))
				this.fWebEtcRequest = new WebEtcRequest(child);
			else if (child.getName().equalsIgnoreCase(Responses.RESPONSE_TAG_NAME))
				responses.add(child);
			else
				throw new Exception(child.getName() + " tag name not expected.");
		}
		
			// This runs even when no response child was found, and then Responses gets an empty
			// array.
			this.fResponses = new Responses(responses.toArray(new Element[0]));
			
		
		// A table with no reference parameters child gets an empty set, so getReferenceParameters
		// does not return null for it.
		if(fReferenceParameters == null)
			fReferenceParameters = new ReferenceParameters(new ReferenceParameter[0]);
		
		if(this.fAttributes == null)
			fAttributes = new ResponseAttributes();
	}
	

	public final ResponseAttributes getAttributes()
	{
		return fAttributes;
	}
	
	
	public final ReferenceParameters getReferenceParameters()
	{
		return fReferenceParameters;
	}
	
	
	/**
	 * Returns null when the element had no WebETC_Request child, because no default is set for it.
	 */
	public final WebEtcRequest getWebEtcRequest()
	{
		return fWebEtcRequest;
	}
	
	
	public final double getResponse(String responseName)
	{
		return fResponses.getResponse(responseName);
	}
	
	
	public final String getResponseType()
	{
		return fAttributes.getResponseType();
	}
	
	
	@Override
	public String toString()
	{
		return(HstBrightObjectLookupTable.printElement("", this.me));
	}
}
