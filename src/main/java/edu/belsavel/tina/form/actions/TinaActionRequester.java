/*
 * Implemented by components that are handed the performer that runs their actions.
 */
package edu.belsavel.tina.form.actions;

public interface TinaActionRequester {

    void setFormActionPerformer(TinaActionPerformer iPerformer);

}
