package edu.belsavel.tina.model.fields;

import edu.belsavel.CoSI.Calculator;
import edu.belsavel.CoSI.Cosi;
import edu.belsavel.CoSI.CosiConstraint;
import edu.belsavel.CoSI.CosiDerivedProperty;
import edu.belsavel.tina.model.TinaDocumentElement;

/**
 * Read-only field whose value comes from the calculator through a constraint. Typed text is
 * ignored.
 */
public class TinaCosiDerivedField<T> extends TinaCosiField<T> {

    private final Calculator<T> calculator;

    /**
     * The value computed at a chosen priority; null when the field computes at the default one.
     */
    private CosiDerivedProperty<T> fDerived = null;

    public TinaCosiDerivedField(TinaDocumentElement iContainer, String iName, T iInitial, Calculator<T> iCalc) {
        super(iContainer, iName, false);
        // Gives the field a value until the calculator's result replaces it.
        setValue(iInitial);
        calculator = iCalc;
        setEditable(false); // Populated via calculator
        Cosi.completeInitialization(this, TinaCosiDerivedField.class);
    }

    /**
     * Computes the value at the given constraint priority, so that a batch priority can hold the
     * computation back; with iDelay it first runs once the container is initialized.
     */
    public TinaCosiDerivedField(TinaDocumentElement iContainer, String iName, T iInitial, Calculator<T> iCalc, int iPriority, boolean iDelay) {
        super(iContainer, iName, false);
        setValue(iInitial);
        calculator = iCalc;
        setEditable(false); // Populated via calculator
        fDerived = iDelay ? CosiDerivedProperty.createUninitializedProperty(iName, iContainer, iInitial, iCalc, iPriority)
                : CosiDerivedProperty.createProperty(iName, iInitial, iCalc, iPriority);
        Cosi.completeInitialization(this, TinaCosiDerivedField.class);
    }

    public Calculator<T> getCalculator() {
        return calculator;
    }

    @Override
    protected T stringToValue(String iConvertThis) throws BrokenLinkException {
        // Any text parses to no value, because only the calculator sets this field.
        return null; // NOOP as value is only updated from the calculator.
    }

    @Override
    protected String valueToString(T iConvertThis) {
        if (iConvertThis != null) {
            return iConvertThis.toString();
        } else {
            return "";
        }
    }

    @CosiConstraint
    private void setSelfValue() {
        // Re-evaluated by the constraint whenever the calculator's inputs change.
        setValue(fDerived == null ? calculator.calculate() : fDerived.get());
    }
}
