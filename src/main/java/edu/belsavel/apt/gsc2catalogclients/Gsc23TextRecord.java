/*
 * Splits one reply line on tabs once and hands out trimmed fields by position, rejecting positions
 * the line lacks.
 */
package edu.belsavel.apt.gsc2catalogclients;

/**
 * One line of a GSC 2.3 text reply: its tab-separated fields, in the order of
 * Gsc23RecordDescription. Empty fields keep their place.
 */
public class Gsc23TextRecord {

    private final String[] fFields;

    public Gsc23TextRecord(String line) {
        // A limit of -1 keeps trailing empty fields: "a\t\tb\t" gives ["a", "", "b", ""], four
        // fields, not three.
        fFields = line.split("\t", -1);
    }

    /** The trimmed text of the field at the index. */
    public String getField(int index) {
        if (index < 0 || index >= fFields.length) {
            throw new IllegalArgumentException("The record has no field " + index + ": " + String.join("\t", fFields));
        }
        return fFields[index].trim();
    }
}
