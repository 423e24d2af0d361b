/* Stand-in for JSky (jsky.science / jsky.util, not served by any registry):
 * a wavelength. Values without units are Angstroms. Known units: Angstrom, nanometer, micron,
 * millimeter, centimeter, meter (names, plurals and abbreviations such as "A", "nm", "um" are read). */
package jsky.science;

import java.util.Locale;

public class Wavelength {

    public static final Unit UNIT_ANGSTROM = new Unit("Angstrom", "\u00c5", "&Aring;", 1, 1.0);
    /** Unit name for getValue(String). */
    public static final String ANGSTROM = "Angstrom";

    private static final Unit[] UNITS = {
        UNIT_ANGSTROM,
        new Unit("nanometer", "nm", "nm", 2, 10.0),
        new Unit("micron", "\u00b5m", "&micro;m", 4, 1.0e4),
        new Unit("millimeter", "mm", "mm", 7, 1.0e7),
        new Unit("centimeter", "cm", "cm", 8, 1.0e8),
        new Unit("meter", "m", "m", 10, 1.0e10),
    };

    private final double fAngstroms;

    public Wavelength(double angstroms) {
        fAngstroms = angstroms;
    }

    /** @throws IllegalArgumentException for an unknown unit */
    public Wavelength(double value, String units) {
        fAngstroms = value * unit(units).getAngstroms();
    }

    /** The value in Angstroms. */
    public double getValue() {
        return fAngstroms;
    }

    public double getValue(String units) {
        return fAngstroms / unit(units).getAngstroms();
    }

    public static double convert(double value, Unit from, Unit to) {
        return value * from.getAngstroms() / to.getAngstroms();
    }

    private static Unit unit(String name) {
        String n = name.trim().toLowerCase(Locale.ROOT);
        for (Unit unit : UNITS) {
            String u = unit.getName().toLowerCase(Locale.ROOT);
            if (n.equals(u) || n.equals(u + "s") || n.equals(unit.getAbbreviation().toLowerCase(Locale.ROOT))) {
                return unit;
            }
        }
        switch (n) {
            case "a", "ang", "angstroem", "angstroms" -> {
                return UNIT_ANGSTROM;
            }
            case "um", "micrometer", "micrometers", "microns" -> {
                return UNITS[2];
            }
            default -> throw new IllegalArgumentException("Unknown wavelength unit: " + name);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Wavelength && ((Wavelength) other).fAngstroms == fAngstroms;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(fAngstroms);
    }

    @Override
    public String toString() {
        return fAngstroms + " " + ANGSTROM;
    }
}
