/*
 * Holds the one exposure of a MIRI coronagraphic template, where the user picks a coronagraphic
 * filter and the plain filter, mask and subarray follow from it. A Cosi constraint copies the
 * chosen coronagraphic filter's filter and mask into the inherited filter field and the mask
 * field, both of which are locked against editing. The two new fields are placed ahead of the
 * inherited properties.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument;
import edu.belsavel.jwst.apt.view.template.miri.MiriCoronExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.ArrayUtils;

import java.util.Arrays;

public class MiriCoronExposureSpecification extends MiriExposureSpecification<MiriCoronTemplate> {

    // Legal values for filter field.
    private static final MiriInstrument.MiriFilter[] LEGAL_CORON_FILTERS =
            new MiriInstrument.MiriFilter[]{MiriInstrument.MiriFilter.F1065C, MiriInstrument.MiriFilter.F1140C,
                    MiriInstrument.MiriFilter.F1550C, MiriInstrument.MiriFilter.F2300C};

    static {
        // Registered at class load so the coronagraphic form builder is used for this exposure
        // class.
        FormFactory.registerFormBuilder(MiriCoronExposureSpecification.class, new MiriCoronExposureSpecificationFormBuilder());
    }

// Template Fields.

    protected final CosiConstrainedSelection<MiriInstrument.MiriCoronFilter> coronFilter;
    protected final CosiConstrainedSelection<MiriInstrument.MiriMask> mask;

// Constructor.

    public MiriCoronExposureSpecification(MiriCoronTemplate template) {
        super(template);

        // Created before the property list is rebuilt, since it is placed first in it.
        coronFilter = MiriTemplateFieldFactory.makeCoronFilterField(this);
        // The inherited filter may only hold the four coronagraphic filters, which matches what
        // the constraint copies in.
        filter.setLegalValues(Arrays.asList(LEGAL_CORON_FILTERS));
        mask = MiriTemplateFieldFactory.makeMaskField(this);
        // New fields go in front: coronFilter, mask, then whatever the superclass listed.
        setProperties(ArrayUtils.addArrays(
                new TinaField[]{coronFilter, mask},
                getProperties()));

        // The user cannot edit filter and mask; they change only through
        // cosiUpdateFilterMaskSelection.
        filter.setEditable(false);
        mask.setEditable(false);

        Cosi.completeInitialization(this, MiriCoronExposureSpecification.class);
    }

// Getters/setters.

    public MiriInstrument.MiriCoronFilter getCoronFilter() {
        return coronFilter.get();
    }

    public String getCoronFilterAsString() {
        return coronFilter.getValueAsString();
    }

    protected CosiConstrainedSelection<MiriInstrument.MiriMask> getMaskObject() {
        return mask;
    }

    public MiriInstrument.MiriMask getMask() {
        return mask.get();
    }

    public String getMaskAsString() {
        return mask.getValueAsString();
    }

    public void setCoronFilter(MiriInstrument.MiriCoronFilter coronFilter) {
        this.coronFilter.set(coronFilter);
    }

    public void setMask(MiriInstrument.MiriMask mask) {
        this.mask.set(mask);
    }

    @Override
    public MiriInstrument.MiriSubarray getSubarray() {
        // The subarray follows from the coronagraphic filter and is null until one is chosen.
        return getCoronFilter() != null ? getCoronFilter().getSubarray() : null;
    }

// Other methods.

    @Override
    public String toString() {
        // Lists the field objects themselves, not their unwrapped values.
        return this.getClass() + ": Coron/Filter=" + coronFilter + ", Mask=" + mask + ", Filter=" + filter + ", Read=" + readoutPatternField + ", NGroups=" + numberOfGroupsField + ", NInts=" + numberOfIntegrationsField;
    }

    /**
     * Use the selected coronagraphic filter to set the appropriate filter and mask
     */
    @CosiConstraint
    private void cosiUpdateFilterMaskSelection() {
        // While no coronagraphic filter is chosen, filter and mask keep their current values.
        if (coronFilter.isSpecified()) {
            filter.set(getCoronFilter().getFilter());
            mask.set(getCoronFilter().getMask());
        }
    }

}
