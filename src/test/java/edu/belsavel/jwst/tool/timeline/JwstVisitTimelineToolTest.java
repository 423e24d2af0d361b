package edu.belsavel.jwst.tool.timeline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstProposalSaveAndOpenTest;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The Visit Timeline in the program's window: with a JWST proposal made through File > New, the tool the controller
 * registered shows a selected observation's visit in a row named after it, one node per activity (slew, overheads,
 * filters), each with the durations in its tooltip.
 */
class JwstVisitTimelineToolTest {

    @Test
    void showsTheSelectedObservationsVisit() throws Exception {
        // The tool is shown in the program's window, so without a display the test is skipped.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        if (HstAptController.getController() == null) {
            HstAptController.main(new String[] {"-quickload", "-Property", "logOutput=" + Files.createTempDirectory("apt-logs")});
        }
        HstAptController controller = HstAptController.getController();
        // The controller registers the tool under the name Timeline.
        JwstVisitTimelineTool tool = assertInstanceOf(JwstVisitTimelineTool.class, controller.getToolByName("Timeline"));
        List<JwstObservation> observations = new ArrayList<>();
        // The proposal is made and the selection changed on the event thread, as the window does
        // it.
        SwingUtilities.invokeAndWait(() -> {
            JwstProposalSpecification proposal = JwstProposalSaveAndOpenTest.fill(
                    controller.getNewDocumentAction(JwstProposalSpecification.class).performCreation());
            observations.addAll(proposal.getObservations());
            // The second observation is selected; the visit row is expected to be named 2:1 after
            // it.
            controller.getContext().setSelections(new TinaDocumentElement[] {observations.get(1)});
            controller.setActiveTool(tool);
        });
        List<ActivityTimelineNode> nodes = new ArrayList<>();
        // The view fills after the selection. It is polled up to 100 times, 100 ms apart, about 10
        // s in all, until a node appears.
        for (int i = 0; i < 100 && nodes.isEmpty(); i++) {
            Thread.sleep(100);
            // Components are walked on the event thread.
            SwingUtilities.invokeAndWait(() -> collect(tool.getNewView(0), nodes));
        }

        List<String> labels = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> collectLabels(tool.getNewView(0), labels));
        assertTrue(labels.contains("2:1 :: NIRSpec Fixed Slit Spectroscopy"), "the row names the visit: " + labels);
        // Nodes are collected depth first in child order. The first node is expected to be the
        // visit's slew.
        assertEquals("<html>Visit Slew</html>", nodes.get(0).getLabelText());
        assertTrue(nodes.stream().anyMatch(node -> node.getToolTipText().contains("Guide Star Acquisition")), "the visit's overheads are shown");
    }

    private static void collectLabels(Component component, List<String> labels) {
        if (component instanceof javax.swing.JLabel label) {
            labels.add(label.getText());
        }
        if (component instanceof Container container) {
            for (Component child : container.getComponents()) {
                collectLabels(child, labels);
            }
        }
    }

    /**
     * Depth-first walk in child order. Nodes nested in any container are found.
     */
    private static void collect(Component component, List<ActivityTimelineNode> nodes) {
        if (component instanceof ActivityTimelineNode node) {
            nodes.add(node);
        }
        if (component instanceof Container container) {
            for (Component child : container.getComponents()) {
                collect(child, nodes);
            }
        }
    }
}
