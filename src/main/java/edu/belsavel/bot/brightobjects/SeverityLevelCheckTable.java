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
 * Groups SeverityLevelCheck objects by their matching parameters in a ParameterMap.
 */
public class SeverityLevelCheckTable {
    
    // ****************************************
    //       P U B L I C   C O N S T A N T S
    // ****************************************
    
    public static final String SEVERITY_LEVEL_CHECKS_TAG_NAME = "SeverityLevelChecks".intern();
    
    // ****************************************
    //         P R I V A T E   D A T A M E M B E R S
    // ****************************************
    
    private final ParameterMap fTable = new ParameterMap();
    
    // ****************************************
    //      P U B L I C   C O N S T R U C T O R S
    // ****************************************
    
    public SeverityLevelCheckTable(Element severityLevelChecksElement) throws Exception {
        super();
        // Check that severityLevelChecksElement is an checksTag.
        if (severityLevelChecksElement.getName().intern() != SEVERITY_LEVEL_CHECKS_TAG_NAME) throw new Exception("Element tag name, \"" + severityLevelChecksElement.getName() + "\", must be \"" + SEVERITY_LEVEL_CHECKS_TAG_NAME + "\".");
        // Every child must be a SeverityLevelCheck element.
        List children = severityLevelChecksElement.getChildren();
        for (int i=0; i<children.size(); i++) {
            Element child = (Element) children.get(i);
            // Tag names are interned, so the != is an identity test on equal strings.
            if (child.getName().intern() != SeverityLevelCheck.SEVERITY_LEVEL_CHECK_TAG_NAME) throw new Exception(SeverityLevelCheck.SEVERITY_LEVEL_CHECK_TAG_NAME + " tag name expected instead of " + child.getName() + ".");
            SeverityLevelCheck severityLevelCheck = new SeverityLevelCheck(child);
            // The key keeps only attributes used for matching; the value, name, units, unit type,
            // v-r limit, exception and warn attributes are removed so checks differing only in
            // those share one set.
            HashMap parameters = new HashMap(severityLevelCheck.getParameters());
            parameters.remove(SeverityLevelCheck.VALUE_ATTRIBUTE_NAME);
            parameters.remove(SeverityLevelCheck.NAME_ATTRIBUTE_NAME);
            parameters.remove(SeverityLevelCheck.UNITS_ATTRIBUTE_NAME);
            parameters.remove(SeverityLevelCheck.UNIT_TYPE_ATTRIBUTE_NAME);
            parameters.remove(SeverityLevelCheck.V_MINUS_R_RED_LIMIT_ATTRIBUTE_NAME);
            parameters.remove(SeverityLevelCheck.EXCEPTION_ATTRIBUTE_NAME);
            parameters.remove(SeverityLevelCheck.WARN_ATTRIBUTE_NAME);
            // getExactMatch is used so that keys with equal parameters reuse one set instead of
            // adding a second entry.
            Set severityLevelCheckSet = (Set) fTable.getExactMatch(parameters);
            if (severityLevelCheckSet == null) {
                severityLevelCheckSet = new HashSet();
                fTable.put(parameters, severityLevelCheckSet);
            }
            // A second element with the same attributes equals an existing check, so the set keeps
            // just one.
            severityLevelCheckSet.add(new SeverityLevelCheck(child));
        }
    }
    
    
    // ****************************************
    //       P U B L I C   M E T H O D S
    // ****************************************
    
    
    /** Return an array of the SeverityLevelCheck objects in the fTable parameter map
     * whose entries match <code>matchParameters</code>.
     */
    public final SeverityLevelCheck[] getSeverityLevelChecks(HashMap matchParameters) {
        // Find all the matching SeverityLevelCheck objects.
        Map severityLevelChecksMap = fTable.get(matchParameters);
        List severityLevelChecks = new Vector();
        Iterator iterator = severityLevelChecksMap.values().iterator();
        while (iterator.hasNext()) {
            final Set values = (Set) iterator.next();
            severityLevelChecks.addAll(values);
        }
        return (SeverityLevelCheck[]) severityLevelChecks.toArray(new SeverityLevelCheck[0]);
    }
    
}
