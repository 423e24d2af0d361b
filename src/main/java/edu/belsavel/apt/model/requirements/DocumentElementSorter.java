/*
 * Orders document elements first by the position of their concrete class within named groups, then
 * by the elements' own ordering. A builder collects group names and their classes in insertion
 * order. The constructor walks that structure once, numbering every class consecutively across all
 * groups and recording each class's group. The comparator, the group lookups and the colour hints
 * all read these maps, which are filled only at construction. Colour hints come from an
 * overridable factory that returns an empty map by default.
 */
package edu.belsavel.apt.model.requirements;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Color;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * class that sorts the objects of the form 'T extends TinaDocumentElement' into groups
 */
public class DocumentElementSorter<T extends TinaDocumentElement> implements Comparator<T> {
    /**
     * The map handed over by the builder is kept as given, not copied.
     */
    private final LinkedHashMap<String, List<Class<? extends T>>> fActionGroups;
    private final Map<Class<? extends T>, String> fSRToGroupMap = new HashMap<Class<? extends T>, String>();
    private final Map<Class<? extends T>, Integer> fSRToOrderMap = new HashMap<Class<? extends T>, Integer>();
    /**
     * Filled by calling the overridable createColorHints during field initialization, which runs
     * before any subclass's own fields are assigned, so an override cannot rely on them.
     */
    private final Map<String, Color> fColorHints = createColorHints();

    public static <T extends TinaDocumentElement> DocumentElementSorterBuilder<T> builder() {
        return new DocumentElementSorterBuilder<T>();
    }

    /**
     * Numbers classes 0, 1, 2 and so on in group order, then list order, so every class in an
     * earlier group sorts before any class in a later one. Null entries are skipped and use no
     * number, and a class listed twice keeps its last group and number. Example: groups A:[X, Y]
     * and B:[Z] give X=0, Y=1, Z=2.
     */
    protected void fillMaps() {
        // Must run only once, while both maps are still empty.
        assert (fSRToGroupMap.isEmpty() && fSRToOrderMap.isEmpty());
        int i = 0;
        for (String group : fActionGroups.keySet())
            for (Class<? extends T> s : fActionGroups.get(group)) {
                if (s == null)
                    continue;
                fSRToGroupMap.put(s, group);
                fSRToOrderMap.put(s, i++);
            }
    }

    protected DocumentElementSorter(LinkedHashMap<String, List<Class<? extends T>>> actionGroups) {
        fActionGroups = actionGroups;
        fillMaps();
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(T s1, T s2) {
        Class<? extends T> class1 = (Class<? extends T>) s1.getClass();
        Class<? extends T> class2 = (Class<? extends T>) s2.getClass();

        int difference = compareClasses(class1, class2);
        if (difference != 0) {
            return difference;
        } else {
            return s1.compareTo(s2);
        }
    }

    private int compareClasses(Class<? extends T> class1, Class<? extends T> class2) {
        return getElementNumber(class1).compareTo(getElementNumber(class2));
    }

    /**
     * gets the color codes for the groups based on the group names
     */
    protected HashMap<String, Color> createColorHints() {
        return new HashMap<String, Color>(0);
    }

    public Set<String> getGroupNames() {
        return fActionGroups.keySet();
    }

    public List<Class<? extends T>> getElementsByGroup(String aName) {
        return fActionGroups.get(aName);
    }

    public String getElementGroupName(Class<? extends T> elementClass) {
        return fSRToGroupMap.get(elementClass);
    }

    /**
     * Throws for any class that was not registered instead of placing it anywhere.
     */
    private Integer getElementNumber(Class<? extends T> elementClass) {
        Integer result = fSRToOrderMap.get(elementClass);
        if (result == null)
            throw new RuntimeException("DocumentElementSorter: Unhandled class: " + elementClass.getSimpleName());
        return result;
    }

    /**
     * Returns null when the class has no group or its group has no colour entry.
     */
    public Color getElementColorHint(Class<? extends T> elementClass) {
        return fColorHints.get(getElementGroupName(elementClass));
    }

    public static class DocumentElementSorterBuilder<TB extends TinaDocumentElement> {
        private LinkedHashMap<String, List<Class<? extends TB>>> fActionGroups = new LinkedHashMap<String, List<Class<? extends TB>>>();

        /**
         * An existing group gets the class appended, even a null one, which fillMaps later skips.
         * A new group is created holding the class only if it is non-null, so add(name, null)
         * reserves an empty group at that position.
         */
        public DocumentElementSorterBuilder<TB> add(String theGroupName, Class<? extends TB> theSRClass) {
            if (fActionGroups.containsKey(theGroupName)) {
                fActionGroups.get(theGroupName).add(theSRClass);
            } else {
                List<Class<? extends TB>> classes = new LinkedList<Class<? extends TB>>();
                if (theSRClass != null)
                    classes.add(theSRClass);
                fActionGroups.put(theGroupName, classes);
            }
            return this;
        }

        public DocumentElementSorter<TB> build() {
            return new DocumentElementSorter<TB>(fActionGroups);
        }
    }

}
