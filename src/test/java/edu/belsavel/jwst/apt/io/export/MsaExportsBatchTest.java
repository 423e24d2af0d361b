package edu.belsavel.jwst.apt.io.export;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.CoSI.Propagator;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.jwst.apt.model.JwstProposalSaveAndOpenTest;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.apt.model.template.nirspec.NirSpecMosTemplate;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.MsaInstrumentModel;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.jwst.prd.JwstPrdManager;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PointingAndOrient;
import edu.belsavel.libmpt.planner.rules.ConcretePlanRule;
import edu.belsavel.libmpt.planner.specification.CandidateSpecification;
import edu.belsavel.libmpt.planner.specification.GratingSpecification;
import edu.belsavel.libmpt.planner.specification.PlannerSpecification;
import edu.belsavel.libmpt.planner.specification.PointingSpecification;
import edu.belsavel.libmpt.providers.GuideStarService;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MSA exports of the start in batch mode over a proposal with a NIRSpec MOS observation: its catalog imported
 * from a file, planned by the MSA planner at a fixed pointing, applied to the observation and saved as .aptx.
 * Sources 1 and 2 stand at the centres of two shutters at that pointing, source 3 off the MSA.
 */
class MsaExportsBatchTest {

    @TempDir
    Path fDir;

    @Test
    void msaExportsWriteTheCatalogAndThePlannedTargets() throws Exception {
        // Skipped on headless machines, since the APT started in this JVM below needs a display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Coords center = new Coords(Angle.degrees(150.1), Angle.degrees(2.2));
        PointingAndOrient pointing = new PointingAndOrient(MSA.getInstance(), Angle.degrees(45), MsaCoords.fromCoords(center),
                MSA.NO_DVA_ANGLE, MSA.getInstance().getDefaultFilter());
        // Sources 1 and 2 are put at the sky positions of the centres of shutters 1,100,80 and
        // 3,200,50 at this pointing. Source 3 is a fixed position away from the MSA.
        List<Coords> sources = List.of(sky(MsaLocation.getLocation(1, 100, 80), pointing), sky(MsaLocation.getLocation(3, 200, 50), pointing),
                new Coords(Angle.degrees(150.2), Angle.degrees(2.3)));
        // Rows are id, RA and Dec with 8 decimals. Locale.ROOT keeps the decimal separator a dot
        // whatever the default locale is.
        List<String> expected = IntStream.range(0, 3).mapToObj(i -> String.format(Locale.ROOT, "%d,%.8f,%.8f", i + 1,
                sources.get(i).ra().inDegrees(), sources.get(i).dec().inDegrees())).toList();
        // Every source gets 24.0 in the NRS_CLEAR column after the header line.
        File catalogFile = Files.writeString(fDir.resolve("field.csv"),
                expected.stream().map(row -> row + ",24.0\n").collect(Collectors.joining("", "# ID, RA, DEC, NRS_CLEAR\n", ""))).toFile();

        // The controller is started only once per JVM, and later tests reuse it. Its logs go to a
        // new temporary directory.
        if (HstAptController.getController() == null) {
            HstAptController.main(new String[] {"-quickload", "-Property", "logOutput=" + Files.createTempDirectory("apt-logs")});
        }
        File file = fDir.resolve("proposal.aptx").toFile();
        // The proposal is built, planned and saved on the Swing event thread. invokeAndWait blocks
        // until that is finished, so the file exists before the export starts.
        SwingUtilities.invokeAndWait(() -> {
            JwstProposalSpecification proposal = JwstProposalSaveAndOpenTest.fill(
                    HstAptController.getController().getNewDocumentAction(JwstProposalSpecification.class).performCreation());
            proposal.getTargets().getMsaCatalogTargetFolder().getImporter().getImportAction().importFile(catalogFile, action -> {
                if (!(action instanceof ChangeContextAction)) {
                    action.performAction(null);
                }
            }, null);
            JwstObservationGroup group = proposal.getDataRequestFolder().getObservationGroups().get(0);
            JwstObservation mos = group.observationCreationAction.makeInstance();
            group.add(mos, true);
            mos.setInstrument(NirSpecInstrument.getInstance());
            mos.setTemplateChooser(NirSpecTemplateFactory.NIRSPEC_MULTIOBJECT_SPEC);

            PlannerSpecification<?, ?> specification = new PlannerSpecification<>();
            specification.setPlanName("Plan 1");
            specification.setPlanAngle(Angle.degrees(45));
            specification.setCandidates(new CandidateSpecification("field.csv", "field.csv", null, null));
            specification.setGratingSpecification(new GratingSpecification(false, List.of(NirSpecInstrument.NirSpecGratingFilter.PRISM_CLEAR), null));
            // The fixed pointing is the same centre used to place the sources, and plan angle 45
            // matches the orient used above. This keeps sources 1 and 2 on their shutters.
            specification.setPointingSpecification(new PointingSpecification(PointingSpecification.PointingMode.FIXED_POINTING, 1, false, null,
                    List.of(), List.of(center), false, null, false, null));
            // join waits for the planner to finish. orElseThrow fails the test if no plan was
            // made.
            Plan plan = proposal.getMptContext().generatePlan(null, new ConcretePlanRule(MsaInstrumentModel.getInstance(), specification, null,
                    GuideStarService.noGuideStars(), null, null, null, null, proposal.getMptContext()::getCandidateSet)).join().orElseThrow();
            Propagator.runAsConstraint(() -> ((NirSpecMosTemplate) mos.getTemplate()).applyPlans(List.of(plan), false));
            JwstProposalSaveAndOpenTest.save(proposal, file);
        });

        // The run's PRD (a copy of the bundled one) has shutter 1,100,80, where source 1 was planned, failed closed.
        Path bundled = Path.of(JwstPrdManager.class.getResource("/jwst_prd/").toURI());
        // The bundled PRD files are copied under prd2/ unchanged, except msa_state.txt. That file
        // is replaced by a single line failing shutter 1 100 80 closed.
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(fDir.resolve("prd2.zip"))); Stream<Path> files = Files.walk(bundled)) {
            for (Path prdFile : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                zip.putNextEntry(new ZipEntry("prd2/" + bundled.relativize(prdFile)));
                zip.write(prdFile.endsWith("msa_state.txt") ? "1 100 80 STUCK_CLOSED\n".getBytes() : Files.readAllBytes(prdFile));
            }
        }
        // The export runs in a separate JVM without a GUI. It gets its own user.home and logs
        // under the temporary directory, and loads the changed PRD through apt.jwst.prd.zip.
        Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Duser.home=" + fDir.resolve("home"),
                "-Dapt.jwst.prd.zip=" + fDir.resolve("prd2.zip").toUri(), "-cp", System.getProperty("java.class.path"),
                HstAptController.class.getName(), "-nogui", "-Property", "logOutput=" + fDir.resolve("logs"), "-Property",
                "pcg.theta.disabled=true", "-export", "msatargets,msaconflicts,msacatalogs", file.toString())
                .redirectErrorStream(true).redirectOutput(fDir.resolve("out.txt").toFile()).start();
        // 180 s bounds the whole start-up and export. A hung start fails here and does not block
        // the test run.
        assertTrue(process.waitFor(180, TimeUnit.SECONDS), "the start did not end");
        assertEquals(0, process.exitValue(), "exit code, see " + fDir.resolve("out.txt"));

        // The first two lines of the catalog export are skipped, since they are not source rows.
        List<String> catalog = Files.readAllLines(fDir.resolve("field.csv.csv"));
        // Rows are compared after idAndPosition reformats them to 8 decimals, so differences in
        // number formatting do not matter.
        assertEquals(expected, catalog.stream().skip(2).map(MsaExportsBatchTest::idAndPosition).toList());
        // Source 1's shutter cannot open with this PRD: source 2 alone is observed, and the report names the conflict.
        List<String> targets = Files.readAllLines(fDir.resolve("obs3-exp1-Configuration 1e1-PRISM-CLEAR.csv"));
        assertEquals(List.of(expected.get(1)), targets.stream().skip(1).map(MsaExportsBatchTest::idAndPosition).toList());
        // Source 2 must be a primary target in shutter 3,200,50.
        assertTrue(targets.get(1).contains(",Primary,") && targets.get(1).contains(",3,200,50,"), targets.get(1));
        String conflicts = Files.readString(fDir.resolve("proposal.msaconflicts"));
        // The conflict line must name q1d100s80, the shutter failed closed, against a primary
        // target in Configuration 1.
        assertTrue(Pattern.compile("3 +Configuration 1 +1 +q1d100s80 +1 +1 +Primary +Target").matcher(conflicts).find(), conflicts);
    }

    private static String idAndPosition(String csvRow) {
        // A plain comma split with no quote handling. Only the first three columns (id, RA, Dec)
        // are used.
        String[] values = csvRow.split(",");
        return String.format(Locale.ROOT, "%s,%.8f,%.8f", values[0], Double.parseDouble(values[1]), Double.parseDouble(values[2]));
    }

    private static Coords sky(MsaLocation shutter, PointingAndOrient pointing) {
        // The shutter's centre in the MSA frame is projected onto the sky at the given pointing
        // and orient.
        return MSA.getInstance().msaToSky(MSA.getInstance().getShutterCenterInMsaFrame(shutter), pointing).getCoords();
    }
}
