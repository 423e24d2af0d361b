package edu.belsavel.aladin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.aladin.controller.AladinFovVisualizer;
import edu.belsavel.apt.controller.jwst.JwstVisitAdapter;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSaveAndOpenTest;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.JwstVisit;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument.NirCamModule;
import edu.belsavel.jwst.apt.model.requirements.OffsetRequirement;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.awt.GraphicsEnvironment;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * View in Aladin as the start registers it, on a JWST proposal made with File > New (the one
 * JwstProposalSaveAndOpenTest fills; its NIRCam imaging observation on module B, full frame, with an offset
 * of (10", -5")): selecting the observation's exposure sends its visit to Aladin (the stand-in),
 * the field of view at the target and the outlines of the module's five detectors moved by the offset.
 */
class AladinJwstTest {

    @Test
    void selectedExposureSendsItsVisitsAperturesToAladin() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // The controller is one per JVM; it is started here only if no earlier test started it.
        if (HstAptController.getController() == null) {
            HstAptController.main(new String[] {"-quickload", "-Property", "logOutput=" + Files.createTempDirectory("apt-logs")});
        }
        HstAptController lController = HstAptController.getController();
        // A one-element array lets the lambda on the event thread hand the observation back.
        JwstObservation[] lImaging = new JwstObservation[1];
        // The proposal is made and changed on the event thread.
        SwingUtilities.invokeAndWait(() -> {
            JwstProposalSpecification lProposal = lController.getNewDocumentAction(JwstProposalSpecification.class).performCreation();
            lImaging[0] = JwstProposalSaveAndOpenTest.fill(lProposal).getObservations().get(0);
            NirCamImagingTemplate lNirCam = (NirCamImagingTemplate) lImaging[0].getTemplate();
            lNirCam.setModule(NirCamModule.B);
            lNirCam.setSubarrayFromString("FULL");
            lImaging[0].getRequirementsContainer().addRequirement(new OffsetRequirement(Angle.arcsecs(10), Angle.arcsecs(-5)));
        });
        AladinTool lTool = lController.getToolsOfType(AladinTool.class).get(0);
        assertTrue(lTool.isDocumentTypeSupported(lImaging[0].getTinaDocument().getDocumentTypes()));

        SwingUtilities.invokeAndWait(() -> lController.setActiveTool(lTool));
        SwingUtilities.invokeAndWait(() -> lController.getContext().setSelections(
                new TinaDocumentElement[] {lImaging[0].getTemplate().getExposures().get(0)}));
        JwstVisit lVisit = lImaging[0].getVisits().get(0);
        InputStream lVoTable = null;
        // Up to 100 tries, 100 ms apart, about 10 s in all. The empty invokeAndWait lets queued
        // event-thread work finish before each look.
        for (int i = 0; i < 100 && lVoTable == null; i++) {
            SwingUtilities.invokeAndWait(() -> { });
            List<FovModel> lFovs = new ArrayList<>();
            AladinToolTest.collect(lTool.ensureJwstAllFovModel(), lFovs);
            FovModel lFov = lFovs.stream().filter(f -> f instanceof JwstVisitAdapter && ((JwstVisitAdapter) f).getDelegate() == lVisit)
                    .findFirst().orElse(null);
            lVoTable = lFov == null ? null : lTool.getVOTable(AladinFovVisualizer.getFovName(lFov.getUniqueLabel()));
            Thread.sleep(100);
        }
        assertNotNull(lVoTable, "the visit's field of view is a plane in Aladin");
        String lText = new String(lVoTable.readAllBytes(), StandardCharsets.UTF_8);
        Matcher lPosition = Pattern.compile("name=\"RA\"[^>]*value=\"([^\"]*)\".*?name=\"DEC\"[^>]*value=\"([^\"]*)\"").matcher(lText);
        assertTrue(lPosition.find(), lText);
        Coords lTarget = Coords.valueOf("00 24 05.36 -72 04 53.2");
        // The field of view must sit within 0.1" of the target.
        assertEquals(0, Coords.valueOf(lPosition.group(1) + " " + lPosition.group(2)).distanceTo(lTarget).inArcsecs(), 0.1,
                "the field of view is placed at the observation's target");
        for (String lDetector : List.of("B1", "B2", "B3", "B4", "B5")) {
            // Each of module B's five detectors must be moved by the offset: hypot(10, -5) ≈
            // 11.18", within 0.01".
            assertEquals(Math.hypot(10, -5), AladinToolTest.outlineShift(lText, "NRC" + lDetector + "_FULL"), 0.01, lDetector);
        }
    }
}
