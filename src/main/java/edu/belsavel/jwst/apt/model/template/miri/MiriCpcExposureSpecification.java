/*
 * Models one exposure in a MiriCpcTemplate: a filter plus readout, group, integration, exposure
 * and dither-count fields, listed in a fixed order by setProperties. The filter's legal values
 * depend on the parent template's subarray. updateLegalFilterValues always keeps F1000W, F1500W,
 * F560W and FND; a mask subarray adds only its own coronagraph filter, and any other subarray adds
 * all four. getAperturesToDraw maps each mask subarray to its coronagraph aperture and draws
 * nothing otherwise. The dither is taken from the template.
 */
package edu.belsavel.jwst.apt.model.template.miri;

import com.google.common.collect.ImmutableList;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.jwst.apt.model.dithers.MiriImagingDither;
import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriFilter;
import edu.belsavel.jwst.apt.model.prd.PrdManager;
import edu.belsavel.tina.model.TinaField;
import edu.belsavel.util.siaf.SiafEntry;

import java.util.Arrays;
import java.util.List;

public class MiriCpcExposureSpecification extends MiriExposureSpecification<MiriCpcTemplate>
{
    /** List of allowed filters. */
    private static final List<MiriFilter> lLegalFilters = Arrays.asList(new MiriFilter[]
            {
                    MiriFilter.F1000W,
                    MiriFilter.F1500W,
                    MiriFilter.F560W,
                    MiriFilter.F2300C,
                    MiriFilter.F1550C,
                    MiriFilter.F1140C,
                    MiriFilter.F1065C,
                    MiriFilter.FND
            });

    public MiriCpcExposureSpecification(MiriCpcTemplate pMiriCpcTemplate)
    {
        super(pMiriCpcTemplate);

        /*
         * Set the fields
         */
        filter.setLegalValues(lLegalFilters);
        // Sets the whole property list at once rather than inserting into the inherited one, so
        // only these fields, in this order, are this exposure's properties.
        setProperties(new TinaField<?>[] {
                filter,
                readoutPatternField,
                numberOfGroupsField,
                numberOfIntegrationsField,
                numExps,
                totalDithersField,
                totalIntegrationsField,
                totalExposureTimeField,
                etcId,
        });

        //force readout pattern to known values
        readoutPatternField.setLegalValues(FAST_PATTERNS_R1_ENG);

        // Called last, after the filter and readout legal values have been set.
        Cosi.completeInitialization(this, MiriCpcExposureSpecification.class);
    }

    @Override
    public MiriImagingDither getDither() {
        // Reads the template's CPC dither, so it depends on the template passed to the
        // constructor.
        return getTemplate().getDither();
    }

    @Override
    public List<SiafEntry> getAperturesToDraw() {
      
        // An unset template subarray draws nothing.
        if (getTemplate().getSubarray() == null) {
            return ImmutableList.of();
            }
        
        switch (getTemplate().getSubarray()) {
        case MASK1065:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_CORON1065"));
        case MASK1140:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_CORON1140"));
        case MASK1550:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_CORON1550"));
        case MASKLYOT:
            return ImmutableList.of(PrdManager.getInstance().getSiaf().getByName("MIRIM_CORONLYOT")); 
        // FULL, and any other non-mask subarray, draws no aperture for the exposure.
        default:
            return ImmutableList.of();
            }
    }

    /**
     * Keeps the filter list consistent with the template's subarray. For example, MASK1140 allows
     * F1000W, F1500W, F560W, F1140C and FND, which drops the other three coronagraph filters.
     * Nothing changes while the template or its subarray is unset.
     */
    @CosiConstraint
    private void updateLegalFilterValues() {
        //  Do nothing unless the template's subarray is set:
        if(getTemplate() != null && getTemplate().getSubarray() != null) {
        
            switch(getTemplate().getSubarray()) {
            case MASK1065:
                filter.setLegalValues(Arrays.asList(
                        new MiriFilter[]
                                {
                                        MiriFilter.F1000W,
                                        MiriFilter.F1500W,
                                        MiriFilter.F560W,
                                        MiriFilter.F1065C,
                                        MiriFilter.FND
                                }));
                break;
            case MASK1140:
                filter.setLegalValues(Arrays.asList(
                        new MiriFilter[]
                                {
                                        MiriFilter.F1000W,
                                        MiriFilter.F1500W,
                                        MiriFilter.F560W,
                                        MiriFilter.F1140C,
                                        MiriFilter.FND
                                }));
                break;
            case MASK1550:
                filter.setLegalValues(Arrays.asList(
                        new MiriFilter[]
                                {
                                        MiriFilter.F1000W,
                                        MiriFilter.F1500W,
                                        MiriFilter.F560W,
                                        MiriFilter.F1550C,
                                        MiriFilter.FND
                                }));
                break;

            case MASKLYOT:
                filter.setLegalValues(Arrays.asList(
                        new MiriFilter[]
                                {
                                        MiriFilter.F1000W,
                                        MiriFilter.F1500W,
                                        MiriFilter.F560W,
                                        MiriFilter.F2300C,
                                        MiriFilter.FND
                                }));
                break;

            // Reached for FULL. It restores the full list, including all four coronagraph filters.
            default:
                filter.setLegalValues(Arrays.asList(
                        new MiriFilter[]
                                {
                                        MiriFilter.F1000W,
                                        MiriFilter.F1500W,
                                        MiriFilter.F560W,
                                        MiriFilter.F2300C,
                                        MiriFilter.F1550C,
                                        MiriFilter.F1140C,
                                        MiriFilter.F1065C,
                                        MiriFilter.FND
                                }));
                break;
            }
        }
    }
}
