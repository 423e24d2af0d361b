package edu.belsavel.util.siaf;

import java.util.Arrays;

/**
 * A SIAF entry read from the PRD (see {@link SiafPrd}), where each distortion coefficient comes as
 * its own value: coefficient (i, j) of a polynomial multiplies x^(i-j) y^j. The setters place the
 * coefficients where {@link SiafEntry}'s polynomials (constant term left out) expect them.
 */
public class PrdSiafEntry extends SiafEntry {

    public PrdSiafEntry() {
        Sci2IdlCoefX = new double[0];
        Sci2IdlCoefY = new double[0];
        Idl2SciCoefX = new double[0];
        Idl2SciCoefY = new double[0];
    }

    public void setSci2IdlX(int i, int j, double value) {
        Sci2IdlCoefX = set(Sci2IdlCoefX, i, j, value);
    }

    public void setSci2IdlY(int i, int j, double value) {
        Sci2IdlCoefY = set(Sci2IdlCoefY, i, j, value);
    }

    public void setIdl2SciX(int i, int j, double value) {
        Idl2SciCoefX = set(Idl2SciCoefX, i, j, value);
    }

    public void setIdl2SciY(int i, int j, double value) {
        Idl2SciCoefY = set(Idl2SciCoefY, i, j, value);
    }

    /** Terms of degree 1, 2, ... follow each other, so (i, j) sits at i(i+1)/2 - 1 + j. */
    private static double[] set(double[] coefficients, int i, int j, double value) {
        int index = i * (i + 1) / 2 - 1 + j;
        double[] result = (index < coefficients.length) ? coefficients : Arrays.copyOf(coefficients, (i + 1) * (i + 2) / 2 - 1);
        result[index] = value;
        return result;
    }
}
