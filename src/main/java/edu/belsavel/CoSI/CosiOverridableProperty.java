/*
 * A derived property with a manual override layered on top. Both the override flag and the
 * override value are CoSI properties that the property's own constraint reads, so changing either
 * reruns it, and refreshPropertyValue picks either the override or the computed value.
 */
package edu.belsavel.CoSI;

/**
 * A derived property whose computed value can be replaced: after overrideValue it holds the
 * given value whatever the calculator's inputs do, until stopOverriding brings the computed value
 * back.
 */
public class CosiOverridableProperty<T> extends CosiDerivedProperty<T> {

    private final CosiBoolean fIsOverridden = new CosiBoolean(Boolean.FALSE);

    private final CosiObject<T> fOverrideValue = new CosiObject<T>();

    CosiOverridableProperty(String iName, Object iParent, T iInit, Calculator<T> iCalculator) {
        super(iName, iParent, iInit, iCalculator, Constraint.DEFAULT_PRIORITY);
    }

    CosiOverridableProperty(String iName, T iInit, Calculator<T> iCalculator) {
        super(iName, iInit, iCalculator, Constraint.DEFAULT_PRIORITY);
    }

    public static <T> CosiOverridableProperty<T> createProperty(T iInitialVal, Calculator<T> iCalc) {
        CosiOverridableProperty<T> lProp = new CosiOverridableProperty<T>(null, iInitialVal, iCalc);
        // Queued and drained at once outside propagation, so unless its priority is disabled the
        // calculator has already run when the property is returned.
        Propagator.addConstraint(lProp.fConstraint);
        return lProp;
    }

    public static <T> CosiOverridableProperty<T> createUninitializedProperty(Object iParent, T iInitialVal, Calculator<T> iCalc) {
        return createUninitializedProperty(null, iParent, iInitialVal, iCalc);
    }

    /**
     * The calculator first runs when the parent calls Cosi.completeInitialization.
     */
    public static <T> CosiOverridableProperty<T> createUninitializedProperty(String iName, Object iParent, T iInitialVal, Calculator<T> iCalc) {
        CosiOverridableProperty<T> lProp = new CosiOverridableProperty<T>(iName, iParent, iInitialVal, iCalc);
        Cosi.delayInitialization(lProp.fConstraint);
        return lProp;
    }

    /**
     * The value is iValue from now on, also before the property's constraint runs again.
     */
    public void overrideValue(T iValue) {
        Propagator.lock();
        try {
            fOverrideValue.set(iValue);
            fIsOverridden.set(Boolean.TRUE);
            // Stored directly and last: each set above may already have drained and rerun the
            // constraint, and storing here leaves iValue held when the call returns.
            storeValue(iValue);
        } finally {
            Propagator.unlock();
        }
    }

    public void stopOverriding() {
        // refreshPropertyValue always reads this flag, so clearing it requeues the constraint,
        // which then takes the computed value again; fOverrideValue keeps the old override, no
        // longer read.
        fIsOverridden.set(Boolean.FALSE);
    }

    public boolean getIsOverriddenWithoutDependencies() {
        return fIsOverridden.getWithoutDependencies();
    }

    @Override
    void refreshPropertyValue() {
        // While overridden, the superclass refresh is skipped. Only the two override properties
        // are recorded for this run, so changes to the calculator's inputs no longer rerun the
        // constraint.
        if (fIsOverridden.get()) {
            storeValue(fOverrideValue.get());
        } else {
            super.refreshPropertyValue();
        }
    }
}
