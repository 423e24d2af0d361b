package edu.belsavel.orbitplanner;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.hst.orbitplanner.OrbitMemberExposureImpl;
import edu.belsavel.hst.orbitplanner.OrbitPlannerVisitImpl;
import edu.belsavel.hst.orbitplanner.view.OPExposure;
import edu.belsavel.hst.orbitplanner.view.OPVisit;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Orbit Planner in the program's window (a child JVM, as the start runs only once in one):
 * with an HST Phase II proposal open, each visit selected and updated shows its orbits with the
 * exposures PseudoTrans placed in them, at their own times; an edit marks the visit's orbits not
 * current and Update shows the changed plan; started with -DG it shows the visit from the
 * description and diagnostic files Trans wrote.
 */
class OrbitPlannerWindowTest {

    @TempDir
    Path fHome;

    @Test
    void showsEachVisitsOrbitsWithTheExposurePlacedInThem() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Files.createDirectories(fHome.resolve(".OrbitPlanner"));
        Files.writeString(fHome.resolve(".OrbitPlanner/OrbitPlanner.prop"), "transImage=" + OrbitPlannerRunAllTest.pseudoTrans() + "\n");
        Path file = fHome.resolve("two.apt");
        Files.writeString(file, OrbitPlannerRunAllTest.PROPOSAL);

