/*
 * Comparator that sorts document elements by the rank of their exact class and then by their own
 * compareTo. The builder collects element classes under group names in the order they are added.
 * The constructor then numbers the classes consecutively across groups and records each class's
 * group name. It also keeps color hints keyed by group name, which subclasses supply by overriding
 * createColorHints.
 */
package edu.belsavel.jwst.apt.model.requirements;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Color;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DocumentElementSorter<T extends TinaDocumentElement> implements Comparator<T> {

    /**
     * Group names in insertion order, each mapped to its classes in the order they were added.
     */
    private final LinkedHashMap<String, List<Class<? extends T>>> fActionGroups;

    private final Map<Class<? extends T>, String> fSRToGroupMap = new HashMap<>();
    private final Map<Class<? extends T>, Integer> fSRToOrderMap = new HashMap<>();

    // Color hints keyed by group name.
    private final Map<String, Color> fColorHints = createColorHints();

    public static <T extends TinaDocumentElement> DocumentElementSorterBuilder<T> builder() {
        return new DocumentElementSorterBuilder<>();
    }

    @SuppressWarnings("unchecked")
    protected void fillMaps() {
        // Expects one call, made from the constructor, while both maps are still empty.
        assert fSRToGroupMap.isEmpty() && fSRToOrderMap.isEmpty();
        int order = 0;
        for (String groupName : fActionGroups.keySet()) {
            for (Class<? extends T> e : fActionGroups.get(groupName)) {
                if (e == null) {
                    continue;   // Groups are allowed to have no classes added.
                }
                fSRToGroupMap.put(e, groupName);
                // Example: add("A", X), add("A", Y), add("B", Z) gives X=0, Y=1, Z=2. If a class
                // is added twice, the later position wins.
                fSRToOrderMap.put(e, order++);
            }
        }
    }

    protected DocumentElementSorter(LinkedHashMap<String, List<Class<? extends T>>> actionGroups) {
        fActionGroups = actionGroups;
        fillMaps();
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(T o1, T o2) {
        // Uses getClass, so each element's exact class must have been added; subclasses of added
        // classes are not matched.
        int compareResult = compareClasses((Class<? extends T>) o1.getClass(), (Class<? extends T>) o2.getClass());
        if (compareResult != 0) {
            return compareResult;
        }
        // Elements of the same class are ordered by their own compareTo.
        return o1.compareTo(o2);
    }

    private int compareClasses(Class<? extends T> o1, Class<? extends T> o2) {
        return getElementNumber(o1).compareTo(getElementNumber(o2));
    }

    protected HashMap<String, Color> createColorHints() {
        // Default of no hints, so getElementColorHint returns null for every class.
        return new HashMap<>(0);
    }

    /***** Getters *****/
    public Set<String> getGroupNames() {
        return fActionGroups.keySet();    // This is an order-preserving Set.
    }

    public List<Class<? extends T>> getElementsByGroup(String groupName) {
        return fActionGroups.get(groupName);
    }

    public String getElementGroupName(Class<? extends T> e) {
        return fSRToGroupMap.get(e);
    }

    private Integer getElementNumber(Class<? extends T> e) {
        Integer elementNumber = fSRToOrderMap.get(e);
        if (elementNumber == null) {
            // Comparing an element whose class was never added throws here.
            throw new RuntimeException("DocumentElementSorter: Unhandled class: " + e.getSimpleName());
        }
        return elementNumber;
    }

    public Color getElementColorHint(Class<? extends T> e) {
        return fColorHints.get(getElementGroupName(e));
    }

    /***** Builder *****/

    /**
     * Collects element classes by group, in order, and builds a DocumentElementSorter from them.
     */
    public static class DocumentElementSorterBuilder<TB extends TinaDocumentElement> {
        private LinkedHashMap<String, List<Class<? extends TB>>> fActionGroups;

        public DocumentElementSorterBuilder() {
            fActionGroups = new LinkedHashMap<>();
        }

        public DocumentElementSorterBuilder<TB> add(String groupName, Class<? extends TB> newClass) {
            // A null class added to an existing group is stored in its list and later skipped by
            // fillMaps. A null class given for a new group leaves that group empty.
            if (fActionGroups.containsKey(groupName)) {
                fActionGroups.get(groupName).add(newClass);
            } else {
                List<Class<? extends TB>> newList = new LinkedList<>();
                if (newClass != null) {
                    newList.add(newClass);
                }
                fActionGroups.put(groupName, newList);
            }
            return this;
        }

        public DocumentElementSorter<TB> build() {
            // The builder's map is passed on without a copy, so add calls after build change the
            // sorter's group lists but not its class ranks.
            return new DocumentElementSorter<>(fActionGroups);
        }
    }
}
