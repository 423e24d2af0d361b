package edu.belsavel.hst.apt.controller;

import static edu.belsavel.hst.apt.controller.HstAptControllerHelpAndRetrieveTest.find;
import static edu.belsavel.hst.apt.controller.HstAptControllerHelpAndRetrieveTest.menuItem;
import static edu.belsavel.hst.apt.controller.HstAptControllerHelpAndRetrieveTest.waitForWindow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.controller.TinaDiffMode;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.differences.DifferenceManager;

import java.awt.Window;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Edit menu of the main window on an opened HST proposal, in the interactive start in this JVM
 * (as HstAptControllerHelpAndRetrieveTest starts it).
 */
class HstAptControllerEditTest {

    @TempDir
    Path fDir;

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

    private HstProposalSpecification open(HstAptController iController, String iName, String iTarget) throws Exception {
        Path lFile = fDir.resolve(iName);
        try (InputStream lIn = getClass().getResourceAsStream("phase2.apt")) {
            Files.writeString(lFile, new String(lIn.readAllBytes(), StandardCharsets.ISO_8859_1).replace("NGC-188", iTarget), StandardCharsets.ISO_8859_1);
        }
        SwingUtilities.invokeAndWait(() -> iController.openFile(lFile.toFile()));
        return (HstProposalSpecification) iController.getContext().getCurrentDocument();
    }

    private static void select(HstAptController iController, TinaDocumentElement... iElements) throws Exception {
        SwingUtilities.invokeAndWait(() -> iController.setSelections(iElements));
    }

    @Test
    void copyPasteUndoRedoDuplicateDeleteAndCutChangeTheTargets() throws Exception {
        HstAptController lController = HstAptControllerHelpAndRetrieveTest.start();
        HstProposalSpecification lProposal = open(lController, "edit.apt", "NGC-188");
        HstFixedTarget lTarget = lProposal.getTargets().getFixedTargets().get(0);
        select(lController, lTarget);

        click(lController, "Edit", "Copy");
        click(lController, "Edit", "Paste");
        assertEquals(List.of("NGC-188", "NGC-188-COPY"), targets(lProposal));
        click(lController, "Edit", "Undo");
        assertEquals(List.of("NGC-188"), targets(lProposal));
        click(lController, "Edit", "Redo");
        assertEquals(List.of("NGC-188", "NGC-188-COPY"), targets(lProposal));
        select(lController, lTarget);
        click(lController, "Edit", "Duplicate");
        assertEquals(3, targets(lProposal).size());
        select(lController, lTarget);
        click(lController, "Edit", "Delete");
        assertEquals(List.of("NGC-188-COPY-1", "NGC-188-COPY"), targets(lProposal));
        select(lController, lProposal.getTargets().getFixedTargets().get(0));
        click(lController, "Edit", "Cut");
        assertEquals(List.of("NGC-188-COPY"), targets(lProposal));
    }

    @Test
    void differencesComparesTwoOpenProposalsAndFindNextSelectsAMatchingField() throws Exception {
        HstAptController lController = HstAptControllerHelpAndRetrieveTest.start();
        HstProposalSpecification lFirst = open(lController, "first.apt", "NGC-188");
        HstProposalSpecification lSecond = open(lController, "second.apt", "NGC-188");
        select(lController, lSecond.getTargets().getFixedTargets().get(0));
        click(lController, "Edit", "Duplicate");
        HstFixedTarget lCopy = lSecond.getTargets().getFixedTargets().stream().filter(t -> t.getName().equals("NGC-188-COPY")).findFirst().get();
        select(lController, lFirst, lSecond);
        click(lController, "Edit", "Differences");
        DifferenceManager lDifferences = ((TinaDiffMode) lController.getTinaBrowser().getBrowserMode()).getDifferenceManager();
        assertTrue(lDifferences.wasRemoved(lCopy), "the copy is only in the second");
        assertFalse(lDifferences.wasRemoved(lSecond.getTargets().getFixedTargets().get(0)), "NGC-188 is in both");
        click(lController, "Edit", "Differences");
        assertNull(lController.getTinaBrowser().getBrowserMode());

        SwingUtilities.invokeLater(() -> menuItem(lController, "Edit", "Find...").doClick());
        Window lFind = waitForWindow(Window.class, w -> w.getClass().getSimpleName().equals("TinaFindDialog"));
        SwingUtilities.invokeAndWait(() -> find(lFind, JTextField.class, t -> true).setText("NGC-188-COPY"));
        click(lController, "Edit", "Find Next");
        assertEquals("NGC-188-COPY", ((HstFixedTarget) lController.getContext().getLeadDocumentElement()).getName());
        lFind.dispose();
    }
}
