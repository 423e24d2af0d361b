/*
 * Holds a Boolean as a Cosi value, with factories for plain instances and for named ones that
 * prefix their name in toString. toggle reads through getWithoutDependencies and stores the
 * negation, treating null as false, so null and false both become true.
 */
package edu.belsavel.CoSI;

public class CosiBoolean extends ImmutableCosiObject<Boolean> {
    
    //== Static Factory Methods ====================================================================

    public static CosiBoolean make() {
        return new CosiBoolean();
    }

    public static CosiBoolean make(Boolean iInitialValue) {
        return new CosiBoolean(iInitialValue);
    }

    public static CosiBoolean make(String iName) {
        // Named instances made without a value start at null.
        return new NamedCosiBoolean(iName, null);
    }

    public static CosiBoolean make(String iName, Boolean iInitialValue) {
        return new NamedCosiBoolean(iName, iInitialValue);
    }


    //== Implementation Classes ====================================================================

    private static class NamedCosiBoolean extends CosiBoolean {

        private final String fName;

        public NamedCosiBoolean(String iName, Boolean iInitialValue) {
            super(iInitialValue);
            // Interned, so instances with the same name share one string.
            fName = iName.intern();
        }

        @Override
        public String toString() {
            return fName + ": " + super.toString();
        }

    }


    //= Representation =============================================================================

    public CosiBoolean(Boolean iInitialValue) {
        super(iInitialValue);
    }

    public CosiBoolean() {
        super();
    }


    //== Operations ================================================================================

    public final void toggle() {
        set(!Boolean.TRUE.equals(getWithoutDependencies()));
    }


}
