package edu.belsavel.bot.brightobjects;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * One severity level read from a SeverityLevel element, holding every attribute as a name to value
 * string map.
 */
public class SeverityLevelParameters {
    
    // *****
    // P U B L I C   C O N S T A N T S
    // *****
    
    public static final String EXCEPTION_ATTRIBUTE_NAME = "exception".intern();
    public static final String NAME_ATTRIBUTE_NAME = "name".intern();
    public static final String RESPONSE_TYPE_ATTRIBUTE_NAME = "responseType".intern();
    public static final String SEVERITY_LEVEL_TAG_NAME = "SeverityLevel".intern();
    public static final String UNIT_TYPE_ATTRIBUTE_NAME = "unitType".intern();
    public static final String UNITS_ATTRIBUTE_NAME = "units".intern();
    public static final String V_MINUS_R_RED_LIMIT_ATTRIBUTE_NAME = "v-r-redLimit".intern();
    public static final String VALUE_ATTRIBUTE_NAME = "value".intern();
    public static final String WARN_ATTRIBUTE_NAME = SeverityLevel.WARN_ATTRIBUTE_NAME.intern();
    
    // *****
    // P R I V A T E   D A T A M E M B E R S
    // *****
    
    private final Map fParameters = new HashMap();

    
    // *****
    // P U B L I C   C O N S T R U C T O R S
    // *****
    
    public SeverityLevelParameters(Element element) throws Exception {
        super();
        // name
        if (element.getAttributeValue(NAME_ATTRIBUTE_NAME) == null) throw new Exception(NAME_ATTRIBUTE_NAME + " attribute must be supplied.");
        // value
        if (element.getAttributeValue(VALUE_ATTRIBUTE_NAME) == null) throw new Exception(VALUE_ATTRIBUTE_NAME + " attribute must be supplied.");
        // units
        if (element.getAttributeValue(UNITS_ATTRIBUTE_NAME) == null) throw new Exception(UNITS_ATTRIBUTE_NAME + " attribute must be supplied.");
        // unitType
        if (element.getAttributeValue(UNIT_TYPE_ATTRIBUTE_NAME) == null) throw new Exception(UNIT_TYPE_ATTRIBUTE_NAME + " attribute must be supplied.");
        // responseType
        if (element.getAttributeValue(RESPONSE_TYPE_ATTRIBUTE_NAME) == null) throw new Exception(RESPONSE_TYPE_ATTRIBUTE_NAME + " attribute must be supplied.");
        // Now get all the element's attributes.
        fParameters.putAll(BrightObjectUtilities.getElementAttributes(element));
    }
    
    
    /**
     * A placeholder level of only a name and a value, as results that were not judged carry.
     */
    public SeverityLevelParameters(String name, String value) {
        fParameters.put(NAME_ATTRIBUTE_NAME, name);
        fParameters.put(VALUE_ATTRIBUTE_NAME, value);
    }
    
    
    // *****
    // P U B L I C   M E T H O D S
    // *****
    
    public Element toJdom(String tagName) {
        if (tagName == null || tagName.length() == 0) tagName = "SeverityLevelParameters";
        Element element = new Element(tagName);
        // Attribute order in the output follows HashMap iteration and is not stable.
        Iterator iterator = fParameters.keySet().iterator();
        while (iterator.hasNext()) {
            final String name = (String) iterator.next();
            final String value = getParameter(name);
            element.getAttributes().add(new Attribute(name, value));
        }
        return element;
    }
    
    // ****************************************
    //   H A S H   C O D E   &   E Q U A L S
    // ****************************************

    public boolean equals(final Object object) {
        if (object == null || object.getClass() != this.getClass()) return false;
        return compareTo(object) == 0;
    }
    
    // ****************************************
    //   H A S H   C O D E   &   E Q U A L S
    // ****************************************

    public int hashCode() {
        return fParameters.hashCode();
    }

    
    // ****************************************
    //   I M P L E M E N T   C O M P A R A B L E   I N T E R F A C E
    // ****************************************

