package edu.belsavel.jwst.apt.view.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFilterGratingWheelTestTemplate;
import edu.belsavel.jwst.apt.view.JwstFormBuilder;

/**
 * Form for the filter/grating wheel test template. The four rows appear in exactly the order they
 * are appended below.
 */
public class NirSpecFilterGratingWheelTestTemplateFormBuilder<T extends NirSpecFilterGratingWheelTestTemplate> extends JwstFormBuilder<NirSpecFilterGratingWheelTestTemplate> {

    public NirSpecFilterGratingWheelTestTemplateFormBuilder() {

        // Set up the builder instance so it will watch for changes to the constraints that mediate
        // its behavior.
        Cosi.completeInitialization(this, NirSpecFilterGratingWheelTestTemplateFormBuilder.class);
    }

    @Override
    protected void appendEditors() {
        appendFieldRow("Wheel Test Type", 1);
        appendFieldRow("Wheel Direction", 1);
        appendFieldRow("Mechanism", 1);
        appendFieldRow("Number of Rotations", 2);
    }

}
