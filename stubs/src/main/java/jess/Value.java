/*
 * Stand-in for a Jess value: a symbol, number, string or Java object held by the engine.
 * Conversions follow the value's text; a value that is not a number throws JessException.
 */
package jess;

public class Value {
    private final Object fValue;

    public Value(Object value) {
        fValue = value;
    }

    public String stringValue(Context context) throws JessException {
        return String.valueOf(fValue);
    }

    public double numericValue(Context context) throws JessException {
        if (fValue instanceof Number) {
            return ((Number) fValue).doubleValue();
        }
        try {
            return Double.parseDouble(String.valueOf(fValue));
        } catch (NumberFormatException e) {
            throw new JessException("Value.numericValue", "Not a number:", String.valueOf(fValue));
        }
    }

    public int intValue(Context context) throws JessException {
        return (int) numericValue(context);
    }

    public Object externalAddressValue(Context context) throws JessException {
        return fValue;
    }

    Object object() {
        return fValue;
    }

    @Override
    public String toString() {
        return String.valueOf(fValue);
    }
}
