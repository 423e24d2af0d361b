package edu.belsavel.tina.form.actions;

/**
 * Entry point through which user-triggered form actions are run.
 */
public interface FormActionPerformer {
    /**
     * This should be called only from a user action.  Never from inside an action.
     */
    void performAction(FormAction action);
}
