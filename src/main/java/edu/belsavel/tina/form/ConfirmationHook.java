package edu.belsavel.tina.form;

import edu.belsavel.tina.model.TinaDocumentElement;

import java.util.List;

/**
 * Lets a form veto adding or removing children. Each call receives the whole batch of clients, so
 * returning false blocks all of them.
 */
public interface ConfirmationHook {

    /** Returns true if the client can be added.  Defaults to returning true.
     * To prevent a child from being added to a form controlled by this hook, please return false. */
    default boolean canAdd(List<TinaDocumentElement> clients) { return true; }

    /** Returns true if the client can be removed.  Defaults to returning true.
     * To prevent a child from being removed from a form controlled by this hook, please return false. */
    default boolean canRemove(List<TinaDocumentElement> clients) { return true; }

}
