/*
 * Adapter for an element type that builds its Swing actions and turns its creation actions into
 * Actions that run through the given performer.
 */
package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.adapter.TinaAdapter;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

import javax.swing.Action;

public interface TinaDocumentElementActions<T extends TinaDocumentElement> extends TinaAdapter<T> {
    List<Action> assembleActions(TinaActionPerformer iPerformer);
    Action convertToAction(CreationAction iCreationAction, TinaActionPerformer iPerformer);
}
