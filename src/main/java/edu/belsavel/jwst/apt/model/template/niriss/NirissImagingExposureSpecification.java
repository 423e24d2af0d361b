/*
 * Defines one NIRISS imaging exposure that belongs to an imaging template. It limits the filter
 * choice to a fixed list of wide and medium filters and takes its dither settings from the parent
 * template. It estimates mechanism time between itself and another exposure from the two primary
 * filters.
 */
package edu.belsavel.jwst.apt.model.template.niriss;

import edu.belsavel.CoSI.Cosi;
import edu.belsavel.jwst.apt.model.dithers.NirissDitherSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument;
import edu.belsavel.jwst.apt.model.instrument.NirissInstrument.NirissFilter;
import edu.belsavel.jwst.apt.model.template.JwstExposureSpecification;

import java.util.Arrays;
import java.util.List;

public class NirissImagingExposureSpecification extends NirissExposureSpecification<NirissImagingTemplate> {

    final static List<NirissFilter> LEGAL_FILTERS = Arrays.asList(
            NirissFilter.F090W,
            NirissFilter.F115W,
            NirissFilter.F140M,
            NirissFilter.F150W,
            NirissFilter.F158M,
            NirissFilter.F200W,
            NirissFilter.F277W,
            NirissFilter.F356W,
            NirissFilter.F380M,
            NirissFilter.F430M,
            NirissFilter.F444W,
            NirissFilter.F480M);

    public NirissImagingExposureSpecification(NirissImagingTemplate aParent) {
        super(aParent);

        addPropertiesAfter(numberOfIntegrationsField, totalDithersField);

        filter.setLegalValues(LEGAL_FILTERS);

        Cosi.completeInitialization(this, NirissImagingExposureSpecification.class);
    }

    @Override
    public NirissDitherSpecification getDither() {
        return ((NirissImagingTemplate)getTemplate()).getDither();
    }

    @Override
    public int getMechMoveTime(JwstExposureSpecification anotherExposure) {
        int moves = 0;

        // Every call charges two wheel base times. A filter change adds one wheel move when both
        // filters or neither sit on the filter wheel, and two when exactly one does (the XOR).
        // With base B and move M, the result is 2B for the same filter, 2B+M or 2B+2M.
        moves += 2 * WHEEL_BASE_TIME;

        NirissFilter previousFilterWheel = getPrimaryFilter();
        // The cast assumes the other exposure's primary filter is a NirissFilter; any other type
        // throws ClassCastException.
        NirissFilter currentFilterWheel = (NirissFilter) anotherExposure.getPrimaryFilter();
        if (currentFilterWheel != previousFilterWheel) {
            if (NirissInstrument.isElementOnFilterWheel(previousFilterWheel) ^ NirissInstrument.isElementOnFilterWheel(currentFilterWheel)) {
                moves += 2 * WHEEL_MOVE_TIME;
            } else {
                moves += WHEEL_MOVE_TIME;
            }
        }

        return moves;
    }
}
