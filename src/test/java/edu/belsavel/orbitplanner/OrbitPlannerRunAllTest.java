/*
 * Runs the whole program in batch in a child JVM over a two-visit proposal, then reads the saved
 * XML back. start builds the java command with the temp folder as home and the test classpath, and
 * gives the child CLASSPATH and JAVA_HOME for the PseudoTrans script. A prop file under the home's
 * .OrbitPlanner folder names that script as transImage. Once the child exits with 0, each Visit
 * must carry current tic data for one orbit with no overruns, a tic file string saying one orbit,
 * and Visit Planner tool data whose scheduling windows are marked up to date.
 */
package edu.belsavel.orbitplanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.hst.apt.controller.HstAptController;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * `-nogui -runall -forcesaves file.apt` through the program start in a child JVM, the Orbit
 * Planner's Trans being the start script of PseudoTrans that its transImage setting names: the
 * batch tools (Orbit Planner, BOT, Visit Planner) run with their default settings; each visit of
 * the proposal is planned, the saved file holds its orbits and tic data, and the Visit Planner's
 * windows, computed from the planned visits (not from estimates).
 */
class OrbitPlannerRunAllTest {

    /** An HST Phase II proposal with two visits of two exposures. */
    static final String PROPOSAL = """
            <?xml version="1.0" encoding="UTF-8"?>
            <HSTProposal Phase="Phase II" AptVersion="Version 18.0 "><Targets><FixedTarget Name="NGC-188" Number="1">\
            <EquatorialPosition Value="00 48 26.0000 +85 15 18.00"><Equinox>J2000</Equinox></EquatorialPosition></FixedTarget></Targets>\
            <Visits><Visit Number="01">\
            <Exposure TargetName="NGC-188" Config="WFC3/UVIS" Opmode="ACCUM" Aperture="UVIS" SpElement="F606W" NumberOfIterations="2" TimePerExposure="300.0"/>\
            <Exposure TargetName="NGC-188" Config="WFC3/UVIS" Opmode="ACCUM" Aperture="UVIS" SpElement="F814W" NumberOfIterations="1" TimePerExposure="400.0"/>\
            </Visit><Visit Number="02">\
            <Exposure TargetName="NGC-188" Config="WFC3/UVIS" Opmode="ACCUM" Aperture="UVIS" SpElement="F475W" NumberOfIterations="1" TimePerExposure="500.0"/>\
            <Exposure TargetName="NGC-188" Config="WFC3/UVIS" Opmode="ACCUM" Aperture="UVIS" SpElement="F555W" NumberOfIterations="1" TimePerExposure="200.0"/>\
            </Visit></Visits></HSTProposal>
            """;

    /** Starts the class in a child JVM with this home, PseudoTrans's script and classpath ready for it. */
    static Process start(Path home, String mainClass, String... args) throws Exception {
        // The java of the running JDK is used, the main class follows the options, and the
        // program's own arguments are added after it.
        List<String> command = new java.util.ArrayList<>(List.of(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"), mainClass));
        command.addAll(List.of(args));
        // stdout and stderr go to separate files under the home, and both are read afterwards for
        // failure messages.
        ProcessBuilder builder = new ProcessBuilder(command)
                .redirectOutput(home.resolve("out.txt").toFile()).redirectError(home.resolve("err.txt").toFile());
        // Environment variables set here are inherited by what the child starts, such as the
        // script named by transImage.
        builder.environment().put("CLASSPATH", System.getProperty("java.class.path"));
        builder.environment().put("JAVA_HOME", System.getProperty("java.home"));
        return builder.start();
    }

    static String pseudoTrans() {
        // The path is made absolute because another process reads it from the settings file.
        return Path.of("stubs", "bin", "pseudotrans").toAbsolutePath().toString();
    }

    @TempDir
    Path fHome;

    @Test
    void runAllPlansEveryVisitAndTheSaveKeepsItsOrbits() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Files.createDirectories(fHome.resolve(".OrbitPlanner"));
        // Only transImage is set, so every other Orbit Planner setting keeps its default.
        Files.writeString(fHome.resolve(".OrbitPlanner/OrbitPlanner.prop"), "transImage=" + pseudoTrans() + "\n");
        Path file = fHome.resolve("two.apt");
        Files.writeString(file, PROPOSAL);

        Process apt = start(fHome, HstAptController.class.getName(), "-nogui", "-runall", "-forcesaves", file.toString());
        // If the child is still running after 180 s, the test fails here before exitValue is read.
        assertTrue(apt.waitFor(180, TimeUnit.SECONDS), "the start did not end");
        // Both outputs are joined so that every failure message below carries the whole run.
        String log = Files.readString(fHome.resolve("out.txt")) + Files.readString(fHome.resolve("err.txt"));
        assertEquals(0, apt.exitValue(), log);

        // The file is parsed again from disk, so what is checked is what -forcesaves wrote back.
        List<Element> visits = new SAXBuilder().build(file.toFile()).getRootElement().getChild("Visits").getChildren("Visit");
        assertEquals(2, visits.size());
        for (Element visit : visits) {
            Element tic = visit.getChild("TicData");
            // The values read "true", "1", "0": current, one orbit, no overruns. Visit 01 holds
            // 2×300 + 400 = 1000 s of exposure and visit 02 holds 500 + 200 = 700 s, each expected
            // to fit in one orbit.
            assertEquals(List.of("true", "1", "0"), List.of(tic.getChildText("TicDataCurrent"), tic.getChildText("TicNumOrbits"),
                    tic.getChildText("TicNumOverruns")), "visit " + visit.getAttributeValue("Number") + "\n" + log);
            // The trailing space keeps a count such as 10 from matching.
            assertTrue(tic.getChildText("TicFileString").contains(":number-of-orbits 1 "), tic.getChildText("TicFileString"));
            // The Visit Planner's item is picked by its Key attribute; a missing one fails with
            // the run's log.
            Element windows = visit.getChild("ToolData").getChildren("ToolDataItem").stream()
                    .filter(item -> "Visit Planner".equals(item.getAttributeValue("Key"))).findFirst().orElseThrow(() -> new AssertionError(log))
                    .getChild("VpVisitData").getChild("StVisitSchedulingWindows");
            // UpToDate must be "true" for every visit, since the windows come from the planned
            // visits.
            assertEquals("true", windows.getAttributeValue("UpToDate"), "visit " + visit.getAttributeValue("Number"));
        }
    }
}
