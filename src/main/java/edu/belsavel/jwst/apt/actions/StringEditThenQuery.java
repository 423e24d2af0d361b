package edu.belsavel.jwst.apt.actions;

import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.undo.TinaFieldEditThroughString;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

/**
 * This variant of TinaFieldEditThroughString should be used when the edit to the field has an associated
 * query that must be run again when the edit is undone or redone.
 */
public abstract class StringEditThenQuery<T> extends TinaFieldEditThroughString {

  private final T fContainer;
  private final TinaActionPerformer fPerformer;

  protected StringEditThenQuery(
          TinaField iField,
          String iString,
          String iFieldName,
          T iContainer,
          TinaActionPerformer iPerformer) {
    super(iField, iString, iFieldName);
    fContainer = iContainer;
    fPerformer = iPerformer;
  }

  @Override
  public void undo() throws CannotUndoException {
    super.undo();
    runQuery(fContainer, fPerformer);
  }

  @Override
  public void redo() throws CannotRedoException {
    super.redo();
    runQuery(fContainer, fPerformer);
  }

  /**
   * Called after every undo and redo, once the field value has been restored, so the query sees
   * the restored value.
   */
  public abstract void runQuery(T container, TinaActionPerformer performer);
}
