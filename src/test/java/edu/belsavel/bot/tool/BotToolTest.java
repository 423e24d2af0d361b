package edu.belsavel.bot.tool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.apt.gsc2catalogclients.MultiMagGuidestar2Client;
import edu.belsavel.apt.model.toolinterfaces.ExposureExtent;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureCopy;
import edu.belsavel.apt.model.toolinterfaces.bot.BotExposureSpecification;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.ExposureCopy;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstFixedTargetFolder;
import edu.belsavel.hst.apt.model.HstProposalPhase;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.ocm.hst.HstConstraintManager;
import edu.belsavel.tina.controller.Statusable.StatusIssue;
import edu.belsavel.tina.controller.TinaController;
import edu.belsavel.util.coords.Coords;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.catalog.ConeSearchServer;

/**
 * The Bright Object Tool as the start offers it: for HST Phase II documents only, and as a
 * submission status check that holds back a visit whose fixed-target exposures in a detector
 * configuration bright objects can damage were never run through the tool; and its batch run,
 * which judges each exposure against the stars the catalog (here the stand-in) has around it.
 */
class BotToolTest {

    /** The start's controller hands the HST OCM to the model before any document is made. */
    @BeforeAll
    static void startOcm() {
        HstAptController.OCM = HstConstraintManager.getInstance();
    }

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
        HstProposalSpecification proposal = new HstProposalSpecification();
        proposal.setTinaDocument(proposal);
        proposal.setProposalPhase(HstProposalPhase.PHASE2MODE);
        proposal.getProposalInformation().setCycle(33);
        HstFixedTargetFolder folder = proposal.getTargets().getFixedTargetFolder();
        HstFixedTarget target = (HstFixedTarget) folder.fNewFixedTargetAction.makeInstance();
        folder.add(target, true);
        target.setName("NGC-188");
        ExposureSpecification sbc = exposure(proposal, target, "ACS/SBC");
        ExposureSpecification wfc = exposure(proposal, target, "ACS/WFC");
        // A sub-exposure of the SBC exposure, as the file holds it once the exposure is expanded.
        ExposureCopy copy = new ExposureCopy();
        sbc.getChildren(ExposureSpecification.SubExposures.class).get(0).add(copy, true);

        // The tool lists the copies under the elements selected in the tree (here the Visits folder).
        List<BotResultSummary> listed = tool.getGsc2SummaryResults(List.of(proposal.getVisits()));
        assertEquals(1, listed.size());
        BotExposureParams params = listed.get(0).getExposureParams();
        assertEquals(List.of("01", "ACS/SBC"), List.of(params.getVisitNumber(), params.getConfig()));

        StatusIssue issue = tool.getStatusIssue(proposal);
        assertEquals(BotTool.BOT_SHORT_PROCESSING_MESSAGE, issue.fShortExplaination);
        assertTrue(issue.fLongExplaination.startsWith("Visit(s) 01 contain"), issue.fLongExplaination);
        assertTrue(tool.stillNeedsToProcessThroughBot(sbc));
        assertFalse(tool.stillNeedsToProcessThroughBot(wfc), "not a sensitive configuration");

