package edu.belsavel.visitplanner.engine.pcg;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.apt.model.toolinterfaces.visitplanner.VpVisit;
import edu.belsavel.apt.model.toolinterfaces.visitplanner.pcg.PcgVpVisit;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.jwst.apt.model.JwstProposalSaveAndOpenTest;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirCamInstrument;
import edu.belsavel.jwst.apt.model.template.NirCamTemplateFactory;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingExposureSpecification;
import edu.belsavel.jwst.apt.model.template.nircam.NirCamImagingTemplate;
import edu.belsavel.pcg.PcgNetworkClient;
import edu.belsavel.pcg.model.PCGAbsoluteWindow;
import edu.belsavel.tina.adapter.TinaAdapterFactory;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.DiagnosticSummary;
import edu.belsavel.visitplanner.VpTool;
import edu.belsavel.visitplanner.VpVisitsDataManager;
import edu.belsavel.schedulability.view.StController;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import standin.pcg.PcgServer;

/**
 * The Visit Planner opened on a JWST proposal made with File > New (in this JVM, as the window tests start the
 * program): Update Display has its PCG engine ask the constraint generator (here the stand-in, reached through
 * pcg.url) for the windows of the proposal's visits.
 */
class PcgEngineTest {

    private PcgServer server;

    @AfterEach
    void stop() {
        server.stop();
        System.clearProperty(PcgNetworkClient.URL_PROPERTY);
        // Closes every window this JVM opened, so the next test's button search finds only its
        // own.
        for (Window window : Window.getWindows()) {
            window.dispose();
        }
    }

    @Test
    void theVisitPlannerShowsTheWindowsOfJwstVisitsFromTheConstraintGenerator() throws Exception {
        // No change: the test proposal as filled.
        List<VpVisit> visits = updateDisplay(proposal -> { });
        assertEquals(2, visits.size());
        for (VpVisit visit : visits) {
            // NGC-104 (Dec -72) is in JWST's field of regard for part of the year, not all of it.
            assertTrue(windows(visit).getWindowlist().getWindow().size() > 1, visit + " windows");
        }
    }

    @Test
    void aVisitWithoutATargetIsAnErrorOfThatVisitAndTheOthersKeepTheirWindows() throws Exception {
        AtomicReference<JwstProposalSpecification> made = new AtomicReference<>();
        List<VpVisit> visits = updateDisplay(proposal -> {
            made.set(proposal);
            JwstObservationGroup group = proposal.getDataRequestFolder().getObservationGroups().get(0);
            // An observation given an instrument, a template and one exposure, but no target.
            JwstObservation untargeted = group.observationCreationAction.makeInstance();
            group.add(untargeted, true);
            untargeted.setInstrument(NirCamInstrument.getInstance());
            untargeted.setTemplateChooser(NirCamTemplateFactory.NIRCAM_IMAGING);
            NirCamImagingTemplate nircam = (NirCamImagingTemplate) untargeted.getTemplate();
            nircam.getExposureContainer().add(new NirCamImagingExposureSpecification(nircam), true);
        });
        // The two visits of the test proposal and the untargeted one.
        assertEquals(3, visits.size());
        // Indexes 0 and 1 are the targeted visits; the untargeted one is last.
        assertTrue(windows(visits.get(0)).getWindowlist().getWindow().size() > 1, "windows of the targeted visits");
        assertTrue(windows(visits.get(1)).getWindowlist().getWindow().size() > 1, "windows of the targeted visits");
        // Errors and Warnings name the visit's own error.
        assertTrue(waitFor(() -> DiagnosticSummary.getTextReportSummary(DiagnosticSummary.ReportFormat.ASCII, null, made.get(), false)
                .contains("Pointing without a position")), "the error of the visit without a target");
    }

    /**
     * Makes the proposal (File > New, the test proposal, then the given change), selects it, opens the Visit
     * Planner, presses Update Display and waits until every visit with a position has its windows.
     */
    private List<VpVisit> updateDisplay(Consumer<JwstProposalSpecification> change) throws Exception {
        // Skipped, not failed, without a display, since the program opens windows.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // Port 0 lets the system pick a free port, read back by getPort.
        server = new PcgServer(0);
        System.setProperty(PcgNetworkClient.URL_PROPERTY, "http://localhost:" + server.getPort() + "/pcg");
        // Started here even when another test of this JVM did (its windows may be closed).
        HstAptController.main(new String[] {"-quickload", "-Property", "logOutput=" + Files.createTempDirectory("apt-logs")});
        HstAptController controller = HstAptController.getController();
        VpTool planner = (VpTool) controller.getToolByName(VpTool.VP_LONG_TOOL_NAME);
        AtomicReference<JwstProposalSpecification> made = new AtomicReference<>();
        // Model and selection changes run on the Swing event thread; invokeAndWait returns only
        // after they have.
        SwingUtilities.invokeAndWait(() -> {
            made.set(JwstProposalSaveAndOpenTest.fill(controller.getNewDocumentAction(JwstProposalSpecification.class).performCreation()));
            change.accept(made.get());
            controller.getContext().setSelections(new TinaDocumentElement[] {made.get()});
            controller.setActiveTool(planner);
        });
        JwstProposalSpecification proposal = made.get();
        // Read after invokeAndWait, so the list includes visits the change added.
        List<VpVisit> visits = VpVisitsDataManager.getVisitsBelowDocumentElement(proposal);

        // The enabled button is this window's.
        AbstractButton update = waitFor(() -> button(StController.REQUEST_UPDATE) != null) ? button(StController.REQUEST_UPDATE) : null;
        assertNotNull(update, "Update Display enabled");
        // Clicked on the event thread, as a user's press would be.
        SwingUtilities.invokeAndWait(update::doClick);

        // Only the first two visits have a position; the untargeted third never gets windows, so
        // waiting for all would time out.
        assertTrue(waitFor(() -> visits.stream().limit(2).allMatch(visit -> windows(visit) != null)), "windows of the visits");
        return visits;
    }

    /** The windows the constraint generator sent for the visit, as the Visit Planner keeps them. */
    private static PCGAbsoluteWindow windows(VpVisit visit) {
        // Null until the constraint generator's answer is cached, which is what the waits poll
        // for.
        return TinaAdapterFactory.adaptTo(visit, PcgVpVisit.class).getCachedTotalSuitability();
    }

    private static AbstractButton button(String text) {
        for (Window window : Window.getWindows()) {
            AbstractButton found = find(window, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static AbstractButton find(Component component, String text) {
        // Only a showing, enabled button counts, so a hidden or disabled one in a window left open
        // is passed over.
        if (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText()) && component.isShowing()
                && component.isEnabled()) {
            return (AbstractButton) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                AbstractButton found = find(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 600 tries of 100 ms: up to about a minute.
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // Checked once more, so a condition met during the last sleep still counts.
        return condition.getAsBoolean();
    }
}
