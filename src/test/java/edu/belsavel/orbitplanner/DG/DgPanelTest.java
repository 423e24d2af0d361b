/*
 * Tests the Description Generator in two ways. In a child JVM, Driver runs DgPanel's main on a
 * folder holding one tv-desc file and, once a frame shows, prints its title and the first visit
 * listed; the first test reads that line from the child's output. In this JVM, the second test
 * writes a two-orbit visit with writeTvDesc and a tv-diag file for it. It then builds a
 * DgTreeModel over the folder and checks the single listed visit, its orbit rows and its
 * diagnostic text. user.home points at the temp folder: in the child through a JVM option, and
 * here only while the preferences are created.
 */
package edu.belsavel.orbitplanner.DG;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.hst.orbitplanner.OrbitPlannerVisitImpl;
import edu.belsavel.hst.orbitplanner.tdf.TdfProcessor;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberExposure;
import edu.belsavel.hst.orbitplanner.trans.optransinterface.OrbitMemberPcsAcq;
import edu.belsavel.orbitplanner.OrbitPlannerPreferences;
import edu.belsavel.orbitplanner.OrbitPlannerServantImpl;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import javax.swing.JTree;

import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Description Generator lists the visits whose Trans description files (tv-desc) lie in the
 * directories it is given, and shows each from its description and diagnostic (tv-diag) files;
 * started on its own (`DgPanel -from DIR`, in a child JVM) it opens its window.
 */
class DgPanelTest {

