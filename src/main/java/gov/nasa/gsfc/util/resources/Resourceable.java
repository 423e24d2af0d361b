package gov.nasa.gsfc.util.resources;

/**
 * An object built from a resource structure (see {@link Resources#getDataValueAsResourceable}).
 */
public interface Resourceable {

    /** Sets this object up from the values of the container. */
    public void initFromResources(DataContainer container);

    /**
     * Whether the object is to be set up from the resource structure that names its class, right
     * after it is created.
     */
    public boolean isAutoInitialize();
}
