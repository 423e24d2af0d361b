/*
 * Defines a derived field whose value comes from a Calculator and which counts a recomputed value
 * as changed according to the equality test. The short constructor delegates to the full one. The
 * full constructor hands its arguments to the superclass, sets the test, and completes Cosi
 * initialization last.
 */
package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiObject;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * A TinaCosiDerivedField that compares new values with the equality test.
 *
 * @param <T> The value type of the TinaCosiDerivedValue
 */
public class TinaCosiDerivedValue<T> extends TinaCosiDerivedField<T> {

    public TinaCosiDerivedValue(TinaDocumentElement inContainer, String inLabel, T inValue, Calculator<T> inCalculator) {
        // Defaults to priority 0 and no delay.
        this(inContainer, inLabel, inValue, inCalculator, 0, false);
    }

    public TinaCosiDerivedValue(TinaDocumentElement inContainer,
                                String inLabel,
                                T inValue,
                                Calculator<T> inCalculator,
                                final int inPriority,
                                boolean delay) {
        super(inContainer, inLabel, inValue, inCalculator, inPriority, delay);

        // The test is set before initialization is completed, so it is already in place when the
        // field is finalized.
        setTest(CosiObject.EquivalenceTest.EQUALITY);

        Cosi.completeInitialization(this, TinaCosiDerivedValue.class);
    }
}
