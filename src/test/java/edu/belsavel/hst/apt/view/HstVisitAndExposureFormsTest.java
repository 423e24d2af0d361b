package edu.belsavel.hst.apt.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureRequirements;
import edu.belsavel.hst.apt.model.HstPatternSpecification;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;
import edu.belsavel.tina.form.actions.TinaActionPerformer;
import edu.belsavel.tina.model.CreationAction;
import edu.belsavel.tina.model.TinaDocumentElement;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Form Editor's forms of an HST visit, a Pattern exposure group and an exposure's special
 * requirements, in the interactive start in this JVM: fields typed in the form reach the proposal
 * and its saved file.
 */
class HstVisitAndExposureFormsTest {

    @TempDir
    Path fDir;

    /** The windows shown here are closed, as HstAptControllerWindowTest closes its own. */
    @AfterEach
    void closeTheWindows() {
        for (Window lWindow : Window.getWindows()) {
            lWindow.dispose();
        }
    }

    private HstAptController fController;
    private HstProposalSpecification fProposal;
    private Path fFile;

    private void open(String iName) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        if (HstAptController.getController() == null) {
            HstAptController.main(new String[] {"-quickload", "-Property", "logOutput=" + Files.createTempDirectory("apt-logs")});
        }
        fController = HstAptController.getController();
        fFile = fDir.resolve(iName);
        try (InputStream lIn = getClass().getResourceAsStream("/edu/belsavel/hst/apt/controller/phase2.apt")) {
            Files.write(fFile, lIn.readAllBytes());
        }
        SwingUtilities.invokeAndWait(() -> fController.openFile(fFile.toFile()));
        fProposal = (HstProposalSpecification) fController.getContext().getCurrentDocument();
    }

    private void select(TinaDocumentElement iElement) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            fController.getTinaBrowser().setVisible(true); // HstAptControllerWindowTest closes the windows
            fController.setSelections(new TinaDocumentElement[] {iElement});
        });
    }

    private String save() throws Exception {
        SwingUtilities.invokeAndWait(() -> assertTrue(fController.saveDocument(fProposal)));
        return Files.readString(fFile, StandardCharsets.ISO_8859_1);
    }

    private List<Component> shown() {
        List<Component> lAll = new ArrayList<>();
        collect(fController.getTinaBrowser(), lAll);
        return lAll;
    }

    private static void collect(Component iComponent, List<Component> iAll) {
        if (iComponent.isShowing()) {
            iAll.add(iComponent);
            if (iComponent instanceof Container lContainer) {
                for (Component lChild : lContainer.getComponents()) {
                    collect(lChild, iAll);
                }
            }
        }
    }

    /** Types into the iSkip-th text field after the form's label iLabel, as a user does. */
    private void type(String iLabel, int iSkip, String iText) {
        boolean lSeen = false;
        for (Component lComponent : shown()) {
            if (lComponent instanceof JLabel lLabel && iLabel.equals(lLabel.getText())) {
                lSeen = true;
            } else if (lSeen && lComponent instanceof JTextField lField && iSkip-- == 0) {
                lField.dispatchEvent(new FocusEvent(lField, FocusEvent.FOCUS_GAINED));
                lField.setText(iText);
                lField.dispatchEvent(new FocusEvent(lField, FocusEvent.FOCUS_LOST));
                return;
            }
        }
        throw new AssertionError("no field " + iLabel);
    }

    private JComboBox<?> comboBox(String iName) {
        return (JComboBox<?>) shown().stream().filter(c -> c instanceof JComboBox<?>
                && iName.equals(c.getAccessibleContext().getAccessibleName())).findFirst().orElseThrow();
    }

    /** A visit's form sets its requirements, and shows the execution date and roll the status lookup gave. */
    @Test
    void theVisitFormSetsTheVisitRequirementsAndShowsTheExecution() throws Exception {
        open("visit.apt");
        VisitSpecification lVisit = fProposal.getVisits().getChildren(VisitSpecification.class).get(0);
        Date lExecuted = new Date(1715500000000L);
        lVisit.setExecutionDate(lExecuted);
        lVisit.setExecutionRoll(20.0);
        select(lVisit);
        String lDate = new SimpleDateFormat("dd-MMM-yyyy (HH:mm)").format(lExecuted);
        SwingUtilities.invokeAndWait(() -> {
            assertTrue(shown().stream().anyMatch(c -> c instanceof JLabel l && (" " + lDate + " ").equals(l.getText())), "execution date");
            assertTrue(shown().stream().anyMatch(c -> c instanceof JLabel l && " 20.0 ".equals(l.getText())), "execution roll");
            type("Visibility Interval", 0, "30");
            comboBox("Gyro Mode").setSelectedItem("2G");
        });
        assertEquals(30.0, lVisit.getHstVisibilityInterval().getValueInUnits("Mins"));
        String lSaved = save();
        assertTrue(lSaved.contains("GyroMode=\"2G\"") && lSaved.contains("Mins=\"30"), lSaved);
    }

    /** A Pattern group's form offers the proposal's patterns; the chosen one is saved with the group. */
    @Test
    void aPatternGroupTakesTheProposalsPattern() throws Exception {
        open("pattern.apt");
        VisitSpecification lVisit = fProposal.getVisits().getChildren(VisitSpecification.class).get(0);
        SwingUtilities.invokeAndWait(() -> {
            ((CreationAction<?>) fProposal.getPatterns().getActions().get(0)).performCreation((TinaActionPerformer) fController);
            ((CreationAction<?>) lVisit.getActions().get(1)).performCreation((TinaActionPerformer) fController); // New Pattern
        });
        ExposureGroup lGroup = lVisit.getChildren(ExposureGroup.class).get(0);
        HstPatternSpecification lPattern = (HstPatternSpecification) fProposal.getPatterns().getChildren().get(0);
        select(lGroup);
        SwingUtilities.invokeAndWait(() -> comboBox("Pattern").setSelectedItem(lPattern));
        assertEquals(lPattern, lGroup.getPattern());
        assertTrue(save().contains("Pattern=\"" + lPattern.getNumber() + "\""));
    }

    /** An exposure's special requirements take After By and Min Dur Percent, and the proposal saves. */
    @Test
    void theSpecialRequirementsTakeAfterByAndMinDurPercent() throws Exception {
        open("requirements.apt");
        ExposureRequirements lRequirements = fProposal.getVisits().getChildren(VisitSpecification.class).get(0)
                .getExposures().get(0).getSpecialRequirements();
        select(lRequirements);
        SwingUtilities.invokeAndWait(() -> {
            type("After By", 0, "30");
            type("Min Dur", 1, "50");
        });
        assertEquals(30.0, lRequirements.getAfterByStart().getValueInUnits("Mins"));
        assertEquals(50.0, lRequirements.getMinDurPercent());
        String lSaved = save();
        assertTrue(lSaved.contains("AfterBy=\"30.0\"") && lSaved.contains("MinDurPercent=\"50.0\""), lSaved);
    }
}
