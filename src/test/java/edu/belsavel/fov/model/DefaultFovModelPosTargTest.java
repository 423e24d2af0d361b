package edu.belsavel.fov.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.FocalPlane;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.StringReader;

import org.junit.jupiter.api.Test;

/** Dragging a field of view onto another position gives the POS TARG offset in the reference aperture's frame. */
class DefaultFovModelPosTargTest {

    @Test
    void offsetToAProposedTargetFollowsTheApertureFrameAndTheOrient() throws Exception {
        // A single square aperture, 32 arcsec on a side, around its reference point at V2 206 and
        // V3 471.
        FocalPlane plane = new FocalPlane("HST", new BufferedReader(new StringReader(
                "<FocalPlane Name='HST'><Aperture Name='HRC' Type='HRC' Group='ACS' V2Ref='206' V3Ref='471'"
                + " Vertices='190 455 222 455 222 487 190 487'/></FocalPlane>")));
        DefaultFovModel model = new DefaultFovModel("HRC", "HRC", "ACS HRC", null);
        model.setReferenceAperture((ApertureIF) plane.getApertures().next());
        model.setTarget("10 00 00.000 +00 00 00.00");
        String tenArcsecNorth = "10 00 00.000 +00 00 10.00";

        model.setOrient("0");
        Point2D.Double offset = model.getOffsetToTarget(tenArcsecNorth);
        assertEquals(0.0, offset.x, 1e-3);
        // At orient 0, a target 10 arcsec north gives an offset of −10 in y and none in x.
        assertEquals(-10.0, offset.y, 1e-3);

        model.setOrient("90");
        offset = model.getOffsetToTarget(tenArcsecNorth);
        // At orient 90 the same northward offset is rotated entirely into +x.
        assertEquals(10.0, offset.x, 1e-3);
        assertEquals(0.0, offset.y, 1e-3);

        model.setMovable(false);
        // A field of view that cannot move always gives a zero offset.
        assertEquals(new Point2D.Double(0, 0), model.getOffsetToTarget(tenArcsecNorth));
    }
}
