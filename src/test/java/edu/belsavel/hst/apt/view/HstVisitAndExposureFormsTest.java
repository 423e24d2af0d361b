package edu.belsavel.hst.apt.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.ExposureGroup;
import edu.belsavel.hst.apt.model.ExposureRequirements;
import edu.belsavel.hst.apt.model.ExposureSpecification;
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
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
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
 * and its saved file. A STIS/CCD grating's central wavelength is saved and shown again, and an
 * exposure changed to STIS/CCD in the form is offered STIS's spectral elements and apertures. A WFC3/IR
 * MULTIACCUM exposure's form shows the time its SAMP-SEQ and NSAMP give.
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
        // The bundled file's own setup; each replace in the four-argument open then leaves the
        // text unchanged.
        open(iName, "WFC3/UVIS", "UVIS", "F606W");
    }

    /** Opens the test proposal with its one exposure given this instrument setup. */
    private void open(String iName, String iConfig, String iAperture, String iSpectralElement) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        if (HstAptController.getController() == null) {
            HstAptController.main(new String[] {"-quickload", "-Property", "logOutput=" + Files.createTempDirectory("apt-logs")});
        }
        fController = HstAptController.getController();
        fFile = fDir.resolve(iName);
        // Read and written as ISO-8859-1, so every byte maps to one char and back, whatever the
        // file holds.
        try (InputStream lIn = getClass().getResourceAsStream("/edu/belsavel/hst/apt/controller/phase2.apt")) {
            // Each replace matches only the attribute exactly as the bundled file writes it; a
            // value not found is left unchanged without error.
            Files.writeString(fFile, new String(lIn.readAllBytes(), StandardCharsets.ISO_8859_1)
                    .replace("Config=\"WFC3/UVIS\"", "Config=\"" + iConfig + "\"")
                    .replace("Aperture=\"UVIS\"", "Aperture=\"" + iAperture + "\"")
                    .replace("SpElement=\"F606W\"", "SpElement=\"" + iSpectralElement + "\""), StandardCharsets.ISO_8859_1);
        }
        reopen();
    }

    private void reopen() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The document opened before is closed before the file opens again. On the first open
            // there is none.
            if (fProposal != null) {
                fController.closeDocument(fProposal, false);
            }
            fController.openFile(fFile.toFile());
        });
        // Read after invokeAndWait returns, so fProposal is the document just opened; earlier
        // references to its elements are stale after reopen.
        fProposal = (HstProposalSpecification) fController.getContext().getCurrentDocument();
    }

    private ExposureSpecification exposure() {
        // Read from fProposal each time, so it follows a reopen.
        return fProposal.getVisits().getChildren(VisitSpecification.class).get(0).getExposures().get(0);
    }

    private void select(TinaDocumentElement iElement) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            fController.getTinaBrowser().setVisible(true); // HstAptControllerWindowTest closes the windows
            fController.setSelections(new TinaDocumentElement[] {iElement});
        });
    }

    private String save() throws Exception {
        // The save must succeed, checked on the event thread; the file is then read back with the
        // charset it was written in.
        SwingUtilities.invokeAndWait(() -> assertTrue(fController.saveDocument(fProposal)));
        return Files.readString(fFile, StandardCharsets.ISO_8859_1);
    }

    private List<Component> shown() {
        List<Component> lAll = new ArrayList<>();
        collect(fController.getTinaBrowser(), lAll);
        return lAll;
    }

    private static void collect(Component iComponent, List<Component> iAll) {
        // A hidden component and everything under it are left out, so only what the form shows is
        // searched.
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
        // The text fields before the label are ignored. iSkip counts text fields after it in
        // depth-first order, and may reach past the label's own editor.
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
        // orElseThrow fails with NoSuchElementException when no showing box has that name.
        return (JComboBox<?>) shown().stream().filter(c -> c instanceof JComboBox<?>
                && iName.equals(c.getAccessibleContext().getAccessibleName())).findFirst().orElseThrow();
    }

    private static List<String> choices(JComboBox<?> iBox) {
        List<String> lChoices = new ArrayList<>();
        for (int i = 0; i < iBox.getItemCount(); i++) {
            lChoices.add(String.valueOf(iBox.getItemAt(i)));
        }
        return lChoices;
    }

    /** Picks the choice that shows iValue, as a user does in the list. */
    private void choose(String iName, String iValue) {
        JComboBox<?> lBox = comboBox(iName);
        List<String> lChoices = choices(lBox);
        // An exact match, or a choice that ends in a space followed by iValue, so a choice shown
        // with text before its value is found.
        int lIndex = lChoices.indexOf(lChoices.stream().filter(c -> c.equals(iValue) || c.endsWith(" " + iValue)).findFirst()
                .orElseThrow(() -> new AssertionError(iName + " offers no " + iValue + ": " + lChoices)));
        lBox.setSelectedIndex(lIndex);
    }

    /** A visit's form sets its requirements, and shows the execution date and roll the status lookup gave. */
    @Test
    void theVisitFormSetsTheVisitRequirementsAndShowsTheExecution() throws Exception {
        open("visit.apt");
        VisitSpecification lVisit = fProposal.getVisits().getChildren(VisitSpecification.class).get(0);
        // A fixed instant. The form's label must match it formatted below with the JVM's default
        // time zone and locale.
        Date lExecuted = new Date(1715500000000L);
        lVisit.setExecutionDate(lExecuted);
        lVisit.setExecutionRoll(20.0);
        select(lVisit);
        String lDate = new SimpleDateFormat("dd-MMM-yyyy (HH:mm)").format(lExecuted);
        SwingUtilities.invokeAndWait(() -> {
            // Both labels are padded with one space on each side.
            assertTrue(shown().stream().anyMatch(c -> c instanceof JLabel l && (" " + lDate + " ").equals(l.getText())), "execution date");
            assertTrue(shown().stream().anyMatch(c -> c instanceof JLabel l && " 20.0 ".equals(l.getText())), "execution roll");
            type("Visibility Interval", 0, "30");
            comboBox("Gyro Mode").setSelectedItem("2G");
        });
        // The 30 typed into Visibility Interval is read back as minutes.
        assertEquals(30.0, lVisit.getHstVisibilityInterval().getValueInUnits("Mins"));
        String lSaved = save();
        // Mins="30 has no closing quote, so both 30 and 30.0 match.
        assertTrue(lSaved.contains("GyroMode=\"2G\"") && lSaved.contains("Mins=\"30"), lSaved);
    }

    /** A Pattern group's form offers the proposal's patterns; the chosen one is saved with the group. */
    @Test
    void aPatternGroupTakesTheProposalsPattern() throws Exception {
        open("pattern.apt");
        VisitSpecification lVisit = fProposal.getVisits().getChildren(VisitSpecification.class).get(0);
        // Both actions are picked by index: Patterns' action 0 makes a pattern, and the visit's
        // action 1 is New Pattern. A change in action order breaks this.
        SwingUtilities.invokeAndWait(() -> {
            ((CreationAction<?>) fProposal.getPatterns().getActions().get(0)).performCreation((TinaActionPerformer) fController);
            ((CreationAction<?>) lVisit.getActions().get(1)).performCreation((TinaActionPerformer) fController); // New Pattern
        });
        ExposureGroup lGroup = lVisit.getChildren(ExposureGroup.class).get(0);
        HstPatternSpecification lPattern = (HstPatternSpecification) fProposal.getPatterns().getChildren().get(0);
        select(lGroup);
        // Set on the event thread, like the other form changes.
        SwingUtilities.invokeAndWait(() -> comboBox("Pattern").setSelectedItem(lPattern));
        assertEquals(lPattern, lGroup.getPattern());
        // The group saves its pattern by the pattern's number.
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
            // With a skip of 1, the value goes into the second text field after the Min Dur label.
            type("Min Dur", 1, "50");
        });
        assertEquals(30.0, lRequirements.getAfterByStart().getValueInUnits("Mins"));
        assertEquals(50.0, lRequirements.getMinDurPercent());
        String lSaved = save();
        // Both values are saved with one decimal.
        assertTrue(lSaved.contains("AfterBy=\"30.0\"") && lSaved.contains("MinDurPercent=\"50.0\""), lSaved);
    }

    /** A STIS/CCD G430L spectrum's central wavelength typed in its form is saved and shown again once reopened. */
    @Test
    void aSpectrumsWavelengthIsSavedAndShownAgainWhenReopened() throws Exception {
        open("spectrum.apt", "STIS/CCD", "52X2", "G430L");
        select(exposure());
        SwingUtilities.invokeAndWait(() -> type("Wavelength", 0, "4300"));
        assertEquals("4300", exposure().getWavelength());
        String lSaved = save();
        // G430L is saved with an empty SpElement2.
        assertTrue(lSaved.contains("Wavelength=\"4300\"") && lSaved.contains("SpElement2=\"\""), lSaved);

        reopen();
        // The wavelength is read again from the reopened proposal, not from the element set
        // before.
        assertEquals("4300", exposure().getWavelength());
        select(exposure());
        // The form may show the wavelength as a text field or as the selected item of a list
        // ending in 4300.
        SwingUtilities.invokeAndWait(() -> assertTrue(shown().stream().anyMatch(c ->
                c instanceof JTextField lField && "4300".equals(lField.getText())
                || c instanceof JComboBox<?> lBox && String.valueOf(lBox.getSelectedItem()).endsWith("4300")), "the form shows 4300"));
    }

    /** An ACS/WFC exposure changed to STIS/CCD in its form is offered STIS's spectral elements and apertures, with no exception, and saves. */
    @Test
    void anExposureChangedToStisInTheFormOffersStisElementsAndSaves() throws Exception {
        open("config.apt", "ACS/WFC", "WFC", "F435W");
        // System.err is captured while the form changes, since exceptions printed there and not
        // thrown must also fail the test. It is restored in finally.
        PrintStream lErr = System.err;
        ByteArrayOutputStream lPrinted = new ByteArrayOutputStream();
        System.setErr(new PrintStream(lPrinted, true));
        try {
            select(exposure());
            // Each choice is made in its own event-thread task, so whatever the form queues after
            // one choice has run before the next list is read.
            SwingUtilities.invokeAndWait(() -> choose("Config", "STIS/CCD"));
            SwingUtilities.invokeAndWait(() -> {
                // No choice ending in F606W is offered once Config is STIS/CCD.
                assertFalse(choices(comboBox("Spectral Element")).stream().anyMatch(c -> c.endsWith("F606W")));
                choose("Spectral Element", "G430L");
            });
            SwingUtilities.invokeAndWait(() -> choose("Aperture", "52X2"));
        } finally {
            System.setErr(lErr);
        }
        assertFalse(lPrinted.toString().contains("Exception"), lPrinted.toString());
        assertEquals(List.of("STIS/CCD", "G430L", "52X2"), List.of(exposure().getConfig(), exposure().getSpectralElement(), exposure().getAperture()));
        String lSaved = save();
        assertTrue(lSaved.contains("Config=\"STIS/CCD\"") && lSaved.contains("SpElement=\"G430L\"") && lSaved.contains("Aperture=\"52X2\""), lSaved);
    }

    /** A WFC3/IR MULTIACCUM exposure with SAMP-SEQ SPARS25 and NSAMP 12 gets the time the WFC3 sequence table gives, and its form shows it. */
    @Test
    void aMultiAccumExposureGetsItsSequencesTime() throws Exception {
        open("multiaccum.apt", "WFC3/IR", "IR", "F160W");
        // The file is edited after open and then reopened: Opmode becomes MULTIACCUM, and the
        // empty InstrumentParameters gets SAMP-SEQ SPARS25 and NSAMP 12.
        Files.writeString(fFile, Files.readString(fFile, StandardCharsets.ISO_8859_1).replace("Opmode=\"ACCUM\"", "Opmode=\"MULTIACCUM\"")
                .replace("<InstrumentParameters />", "<InstrumentParameters SAMP-SEQ=\"SPARS25\" NSAMP=\"12\" />"), StandardCharsets.ISO_8859_1);
        reopen();
        // 277.93 s for SPARS25 with NSAMP 12, allowing a tolerance of 1e-9.
        assertEquals(277.93, exposure().getMultiAccumExposureTime().getValueInUnits("Secs"), 1e-9);
        select(exposure());
        // The adjusted total is 2 × 277.93 = 555.86 s.
        SwingUtilities.invokeAndWait(() -> assertTrue(shown().stream().anyMatch(c -> c instanceof JLabel l
                && String.valueOf(l.getText()).endsWith("Adjusted Total Exposure Time = 555.86 Secs")), "2 iterations of 277.93 s"));
    }
}
