/*
 * Single-method listener interface; implementations receive a DataContainerChangeEvent for each
 * change.
 */
package gov.nasa.gsfc.util.resources;

import java.util.EventListener;

/**
 * Told when a value of a {@link DataContainer} is set or removed.
 */
public interface DataContainerChangeListener extends EventListener {

    public void DataContainerChange(DataContainerChangeEvent event);
}
