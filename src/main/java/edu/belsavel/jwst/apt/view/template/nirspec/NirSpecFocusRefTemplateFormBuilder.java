package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFocusReferenceTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * Form for the focus reference template: a Direction row, then a Position row.
 */
public class NirSpecFocusRefTemplateFormBuilder<T extends NirSpecFocusReferenceTemplate> extends JwstFormBuilder<NirSpecFocusReferenceTemplate> {

    public NirSpecFocusRefTemplateFormBuilder() {

        // Set up the builder instance so it will watch for changes to the constraints that mediate
        // its behavior.
        Cosi.completeInitialization(this, NirSpecFocusRefTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Direction", 1);
        appendFieldRow("Position", 1);
    }

}
