/*
 * Three Orbit Planner checks share the per-test temporary directory fHome. The first writes a
 * preferences file and a two-visit TDF, runs the planner in a child process and reads the
 * per-visit description files it writes to out. The second writes two preference values to a
 * properties file and reads them back through a fresh instance. The third runs the GUI path in
 * this JVM: a TDF processor is built on the event thread while the test thread polls for the
 * update button, then clicks it through a second event-thread task. user.home is pointed at fHome
 * only while preferences are built, and is put back in a finally block.
 */
package edu.belsavel.orbitplanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.hst.orbitplanner.tdf.TdfProcessor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Orbit Planner on its own, `OrbitPlanner -p prefs -tdfs file.tdf` in a child JVM: it starts
 * the Trans its preferences name (PseudoTrans's script), sends the TDF's visits and writes the
 * description of what Trans planned for each visit to the output directory; the TDF lies in a
 * folder whose name holds a dot.
 */
class OrbitPlannerTdfTest {

    /** The proposal of OrbitPlannerRunAllTest as the program exports it (`-mode BelsaVel -export tdf`). */
    private static final String TDF = """
            (RPS-Stamp)
            (define-proposal :id 0 :proposal-type "GO")
            (define-target :targname "NGC-188" :type "FIXED")
            (define-visit :visit-number "01")
            (define-exposure :visit-number "01" :exp "011" :targname "NGC-188" :config "WFC3/UVIS" :opmode "ACCUM" :apertures "UVIS" :spectral-elements "F606W" :numb-of-exp 2 :exp-time 300.0)
            (define-visit :visit-number "02")
            (define-exposure :visit-number "02" :exp "021" :targname "NGC-188" :config "WFC3/UVIS" :opmode "ACCUM" :apertures "UVIS" :spectral-elements "F475W" :numb-of-exp 1 :exp-time 500.0)
            (End-RPS-File)
            """;

    /**
     * JUnit makes a fresh directory for each test and deletes it afterwards; the child's out.txt
     * and err.txt are read from here.
     */
    @TempDir
    Path fHome;

    @Test
    void plansTheTdfVisitsAndWritesTheirDescription() throws Exception {
        // On a JVM without a display the assumption fails, so the test is reported as skipped
        // rather than failed.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Path out = Files.createDirectory(fHome.resolve("out"));
        Path prefs = fHome.resolve("op.prop");
        // Each key=value pair ends with a newline: no GUI, description files on, the Trans program
        // taken from the other test, the IOR file in fHome, and both output keys pointed at out.
        Files.writeString(prefs, "useGUI=false\nwriteTVDesc=true\ntransImage=" + OrbitPlannerRunAllTest.pseudoTrans()
                + "\ntransIORFile=" + fHome.resolve("trans.ior") + "\ntransOutputDir=" + out + "/\noutputDir=" + out + "\n");
        // The parent folder "proposals.d" puts a dot in the path, and the base name "two" of
        // two.tdf shows up in the expected file names and in the :proposal value.
        Path tdf = Files.createDirectory(fHome.resolve("proposals.d")).resolve("two.tdf");
        Files.writeString(tdf, TDF);

        Process op = OrbitPlannerRunAllTest.start(fHome, OrbitPlanner.class.getName(), "-p", prefs.toString(), "-tdfs", tdf.toString());
        // waitFor returns false if the process is still running after 180 s, so a planner that
        // hangs fails the test instead of blocking it.
        assertTrue(op.waitFor(180, TimeUnit.SECONDS), "the Orbit Planner did not end");
        // The stdout and stderr logs are read only after the process has ended, and are joined so
        // that each later failure message shows both.
        String log = Files.readString(fHome.resolve("out.txt")) + Files.readString(fHome.resolve("err.txt"));
        assertEquals(0, op.exitValue(), log);

        for (String visit : new String[] {"01", "02"}) {
            // The expected name is the TDF base name, a hyphen, the visit number and ".tv-desc",
            // for example two-01.tv-desc.
            Path description = out.resolve("two-" + visit + ".tv-desc");
            assertTrue(Files.exists(description), log);
            // Newlines are removed so that a property list broken across lines still matches as
            // one string.
            String text = Files.readString(description).replace("\n", "");
            assertTrue(text.contains(":proposal \"two\"") && text.contains(":visit \"" + visit + "\""), text);
            // Exposure "011" is expected as :exposure 11 and "021" as 21, both at start offset 390
            // with a duration equal to the exposure time. Only visit 01 is also checked for layer
            // 0 and copy 1.
            assertTrue(text.contains(visit.equals("01") ? ":exposure 11 :type \"exposure\" :start-offset 390 :exp-time 300.0 :duration 300 :layer 0 :copy-num 1"
                    : ":exposure 21 :type \"exposure\" :start-offset 390 :exp-time 500.0 :duration 500"), text);
        }
    }

    @Test
    void theTdfFileAndTransErrorLogAreKeptInThePreferencesFile() {
        String home = System.getProperty("user.home");
        // The preferences file is built with user.home pointing at fHome, and the finally block
        // restores the old value even when an assertion fails.
        System.setProperty("user.home", fHome.toString());
        try {
            String file = fHome.resolve("op.prop").toString();
            OrbitPlannerPreferences prefs = new OrbitPlannerPreferences(file);
            prefs.setTdfFile("two.tdf");
            prefs.setTransErrorLog("errors.log");
            prefs.writeProperties();

            // A second instance on the same path must read back both values that writeProperties
            // stored.
            OrbitPlannerPreferences read = new OrbitPlannerPreferences(file);
            assertEquals("two.tdf", read.getTdfFile());
            assertEquals("errors.log", read.getTransErrorLog());
        } finally {
            System.setProperty("user.home", home);
        }
    }

    @Test
    void withTheGuiAVisitWaitsUntilItsUpdateIsClicked() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        String home = System.getProperty("user.home");
        System.setProperty("user.home", fHome.toString());
        OrbitPlannerPreferences prefs;
        // user.home is restored as soon as the preferences exist, before any GUI work starts.
        try {
            prefs = new OrbitPlannerPreferences(fHome.resolve("op.prop").toString());
        } finally {
            System.setProperty("user.home", home);
        }
        // With the GUI on, no Trans server started or used, and no description files, the run
        // depends only on the GUI window.
        prefs.setUseGui(true);
        prefs.setStartTransServer(false);
        prefs.setUseTransServer(false);
        prefs.setWriteTvDesc(false);
        // The preferences are set on the class before the processor is constructed.
        TdfProcessor.setPreferences(prefs);
        Path tdf = fHome.resolve("two.tdf");
        // An update-visit form for visit 01 is placed before End-RPS-File; the button the test
        // looks for is labelled "Do Update 1".
        Files.writeString(tdf, TDF.replace("(End-RPS-File)", "(update-visit :visit-number \"01\" :updates "
                + "((define-exposure :visit-number \"01\" :exp \"012\" :numb-of-exp 1)))\n(End-RPS-File)"));

        // As the Run Trans menu item does, on the event thread.
        AtomicBoolean clicked = new AtomicBoolean();
        // The future completes with the value of clicked at the moment the constructor returns.
        // The click task is queued after the constructor's task on the same event thread, so true
        // means the constructor kept handling events while it waited for the click.
        CompletableFuture<Boolean> clickedBeforeTheEnd = new CompletableFuture<>();
        SwingUtilities.invokeLater(() -> {
            new TdfProcessor(new OrbitPlannerServantImpl("two", null, null), tdf.toString());
            clickedBeforeTheEnd.complete(clicked.get());
        });
        JButton update = null;
        // Polls every 50 ms, at most 600 times (about 30 s), for a visible frame titled "Orbit
        // Planner GUI" that holds the button.
        for (int i = 0; i < 600 && update == null; i++) {
            Thread.sleep(50);
            for (Frame frame : Frame.getFrames()) {
                // A frame that does not match leaves update as it was.
                update = frame.isVisible() && "Orbit Planner GUI".equals(frame.getTitle()) ? updateButton(frame) : update;
            }
        }
        // The result is copied to an effectively final local so that the lambdas below can use it.
        JButton button = update;
        SwingUtilities.invokeLater(() -> {
            // The flag is set before doClick in the same task, so it is already true when the
            // click lets the run continue.
            clicked.set(true);
            button.doClick();
        });
        try {
            // get gives up after 60 s with a TimeoutException.
            assertTrue(clickedBeforeTheEnd.get(60, TimeUnit.SECONDS), "the run went on past visit 01 before its update was clicked");
        } finally {
            // The window holding the button is disposed of on the event thread and waited for, so
            // it does not outlive the test.
            SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(button).dispose());
        }
    }

    /**
     * Depth-first search of the component tree for a visible button with the text "Do Update 1";
     * it returns null when there is none.
     */
    private static JButton updateButton(Container container) {
        for (Component c : container.getComponents()) {
            if (c instanceof JButton b && b.isVisible() && "Do Update 1".equals(b.getText())) {
                return b;
            }
            // Any child that is a Container is searched in turn, and the first match found below
            // it ends the loop.
            JButton b = c instanceof Container inner ? updateButton(inner) : null;
            if (b != null) {
                return b;
            }
        }
        return null;
    }
}
