package gov.nasa.gsfc.util.resources;

/**
 * Describes a resource item (kept next to its value by {@link Resources#setDataValue(String,
 * Object, ItemDescriptor)} and returned by {@link Resources#getResourceDescriptor}).
 */
public interface ItemDescriptor {
}
