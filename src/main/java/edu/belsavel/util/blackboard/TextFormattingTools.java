package edu.belsavel.util.blackboard;

import gov.nasa.gsfc.util.Utilities;

import java.io.PrintWriter;

/**
 * Writes text into fixed-width columns, padding or cutting each string to an exact width.
 */
public class TextFormattingTools {

    public static final int TABLE_FIELD_LENGTH = 40;


    public static void Filler(PrintWriter w, String s, int length, char filler) {


        // An empty string prints filler only, for example five filler characters for length 5.
        if (s.length() <= 0) {
            for (int i = 0; i < length; i++) {
                w.print(filler);
            }

        } else if (s.length() > length) {
            // A longer string is cut, so the output is always exactly length characters.
            w.print(s.substring(0, length));

        } else {

            w.print(s);

            for (int i = s.length(); i < length; i++) {
                w.print(filler);
            }
        }
    }

    public static void Filler(PrintWriter w, String s, int length) {

        Filler(w, s, length, ' ');
    }

    public static void Line2(PrintWriter w, String s1, int length1, String s2, int length2, int fieldNumber) {

        w.print(Utilities.repeat(" ", fieldNumber));
        // The first field is shortened by the indent, so indent plus field still spans length1.
        Filler(w, s1, length1 - fieldNumber);
        Filler(w, s2, length2);
        w.println("");
    }

}
