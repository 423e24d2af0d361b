/*
 * Models one coronagraphic exposure inside a MiriCoronTemplate, where the user picks a coronagraph
 * filter combination and the other fields follow from that choice. Cosi constraint methods copy
 * the combination's filter and mask into read-only fields, narrow the subarray choices to the
 * matching mask subarray plus FULL, and set the legal readout patterns from the proposal category
 * and the access manager. The constructor creates and orders the fields, adds the group and
 * FASTGRPAVG constraints, sets the defaults, and ends with Cosi.completeInitialization.
 * getAperturesToDraw selects a coronagraph aperture from the same combination.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalInformation;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.dithers.DitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriCoronFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriMask;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriReadoutPattern;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.jwst.apt.util.JwstHelpInfo;
import edu.belsavel.jwst.apt.view.template.miri.MiriCoronExposureSpecificationFormBuilder;
import edu.belsavel.tina.form.FormFactory;
import edu.belsavel.tina.model.fields.CosiConstrainedSelection;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class MiriCoronExposureSpecification extends
        MiriExposureSpecification<MiriCoronTemplate> {


    static {
        // Runs once, when the class loads, to register the form builder used to edit this
        // specification type.
        FormFactory.registerFormBuilder(MiriCoronExposureSpecification.class, new MiriCoronExposureSpecificationFormBuilder());
    }

    /**
     * The same four filters are legal for every subarray. F2300C is the filter that
     * configureLegalSubarrays pairs with MASKLYOT.
     */
    private static final MiriFilter[] LEGAL_CORON_FILTERS = new MiriFilter[]{MiriFilter.F1065C, MiriFilter.F1140C, MiriFilter.F1550C, MiriFilter.F2300C};

    /**
     * This field is created at declaration, so it already exists when the constructor body runs.
     * Its filter and mask parts drive the filter, mask and subarray fields through the constraint
     * methods below.
     */
    protected final CosiConstrainedSelection<MiriCoronFilter> coronFilter = MiriTemplateFieldFactory.makeCoronFilterField(this);

    /**
     * Read-only field that cosiUpdateFilterMaskSelection fills from coronFilter.
     */
    protected final CosiConstrainedSelection<MiriMask> mask;

    /**
     * Starts with all five legal subarrays. Once a coron filter is chosen, configureLegalSubarrays
     * narrows it to two.
     */
    protected final CosiConstrainedSelection<MiriSubarray> fSubarray;

    @Override
    public DitherSpecification getDither() {
        // Returns null instead of failing when no template is attached.
        return Optional.ofNullable(getTemplate())
                .map(t -> t.getDither())
                .orElse(null);
    }

    public MiriCoronExposureSpecification(MiriCoronTemplate template) {
        super(template);

        //  Set legal filters - same for all subarrays:
        filter.setLegalValues(Arrays.asList(LEGAL_CORON_FILTERS));

        //  Help for the coronFilter field:
        coronFilter.setHelpInfo(JwstHelpInfo.MIRI_CORON_FILTER);

        //  Add the mask field:
        mask = MiriTemplateFieldFactory.makeMaskField(this);

        //  Add the subarray field:
        fSubarray = CosiConstrainedSelection.builder(this, "Subarray", true)
                .setLegalValues(List.of(
                        MiriSubarray.FULL,
                        MiriSubarray.MASK1065,
                        MiriSubarray.MASK1140,
                        MiriSubarray.MASK1550,
                        MiriSubarray.MASKLYOT))
                .build();

        //  Add the custom fields.  coronFilter and mask go first, before the other
        //  fields which we inherit from the parent class.
        addPropertiesAfter(null, coronFilter, mask);
        // coronFilter must already be among the properties from the call above, because fSubarray
        // is inserted after it.
        addPropertiesAfter(coronFilter, fSubarray);

        //  Add the numExps and totalDithers fields.
        addPropertiesAfter(numberOfIntegrationsField, numExps, totalDithersField);
        
        //  The filter value is set from coronFilter.  Do not allow the value to be
        //  edited directly:
        filter.setEditable(false);
        // The mask is read-only for the same reason as the filter: cosiUpdateFilterMaskSelection
        // writes it from coronFilter.
        mask.setEditable(false);

        //  Set the number of groups constraints:
        addNGroupsConstraints();

        //  Set the FastGrpAvg constraints:
        addFastGrpAvgConstraints();

        //  Set the default number of integrations:
        numberOfIntegrationsField.set(1);

        //  Set the default read pattern:
        readoutPatternField.set(MiriReadoutPattern.FASTR1);

        //  Set up the help tags:
        setupHelpTags();

        // Called last, once every field and constraint this class uses has been set up.
        Cosi.completeInitialization(this, MiriCoronExposureSpecification.class);
    }

    /*
     * Accessors
     */
    public MiriCoronFilter getCoronFilter() { return coronFilter.get();}
    public String getCoronFilterAsString() {return coronFilter.getValueAsString();}

    /**
     * Returns the field object itself rather than its current value.
     */
    protected CosiConstrainedSelection<MiriMask> getMaskObject() {
        return mask;
    }

    public MiriMask getMask() { return mask.get();}
    public String getMaskAsString() {return mask.getValueAsString();}

    public void setCoronFilter(MiriCoronFilter value) { coronFilter.set(value); }
    public void setMask(MiriMask value) { mask.set(value); }


    /** Return the observed subarray. */
    @Override
    public MiriSubarray getSubarray() {
        return fSubarray.get();
    }
    /** Set the subarray. */
    public void setSubarray(MiriSubarray value) {
        fSubarray.set(value);
    }



    /**
     * Return a string representation of this object, with the coron filter,
     * mask, filter, read pattern, groups, integrations and etc ID.
     */
    @Override
    public String toString() {
        // Subarray, numExps and totalDithers are left out of this string.
        return getClass() + ": Coron/Filter=" + coronFilter
                + ", Mask=" + mask
                + ", Filter=" + filter
                + ", Read=" + readoutPatternField
                + ", NGroups=" + numberOfGroupsField
                + ", NInts=" + numberOfIntegrationsField
                + ", EtcId=" + etcId;
    }

    /**
     * Called from the constructor. An override in a subclass therefore runs before that subclass's
     * own field initializers have run.
     */
    protected void setupHelpTags() {
        readoutPatternField.setHelpInfo(JwstHelpInfo.MIRI_CORON_TIME);
    }
    

    @Override
    public List<SiafEntry> getAperturesToDraw() {
        // Returns an empty list when any of these is unset: the combination, its mask, its filter,
        // or the subarray.
        if (getCoronFilter() == null || getCoronFilter().getMask() == null || getCoronFilter().getFilter() == null || fSubarray.get() == null) {
            return Collections.emptyList();
        }
        
        SiafEntry rv;
        
        // The Lyot mask picks its aperture whatever the filter is. Every other mask is resolved by
        // the filter, using the switch below.
        if (getCoronFilter().getMask() == MiriMask.LYOT) {
            rv = PrdManager.getInstance().getSiaf().getByName("MIRIM_CORONLYOT");
        } else {
            switch (getCoronFilter().getFilter()) {
            case F1065C:
                rv = PrdManager.getInstance().getSiaf().getByName("MIRIM_CORON1065");
                break;
            case F1140C:
                rv = PrdManager.getInstance().getSiaf().getByName("MIRIM_CORON1140");
                break;
            case F1550C:
                rv = PrdManager.getInstance().getSiaf().getByName("MIRIM_CORON1550");
                break;
            default:
                // Reached by any non-Lyot combination whose filter is not one of the three cases
                // above, for example F2300C paired with another mask.
                throw new IllegalArgumentException("The chosen Coronagraph filter(" + getCoronFilter().getFilter() + ") is not allowed");
            }
        }
        
        // FULL draws the coronagraph aperture first, followed by the template's own apertures.
        // Every other subarray draws only the coronagraph aperture.
        switch (fSubarray.get()) {
        case FULL:
            return ImmutableList.<SiafEntry>builder()
                    .add(rv)
                    .addAll(getTemplate().getAperturesInternal())
                    .build();
        default :
            return ImmutableList.of(rv);
        }
    }
    
    /**
     * Limits the subarray to the mask subarray that matches the chosen filter, plus FULL. For
     * example, a combination whose filter is F1550C gives the legal list [MASK1550, FULL]. With no
     * combination chosen, the legal values stay as the constructor set them.
     */
    @CosiConstraint
    private void configureLegalSubarrays() {
        //  Get the coronFilter (do nothing if it's not set):
        MiriCoronFilter filt = coronFilter.get();
        if (filt == null)
            return;


        MiriFilter f = filt.getFilter();

        //  Determine the subarray that goes with the filter:
        Map<MiriFilter, MiriSubarray> map = ImmutableMap.of(
                MiriFilter.F1065C, MiriSubarray.MASK1065,
                MiriFilter.F1140C, MiriSubarray.MASK1140,
                MiriFilter.F1550C, MiriSubarray.MASK1550,
                MiriFilter.F2300C, MiriSubarray.MASKLYOT);
        MiriSubarray corAssocSubarray = map.get(f);
        List<MiriSubarray> bestSubarray = ImmutableList.of(corAssocSubarray, MiriSubarray.FULL);
        fSubarray.setLegalValues(bestSubarray);
    }

    @CosiConstraint
    private void cosiUpdateFilterMaskSelection() {
        // Writes only once a combination is specified. Until then, filter and mask keep whatever
        // values they had.
        if (coronFilter.isSpecified()) {
            filter.set(getCoronFilter().getFilter());
            mask.set(getCoronFilter().getMask());
        }
    }     
    /**
     * Rebuilds the legal readout patterns. Engineering proposals get a copy of
     * FAST_PATTERNS_R1_ENG and all others get only FASTR1; FASTGRPAVG is then appended if the
     * access manager allows it. For example, a non-engineering proposal with FASTGRPAVG access
     * gets [FASTR1, FASTGRPAVG]. Nothing changes when there is no access manager, or when any link
     * from observation to category is null.
     */
    @CosiConstraint
    @SuppressWarnings("unchecked")
    public void updateLegalValuesConstraint() {
        if (getLapManager() != null) {
            
            final Optional<?> pc = Optional.ofNullable(getObservation())
                    .map(JwstObservation::getTinaDocument)
                    .map(JwstProposalSpecification::getProposalInformation)
                    .map(JwstProposalInformation::getCategory);
            
            if (pc.isEmpty()) {
                return;
            }
            
            final List<MiriReadoutPattern> newList;
            // The Optional chain above has already shown that every link here is non-null.
            if (getObservation().getTinaDocument().getProposalInformation().getCategory().isEngineering()) {
                // Both branches copy into a mutable ArrayList so that FASTGRPAVG can be appended
                // below.
                newList = new ArrayList<>(FAST_PATTERNS_R1_ENG);
            } else {
                newList = new ArrayList<>(Collections.singleton(MiriReadoutPattern.FASTR1));
            }
            
            @SuppressWarnings("rawtypes")
            final Class templateClass = MiriCoronTemplate.class;
            // The field name comes from the exposure type, and the access check is made against
            // the MiriCoronTemplate class using that name.
            final String fieldName = getExposureType().getReadoutPatternFieldName();
            if (getLapManager().isAccessAllowed(templateClass, fieldName, MiriReadoutPattern.FASTGRPAVG.toString())) {
                newList.add(MiriReadoutPattern.FASTGRPAVG);
            }            
            readoutPatternField.setLegalValues(newList);
        }
    }
}
