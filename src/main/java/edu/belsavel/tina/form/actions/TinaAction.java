/*
 * Base for document-editing actions, which run against a controller and describe themselves;
 * toString returns that description.
 */
package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;

public abstract class TinaAction {

    public abstract void performAction(TinaController iController);

    public abstract String getActionDescription();


    @Override
    public String toString() { return getActionDescription(); }
}
