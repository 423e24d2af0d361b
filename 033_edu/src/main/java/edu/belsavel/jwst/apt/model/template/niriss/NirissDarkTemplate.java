/*
 * Models a NIRISS dark template that holds a container of dark exposure specifications. Each one
 * is created by a factory that binds it to this template as its parent. A diagnostic constraint
 * flags the container when it has no exposures. Data volume is computed from per-exposure group
 * and integration counts gathered by a utility, and a static block registers the GUI form builder.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.Propagator;
import edu.belsavel.apt.model.IncludedElementContainer;
import edu.belsavel.jwst.apt.model.JwstDiagnosticText;
import edu.belsavel.jwst.apt.model.template.DataVolumeCalcUtil;
import edu.belsavel.jwst.apt.view.template.niriss.NirissDarkTemplateFormBuilder;
import edu.belsavel.pps.dvc.DataVolumeCalculator;
import edu.belsavel.pps.dvc.NirissDarkDvc;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.DiagnosticConstraint;

import java.util.List;

/**
 * Defines the non-common template properties, constraints and behavior for
 * APT NIRISS Dark templates and for the APT GUI.
 *
 */
public class NirissDarkTemplate extends NirissTemplate {

    private final CreationAction<NirissDarkExposureSpecification> fFactory = new CreationAction<NirissDarkExposureSpecification>(NirissDarkExposureSpecification.class, "New Dark Exposure", null, "") {
        @Override
        public NirissDarkExposureSpecification makeInstance() {
            // Passing the enclosing template makes the new exposure's getTemplate return this dark
            // template.
            return new NirissDarkExposureSpecification(NirissDarkTemplate.this);
        }
    };

    private final IncludedElementContainer fDarkExposureContainer = new IncludedElementContainer(fFactory);

    public NirissDarkTemplate(String name) {
        super(name, true);

        add(fDarkExposureContainer, true);
        setProperties();
        addDiagnosticConstraints();

        Cosi.completeInitialization(this, NirissDarkTemplate.class);
    }

    public IncludedElementContainer getExposureContainer() {
        return fDarkExposureContainer;
    }

    @Override
    public List<NirissDarkExposureSpecification> getExposures() {
        return fDarkExposureContainer.getChildren(NirissDarkExposureSpecification.class, TinaDocumentElement.ALL);
    }

    public void addExposure(NirissDarkExposureSpecification fSpec) {
        fDarkExposureContainer.add(fSpec, true);
    }

    protected void addDiagnosticConstraints() {

        // The diagnostic is attached to the exposure container, so it is reported against that
        // element.
        Propagator.addConstraint(new DiagnosticConstraint(JwstDiagnosticText.MIN_NUM_ELEMENTS, getExposureContainer()) {
            @Override
            public boolean isDiagNeeded() {
                Integer observationCount = getExposures().size();
                // The size is autoboxed and is never null, so in practice this reduces to the
                // exposure count being below one.
                return observationCount == null || observationCount < 1;
            }

            @Override
            public Object[] getDiagStringArgs() {
                // Supplies the minimum count of 1 and the label that the message text fills in.
                return new Object[] { 1, "Exposures" };
            }
        });

    }

    @Override
    public DataVolumeCalculator getDataVolumeCalculator() {
        // The utility reads this template's exposures and exposes per-exposure group and
        // integration counts as fields, which are passed straight to the dark calculator.
        DataVolumeCalcUtil dvcUtil = new DataVolumeCalcUtil(this);
        return new NirissDarkDvc(dvcUtil.numGroupsByExp, dvcUtil.numIntegrationsByExp);
    }

    static {
        // Registered once at class load.
        FormFactory.registerFormBuilder(NirissDarkTemplate.class, new NirissDarkTemplateFormBuilder<NirissDarkTemplate>());
    }
}
