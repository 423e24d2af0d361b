/*
 * Holds a Guava function that maps a class to its simple name, and a helper that lists the names
 * of enum constants.
 */
package edu.belsavel.util.collections;

import com.google.common.base.Function;

/**
 * Small conversions shared by the collection code.
 */
public final class Functions {

    /** Maps a class to its simple name. */
    public static final Function<Class, String> CLASS_TO_SIMPLE_NAME_FUNCTION = new Function<Class, String>() {
        @Override
        public String apply(Class iClass) {
            return iClass.getSimpleName();
        }
    };

    private Functions() {
    }

    /** The names of the given enum constants, in order. */
    public static String[] enumToStringArray(Enum<?>[] iValues) {
        String[] names = new String[iValues.length];
        for (int i = 0; i < iValues.length; i++) {
            // Uses name(), not toString(), so AngleUnits.DEGREES gives "DEGREES", not "Degrees".
            names[i] = iValues[i].name();
        }
        return names;
    }
}
