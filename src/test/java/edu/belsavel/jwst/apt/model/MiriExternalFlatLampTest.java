package edu.belsavel.jwst.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.jwst.apt.model.instrument.MiriInstrument.MiriLampUse;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatPrimaryExposureSpecification;
import edu.belsavel.jwst.apt.model.template.miri.MiriExternalFlatTemplate;

import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * A MIRI external flat with one exposure and the lamp use Off Then On: the exposure is the lamp-on one and its
 * shadow the lamp-off one.
 */
class MiriExternalFlatLampTest {

    @Test
    void offThenOnLightsTheLampForTheExposureAndNotForItsShadow() {
        MiriExternalFlatTemplate template = new MiriExternalFlatTemplate("flat");
        template.addExposure(new MiriExternalFlatPrimaryExposureSpecification(template));

        // With one exposure added, Off Then On leaves two in the list: the exposure and its
        // shadow.
        template.setLampUse(MiriLampUse.OFF_THEN_ON);

        // The exposure comes first and its shadow second.
        assertEquals(List.of(true, false), template.getExposures().stream().map(MiriExternalFlatExposureSpecification::isLampOn).toList());
    }
}
