/*
 * Defines a value source that a derived property calls to compute its value, plus shared
 * calculators that always yield true or false.
 */
package edu.belsavel.CoSI;

public interface Calculator<T> {
    public Calculator<Boolean> ALWAYS_TRUE_CALCULATOR = new ConstantCalculator<Boolean>(Boolean.TRUE);
    public Calculator<Boolean> ALWAYS_FALSE_CALCULATOR = new ConstantCalculator<Boolean>(Boolean.FALSE);

    public T calculate();

    /**
     * Returns the same object on every call.
     */
    static final class ConstantCalculator<T> implements Calculator<T> {
        private final T fConstantValue;

        public ConstantCalculator(T iConstantValue) {
            fConstantValue = iConstantValue;
        }

        public T calculate() {
            return fConstantValue;
        }

        @Override
        public String toString() {
            return "Constant Calculator. Returns: " + fConstantValue;
        }
    }
}
