/*
 * Contract for a view of an AllFovModel that hears property and all-FOV events, can swap its model
 * and can refresh.
 */
package edu.belsavel.fov.view;

import edu.belsavel.fov.model.AllFovListener;
import edu.belsavel.fov.model.AllFovModel;

import java.beans.PropertyChangeListener;

public interface AllFovView extends PropertyChangeListener, AllFovListener {

public AllFovModel getModel();

public void setModel(AllFovModel pModel);

public void refresh();

}
