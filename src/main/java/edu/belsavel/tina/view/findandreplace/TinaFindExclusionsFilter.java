package edu.belsavel.tina.view.findandreplace;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;

import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.TinaField;

import java.util.Set;

/**
 * Instances of this class and its subclasses are used to filter the results of a Find so that certain
 * cases don't show up in the results.
 * <p/>
 * You can exclude specific fields of a container class by name, or you can exclude all fields
 * of a container class.  You can also exclude a container class together with all of its descendants.
 */
public class TinaFindExclusionsFilter implements TinaFieldFilter
    {

    /**
     * Sentinel entry in the field-name multimap meaning every field of the class is excluded.
     */
    private static final String ALL_FIELDS = "Exclude All fields";
    private static final String ALL_DESCENDANTS = "Exclude All Descendants";
    /**
     * Static registries shared by all instances, filled by subclasses through the exclude methods.
     */
    private static final Multimap<Class<? extends TinaDocumentElement>, String> sExclusions = ArrayListMultimap.create();
    private static final Set<Class<? extends TinaDocumentElement>> sExcludeWithDescendants = Sets.newHashSet();

    protected static void exclude(Class<? extends TinaDocumentElement> containerClass, String... fieldNames)
        {
        for (String fieldName : fieldNames)
            {
            sExclusions.put(containerClass, fieldName);
            }
        }

    protected static void exclude(Class<? extends TinaDocumentElement> containerClass)
        {
        sExclusions.put(containerClass, ALL_FIELDS);
        }

    protected static void excludeAllDescendants(Class<? extends TinaDocumentElement> containerClass)
        {
        sExcludeWithDescendants.add(containerClass);
        }

    public boolean matches(TinaField imageTinaField)
        {
        return ! isExcludedField(imageTinaField) &&
                    ! isDescendantOfExcludedClass(imageTinaField);
        }

    /**
     * Only the first registered class that the container is assignable to is consulted; other
     * matching keys are never checked, because key order follows the multimap.
     */
    private boolean isExcludedField(TinaField imageTinaField)
        {
        TinaDocumentElement container = imageTinaField.getContainer();
        Class<?> ourClass = container.getClass();
        for (Class<?> exclusionClass : sExclusions.keySet())
            {
            if (exclusionClass.isAssignableFrom(ourClass))
                {
                return sExclusions.containsEntry(exclusionClass, ALL_FIELDS) ||
                                           sExclusions.containsEntry(exclusionClass, imageTinaField.getName());
                }
            }
        return false;
        }

    /**
     * Excluded when the container is itself of an excluded class or has any ancestor of one.
     */
    private boolean isDescendantOfExcludedClass(TinaField imageTinaField)
        {
        TinaDocumentElement container = imageTinaField.getContainer();
        Class<?> ourClass = container.getClass();
        for (Class<? extends TinaDocumentElement> exclusionClass : sExcludeWithDescendants)
            {
            if ((exclusionClass.isAssignableFrom(ourClass))
                        || (!container.getAncestors(exclusionClass).isEmpty()))
                {
                return true;
                }
            }
        return false;
        }

    }
