package edu.belsavel.hst.apt.view;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.hst.apt.model.VisitSpecification;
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
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Form Editor's form of an HST spectroscopic exposure, in the interactive start in this JVM:
 * a STIS/CCD grating's central wavelength typed in the form is saved and shown again, and an
 * exposure changed to STIS/CCD in the form is offered STIS's spectral elements and apertures.
 */
class HstExposureSpectrumFormTest {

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

    /** Opens the test proposal with its one exposure given this instrument setup. */
    private void open(String iName, String iConfig, String iAperture, String iSpectralElement) throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        if (HstAptController.getController() == null) {
            HstAptController.main(new String[] {"-quickload", "-Property", "logOutput=" + Files.createTempDirectory("apt-logs")});
        }
        fController = HstAptController.getController();
        fFile = fDir.resolve(iName);
        try (InputStream lIn = getClass().getResourceAsStream("/edu/belsavel/hst/apt/controller/phase2.apt")) {
            Files.writeString(fFile, new String(lIn.readAllBytes(), StandardCharsets.ISO_8859_1)
                    .replace("Config=\"WFC3/UVIS\"", "Config=\"" + iConfig + "\"")
                    .replace("Aperture=\"UVIS\"", "Aperture=\"" + iAperture + "\"")
                    .replace("SpElement=\"F606W\"", "SpElement=\"" + iSpectralElement + "\""), StandardCharsets.ISO_8859_1);
        }
        reopen();
    }

    private void reopen() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            if (fProposal != null) {
                fController.closeDocument(fProposal, false);
            }
            fController.openFile(fFile.toFile());
        });
        fProposal = (HstProposalSpecification) fController.getContext().getCurrentDocument();
    }

    private ExposureSpecification exposure() {
        return fProposal.getVisits().getChildren(VisitSpecification.class).get(0).getExposures().get(0);
    }

    private void select(TinaDocumentElement iElement) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            fController.getTinaBrowser().setVisible(true);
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

    /** The form's editors after its label iLabel, up to the next label of a field. */
    private List<Component> row(String iLabel) {
        List<Component> lRow = new ArrayList<>();
        boolean lSeen = false;
        for (Component lComponent : shown()) {
            if (lComponent instanceof JLabel lLabel && iLabel.equals(lLabel.getText())) {
                lSeen = true;
            } else if (lSeen && lComponent instanceof JLabel lLabel && lLabel.getText() != null && !lLabel.getText().startsWith("<html>")
                    && !lLabel.getText().isBlank() && !lLabel.getText().startsWith("Range")) {
                break;
            } else if (lSeen) {
                lRow.add(lComponent);
            }
        }
        return lRow;
    }

    private JComboBox<?> comboBox(String iName) {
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
        int lIndex = lChoices.indexOf(lChoices.stream().filter(c -> c.equals(iValue) || c.endsWith(" " + iValue)).findFirst()
                .orElseThrow(() -> new AssertionError(iName + " offers no " + iValue + ": " + lChoices)));
        lBox.setSelectedIndex(lIndex);
    }

    /** A STIS/CCD G430L spectrum's central wavelength typed in its form is saved and shown again once reopened. */
    @Test
    void aSpectrumsWavelengthIsSavedAndShownAgainWhenReopened() throws Exception {
        open("spectrum.apt", "STIS/CCD", "52X2", "G430L");
        select(exposure());
        SwingUtilities.invokeAndWait(() -> {
            JTextField lField = (JTextField) row("Wavelength").stream().filter(c -> c instanceof JTextField).findFirst()
                    .orElseThrow(() -> new AssertionError("no Wavelength row"));
            lField.dispatchEvent(new FocusEvent(lField, FocusEvent.FOCUS_GAINED));
            lField.setText("4300");
            lField.dispatchEvent(new FocusEvent(lField, FocusEvent.FOCUS_LOST));
        });
        assertEquals("4300", exposure().getWavelength());
        String lSaved = save();
        assertTrue(lSaved.contains("Wavelength=\"4300\"") && lSaved.contains("SpElement2=\"\""), lSaved);

        reopen();
        assertEquals("4300", exposure().getWavelength());
        select(exposure());
        SwingUtilities.invokeAndWait(() -> assertTrue(row("Wavelength").stream().anyMatch(c ->
                c instanceof JTextField lField && "4300".equals(lField.getText())
                || c instanceof JComboBox<?> lBox && String.valueOf(lBox.getSelectedItem()).endsWith("4300")), "the form shows 4300"));
    }

    /** An ACS/WFC exposure changed to STIS/CCD in its form is offered STIS's spectral elements and apertures, with no exception, and saves. */
    @Test
    void anExposureChangedToStisInTheFormOffersStisElementsAndSaves() throws Exception {
        open("config.apt", "ACS/WFC", "WFC", "F435W");
        PrintStream lErr = System.err;
        ByteArrayOutputStream lPrinted = new ByteArrayOutputStream();
        System.setErr(new PrintStream(lPrinted, true));
        try {
            select(exposure());
            SwingUtilities.invokeAndWait(() -> choose("Config", "STIS/CCD"));
            SwingUtilities.invokeAndWait(() -> {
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
}