        // Driver runs in its own JVM because the program start runs only once per JVM.
        Process apt = OrbitPlannerRunAllTest.start(fHome, Driver.class.getName(), file.toString(), fHome.toString());
        boolean ended = apt.waitFor(180, TimeUnit.SECONDS);
        // Stops a child that timed out; on one that has ended it does nothing.
        apt.destroy();
        String out = Files.readString(fHome.resolve("out.txt"));
        assertTrue(ended, "the program did not end\n" + out);
        // Checked only after the child has ended, as exitValue throws on a running process.
        assertEquals(0, apt.exitValue(), out + Files.readString(fHome.resolve("err.txt")));
        // Times are sorted: visit 01 shows its two 300 s copies and the 400 s exposure; visit 02
        // shows 200 before 500 although 500 comes first in the proposal.
        assertTrue(out.contains("visit 01: 1 orbit(s), exposures shown: [300.0, 300.0, 400.0]\n")
                && out.contains("visit 02: 1 orbit(s), exposures shown: [200.0, 500.0]\n"), out);
    }

    @Test
    void dgModeShowsTheVisitFromItsDescriptionAndDiagnosticFiles() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Files.createDirectories(fHome.resolve(".OrbitPlanner"));
        Files.writeString(fHome.resolve(".OrbitPlanner/OrbitPlanner.prop"), "transImage=" + OrbitPlannerRunAllTest.pseudoTrans() + "\n");
        Path file = fHome.resolve("dg.apt");
        // Phase2ID 12345 gives the file names 12345-01.tv-desc and .tv-diag that -DG mode reads
        // from fHome.
        Files.writeString(file, OrbitPlannerRunAllTest.PROPOSAL.replace("<HSTProposal ", "<HSTProposal Phase2ID=\"12345\" "));
        // What Trans wrote for visit 01: the acquisition and an exposure in orbit 1, a diagnostic.
        Files.writeString(fHome.resolve("12345-01.tv-desc"), String.join("\n", "(Rps-Stamp :proposal \"12345\" :absolute-time 0"
                + " :sub-system \"TRANS\" :version \"1\" :file-name \"12345-01.tv-desc\" :visit \"01\")",
                "(Visit-Description :number \"01\" :num-orbits 1 :time 0)",
                "(Orbit-Description :number 1 :visit \"01\" :visibility 3200 :num-layers 1)",
                "(Orbital-Event-Description :orbit 1 :visit \"01\" :type \"pcs-acq\" :sub-type \"acq\" :start-offset 0 :duration 390 :layer 0)",
                "(Orbital-Event-Description :orbit 1 :visit \"01\" :type \"exposure\" :exposure 1 :start-offset 390 :duration 900 :layer 0)",
                "(End-Rps-File :checksum 0)", ""));
        // One diagnostic, so the expected output says "1 diagnostic(s)".
        Files.writeString(fHome.resolve("12345-01.tv-diag"), "(RPS-Stamp :proposal \"12345\" :absolute-time 0 :file-name \"12345-01.tv-diag\""
                + " :sub-system \"TRANS\" :version \"1\")\n(rps-diagnostic :severity \"W\" :object \"visit\" :type \"Orbit\""
                + " :diagnostic-type \"Orbit\" :text \"Exposure 1 starts late\" :explanation \"Move it\" :visit \"01\")\n");

        // The third argument makes Driver take its -DG branch (args.length > 2).
        Process apt = OrbitPlannerRunAllTest.start(fHome, Driver.class.getName(), file.toString(), fHome.toString(), "-DG");
        boolean ended = apt.waitFor(180, TimeUnit.SECONDS);
        apt.destroy();
        String out = Files.readString(fHome.resolve("out.txt"));
        assertTrue(ended, "the program did not end\n" + out);
        assertTrue(out.contains("DG mode, visit 01: 1 orbit(s), exposure shown, 1 diagnostic(s)\n"), out);
    }

    @Test
    void aVisitChangedInTheFormIsPlannedAgain() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Files.createDirectories(fHome.resolve(".OrbitPlanner"));
        Files.writeString(fHome.resolve(".OrbitPlanner/OrbitPlanner.prop"), "transImage=" + OrbitPlannerRunAllTest.pseudoTrans() + "\n");
        Path file = fHome.resolve("edit.apt");
        Files.writeString(file, OrbitPlannerRunAllTest.PROPOSAL);

        Process apt = OrbitPlannerRunAllTest.start(fHome, EditDriver.class.getName(), file.toString(), fHome.toString());
        boolean ended = apt.waitFor(180, TimeUnit.SECONDS);
        apt.destroy();
        String out = Files.readString(fHome.resolve("out.txt"));
        assertTrue(ended, "the program did not end\n" + out);
        // Exposure 1 of visit 01 made 2 x 1500 s: its second copy and exposure 2 move to a second orbit.
        assertTrue(out.contains("exposure time: orbits not current, planned again, 2 orbit(s), exposures shown: [400.0, 1500.0, 1500.0], 2 kept\n")
                && out.contains("PCS mode: orbits not current, planned again, 2 orbit(s), exposures shown: [400.0, 1500.0, 1500.0], 2 kept\n"),
                out + Files.readString(fHome.resolve("err.txt")));
    }

    /**
     * Plans visit 01, shows visit 02 and visit 01 again, then edits its first exposure's time and its PCS mode as the form
     * does, printing what follows each: what is shown and the orbits kept in the visit.
     */
    public static class EditDriver {

        public static void main(String[] args) throws Exception {
            // logOutput points the program's logs at the temporary home, not the user's.
            HstAptController.main(new String[] {"-quickload", "-Property", "logOutput=" + args[1], args[0]});
            HstAptController controller = HstAptController.getController();
            OrbitPlanner planner = (OrbitPlanner) controller.getToolByName("Orbit Planner");
            VisitSpecification visit = ((HstProposalSpecification) controller.getContext().getCurrentDocument()).getVisits().getVisits().get(0);
            VisitManager visits = OrbitPlanner.getVisitManager();
            // Visit 01 is planned first, so the edits below start from current orbits.
            Driver.update(controller, planner, visit);
            // To visit 02 and back: visit 01 is shown again from the Orbit Planner's cache.
            Driver.update(controller, planner, ((HstProposalSpecification) controller.getContext().getCurrentDocument()).getVisits().getVisits().get(1));
            Driver.update(controller, planner, visit);
            for (String edit : new String[] {"exposure time", "PCS mode"}) {
                // The planned visit is kept before the edit, so an identity check after Update
                // shows whether Trans sent a new one.
                OrbitPlannerVisitImpl planned = visits.getOrbitPlannerServant(visit).getVisitImpl();
                // Edits are made on the event thread, as the form makes them.
                SwingUtilities.invokeAndWait(() -> {
                    if (edit.equals("exposure time")) {
                        visit.getExposures().get(0).setExposureTime(1500.0);
                    } else {
                        // Switches to the other mode, so the requirement always changes whatever
                        // mode the visit had.
                        visit.getRequirements().setPcsMode("Gyro".equals(visit.getPcsMode()) ? "Fine" : "Gyro");
                    }
                });
                // Waits until the manager notices the edit; waitFor gives up silently, so "stale"
                // records the state either way.
                Driver.waitFor(() -> !visits.getDisplayUpToDate(visit));
                // Both must hold: the tic data not current and the display not up to date.
                boolean stale = !visit.getOpTicData().isTicDataCurrent() && !visits.getDisplayUpToDate(visit);
                Driver.update(controller, planner, visit);
                // Trans answers each search with a new visit, in place of the one it sent before.
                boolean again = visits.getOrbitPlannerServant(visit).getVisitImpl() != planned && visit.getOpTicData().isTicDataCurrent();
                System.out.println(edit + ": " + (stale ? "orbits not current" : "orbits still current") + (again ? ", planned again" : ", not planned")
                        + ", " + Driver.shown(planner) + ", " + visit.getOpTicData().getNumOrbits() + " kept");
            }
            // Flushed before exiting so the parent finds every line in out.txt.
            System.out.flush();
            // Swing's threads keep the JVM alive, so the driver must exit explicitly for the
            // parent's waitFor to return.
            System.exit(0);
        }
    }

    /** Drives the program as a user does, printing what the Orbit Planner shows. */
    public static class Driver {

        public static void main(String[] args) throws Exception {
            // Only the -DG run passes a third argument.
            if (args.length > 2) {
                // -DG: the start opens the Orbit Planner on the document, in DG mode, reading files under -input.
                HstAptController.main(new String[] {"-quickload", "-DG", "-input", args[1], "-Property", "logOutput=" + args[1], args[0]});
                OrbitPlanner planner = (OrbitPlanner) HstAptController.getController().getToolByName("Orbit Planner");
                // The visit view appears after the start returns, so it is polled for before use.
                waitFor(() -> ((OrbitPlannerView) planner.getNewView(0)).getVisitView() != null);
                OPVisit shown = ((OrbitPlannerView) planner.getNewView(0)).getVisitView();
                System.out.println((HstAptController.getController().isDGMode() ? "DG mode" : "normal mode") + ", visit "
                        + planner.getCurrentVisit().getNumber() + ": " + shown.getPositiveRows().length + " orbit(s)"
                        + (count(shown, OPExposure.class) > 0 ? ", exposure shown" : ", no exposure") + ", "
                        + shown.getDiagnosticSet().size() + " diagnostic(s)");
                // Exits here so the normal branch below does not run as well.
                System.exit(0);
            }
            HstAptController.main(new String[] {"-quickload", "-Property", "logOutput=" + args[1], args[0]});
            HstAptController controller = HstAptController.getController();
            OrbitPlanner planner = (OrbitPlanner) controller.getToolByName("Orbit Planner");
            HstProposalSpecification proposal = (HstProposalSpecification) controller.getContext().getCurrentDocument();
            VisitManager visits = OrbitPlanner.getVisitManager();
            for (VisitSpecification visit : proposal.getVisits().getVisits()) {
                update(controller, planner, visit);
                System.out.println("visit " + visit.getNumber() + ": " + shown(planner));
            }

            System.out.flush();
            System.exit(0);
        }

        /** Selects the visit in the tree, shows the Orbit Planner and presses its Update button. */
        private static void update(HstAptController controller, OrbitPlanner planner, VisitSpecification visit) throws Exception {
            // Selection and tool change are made on the event thread, as a click in the tree
            // would.
            SwingUtilities.invokeAndWait(() -> {
                controller.getContext().setSelections(new TinaDocumentElement[] {visit});
                controller.setActiveTool(planner);
            });
            // The planner follows the selection asynchronously, so its current visit is polled
            // for.
            waitFor(() -> planner.getCurrentVisit() == visit);
            // Pressed on the event thread like the Update button.
            SwingUtilities.invokeAndWait(() -> planner.getUpdateAction().actionPerformed(new ActionEvent(planner, 0, "Update")));
            waitFor(() -> OrbitPlanner.getVisitManager().getDisplayUpToDate(visit));
            // An empty task run with invokeAndWait lets every event queued before it finish, so
            // the view is complete before it is read.
            SwingUtilities.invokeAndWait(() -> { });
        }

        /**
         * Polls up to 300 × 100 ms = 30 s and then returns without failing; callers go on with the
         * state as it is.
         */
        private static void waitFor(BooleanSupplier condition) throws InterruptedException {
            for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
                Thread.sleep(100);
            }
        }

        /** The orbits the Orbit Planner shows and the times of the exposures shown in them, sorted. */
        static String shown(OrbitPlanner planner) {
            OPVisit shown = ((OrbitPlannerView) planner.getNewView(0)).getVisitView();
            java.util.List<Double> times = new java.util.ArrayList<>();
            collect(shown, times);
            // Sorted so the order of components in the view does not affect the printed line.
            java.util.Collections.sort(times);
            return shown.getPositiveRows().length + " orbit(s), exposures shown: " + times;
        }

        private static void collect(Component component, java.util.List<Double> times) {
            if (component instanceof OPExposure) {
                // Every OPExposure here must have an OrbitMemberExposureImpl model, or the cast
                // throws.
                times.add(((OrbitMemberExposureImpl) ((OPExposure) component).getModel()).getExposureTime());
            }
            // The search goes on below an exposure too, so nested exposures are also collected.
            if (component instanceof Container) {
                for (Component child : ((Container) component).getComponents()) {
                    collect(child, times);
                }
            }
        }

        private static int count(Component component, Class<?> kind) {
            // Counts the component itself and everything nested under it.
            int found = kind.isInstance(component) ? 1 : 0;
            if (component instanceof Container) {
                for (Component child : ((Container) component).getComponents()) {
                    found += count(child, kind);
                }
            }
            return found;
        }
    }
}
