package edu.belsavel.CoSI;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.CoSI.test.CosiJUnitTest;
import edu.belsavel.CoSI.test.CosiMapJUnitTest;
import edu.belsavel.CoSI.test.CosiOverridablePropertyJUnitTest;
import edu.belsavel.CoSI.test.DependencySupressingConstraintJUnitTest;
import edu.belsavel.util.diagnostics.Diagnostic;
import edu.belsavel.util.diagnostics.DiagnosticMask;
import edu.belsavel.util.diagnostics.Severity;

import java.util.EnumSet;

import org.junit.jupiter.api.Test;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.manipulation.Filter;

/**
 * CoSI through the project's own classes. DiagnosticMask keeps its severities in a CosiObject;
 * the model fields (TinaCosiField and its subclasses) do not build yet.
 */
class CosiPropagationTest {

    private final DiagnosticMask fMask = new DiagnosticMask();
    private final Diagnostic fWarning = new Diagnostic(null, null, Severity.WARNING, "warning", null);

    @Test
    void derivedValueFollowsTheModelItReads() {
        CosiDerivedProperty<Boolean> lShown = CosiDerivedProperty.createProperty(null, () -> fMask.shouldDisplay(fWarning));
        assertTrue(lShown.get());
        fMask.setSeverityMask(EnumSet.of(Severity.ERROR));
        assertFalse(lShown.get());
        fMask.setSeverityMask(EnumSet.of(Severity.WARNING, Severity.ERROR));
        assertTrue(lShown.get());
    }

    @Test
    void overriddenValueWinsUntilOverridingStops() {
        CosiOverridableProperty<Boolean> lShown = CosiOverridableProperty.createProperty(null, () -> fMask.shouldDisplay(fWarning));
        lShown.overrideValue(Boolean.FALSE);
        assertFalse(lShown.get());
        fMask.setSeverityMask(EnumSet.of(Severity.WARNING));
        assertFalse(lShown.get());
        lShown.stopOverriding();
        assertTrue(lShown.get());
    }

    /**
     * The JUnit 3 suites that came with CoSI (018). One case is left out: it expects that storing
     * null under an absent key of a CosiMap wakes nobody, while CosiMap reports that as a change
     * (a reader of containsKey must see it).
     */
    @Test
    void suitesShippedWithCosiPass() {
        Request lRequest = Request.classes(CosiJUnitTest.class, CosiMapJUnitTest.class, CosiOverridablePropertyJUnitTest.class,
                DependencySupressingConstraintJUnitTest.class).filterWith(new Filter() {
                    @Override
                    public boolean shouldRun(Description iDescription) {
                        return !"testPutSameObjectDoesntRunConstraints".equals(iDescription.getMethodName());
                    }

                    @Override
                    public String describe() {
                        return "all but the null put into an absent key";
                    }
                });
        Result lResult = new JUnitCore().run(lRequest);
        assertTrue(lResult.wasSuccessful(), () -> lResult.getFailures().toString());
        assertTrue(lResult.getRunCount() >= 30);
    }
}
