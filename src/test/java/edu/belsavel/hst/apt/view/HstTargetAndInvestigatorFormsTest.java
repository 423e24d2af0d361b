package edu.belsavel.hst.apt.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.apt.model.CoInvestigator;
import edu.belsavel.apt.model.solarsystem.CometSpecification;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.solarsystem.HstSolarSystemTarget;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Form Editor's forms of a new HST fixed target, solar system target (its comet level and its
 * observing windows) and New Co-I, in the interactive start in this JVM, on a copy of the Phase II
 * test proposal.
 */
class HstTargetAndInvestigatorFormsTest {

    @TempDir
    Path fDir;

    /** The windows shown here are closed, as HstAptControllerWindowTest closes its own. */
    @AfterEach
    void closeTheWindows() {
        // Every window is disposed, the main browser among them, which is why open makes the
        // browser visible again.
        for (Window lWindow : Window.getWindows()) {
            lWindow.dispose();
        }
    }

    private HstAptController fController;

    private HstProposalSpecification open(String iName) throws Exception {
        // The test is skipped, not failed, on a headless JVM.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // The controller is started only once per JVM and reused by later tests, with its logs in
        // a fresh temporary directory.
        if (HstAptController.getController() == null) {
            HstAptController.main(new String[] {"-quickload", "-Property", "logOutput=" + Files.createTempDirectory("apt-logs")});
        }
        fController = HstAptController.getController();
        Path lFile = fDir.resolve(iName);
        // Each test works on its own copy of the bundled phase2.apt in the temp directory, so
        // saving never writes to the resource.
        try (InputStream lIn = HstAptController.class.getResourceAsStream("phase2.apt")) {
            Files.copy(lIn, lFile);
        }
        // Opening and showing run on the event thread, and finish before the current document is
        // read.
        SwingUtilities.invokeAndWait(() -> {
            fController.openFile(lFile.toFile());
            // Shown again because the @AfterEach of an earlier test disposed the browser.
            fController.getTinaBrowser().setVisible(true);
        });
        return (HstProposalSpecification) fController.getContext().getCurrentDocument();
    }

    /**
     * Depth first, each root before its children, whether showing or not; find filters out what is
     * not showing.
     */
    private static List<Component> all(Component iRoot) {
        List<Component> lAll = new ArrayList<>();
        lAll.add(iRoot);
        if (iRoot instanceof Container lContainer) {
            for (Component lChild : lContainer.getComponents()) {
                lAll.addAll(all(lChild));
            }
        }
        return lAll;
    }

    /** The showing components of the main window and its dialogs. */
    private static <T extends Component> T find(Class<T> iType, Predicate<T> iTest) {
        // Searches every window, main window and dialogs alike, and the first match in depth-first
        // order wins.
        for (Window lWindow : Window.getWindows()) {
            for (Component lComponent : all(lWindow)) {
                if (lComponent.isShowing() && iType.isInstance(lComponent) && iTest.test(iType.cast(lComponent))) {
                    return iType.cast(lComponent);
                }
            }
        }
        throw new AssertionError("no " + iType.getSimpleName() + " showing");
    }

    private static boolean named(Component iComponent, String iName) {
        // A component with no accessible context never matches.
        return iComponent.getAccessibleContext() != null && iName.equals(iComponent.getAccessibleContext().getAccessibleName());
    }

    /** The iIndex-th text field of the form's editor of the field iName. */
    private static JTextField textOf(String iName, int iIndex) {
        // The first showing container with this accessible name that holds a text field. It may be
        // an outer panel, so iIndex counts its text fields in depth-first order.
        Container lEditor = find(Container.class, c -> named(c, iName) && all(c).stream().anyMatch(JTextField.class::isInstance));
        // get() throws NoSuchElementException when the editor has fewer than iIndex + 1 text
        // fields.
        return (JTextField) all(lEditor).stream().filter(JTextField.class::isInstance).skip(iIndex).findFirst().get();
    }

    private static void type(JTextField iField, String iText) {
        // Focus gained, then setText, then focus lost, as a user enters a field, types and leaves
        // it.
        iField.dispatchEvent(new FocusEvent(iField, FocusEvent.FOCUS_GAINED));
        iField.setText(iText);
        iField.dispatchEvent(new FocusEvent(iField, FocusEvent.FOCUS_LOST));
    }

    private static void choose(String iName, String iItem) throws Exception {
        // Runs on the event thread. An AssertionError thrown there reaches the caller wrapped by
        // invokeAndWait.
        SwingUtilities.invokeAndWait(() -> {
            JComboBox<?> lBox = find(JComboBox.class, b -> named(b, iName));
            for (int i = 0; i < lBox.getItemCount(); i++) {
                // Matched with contains, so the first item whose text holds iItem is taken.
                if (String.valueOf(lBox.getItemAt(i)).contains(iItem)) {
                    lBox.setSelectedIndex(i);
                    return;
                }
            }
            throw new AssertionError(iItem + " is not offered in " + iName);
        });
    }

    private static List<String> diagnostics(HstFixedTarget iTarget) {
        return iTarget.getDiagnostics().stream().map(Diagnostic::getText).toList();
    }

