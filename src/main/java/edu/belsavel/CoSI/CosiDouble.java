/*
 * Holds a Double as a Cosi value, with factories for plain instances and for named ones whose
 * toString prefixes the name.
 */
package edu.belsavel.CoSI;

public class CosiDouble extends ImmutableCosiObject<Double> {

    //== Static Factory Methods ====================================================================

    public static CosiDouble make() {
        return new CosiDouble();
    }

    public static CosiDouble make(Double iInitialValue) {
        return new CosiDouble(iInitialValue);
    }

    public static CosiDouble make(String iName) {
        // Named instances made without a value start at null.
        return new NamedCosiDouble(iName, null);
    }

    public static CosiDouble make(String iName, Double iInitialValue) {
        return new NamedCosiDouble(iName, iInitialValue);
    }


    //== Implementation Classes ====================================================================

    private static class NamedCosiDouble extends CosiDouble {
        private final String fName;

        public NamedCosiDouble(String iName, Double iInitialValue) {
            super(iInitialValue);
            fName = iName;
        }

        @Override
        public String toString() {
            return fName + ": " + super.toString();
        }

    }

    //== Representation ============================================================================

    public CosiDouble() {
        super();
    }

    public CosiDouble(Double iValue) {
        super();
        set(iValue);
    }

}
