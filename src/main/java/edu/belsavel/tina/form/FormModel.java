/*
 * Supplies named TinaFields for a form and dispatches property-change events.
 */
package edu.belsavel.tina.form;

import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.PropertyChangeDispatcher;

import java.util.Map;

public interface FormModel extends PropertyChangeDispatcher{

  public Map<String, TinaField> getFormCells();

}
