// Stand-in for the outside MSA planning library edu.belsavel.libmpt: one end of a source's wavelength
// range, a value and the name of the range it belongs to.
package edu.belsavel.libmpt.catalogs;

import java.util.Objects;

public final class MsaWavelengthPoint {

    private final Double fValue;
    private final String fRange;

    public MsaWavelengthPoint(Double value, String range) {
        fValue = value;
        fRange = range;
    }

    public Double getValue() {
        return fValue;
    }

    public String getRange() {
        return fRange;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MsaWavelengthPoint that && Objects.equals(fValue, that.fValue) && Objects.equals(fRange, that.fRange);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fValue, fRange);
    }

    @Override
    public String toString() {
        return fRange + "=" + fValue;
    }
}
