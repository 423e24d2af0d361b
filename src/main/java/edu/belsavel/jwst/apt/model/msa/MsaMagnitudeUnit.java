/*
 * Immutable wrapper around a required unit name; equality and hashing use that name, compared
 * case-sensitively as a String.
 */
package edu.belsavel.jwst.apt.model.msa;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

/**
 * Immutable value object for representing units of different magnitudes.
 */
public final class MsaMagnitudeUnit {

    /** The name of these units */
    private final String fNameForUnits;

    public MsaMagnitudeUnit(String nameForUnits) {
        // A null name throws NullPointerException, so equals and hashCode can rely on the name.
        this.fNameForUnits = Preconditions.checkNotNull(nameForUnits);
    }

    public String getUnitName() {
        return fNameForUnits;
    }

    @Override
    public String toString() {
        return getUnitName();
    }

    @Override
    public int hashCode() {
        return this.fNameForUnits.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Any other type, including null, is unequal.
        if (obj instanceof MsaMagnitudeUnit) {
            return Objects.equal(((MsaMagnitudeUnit) obj).getUnitName(), getUnitName());
        } else {
            return false;
        }
    }
}
