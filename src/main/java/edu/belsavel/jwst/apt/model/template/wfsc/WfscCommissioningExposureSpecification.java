/*
 * Models the NIRCam exposure embedded in a WFSC commissioning template. Construction adds
 * F405N_F444W to the long-wavelength filter list and bounds groups and integrations to 1..10.
 * After that, two Cosi constraints keep the exposure in step with its owning template. One
 * recomputes the groups and integrations maxima from the readout pattern and the template's
 * module. The other sets the exposure count from the template's expected reference exposures.
 */
package edu.belsavel.jwst.apt.model.template.wfsc;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.view.template.wfsc.WfscCommssioningExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class WfscCommissioningExposureSpecification extends WfscNircamExposureSpecification {
    static {
        FormFactory.registerFormBuilder(WfscCommissioningExposureSpecification.class, new WfscCommssioningExposureSpecificationFormBuilder());
    }

    /**
     * Owning template, read by both constraints. The constructor rejects null.
     */
    private final WfscCommissioningTemplate fTemplate;

    public WfscCommissioningExposureSpecification(WfscCommissioningTemplate template) {
        addF405N_F444W();
        if (template == null)throw new NullPointerException();
        fTemplate = template;
        numberOfGroupsField. setMax( 10 );
        numberOfGroupsField.setMin(1);
        numberOfIntegrationsField. setMax( 10 );
        numberOfIntegrationsField.setMin(1);
        Cosi.completeInitialization(this, WfscCommissioningExposureSpecification.class);
    }


    /**
     * Copies the inherited legal long filters, keeping only NirCamFilter entries, then appends
     * F405N_F444W. It re-sorts by the enum's natural (declaration) order so the added filter takes
     * its enum position instead of sitting at the end.
     */
    private void addF405N_F444W() {
        List<?> filterList = longFilter.getLegalValues();
        List<NirCamInstrument.NirCamFilter> filters = new ArrayList<NirCamInstrument.NirCamFilter>();
        filterList.forEach(c -> {
        if (c instanceof NirCamInstrument.NirCamFilter) {
            filters.add((NirCamInstrument.NirCamFilter)c);
            }
        });
        filters.add(NirCamInstrument.NirCamFilter.F405N_F444W );
        filters.sort(Comparator.naturalOrder());
        longFilter.setLegalValues(filters);
        }
      

    @Override
    public final WfscCommissioningTemplate getTemplate() {
        return fTemplate;
    }

    @CosiConstraint
    private void updateMaxLimitsConstraint() {
        WfscTemplate temp = getTemplate();
        NirCamInstrument.NirCamReadoutPattern rp = readoutPatternField.get();
        // With no template or readout pattern the constraint returns before the reset below, so
        // the current maxima stay as they were.
        if (temp == null) return;
        if (rp == null) return;

        NirCamInstrument.NirCamModule module = temp.getModule();
        // Both maxima go back to 10 on every run so that a tighter limit from an earlier RAPID/ALL
        // state does not persist.
        numberOfGroupsField. setMax( 10 );
        numberOfIntegrationsField. setMax( 10 );
        // RAPID on both modules caps groups at 2. With 2 groups, integrations are capped at 2;
        // with 1 group or none set yet, they may go up to 20. For example, RAPID, ALL and 2 groups
        // allow at most 2 integrations.
        if (rp.isRapid() && (module == NirCamInstrument.NirCamModule.ALL) ) {
            numberOfGroupsField. setMax( 2 );
            if((getNumberOfGroups() != null) && (getNumberOfGroups() >= 2)){
                numberOfIntegrationsField. setMax( 2 );
            }else{
                numberOfIntegrationsField. setMax( 20 );
            }
        }
    }

    /** The number of exposures will be one more than the number of reference exposures. */
    @CosiConstraint
    private void cosiSetNumberOfExposures() {
        // An unset expected count falls back to 1, giving 2 exposures; an expected count of 3
        // gives 4.
        int numExposures = getTemplate().getExpectedWsfcExposures().orElse(1) + 1;    // One more than the number of reference images.
        setNumberOfExposures(numExposures);
    }

}
