/*
 * Represents closing a dialog; performing it changes nothing, and it only supplies a description.
 */
package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;

public class DialogCloseRequest extends TinaAction {

  @Override
  public void performAction(final TinaController iEditor) {
    // Does nothing
  }

  @Override
  public String getActionDescription() {
    return "Closing Dialog";
  }
}
