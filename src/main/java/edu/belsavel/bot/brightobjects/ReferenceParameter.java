package edu.belsavel.bot.brightobjects;

import java.util.HashMap;
import java.util.Map;

import org.jdom.Element;

/**
 * A reference parameter for a particular target,
 * instrument, gain configuration, and exposure specification.
 */
public class ReferenceParameter {
    
    /**
     * Constructor for initializing a reference parameter object
     * from an XML element.
     * 
     * @param anElement the DOM element containing a parameter specification.
     */
    public ReferenceParameter (Element anElement) {
        this(
                anElement.getName(),
                BrightObjectUtilities.getElementAttributes(anElement)
        );
        // The source element is kept only when the apt.debug system property is "true", so
        // toString can print it; otherwise it is dropped.
        if ("true".equals(System.getProperty("apt.debug"))) {
            me = anElement;
        } else {
            me = null;
        }
    }
    
    /**
     * Constructor for creating a reference parameter with the name and attributes
     * specified, normally extracted from an XML element.
     * 
     * @param aName the name of the reference parameter.
     * @param theAttributes a map of the attribute (name,value) pairs, one of which
     * is presumed to be a VALUE_ATTRIBUTE_NAME attribute.
     */
    public ReferenceParameter (String aName, Map theAttributes) {
        this.fName = aName;
        // The attributes are copied into this object's own map, so later changes to the caller's
        // map don't affect this parameter.
        this.fAttributes.putAll(theAttributes);
    }
    
    /**
     * Constructor for creating a reference parameter with the name and attributes
     * specified, normally extracted from an XML element.
     * 
     * @param aName the name of the reference parameter.
     * @param value the value of the parameter that will be assigned to the
     * VALUE_ATTRIBUTE_NAME parameter.
     */
    public ReferenceParameter (String aName, String value) {
        this.fName = aName;
        this.fAttributes.put(VALUE_ATTRIBUTE_NAME, value);
    }

    /**
     * Returns a string representation of the object: the printed source
     * element when it was kept for debugging, otherwise the default
     * object representation.
     *
     * @return  a string representation of the object.
     */
    public String toString() {
    	if (me != null) {
    		return HstBrightObjectLookupTable.printElement("", me);
    	} else {
    		return super.toString();
    	}
    }

