package edu.belsavel.tina.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This class is used by {@link ConfigurableTinaDisplayTool}s to
 * save their state to disk. Each tool instance will have its own
 * ToolData object. There is no guarantee that the ToolData's
 * attributes and child ToolData objects persisted to disk will
 * correspond directly to the tool's internal variables.
 *
 * <p>All attributes stored in a ToolData are just keyword/String tuples.
 * Child ToolData objects are keyed by name. There is no upper-limit
 * on how many child ToolData instances can be nested in a ToolData.
 */
public class ToolData {
    private Map<String, String> fAttributes = new HashMap<String, String>();
    private Map<String, ToolData> fChildren = new HashMap<String, ToolData>();

    public void putAttribute(String iKey, String iValue) {
        // Null keys are ignored. A null value removes the key, so getAttribute then returns the
        // caller's default.
        if (iKey != null) {
            if (iValue == null) {
                fAttributes.remove(iKey);
            } else {
                fAttributes.put(iKey, iValue);
            }
        }
    }

    public String getAttribute(String iKey, String iDefault) {
        String lValue = fAttributes.get(iKey);
        return (lValue == null) ? iDefault : lValue;
    }

    public Set<String> getAttributeKeySet() {
        // HashMap key sets are live views, so removing from this set removes the attribute.
        return fAttributes.keySet();
    }

    /** The attribute keys in ascending order, as a copy the caller may iterate while changing attributes. */
    public List<String> getSortedAttributeKeySet() {
        List<String> keys = new ArrayList<String>(fAttributes.keySet());
        Collections.sort(keys);
        return keys;
    }

    public void addChild(String iKey, ToolData iChild) {
        if (iKey != null) {
            // A null child may be stored, and getChild then returns null just as for an absent
            // key. An existing key is replaced.
            fChildren.put(iKey, iChild);
        }
    }

    public ToolData getChild(String iKey) {
        return fChildren.get(iKey);
    }

    public Set<String> getChildKeySet() {
        return fChildren.keySet();
    }

    /** The child keys in ascending order. */
    public List<String> getSortedChildKeySet() {
        List<String> keys = new ArrayList<String>(fChildren.keySet());
        Collections.sort(keys);
        return keys;
    }

    public void clear() {
        fAttributes.clear();
        fChildren.clear();
    }
}
