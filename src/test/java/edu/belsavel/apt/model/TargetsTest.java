package edu.belsavel.apt.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.apt.io.ColumnatedDataImporter;
import edu.belsavel.tina.model.fields.TinaCosiField;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.Severity;

import java.util.List;

import org.jdom2.Element;
import org.junit.jupiter.api.Test;

/**
 * Fixed targets added to a proposal's targets, through the mission-neutral model: the rules every
 * mission's targets follow (unique names and numbers, paired proper motion, positions) and the
 * target's saved form.
 */
class TargetsTest {

    /** A mission's fixed target with no categories and no flux. */
    static class PlainFixedTarget extends FixedTarget {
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

    static class PlainTargets extends Targets {
        PlainTargets() {
            super(new FixedTargetFolder() {
                @Override
                public FixedTarget createNewTarget() {
                    return new PlainFixedTarget();
                }
            }, null);
        }

        @Override
        public ColumnatedDataImporter getColumnarDataImporter() {
            return null;
        }
    }

    private static FixedTarget addTarget(Targets targets, String name, int number) {
        FixedTarget target = targets.createNewFixedTarget();
        targets.getFixedTargetFolder().add(target, true);
        target.setName(name);
        target.setNumberFieldValue(number);
        return target;
    }

    private static boolean hasError(TinaCosiField<?> field) {
        return field.getDiagnostics().stream().map(Diagnostic::getSeverity).anyMatch(Severity.ERROR::equals);
    }

    @Test
    void targetNamesAndNumbersMustBeUniqueInTheProposal() {
        Targets targets = new PlainTargets();
        FixedTarget first = addTarget(targets, "M31", 1);
        FixedTarget second = addTarget(targets, "m31", 1);

        // Names compare without case, so both targets carry both errors.
        assertTrue(hasError(first.fName));
        assertTrue(hasError(second.fName));
        assertTrue(hasError(second.fNumber));

        second.setName("M32");
        second.setNumberFieldValue(2);
        assertFalse(hasError(first.fName));
        assertFalse(hasError(second.fNumber));
        assertEquals(2, targets.getNumberedTargets().size());
    }

    @Test
    void aProperMotionIsGivenInBothAxesOrNotAtAll() {
        FixedTarget target = addTarget(new PlainTargets(), "NGC-224", 1);
        ProperMotion pm = target.getProperMotion();
        assertFalse(pm.fDecPMValue.isRequired());

        pm.setRAPM(12.0, ProperMotion.RaUnits.MAS_PER_YEAR);
        assertTrue(pm.fDecPMValue.isRequired());
        assertFalse(pm.isSpecified());

        pm.setDecPM(-3.5, ProperMotion.DecUnits.ARCSEC_PER_YEAR);
        assertTrue(pm.isSpecified());
        // The target gives its motion in mas/yr whatever units it was entered in.
        assertEquals(-3500.0, target.getDecPM(), 1e-9);
    }

    @Test
    void thePositionFollowsItsTypeAndIsSavedWithTheTarget() {
        Targets targets = new PlainTargets();
        FixedTarget base = addTarget(targets, "BASE", 1);
        FixedTarget offset = addTarget(targets, "OFFSET", 2);
        assertSame(base.fEquatorialPosition, base.getPosition());

        offset.setPositionType(FixedTarget.OFFSET);
        assertTrue(offset.isOffsetPosition());
        assertSame(offset.fOffsetPosition, offset.getPosition());
        assertSame(offset, offset.getPosition().getParent());
        assertFalse(offset.getChildren().contains(offset.fEquatorialPosition));
        assertNull(offset.getOffsetFromTarget());

        base.setEpoch(2016.0);
        base.setParallax(0.25);
        base.getProperMotion().setRAPM(1.5, ProperMotion.RaUnits.ARCSEC_PER_YEAR);
        Element saved = base.getDomElement();

        FixedTarget loaded = new PlainFixedTarget();
        loaded.initializeFromDom(saved);
        assertEquals(FixedTarget.EQUATORIAL, loaded.getPositionType());
        assertEquals(2016.0, loaded.getEpoch(), 0);
        assertEquals(0.25, loaded.getParallax(), 0);
        assertEquals(ProperMotion.RaUnits.ARCSEC_PER_YEAR, loaded.getProperMotion().fRAPMUnits.get());
    }
}
