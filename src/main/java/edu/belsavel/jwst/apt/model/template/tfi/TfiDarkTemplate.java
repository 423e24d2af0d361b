/*
 * Groups TFI dark exposure specifications under one template. Each exposure is added to a single
 * included-element container, which the template adds as its own child. Reads come back from that
 * container, filtered to the dark exposure type.
 */
package edu.belsavel.jwst.apt.model.template.tfi;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.template.JwstIncludedElementContainer;
import edu.belsavel.jwst.apt.view.template.tfi.TfiDarkTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.util.List;

public class TfiDarkTemplate extends TfiTemplate {

    /**
     * Sole store of this template's exposures; addExposure and getExposures both go through it, so
     * they see the same children.
     */
    private final JwstIncludedElementContainer fDarkExposureContainer = new JwstIncludedElementContainer();

    static {
        // Register the TfiDarkTemplateFormBuilder to associate it with TfiDarkTemplate
        FormFactory.registerFormBuilder(TfiDarkTemplate.class, new TfiDarkTemplateFormBuilder<>());
    }

    public TfiDarkTemplate(String iLabel) {
        super(iLabel, true);

        // Add TFI dark exposure specification container
        add(fDarkExposureContainer, true);

        // Register properties and complete cosi initialization
        setProperties(new TinaField[] {});
        // Runs last, after the container is added and the empty property list is set, so
        // initialization sees the finished element.
        Cosi.completeInitialization(this, TfiDarkTemplate.class);
    }

    public JwstIncludedElementContainer getExposureContainer() {
        return fDarkExposureContainer;
    }

    public List<TfiDarkExposureSpecification> getExposures() {
        // Returns only children of the dark exposure type, so any other element placed in the
        // container is left out.
        return fDarkExposureContainer.getChildren(TfiDarkExposureSpecification.class, 0);
    }

    public void addExposure(TfiDarkExposureSpecification iExposureSpec) {
        fDarkExposureContainer.add(iExposureSpec, true);
    }

}
