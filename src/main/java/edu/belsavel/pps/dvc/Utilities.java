package edu.belsavel.pps.dvc;

import java.util.List;

/**
  * Utility class for functionality shared by multiple data volume calculators.
  *
  */
class Utilities {
    /** The error message when two lists are not of the same size. */
    public static final String inputNotSameLength = "Input data not of same length.";

    private Utilities() { }

    /**
     * Convert the input array in a string.
     * @param arrayName The name of the variable printed.
     * @param array The array to print.
     * @return
     *  The string form of the array.
     */
    public static String arrayToString(String arrayName, Boolean[] array) {
        StringBuilder s = new StringBuilder(arrayName + ": ");

        if (array == null) {
            s.append("null");
        } else if (array.length == 0) {
            s.append("Empty");
        } else {
            s.append("[" + array[0]);

            for (int i = 1; i < array.length; ++i) {
                s.append(", " + array[i]);
            }

            s.append("]");
        }

        return s.toString() + "\n";
    }

    /**
     * Convert the input array in a string.
     * @param arrayName The name of the variable printed.
     * @param array The array to print.
     * @return
     *  The string form of the array.
     */
    public static String arrayToString(String arrayName, Integer[] array) {
        StringBuilder s = new StringBuilder(arrayName + ": ");

        if (array == null) {
            s.append("null");
        } else if (array.length == 0) {
            s.append("Empty");
        } else {
            s.append("[" + array[0]);

            for (int i = 1; i < array.length; ++i) {
                s.append(", " + array[i]);
            }

            s.append("]");
        }

        return s.toString() + "\n";
    }

    /**
     * Convert the input array in a string.
     * @param arrayName The name of the variable printed.
     * @param array The array to print.
     * @return
     *  The string form of the array.
     */
    public static String arrayToString(String arrayName, Double[] array) {
        StringBuilder s = new StringBuilder(arrayName + ": ");

        if (array == null) {
            s.append("null");
        } else if (array.length == 0) {
            s.append("Empty");
        } else {
            s.append("[" + array[0]);

            for (int i = 1; i < array.length; ++i) {
                s.append(", " + array[i]);
            }

            s.append("]");
        }

        // Unlike the other overloads, this one adds no trailing newline, so callers append it
        // themselves.
        return s.toString();
    }

    /**
     * Convert the input array in a string.
     * @param name The name of the variable printed.
     * @param array The array to print.
     * @return
     *   The string form of the array.
     */
    public static String arrayToString(String name, String[] array) {
        StringBuilder s = new StringBuilder(name + ": ");

        if (array == null) {
            s.append("null");
        } else if (array.length == 0) {
            s.append("Empty");
        } else {
            // Null elements are printed as "null" explicitly, so the output matches string
            // concatenation.
            if (array[0] == null) {
                s.append("[null");
            } else {
                s.append("[" + array[0]);
            }

            for (int i = 1; i < array.length; ++i) {
                if (array[i] == null) {
                    s.append(", null");
                } else {
                    s.append(", " + array[i]);
                }
            }

            s.append("]");
        }

        s.append("\n");

        return s.toString();
    }

    /**
     * Converts a list of Booleans to an array of Boolean objects.
     * @param list The list to convert
     * @return
     *   The Boolean array, or null if the input list is null.
     */
    public static Boolean[] convertToBooleanArray(List<Boolean> list) {
        if (list == null) {
            return null;
        }

        Boolean[] array = new Boolean[list.size()];

        for (int i = 0; i < array.length; ++i) {
            array[i] = list.get(i);
        }

        return array;
    }

    /**
     * Converts a list of Doubles into a double array.
     * @param list The list to convert
     * @return
     *   The double array, or null if the input list is null.
     */
    public static double[] convertToDoubleArray(List<Double> list) {
        if (list == null) {
            return null;
        }

        double[] array = new double[list.size()];

        for (int i = 0; i < array.length; ++i) {
            // Unboxing throws a NullPointerException if the list holds a null element.
            array[i] = list.get(i);
        }

        return array;
    }

    /**
     * Converts a list of Integers into an array of Integer objects.
     * @param list The list to convert.
     * @param array_nullIsError The Integer array to fill; it must have the same size as the list.
     * @return
     *   True if the conversion was successful, else false.
     */
    public static boolean convertToIntegerArray(List<Integer> list, Integer[] array_nullIsError) {
        if (list == null) {
            return false;
        }

        // A size mismatch returns false before anything is copied, and the array is left
        // untouched.
        if (list.size() != array_nullIsError.length) {
            return false;
        }

        boolean success = true;

        // The loop keeps copying after it finds a null, so every slot gets filled. The return
        // value only reports whether any null was seen.
        for (int i = 0; i < array_nullIsError.length; ++i) {
            array_nullIsError[i] = list.get(i);

            if (array_nullIsError[i] == null) {
                success = false;
            }
        }

        return success;
    }

    /**
     * Converts a list of Strings into an array of Strings.
     * @param list The list to convert
     * @return
     *   The String array, or null if the input list is null.
     */
    public static String[] convertToStringArray(List<String> list) {
        if (list == null) {
            return null;
        }

        // The array is sized to the list, so toArray fills it directly.
        return list.toArray(new String[list.size()]);
    }

    /**
     * Report the invalid value error stored in the errorMessage.
     * @param fieldName The name of the variable with the invalid value.
     * @param invalidValue The invalid value itself.
     * @return The resulting error message.
     */
    public static String invalidValue(String fieldName, String invalidValue) {
        return "INVALID VALUE: " + fieldName + " cannot have value of " + invalidValue + "\n";
    }

    /**
     * Report the NULL in list error stored in the errorMessage.
     * @param fieldName The list that contains the NULL.
     * @return The resulting error message.
     */
    public static String listContainsNull(String fieldName) {
        // No trailing newline is added here, unlike nullNotAllowed, so the next message runs on.
        return "NULL NOT ALLOWED: The input List " + fieldName + " has one or "
            + "elements that are null";
    }

    /**
     * Report the NULL not allowed error stored in the errorMessage.
     * @param fieldName The name of the variable that cannot be null.
     * @return The resulting error message.
     */
    public static String nullNotAllowed(String fieldName) {
        return "NULL NOT ALLOWED: " + fieldName + " cannot be null.\n";
    }

    /**
     * Report the NULL not allowed when message stored in the errorMessage.
     * @param fieldName The name of the variable that cannot be null.
     * @param whenText Additional text defining when fieldName can be null.
     * @return The resulting error message.
     */
    public static String nullNotAllowedWhen(String fieldName, String whenText) {
        // The message ends with a newline followed by a colon.
        return "NULL NOT ALLOWED: " + fieldName + " cannot be null when " + whenText + "\n:";
    }
}
