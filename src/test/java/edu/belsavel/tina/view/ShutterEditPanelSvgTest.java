package edu.belsavel.tina.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.ShutterConflictModel;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.libmpt.configuration.ArrayConfiguration;
import edu.belsavel.libmpt.configuration.ShutterState;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.mptui.view.shutters.ShutterEditPanel;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.awt.Component;
import java.util.Optional;
import java.util.Set;

import javax.swing.JButton;

import org.apache.batik.anim.dom.SVGDOMImplementation;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.dom.util.DOMUtilities;
import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

/**
 * The MSA configuration edit window's shutter panel draws the open shutters of an MSA configuration
 * into its SVG document, and its "Close all" button takes them out of that document again.
 */
class ShutterEditPanelSvgTest {

    @Test
    void openShutterIsDrawnAndCloseAllRemovesItFromTheDocument() {
        MSA msa = MSA.getInstance();
        // The asserts below never use this pointing, only the panel that is built with it.
        PointingAndOrient pointing = new PointingAndOrient(msa,
                MsaCoords.fromCoords(new Coords(Angle.degrees(150.1), Angle.degrees(2.2))), Angle.degrees(45.0),
                MSA.NO_DVA_ANGLE, msa.getDefaultFilter());
        ArrayConfiguration configuration = new ArrayConfiguration(msa.getConfiguration(null));
        // The shutter is closed to begin with, so opening it is a real change that must appear in
        // the drawing.
        MsaLocation shutter = MsaLocation.getUniverseStream()
                .filter(l -> configuration.getShutterState(l) == ShutterState.CLOSED).findFirst().orElseThrow();
        configuration.setShutterState(shutter, ShutterState.OPEN);

        ShutterEditPanel panel = new ShutterEditPanel(null, configuration, ShutterConflictModel.sDEFAULT, null, pointing,
                Set.of(), Set.of(), Set.of(), Set.of(), Set.of(), false, true, false, Optional.empty());

        // Batik can render the document (a negative document size is refused).
        new GVTBuilder().build(new BridgeContext(new UserAgentAdapter()),
                DOMUtilities.deepCloneDocument(panel.svgDoc, SVGDOMImplementation.getDOMImplementation()));
        // This reads the live document, not the clone. Each open shutter's element takes the
        // shutter's string form as its id.
        Element drawn = panel.svgDoc.getElementById(shutter.toString());
        assertNotNull(drawn);
        // Open shutters sit in the group whose id is "open-shutters".
        assertEquals("open-shutters", ((Element) drawn.getParentNode()).getAttribute("id"));

        // The button is found by its label, so renaming "Close all" breaks this lookup.
        for (Component c : panel.fControls.getComponents()) {
            if (c instanceof JButton b && "Close all".equals(b.getText())) {
                b.doClick();
            }
        }
        // Both the configuration and the document are checked, since a change to one does not
        // prove a change to the other.
        assertEquals(ShutterState.CLOSED, configuration.getShutterState(shutter));
        assertNull(panel.svgDoc.getElementById(shutter.toString()));
    }
}
