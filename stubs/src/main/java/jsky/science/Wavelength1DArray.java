/* Stand-in for JSky (jsky.science / jsky.util, not served by any registry):
 * a function of wavelength given at points (wavelengths in Angstroms, kept ascending when
 * points are added by wavelength). Between points it is linear; outside them it is NaN. Unset
 * points are NaN. */
package jsky.science;

import java.util.Arrays;

public class Wavelength1DArray {
    private double[] fWavelengths = new double[0];
    private double[] fValues = new double[0];

    public Wavelength1DArray() {
    }

    /** A function with the given number of unset points. */
    protected Wavelength1DArray(int numPoints) {
        setNumPoints(numPoints);
    }

    public int getNumPoints() {
        return fWavelengths.length;
    }

    /** Resizes; new points are unset (NaN). */
    public void setNumPoints(int numPoints) {
        int old = fWavelengths.length;
        fWavelengths = Arrays.copyOf(fWavelengths, numPoints);
        fValues = Arrays.copyOf(fValues, numPoints);
        for (int i = old; i < numPoints; i++) {
            fWavelengths[i] = Double.NaN;
            fValues[i] = Double.NaN;
        }
    }

    public double getWavelengthAtIndex(int index) {
        return fWavelengths[index];
    }

    public void setWavelengthAtIndex(int index, double wavelength) {
        fWavelengths[index] = wavelength;
    }

    public double getValueAtIndex(int index) {
        return fValues[index];
    }

    public void setValueAtIndex(int index, double value) {
        fValues[index] = value;
    }

    /** The wavelengths of the points (the same array until the points change). */
    public double[] toArrayWavelengths() {
        return fWavelengths;
    }

    /** Makes these the points' wavelengths; every value becomes unset. */
    public void setWavelengthArray(double[] wavelengths) {
        fWavelengths = wavelengths.clone();
        fValues = new double[wavelengths.length];
        setAllNaN();
    }

    public void setAllNaN() {
        Arrays.fill(fValues, Double.NaN);
    }

    /** Takes over the other function's points. */
    public void copyData(Wavelength1DArray other) {
        fWavelengths = other.fWavelengths.clone();
        fValues = other.fValues.clone();
    }

    /** Sets the value at the point with this wavelength, adding the point if there is none. */
    public void setValue(Wavelength wavelength, double value) {
        double w = wavelength.getValue();
        int index = indexOf(w);
        if (index < 0) {
            int insert = 0;
            while (insert < fWavelengths.length && !(fWavelengths[insert] > w)) {
                insert++;
            }
            fWavelengths = insert(fWavelengths, insert, w);
            fValues = insert(fValues, insert, value);
        } else {
            fValues[index] = value;
        }
    }

    private static double[] insert(double[] array, int index, double value) {
        double[] result = new double[array.length + 1];
        System.arraycopy(array, 0, result, 0, index);
        result[index] = value;
        System.arraycopy(array, index, result, index + 1, array.length - index);
        return result;
    }

    private int indexOf(double wavelength) {
        for (int i = 0; i < fWavelengths.length; i++) {
            if (fWavelengths[i] == wavelength) {
                return i;
            }
        }
        return -1;
    }

    /** The value at the wavelength, linear between the nearest points around it. */
    public double getValue(Wavelength wavelength) {
        double w = wavelength.getValue();
        int exact = indexOf(w);
        if (exact >= 0) {
            return fValues[exact];
        }
        int below = -1;
        int above = -1;
        for (int i = 0; i < fWavelengths.length; i++) {
            double wi = fWavelengths[i];
            if (wi < w && (below < 0 || wi > fWavelengths[below])) {
                below = i;
            } else if (wi > w && (above < 0 || wi < fWavelengths[above])) {
                above = i;
            }
        }
        if (below < 0 || above < 0) {
            return Double.NaN;
        }
        double f = (w - fWavelengths[below]) / (fWavelengths[above] - fWavelengths[below]);
        return fValues[below] + f * (fValues[above] - fValues[below]);
    }

    /** The wavelength of the largest value, or null if no value is set. */
    public Wavelength getWavelengthAtMaxValue() {
        int best = -1;
        for (int i = 0; i < fValues.length; i++) {
            if (!Double.isNaN(fValues[i]) && (best < 0 || fValues[i] > fValues[best])) {
                best = i;
            }
        }
        return best < 0 ? null : new Wavelength(fWavelengths[best]);
    }
}
