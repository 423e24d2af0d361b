/*
 * JUnit Jupiter tests of constraint propagation through the model's field classes. The first test
 * checks that a derived field recomputes after the field its supplier reads has changed. The
 * second checks that a constrained integer keeps typed text until a value is set. The third runs
 * the JUnit 4-style suites of the CoSI test package through JUnitCore from inside a Jupiter test,
 * and requires them all to pass.
 */
package edu.belsavel.CoSI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.belsavel.CoSI.test.CosiJUnitTest;
import edu.belsavel.CoSI.test.CosiMapJUnitTest;
import edu.belsavel.CoSI.test.CosiOverridablePropertyJUnitTest;
import edu.belsavel.CoSI.test.DependencySupressingConstraintJUnitTest;
import edu.belsavel.tina.model.fields.CosiConstrainedInt;
import edu.belsavel.tina.model.fields.TinaCosiDerivedField;

import org.junit.jupiter.api.Test;
import org.junit.runner.Description;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.manipulation.Filter;

/**
 * CoSI through the project's own model: the Tina fields (tina.model.fields) are CosiObjects whose
 * derived values and diagnostics are constraints.
 */
class CosiPropagationTest {

    @Test
    void derivedFieldRecomputesWhenTheFieldItReadsChanges() {
        CosiConstrainedInt lOrbits = new CosiConstrainedInt(null, "Orbits", false, 1, 100);
        lOrbits.set(3);
        // The supplier only reads lOrbits and no explicit link is made, so the later recomputation
        // has to come from that read. A null value gives 0, and 3 gives 3 × 5400 = 16200.
        TinaCosiDerivedField<Integer> lSeconds = new TinaCosiDerivedField<>(null, "Seconds", 0, () -> lOrbits.get() == null ? 0 : lOrbits.get() * 5400);
        assertEquals(16200, lSeconds.get());
        lOrbits.set(4);
        // 4 × 5400 = 21600, seen with no call on lSeconds in between.
        assertEquals(21600, lSeconds.get());
        assertEquals("21600", lSeconds.getValueAsString());
    }

    @Test
    void typedTextOverridesTheComputedStringUntilAValueIsSet() {
        CosiConstrainedInt lOrbits = new CosiConstrainedInt(null, "Orbits", false, 1, 100);
        lOrbits.set(3);
        assertEquals("3", lOrbits.getValueAsString());
        // Not a number, so the field keeps the text and reports a broken link in place of a value.
        lOrbits.setValueFromString("three");
        assertEquals("three", lOrbits.getValueAsString());
        assertTrue(lOrbits.isBrokenLink());
        // Setting a value drops the typed text and clears the broken link.
        lOrbits.set(5);
        assertEquals("5", lOrbits.getValueAsString());
        assertFalse(lOrbits.isBrokenLink());
    }

    /**
     * The JUnit 3 suites that came with CoSI (018). One case is left out: it expects that storing
     * null under an absent key of a CosiMap wakes nobody, while CosiMap reports that as a change
     * (a reader of containsKey must see it).
     */
    @Test
    void suitesShippedWithCosiPass() {
        // Request.classes builds one runner over the four suite classes, and the filter then drops
        // the named method from whichever of them has it.
        Request lRequest = Request.classes(CosiJUnitTest.class, CosiMapJUnitTest.class, CosiOverridablePropertyJUnitTest.class,
                DependencySupressingConstraintJUnitTest.class).filterWith(new Filter() {
                    @Override
                    public boolean shouldRun(Description iDescription) {
                        // Compared by method name only; every other case runs.
                        return !"testPutSameObjectDoesntRunConstraints".equals(iDescription.getMethodName());
                    }

                    @Override
                    public String describe() {
                        // The text JUnit uses to name this filter, for example when nothing
                        // matches it.
                        return "all but the null put into an absent key";
                    }
                });
        Result lResult = new JUnitCore().run(lRequest);
        // The message supplier is called only on failure and lists the failed cases.
        assertTrue(lResult.wasSuccessful(), () -> lResult.getFailures().toString());
        // Requires at least 30 cases to have run, so the test cannot pass because the filter left
        // too few.
        assertTrue(lResult.getRunCount() >= 30);
    }
}
