/*
 * Holds a set of required parameter names, filled either from the child names of a
 * RequiredParameters XML element or from a string array. combine unions two such sets into a new
 * one. Because the names live in a HashSet, duplicates collapse.
 */
package edu.belsavel.bot.brightobjects;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.jdom.Element;

/**
 * A set of required parameter names, read from a RequiredParameters
 * XML element or given directly.
 */
public class RequiredParameters {

    public static final String REQUIRED_PARAMETERS_TAG_NAME = "RequiredParameters".intern();

    public RequiredParameters(Element anElement)
    throws Exception {
        // Interning the tag name lets the != check against the interned constant compare string
        // content. A wrong tag throws before any names are read.
        String tagName = anElement.getName().intern();
        if (tagName != REQUIRED_PARAMETERS_TAG_NAME) {
            throw new Exception("Element tag name, \""+anElement.getName()+"\", must be \""+REQUIRED_PARAMETERS_TAG_NAME+"\".");
        }
        
        fParameters.addAll(BrightObjectUtilities.getElementChildrenNames(anElement));
    }


    public RequiredParameters(String[] parameterNames) {
        for (int ii = 0; ii < parameterNames.length; ii++) fParameters.add(parameterNames[ii]);
    }

    public static final RequiredParameters combine (
        RequiredParameters o1,
        RequiredParameters o2) {
        Set combined = null;
        
        // Either argument may be null, and both null yields an empty set. For example, {a, b}
        // combined with {b, c} gives {a, b, c}.
        if (o1 != null && o2 != null) {
            combined = new HashSet(Arrays.asList(o1.getParameters()));
            combined.addAll(Arrays.asList(o2.getParameters()));
        } else if (o1 != null) {
            combined = new HashSet(Arrays.asList(o1.getParameters()));
        } else if (o2 != null) {
            combined = new HashSet(Arrays.asList(o2.getParameters()));
        } else {
            combined = new HashSet();
        }
        
        return new RequiredParameters((String[])combined.toArray(new String[0]));
    }

    public String[] getParameters() {
        // Returns a new array each call, in HashSet iteration order, which is not fixed.
        return (String[])fParameters.toArray(new String[0]);
    }

    private final Set fParameters = new HashSet();
}
