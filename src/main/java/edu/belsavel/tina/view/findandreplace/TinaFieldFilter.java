package edu.belsavel.tina.view.findandreplace;

import edu.belsavel.tina.model.TinaField;

/**
 * Each TinaFieldFilter will inspect a TinaField and determine whether or not it "passes" the filter.
 */
public interface TinaFieldFilter {

  /**
   * Return true when the field should stay in the results.
   */
  public boolean matches(TinaField f);

}
