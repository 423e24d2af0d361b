package edu.belsavel.aladin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import edu.belsavel.aladin.controller.AladinFovVisualizer;
import edu.belsavel.apt.model.FixedTarget;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.hst.apt.controller.HstAptController;
import edu.belsavel.hst.apt.model.ExposureSpecification;
import edu.belsavel.hst.apt.model.HstProposalSpecification;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * View in Aladin as the start registers it, on an HST Phase II proposal with two fixed targets,
 * each observed by one exposure with a POS TARG (the file as saved after the Orbit Planner made the
 * exposure copies): selecting an exposure sends its aperture outline, placed at its target and
 * shifted by its POS TARG, to Aladin (the stand-in); moving the field of view in Aladin comes back
 * as a proposed change, and "Commit All" writes the new POS TARG into the exposure. A target with
 * no position yet, selected when the tool opens, leaves the other target's exposure shown.
 */
class AladinToolTest {

    @TempDir
    Path fDir;

    /**
     * Walks the whole FOV tree depth-first and gathers every field of view except those that stand
     * for a target, so the list holds only exposure fields.
     */
    static void collect(TreeNode iNode, List<FovModel> iFovs) {
        if (iNode instanceof FovModel && !((FovModel) iNode).getRepresentsTarget()) {
            iFovs.add((FovModel) iNode);
        }
        for (int i = 0; i < iNode.getChildCount(); i++) {
            collect(iNode.getChildAt(i), iFovs);
        }
    }

    /** The button with that text or tool tip. */
    private static AbstractButton findButton(Component iComponent, String iText) {
        // A button matches on its text or its tool tip, because some toolbar buttons show only an
        // icon; the first match in depth-first order wins, and null means no button matched.
        if (iComponent instanceof AbstractButton && (iText.equals(((AbstractButton) iComponent).getText())
                || iText.equals(((AbstractButton) iComponent).getToolTipText()))) {
            return (AbstractButton) iComponent;
        }
        if (iComponent instanceof Container) {
            for (Component lChild : ((Container) iComponent).getComponents()) {
                AbstractButton lFound = findButton(lChild, iText);
                if (lFound != null) {
                    return lFound;
                }
            }
        }
        return null;
    }

    /** The offset (arcsec) of the centre of the aperture's outline from the FOV's position in the VOTable. */
    static double outlineShift(String iVoTable, String iAperture) {
        // The plane's table is found by its ID, and it ends at the first closing TABLE tag after
        // that ID.
        int lStart = iVoTable.indexOf("<TABLE ID=\"" + iAperture + "\"");
        assertTrue(lStart >= 0, iAperture + " is drawn: " + iVoTable);
        String lTable = iVoTable.substring(lStart, iVoTable.indexOf("</TABLE>", lStart));
        // Each row is one X and one Y cell, which may be signed or in exponent form.
        Matcher lCells = Pattern.compile("<TD>([-0-9.E]+)</TD>\\s*<TD>([-0-9.E]+)</TD>").matcher(lTable);
        double lX = 0;
        double lY = 0;
        int lCount = 0;
        while (lCells.find()) {
            lX += Double.parseDouble(lCells.group(1));
            lY += Double.parseDouble(lCells.group(2));
            lCount++;
        }
        // The outline must have exactly four corners; their mean is its centre, and this returns
        // that centre's distance from the FOV's position. For example, a POS TARG of (10, -5)
        // gives about 11.18.
        assertEquals(4, lCount, lTable);
        return Math.hypot(lX / lCount, lY / lCount);
    }

