package edu.belsavel.bot.brightobjects;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/**
 * A collection of reference parameters for a particular target,
 * instrument, gain configuration, and exposure specification.  Each parameter
 * is a (name, value) pair of strings, but most of the name/value pairs used
 * can be converted to floating point values.
 */
public class ReferenceParameters {
    
    /** Tag name of the reference parameters element. */
    public static final String REFERENCE_PARAMETERS_TAG_NAME = "ReferenceParameters".intern();
    
    /** Parameter attribute name that contains the parameter
     * value. */ 
    public static final String VALUE_ATTRIBUTE_NAME = "value".intern();
    
    /**
     * Constructor creates a new reference parameters container
     * from an array of reference parameters.
     * 
     * @param parameters the array of reference parameters to be
     * included in the new container.
     */
    public ReferenceParameters (ReferenceParameter[] parameters) {
        for (int ii = 0; ii < parameters.length; ii++) {
            addParameterInternal(parameters[ii]);
        }
    }

    /**
     * Constructor creates a new set of reference parameters
     * from an XML element of the form
     * <ReferenceParameters>
     *   <Parameter value=X1.X1 />
     *   <Parameter value=X2.X2 />
     *   <Parameter value=X3.X3 />
     *   <Parameter value=X4.X4 />
     *   ...
     * </ReferenceParameters>
     * which is a list of (name/value) pairs as sub-elements.
     * 
     * @param anElement the element of the DOM tree that contains
     * the parameters to be added to this collection.
     * @throws Exception if the tag name is not <code>REFERENCE_PARAMETERS_TAG_NAME</code>
     */
    public ReferenceParameters (Element anElement)
        throws Exception {
        String tagName = anElement.getName().intern();
        // Identity comparison works because both strings are interned.
        if (tagName != REFERENCE_PARAMETERS_TAG_NAME) {
            throw new Exception("Element tag name, \""+anElement.getName()+"\", must be \""+REFERENCE_PARAMETERS_TAG_NAME+"\".");
        }
        
        List children = anElement.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Element child = (Element)children.get(i);
            // Every child element becomes a parameter named by its tag; a later child with the
            // same tag replaces an earlier one.
            ReferenceParameter refParm = new ReferenceParameter(child);
            addParameterInternal(refParm);
        }
    }

    /**
     * Creates a new set of reference parameters that merges two
     * collections of reference parameters, taking parameters
     * values for common names from the <code>otherParameters</code>
     * collection.
     * 
     * @param parameters0 the collection of reference parameters
     * from which to take any values not common to both collections.
     * @param otherParameters the collection of reference parameters
     * from which to take any values common to both collections.
     * @return the conlated set of parameters.
     */
    public static final ReferenceParameters combine (
    		ReferenceParameters parameters0,
    		ReferenceParameters otherParameters) {
    	Map namedParameters = new HashMap();
    	
    	ReferenceParameter[] unCommons = parameters0.getAllParameters();
    	for (int ii = 0; ii < unCommons.length; ii++) {
    		// Entries from the first collection go in first so that the second loop can overwrite
    		// them by name.
    		namedParameters.put(unCommons[ii].getName(), unCommons[ii]);
    	}
    	
    	ReferenceParameter[] commons = otherParameters.getAllParameters();
    	for (int ii = 0;  ii < commons.length; ii++) {
    		// For a name present in both, the entry from otherParameters replaces the one from
    		// parameters0.
    		namedParameters.put(commons[ii].getName(), commons[ii]);
    	}
    	
    	// The order of the result follows the HashMap's values, not either input.
    	return new ReferenceParameters((ReferenceParameter[])namedParameters.values().toArray(new ReferenceParameter[0]));
    }
    
    /**
     * Checks to see if the specified parameter is in this collection.
     * 
     * @param parameterName the name of the parameter for which to check.
     * @return <code>true</code> if the specified parameter is included in this
     * collection, or <code>false</code> otherwise.
     */
    public final boolean containsParameter(String parameterName) {
        return fParameters.containsKey(parameterName);
    }
    
    /**
     * Adds a reference parameter to the collection.  If a parameter of
     * the same name is already present, it will be replaced.
     * 
     * @param parameter the parameter to be added to the collection.
     */
    private final void addParameterInternal(ReferenceParameter parameter) {
        fParameters.put(parameter.getName(), parameter);
    }
    
    /**
     * Gets the reference parameter element with the specified name.
     * 
     * @param parameterName the name of the parameter to be returned.
     * @return the parameter, if it is one of the parameters in this
     * collection, or <code>null</code>.
     */
    public final ReferenceParameter getParameter(String parameterName) {
        return getParameterInternal(parameterName);
    }
    
    /**
     * Gets all of the parameters in this collection.
     * 
     * @return the set of parameters in this collection.
     */
    public ReferenceParameter[] getAllParameters() {
        return (ReferenceParameter[])fParameters.values().toArray(new ReferenceParameter[0]);
    }
    
    /**
     * Gets the reference parameter with the specified name.
     * 
     * @param parameterName the name of the parameter to be returned.
     * @return the parameter, if the parameter is included in this
     * collection, or <code>null</code>.
     */
    private final ReferenceParameter getParameterInternal(String parameterName) {
        return (ReferenceParameter)fParameters.get(parameterName);
    }
    
    /**
     * Gets the integer value for the specified parameter name.
     * 
     * @param parameterName the name of the parameter for which to get the value.
     * @return the integer value of the specified parameter.
     * @throws Exception if the value of the parameter with the specified
     * name can't be converted to an integer.
     */
    public final int getIntParameterValue(String parameterName) throws Exception {
        // A missing name throws NullPointerException here, unlike getParameterValue, which returns
        // null.
        return ((ReferenceParameter)fParameters.get(parameterName)).getIntValue();
    }

    /**
     * Gets the text value for the specified parameter.
     * 
     * @param parameterName the name of the parameter for which to find the value.
     * @return the text value of the parameter as an unparsed string.
     */
    public final String getParameterValue(String parameterName) {
        ReferenceParameter parameter = (ReferenceParameter)fParameters.get(parameterName);
        String value = null;
        if (parameter != null) {
            value = parameter.getValue();
        }
        return value;
    }
    
    
    /**
     * Gets the text value for the specified attribute of the specified parameter.
     * 
     * @param parameterName the name of the parameter whose attribute is specified.
     * @param attributeName the name of the attribute whose value is needed.
     * @return the value of the specified attribute, or <code>null</code> if
     * no such attribute is defined for this parameter.
     */
    public final String getParameterAttribute(String parameterName, String attributeName) {
        // A missing parameter name throws NullPointerException rather than returning null.
        return ((ReferenceParameter)fParameters.get(parameterName)).getAttribute(attributeName);
    }
    
    /**
     * Gets the double value for the specified attribute of the specified parameter.
     * 
     * @param parameterName the name of the parameter whose attribute is specified.
     * @param attributeName the name of the attribute whose value is needed.
     * @return the value of the specified attribute.
     */
    public final double getDoubleParameterAttribute(String parameterName, String attributeName) throws Exception {
        return ((ReferenceParameter)fParameters.get(parameterName)).getDoubleAttribute(attributeName);
    }

    /**
     * Gets the integer value for the specified attribute of the specified parameter.
     * 
     * @param parameterName the name of the parameter whose attribute is specified.
     * @param attributeName the name of the attribute whose value is needed.
     * @return the value of the specified attribute.
     */
    public final int getIntParameterAttribute(String parameterName, String attributeName) throws Exception {
        return ((ReferenceParameter)fParameters.get(parameterName)).getIntAttribute(attributeName);
    }

    /**
     * Gets the actual map of parameters that underlies this wrapper object.
     * 
     * @return the map of (name, parameter) pairs.
     */
    private final Map getParametersInternal() {
        return fParameters;
    }

    /**
     * Compares two ReferenceParameters objects for equality, wherein
     * both objects have the same parameter names with equivalent values.
     * 
     * @param other the object with which to compare.
     * @return true when <code>other</code> and this object are
     * the same, or false, otherwise.
     */
    public boolean equals(Object other) {
        boolean result = true;
        
        if (other.getClass() != ReferenceParameters.class) {
            result = false;
        } else {
            ReferenceParameters otherParameters = (ReferenceParameters)other;
            Map otherParms = otherParameters.getParametersInternal();
            Map parms = getParametersInternal();
            // Sizes are compared first so the loop only has to check one direction for the maps to
            // match.
            if (otherParms.size() != parms.size()) {
                result = false;
            } else {
                Object[] parameterNames = parms.keySet().toArray();
                for (int ii = 0; ii < parameterNames.length; ii++) {
                    if (!otherParms.containsKey(parameterNames[ii]) ||
                            !otherParms.get(parameterNames[ii]).equals(parms.get(parameterNames[ii]))) {
                        result = false;
                        break;
                    }
                }
            }
        }
        
        return result;
    }
    
    /**
     * Gets the hashcode for this ReferenceParameters object which is the sum of the
     * hashcodes of the parameter names and the parameters.
     * 
     * @return the hashcode for this ReferenceParameters object.
     */
    public int hashCode() {
    	int hashCode = 0;
        Object[] parameterNames = getParametersInternal().keySet().toArray();
        for (int ii = 0; ii < parameterNames.length; ii++) {
        	hashCode += parameterNames[ii].hashCode() +
        		getParametersInternal().get(parameterNames[ii]).hashCode();
        }
        
        return hashCode;
    }
    
    /**
     * Gets a string representation of these reference parameters.
     * 
     * @return a string representation of these reference parameters.
     */
    public String toString() {
        return "ReferenceParameters: "+fParameters.toString();
    }

    private final Map fParameters = new HashMap();

}
