package edu.belsavel.jwst.msa.instrument;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.prd.msa.MsaDimensions;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

/**
 * The MSA model places sky positions into shutters through the PRD's MSA geometry and the NIRSpec
 * SIAF transforms (MsaInstrumentPrd, the provider the MSA module registers); a shutter's row is walked
 * column by column across the quadrants.
 */
class MsaSkyToShutterTest {

    private final MSA fMsa = MSA.getInstance();
    private final PointingAndOrient fPointing = new PointingAndOrient(fMsa,
            MsaCoords.fromCoords(new Coords(Angle.degrees(150.1), Angle.degrees(2.2))), Angle.degrees(45.0),
            MSA.NO_DVA_ANGLE, fMsa.getDefaultFilter());

    @Test
    void skyPositionOfAShutterCentreFallsIntoThatShutter() {
        for (MsaLocation shutter : List.of(MsaLocation.getLocation(1, 1, 1), MsaLocation.getLocation(2, 180, 90),
                MsaLocation.getLocation(3, 365, 171), MsaLocation.getLocation(4, 17, 150))) {
            MsaCoords sky = fMsa.msaToSky(fMsa.getShutterCenterInMsaFrame(shutter), fPointing);
            assertEquals(Optional.of(shutter), fMsa.skyToShutterLocation(sky, fPointing), shutter.toString());
        }
    }

    @Test
    void pointingFallsBetweenTheQuadrantsAndFarSourcesNowhere() {
        // The pointing is the MSA centre, in the gap between the quadrants.
        assertTrue(fMsa.skyToShutterLocation(fPointing.getPointing(), fPointing).isEmpty());
        MsaCoords far = MsaCoords.arcsecs(fPointing.getPointing().ra(), fPointing.getPointing().dec() + 200);
        assertTrue(fMsa.skyToMsa(far, fPointing).isEmpty());
    }

    @Test
    void dispersionDirectionIteratorVisitsEveryColumnOfTheRow() {
        MsaLocation shutter = MsaLocation.getLocation(3, 10, 20);
        List<MsaLocation> row = new ArrayList<>();
        shutter.getDispersionDirectionIterator().forEach(row::add);
        assertEquals(MsaDimensions.getMaxColumns(), row.size());
        assertTrue(row.contains(shutter));
    }
}
