/*
 * Defines the dark calibration template, which holds its dark exposure specifications in a single
 * included-element container. A creation action builds each new exposure bound back to this
 * template, and the container is built around that action. The constructor attaches the container,
 * registers a diagnostic that fires when no exposure exists, and then completes initialization.
 * Exposures are read back from the container for the diagnostic, and from the template's children
 * when the data volume calculator is built from per-exposure group, integration and exposure
 * counts.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import com.google.common.collect.Lists;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.template.DataVolumeCalcUtil;
import edu.belsavel.jwst.apt.view.template.nirspec.NirSpecDarkTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirSpecDarkDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.List;

public class NirSpecDarkTemplate extends NirSpecTemplate {
    static {
        FormFactory.registerFormBuilder(NirSpecDarkTemplate.class, new NirSpecDarkTemplateFormBuilder());
    }


    /**
     * Factory the container uses to create exposures. makeInstance passes the enclosing template,
     * so each new exposure's getTemplate returns this template.
     */
    private final CreationAction<NirSpecDarkExposureSpecification> fFactory = new CreationAction<NirSpecDarkExposureSpecification>(NirSpecDarkExposureSpecification.class,
            "New Dark Exposure", null, "NirSpecDarkExp") {
        @Override
        public NirSpecDarkExposureSpecification makeInstance() {
            return new NirSpecDarkExposureSpecification(NirSpecDarkTemplate.this);
        }
    };

    /**
     * Field initializers run in declaration order, so fFactory is already built when this
     * container receives it; declaring the container first would hand it a null factory.
     */
    private final IncludedElementContainer fDarkExposureContainer = new IncludedElementContainer(fFactory);

    public NirSpecDarkTemplate(String name) {
        super(name, true, true);
        add(fDarkExposureContainer, true);
        setProperties();
        addDiagnosticConstraints();
        // Runs last, after the container and the constraint are in place.
        Cosi.completeInitialization(this, NirSpecDarkTemplate.class);
    }

    public IncludedElementContainer getExposureContainer() {
        return fDarkExposureContainer;
    }

    @Override
    public List<NirSpecDarkExposureSpecification> getExposures() {
        return fDarkExposureContainer.getChildren(NirSpecDarkExposureSpecification.class, TinaDocumentElement.ALL);
    }

    public void addExposure(NirSpecDarkExposureSpecification specification){
        fDarkExposureContainer.add(specification, true);
    }
    
    // Requires at least one exposure in the template.
    protected void addDiagnosticConstraints() {
        // MIN_NUM_ELEMENTS diagnostic attached to the exposure container, formatted with the
        // arguments 1 and "Exposures".
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            @Override
            public Object[] getDiagStringArgs() {
                return new Object[]{1, "Exposures"};
            }

            @Override
            public boolean isDiagNeeded() {
                Integer numExposures = NirSpecDarkTemplate.this.getExposures().size();
                // With an empty container, size() is 0, and 0 < 1 raises the diagnostic; one or
                // more exposures clear it.
                return ((numExposures == null || numExposures < 1));
            }
        });
    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        DataVolumeCalcUtil dvcu = new DataVolumeCalcUtil(this);
        // Guava's Lists.transform returns a lazy view, so each dark exposure's count is mapped
        // when the calculator reads it rather than copied here.
        List numExposures = Lists.transform(getChildren(NirSpecDarkExposureSpecification.class), DataVolumeCalcUtil.ExposuresTransform.NUMEXPOSURES.NIRSPECDARK);
        return new NirSpecDarkDvc(dvcu.numGroupsByExp, dvcu.numIntegrationsByExp, numExposures);
    }

}