    /**
     * Indicates whether some other parameter is "equal to" this one.
     *
     * @param   other   the reference object with which to compare.
     * @return  <code>true</code> if this parameter is the same as the other
     *          argument; <code>false</code> otherwise.
     */
    public boolean equals(Object other) {
        boolean result = true;
        
        // Matches on the exact class, so subclasses are never equal; a null argument throws
        // NullPointerException.
        if (other.getClass() != ReferenceParameter.class) {
            result = false;
        } else {
            ReferenceParameter otherParameters = (ReferenceParameter)other;
            
            Map otherAttributes = otherParameters.getAttributes();
            Map attributes = getAttributes();
            
            // Map sizes are compared first so the loop only has to check one direction: equal
            // sizes plus every key and value of this map found in the other means the maps hold
            // the same entries.
            if (!otherParameters.getName().equals(getName()) || otherAttributes.size() != attributes.size()) {
                result = false;
            } else {
                Object[] attributeNames = attributes.keySet().toArray();
                for (int ii = 0; ii < attributeNames.length; ii++) {
                    if (!otherAttributes.containsKey(attributeNames[ii]) ||
                            !otherAttributes.get(attributeNames[ii]).equals(attributes.get(attributeNames[ii]))) {
                        result = false;
                        break;
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Returns an attribute value associated with this parameter.
     * 
     * @param attributeName the name of the parameter attribute to be returned.
     * @return the value associated with this attribute.
     */
    public String getAttribute(String attributeName) {
        return (String)fAttributes.get(attributeName);
    }

    
    /**
     * Returns all of the attributes associated with this parameter.
     * 
     * @return the map of attribute names to values.
     */
    public Map getAttributes() {
        // Returns the live map, so changes made through it alter this parameter and its hash code.
        return fAttributes;
    }
    
    /**
     * Returns the value of this parameter assuming it is a value attribute tag,
     * has a floating point numerical value, and that value can be converted
     * to a double value.
     * 
     * @return the floating point value of the "value" attribute of the parameter.
     * @throws a variety of exceptions encountered during the attempt to
     * convert the value string to a floating point value.
     */
    public double getDoubleValue() throws Exception {
        return getDoubleAttribute(VALUE_ATTRIBUTE_NAME);
    }
    
    /**
     * Returns the value of the requested parameter attribute assuming it
     * has a floating point numerical value, and that value can be converted
     * to a double value.
     * 
     * @return the floating point value of the specified attribute of the parameter.
     * @throws a variety of exceptions encountered during the attempt to
     * convert the value string to a floating point value.
     */
    public double getDoubleAttribute(String attributeName) throws Exception {
        // A missing attribute passes null to Double.parseDouble, which throws
        // NullPointerException.
        return Double.parseDouble(getAttribute(attributeName));
    }

    /**
     * Returns the value of this parameter assuming it is a value attribute tag,
     * has an integer value, and that value can be converted
     * to an integer value.
     * 
     * @return the integer value of the "value" attribute of the parameter.
     * @throws a variety of exceptions encountered during the attempt to
     * convert the value string to an integer value.
     */
    public int getIntValue() throws Exception {
        return getIntAttribute(VALUE_ATTRIBUTE_NAME);
    }
    
    /**
     * Returns the value of the requested parameter attribute assuming it
     * has an integer value, and that value can be converted
     * to a integer value.
     * 
     * @return the integer value of the specified attribute of the parameter.
     * @throws a variety of exceptions encountered during the attempt to
     * convert the value string to a integer value.
     */
    public int getIntAttribute(String attributeName) throws Exception {
        // A missing attribute makes Integer.parseInt throw NumberFormatException.
        return Integer.parseInt(getAttribute(attributeName));
    }
    
    
    /**
     * Returns the boolean value of this parameter assuming it is a value attribute tag.
     * 
     * @return the boolean value of the parameter.
     * @throws a variety of exceptions encountered during the attempt to
     * convert the value string to a boolean value.
     */
    public boolean getBooleanValue() throws Exception {
        return getBooleanAttribute(VALUE_ATTRIBUTE_NAME);
    }
    
    /**
     * Returns the value of the requested parameter attribute assuming it
     * has an boolean value.
     * 
     * @return the boolean value of the specified attribute of the parameter.
     */
    public boolean getBooleanAttribute(String attributeName) {
        // A missing or unrecognised value gives false rather than an exception; the comparison
        // ignores case.
        return Boolean.parseBoolean(getAttribute(attributeName));
    }
    
    /**
     * Returns the name of this parameter.
     * 
     * @return the name of this parameter.
     */
    public final String getName() {
        return fName;
    }
    
    /**
     * Returns the value of the value attribute of the parameter.
     * 
     * @return the value of the value attribute of the parameter.
     */
    public final String getValue() {
        return getAttribute(VALUE_ATTRIBUTE_NAME);
    }
    
    /**
     * Gets the hashcode for this ReferenceParameter object which is the sum of the
     * hashcodes of the parameter name and the attribute names and values.
     * 
     * @return the hashcode for this ReferenceParameter object.
     */
    public int hashCode() {
    	int hashCode = getName().hashCode();
        Object[] attributeNames = getAttributes().keySet().toArray();
        for (int ii = 0; ii < attributeNames.length; ii++) {
        	// A null attribute value throws NullPointerException here.
        	hashCode += attributeNames[ii].hashCode() + getAttributes().get(attributeNames[ii]).hashCode();
        }
        return hashCode;
    }

    private Element me;
    private final Map fAttributes = new HashMap();
    private String fName = null; 

    /**
     * Parameter attribute name that contains the parameter
     * value. */ 
    public static final String VALUE_ATTRIBUTE_NAME = "value".intern();
    
}
