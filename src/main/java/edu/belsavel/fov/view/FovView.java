/*
 * A view bound to one field-of-view model, redrawn from it through refresh.
 */
package edu.belsavel.fov.view;

import edu.belsavel.fov.model.FovModel;

/**
 * A view of one field of view.
 */
public interface FovView {

    FovModel getModel();

    void setModel(FovModel model);

    /** Shows the model's current state. */
    void refresh();
}
