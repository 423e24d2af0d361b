package edu.belsavel.apt.controller.roman;

import static org.junit.jupiter.api.Assertions.assertEquals;

import edu.belsavel.apt.model.AladinToolOptions;
import edu.belsavel.fov.model.DefaultAllFovModel;
import edu.belsavel.fov.model.FovModel;
import edu.belsavel.roman.apt.model.RomanFixedTarget;
import edu.belsavel.roman.apt.model.RomanProposalSpecification;
import edu.belsavel.tina.controller.DefaultTinaContext;
import edu.belsavel.util.angle.Angle;
import edu.belsavel.util.coords.Coords;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.tree.TreeNode;

import org.junit.jupiter.api.Test;

/**
 * The Aladin tool's Roman adapter keeps the aperture tree in step with the program: once active it
 * shows each fixed target of the context's documents at the target's position, and a target added
 * later gets its own FOV.
 */
class RomanProposalAdapterTest {

    /**
     * Depth-first over the whole tree. Only FovModel nodes are recorded, keyed by label, so two
     * FOVs with the same label would keep only the later one.
     */
    private static void collect(TreeNode node, Map<String, String> labelToTarget) {
        if (node instanceof FovModel) {
            labelToTarget.put(((FovModel) node).getLabel(), ((FovModel) node).getTarget());
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            collect(node.getChildAt(i), labelToTarget);
        }
    }

    private static RomanFixedTarget addTarget(RomanProposalSpecification program, int number, String name, double ra, double dec) {
        // The target goes into the program's folder first; its number, name and position are set
        // only after that.
        RomanFixedTarget target = program.getTargets().getFixedTargetFolder().createNewTarget();
        program.getTargets().getFixedTargetFolder().add(target, true);
        target.setNumberFieldValue(number);
        target.setName(name);
        target.setCoordinates(new Coords(Angle.degrees(ra), Angle.degrees(dec)));
        return target;
    }

    @Test
    void fixedTargetsAppearAtTheirPositions() {
        RomanProposalSpecification program = new RomanProposalSpecification();
        // The expected FOV label is the target number, a space and the name, as in "1 M31".
        RomanFixedTarget m31 = addTarget(program, 1, "M31", 10.6847, 41.2690);
        DefaultTinaContext context = new DefaultTinaContext(null);
        context.addElements(List.of(program));

        DefaultAllFovModel allFovModel = new DefaultAllFovModel("Roman All Apertures", "Roman All Apertures", false);
        RomanProposalAdapter adapter = new RomanProposalAdapter(context, allFovModel, new AladinToolOptions());
        // The FOVs are checked only after the adapter is made active.
        adapter.setActive(true);

        // Only the label-to-position pairs are compared, so the order of nodes in the tree does
        // not matter.
        Map<String, String> shown = new TreeMap<>();
        collect(allFovModel, shown);
        assertEquals(Map.of("1 M31", m31.getCoordinateString()), shown);

        RomanFixedTarget m33 = addTarget(program, 2, "M33", 23.4621, 30.6599);
        // M33 is already in the program's folder. Adding it to the context as well is the step
        // after which its FOV is expected.
        context.addElements(new ArrayList<>(List.of(m33)));
        // Cleared so that entries from the first pass cannot stand in for FOVs missing from the
        // tree now.
        shown.clear();
        collect(allFovModel, shown);
        assertEquals(Map.of("1 M31", m31.getCoordinateString(), "2 M33", m33.getCoordinateString()), shown);
    }
}
