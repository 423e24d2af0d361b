package edu.belsavel.jwst.apt.model.dithers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriSubarray;
import edu.belsavel.jwst.apt.model.template.MiriTemplateFactory;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriImagingTemplate;

import org.junit.jupiter.api.Test;

/**
 * A MIRI imaging dither gives as many offsets as it counts positions (primary times secondary).
 */
class MiriImagingDitherTest {

    @Test
    void sparseCyclingWithSubpixelSamplingGivesFourOffsetsAPoint() {
        // The offsets are taken for this exposure, so the subarray and filter are set before the
        // dither is added.
        MiriImagingTemplate template = (MiriImagingTemplate) MiriTemplateFactory.MIRI_IMAGING.makeInstance();
        template.setSubarray(MiriSubarray.FULL);
        MiriImagingExposureSpecification exposure = new MiriImagingExposureSpecification(template);
        template.getExposureContainer().add(exposure, true);
        exposure.setFilterFromString("F770W");
        MiriImagingDither dither = new MiriImagingDither();
        template.addDither(dither);
        dither.setDitherType(MiriImagingDither.MiriImagingDitherType.SPARSE_CYCLING);
        dither.setPointsFrom("1,5");
        dither.setSubpixelSampling(true);

        // The position count, primary times secondary, must equal the number of offsets the
        // exposure gets.
        assertEquals(8, dither.getNumPrimaryDithers() * dither.getNumSecondaryDithers());
        assertEquals(8, dither.getOffsets(exposure).size());
    }
}