    @Test
    void selectedExposureGoesToAladinAndAMovedFieldComesBackAsAPosTarg() throws Exception {
        // Skipped where no display exists, because the controller opens Swing windows.
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Path lFile = fDir.resolve("twotargets.apt");
        // The controller opens a path on disk, so the resource is first copied into the temporary
        // folder.
        try (InputStream lIn = getClass().getResourceAsStream("twotargets.apt")) {
            Files.copy(lIn, lFile);
        }
        // Logs go into the temporary folder and are deleted with it.
        HstAptController.main(new String[] {"-quickload", "-Property", "logOutput=" + fDir.resolve("logs"), lFile.toString()});
        HstAptController lController = HstAptController.getController();
        AladinTool lTool = lController.getToolsOfType(AladinTool.class).get(0);
        HstProposalSpecification lProposal = (HstProposalSpecification) lController.getContext().getCurrentDocument();
        assertTrue(lTool.isDocumentTypeSupported(lProposal.getDocumentTypes()));
        ExposureSpecification lExposure = lProposal.getVisits().getVisits().get(0).getExposures().get(0);

        SwingUtilities.invokeAndWait(() -> lController.setActiveTool(lTool));
        SwingUtilities.invokeAndWait(() -> lController.getContext().setSelections(new TinaDocumentElement[] {lExposure}));
        // An empty task on the event thread returns only after all events queued by the earlier
        // steps have run.
        SwingUtilities.invokeAndWait(() -> { });

        List<FovModel> lFovs = new ArrayList<>();
        collect(lTool.getFovModel(), lFovs);
        Coords lTarget = ((FixedTarget) lExposure.getTarget()).getCoordinates();
        // The exposure's field of view is found by its position, within 0.1 arcsec of the target,
        // because its label is not known here.
        FovModel lFov = lFovs.stream().filter(f -> Coords.valueOf(f.getTarget()).distanceTo(lTarget).inArcsecs() < 0.1)
                .findFirst().orElse(null);
        assertNotNull(lFov, "a field of view for the selected exposure, among " + lFovs);
        String lPlane = AladinFovVisualizer.getFovName(lFov.getUniqueLabel());
        InputStream lVoTable = lTool.getVOTable(lPlane);
        assertNotNull(lVoTable, "the FOV plane " + lPlane + " is in Aladin");
        String lText = new String(lVoTable.readAllBytes(), StandardCharsets.UTF_8);
        // This pattern has no DOTALL flag, so the RA and DEC parameters must be on the same line
        // of the VOTable.
        Matcher lPosition = Pattern.compile("name=\"RA\"[^>]*value=\"([^\"]*)\".*?name=\"DEC\"[^>]*value=\"([^\"]*)\"").matcher(lText);
        assertTrue(lPosition.find(), lText);
        assertEquals(0, Coords.valueOf(lPosition.group(1) + " " + lPosition.group(2)).distanceTo(lTarget).inArcsecs(), 0.1,
                "the field of view is placed at the exposure's target");
        // The UVIS outline is centred on its reference point: the POS TARG (10, -5) moves it.
        assertEquals(Math.hypot(10, -5), outlineShift(lText, "WFC3 UVIS"), 0.01);

        // With "Create POS TARGs" on, the user drags the field of view 20" north in Aladin.
        AbstractButton lCreatePosTargs = findButton(lTool.getNewView(0),
                "With this option selected, repositioning an exposure in Aladin will create an offset from its target instead of moving the target.");
        assertNotNull(lCreatePosTargs);
        SwingUtilities.invokeAndWait(lCreatePosTargs::doClick);
        Coords lMoved = lTarget.add(Angle.arcsecs(20), Angle.degrees(0));
        // This is the same command Aladin issues when the user moves a plane; it is not run on the
        // event thread.
        lTool.execCommand("set \"" + lPlane + "\" Target=" + lMoved.getCoordinateString());
        assertNotNull(lFov.getProposedXYOffset(), "the move is a proposed change");
        // Until a commit, the POS TARG keeps its old length, which is hypot(10, -5).
        assertEquals(Math.hypot(10, -5), Math.hypot(lExposure.getPosTargX(), lExposure.getPosTargY()), 1e-9, "not applied yet");

        AbstractButton lCommitAll = findButton(lTool.getNewView(0), "Commit All");
        assertNotNull(lCommitAll);
        SwingUtilities.invokeAndWait(lCommitAll::doClick);
        // Only the length of the change is checked, not its direction. For example, a new POS TARG
        // of (10, 15) gives hypot(0, 20) = 20.
        assertEquals(20.0, Math.hypot(lExposure.getPosTargX() - 10, lExposure.getPosTargY() + 5), 0.05,
                "the exposure's POS TARG moved by the drag: " + lExposure.getPosTarg());

        // This is not in a finally block, so a failed assertion leaves the windows open for later
        // tests in this JVM.
        for (Window lWindow : Window.getWindows()) {
            lWindow.dispose();
        }
    }

    /**
     * Exposures 2 and 3 (of 2 iterations) SAME POS AS exposure 1 (sameposas.apt): dragging exposure 1's field of view
     * with "Create POS TARGs" on proposes the same offset for theirs.
     */
    @Test
    void samePosAsExposuresFollowTheMovedPointing() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Path lFile = fDir.resolve("sameposas.apt");
        try (InputStream lIn = getClass().getResourceAsStream("sameposas.apt")) {
            Files.copy(lIn, lFile);
        }
        HstAptController.main(new String[] {"-quickload", "-Property", "logOutput=" + fDir.resolve("logs"), lFile.toString()});
        HstAptController lController = HstAptController.getController();
        AladinTool lTool = lController.getToolsOfType(AladinTool.class).get(0);
        HstProposalSpecification lProposal = (HstProposalSpecification) lController.getContext().getCurrentDocument();
        List<ExposureSpecification> lExposures = lProposal.getVisits().getVisits().get(0).getExposures();

