package edu.belsavel.jwst.apt.model.template.nircam;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;

/**
 * Represents a single exposure in a NIRCam Coronagraphy template. This subclasses 
 * {@link NirCamExposureSpecification} and provides a way to set the filter. The 
 * filter is based on the field coronFilter and this filter is then transfered to
 *  either the short or long filter field.  
 *   
 */
public class NirCamCoronExposureSpecification extends NirCamExposureSpecification<NirCamCoronTemplate> {

    /**
     * Single user-facing filter; its camera decides whether it is copied into shortFilter or
     * longFilter.
     */
    protected final CosiConstrainedSelection<NirCamInstrument.NirCamFilter> coronFilter = NirCamTemplateFieldFactory.makeCoronFilterField(this);

    public NirCamCoronExposureSpecification(NirCamCoronTemplate coronTemplate) {
        super(coronTemplate);

        // The content of the short and long filters are driven by the value of the coronFilter
        // field, so they are not required
        longFilter.setRequired(false);
        // Not required because cosiTransferCoronFilterValue fills them; requiring them would flag
        // the unused one, which is always null.
        shortFilter.setRequired(false);

        // Field that shows up in the GUI
        setProperties(new TinaField[] { readoutPatternField, numberOfGroupsField, numberOfIntegrationsField, calculatedExpDurField, coronFilter, photonTimeField });

        Cosi.completeInitialization(this, NirCamCoronExposureSpecification.class);
    }

    @Override
    public NirCamInstrument.NirCamSubarray getSubarray() {
        // Subarray comes only from the template's mask; with no template or no mask this returns
        // null rather than a parent default.
        if (getTemplate() != null && getTemplate().getCoronMask() != null) {
            return getTemplate().getCoronMask().getSubarray();
        } else {
            return null;
        }
    }
    
    /**
     * Returns the {@link NirCamInstrument.NirCamCamera camera} for this exposure. Note that an
     * exposure is part of a {@link NirCamCoronTemplate template} that contains a
     * {@link NirCamInstrument.NirCamCoronMask mask}, and different masks have different subarray and camera
     * characteristics.
     */
    public NirCamInstrument.NirCamCamera getCamera() {
        // Null when no filter is chosen, which makes the transfer constraint clear both short and
        // long filters.
        return (coronFilter.get() == null) ? null : coronFilter.get().getCamera();
    }

    @Override
    public NirCamInstrument.NirCamFilter getFilter() {
        return coronFilter.get();
    }

    @Override
    public String getFilterAsString() {
        return coronFilter.getValueAsString();
    }

    public void setFilter(NirCamInstrument.NirCamFilter filter) {
        coronFilter.set(filter);
    }

    @CosiConstraint
    private void cosiSetLegalFilters() {
        // Assumes a template is present; with no mask the previous legal filter list is left
        // unchanged.
        NirCamInstrument.NirCamCoronMask mask = getTemplate().getCoronMask();
        if (mask != null) {
            coronFilter.setLegalValues(mask.getLegalFilters());
        }
    }
    
    @CosiConstraint
    private void cosiTransferCoronFilterValue() {
        // Keeps exactly one of short/long set to the coron filter, matching the LONG_XOR_SHORT
        // rule; e.g. a LONG filter sets longFilter and clears shortFilter.
        NirCamInstrument.NirCamCamera camera = getCamera();
        if (camera == null) {
            shortFilter.set(null);
            longFilter.set(null);
        } else {
            switch (camera) {
                case LONG:
                    setShortFilter(null);
                    setLongFilter(coronFilter.get());
                    break;
                case SHORT:
                    setLongFilter(null);
                    setShortFilter(coronFilter.get());
                    break;
                default:
                    // Reached only if the camera enum gains a value other than LONG or SHORT.
                    throw new IllegalArgumentException();
            }
        }
    }


    @CosiConstraint
    private void updateMaxLimitsConstraint() {
        // Caps groups and integrations by pattern: DEEP2/DEEP8 allow 20 groups, the rest 10;
        // integrations are capped at 10 for all.
        NirCamInstrument.NirCamReadoutPattern readPat = (NirCamInstrument.NirCamReadoutPattern) readoutPatternField.getValue();
        if (readPat != null) {
            switch (readPat) {
                case BRIGHT1:
                case BRIGHT2:
                case MEDIUM2:
                case MEDIUM8:
                case RAPID:
                case SHALLOW2:
                case SHALLOW4:
                    numberOfGroupsField.setMax(10);
                    numberOfIntegrationsField.setMax(10);
                    break;
                case DEEP2:
                case DEEP8:
                    numberOfGroupsField.setMax(20);
                    numberOfIntegrationsField.setMax(10);
                    break;
                default:
                    // Any readout pattern not listed here throws, so new patterns must be added to
                    // this switch.
                    throw new IllegalArgumentException();
            }
        }
    }
}
