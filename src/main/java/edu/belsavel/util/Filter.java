package edu.belsavel.util;

/**
 * Define a generic interface for filtering objects. This may be useful for
 * objects such as JList UI components or other objects that contain more
 * objects than can be chosen because of logic, constraints or dependencies.
 *
 */
public interface Filter {

    /**
     * Determines if an object is accepted by a filter.
     *
     * @param candidate the object that is tested to determine what the filter passes
     * @return <i>true</i> if the object is accepted by the filter.
     */
    public boolean accept( Object candidate );
}
