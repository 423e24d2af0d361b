package edu.belsavel.apt.model.toolinterfaces;

import edu.belsavel.util.PropertyChangeDispatcher;
import edu.belsavel.util.coords.Coords;

/**
 * An interface to a plain-old-java-object which can act as the input and output of a coordinates input field.
 */
public interface CoordinatesContainer extends PropertyChangeDispatcher {

    /**
     * A container that fires property changes, so input fields can react when the coordinates are
     * replaced.
     */
    void setCoordinates(Coords coordinates);

    Coords getCoordinates();

}
