package edu.belsavel.roman.apt.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.roman.apt.model.RomanRegionTarget;
import edu.belsavel.tina.form.table.DocumentElementJTable;
import edu.belsavel.tina.form.table.DocumentElementTableControls;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.tina.model.fields.CosiTinaField;
import edu.belsavel.util.jdombinding.JdomBindingFactory;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Form Editor's form of a Roman region target, in the interactive start in this JVM: the
 * boundary vertices and region coordinates typed into its tables are saved and shown again after
 * the program is opened again.
 */
class RomanRegionTargetFormTest {

    @TempDir
    Path fDir;

    private HstAptController fController;

    /** The windows shown here are closed, as HstAptControllerWindowTest closes its own. */
    @AfterEach
    void closeTheWindows() {
        // Every window in the JVM is disposed, the controller's browser too; open() shows the
        // browser again.
        for (Window lWindow : Window.getWindows()) {
            lWindow.dispose();
        }
    }

    /**
     * Opens on the event thread and fails unless the open succeeds. The saved program holds
     * exactly one region target.
     */
    private RomanRegionTarget open(File iFile) throws Exception {
        SwingUtilities.invokeAndWait(() -> assertTrue(fController.openFile(iFile)));
        RomanProposalSpecification lProgram = (RomanProposalSpecification) fController.getContext().getCurrentDocument();
        RomanRegionTarget lTarget = lProgram.getTargets().getRegionTargets().get(0);
        // The browser is shown and the target selected, so that its form with the tables is built.
        SwingUtilities.invokeAndWait(() -> {
            fController.getTinaBrowser().setVisible(true);
            fController.setSelections(new TinaDocumentElement[] {lTarget});
        });
        return lTarget;
    }

    /**
     * Collects the component and all its descendants, depth-first.
     */
    private static void collect(Component iComponent, List<Component> iAll) {
        iAll.add(iComponent);
        if (iComponent instanceof Container lContainer) {
            for (Component lChild : lContainer.getComponents()) {
                collect(lChild, iAll);
            }
        }
    }

    /** The table on the form's tab of the given title (the Region Planner tab holds the boundary). */
    private DocumentElementJTable table(String iTab) {
        List<Component> lAll = new ArrayList<>();
        collect(fController.getTinaBrowser(), lAll);
        // Takes the first tabbed pane that has a tab of this title, and throws if there is none.
        JTabbedPane lTabs = lAll.stream().filter(c -> c instanceof JTabbedPane t && t.indexOfTab(iTab) >= 0)
                .map(JTabbedPane.class::cast).findFirst().orElseThrow();
        List<Component> lOnTab = new ArrayList<>();
        collect(lTabs.getComponentAt(lTabs.indexOfTab(iTab)), lOnTab);
        // Takes the first table found on that tab, in depth-first order.
        return lOnTab.stream().filter(DocumentElementJTable.class::isInstance).map(DocumentElementJTable.class::cast).findFirst().orElseThrow();
    }

    private static int column(DocumentElementJTable iTable, String iName) {
        for (int i = 0; i < iTable.getColumnCount(); i++) {
            if (iName.equals(iTable.getColumnName(i))) {
                return i;
            }
        }
        // A renamed column header fails here.
        throw new AssertionError("no column " + iName);
    }

    /** Adds a row with the table's Add button and types its RA and Dec into the cells, as a user does. */
    private static void addRow(DocumentElementJTable iTable, String iRa, String iDec) {
        ((DocumentElementTableControls) SwingUtilities.getAncestorOfClass(DocumentElementTableControls.class, iTable)).fAddButton.doClick();
        // The row just added is taken to be the last one.
        int lRow = iTable.getRowCount() - 1;
        for (String[] lCell : new String[][] {{"RA", iRa}, {"Dec", iDec}}) {
            // A false result means the cell cannot be edited.
            assertTrue(iTable.editCellAt(lRow, column(iTable, lCell[0])), "the " + lCell[0] + " cell can be edited");
            ((JTextField) iTable.getEditorComponent()).setText(lCell[1]);
            // A false result means the typed text was not accepted.
            assertTrue(iTable.getCellEditor().stopCellEditing());
        }
    }

    /** The RA and Dec each row of the table shows. */
    private static List<String> shown(DocumentElementJTable iTable) {
        List<String> lRows = new ArrayList<>();
        for (int lRow = 0; lRow < iTable.getRowCount(); lRow++) {
            // Each cell holds a field, and its string form must match the typed strings exactly,
            // decimals included.
            lRows.add(((CosiTinaField<?>) iTable.getValueAt(lRow, column(iTable, "RA"))).getValueAsString() + " "
                    + ((CosiTinaField<?>) iTable.getValueAt(lRow, column(iTable, "Dec"))).getValueAsString());
        }
        return lRows;
    }

    @Test
    void theBoundaryVerticesAndRegionCoordinatesTypedInTheTablesAreSavedAndShownAgain() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // The controller is one per JVM; it is started only if no other test has started it.
        if (HstAptController.getController() == null) {
            HstAptController.main(new String[] {"-quickload", "-Property", "feature.roman=true", "-Property", "logOutput=" + Files.createTempDirectory("apt-logs")});
        }
        fController = HstAptController.getController();
        // Roman programs open in this JVM also when another test started the program without the Roman feature.
        JdomBindingFactory.addJdomBinding("RomanProgram", RomanProposalSpecification.class);
        RomanProposalSpecification lProgram = new RomanProposalSpecification();
        lProgram.setTinaDocument(lProgram);
        // The target is made through the folder's own new-target action, then added.
        RomanRegionTarget lNew = lProgram.getTargets().getRegionTargetFolder().fNewRegionTargetAction.makeInstance();
        lProgram.getTargets().getRegionTargetFolder().add(lNew, true);
        lNew.setName("FIELD");
        File lFile = fDir.resolve("region.apt").toFile();
        // The program is saved first, so that the controller opens it from a file.
        lProgram.saveDocument(lFile);

        RomanRegionTarget lTarget = open(lFile);
        List<String> lBoundary = List.of("10 00 10.0000 +20 00 10.00", "10 04 10.0000 +20 00 10.00",
                "10 04 10.0000 +21 00 10.00", "10 00 10.0000 +21 00 10.00");
        List<String> lRegion = List.of("10 01 30.0000 +20 20 30.00", "10 03 30.0000 +20 40 30.00");
        SwingUtilities.invokeAndWait(() -> {
            DocumentElementJTable lBoundaryTable = table("Region Planner");
            // The RA is the first 13 characters ("10 00 10.0000"); character 13 is the space, and
            // the Dec follows it.
            lBoundary.forEach(c -> addRow(lBoundaryTable, c.substring(0, 13), c.substring(14)));
            DocumentElementJTable lRegionTable = table("Region Information");
            lRegion.forEach(c -> addRow(lRegionTable, c.substring(0, 13), c.substring(14)));
        });
        SwingUtilities.invokeAndWait(() -> assertTrue(fController.saveDocument(lTarget.getTinaDocument())));
        // The document is closed, so that the second open reads back what was saved.
        SwingUtilities.invokeAndWait(() -> fController.closeDocument(lTarget.getTinaDocument(), false));

        open(lFile);
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(lBoundary, shown(table("Region Planner")));
            assertEquals(lRegion, shown(table("Region Information")));
        });
    }
}
