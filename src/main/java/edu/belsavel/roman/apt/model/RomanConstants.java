/*
 * Holds a shared label string, "Number Of Visits".
 */
package edu.belsavel.roman.apt.model;

public class RomanConstants {

    public static final String NUMBER_OF_VISITS = "Number Of Visits";

}
