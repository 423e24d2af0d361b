package edu.belsavel.util.csv;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * This writes out data in the CSV format.
 */
public class CSVWriter {

    /**
     * Switch to turn on debugging output
     */
    static final boolean debugging = true;
    PrintWriter pw;

    /**
     * If true, every field is written in quotes.
     */
    boolean forceQuotes;

    /**
     * the separator character for this writer. Typically a comma
     */
    char separator;
    /**
     * used to place the separator character between fields;
     */

    boolean previousField = false;

    /**
     * Open up CSV output for writing to a writer object.
     * 
     * @param pw
     *            the PrintWriter object to write to.
     * @param forceQuotes
     *            flag to force the generation of quoted fields; otherwise
     *            quotes are created only when needed (if a quote or the
     *            separator appears in the value).
     * @param separator
     *            the character separator to be used in writing.
     */
    public CSVWriter(PrintWriter pw, boolean forceQuotes, char separator) {
        this.pw = pw;
        this.forceQuotes = forceQuotes;
        this.separator = separator;
    }

    /**
     * Create a CSVWriter without an output. Use getLineFromFieldArray or
     * encodeField to build lines.
     * 
     * @param forceQuotes
     *            a flag to force the generation of fields in quotes; if false,
     *            quotes are added only when required.
     * @param separator
     *            the character separator to be used in writing.
     */
    public CSVWriter(boolean forceQuotes, char separator) {
        this.pw = null;
        this.forceQuotes = forceQuotes;
        this.separator = separator;
    }

    /**
     * Set if the next field written has a separator character before it.
     */
    public void setPreviousField(boolean setPreviousField) {
        this.previousField = setPreviousField;
    }

    /**
     * Get the separator flag to see if the next field written will need the
     * separator character.
     */
    public boolean getPreviousField() {
        return previousField;
    }

    /**
     * Write a CSV field to the stream. This will fill in the separator
     * as needed and leave the correct value for the next field so the caller
     * does not need to worry about details.
     * 
     * @param s
     *            a string, trimmed before all is done.
     */
    public void put(String s) {
        String t = encodeField(s);
        // This requires the PrintWriter constructor, and a close() that has not yet nulled pw.
        pw.print(t);
    }

    /**
     * Return the CSV line made up of an array of fields
     * 
     * @param sa
     *            the field array
     * @return a string
     */
    public String getLineFromFieldArray(String[] sa) {
        StringBuffer sb = new StringBuffer();
        // Resetting here keeps the first field free of a leading separator, whatever state put()
        // left behind.
        setPreviousField(false);
        for (int i = 0; i < sa.length; i++) {
            sb.append(encodeField(sa[i]));
        }
        // nl() ends lines with "\r\n" instead. The reader treats '\r' as whitespace, so both forms
        // read back the same.
        sb.append("\n");
        return sb.toString();
    }

    /**
     * Return the field, preceded by a separator if a field came before it,
     * ready to insert into the output stream.
     * 
     * @param s
     *            a Java string. Ready to be written out as an output field.
     * @return the trimmed field. Quotes are added only as necessary or when
     *         forced.
     */
    public String encodeField(String s) {
        // unparse the string as needed
        StringBuffer sb = new StringBuffer();

        // Only the first field after construction, nl() or a reset lacks the leading separator.
        if (previousField) {
            sb.append(separator);
        }
        // s must not be null. Leading and trailing spaces are dropped, matching the reader, which
        // also trims.
        String t = s.trim();
        // A quote in the value forces quoting regardless of forceQuotes. For example, m"n'o
        // becomes "m""n'o".
        if (t.indexOf('"') >= 0) {
            // if there is a quote, quote the field and double every quote char
            sb.append('\"');
            for (int i = 0; i < t.length(); i++) {
                char chq = t.charAt(i);
                if (chq == '\"') {
                    // will make a pair of quote to replace a single quote in
                    // the input string.
                    sb.append("\"\"");
                } else {
                    sb.append(chq);
                }
            }
            sb.append('\"');
        } else {
            // no quote present; quote only if forced or the separator or a line break occurs
            if (forceQuotes || (t.indexOf(separator) >= 0) || (t.indexOf('\n') >= 0)
                    || (t.indexOf('\r') >= 0)) {
                sb.append('\"');
                sb.append(t);
                sb.append('\"');
            } else {
                sb.append(t);
            }
        }
        // This is set even for an empty field, so the next field is still preceded by a separator.
        previousField = true;
        return sb.toString();
    }

    /**
     * end the line of values
     */
    public void nl() {
        // Resetting the flag stops the next line from starting with a separator.
        pw.print("\r\n");
        previousField = false;
    }

    /**
     * closes the file.
     */
    public void close() {
        if (pw != null) {
            pw.close();
        }
        // Nulling pw makes a second close() a no-op.
        pw = null;
    }

    /**
     * Simple test: writes some sample fields to a file.
     * @param arge
     */
    public static void main(String[] arge) {
        try {
            PrintWriter pw = new PrintWriter(new FileWriter("C:\\temp\\temp.txt"));
            CSVWriter cw = new CSVWriter(pw, false, ';');
            cw.put("abc");
            cw.put("def");
            cw.put("g h i");
            cw.put("jk,l");
            cw.put("m\"n'o ");
            cw.nl();
            cw.put("m\"n'o ");
            // Trims to an empty field, written as nothing between two separators.
            cw.put("    ");
            cw.put("a");
            cw.put("x,y,z");
            cw.put("x;y;z"); // contains the separator, so it is quoted
            cw.nl();
            cw.close();
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println(e.getMessage());
        }
    }
}
