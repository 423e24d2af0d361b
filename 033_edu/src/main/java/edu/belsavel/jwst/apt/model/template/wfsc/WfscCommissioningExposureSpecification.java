/*
 * Defines the single exposure of the commissioning template. Its filter is limited to F200W or
 * F212N and its readout is fixed to RAPID. A Cosi constraint sets the group and integration ranges
 * from the owning template's module. The computed-duration field is neither required nor editable.
 * The owning template must be non-null, and the constraint reads it again on each evaluation, so
 * the limits follow whatever module the template holds at that time.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscCommssioningExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.util.Arrays;

public class WfscCommissioningExposureSpecification extends WfscNircamExposureSpecification {

    public static NirCamInstrument.NirCamFilter[] LEGAL_FILTERS = new NirCamInstrument.NirCamFilter[]{NirCamInstrument.NirCamFilter.F200W, NirCamInstrument.NirCamFilter.F212N};

    private final WfscCommissioningTemplate fTemplate;

    static {
        FormFactory.registerFormBuilder(WfscCommissioningExposureSpecification.class, new WfscCommssioningExposureSpecificationFormBuilder());
    }

    /**
     * Fields are configured before the template is stored, and fTemplate stays null until the
     * assignment below. That is why the limits constraint guards against a null template.
     */
    public WfscCommissioningExposureSpecification(WfscCommissioningTemplate fTemplate) {
        calculatedExpDurField.setRequired(false);
        calculatedExpDurField.setEditable(false);

        fFilter.setLegalValues(Arrays.asList(LEGAL_FILTERS));

        setProperties(new TinaField[]{fFilter, (TinaField) numberOfGroupsField, (TinaField) numberOfIntegrationsField,
                (TinaField) calculatedExpDurField, photonTimeField});

        if (fTemplate == null) {
            throw new NullPointerException();
        }
        this.fTemplate = fTemplate;

        Cosi.completeInitialization(this, WfscCommissioningExposureSpecification.class);
    }

    @Override
    final public WfscCommissioningTemplate getTemplate() {
        return fTemplate;
    }

    @Override
    public JwstReadoutPattern getReadoutPattern() {
        return NirCamInstrument.NirCamReadoutPattern.RAPID;
    }

    @Override
    public String getReadoutPatternAsString() {
        return getReadoutPattern().toString();
    }


    /**
     * Maps the template's module to count ranges. BOTH, A or B allow 1 to 10 groups and 1 to 10
     * integrations. ALL allows 1 to 4 groups and exactly 1 integration. If there is no template or
     * no module yet, the current limits are left unchanged.
     */
    @CosiConstraint
    private void updateLimitsConstraint() {
        WfscCommissioningTemplate template = getTemplate();

        if (template == null) return;

        NirCamInstrument.NirCamModule module = template.getModule();

        if (module == null) return;

        switch (module) {
            case BOTH:
            case A:
            case B:
                numberOfGroupsField.setMax(10);
                numberOfGroupsField.setMin(1);
                numberOfIntegrationsField.setMax(10);
                numberOfIntegrationsField.setMin(1);
                break;
            case ALL:
                numberOfGroupsField.setMax(4);
                numberOfGroupsField.setMin(1);
                numberOfIntegrationsField.setMax(1);
                numberOfIntegrationsField.setMin(1);
                break;
        }
    }
}
