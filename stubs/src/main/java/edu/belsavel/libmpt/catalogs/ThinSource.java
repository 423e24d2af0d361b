// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a source known only by its id and
// sky position (no photometry, no wavelength ranges).
package edu.belsavel.libmpt.catalogs;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.util.coords.Coords;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class ThinSource implements Source {

    private final int fId;
    private final Coords fPosition;

    public ThinSource(int id, Coords position) {
        fId = id;
        fPosition = position;
    }

    @Override
    public int getId() {
        return fId;
    }

    @Override
    public String getName() {
        return String.valueOf(fId);
    }

    @Override
    public MsaCoords getCoords() {
        return MsaCoords.fromCoords(fPosition);
    }

    @Override
    public Coords position() {
        return fPosition;
    }

    @Override
    public long getWeight() {
        return 0;
    }

    @Override
    public Double getStellarity() {
        return null;
    }

    @Override
    public List<MsaWavelengthPoint> getWavelengthStartPoints() {
        return Collections.emptyList();
    }

    @Override
    public List<MsaWavelengthPoint> getWavelengthEndPoints() {
        return Collections.emptyList();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ThinSource that && fId == that.fId && Objects.equals(fPosition, that.fPosition);
    }

    @Override
    public int hashCode() {
        return Objects.hash(fId, fPosition);
    }

    @Override
    public String toString() {
        return "Source " + fId + ": " + fPosition;
    }
}
