package edu.belsavel.bot.brightobjects;

import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;

/**
 * The attributes of a response, read from the attributes of an XML element.
 */
public class ResponseAttributes {

    public static final String COUNTS_VALUE = "counts".intern();
    public static final String ELECTRONS_VALUE =  "electrons".intern();
    public static final String RESPONSE_TYPE_ATTRIBUTE_NAME = "responseType".intern();
    public static final String UNITS_ATTRIBUTE_NAME = "units".intern();
    
    /**
     * Copies every attribute of the element, with no check of the tag name.
     */
    public ResponseAttributes (Element anElement) throws Exception {
        fParameters.putAll(BrightObjectUtilities.getElementAttributes(anElement));
    }
    
    
    public boolean equals(Object other) {
        boolean result = true;
        
        // Exact class match; a null argument throws NullPointerException.
        if (other.getClass() != ResponseAttributes.class) {
            result = false;
        } else {
            ResponseAttributes otherAttributes = (ResponseAttributes)other;
            Map otherParameters = otherAttributes.getAttributesInternal();
            Map parameters = getAttributesInternal();
            // Sizes are compared first so the loop only has to check one direction for the maps to
            // match.
            if (otherParameters.size() != parameters.size()) {
                result = false;
            } else {
                Object[] parameterNames = parameters.keySet().toArray();
                for (int ii = 0; ii < parameterNames.length; ii++) {
                    if (!otherParameters.containsKey(parameterNames[ii]) ||
                            !otherParameters.get(parameterNames[ii]).equals(parameters.get(parameterNames[ii]))) {
                        result = false;
                        break;
                    }
                }
            }
        }
        
        return result;
    }

    
    /**
     * Constructor
     */
    public ResponseAttributes( ) {}

    
    /**
     * Returns a copy of all of the attributes for this
     * set of response attributes.
     * 
     * @return a copy of the map of attribute names to values.
     */
    public final Map getAllAttributes() {
        // Returns a copy, so callers cannot change the stored attributes.
        return new HashMap(getAttributesInternal());
    }
    
    
    /**
     * Returns all of the attributes for this
     * set of response attributes.
     * 
     * @return the map of attribute names to values.
     */
    private final Map getAttributesInternal() {
        return fParameters;
    }
    
    
    /**
     * Gets the value of the attribute with the specified name.
     * 
     * @param parameterName the name of the attribute to be returned.
     * @return the attribute value, if the attribute is included in this
     * collection, or <code>null</code>.
     */
    public final String getParameter(String parameterName) {
        return getParameterInternal(parameterName);
    }

    
    /**
     * Gets the value of the attribute with the specified name.
     * 
     * @param parameterName the name of the attribute to be returned.
     * @return the attribute value, if the attribute is included in this
     * collection, or <code>null</code>.
     */
    private final String getParameterInternal(String parameterName) {
        return (String)fParameters.get(parameterName);
    }
    
    
    public final String getResponseType() {
        return getParameterInternal(RESPONSE_TYPE_ATTRIBUTE_NAME);
    }

    
    public int hashCode() {
        int hashCode = 0;
        
        Object[] parameterNames = getAttributesInternal().keySet().toArray();
        for (int ii = 0; ii < parameterNames.length; ii++) {
            // A null attribute value throws NullPointerException here.
            hashCode += parameterNames[ii].hashCode() + getAttributesInternal().get(parameterNames[ii]).hashCode();
        }
        
        return hashCode;
    }
    
    public String toString() {
        return fParameters.toString();
    }
    
    private final Map<String, String> fParameters = new HashMap<String, String>();
    public static final String INTEGRATED_UNITS_TYPE = "integrated".intern();
    public static final String RATE_UNITS_TYPE = "rate".intern();
    
    
}
