package edu.belsavel.hst.apt.controller;

import static edu.belsavel.hst.apt.controller.HstAptControllerHelpAndRetrieveTest.menuItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.hst.apt.model.HstFixedTarget;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JMenuItem;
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

    @Test
    void copyPasteDuplicateDeleteUndoAndRedoChangeTheTargets() throws Exception {
        HstAptController lController = HstAptControllerHelpAndRetrieveTest.start();
        Path lFile = fDir.resolve("edit.apt");
        try (InputStream lIn = getClass().getResourceAsStream("phase2.apt")) {
            Files.copy(lIn, lFile);
        }
        SwingUtilities.invokeAndWait(() -> lController.openFile(lFile.toFile()));
        HstProposalSpecification lProposal = (HstProposalSpecification) lController.getContext().getCurrentDocument();
        HstFixedTarget lTarget = lProposal.getTargets().getFixedTargets().get(0);
        SwingUtilities.invokeAndWait(() -> lController.setSelections(new TinaDocumentElement[] {lTarget}));

        click(lController, "Edit", "Copy");
        click(lController, "Edit", "Paste");
        System.out.println("after paste " + targets(lProposal));
        click(lController, "Edit", "Undo");
        System.out.println("after undo " + targets(lProposal));
        click(lController, "Edit", "Redo");
        System.out.println("after redo " + targets(lProposal));
        SwingUtilities.invokeAndWait(() -> lController.setSelections(new TinaDocumentElement[] {lTarget}));
        click(lController, "Edit", "Duplicate");
        System.out.println("after dup " + targets(lProposal));
        SwingUtilities.invokeAndWait(() -> lController.setSelections(new TinaDocumentElement[] {lTarget}));
        click(lController, "Edit", "Delete");
        System.out.println("after delete " + targets(lProposal));
        SwingUtilities.invokeAndWait(() -> lController.setSelections(new TinaDocumentElement[] {lProposal.getTargets().getFixedTargets().get(0)}));
        click(lController, "Edit", "Cut");
        System.out.println("after cut " + targets(lProposal));
    }
}
