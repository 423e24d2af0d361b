package edu.belsavel.tina.form.actions;

import edu.belsavel.tina.tools.FormEditor;

/**
 * An action that is performed against a form editor.
 */
public abstract class FormAction {

    /**
     * Package-private, so only classes in this package can extend FormAction.
     */
    FormAction() {
    }
        
    public abstract void preformAction(FormEditor editor);
}