    @Test
    void startedOnAFolderOfTransFilesOpensItsWindow(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // The description file is written by hand: proposal 12345, visit 01, one orbit holding one
        // acquisition, so the listed visit reads 12345-01.
        Files.writeString(dir.resolve("12345-01.tv-desc"), "(Rps-Stamp :proposal \"12345\" :visit \"01\")\n(Visit-Description :number \"01\" :num-orbits 1 :time 0)\n"
                + "(Orbital-Event-Description :orbit 1 :visit \"01\" :type \"pcs-acq\" :sub-type \"acq\" :start-offset 0 :duration 390 :layer 0)\n(End-Rps-File :checksum 0)\n");
        // The child uses this JDK and this classpath, with its home in the temp folder, so
        // whatever it keeps under the home stays there. Its output goes to a file, so no pipe can
        // fill, and the file is read after the child ends.
        Process dg = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Duser.home=" + dir,
                "-cp", System.getProperty("java.class.path"), Driver.class.getName(), "-from", dir.toString())
                .redirectErrorStream(true).redirectOutput(dir.resolve("out.txt").toFile()).start();
        // Driver exits on its own after about 30 s without a window, well inside the 120 s wait.
        boolean ended = dg.waitFor(120, TimeUnit.SECONDS);
        // destroy only matters when the wait timed out; a process that has already ended is
        // unaffected.
        dg.destroy();
        String out = Files.readString(dir.resolve("out.txt"));
        // The child's whole output is the failure message, so a crash or a wrong title shows in
        // the report.
        assertTrue(ended && out.contains("window: Description Generator, visit 12345-01\n"), out);
    }

    /** Starts DgPanel as its main does and prints the window it opened and the visit it lists. */
    public static class Driver {

        public static void main(String[] args) throws Exception {
            // The loop below polls for a showing frame up to 300 times at 100 ms, about 30 s, and
            // then exits with 1.
            DgPanel.main(args);
            for (int i = 0; i < 300; i++) {
                for (Frame frame : Frame.getFrames()) {
                    if (frame.isShowing()) {
                        JTree tree = (JTree) find(frame, JTree.class);
                        // The path is root, then the first directory, then the first visit; the
                        // visit's user object prints as, for example, 12345-01.
                        DefaultMutableTreeNode directory = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) tree.getModel().getRoot()).getChildAt(0);
                        System.out.println("window: " + frame.getTitle() + ", visit " + ((DefaultMutableTreeNode) directory.getChildAt(0)).getUserObject());
                        // System.exit is needed because the Swing threads would otherwise keep the
                        // child JVM alive.
                        System.exit(0);
                    }
                }
                Thread.sleep(100);
            }
            System.exit(1);
        }

        /**
         * A depth-first search through nested containers that returns the first component of the
         * kind in child order, or null when there is none.
         */
        private static Component find(Component component, Class<?> kind) {
            if (kind.isInstance(component)) {
                return component;
            }
            if (component instanceof Container) {
                for (Component child : ((Container) component).getComponents()) {
                    Component found = find(child, kind);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }

    @Test
    void showsAVisitFromItsDescriptionAndDiagnosticFiles(@TempDir Path dir) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        String home = System.getProperty("user.home");
        // The home is switched only while the preferences are made, and it is restored in finally
        // even if that throws, so later tests see the real home.
        System.setProperty("user.home", dir.toString());
        try {
            TdfProcessor.setPreferences(new OrbitPlannerPreferences(dir.resolve("OrbitPlanner.prop").toString()));
        } finally {
            System.setProperty("user.home", home);
        }
        // Visit 01 of proposal 12345 as Trans planned it: the acquisition in orbit 1, an exposure in orbit 2.
        OrbitPlannerVisitImpl visit = new OrbitPlannerVisitImpl("01", new OrbitPlannerServantImpl("12345", null, null));
        visit.updateId("01");
        // Orbits are 5400 s long: the acquisition runs 0 to 390 s in orbit 1 and the exposure 300
        // to 1500 s in orbit 2, both inside their orbit.
        visit.orbitDuration(5400);
        visit.numOrbits(2);
        OrbitMemberPcsAcq acquisition = visit.makeOrbitMemberPcsAcq();
        acquisition.setOrbitNumber(1);
        acquisition.startOffset(0);
        acquisition.duration(390);
        OrbitMemberExposure exposure = visit.makeOrbitMemberExposure();
        exposure.setOrbitNumber(2);
        exposure.startOffset(300);
        exposure.duration(1200);
        exposure.setExposureNum(1);
        // writeTvDesc puts the visit's description file into the folder; the tv-diag written next
        // uses the same base name, 12345-01.
        visit.writeTvDesc(dir.toString());
        Files.writeString(dir.resolve("12345-01.tv-diag"), "(RPS-Stamp :proposal \"12345\" :absolute-time 0 :file-name \"12345-01.tv-diag\" :sub-system \"TRANS\" :version \"1\")\n(rps-diagnostic :severity \"W\" :object \"visit\" :type \"Orbit\" :diagnostic-type \"Orbit\""
                + " :text \"Exposure 1 starts late\" :explanation \"Move it\" :visit \"01\")\n");

        DgOptions options = new DgOptions();
        options.fDir = new String[] {dir.toString()};
        // The model reads the folders listed in fDir; the root's first child stands for the single
        // folder given.
        DgTreeModel model = new DgTreeModel(options);
        DefaultMutableTreeNode directory = (DefaultMutableTreeNode) ((DefaultMutableTreeNode) model.getRoot()).getChildAt(0);
        // The folder holds a tv-desc and a tv-diag file for the same visit, and the count of 1
        // shows they are shown together rather than as two entries.
        assertEquals(1, directory.getChildCount(), "only visits with a description are listed");
        TvDesc desc = (TvDesc) ((DefaultMutableTreeNode) directory.getChildAt(0)).getUserObject();
        assertEquals("12345-01", desc.toString());
        // fError becomes the failure message when no view could be built from the files.
        assertNotNull(desc.fView, desc.fError);
        // Two positive rows match numOrbits(2).
        assertEquals(2, desc.fView.getPositiveRows().length, "orbit rows");
        // Severity "W" is expected to read "Warning", followed by the type and the text; the
        // explanation "Move it" is not part of this string.
        assertEquals("Warning Orbit: Exposure 1 starts late", desc.fDiags.iterator().next().toDGString());
    }
}
