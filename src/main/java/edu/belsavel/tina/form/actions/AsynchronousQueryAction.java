/*
 * Hands a stored asynchronous query to the controller's query manager when performed. No undo edit
 * is recorded, and the description embeds the query's string form.
 */
package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.tina.queries.AsynchronousQuery;

public class AsynchronousQueryAction extends TinaAction {

  private final AsynchronousQuery fQuery;

  public AsynchronousQueryAction(final AsynchronousQuery iQuery) {
    fQuery = iQuery;
  }

  @Override
  public void performAction(final TinaController iController) {
    iController.getQueryManager().handleNewQuery(fQuery);
  }

  public AsynchronousQuery getQuery() {
    return fQuery;
  }

  @Override
  public String getActionDescription() {
    return "Executing Query: " + getQuery();
  }
}
