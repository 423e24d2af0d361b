package edu.belsavel.mpt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.jwst.apt.model.JwstDataRequestFolder;
import edu.belsavel.jwst.apt.model.JwstObservation;
import edu.belsavel.jwst.apt.model.JwstObservationGroup;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;
import edu.belsavel.jwst.apt.model.instrument.NirSpecInstrument;
import edu.belsavel.jwst.apt.model.template.NirSpecTemplateFactory;
import edu.belsavel.jwst.msa.instrument.MSA;
import edu.belsavel.jwst.msa.instrument.ShutterConflictModel;
import edu.belsavel.jwst.msa.instrument.quadrants.MsaLocation;
import edu.belsavel.libmpt.plan.Plan;
import edu.belsavel.libmpt.plan.PlannedConfiguration;
import edu.belsavel.libmpt.plan.PlannedExposure;
import edu.belsavel.mptui.model.PointingSetup;
import edu.belsavel.mptui.view.MptUi;
import edu.belsavel.tina.form.FieldLabel;
import edu.belsavel.tina.form.actions.ChangeContextAction;
import javax.swing.JTable;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The MSA Planning Tool as a user meets it: a JWST proposal (File > New) with a NIRSpec MOS observation and an MSA
 * catalog imported from a file; Tools > MSA Planning Tool shows the catalog in the Planner tab; Generate Plan (PRISM,
 * one pointing at the catalog's reference position, PCG off) opens the shutters the sources fall in, and the Plans tab
 * shows the plan, its pointing and the sources observed; the plan's spectral overlaps follow the PRD's shutter offsets;
 * with a wavelength range asked for, the shutters whose spectrum misses it stay closed; the plans are saved in the .aptx
 * and are listed again after the proposal is opened again.
 */
class MsaPlanningToolTest {

    @TempDir
    Path fDir;

    @Test
    void aNewFixedPointingWithoutAPositionCanBeDuplicated() {
        // New Fixed Pointing makes a row whose RA and Dec are not filled in yet.
        PointingSetup.FixedPointingTDE pointing = new PointingSetup.FixedPointingTDE();
        assertNotNull(new PointingSetup.FixedPointingCloner().doClone(pointing));
    }

    @Test
    void planMadeFromAnImportedCatalogIsShownSavedAndOpenedAgain() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        System.setProperty("pcg.engine.disabled", "true");
        try {
            if (HstAptController.getController() == null) {
                HstAptController.main(new String[] {"-quickload", "-Property", "logOutput=" + Files.createTempDirectory("apt-logs")});
            }
            HstAptController controller = HstAptController.getController();
            File csv = Files.writeString(fDir.resolve("field.csv"), "# ID, RA, DEC, NRS_F110W, Startwave1, Endwave1\n"
                    + "1,150.1120,2.2100,24.0,2.0,3.0\n2,150.0880,2.2100,24.5,2.0,3.0\n3,150.1120,2.1900,25.0,2.0,3.0\n"
                    + "4,150.0880,2.1900,23.5,2.0,3.0\n5,150.1000,2.2000,23.0,2.0,3.0\n").toFile();
            JwstProposalSpecification[] proposal = new JwstProposalSpecification[1];
            SwingUtilities.invokeAndWait(() -> {
                proposal[0] = controller.getNewDocumentAction(JwstProposalSpecification.class).performCreation();
                proposal[0].getTargets().getMsaCatalogTargetFolder().getImporter().getImportAction().importFile(csv, action -> {
                    if (!(action instanceof ChangeContextAction)) {
                        action.performAction(null);
                    }
                }, null);
                JwstDataRequestFolder requests = proposal[0].getDataRequestFolder();
                JwstObservationGroup group = requests.fNewObsGroupAction.makeInstance();
                requests.add(group, true);
                JwstObservation mos = group.observationCreationAction.makeInstance();
                group.add(mos, true);
                mos.setInstrument(NirSpecInstrument.getInstance());
                mos.setTemplateChooser(NirSpecTemplateFactory.NIRSPEC_MULTIOBJECT_SPEC);
                menuItem(controller).doClick();
            });
            MptUi view = await(() -> all(null, MptUi.class, false).stream().findFirst().orElse(null));
            for (int i = 0; i < 2; i++) { // the MSA catalog, then the primary candidate list it offers
                JComboBox<?> combo = await(() -> all(view, JComboBox.class, false).stream()
                        .filter(c -> String.valueOf(c.getItemAt(c.getItemCount() - 1)).contains("field.csv (5 sources)")
                                && !String.valueOf(c.getSelectedItem()).contains("field.csv")).findFirst().orElse(null));
                SwingUtilities.invokeAndWait(() -> combo.setSelectedIndex(combo.getItemCount() - 1));
            }
            SwingUtilities.invokeAndWait(() -> {
                all(view, AbstractButton.class, false).stream().filter(b -> "PRISM/CLEAR".equals(b.getText())).findFirst().orElseThrow().doClick();
                List.of("Aperture PA=45", "Width=1", "Height=1", "Search Step Size=1", "Plan Name=Plan 1").forEach(entry -> type(view, entry.split("=")));
                all(view, AbstractButton.class, false).stream().filter(b -> "Generate Plan".equals(b.getText())).findFirst().orElseThrow().doClick();
            });
            Plan plan = await(() -> proposal[0].getMptContext().getPlanState().getPlans().stream().findFirst().orElse(null));
            PlannedConfiguration config = plan.getConfigs().iterator().next();
            PlannedExposure exposure = config.getExposures().get(0);
            // The shutters opened are those the observed sources fall in at the plan's pointing (MSA shutter model).
            Set<Object> open = config.getShutterConfig().shutters().nonDefault().keySet().stream().collect(Collectors.toSet());
            assertFalse(exposure.getTargetSet().isEmpty(), "sources of the catalog are observed");
            assertEquals(open, exposure.getTargetSet().stream().map(s -> MSA.getInstance()
                    .skyToShutterLocation(s.getCoords(), exposure.getPointingAndOrient()).orElseThrow()).collect(Collectors.toSet()));
            await(() -> tableRows(view).equals(List.of(1, 1, exposure.getTargetSet().size())) ? true : null);
            assertTrue(labels(view).contains(exposure.getTargetSet().size() + " targets are shown."));

            // The plan's conflict model: spectra drift along the MSA columns (the PRD's PRISM offset map), so 200 columns
            // nearer the centre the spectrum two rows up overlaps that of an opened shutter, the one two rows down does not.
            MsaLocation last = open.stream().map(MsaLocation.class::cast).max(Comparator.comparingInt(MsaLocation::dispersion)).orElseThrow();
            ShutterConflictModel conflicts = (ShutterConflictModel) config.getShutterConflictModel();
            assertTrue(conflicts.doShuttersConflict(last, MsaLocation.getLocation(last.dispersion() - 200, last.spatial() + 2)));
            assertFalse(conflicts.doShuttersConflict(last, MsaLocation.getLocation(last.dispersion() - 200, last.spatial() - 2)));

            // Primary wavelength range 1 (2-3 micron) asked for: the PRISM spectrum of a shutter in columns 75 to 250
            // has its 2-3 micron part on the detector gap, so the checker keeps those shutters closed.
            SwingUtilities.invokeAndWait(() -> {
                FieldLabel range = all(view, FieldLabel.class, false).stream().filter(l -> all(l, JLabel.class, false).stream()
                        .anyMatch(t -> "Wavelength Range 1".equals(t.getText()))).findFirst().orElseThrow();
                Component[] siblings = range.getParent().getComponents();
                Component primary = siblings[Arrays.asList(siblings).indexOf(range) + 1];
                (primary instanceof AbstractButton b ? b : all((Container) primary, AbstractButton.class, false).get(0)).doClick();
                type(view, new String[] {"Plan Name", "Plan 2"});
                all(view, AbstractButton.class, false).stream().filter(b -> "Generate Plan".equals(b.getText())).findFirst().orElseThrow().doClick();
            });
            Plan ranged = await(() -> proposal[0].getMptContext().getPlanState().getPlans().size() == 2
                    ? proposal[0].getMptContext().getPlanState().getPlans().get(1) : null);
            assertEquals(open.stream().filter(o -> ((MsaLocation) o).dispersion() > 250).collect(Collectors.toSet()),
                    ranged.getConfigs().iterator().next().getShutterConfig().shutters().nonDefault().keySet().stream().collect(Collectors.toSet()));
            assertTrue(open.stream().anyMatch(o -> ((MsaLocation) o).dispersion() <= 250), "a shutter the checker refuses");

            File aptx = fDir.resolve("mos.aptx").toFile();
            SwingUtilities.invokeAndWait(() -> {
                proposal[0].setFile(aptx);
                assertTrue(controller.saveDocument(proposal[0]));
                assertTrue(controller.closeDocument(proposal[0], false));
                assertTrue(controller.openFile(aptx));
                menuItem(controller).doClick();
            });
            JwstProposalSpecification opened = (JwstProposalSpecification) controller.getContext().getCurrentDocument();
            Plan again = opened.getMptContext().getPlanState().getPlans().get(0);
            assertEquals("Plan 1", again.getName());
            assertEquals(open, again.getConfigs().iterator().next().getShutterConfig().shutters().nonDefault().keySet().stream().collect(Collectors.toSet()));
            await(() -> tableRows(view).get(0) == 2 ? true : null); // the Plans tab lists them again
        } finally {
            System.clearProperty("pcg.engine.disabled");
        }
    }

    /** Types the text into the form field of the label, as a user does (focus in, type, focus out). */
    private static void type(Container view, String[] labelAndText) {
        FieldLabel label = all(view, FieldLabel.class, false).stream().filter(l -> all(l, JLabel.class, false).stream()
                .anyMatch(t -> labelAndText[0].equals(t.getText()))).findFirst().orElseThrow();
        Component[] siblings = label.getParent().getComponents();
        Component editor = siblings[Arrays.asList(siblings).indexOf(label) + 1];
        JTextField field = editor instanceof JTextField text ? text : all((Container) editor, JTextField.class, false).get(0);
        for (FocusListener listener : field.getFocusListeners()) {
            listener.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
        }
        field.setText(labelAndText[1]);
        for (FocusListener listener : field.getFocusListeners()) {
            listener.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
        }
    }

    /** Tools > MSA Planning Tool. */
    private static JMenuItem menuItem(HstAptController controller) {
        return all(controller.getTinaBrowser().getJMenuBar(), JMenuItem.class, true).stream()
                .filter(item -> "MSA Planning Tool (MPT)".equals(item.getText())).findFirst().orElseThrow();
    }

    /** Rows of the Plans tab's tables: plans, pointings, targets. */
    private static List<Integer> tableRows(Container view) {
        return all(view, JTable.class, false).stream().map(JTable::getRowCount).toList();
    }

    private static List<String> labels(Container view) {
        return all(view, JLabel.class, false).stream().map(JLabel::getText).toList();
    }

    /** Waits (on the event thread, up to 20 s) until the supplier gives a value. */
    private static <T> T await(java.util.function.Supplier<T> supplier) throws Exception {
        List<T> result = new ArrayList<>();
        for (int i = 0; i < 200 && result.isEmpty(); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                T value = supplier.get();
                if (value != null) {
                    result.add(value);
                }
            });
        }
        assertFalse(result.isEmpty(), "timed out");
        return result.get(0);
    }

    /** The components of the type under the container (null: every window), menus included when asked. */
    private static <T> List<T> all(Container container, Class<T> type, boolean menus) {
        List<T> result = new ArrayList<>();
        for (Component child : container == null ? Window.getWindows() : menus && container instanceof javax.swing.JMenu menu
                ? menu.getMenuComponents() : container.getComponents()) {
            if (type.isInstance(child)) {
                result.add(type.cast(child));
            }
            if (child instanceof Container inner) {
                result.addAll(all(inner, type, menus));
            }
        }
        return result;
    }
}
