package edu.belsavel.siaf.view;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The SIAF viewer's main on a SIAF file of one NIRCam aperture made for it: the file is validated
 * and the aperture shown.
 */
class SiafVizPanelMainTest {

    @Test
    void aSiafFileIsValidatedAndItsApertureShown() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // The SIAF file is read from the test resources beside this class.
        File lSiaf = new File(getClass().getResource("OneApertureSiaf.xml").toURI());
        ByteArrayOutputStream lOut = new ByteArrayOutputStream();
        PrintStream lStderr = System.err;
        // The validation message is written to standard error, which is restored in finally even
        // when main throws.
        System.setErr(new PrintStream(lOut, true));
        try {
            SiafVizPanel.main(new String[] {"x", lSiaf.getPath()});
            // The empty task returns only after the event-thread tasks queued before it have run.
            SwingUtilities.invokeAndWait(() -> { });
        } finally {
            System.setErr(lStderr);
        }
        assertTrue(lOut.toString().contains("SIAF validation succeeded with no problems."), lOut.toString());
        Frame lViewer = null;
        // Polls up to 100 × 50 ms = 5 s for the viewer frame to become visible.
        for (int i = 0; i < 100 && lViewer == null; i++) {
            Thread.sleep(50);
            lViewer = Arrays.stream(Frame.getFrames()).filter(f -> f.isVisible() && "SIAF Entries".equals(f.getTitle())
                    && f instanceof JFrame && ((JFrame) f).getContentPane() instanceof SiafVizPanel).findFirst().orElse(null);
        }
        assertTrue(lViewer != null, "the viewer window shows the aperture");
        // Disposing the frame keeps it from staying open into later tests.
        lViewer.dispose();
    }
}
