package edu.belsavel.bot.brightobjects;

import edu.belsavel.util.ParameterMap;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.jdom.Element;

/**
 * Groups SeverityLevelParameters objects by their matching parameters in a ParameterMap.
 */
public class SeverityLevelsTable {
    
    // ****************************************
    //       P U B L I C   C O N S T A N T S
    // ****************************************
    
    public static final String SEVERITY_LEVELS_TAG_NAME = "SeverityLevels".intern();
    
    // ****************************************
    //         P R I V A T E   D A T A M E M B E R S
    // ****************************************
    
    private final ParameterMap fTable = new ParameterMap();
    
    // ****************************************
    //      P U B L I C   C O N S T R U C T O R S
    // ****************************************
    
    public SeverityLevelsTable(Element severityLevelsElement) throws Exception {
        super();
        // Check that severityLevelsElement is a SeverityLevels element.
        if (severityLevelsElement.getName().intern() != SEVERITY_LEVELS_TAG_NAME) throw new Exception("Element tag name, \"" + severityLevelsElement.getName() + "\", must be \"" + SEVERITY_LEVELS_TAG_NAME + "\".");
        // Every child must be a SeverityLevel element.
        List children = severityLevelsElement.getChildren();
        for (int i=0; i<children.size(); i++) {
            Element child = (Element) children.get(i);
            // Tag names are interned, so the != is an identity test on equal strings.
            if (child.getName().intern() != SeverityLevelParameters.SEVERITY_LEVEL_TAG_NAME) throw new Exception(SeverityLevelParameters.SEVERITY_LEVEL_TAG_NAME + " tag name expected instead of " + child.getName() + ".");
            SeverityLevelParameters severityLevelParameters = new SeverityLevelParameters(child);
            // The key keeps only attributes used for matching; the value, name, units, unit type,
            // v-r limit, exception and warn attributes are removed so levels differing only in
            // those share one set.
            HashMap parameters = new HashMap(severityLevelParameters.getParameters());
            parameters.remove(SeverityLevelParameters.VALUE_ATTRIBUTE_NAME);
            parameters.remove(SeverityLevelParameters.NAME_ATTRIBUTE_NAME);
            parameters.remove(SeverityLevelParameters.UNITS_ATTRIBUTE_NAME);
            parameters.remove(SeverityLevelParameters.UNIT_TYPE_ATTRIBUTE_NAME);
            parameters.remove(SeverityLevelParameters.V_MINUS_R_RED_LIMIT_ATTRIBUTE_NAME);
            parameters.remove(SeverityLevelParameters.EXCEPTION_ATTRIBUTE_NAME);
            parameters.remove(SeverityLevelParameters.WARN_ATTRIBUTE_NAME);
            // getExactMatch is used so that keys with equal parameters reuse one set instead of
            // adding a second entry.
            Set severityLevelParametersSet = (Set) fTable.getExactMatch(parameters);
            if (severityLevelParametersSet == null) {
                severityLevelParametersSet = new HashSet();
                fTable.put(parameters, severityLevelParametersSet);
            }
            // A second element with the same attributes equals an existing entry, so the set keeps
            // just one.
            severityLevelParametersSet.add(new SeverityLevelParameters(child));
        }
    }
    
    
    // ****************************************
    //       P U B L I C   M E T H O D S
    // ****************************************
    
    
    /** Return an array of the SeverityLevelParameters objects in the fTable parameter map
     * whose entries match <code>matchParameters</code>.
     */
    public final SeverityLevelParameters[] getSeverityLevels(HashMap matchParameters) {
        // Find all the matching SeverityLevelParameters objects.
        Map severityLevelParametersMap = fTable.get(matchParameters);
        List severityLevelParameters = new Vector();
        Iterator iterator = severityLevelParametersMap.values().iterator();
        while (iterator.hasNext()) {
            final Set values = (Set) iterator.next();
            severityLevelParameters.addAll(values);
        }
        return (SeverityLevelParameters[]) severityLevelParameters.toArray(new SeverityLevelParameters[0]);
    }
    
}
