/*
 * Builds the internal-lamp template form. It adds Operating Mode, Lamp and MSA File field rows,
 * then an "Exposure Parameters" section holding the exposure's own embedded form.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecInternalLampTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;
import edu.belsavel.tina.form.FormFactory;

public class NirSpecInternalLampTemplateFormBuilder extends JwstFormBuilder<NirSpecInternalLampTemplate> {

    public NirSpecInternalLampTemplateFormBuilder() {

        // Set up the builder instance so it will watch for changes to the constraints that mediate
        // its behavior.
        Cosi.completeInitialization(this, NirSpecInternalLampTemplateFormBuilder.class);
    }

    @Override
    public void appendEditors() {

        appendFieldRow("Operating Mode", 1);
        appendFieldRow("Lamp", 1);
        appendFieldRow("MSA File", -1000);

        appendSeparator("Exposure Parameters");
        appendExpTime();
        nextLine(1);
    }

    protected void appendExpTime() {
        // The exposure sub-form is appended into this builder's layout.
        append(FormFactory.getForm(getFormModel().getExposure(), this, false), -1000);
        // Registers the exposure with the separator opened just above, so its diagnostics are
        // grouped under that section.
        addDiagnosableToCurrentSeparator(getFormModel().getExposure());
    }

}
