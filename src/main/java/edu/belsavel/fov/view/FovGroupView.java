/*
 * A view bound to one group model; as both a property change listener and a group listener it
 * hears the group's changes and redraws through refresh.
 */
package edu.belsavel.fov.view;

import edu.belsavel.fov.model.FovGroupListener;
import edu.belsavel.fov.model.FovGroupModel;

import java.beans.PropertyChangeListener;

/**
 * A view of a group of fields of view; it follows the group's properties and members.
 */
public interface FovGroupView extends PropertyChangeListener, FovGroupListener {

    FovGroupModel getModel();

    void setModel(FovGroupModel model);

    /** Shows the group's current state. */
    void refresh();
}
