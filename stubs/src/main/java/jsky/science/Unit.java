/* Stand-in for JSky (jsky.science / jsky.util, not served by any registry):
 * a unit of length for wavelengths, with its size in Angstroms and how it is shown. */
package jsky.science;

public class Unit {
    private final String fName;
    private final String fAbbreviation;
    private final String fHtml;
    private final int fPrecision;
    private final double fAngstroms;

    Unit(String name, String abbreviation, String html, int precision, double angstroms) {
        fName = name;
        fAbbreviation = abbreviation;
        fHtml = html;
        fPrecision = precision;
        fAngstroms = angstroms;
    }

    public String getAbbreviation() {
        return fAbbreviation;
    }

    public String getHtmlRepresentation() {
        return fHtml;
    }

    /** Decimals worth showing for a value in this unit. */
    public int getPrecision() {
        return fPrecision;
    }

    String getName() {
        return fName;
    }

    double getAngstroms() {
        return fAngstroms;
    }

    @Override
    public String toString() {
        return fName;
    }
}
