package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecIfuTemplate;

public class NirSpecIfuTemplateFormBuilder<T extends NirSpecIfuTemplate> extends NirSpecScienceTemplateFormBuilder<NirSpecIfuTemplate> {

    public NirSpecIfuTemplateFormBuilder() {

        // Set up the builder instance so it will watch for changes to the constraints that mediate
        // its behavior.
        Cosi.completeInitialization(this, NirSpecIfuTemplateFormBuilder.class);
    }

    /**
     * TA method comes before the Science Parameters separator. The science block then puts the
     * dither form ahead of the parent's parameters.
     */
    @Override
    public void appendEditors() {
        appendConditionalTaMethod();
        appendSeparator("Science Parameters");
        appendScienceParameters();
    }

    @Override
    protected void appendScienceParameters() {

        appendForm(getFormModel().getDither(), -1000);

        super.appendScienceParameters();
    }

}
