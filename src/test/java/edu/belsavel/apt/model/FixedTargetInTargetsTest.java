package edu.belsavel.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.tina.model.TinaDocumentElement;
import edu.belsavel.util.diagnostics.Diagnostic;

import java.util.List;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

/**
 * A fixed target made through a proposal's Targets starts with an equatorial position and an
 * empty, required name; naming it clears the error, and choosing another position type swaps the
 * position child.
 */
class FixedTargetInTargetsTest {

    /** A mission-neutral fixed target; the mission parts supply categories and fluxes. */
    private static final class PlainFixedTarget extends FixedTarget {
        @Override
        public List<String> getLegalCategories() {
            return List.of();
        }

        @Override
        public List<String> getValidDescriptions(String category) {
            return List.of();
        }

        @Override
        public FluxInformation getFluxInformation() {
            return null;
        }
    }

    /**
     * This folder's createNewTarget adds the new target to itself, so the target has a parent
     * before Targets works on it.
     */
    private static FixedTarget newTargetInTargets() {
        FixedTargetFolder folder = new FixedTargetFolder() {
            @Override
            public FixedTarget createNewTarget() {
                PlainFixedTarget target = new PlainFixedTarget();
                add(target, true);
                return target;
            }
        };
        // The importer and DOM overrides return only what these tests need. The second constructor
        // argument is null.
        Targets targets = new Targets(folder, null) {
            @Override
            public ColumnatedDataImporter getColumnarDataImporter() {
                return null;
            }

            @Override
            public Element getDomElement() {
                return new Element("Targets");
            }
        };
        // Made through Targets rather than the folder, since that is the path whose defaults are
        // checked here.
        return targets.createNewFixedTarget();
    }

    @Test
    void theNameIsRequiredUntilGiven() {
        FixedTarget target = newTargetInTargets();
        // An empty name gives exactly one diagnostic, on the name field itself.
        assertEquals(List.of("Name is a required field."),
                target.fName.getDiagnostics().stream().map(Diagnostic::getText).toList());

        target.setName("M31");
        assertTrue(target.fName.getDiagnostics().isEmpty());
        assertEquals("M31", target.getName());
    }

    @Test
    void thePositionTypeChoosesThePositionChild() {
        FixedTarget target = newTargetInTargets();
        assertEquals(FixedTarget.EQUATORIAL, target.getPositionType());
        assertInstanceOf(EquatorialPosition.class, target.getPosition());

        // The old position is kept to check it is gone from the children after the swap.
        TargetPosition equatorial = target.getPosition();

        target.setPositionType(FixedTarget.REGION);
        assertInstanceOf(RegionPosition.class, target.getPosition());
        // Changing the position type replaces the position child rather than adding a second one.
        List<TinaDocumentElement> children = target.getChildren(TinaDocumentElement.class, TinaDocumentElement.ALL);
        assertTrue(children.contains(target.getPosition()));
        assertFalse(children.contains(equatorial));
    }
}
