/*
 * Defines the NIRCam exposure of a global alignment template, built on the NIRCam WFSC exposure
 * base that holds the filter selection. Filters are limited to F200W or F212N, readout is fixed to
 * RAPID and subarray to full frame. The constructor bounds group and integration counts once, at 1
 * to 10 each, instead of deriving them from the template's module through a constraint. The owning
 * template must be non-null.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.JwstReadoutPattern;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscGaNircamExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;

import java.util.Arrays;

public class WfscGaNircamExposureSpecification extends WfscNircamExposureSpecification {

    private final WfscGaTemplate fTemplate;

    public static NirCamInstrument.NirCamFilter[] LEGAL_FILTERS = new NirCamInstrument.NirCamFilter[]{NirCamInstrument.NirCamFilter.F200W, NirCamInstrument.NirCamFilter.F212N};

    static {
        FormFactory.registerFormBuilder(WfscGaNircamExposureSpecification.class, new WfscGaNircamExposureSpecificationFormBuilder());
    }

    public WfscGaNircamExposureSpecification(WfscGaTemplate fTemplate) {
        // These bounds are set unconditionally and no module is read here. The GA template builds
        // this exposure in a field initializer, before its own module selection exists.
        numberOfGroupsField.setMax(10);
        numberOfGroupsField.setMin(1);
        numberOfIntegrationsField.setMax(10);
        numberOfIntegrationsField.setMin(1);
        calculatedExpDurField.setRequired(false);
        calculatedExpDurField.setEditable(false);

        fFilter.setLegalValues(Arrays.asList(LEGAL_FILTERS));

        setProperties(new TinaField[]{fFilter, (TinaField) numberOfGroupsField, (TinaField) numberOfIntegrationsField,
                (TinaField) calculatedExpDurField, photonTimeField});

        if (fTemplate == null) {
            throw new NullPointerException();
        }
        this.fTemplate = fTemplate;

        Cosi.completeInitialization(this, WfscGaNircamExposureSpecification.class);
    }

    @Override
    public JwstReadoutPattern getReadoutPattern() {
        return NirCamInstrument.NirCamReadoutPattern.RAPID;
    }

    @Override
    public String getReadoutPatternAsString() {
        return getReadoutPattern().toString();
    }

    @Override
    public WfscGaTemplate getTemplate() {
        return fTemplate;
    }

    @Override
    public NirCamInstrument.NirCamSubarray getSubarray() {
        return NirCamInstrument.NirCamSubarray.FULL;
    }
}
