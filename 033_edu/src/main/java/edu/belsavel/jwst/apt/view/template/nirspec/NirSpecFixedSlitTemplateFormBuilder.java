/*
 * Lays out the fixed-slit science parameters: a Slit row, a Subarray row, the dither sub-form, and
 * then the parent's science parameters, in that order. It also reports "TA Method" as the only
 * embedded cell name once a form model exists.
 */
package edu.belsavel.jwst.apt.view.template.nirspec;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecFixedSlitTemplate;

import java.util.Collection;

public class NirSpecFixedSlitTemplateFormBuilder<T extends NirSpecFixedSlitTemplate> extends NirSpecScienceTemplateFormBuilder<NirSpecFixedSlitTemplate> {

    public NirSpecFixedSlitTemplateFormBuilder() {

        // Set up the builder instance so it will watch for changes to the constraints that mediate
        // its behavior.
        Cosi.completeInitialization(this, NirSpecFixedSlitTemplateFormBuilder.class);
    }

    @Override
    protected void appendScienceParameters() {

        appendFieldRow("Slit", 1);
        appendFieldRow("Subarray", 1);

        appendForm(getFormModel().getDither(), -1000);

        super.appendScienceParameters();

    }

    @Override
    public Collection<String> getEmbeddedCellNames() {
        if (getFormModel() != null) {
            // With no form model, the parent's embedded cell names are used instead.
            return ImmutableList.of("TA Method");
        } else {
            return super.getEmbeddedCellNames();
        }
    }

}
