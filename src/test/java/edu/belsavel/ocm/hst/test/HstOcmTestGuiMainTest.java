package edu.belsavel.ocm.hst.test;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The OCM explorer's main: its window offers the instruments of the HST tables
 * (/resources/phase2-tables.xml) to choose from, and once an instrument and config are chosen the
 * modes the rules of /resources/science_mode_tables.xml make legal for that config.
 */
class HstOcmTestGuiMainTest {

    private static void choosers(Container iContainer, List<JComboBox<?>> iFound) {
        for (Component lChild : iContainer.getComponents()) {
            if (lChild instanceof JComboBox) {
                iFound.add((JComboBox<?>) lChild);
            } else if (lChild instanceof Container) {
                choosers((Container) lChild, iFound);
            }
        }
    }

    /** The chooser next to the label "attribute:". */
    private static JComboBox<?> chooser(Container iContainer, String iAttribute) {
        Component[] lChildren = iContainer.getComponents();
        for (int i = 0; i < lChildren.length; i++) {
            if (lChildren[i] instanceof JLabel lLabel && lLabel.getText().equals(iAttribute + ":") && lChildren[i + 1] instanceof JComboBox) {
                return (JComboBox<?>) lChildren[i + 1];
            }
            JComboBox<?> lFound = lChildren[i] instanceof Container lInner ? chooser(lInner, iAttribute) : null;
            if (lFound != null) {
                return lFound;
            }
        }
        return null;
    }

    private static List<Object> items(JComboBox<?> iChooser) {
        List<Object> lItems = new ArrayList<>();
        for (int i = 0; i < iChooser.getItemCount(); i++) {
            lItems.add(iChooser.getItemAt(i));
        }
        return lItems;
    }

    @Test
    void theWindowOffersTheInstruments() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        String lDebug = System.getProperty("ocm.debug");
        try {
            HstOcmTestGui.main(new String[0]);
        } finally {
            // the main turns OCM debug output on for itself
            if (lDebug == null) {
                System.clearProperty("ocm.debug");
            }
        }
        SwingUtilities.invokeAndWait(() -> { });
        Frame lWindow = Arrays.stream(Frame.getFrames()).filter(f -> f.isVisible() && "HST OCM Test GUI (XML)".equals(f.getTitle())).findFirst().orElse(null);
        assertNotNull(lWindow, "the explorer window is shown");
        List<JComboBox<?>> lChoosers = new ArrayList<>();
        choosers(lWindow, lChoosers);
        List<Object> lItems = new ArrayList<>();
        for (JComboBox<?> lChooser : lChoosers) {
            for (int i = 0; i < lChooser.getItemCount(); i++) {
                lItems.add(lChooser.getItemAt(i));
            }
        }
        assertTrue(lItems.containsAll(List.of("ACS", "COS", "STIS", "WFC3")), lItems.toString());

        SwingUtilities.invokeAndWait(() -> chooser(lWindow, "Instrument").setSelectedItem("STIS"));
        SwingUtilities.invokeAndWait(() -> chooser(lWindow, "Config").setSelectedItem("STIS/CCD"));
        List<Object> lModes = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> lModes.addAll(items(chooser(lWindow, "Mode"))));
        assertTrue(lModes.containsAll(List.of("ACCUM", "ACQ")) && !lModes.contains("TIME-TAG"), lModes.toString());
        lWindow.dispose();
    }
}
