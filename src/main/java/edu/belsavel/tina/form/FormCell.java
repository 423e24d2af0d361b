package edu.belsavel.tina.form;

/**
 * Defines methods for accessing help components for cells on forms.
 */
public interface FormCell {

    /**
     * Methods that return help specifications to be used to access
     * help for a form cell.
     */
    public String getHelpSet();

    /**
     * May be null, as ImmutableFormModel passes null when no help is given.
     */
    public String getHelpTag();

}
