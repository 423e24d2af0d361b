/*
 * Keeps a value recomputed from a replaceable Calculator by a private constraint whose run stores
 * the result and signals a change only when it differs. Factories either queue that constraint
 * with Propagator at once, parented on the property itself, or park it with Cosi under an owning
 * object until that object completes initialization. Any property change event delivered to this
 * listener queues the same constraint again.
 */
package edu.belsavel.CoSI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class CosiDerivedProperty<T> extends CosiProperty implements PropertyChangeListener {

    /**
     * Held in a CosiObject rather than a plain field; a null calculator makes each refresh store
     * null.
     */
    private final CosiObject<Calculator<T>> fCalculator = new CosiObject<Calculator<T>>();

    /**
     * Created once per property; its priority orders the recomputation against other constraints.
     */
    final Constraint fConstraint;

    private T fValue;

    CosiDerivedProperty(String iName, Object iParent, T iInit, Calculator<T> iCalculator, int iConstraintPriority) {
        fCalculator.set(iCalculator);
        fValue = iInit;
        fConstraint = makeConstraint(iName, iParent, iConstraintPriority);
    }

    /**
     * Parents the constraint on this property, for use when there is no owning object.
     */
    CosiDerivedProperty(String iName, T iInit, Calculator<T> iCalculator, int iConstraintPriority) {
        fCalculator.set(iCalculator);
        fValue = iInit;
        fConstraint = makeConstraint(iName, this, iConstraintPriority);
    }

    private Constraint makeConstraint(String iName, Object iParent, int iPriority) {
        return new DerrivedPropertyConstraint(iName, iParent, iPriority);
    }

    void refreshPropertyValue() {
        Calculator<T> lCalc = fCalculator.get();
        // No calculator means the value becomes null, which counts as a change when the old value
        // was not null.
        final T lNewValue = (lCalc == null) ? null : lCalc.calculate();
        storeValue(lNewValue);
    }

    void storeValue(T iNewValue) {
        // Compares by reference: storing the same instance is silent, while an equal but distinct
        // object still reports a change.
        if (fValue != iNewValue) {
            fValue = iNewValue;
            valueChanged();
        }
    }

    public T get() {
        valueAccessed();
        return fValue;
    }

    public T getWithoutDependencies() {
        return fValue;
    }

    @Override
    protected final void valueAccessed() {
        super.valueAccessed();
    }

    @Override
    protected final void valueChanged() {
        super.valueChanged();
    }

    public void propertyChange(PropertyChangeEvent iEvent) {
        Propagator.addConstraint(fConstraint);
    }

    public void setCalc(Calculator<T> iCalc) {
        fCalculator.set(iCalc);
    }

    public Calculator<T> getCalc() {
        return fCalculator.get();
    }

    public static <T> CosiDerivedProperty<T> createUninitializedProperty(Object iParent, T iInitialVal, Calculator<T> iCalc) {
        return createUninitializedProperty(null, iParent, iInitialVal, iCalc, Constraint.DEFAULT_PRIORITY);
    }

    public static <T> CosiDerivedProperty<T> createUninitializedProperty(String iName, Object iParent, T iInitialVal, Calculator<T> iCalc) {
        return createUninitializedProperty(iName, iParent, iInitialVal, iCalc, Constraint.DEFAULT_PRIORITY);
    }
    
    /**
     * The constraint is only parked; it is first queued when completeInitialization is called for
     * iParent, so the value stays iInitialVal until then.
     */
    public static <T> CosiDerivedProperty<T> createUninitializedProperty(String iName, Object iParent, T iInitialVal, Calculator<T> iCalc, int iConstraintPriority) {
        CosiDerivedProperty<T> lProp = new CosiDerivedProperty<T>(iName, iParent, iInitialVal, iCalc, iConstraintPriority);
        Cosi.delayInitialization(lProp.fConstraint);
        return lProp;
    }

    public static <T> CosiDerivedProperty<T> createProperty(T iInitialVal, Calculator<T> iCalc) {
        return createProperty(null, iInitialVal, iCalc, Constraint.DEFAULT_PRIORITY);
    }

    public static <T> CosiDerivedProperty<T> createProperty(String iName, T iInitialVal, Calculator<T> iCalc) {
        return createProperty(iName, iInitialVal, iCalc, Constraint.DEFAULT_PRIORITY);
    }

    
    /**
     * Queues the first calculation at once, so the value may change from iInitialVal as soon as
     * that constraint runs.
     */
    public static <T> CosiDerivedProperty<T> createProperty(String iName, T iInitialVal, Calculator<T> iCalc, int iConstraintPriority) {
        CosiDerivedProperty<T> lProp = new CosiDerivedProperty<T>(iName, iInitialVal, iCalc, iConstraintPriority);
        Propagator.addConstraint(lProp.fConstraint);
        return lProp;
    }

    @Override
    public String toString() {
        // Shows an empty string, not "null", for a missing value.
        return fValue == null ? "" : fValue.toString();
    }

    private final class DerrivedPropertyConstraint extends Constraint {
        private final int fPriority;

        DerrivedPropertyConstraint(String iName, Object iParent, int iPriority) {
            super(iParent, iName);
            fPriority = iPriority;
        }

        @Override
        public void run() {
            refreshPropertyValue();
        }

        @Override
        protected int getPriority() {
            return fPriority;
        }
    }
}