    @Test
    void aNewFixedTargetsPositionIsTypedSavedAndReopenedWithoutTheIcrsError() throws Exception {
        HstProposalSpecification lProposal = open("fixed.apt");
        SwingUtilities.invokeAndWait(() -> {
            // Creation runs on the event thread so its form is built before the fields are looked
            // up.
            lProposal.getTargets().getFixedTargetFolder().fNewFixedTargetAction.performCreation(fController);
        });
        SwingUtilities.invokeAndWait(() -> {
            type(textOf("Name", 0), "NEW-STAR");
            // The RA and Dec are the first and second text fields of the ICRS Coordinates editor.
            type(textOf("ICRS Coordinates", 0), "10 00 00");
            type(textOf("ICRS Coordinates", 1), "+20 00 00");
            // Clicks the first showing button labelled Yes. Saving, closing and reopening then
            // follow in the same event-thread task.
            find(AbstractButton.class, b -> "Yes".equals(b.getText())).doClick();
            fController.saveDocument(lProposal);
            fController.closeDocument(lProposal, false);
            fController.openFile(fDir.resolve("fixed.apt").toFile());
        });
        // Index 1: the new target comes after the fixed target already at index 0 in the copied
        // proposal.
        HstFixedTarget lTarget = ((HstProposalSpecification) fController.getContext().getCurrentDocument()).getTargets().getFixedTargets().get(1);
        assertEquals("NEW-STAR", lTarget.getName());
        // Typed seconds come back with decimals, so 00 becomes 0.0000 in RA and 0.00 in Dec.
        assertEquals("10 00 0.0000 +20 00 0.00", lTarget.getCoordinatesAsString());
        assertFalse(diagnostics(lTarget).stream().anyMatch(d -> d.contains("ICRS")), diagnostics(lTarget).toString());
    }

    @Test
    void aNewSolarSystemTargetIsNamedAndMadeAComet() throws Exception {
        HstProposalSpecification lProposal = open("comet.apt");
        SwingUtilities.invokeAndWait(() -> {
            lProposal.getTargets().getSolarSystemTargetFolder().fNewSolarSystemTargetAction.performCreation(fController);
        });
        // The lead element is taken right after creation, so it is the new target.
        HstSolarSystemTarget lTarget = (HstSolarSystemTarget) fController.getContext().getLeadDocumentElement();
        SwingUtilities.invokeAndWait(() -> type(textOf("Name", 0), "MY-COMET"));
        // choose waits on the event thread itself, so it is called outside invokeAndWait.
        choose("Level 1 Type", "Comet");
        // The NK field is typed only after Comet is chosen.
        SwingUtilities.invokeAndWait(() -> type(textOf("NK (K Distance Exponent)", 0), "4.6"));
        assertEquals("MY-COMET", lTarget.getName());
        assertEquals(4.6, ((CometSpecification) lTarget.getLevel1Specification()).getNK());
    }

    @Test
    void aSeparationWindowsDialogGivesItsObjects() throws Exception {
        HstProposalSpecification lProposal = open("window.apt");
        SwingUtilities.invokeAndWait(() -> {
            lProposal.getTargets().getSolarSystemTargetFolder().fNewSolarSystemTargetAction.performCreation(fController);
        });
        HstSolarSystemTarget lTarget = (HstSolarSystemTarget) fController.getContext().getLeadDocumentElement();
        SwingUtilities.invokeAndWait(() -> {
            type(textOf("Name", 0), "ROCK");
            find(AbstractButton.class, b -> "Add Observing Window...".equals(b.getText())).doClick();
        });
        // The menu item is clicked in its own event-thread task, after the button's click has run.
        SwingUtilities.invokeAndWait(() -> find(JMenuItem.class, m -> "New Separation Observing Window".equals(m.getText())).doClick());
        // the window's dialog opens after the click
        for (int i = 0; i < 100 && Arrays.stream(Window.getWindows()).noneMatch(w -> w.isShowing() && w instanceof JDialog); i++) {
            Thread.sleep(50);
        }
        choose("Object 1", "ROCK");
        choose("Object 2", "SUN");
        // The condition and angle are not set yet, so they show as placeholders.
        assertEquals("SEP OF ROCK SUN FROM EARTH <Condition> <Angle>", lTarget.getWindowsString(false));
        // OK closes the dialog so it does not stay open after the test.
        SwingUtilities.invokeAndWait(() -> find(AbstractButton.class, b -> "OK".equals(b.getText())).doClick());
    }

    @Test
    void newCoIAddsACoInvestigator() throws Exception {
        HstProposalSpecification lProposal = open("coi.apt");
        SwingUtilities.invokeAndWait(() -> lProposal.getProposalInformation().newCoIAction.performCreation(fController));
        assertInstanceOf(CoInvestigator.class, fController.getContext().getLeadDocumentElement());
        // The new Co-I becomes the lead element and is one of the proposal information's children.
        assertTrue(lProposal.getProposalInformation().getChildren().contains(fController.getContext().getLeadDocumentElement()));
    }
}
