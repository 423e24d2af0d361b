/*
 * Models the confirmation exposure attached to a science exposure in a NIRSpec MOS template. Its
 * grating is set to MIRROR and integrations are locked at 1. A constraint copies the filter and
 * MSA shutters from the parent science exposure, and its number is the parent's. It reports itself
 * as implicit, undithered and of CONFIRMATION type, and it suppresses unusual-configuration
 * warnings.
 */
package edu.belsavel.jwst.apt.model.template.nirspec;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.SubordinateExposureSpec;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.libmpt.providers.MsaConfigurationProvider;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.TinaLabelField;

public class NirSpecMosConfirmationExpSpec extends NirSpecScienceExposureSpec<NirSpecMosTemplate> implements SubordinateExposureSpec {

    /**
     * Name under which the label field is created.
     */
    public static String CONFIRMATION_TYPE_FIELD_NAME = "Confirmation Type";

    @Override
    public boolean isGratingHardcoded() {
        // Reports the grating as fixed; the constructor sets it to MIRROR.
        return true;
    }

    private final NirSpecScienceExposureSpec<?> fExposure;
    private TinaLabelField label = new TinaLabelField(this, CONFIRMATION_TYPE_FIELD_NAME, "Confirmation", null);

    NirSpecMosConfirmationExpSpec(NirSpecScienceExposureSpec<?> exposure, NirSpecMosTemplate template) {
        super(template);
        numberOfIntegrationsField.setEditable(false);
        // Integrations are locked to 1 before the value is set.
        numberOfIntegrationsField.set(1);
        grating.setValue(NirSpecInstrument.NirSpecGrating.MIRROR);
        setProperties(new TinaField[]{label, readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, totalIntegrationsField, totalExposureTimeField});
        // Assigned before completeInitialization because the sync constraint reads the parent's
        // fields.
        fExposure = exposure;
        Cosi.completeInitialization(this, NirSpecMosConfirmationExpSpec.class);
    }

    @Override
    public void setLabel(String label) {
        this.label.setValue(label);
    }

    public String getConfirmationLabel() {
        return this.label.getValue();
    }

    @Override
    public Integer getNumber() {
        // Shares the parent science exposure's number rather than keeping its own.
        return fExposure.getNumber();
    }

    @Override
    public JwstExposureSpecification.ExposureType getExposureType() {
        return JwstExposureSpecification.ExposureType.CONFIRMATION;
    }

    @Override
    public boolean isImplicit() {
        return true;
    }

    @Override
    public boolean hasDithering() {
        return false;
    }

    @Override
    public JwstExposureSpecification getParentScienceExposure() {
        return fExposure;
    }

    @CosiConstraint
    private void syncScienceExposureConfiguration() {
        // Keeps filter and shutters identical to the parent, so the confirmation exposure uses the
        // same configuration.
        filter.set(fExposure.filter.get());
        msaShutters.set(fExposure.msaShutters.get());
    }

    /**
     * Overrides the inherited warning check with an empty body, so confirmation settings never
     * raise unusual-selection warnings.
     */
    @CosiConstraint(priority = 20)
    @Override
    protected void cosiWarnOnUnusualConfigSelection() {
        // Confirmation exposures never warn on unusual selections
    }
}
