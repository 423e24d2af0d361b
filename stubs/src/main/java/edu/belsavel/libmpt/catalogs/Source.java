// Stand-in for the outside MSA planning library edu.belsavel.libmpt: a catalog source the planner places
// in shutters (the JWST model's MsaSource implements it).
package edu.belsavel.libmpt.catalogs;

import edu.belsavel.jwst.apt.model.msa.planner.MsaCoords;
import edu.belsavel.util.coords.Coords;

import java.util.List;

public interface Source {

    int getId();

    String getName();

    MsaCoords getCoords();

    Coords position();

    long getWeight();

    Double getStellarity();

    List<MsaWavelengthPoint> getWavelengthStartPoints();

    List<MsaWavelengthPoint> getWavelengthEndPoints();
}