        SwingUtilities.invokeAndWait(() -> lController.setActiveTool(lTool));
        SwingUtilities.invokeAndWait(() -> lController.getContext().setSelections(lExposures.toArray(new TinaDocumentElement[0])));
        SwingUtilities.invokeAndWait(() -> { });
        List<FovModel> lFovs = new ArrayList<>();
        collect(lTool.getFovModel(), lFovs);
        // All three exposures are selected, so all three must have a field of view.
        assertEquals(3, lFovs.size(), "one field of view for each exposure: " + lFovs);
        AbstractButton lCreatePosTargs = findButton(lTool.getNewView(0),
                "With this option selected, repositioning an exposure in Aladin will create an offset from its target instead of moving the target.");
        SwingUtilities.invokeAndWait(lCreatePosTargs::doClick);
        // The label "(01.001)" picks the field of view of exposure 1, the one that the others
        // share a position with.
        FovModel lPointing = lFovs.stream().filter(f -> f.getLabel().contains("(01.001)")).findFirst().orElseThrow();
        Coords lMoved = ((FixedTarget) lExposures.get(0).getTarget()).getCoordinates().add(Angle.arcsecs(20), Angle.degrees(0));
        lTool.execCommand("set \"" + AladinFovVisualizer.getFovName(lPointing.getUniqueLabel()) + "\" Target=" + lMoved.getCoordinateString());

        assertNotNull(lPointing.getProposedXYOffset(), "the move is a proposed change");
        // The loop also covers the moved field of view itself, which trivially passes.
        for (FovModel lFov : lFovs) {
            assertEquals(lPointing.getProposedXYOffset(), lFov.getProposedXYOffset(), lFov.getLabel());
        }
        for (Window lWindow : Window.getWindows()) {
            lWindow.dispose();
        }
    }

    @Test
    void aTargetWithoutAPositionYetLeavesTheOtherExposuresShownInAladin() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Path lFile = fDir.resolve("draft.apt");
        try (InputStream lIn = getClass().getResourceAsStream("twotargets.apt")) {
            // M31 has no position yet, as in a draft
            Files.writeString(lFile, new String(lIn.readAllBytes(), StandardCharsets.ISO_8859_1)
                    .replaceFirst("(?s)(Name=\"M31\".*?)<EquatorialPosition.*?</EquatorialPosition>", "$1"), StandardCharsets.ISO_8859_1);
        }
        HstAptController.main(new String[] {"-quickload", "-Property", "logOutput=" + fDir.resolve("logs"), lFile.toString()});
        HstAptController lController = HstAptController.getController();
        AladinTool lTool = lController.getToolsOfType(AladinTool.class).get(0);
        HstProposalSpecification lProposal = (HstProposalSpecification) lController.getContext().getCurrentDocument();
        // Index 1 is taken to be M31; the next assertion confirms that its position is gone.
        FixedTarget lDraft = lProposal.getTargets().getFixedTargets().get(1);
        assertEquals(null, lDraft.getCoordinates());

        // The draft target is selected before the tool becomes active, so the tool opens on a
        // selection that has no position.
        SwingUtilities.invokeAndWait(() -> lController.getContext().setSelections(new TinaDocumentElement[] {lDraft}));
        SwingUtilities.invokeAndWait(() -> lController.setActiveTool(lTool));
        ExposureSpecification lExposure = lProposal.getVisits().getVisits().get(0).getExposures().get(0);
        SwingUtilities.invokeAndWait(() -> lController.getContext().setSelections(new TinaDocumentElement[] {lExposure}));
        SwingUtilities.invokeAndWait(() -> { });

        List<FovModel> lFovs = new ArrayList<>();
        collect(lTool.getFovModel(), lFovs);
        Coords lTarget = ((FixedTarget) lExposure.getTarget()).getCoordinates();
        // Fields of view with an empty target are skipped before Coords.valueOf is called on their
        // position.
        assertTrue(lFovs.stream().anyMatch(f -> !f.getTarget().isEmpty() && Coords.valueOf(f.getTarget()).distanceTo(lTarget).inArcsecs() < 0.1
                && lTool.getVOTable(AladinFovVisualizer.getFovName(f.getUniqueLabel())) != null), "NGC-188's exposure is in Aladin: " + lFovs);

        for (Window lWindow : Window.getWindows()) {
            lWindow.dispose();
        }
    }
}
