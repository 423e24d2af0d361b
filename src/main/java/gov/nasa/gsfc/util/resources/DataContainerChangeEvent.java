/*
 * Immutable record of one change, passed to a DataContainerChangeListener. It holds the source
 * container, the resource name, the old and new values and a type byte, all fixed in the
 * constructor.
 */
package gov.nasa.gsfc.util.resources;

import java.util.EventObject;

/**
 * A change to a {@link DataContainer}: the value of one resource was set or removed (type 0), or
 * the whole container changed at once (type 1; the name and values are then null).
 */
public class DataContainerChangeEvent extends EventObject {

    private final String fResourceName;
    private final Object fOldValue;
    private final Object fNewValue;
    /**
     * Stored as given; the constructor does not check it against the name and values.
     */
    private final byte fType;

    public DataContainerChangeEvent(Object source, String resourceName, Object oldValue, Object newValue, byte type) {
        super(source);
        fResourceName = resourceName;
        fOldValue = oldValue;
        fNewValue = newValue;
        fType = type;
    }

    public String getResourceName() {
        return fResourceName;
    }

    public Object getOldValue() {
        return fOldValue;
    }

    public Object getNewValue() {
        return fNewValue;
    }

    public byte getType() {
        return fType;
    }
}
