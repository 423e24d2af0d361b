/*
 * Reads one GSC 2.3 source field by field, on demand. Each getter asks Gsc23RecordDescription for
 * the field's position and takes that field's trimmed text from the wrapped Gsc23TextRecord.
 * Numeric getters then parse the text as a double. Nothing is parsed or cached up front, so a bad
 * field fails only when its own getter is called, and every call repeats the lookup.
 */
package edu.belsavel.apt.gsc2catalogclients;

/**
 * A GSC 2.3 source read from its text record: identifier, position (degrees), proper motion and
 * its errors, status, classification, the B, F, J, N and V magnitudes with their errors and codes,
 * and its shape. A field that is not a number where one is expected throws NumberFormatException.
 */
public class Gsc23Record {

    /**
     * The split line all getters read from; it is never replaced.
     */
    private final Gsc23TextRecord fRecord;

    public Gsc23Record(Gsc23TextRecord record) {
        fRecord = record;
    }

    /**
     * A name missing from the field list gives index -1, and a line with too few fields gives an
     * index past its end; either way getField throws IllegalArgumentException.
     */
    private String text(String field) {
        return fRecord.getField(Gsc23RecordDescription.indexOf(field));
    }

    /**
     * An empty field, as in "a\t\tb", trims to "" and Double.parseDouble throws
     * NumberFormatException. The text "NaN" parses to NaN.
     */
    private double number(String field) {
        return Double.parseDouble(text(field));
    }

    public String getGsc2Id() {
        return text("GSC2ID");
    }

    public double getRa() {
        return number("RA");
    }

    public double getDec() {
        return number("DEC");
    }

    public double getRaPm() {
        return number("RaPm");
    }

    public double getDecPm() {
        return number("DecPm");
    }

    public double getRaPmErr() {
        return number("RaPmErr");
    }

    public double getDecPmErr() {
        return number("DecPmErr");
    }

    public String getStatus() {
        return text("Status");
    }

    public String getClassification() {
        return text("Class");
    }

    public double getBMag() {
        return number("BMag");
    }

    public double getBErr() {
        return number("BErr");
    }

    public String getBCode() {
        return text("BCode");
    }

    public double getFpgMag() {
        return number("FpgMag");
    }

    public double getFpgErr() {
        return number("FpgErr");
    }

    public String getFpgCode() {
        return text("FpgCode");
    }

    public double getJpgMag() {
        return number("JpgMag");
    }

    public double getJpgErr() {
        return number("JpgErr");
    }

    public String getJpgCode() {
        return text("JpgCode");
    }

    public double getNpgMag() {
        return number("NpgMag");
    }

    public double getNpgErr() {
        return number("NpgErr");
    }

    public String getNpgCode() {
        return text("NpgCode");
    }

    public double getVMag() {
        return number("VMag");
    }

    public double getVErr() {
        return number("VErr");
    }

    public String getVCode() {
        return text("VCode");
    }

    /** Semi-major axis of the source's image, arcseconds. */
    public double getSemiMajorAxis() {
        return number("SemiMajorAxis");
    }

    /** Position angle of the image's major axis, degrees. */
    public double getPositionAngle() {
        return number("PositionAngle");
    }
}
