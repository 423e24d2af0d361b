package edu.belsavel.apt.view.targetselector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.jwst.apt.model.JwstProposalSpecification;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import standin.catalog.ConeSearchServer;

/**
 * The Fixed Target Resolver of a JWST proposal's Targets, against the name table the catalog stand-in serves
 * (resolver.url): each name typed is resolved, and Select makes a fixed target of that name and position.
 */
class FixedTargetResolverTest {

    @Test
    void resolvesNamesAndFillsTargets() throws Exception {
        // The test drives real windows, so it is skipped without a display.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        // Port 0 lets the server take a free port.
        ConeSearchServer server = new ConeSearchServer(Path.of("src/test/resources/standin/catalog/names.csv"), 0);
        server.start();
        // The resolver URL is set before any resolver window opens. It is cleared in finally so
        // later code in this JVM does not reach a stopped server.
        System.setProperty("resolver.url", "http://localhost:" + server.getPort());
        try {
            // The controller is process-wide: it is started once and reused if an earlier test
            // already started it. Its logs go to a temporary folder.
            if (HstAptController.getController() == null) {
                HstAptController.main(new String[] {"-quickload", "-Property", "logOutput=" + Files.createTempDirectory("apt-logs")});
            }
            HstAptController controller = HstAptController.getController();
            JwstProposalSpecification[] proposal = new JwstProposalSpecification[1];
            // Swing work runs on the event thread. The one-element array carries the created
            // proposal out of the lambda.
            SwingUtilities.invokeAndWait(() -> proposal[0] = controller.getNewDocumentAction(JwstProposalSpecification.class).performCreation());
            for (String name : List.of("M31", "ngc 104")) {
                // Each name gets its own open, search and select on the event thread, so a window
                // from the previous pick is not reused.
                SwingUtilities.invokeAndWait(() -> {
                    proposal[0].getTargets().fTargetSelectorAction.actionPerformed(null);
                    AptTargetSelectorModule module = all(null, AptTargetSelectorModule.class).get(0);
                    JTextField field = all(module, JTextField.class).get(0);
                    field.setText(name);
                    // postActionEvent fires the field's action, as pressing Enter would.
                    field.postActionEvent();
                    assertEquals(1, all(module, JTable.class).get(0).getRowCount(), "one source of that name");
                    all(module, AbstractButton.class).stream().filter(b -> "Select".equals(b.getText())).findFirst().orElseThrow().doClick();
                });
            }
            // Stored names differ from the typed ones: "M31" becomes "M-31" and "ngc 104" becomes
            // "NGC-104".
            FixedTarget m31 = (FixedTarget) proposal[0].getTargets().getTargetByName("M-31");
            FixedTarget ngc104 = (FixedTarget) proposal[0].getTargets().getTargetByName("NGC-104");
            assertEquals(10.684708, m31.getCoordinates().ra().inDegrees(), 1e-5);
            assertEquals(41.26875, m31.getCoordinates().dec().inDegrees(), 1e-5);
            assertEquals(-72.081444, ngc104.getCoordinates().dec().inDegrees(), 1e-5);
            assertTrue(all(null, AptTargetSelectorModule.class).isEmpty(), "the resolver window closes after a pick");
        } finally {
            System.clearProperty("resolver.url");
            server.stop();
        }
    }

    /** The showing components of the type under the container (null: every window). */
    private static <T> List<T> all(Container container, Class<T> type) {
        List<T> result = new ArrayList<>();
        // With no container, the search starts from every window of the process.
        for (Component child : container == null ? Window.getWindows() : container.getComponents()) {
            if (type.isInstance(child) && child.isShowing()) {
                result.add(type.cast(child));
            }
            // Only showing containers are entered, so components under hidden parents are never
            // returned.
            if (child instanceof Container inner && child.isShowing()) {
                result.addAll(all(inner, type));
            }
        }
        return result;
    }
}