        // What the tool marks on the copy it computes results for.
        copy.getBotExposureSpec().setProccessedUsingBot(true);
        assertNull(tool.getStatusIssue(proposal));
        assertFalse(tool.stillNeedsToProcessThroughBot(sbc));
    }

    /**
     * `-nogui -runall -Tools BOT` on a Phase II proposal with two targets: the exposure next to a
     * V = 6.1 star of the stand-in's star table is a health and safety concern, the other passes;
     * each exposure's result table (.vot beside the proposal) names the star and its magnitude.
     */
    @Test
    void batchRunFlagsTheExposureNextToABrightStar(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        ConeSearchServer catalog = new ConeSearchServer(Path.of(getClass().getResource("/standin/catalog/stars.csv").toURI()), 0);
        catalog.start();
        try {
            Path proposal = dir.resolve("BrightStar.apt");
            Files.copy(Path.of(getClass().getResource("/edu/belsavel/bot/BrightStar.apt").toURI()), proposal);
            Process run = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                    "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"), HstAptController.class.getName(),
                    "-nogui", "-runall", "-Tools", "BOT", "-Property", "catalog.url=http://localhost:" + catalog.getPort(),
                    "-Property", "bot.padding=false", proposal.toString())
                    .redirectOutput(dir.resolve("out.txt").toFile()).redirectError(dir.resolve("err.txt").toFile()).start();
            assertTrue(run.waitFor(120, TimeUnit.SECONDS), "the run did not end");
            assertEquals(0, run.exitValue(), Files.readString(dir.resolve("err.txt")));
        } finally {
            catalog.stop();
        }
        String nearStar = Files.readString(dir.resolve("BrightStar.Exposure_1_(Visit_01)_Sub-Exposure.vot"));
        String quiet = Files.readString(dir.resolve("BrightStar.Exposure_1_(Visit_02)_Sub-Exposure.vot"));
        assertTrue(nearStar.matches("(?s).*<TD>Health</TD>\\s*<TD>UVIS</TD>\\s*<TD>N8CX000101</TD>.*<TD>6.10</TD>.*Brightest Pixel Rate \\(Exceeded\\).*"), nearStar);
        assertFalse(nearStar.contains("<TD>Safe</TD>"), nearStar);
        assertTrue(quiet.matches("(?s).*<TD>Safe</TD>\\s*<TD>WFC</TD>\\s*<TD>N8CX000102</TD>.*<TD>15.90</TD>.*"), quiet);
        assertFalse(quiet.contains("<TD>Health</TD>"), quiet);
    }

    /**
     * The same run with the default padding, the extent of each copy padded through the View in
     * Aladin tool, on exposures of 2 iterations (copies 1 and 2 in the file): both copies of the
     * exposure next to the bright star are a health and safety concern.
     */
    @Test
    void paddedBatchRunChecksEveryIteration(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        ConeSearchServer catalog = new ConeSearchServer(Path.of(getClass().getResource("/standin/catalog/stars.csv").toURI()), 0);
        catalog.start();
        try {
            Path proposal = dir.resolve("BrightStarIterations.apt");
            Files.copy(Path.of(getClass().getResource("/edu/belsavel/bot/BrightStarIterations.apt").toURI()), proposal);
            Process run = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                    "-Duser.home=" + dir, "-cp", System.getProperty("java.class.path"), HstAptController.class.getName(),
                    "-nogui", "-runall", "-Tools", "BOT,View in Aladin", "-Property", "catalog.url=http://localhost:" + catalog.getPort(),
                    proposal.toString())
                    .redirectOutput(dir.resolve("out.txt").toFile()).redirectError(dir.resolve("err.txt").toFile()).start();
            assertTrue(run.waitFor(120, TimeUnit.SECONDS), "the run did not end");
            assertEquals(0, run.exitValue(), Files.readString(dir.resolve("err.txt")));
        } finally {
            catalog.stop();
        }
        for (String copy : new String[] {"1", "2"}) {
            String nearStar = Files.readString(dir.resolve("BrightStarIterations.Exposure_1_(Visit_01)_Sub-Exposure_0.0." + copy + ".1.vot"));
            assertTrue(nearStar.matches("(?s).*<TD>Health</TD>\\s*<TD>UVIS</TD>\\s*<TD>N8CX000101</TD>.*"), nearStar);
        }
    }

    @Test
    void mossSettingsKeepThePlanningStartAsEntered() {
        BotMossSettingsDialog settings = new BotMossSettingsDialog(new BotTool());
        settings.setMossPlanningStart(new Date(1_500_000_000_000L));
        settings.setMossPlanningEnd(new Date(1_500_000_100_000L));
        assertEquals(1_500_000_000_000L, settings.getMossPlanningStart().getTime());
    }

    /** A list of catalogs (bot.catalog) keeps the stars of each: here GSC2's three, 2MASS's none, GALEX's one. */
    @Test
    void everyListedCatalogKeepsItsStars() throws Exception {
        ConeSearchServer catalog = new ConeSearchServer(Path.of(getClass().getResource("/standin/catalog/stars.csv").toURI()), 0);
        catalog.start();
        System.setProperty(MultiMagGuidestar2Client.URL_PROPERTY, "http://localhost:" + catalog.getPort());
        try {
            ExposureExtent extent = new ExposureExtent(Coords.valueOf("10 00 00 02 00 00"), 300, 0, Double.NaN);
            assertEquals(4, new BotTargetRetriever().getTargets("WFC3", "GSC2,2MASS,GALEX", extent).length);
        } finally {
            System.clearProperty(MultiMagGuidestar2Client.URL_PROPERTY);
            catalog.stop();
        }
    }

    /**
     * With padding on and no extent provider tool (`-Tools BOT` alone), a COS ACQ/SEARCH copy gets
     * no extent, as a copy of any other configuration does, instead of failing on the padding.
     */
    @Test
    void cosSearchWithoutAnExtentProviderHasNoExtent() throws Exception {
        new BotTool().setTinaController(proxy(TinaController.class, Map.of("getToolsOfType", new Vector<>())));
        BotExposureSpecification spec = proxy(BotExposureSpecification.class, Map.of("getOpmode", "ACQ/SEARCH"));
        BotExposureCopy copy = proxy(BotExposureCopy.class, Map.of("getBotExposureSpec", spec));
        assertNull(CosComputationComponentProvider.COS_PROVIDER.getExposureExtent(null, copy, null));
        assertNull(BotEngine.getSingleInstance().getCosExposureExtent(copy, null));
    }

    /** An instance of the interface whose named methods return the given values ("3" for any optional parameter). */
    private static <T> T proxy(Class<T> type, Map<String, Object> returns) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type},
                (object, method, args) -> method.getName().equals("getOptionalParameterByName") ? "3" : returns.get(method.getName())));
    }

    /** A new visit of the proposal, its first exposure on the target in the given configuration. */
    private static ExposureSpecification exposure(HstProposalSpecification proposal, HstFixedTarget target, String config) {
        ExposureSpecification exposure = proposal.getVisits().createNewVisit().getExposures().get(0);
        exposure.setTarget(target);
        exposure.setConfig(config);
        return exposure;
    }
}
