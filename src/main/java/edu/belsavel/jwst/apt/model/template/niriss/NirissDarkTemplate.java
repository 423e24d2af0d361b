/*
 * Holds NIRISS dark exposures in one container, whose creation action builds dark exposure
 * specifications bound to this template. A diagnostic is raised while the container is empty. The
 * template reports itself as a dark, unpointed template that expects a parallel SR, does not
 * disallow one and cannot have a mosaic. The constructor creates and adds the container, sets
 * properties, registers the diagnostic and only then calls Cosi.completeInitialization.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.view.template.niriss.NirissDarkTemplateFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.List;

/**
 * An implementation of the dark exposure templates that allows users to add
 * dark exposures to their proposals.
 */
public class NirissDarkTemplate extends NirissTemplate {

    static {
        FormFactory.registerFormBuilder(NirissDarkTemplate.class, new NirissDarkTemplateFormBuilder());
    }

    private final CreationAction<NirissDarkExposureSpecification> fFactory;
    private final IncludedElementContainer fDarkExposureContainer;

    public NirissDarkTemplate(String name) {
        super(name);

        // Each element created through the container is a dark exposure specification, which takes
        // this template as its constructor argument.
        fFactory = new CreationAction<>(NirissDarkExposureSpecification.class, "New Dark Exposure", null, "") {
            @Override
            public NirissDarkExposureSpecification makeInstance() {
                return new NirissDarkExposureSpecification(NirissDarkTemplate.this);
            }
        };

        fDarkExposureContainer = new IncludedElementContainer(fFactory);
        add(fDarkExposureContainer, true);

        setProperties();
        addDiagnosticConstraints();
        // Called last, once the container and diagnostic exist.
        Cosi.completeInitialization(this, NirissDarkTemplate.class);
    }

    @Override
    public boolean isDark() {
        return true;
    }

    @Override
    public boolean isPointed() {
        return false;
    }

    public IncludedElementContainer getExposureContainer() {
        return fDarkExposureContainer;
    }

    public List<NirissDarkExposureSpecification> getExposures() {
        // No visibility argument is passed, so no ACTIVE filter is applied here.
        return fDarkExposureContainer.getChildren(NirissDarkExposureSpecification.class);
    }

    @Override
    public boolean isParallelSrExpected() {
        return true;
    }

    @Override
    public boolean isParallelSrDisallowed() {
        return false;
    }

    @Override
    public boolean canHaveMosaic() {
        return false;
    }

    public void addExposure(NirissDarkExposureSpecification exposure) {
        fDarkExposureContainer.add(exposure, true);
    }

    protected void addDiagnosticConstraints() {
        // Add constraint to check minimum number of exposures.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            public Object[] getDiagStringArgs() {
                // These are the arguments for the MIN_NUM_ELEMENTS message: a minimum of one,
                // counted as exposures.
                return new Object[]{1, "Exposures"};
            }
            @Override
            public boolean isDiagNeeded() {
                // The diagnostic fires on an empty container: a size of 0 gives true, and a size
                // of 1 gives false.
                Integer size = NirissDarkTemplate.this.getExposures().size();
                return size == null || size < 1;
            }
        });
    }
}
