/*
 * Defines the FGS exposure of a global alignment template. Only the group count, integration
 * count, computed duration and photon time are set as properties; there is no filter. Readout is
 * fixed to FGSRAPID and subarray to full frame, and both filter getters return null. Unlike the
 * NIRCam counterpart, this class sets no group or integration limits. The owning template must be
 * non-null and stays fixed for the object's lifetime.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.FgsInstrument;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;
import edu.belsavel.jwst.apt.model.template.JwstFilter;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscGaFgsExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

public class WfscGaFgsExposureSpecification extends JwstExposureSpecification {

    private final WfscGaTemplate fTemplate;

    static {
        FormFactory.registerFormBuilder(WfscGaFgsExposureSpecification.class, new WfscGaFgsExposureSpecificationFormBuilder());
    }

    public WfscGaFgsExposureSpecification(WfscGaTemplate fTemplate) {
        calculatedExpDurField.setRequired(false);
        calculatedExpDurField.setEditable(false);

        setProperties(new TinaField[]{(TinaField) numberOfGroupsField, (TinaField) numberOfIntegrationsField,
                (TinaField) calculatedExpDurField, photonTimeField});

        // A null template is rejected only after the fields have been configured. fTemplate
        // remains null until the assignment below.
        if (fTemplate == null) {
            throw new NullPointerException();
        }
        this.fTemplate = fTemplate;

        Cosi.completeInitialization(this, WfscGaFgsExposureSpecification.class);
    }

    @Override
    public FgsInstrument.FgsReadoutPattern getReadoutPattern() {
        return FgsInstrument.FgsReadoutPattern.FGSRAPID;
    }

    @Override
    final public WfscGaTemplate getTemplate() {
        return fTemplate;
    }

    @Override
    public JwstFilter getFilter() {
        return null;
    }

    @Override
    public FgsInstrument.FgsSubarray getSubarray() {
        return FgsInstrument.FgsSubarray.FULL;
    }

    @Override
    public String getFilterAsString() {
        return null;
    }

    @Override
    public String getReadoutPatternAsString() {
        return getReadoutPattern().toString();
    }
}
