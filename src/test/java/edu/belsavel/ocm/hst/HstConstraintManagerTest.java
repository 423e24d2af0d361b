package edu.belsavel.ocm.hst;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.ocm.Availability;
import edu.belsavel.ocm.BaseRelativeConstraintObject;
import edu.belsavel.ocm.Instrument;

import java.util.Collection;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

/**
 * The HST constraint manager as the start builds it, from the constraint tables.
 */
class HstConstraintManagerTest {

    private static final HstConstraintManager OCM = HstConstraintManager.getInstance();

    private static Set<String> names(Collection<?> iObjects) {
        Set<String> lNames = new TreeSet<>();
        for (Object lObject : iObjects) {
            lNames.add(((BaseRelativeConstraintObject) lObject).getName());
        }
        return lNames;
    }

    @Test
    void tablesGiveEachInstrumentItsValuesByAvailability() {
        assertEquals(Set.of("ACS", "COS", "FGS", "STIS", "WFC3"), names(OCM.getAllInstruments()));
        assertEquals(Set.of("ACS", "STIS", "WFC3"), names(OCM.getInstruments(Availability.SUPPORTED, true)));

        Instrument lStis = OCM.getInstrumentObject("STIS");
        assertEquals(Set.of("STIS/CCD", "STIS/FUV-MAMA", "STIS/NUV-MAMA"), names(OCM.getAllConfigs(lStis)));
        assertFalse(names(OCM.getApertures(lStis, Availability.SUPPORTED)).contains("0.1X0.03"));
        assertTrue(names(OCM.getApertures(lStis, Availability.AVAILABLE)).contains("0.1X0.03"));
        assertTrue(names(OCM.getCalibTargets(OCM.getInstrumentObject("ACS"), Availability.SUPPORTED, false)).contains("NONE"));
        assertEquals(Set.of("NONE", "WAVE"), names(OCM.getAllCalibTargets(lStis)));

        InstrumentOptionalParameter lCrSplit = (InstrumentOptionalParameter) OCM.getObject(HstConstraintManager.OP_PARAM, lStis, "CR-SPLIT");
        assertTrue(lCrSplit.getRange().isValid(8.0));
        assertFalse(lCrSplit.getRange().isValid(9.0));
        assertEquals(Set.of("CR-SPLIT"), names(OCM.getAllOptionalParameters(lStis, null, null)));
    }

    @Test
    void exposureContextRejectsValuesBeyondItsAvailability() {
        HstExposureConstraintContext lContext = new HstExposureConstraintContext(OCM);
        HashMap<String, Object> lSelf = new HashMap<>();
        lSelf.put(HstExposureConstraintContext.CONFIG_ATTRIBUTE, "STIS/CCD");
        lSelf.put(HstExposureConstraintContext.APERTURE_ATTRIBUTE, "0.1X0.03");
        lContext.setSelf(lSelf);
        assertEquals("STIS", lContext.getAttributeValueAsString(HstExposureConstraintContext.INSTRUMENT_ATTRIBUTE));
        assertTrue(lContext.getErrors().get(HstExposureConstraintContext.APERTURE_ATTRIBUTE).contains("It is an Available option"));

        assertNull(lContext.getAttributeValueAsString(HstExposureConstraintContext.APERTURE_ATTRIBUTE));

        lContext.setAvailability(Availability.getAvailability("available"));
        lContext.setSelf(lSelf);
        assertNull(lContext.getErrors().get(HstExposureConstraintContext.APERTURE_ATTRIBUTE));
        assertEquals("0.1X0.03", lContext.getAttributeValueAsString(HstExposureConstraintContext.APERTURE_ATTRIBUTE));
    }

    @Test
    void anInstrumentChosenWithoutAConfigSurvivesAnAvailabilityChange() {
        HstExposureConstraintContext lContext = new HstExposureConstraintContext(OCM);
        HashMap<String, Object> lSelf = new HashMap<>();
        lSelf.put(HstExposureConstraintContext.INSTRUMENT_ATTRIBUTE, "STIS");
        lContext.setSelf(lSelf);
        lContext.setAvailability(Availability.getAvailability("available"));
        assertEquals("STIS", lContext.getAttributeValueAsString(HstExposureConstraintContext.INSTRUMENT_ATTRIBUTE));
    }
}