    public int compareTo(Object object) {
        // A null argument throws NullPointerException here; any other class throws
        // ClassCastException.
        if (object.getClass() != this.getClass()) throw new ClassCastException();
        SeverityLevelParameters other = (SeverityLevelParameters) object;
        // Basic idea: 
        // Two SeverityLevelParameters objects
        // are equal if they have the same 
        // key and value pairs.
        int comparison = 0;
        // Compare each key/value pair; first non-zero value 
        // returned from the key/value comparison will determine
        // the return value of this method.
        // Here are the return values:
        // -1	Other SeverityLevelParameters has more parameters.
        // 1	This SeverityLevelParameters has more parameters.
        // 0	This and other SeverityLevelParameters objects have the same parameters.
        final Set myParameterNames = getParameters().keySet();
        final Set otherParameterNames = other.getParameters().keySet();
        // Only this object's names are walked, so a missing value can only be on the other side.
        if (myParameterNames.size() < otherParameterNames.size()) {
            // Other SeverityLevelParameters has more parameters.
            Iterator iterator = myParameterNames.iterator();
            while (iterator.hasNext()) {
                final String parameterName = (String) iterator.next();
                // Get keys from each SeverityLevelParameters object;
                // If a key exist for one SeverityLevelParameters 
                // object but not for another, then the first one
                // is least.
                final String myParameterValue = getParameter(parameterName);
                final String otherParameterValue = other.getParameter(parameterName);
                // Names come from one of the two maps, so both values are null only when a
                // parameter itself is stored with a null value.
                if (myParameterValue == null && otherParameterValue == null) {
                    // This parameter name does not exist in either 
                    // of the SeverityLevelParameters objects.
                    continue;
                } else if (myParameterValue == null) {
                    // This object has less parameters.
                    comparison = -1;
                    break;
                } else if (otherParameterValue == null) {
                    // Other object has less parameters.
                    comparison = 1;
                    break;
                } else {
                    // Keys are okay.  Now compare values.
                    comparison = myParameterValue.compareTo(otherParameterValue);
                }
                // Value comparison is plain String order, so "10" sorts before "9".
                if (comparison != 0) break;
            }
            // All shared values equal still means unequal here: the object with fewer parameters
            // sorts first.
            if (comparison == 0) comparison = -1;
        } else if (myParameterNames.size() > otherParameterNames.size()) {
            // This SeverityLevelParameters has more parameters.
            Iterator iterator = otherParameterNames.iterator();
            while (iterator.hasNext()) {
                final String parameterName = (String) iterator.next();
                // Get keys from each SeverityLevelParameters object;
                // If a key exist for one SeverityLevelParameters 
                // object but not for another, then the first one
                // is least.
                final String myParameterValue = getParameter(parameterName);
                final String otherParameterValue = other.getParameter(parameterName);
                if (myParameterValue == null && otherParameterValue == null) {
                    // This parameter name does not exist in either 
                    // of the SeverityLevelParameters objects.
                    continue;
                } else if (myParameterValue == null) {
                    // This object has less parameters.
                    comparison = -1;
                    break;
                } else if (otherParameterValue == null) {
                    // Other object has less parameters.
                    comparison = 1;
                    break;
                } else {
                    // Keys are okay.  Now compare values.
                    comparison = myParameterValue.compareTo(otherParameterValue);
                }
                if (comparison != 0) break;
            }
            // Mirrors the branch above: with equal shared values, the larger object sorts after.
            if (comparison == 0) comparison = 1;
        } else {
            // Both SeverityLevelParameters objects have 
            // the same number of parameters.  Compare 
            // each parameter.
            Iterator iterator = myParameterNames.iterator();
            while (iterator.hasNext()) {
                final String parameterName = (String) iterator.next();
                // Get keys from each SeverityLevelParameters object;
                // If a key exist for one SeverityLevelParameters 
                // object but not for another, then the first one
                // is least.
                final String myParameterValue = getParameter(parameterName);
                final String otherParameterValue = other.getParameter(parameterName);
                if (myParameterValue == null && otherParameterValue == null) {
                    // This parameter name does not exist in either 
                    // of the SeverityLevelParameters objects.
                    continue;
                } else if (myParameterValue == null) {
                    comparison = -1;
                    break;
                } else if (otherParameterValue == null) {
                    comparison = 1;
                    break;
                } else {
                    // Keys are okay.  Now compare values.
                    comparison = myParameterValue.compareTo(otherParameterValue);
                }
                if (comparison != 0) break;
            }
        }
        return comparison;
    }


    // ****************************************
    //   A C C E S S O R   M E T H O D S
    // ****************************************
    
    public final String getName() {
        return (String) fParameters.get(NAME_ATTRIBUTE_NAME);
    }
    
    /**
     * Returns a copy, so callers cannot change these parameters through it.
     */
    public final Map getParameters() {
        return new HashMap(fParameters);
    }
    
    public final String getParameter(String name) {
        return (String) fParameters.get(name);
    }
    
    public final String getResponseType() {
        return (String) fParameters.get(RESPONSE_TYPE_ATTRIBUTE_NAME);
    }
    
    public final String getUnits() {
        return (String) fParameters.get(UNITS_ATTRIBUTE_NAME);
    }
    
    public final String getUnitType() {
        return (String) fParameters.get(UNIT_TYPE_ATTRIBUTE_NAME);
    }
    
    /**
     * The response types callers tell apart by constant.
     */
    public enum ResponseType {
        GLOBAL("global");

        private final String fCannonicalName;

        ResponseType(String cannonicalName) {
            fCannonicalName = cannonicalName;
        }

        public String getCannoncalName() {
            return fCannonicalName;
        }
    }

    /**
     * @return the constant of the level's response type, or null if it has none
     */
    public ResponseType getResponseTypeEnum() {
        for (ResponseType type : ResponseType.values()) {
            if (type.getCannoncalName().equalsIgnoreCase(getResponseType())) {
                return type;
            }
        }
        return null;
    }

    /**
     * Exceeding the level is a health and safety error unless its warn attribute is "no".
     */
    public boolean isErrorIfExceeded() {
        return !SeverityLevel.NO_WARNING.equals(getParameter(WARN_ATTRIBUTE_NAME));
    }

    public final String getValue() {
        return (String) fParameters.get(VALUE_ATTRIBUTE_NAME);
    }
    

    // ****************************************
    //            S T R I N G   M E T H O D S
    // ****************************************
    
    public String toString() {
        return fParameters.toString();
    }
    
}
