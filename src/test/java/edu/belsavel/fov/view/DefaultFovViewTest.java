/*
 * Checks that picking an aperture in the FOV view's pulldown makes it both the primary and the
 * reference aperture of the model. A one-aperture focal plane is parsed from inline XML. The model
 * starts with that aperture as primary. The pulldown is switched to the none entry and back so
 * that the selection really changes.
 */
package edu.belsavel.fov.view;

import static org.junit.jupiter.api.Assertions.assertSame;

import edu.belsavel.fov.model.DefaultFovModel;

import gov.nasa.gsfc.sea.science.ApertureIF;
import gov.nasa.gsfc.sea.science.FocalPlane;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The aperture pulldown of the FOV view edits the model's primary and reference aperture. */
class DefaultFovViewTest {

    @Test
    void theApertureChosenInThePulldownBecomesPrimaryAndReference() throws Exception {
        // The focal plane is read from a string, so the test needs no aperture file.
        FocalPlane plane = new FocalPlane("HST", new BufferedReader(new StringReader(
                "<FocalPlane Name='HST'><Aperture Name='HRC' Type='HRC' Group='ACS' V2Ref='206' V3Ref='471'"
                + " Vertices='190 455 222 455 222 487 190 487'/></FocalPlane>")));
        ApertureIF hrc = (ApertureIF) plane.getApertures().next();
        DefaultFovModel model = new DefaultFovModel("HRC", "HRC", "ACS HRC", null);
        model.setPrimaryAperture(hrc);
        DefaultFovView view = new DefaultFovView(model, List.of(hrc));
        assertSame(hrc, model.getPrimaryAperture(), "building the view keeps the model's aperture");

        view.fAperturePulldown.setSelectedItem(DefaultFovView.NONE_SELECTED);
        view.fAperturePulldown.setSelectedItem(hrc);
        // After the switch the reference aperture must follow the pulldown as well as the primary
        // one.
        assertSame(hrc, model.getPrimaryAperture());
        assertSame(hrc, model.getReferenceAperture());
    }
}
