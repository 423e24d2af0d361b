package edu.belsavel.bot.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureSpecification;
import edu.belsavel.apt.model.toolinterfaces.bot.BotVisitSpecification;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.controller.Statusable.StatusIssue;

import java.awt.GraphicsEnvironment;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

/**
 * The Bright Object Tool as the start offers it: for HST Phase II documents only, and as a
 * submission status check that holds back a visit whose fixed-target exposures in a detector
 * configuration bright objects can damage were never run through the tool.
 */
class BotToolTest {

    @Test
    void offeredForHstPhaseTwoDocumentsOnly() {
        BotTool tool = new BotTool();
        HstProposalSpecification proposal = new HstProposalSpecification();
        proposal.setProposalPhase(HstProposalPhase.PHASE2MODE);
        assertTrue(tool.isDocumentTypeSupported(proposal.getDocumentTypes()), proposal.getDocumentTypes().toString());
        proposal.setProposalPhase(HstProposalPhase.PHASE1MODE);
        assertFalse(tool.isDocumentTypeSupported(proposal.getDocumentTypes()), proposal.getDocumentTypes().toString());
    }

    @Test
    void viewShowsOneTabPerCatalog() {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        BotTool tool = new BotTool();
        JTabbedPane tabs = (JTabbedPane) ((java.awt.Container) tool.getNewView(0)).getComponent(1);
        assertEquals("GSC2", tabs.getTitleAt(0));
        assertEquals("GALEX", tabs.getTitleAt(1));
    }

    @Test
    void sensitiveFixedTargetVisitNeedsBotProcessing() {
        BotTool tool = new BotTool();
        HstFixedTarget target = new HstFixedTarget();
        AtomicBoolean processed = new AtomicBoolean(false);
        BotExposureSpecification sbc = exposure("ACS/SBC", target, processed);
        BotExposureSpecification wfc = exposure("ACS/WFC", target, new AtomicBoolean(false));
        List<BotVisitSpecification> visits = List.of(visit("01", sbc), visit("02", wfc));

        StatusIssue issue = tool.getStatusIssue(visits);
        assertEquals(BotTool.BOT_SHORT_PROCESSING_MESSAGE, issue.fShortExplaination);
        assertTrue(issue.fLongExplaination.startsWith("Visit(s) 01 contain"), issue.fLongExplaination);
        assertTrue(tool.stillNeedsToProcessThroughBot(sbc));
        assertFalse(tool.stillNeedsToProcessThroughBot(wfc), "not a sensitive configuration");

        sbc.setProccessedUsingBot(true);
        assertNull(tool.getStatusIssue(visits));
        assertFalse(tool.stillNeedsToProcessThroughBot(sbc));
    }

    private static BotExposureSpecification exposure(String config, HstFixedTarget target, AtomicBoolean processed) {
        return (BotExposureSpecification) Proxy.newProxyInstance(BotToolTest.class.getClassLoader(),
                new Class<?>[] {BotExposureSpecification.class}, (proxy, method, args) -> switch (method.getName()) {
                    case "getConfig" -> config;
                    case "getBotTarget" -> target;
                    case "wasProcessedUsingBot" -> processed.get();
                    case "setProccessedUsingBot" -> {
                        processed.set((Boolean) args[0]);
                        yield null;
                    }
                    default -> throw new UnsupportedOperationException(method.getName());
                });
    }

    private static BotVisitSpecification visit(String number, BotExposureSpecification... exposures) {
        return (BotVisitSpecification) Proxy.newProxyInstance(BotToolTest.class.getClassLoader(),
                new Class<?>[] {BotVisitSpecification.class}, (proxy, method, args) -> switch (method.getName()) {
                    case "getNumber" -> number;
                    case "getExposures" -> List.of(exposures);
                    default -> throw new UnsupportedOperationException(method.getName());
                });
    }
}
