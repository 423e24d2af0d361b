/*
 * Interface for keyed storage of values. Values are set and read by string key, optionally with an
 * ItemDescriptor, and the typed getters convert the stored value, signalling failure with the
 * checked InvalidTypeConversionException. A missing key is reported by an unchecked
 * IllegalArgumentException, so callers test containsDataKey first, as ResourcedFrame does.
 */
package gov.nasa.gsfc.util.resources;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A set of named values, possibly nested (a value can itself be a DataContainer), with
 * conversions of the values to the usual types.
 */
public interface DataContainer {

    /**
     * The value stored under the key.
     *
     * @exception IllegalArgumentException if there is no such key
     */
    public Object getDataValue(String key) throws IllegalArgumentException;

    public void setDataValue(String key, Object value);

    public void setDataValue(String key, Object value, ItemDescriptor descriptor);

    /**
     * Lets callers avoid the IllegalArgumentException that getDataValue throws for an absent key.
     */
    public boolean containsDataKey(String key);

    public Enumeration getDataKeys();

    public Integer getDataValueAsInteger(String key) throws InvalidTypeConversionException;

    public Double getDataValueAsDouble(String key) throws InvalidTypeConversionException;

    public Boolean getDataValueAsBoolean(String key) throws InvalidTypeConversionException;

    public String getDataValueAsString(String key) throws InvalidTypeConversionException;

    public Color getDataValueAsColor(String key) throws InvalidTypeConversionException;

    public Vector getDataValueAsVector(String key) throws InvalidTypeConversionException;

    public Object[] getDataValueAsArray(String key) throws InvalidTypeConversionException;
}
