package edu.belsavel.hst.apt.controller;

import static edu.belsavel.hst.apt.controller.HstAptControllerHelpAndRetrieveTest.find;
import static edu.belsavel.hst.apt.controller.HstAptControllerHelpAndRetrieveTest.menuItem;
import static edu.belsavel.hst.apt.controller.HstAptControllerHelpAndRetrieveTest.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import edu.belsavel.apt.TextTool;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstExposureGroupConstants;
import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.controller.TinaDiffMode;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.tools.FormEditor;
import edu.belsavel.util.differences.DifferenceManager;

import java.awt.Window;
import java.awt.event.FocusEvent;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.dss.DssServer;

/**
 * The Edit menu of the main window on an opened HST proposal, in the interactive start in this JVM
 * (as HstAptControllerHelpAndRetrieveTest starts it), and Tools > Reports on its selection.
 */
class HstAptControllerEditTest {

    @TempDir
    Path fDir;

    /**
     * A disabled item's doClick fires nothing, so the check makes a stale menu state fail here
     * instead of at a later model assertion.
     */
    private static void click(HstAptController iController, String... iPath) throws Exception {
        JMenuItem lItem = menuItem(iController, iPath);
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(lItem.isEnabled(), String.join(" > ", iPath) + " is enabled");
            lItem.doClick();
        });
    }

    private static List<String> targets(HstProposalSpecification iProposal) {
        return iProposal.getTargets().getFixedTargets().stream().map(HstFixedTarget::getName).toList();
    }

    /**
     * The controller is shared by all tests in this JVM, so each test opens its own copy under its
     * own target name. That way a search by text finds this test's field and not a field of a
     * proposal left open by another test.
     */
    private HstProposalSpecification open(HstAptController iController, String iName, String iTarget) throws Exception {
        Path lFile = fDir.resolve(iName);
        try (InputStream lIn = getClass().getResourceAsStream("phase2.apt")) {
            // Reading and writing as ISO-8859-1 maps every byte to one char and back, so only the
            // target name changes. replace() swaps every "NGC-188", which keeps the exposures'
            // references to the target in step with its new name.
            Files.writeString(lFile, new String(lIn.readAllBytes(), StandardCharsets.ISO_8859_1).replace("NGC-188", iTarget), StandardCharsets.ISO_8859_1);
        }
        SwingUtilities.invokeAndWait(() -> iController.openFile(lFile.toFile()));
        return (HstProposalSpecification) iController.getContext().getCurrentDocument();
    }

    private static void select(HstAptController iController, TinaDocumentElement... iElements) throws Exception {
        SwingUtilities.invokeAndWait(() -> iController.setSelections(iElements));
    }

    @Test
    void undoAndRedoAFormEdit() throws Exception {
        HstAptController lController = HstAptControllerHelpAndRetrieveTest.start();
        HstProposalSpecification lProposal = open(lController, "undo.apt", "UNDO-ME");
        HstFixedTarget lTarget = lProposal.getTargets().getFixedTargets().get(0);
        select(lController, lTarget);
        SwingUtilities.invokeAndWait(() -> {
            lController.getTinaBrowser().setVisible(true); // HstAptControllerWindowTest closes the windows
            JTextField lName = find(lController.getTinaBrowser(), JTextField.class, t -> t.isShowing() && "UNDO-ME".equals(t.getText()));
            // The edit is framed by synthetic focus-gained and focus-lost events, as tabbing in
            // and out would give. The name is read from the model right after, so the form must
            // commit the text on these events.
            lName.dispatchEvent(new FocusEvent(lName, FocusEvent.FOCUS_GAINED));
            lName.setText("M31");
            lName.dispatchEvent(new FocusEvent(lName, FocusEvent.FOCUS_LOST));
        });
        assertEquals("M31", lTarget.getName());
        click(lController, "Edit", "Undo");
        assertEquals("UNDO-ME", lTarget.getName());
        click(lController, "Edit", "Redo");
        assertEquals("M31", lTarget.getName());
    }

    @Test
    void reportsShowTheSelectedTarget() throws Exception {
        HstAptController lController = HstAptControllerHelpAndRetrieveTest.start();
        HstProposalSpecification lProposal = open(lController, "report.apt", "REPORT-ME");
        SwingUtilities.invokeAndWait(() -> lController.getTinaBrowser().setVisible(true)); // HstAptControllerWindowTest closes the windows
        // The report tool is made active before the selection changes, so the report follows the
        // newly selected target.
        click(lController, "Tools", "Reports (Report)");
        select(lController, lProposal.getTargets().getFixedTargets().get(0));
        SwingUtilities.invokeAndWait(() -> {
            String lReport = find(lController.getTinaBrowser(), TextTool.TextToolView.class, v -> v.isShowing()).getText();
            assertTrue(lReport.contains("REPORT-ME"), lReport);
            lController.setActiveTool(lController.getToolsOfType(FormEditor.class).get(0)); // the other tests edit in the form
        });
    }

    @Test
    void copyPasteDuplicateDeleteCutAndPasteChangeTheTargets() throws Exception {
        HstAptController lController = HstAptControllerHelpAndRetrieveTest.start();
        HstProposalSpecification lProposal = open(lController, "edit.apt", "NGC-188");
        HstFixedTarget lTarget = lProposal.getTargets().getFixedTargets().get(0);
        select(lController, lTarget);
        click(lController, "Edit", "Copy");
        click(lController, "Edit", "Paste");
        assertEquals(List.of("NGC-188", "NGC-188-COPY"), targets(lProposal));
        // The selection is set again before each command rather than relying on what the previous
        // command left selected.
        select(lController, lTarget);
        click(lController, "Edit", "Duplicate");
        assertEquals(3, targets(lProposal).size());
        select(lController, lTarget);
        click(lController, "Edit", "Delete");
        // Worked order: Paste put "NGC-188-COPY" last. Duplicate, finding that name taken, made
        // "NGC-188-COPY-1" and placed it right after the original. So deleting the original leaves
        // the duplicate first.
        assertEquals(List.of("NGC-188-COPY-1", "NGC-188-COPY"), targets(lProposal));
        select(lController, lProposal.getTargets().getFixedTargets().get(0));
        click(lController, "Edit", "Cut");
        assertEquals(List.of("NGC-188-COPY"), targets(lProposal));
        // With the Targets container selected, Paste puts the cut target back in, making two
        // again.
        select(lController, lProposal.getTargets());
        click(lController, "Edit", "Paste");
        assertEquals(2, targets(lProposal).size());
    }

    @Test
    void groupAndUngroupAnExposureAndUndoTheUngroup() throws Exception {
        HstAptController lController = HstAptControllerHelpAndRetrieveTest.start();
        HstProposalSpecification lProposal = open(lController, "group.apt", "NGC-188");
        VisitSpecification lVisit = lProposal.getVisits().getChildren(VisitSpecification.class).get(0);
        ExposureSpecification lExposure = lVisit.getExposures().get(0);
        select(lController, lExposure);
        click(lController, "Edit", "Group", HstExposureGroupConstants.SEQUENCE);
        ExposureGroup lGroup = (ExposureGroup) lExposure.getParent();
        assertEquals(lVisit, lGroup.getParent());
        select(lController, lGroup);
        click(lController, "Edit", "Ungroup");
        assertEquals(lVisit, lExposure.getParent());
        assertEquals(List.of(), lVisit.getExposureGroups(null));
        // The first Undo reverts the Ungroup and brings back the same group object. The second
        // reverts the Group itself.
        click(lController, "Edit", "Undo");
        assertEquals(lGroup, lExposure.getParent());
        assertEquals(lVisit, lGroup.getParent());
        click(lController, "Edit", "Undo");
        assertEquals(lVisit, lExposure.getParent());
    }

    /** The Form Editor's form of an exposure: a typed Exposure Time becomes the exposure's time. */
    @Test
    void typeAnExposureTimeInTheForm() throws Exception {
        HstAptController lController = HstAptControllerHelpAndRetrieveTest.start();
        HstProposalSpecification lProposal = open(lController, "time.apt", "NGC-188");
        ExposureSpecification lExposure = lProposal.getVisits().getChildren(VisitSpecification.class).get(0).getExposures().get(0);
        select(lController, lExposure);
        SwingUtilities.invokeAndWait(() -> {
            lController.getTinaBrowser().setVisible(true);
            // The fixture's exposure time shows as "300.0". It must be the only showing field with
            // that text.
            JTextField lTime = find(lController.getTinaBrowser(), JTextField.class, t -> t.isShowing() && "300.0".equals(t.getText()));
            lTime.dispatchEvent(new FocusEvent(lTime, FocusEvent.FOCUS_GAINED));
            lTime.setText("120");
            lTime.dispatchEvent(new FocusEvent(lTime, FocusEvent.FOCUS_LOST));
        });
        assertEquals(120.0, lExposure.getExposureTime().getValueInUnits("Secs"));
    }

    /** Tools > Target Confirmation on a Phase II proposal writes the chart of its target beside it. */
    @Test
    void toolsTargetConfirmationWritesTheCharts() throws Exception {
        HstAptController lController = HstAptControllerHelpAndRetrieveTest.start();
        DssServer lDss = new DssServer(0);
        lDss.start();
        // The property is JVM-wide and the controller is shared, so it is cleared in the finally
        // block along with stopping the server. Port 0 lets the server pick a free port, read back
        // through getPort().
        System.setProperty("dss.url", "http://localhost:" + lDss.getPort() + "/dss");
        try {
            HstProposalSpecification lProposal = open(lController, "confirm.apt", "CONFIRM-ME");
            select(lController, lProposal.getTargets());
            click(lController, "Tools", "Target Confirmation (Target Confirmation)");
            Path lChart = fDir.resolve("target_1.pdf");
            // The tool may still be writing the chart when the click returns: wait for the end of the file.
            for (int i = 0; i < 600 && !(Files.exists(lChart) && Files.readString(lChart, StandardCharsets.ISO_8859_1).contains("%%EOF")); i++) {
                Thread.sleep(100);
            }
            // If the end marker never appeared within 600 polls of 100 ms (60 s), reading the
            // chart fails here.
            PdfReader lReader = new PdfReader(lChart.toString());
            String lText = PdfTextExtractor.getTextFromPage(lReader, 1);
            lReader.close();
            assertTrue(lText.contains("Target 1 (CONFIRM-ME)"), lText);
        } finally {
            System.clearProperty("dss.url");
            lDss.stop();
        }
    }

    @Test
    void findNextAndPreviousStepThroughTheMatchingFields() throws Exception {
        HstAptController lController = HstAptControllerHelpAndRetrieveTest.start();
        HstProposalSpecification lProposal = open(lController, "find.apt", "FIND-ME");
        select(lController, lProposal.getTargets().getFixedTargets().get(0));
        click(lController, "Edit", "Duplicate");
        // invokeLater leaves the test thread free to wait for the dialog even if showing it blocks
        // the call.
        SwingUtilities.invokeLater(() -> menuItem(lController, "Edit", "Find...").doClick());
        Window lFind = waitForWindow(Window.class, w -> w.getClass().getSimpleName().equals("TinaFindDialog"));
        // The first text field in component order is taken as the search field.
        SwingUtilities.invokeAndWait(() -> find(lFind, JTextField.class, t -> true).setText("FIND-ME"));
        click(lController, "Edit", "Find Next");
        assertEquals("FIND-ME", ((HstFixedTarget) lController.getContext().getLeadDocumentElement()).getName());
        click(lController, "Edit", "Find Next");
        // "FIND-ME" also matches inside "FIND-ME-COPY", so Find Next steps from the original to
        // the copy.
        assertEquals("FIND-ME-COPY", ((HstFixedTarget) lController.getContext().getLeadDocumentElement()).getName());
        click(lController, "Edit", "Find Previous");
        assertEquals("FIND-ME", ((HstFixedTarget) lController.getContext().getLeadDocumentElement()).getName());
        // The dialog is disposed because windows outlive the test in the shared JVM.
        lFind.dispose();
    }

    /** Replace changes the field found and highlighted, not the one in the row below it. */
    @Test
    void replaceChangesTheFoundField() throws Exception {
        HstAptController lController = HstAptControllerHelpAndRetrieveTest.start();
        HstProposalSpecification lProposal = open(lController, "replace.apt", "REPLACE-ME");
        select(lController, lProposal.getTargets().getFixedTargets().get(0));
        click(lController, "Edit", "Duplicate");
        SwingUtilities.invokeLater(() -> menuItem(lController, "Edit", "Find...").doClick());
        Window lFind = waitForWindow(Window.class, w -> w.getClass().getSimpleName().equals("TinaFindDialog"));
        SwingUtilities.invokeAndWait(() -> find(lFind, JTextField.class, t -> true).setText("REPLACE-ME"));
        click(lController, "Edit", "Find Next");
        SwingUtilities.invokeAndWait(() -> {
            JTextField lFindText = find(lFind, JTextField.class, t -> true);
            // The replacement field is the text field other than the search field.
            find(lFind, JTextField.class, t -> t != lFindText).setText("M31");
            find(lFind, JButton.class, b -> "Replace".equals(b.getText())).doClick();
        });
        // Only the found original is renamed. The copy keeps "REPLACE-ME-COPY" even though it
        // matches too.
        assertEquals(List.of("M31", "REPLACE-ME-COPY"), targets(lProposal));
        lFind.dispose();
    }

    @Test
    void differencesComparesTwoOpenProposals() throws Exception {
        HstAptController lController = HstAptControllerHelpAndRetrieveTest.start();
        HstProposalSpecification lFirst = open(lController, "first.apt", "NGC-188");
        HstProposalSpecification lSecond = open(lController, "second.apt", "NGC-188");
        select(lController, lSecond.getTargets().getFixedTargets().get(0));
        click(lController, "Edit", "Duplicate");
        // The copy is looked up by name, since its position in the list is not asserted.
        HstFixedTarget lCopy = lSecond.getTargets().getFixedTargets().stream().filter(t -> t.getName().equals("NGC-188-COPY")).findFirst().get();
        select(lController, lFirst, lSecond);
        click(lController, "Edit", "Differences");
        DifferenceManager lDifferences = ((TinaDiffMode) lController.getTinaBrowser().getBrowserMode()).getDifferenceManager();
        assertTrue(lDifferences.wasRemoved(lCopy), "the copy is only in the second");
        assertFalse(lDifferences.wasRemoved(lSecond.getTargets().getFixedTargets().get(0)), "NGC-188 is in both");
        // The second click leaves the difference mode, so no browser mode remains.
        click(lController, "Edit", "Differences");
        assertNull(lController.getTinaBrowser().getBrowserMode());
    }
}
