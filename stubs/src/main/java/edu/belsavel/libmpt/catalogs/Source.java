// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a catalog source the planner places
// in shutters (the JWST model's MsaSource implements it).
package edu.belsavel.libmpt.catalogs;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.util.coords.Coords;

import java.util.List;

public interface Source extends Comparable<Source> {

    int getId();

    String getName();

    MsaCoords getCoords();

    Coords position();

    long getWeight();

    Double getStellarity();

    List<MsaWavelengthPoint> getWavelengthStartPoints();

    List<MsaWavelengthPoint> getWavelengthEndPoints();

    /** Sources are ordered by id. */
    @Override
    default int compareTo(Source other) {
        return Integer.compare(getId(), other.getId());
    }

    /** Start of the named wavelength range (name compared ignoring case), null if the source has none. */
    default Double getWavelengthRangeStart(String range) {
        for (MsaWavelengthPoint point : getWavelengthStartPoints()) {
            if (point.getRange().equalsIgnoreCase(range)) {
                return point.getValue();
            }
        }
        return null;
    }

    /** End of the named wavelength range: the end point at the position of the matching start point. */
    default Double getWavelengthRangeEnd(String range) {
        List<MsaWavelengthPoint> starts = getWavelengthStartPoints();
        for (int i = 0; i < starts.size(); i++) {
            if (starts.get(i).getRange().equalsIgnoreCase(range)) {
                List<MsaWavelengthPoint> ends = getWavelengthEndPoints();
                return i < ends.size() ? ends.get(i).getValue() : null;
            }
        }
        return null;
    }
}
