package edu.belsavel.apt.view;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.apt.model.solarsystem.StandardTargetSpecification;

/**
 * <p> Form builder for a standard target specification.
 * See {@link DocumentModelFormBuilder DocumentModelFormBuilder}
 * for details. </p>
 */
public class StandardTargetSpecificationFormBuilder extends DocumentModelFormBuilder<StandardTargetSpecification> {

    public StandardTargetSpecificationFormBuilder() {
        Cosi.completeInitialization(this, StandardTargetSpecificationFormBuilder.class);
    }

    /**
     * <p> Add the editor row for the standard target. </p>
     */
    protected void appendEditors() {
        // The only row on this form; its editor spans one column.
        appendFieldRow("Standard Target", 1);
    }

}
